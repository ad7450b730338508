/*
 * Builds an object's metadata address on the server and checks that it answers HTTP 200. If it
 * does, the task receives the same address with alt=media added; otherwise it receives an
 * exception.
 */
package app.cloud.storage;

import android.net.Uri;

import app.tasks.TaskSource;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for an object's metadata; the task gets the object's download Uri, or an
 * exception when the server has no such object.
 */
public class StorageRequest implements Runnable {

    public final StorageRef ref;
    public final TaskSource<Uri> taskSource;

    public StorageRequest(StorageRef ref, TaskSource<Uri> taskSource) {
        this.ref = ref;
        this.taskSource = taskSource;
    }

    @Override
    public void run() {
        String path = ref.uri.getPath().substring(1);
        Uri object = Uri.parse(ref.storage.app.serverUrl).buildUpon()
                .appendEncodedPath("v0/b/" + ref.storage.bucketName + "/o/" + Uri.encode(path)).build();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(object.toString()).openConnection();
            // The connection is used only for the status code; no body is read.
            int status = connection.getResponseCode();
            connection.disconnect();
            // Every status other than 200, for example 404 or 302, is turned into an IOException
            // and fails the task.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("No object " + ref.uri + " (HTTP " + status + ")");
            }
            // Only the success path completes the task with a result; every IOException goes to
            // setException, so the task is completed once either way.
            taskSource.setResult(object.buildUpon().appendQueryParameter("alt", "media").build());
        } catch (IOException e) {
            taskSource.setException(e);
        }
    }
}
