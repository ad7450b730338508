package app.cloud.storage;

import android.net.Uri;

/** An object of a bucket, as gs://bucket/path. */
public class StorageRef {

    public final Uri uri;
    public final CloudStorage storage;

    public StorageRef(Uri uri, CloudStorage storage) {
        this.uri = uri;
        this.storage = storage;
    }
}
