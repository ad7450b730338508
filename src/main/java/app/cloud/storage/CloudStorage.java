/*
 * Names one storage bucket of the cloud server and keeps the CloudApp whose server URL
 * StorageRequest uses to build object addresses.
 */
package app.cloud.storage;

import android.net.Uri;

import app.cloud.CloudApp;

/**
 * One bucket of the cloud server's storage.
 */
public class CloudStorage {

    public final CloudApp app;
    public final String bucketName;

    private CloudStorage(CloudApp app, String bucketName) {
        this.app = app;
        this.bucketName = bucketName;
    }

    /** The bucket of a gs://bucket/ Uri. */
    public static CloudStorage getInstance(CloudApp app, Uri url) {
        return new CloudStorage(app, url.getAuthority());
    }
}
