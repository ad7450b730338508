/*
 * Builds the custom ad list once a config fetch has finished, whether it worked or not, from the
 * custom_ads value that RemoteConfig.getString returns. Each JSON object in that array becomes one
 * CustomAd. Any parse error empties the list, and an empty list makes the manager add its default
 * ad; otherwise the array is stored in CustomAdManager.customAds before initCustomAds is called.
 */
package app.ads;

import android.util.Log;

import com.sydelio.mindreader.CustomAd;

import app.cloud.config.RemoteConfig;
import app.tasks.PendingTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * When the config fetch ends, well or not, reads the custom_ads list and fills the flipper from
 * it, or with the default ad when it lists none.
 */
public class RemoteConfigListener implements PendingTask.OnCompleteListener<Boolean> {

    public final CustomAdManager manager;
    public final RemoteConfig remoteConfig;

    public RemoteConfigListener(CustomAdManager manager, RemoteConfig remoteConfig) {
        this.manager = manager;
        this.remoteConfig = remoteConfig;
    }

    @Override
    public void onComplete(PendingTask<Boolean> task) {
        // A failed fetch is only logged and the read below still runs, so the values already
        // active, or else the defaults, are used.
        if (!task.isSuccessful()) {
            Log.w("RemoteConfigListener", "The config fetch failed", task.getException());
        }
        ArrayList<CustomAd> ads = new ArrayList<>();
        try {
            // When neither the active nor the default config has the key, getString returns "".
            // That is not a JSON array, so the catch below leads to the default ad.
            JSONArray list = new JSONArray(remoteConfig.getString("custom_ads"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                CustomAd ad = new CustomAd();
                // A missing string field stays null because of the null fallback; a missing flag
                // reads as false.
                ad.image = item.optString("image", null);
                ad.url = item.optString("url", null);
                ad.ver = item.optString("ver", null);
                ad.storage = item.optBoolean("storage");
                ad.market = item.optBoolean("market");
                ads.add(ad);
            }
        } catch (JSONException e) {
            Log.e("RemoteConfigListener", "custom_ads is not a list of ads", e);
            // One bad entry drops the whole list: with two valid ads followed by a plain string,
            // getJSONObject throws on the third entry and all three are discarded.
            ads.clear();
        }
        if (ads.isEmpty()) {
            manager.addDefaultAd();
        } else {
            CustomAdManager.customAds = ads.toArray(new CustomAd[0]);
            manager.initCustomAds();
        }
    }
}
