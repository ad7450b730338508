/*
 * Runs once a storage lookup has produced a download Uri: it turns the storage ad into a URL ad
 * and hands it back to the manager to load.
 */
package app.ads;

import android.net.Uri;

import com.sydelio.mindreader.CustomAd;

import app.tasks.PendingTask;

/**
 * Loads a storage ad's image from its download URL. The ad then stands as a URL ad, so the
 * reveal's manager loads it the same way.
 */
public class StorageImageListener implements PendingTask.OnSuccessListener<Uri> {

    public final CustomAdManager manager;
    public final CustomAd ad;

    public StorageImageListener(CustomAdManager manager, CustomAd ad) {
        this.manager = manager;
        this.ad = ad;
    }

    @Override
    public void onSuccess(Uri downloadUrl) {
        // The URL is set and the storage flag cleared before the load starts, so the ad that
        // loadImageWithPicasso receives already carries the download address.
        ad.image = downloadUrl.toString();
        ad.storage = false;
        manager.loadImageWithPicasso(ad);
    }
}
