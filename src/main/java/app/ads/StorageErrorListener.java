/*
 * Logs the exception of a failed storage lookup at error level under its own tag; nothing else is
 * done with the failure.
 */
package app.ads;

import android.util.Log;

import app.tasks.PendingTask;

/** Logs a storage ad that could not be found. */
public class StorageErrorListener implements PendingTask.OnFailureListener {

    public final CustomAdManager manager;

    public StorageErrorListener(CustomAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(Exception exception) {
        Log.e("StorageErrorListener", "A storage ad could not be loaded", exception);
    }
}
