/*
 * Loads promotional ads into a dotted view flipper and reports clicks on them through
 * CustomAdCallback. initialize uses the static customAds array if it is already filled. Otherwise
 * it first prepares remote config: it applies default settings, reads key/value defaults from a
 * bundled XML resource, stores them in the defaults cache, then starts a fetch whose completion
 * goes to RemoteConfigListener. initCustomAds loads each ad's image, either through a cloud
 * storage download URI or directly through the image loader. Each loaded bitmap becomes one
 * flipper child and is appended to pendingAds in the same step. Once the flipper holds as many
 * children as customAds has entries, onAllLoaded shows a random child.
 */
package app.ads;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.sydelio.mindreader.CustomAd;
import com.sydelio.mindreader.R;
import com.palpp.uilibs.DottedViewFlipper;

import app.cloud.CloudApp;
import app.cloud.config.ApplySettingsCall;
import app.cloud.config.ConfigComponent;
import app.cloud.config.ConfigContinuation;
import app.cloud.config.ConfigSettings;
import app.cloud.config.FetchContinuation;
import app.cloud.config.PutContinuation;
import app.cloud.config.RemoteConfig;
import app.cloud.config.internal.ConfigContainer;
import app.cloud.config.internal.FetchHandler;
import app.cloud.storage.CloudStorage;
import app.cloud.storage.StorageRef;
import app.cloud.storage.StorageRequest;
import app.cloud.storage.StorageTaskScheduler;
import app.common.CommonUtils;
import app.imaging.ImageLoader;
import app.imaging.ImageRequest;
import app.imaging.ImageRequestBuilder;
import app.imaging.ImageUtils;
import app.imaging.MemoryPolicies;
import app.imaging.Target;
import app.imaging.TargetLoadAction;
import app.support.Helpers;
import app.tasks.PendingTask;
import app.tasks.TaskExecutors;
import app.tasks.TaskSource;
import app.widget.FlipperWidget;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * customAds is static, so it outlives any one manager, and a later instance reuses it through the
 * first branch of initialize.
 */
public class CustomAdManager {

    private static final String TAG = "CustomAdManager";

    public DottedViewFlipper flipper;
    /**
     * Holds ads in the order their images reached the flipper; the click listener indexes it by
     * flipper child position, so each flipper addItem must be paired with an add here, in the same
     * order.
     */
    public ArrayList<CustomAd> pendingAds = new ArrayList<>();
    public boolean loaded;
    /**
     * Its length is the number of images expected; onBitmapLoaded compares the flipper's child
     * count against it to detect completion.
     */
    public static CustomAd[] customAds;
    public Context context;
    public CustomAdCallback listener;
    /**
     * Keeps each AdBitmapTarget reachable from the manager until onAllLoaded clears the list.
     */
    public ArrayList<Target> targets = new ArrayList<>();

    public CustomAdManager(Context context, DottedViewFlipper flipper) {
        this.flipper = flipper;
        this.context = context;

        // 5000 ms between flips, started automatically once children are present.
        this.flipper.setFlipInterval(5000);
        this.flipper.setAutoStart(true);
        // clickListener is already set here, because Java runs field initializers before the
        // constructor body even when they appear later in the class.
        this.flipper.setClickLisntener(clickListener);
    }

    public FlipperWidget.ClickListener clickListener = new FlipperWidget.ClickListener() {
        @Override
        public void onClick(int index) {
            // index is the flipper child position, which matches the pendingAds position; listener
            // must be assigned before any click reaches here.
            getListener(CustomAdManager.this).onAdClick(getPendingAds(CustomAdManager.this).get(index));
        }
    };

    public static ArrayList<CustomAd> getPendingAds(CustomAdManager manager) {
        return manager.pendingAds;
    }

    public static CustomAdCallback getListener(CustomAdManager manager) {
        return manager.listener;
    }

    /**
     * Picks one of two paths: load ads straight away, or set up and fetch remote config first.
     */
    public void initialize() {

        // A null array and an empty array both take the remote config path.
        if (customAds != null && customAds.length > 0) {
            Log.d(TAG, "init: 1");
            initCustomAds();
        } else {
            Log.d(TAG, "init: 2");
            CloudApp cloudApp = CloudApp.getInstance();
            cloudApp.checkNotDeleted();
            RemoteConfig remoteConfig = cloudApp.components.get(ConfigComponent.class).getDefault();
            ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
            ConfigSettings settings = new ConfigSettings(settingsBuilder, null);
            // Applies settings built from an untouched builder, run through the config's own
            // executor.
            CommonUtils.call(remoteConfig.executor, new ApplySettingsCall(remoteConfig, settings));

            // Read the default key/value entries from the bundled XML resource
            Context configContext = remoteConfig.context;
            // A key that appears twice keeps its last value, since HashMap.put overwrites.
            Map<String, String> defaults = new HashMap<>();
            XmlResourceParser xml = null;
            try {
                Resources resources = configContext.getResources();
                if (resources == null) {
                    Log.e("FirebaseRemoteConfig",
                            "Could not find the resources of the current context while trying to set defaults from an XML.");
                } else {
                    // tagName tracks the innermost open tag and is cleared on every end tag, so
                    // only text directly inside key or value is captured. For example, entry(key
                    // "a", value "b") sets key="a", then value="b", and the closing entry tag
                    // stores a→b.
                    xml = resources.getXml(R.xml.remote_config_defaults);
                    int eventType = xml.getEventType();
                    String tagName = null;
                    String key = null;
                    String value = null;
                    for (; eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                        if (eventType == XmlPullParser.START_TAG) {
                            tagName = xml.getName();
                        } else if (eventType == XmlPullParser.END_TAG) {
                            if (xml.getName().equals("entry")) {
                                // An entry missing its key or value is skipped with a warning;
                                // both are reset either way so nothing carries into the next
                                // entry.
                                if (key != null && value != null) {
                                    defaults.put(key, value);
                                } else {
                                    Log.w("FirebaseRemoteConfig",
                                            "An entry in the defaults XML has an invalid key and/or value tag.");
                                }
                                key = null;
                                value = null;
                            }
                            tagName = null;
                        } else if (eventType == XmlPullParser.TEXT && tagName != null) {
                            switch (tagName) {
                                case "key":
                                    key = xml.getText();
                                    break;
                                case "value":
                                    value = xml.getText();
                                    break;
                                default:
                                    Log.w("FirebaseRemoteConfig",
                                            "Encountered an unexpected tag while parsing the defaults XML.");
                                    break;
                            }
                        }
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
            } finally {
                // The parser is closed on both the success and the error path.
                if (xml != null) {
                    xml.close();
                }
            }

            // The labeled block lets a JSONException skip only the cache put, so the fetch below
            // still runs.
            applyDefaults: {
                ConfigContainer container;
                try {
                    ConfigContainer.Builder containerBuilder = ConfigContainer.newBuilder();
                    containerBuilder.replaceConfigs(defaults);
                    container = containerBuilder.build();
                } catch (JSONException e) {
                    Log.e("FirebaseRemoteConfig", "The provided defaults map could not be processed.", e);
                    CommonUtils.forResult(null);
                    break applyDefaults;
                }
                // Stores the defaults container in the defaults cache, followed by
                // PutContinuation.
                remoteConfig.defaultsCache.put(container).onSuccessTask(PutContinuation.INSTANCE);
            }

            // Fetch remote values; developer mode fetches without a minimum interval
            FetchHandler fetchHandler = remoteConfig.fetchHandler;
            // The stored minimum interval is used unless developer mode is on. Example: stored
            // 3600 with developer mode on gives 0; with it off, 3600 is passed to fetchIfExpired.
            long minimumInterval = fetchHandler.metadata.preferences.getLong("minimum_fetch_interval_in_seconds",
                    FetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL);
            long fetchInterval = fetchHandler.metadata.preferences.getBoolean("is_developer_mode_enabled", false)
                    ? 0L : minimumInterval;
            // Chain: read the fetched cache, run fetchIfExpired on the fetch executor, then
            // FetchContinuation, then ConfigContinuation on the config executor;
            // RemoteConfigListener receives this manager when the chain completes.
            fetchHandler.fetchedCache.get()
                    .continueWithTask(fetchHandler.executor,
                            task -> FetchHandler.fetchIfExpired(fetchHandler, fetchInterval, task))
                    .onSuccessTask(FetchContinuation.INSTANCE)
                    .onSuccessTask(remoteConfig.executor, new ConfigContinuation(remoteConfig))
                    .addOnCompleteListener(new RemoteConfigListener(this, remoteConfig));
        }

    }

    /**
     * customAds must be non-null here. Each ad loads independently, so the flipper order follows
     * the order the images arrive, not the array order.
     */
    public final void initCustomAds() {
        Log.d(TAG, "initCutomAds: ");

        for (CustomAd ad : customAds) {

            // Storage ads resolve an object under the ads folder of the bucket to a URI before
            // loading.
            if (ad.storage) {
                Log.d(TAG, "Storage:" + ad.image);
                Log.d(TAG, "firebase loadFromStorage: " + ad.image);
                CloudApp cloudApp = CloudApp.getInstance();
                Helpers.checkArgument(cloudApp != null, "You must call FirebaseApp.initialize() first.");
                Helpers.checkArgument(cloudApp != null, "Null is not a valid value for the FirebaseApp.");
                Helpers.checkArgument(true, "Null is not a valid value for the Firebase Storage URL.");
                if (!"gs://sample-bucket.example/".toLowerCase().startsWith("gs://")) {
                    throw new IllegalArgumentException("Please use a gs:// URL for your Firebase Storage bucket.");
                }
                CloudStorage storage;
                try {
                    // An encoding failure while parsing the bucket URL is rethrown as
                    // IllegalArgumentException.
                    storage = CloudStorage.getInstance(cloudApp, CommonUtils.parseStorageUrl("gs://sample-bucket.example/"));
                } catch (UnsupportedEncodingException e) {
                    Log.e("FirebaseStorage", "Unable to parse url:" + "gs://sample-bucket.example/", e);
                    throw new IllegalArgumentException("The storage Uri could not be parsed.");
                }
                if (TextUtils.isEmpty(storage.bucketName)) {
                    throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
                }
                Uri rootUri = new Uri.Builder().scheme("gs").authority(storage.bucketName).path("/").build();
                Helpers.checkNotNull(rootUri, "uri must not be null");
                String bucketName = storage.bucketName;
                Helpers.checkArgument(TextUtils.isEmpty(bucketName) || rootUri.getAuthority().equalsIgnoreCase(bucketName),
                        "The supplied bucketname does not match the storage bucket of the current instance.");
                StorageRef rootRef = new StorageRef(rootUri, storage);

                String childPath = "ads/" + ad.image;
                Helpers.checkArgument(!TextUtils.isEmpty(childPath), "childName cannot be null or empty");
                String normalizedPath = CommonUtils.normalizePath(childPath);
                Uri childUri = rootRef.uri.buildUpon().appendEncodedPath(CommonUtils.encodePath(normalizedPath)).build();
                StorageRef childRef = new StorageRef(childUri, rootRef.storage);

                // The scheduled StorageRequest completes taskSource. Success goes to
                // StorageImageListener together with the ad; failures are delivered on the main
                // thread to StorageErrorListener.
                TaskSource<Uri> taskSource = new TaskSource<>();
                StorageTaskScheduler.instance.schedule(new StorageRequest(childRef, taskSource));
                PendingTask<Uri> task = taskSource.task;
                task.addOnSuccessListener(new StorageImageListener(this, ad));
                StorageErrorListener errorListener = new StorageErrorListener(this);
                task.addOnFailureListener(TaskExecutors.MAIN_THREAD, errorListener);

            } else {
                Log.d(TAG, "url:" + ad.image);

                // Any other ad passes its image string straight to the image loader.
                loadImageWithPicasso(ad);
            }
        }
    }

    /**
     * Shows the bundled drawable as the only ad. customAds holds just this ad, so its length
     * matches a single flipper child.
     */
    public final void addDefaultAd() {
        Log.d(TAG, "addDefaultAdd: ");

        CustomAd ad = new CustomAd();
        ad.market = true;
        ad.url = "com.example.videoeditor";
        ad.ver = "promo0";
        customAds = new CustomAd[] {ad};
        // Adding to pendingAds and to the flipper together keeps index 0 mapped to this ad.
        pendingAds.add(ad);

        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.litshotad1);
        flipper.addItem(imageView);
    }

    /**
     * Runs once the flipper's child count equals customAds.length.
     */
    public final void onAllLoaded() {

        Log.d(TAG, "allLoaded: ");
        Random random = new Random();
        // nextInt(n) returns 0..n-1, so with 3 children any of 0, 1 or 2 may be shown first; the
        // count is at least 1 because a child was just added.
        int randomInt = random.nextInt(flipper.getViewCount());
        Log.d(TAG, "onCreate: BOUND:" + randomInt);
        flipper.setDisplayedChild(randomInt);

        // Drops the target references once every expected image has arrived.
        targets.clear();

    }

    /**
     * Runs a target-based load: main-thread check, rejection of deferred requests,
     * placeholder-only handling when there is no image, synchronous delivery on a memory-cache
     * hit, otherwise a queued TargetLoadAction.
     */
    public final void loadImageWithPicasso(CustomAd ad) {
        Log.d(TAG, "picasso loadImageWithPicasso: " + ad.image);
        AdBitmapTarget target = new AdBitmapTarget(ad);
        targets.add(target);
        ImageRequestBuilder request = ImageLoader.get().load(ad.image);
        // The start time is passed to createRequest.
        long started = System.nanoTime();
        // Must be called on the main thread.
        ImageUtils.checkMain();
        if (request.deferred) {
            throw new IllegalStateException("Fit cannot be used with a Target.");
        }
        // With no image data, any earlier request on this target is cancelled and only
        // onPrepareLoad runs, so this ad adds no flipper child.
        if (!request.data.hasImage()) {
            request.loader.cancelRequest(target);
            target.onPrepareLoad(request.setPlaceholder ? request.getPlaceholder() : null);
        } else {
            ImageRequest imageRequest = request.createRequest(started);
            // The key identifies the request in the memory cache.
            String key = ImageUtils.createKey(imageRequest);
            // Deliver straight from the memory cache when allowed and present
            if (MemoryPolicies.shouldReadFromMemoryCache(request.memoryPolicy)) {
                Bitmap cached = request.loader.getCachedBitmap(key);
                // On a cache hit, onBitmapLoaded runs synchronously inside this call, so the
                // flipper can grow while initCustomAds is still looping.
                if (cached != null) {
                    request.loader.cancelRequest(target);
                    target.onBitmapLoaded(cached, ImageLoader.LoadedFrom.MEMORY);
                    return;
                }
            }
            target.onPrepareLoad(request.setPlaceholder ? request.getPlaceholder() : null);
            // Bundles loader, target, request, policies, error drawable, cache key and tag; submit
            // queues it to deliver to the target later.
            TargetLoadAction action = new TargetLoadAction(request.loader, target, imageRequest, request.memoryPolicy,
                    request.networkPolicy, request.errorDrawable, key, request.tag, request.errorResId);
            request.loader.submit(action);
        }
    }

    /**
     * Inner class that adds its ad to the manager's flipper and pendingAds when the bitmap
     * arrives.
     */
    public class AdBitmapTarget implements Target {

        public CustomAd ad;

        public AdBitmapTarget(CustomAd ad) {
            this.ad = ad;
        }

        @Override
        public void onBitmapLoaded(Bitmap loadedImage, ImageLoader.LoadedFrom from) {
            Log.d(TAG, "picasso onBitmapLoaded: " + from.toString());
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(loadedImage);

            // Flipper child and pendingAds entry are added together, which keeps click indices
            // aligned.
            flipper.addItem(imageView);
            pendingAds.add(ad);

            // Example: with 3 expected ads, the third bitmap to arrive triggers onAllLoaded. The
            // count includes children added by any path.
            if (flipper.getViewCount() == customAds.length) {
                onAllLoaded();
            }
        }

        @Override
        public void onPrepareLoad(Drawable placeholder) {
            Log.d(TAG, "onPrepareLoad: ");
        }

        @Override
        public void onBitmapFailed(Exception error, Drawable errorDrawable) {
            // A failure only logs, so this ad never gets a child.
            Log.d(TAG, "picasso nBitmapFailed: " + error.toString());
        }
    }

    /**
     * Receives the ad whose flipper child was clicked.
     */
    public interface CustomAdCallback {
        void onAdClick(CustomAd ad);
    }

}
