package app.common;

import android.net.Uri;
import android.text.TextUtils;

import app.tasks.PendingTask;
import app.tasks.TaskSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CommonUtils {

    /** Runs the callable on the executor; its value or its exception completes the task. */
    public static <T> PendingTask<T> call(Executor executor, Callable<T> callable) {
        TaskSource<T> source = new TaskSource<>();
        executor.execute(() -> {
            try {
                // Any Exception, checked or unchecked, completes the task as failed.
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.task;
    }

    /**
     * The returned task is already complete, so its continuations can run without waiting.
     */
    public static <T> PendingTask<T> forResult(T value) {
        TaskSource<T> source = new TaskSource<>();
        source.setResult(value);
        return source.task;
    }

    /** gs://bucket/path to a Uri whose path is normalized and encoded. */
    public static Uri parseStorageUrl(String url) throws UnsupportedEncodingException {
        Uri uri = Uri.parse(url);
        String path;
        try {
            // URLDecoder also turns '+' into a space. An empty path becomes "", and the result's
            // path is then "/".
            path = URLDecoder.decode(TextUtils.isEmpty(uri.getEncodedPath()) ? "" : uri.getEncodedPath(), "UTF-8");
        } catch (IllegalArgumentException e) {
            // A malformed escape such as %zz makes the decoder throw IllegalArgumentException,
            // which is reported as UnsupportedEncodingException.
            throw new UnsupportedEncodingException("Bad escape in " + url + ": " + e.getMessage());
        }
        return uri.buildUpon().encodedPath("/" + encodePath(normalizePath(path))).build();
    }

    /** Drops leading, trailing and doubled slashes. */
    public static String normalizePath(String path) {
        List<String> segments = new ArrayList<>();
        // split leaves empty strings for leading and doubled slashes and discards trailing ones;
        // the check skips the empty strings, so "//a//b/" becomes "a/b".
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return TextUtils.join("/", segments);
    }

    /** URL-encodes each segment and keeps the slashes between them. */
    public static String encodePath(String path) {
        // The -1 limit keeps empty segments, so empty segments between slashes remain and the
        // number of slashes is preserved.
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) {
            segments[i] = Uri.encode(segments[i]);
        }
        return TextUtils.join("/", segments);
    }
}
