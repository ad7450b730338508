/*
 * Launches MainActivity under Robolectric against a local HTTP server on the port of the
 * cloud_server resource and checks the ads it shows. Both flippers fill from the server, the
 * default ad shows with no server, a missing image drops only that ad, and a relaunch without the
 * server still shows ads. Static singletons are reset before each test, and the server is stopped
 * after it.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.palpp.uilibs.DottedViewFlipper;
import com.sun.net.httpserver.HttpServer;
import com.sydelio.mindreader.CustomAd;
import com.sydelio.mindreader.MainActivity;
import com.sydelio.mindreader.R;

import app.Looping;
import app.cloud.CloudApp;
import cloud.CloudServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CustomAdsTest {

    /**
     * Resolved against the working directory of the test run.
     */
    private static final Path DATA = Paths.get("stubs/cloud/data");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    /**
     * CloudApp.instance and customAds are static, so without this reset one test's fetched ads
     * would carry into the next.
     */
    @Before
    public void clean() {
        CloudApp.instance = null;
        CustomAdManager.customAds = null;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void startServer(Path data) throws IOException {
        // The port comes from the app's own server address, so the server listens where the app
        // connects.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_server)).getPort();
        server = CloudServer.start(data, port);
    }

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A set, so the comparison ignores the order of pendingAds.
     */
    private static Set<String> urls(CustomAdManager manager) {
        Set<String> urls = new HashSet<>();
        for (CustomAd ad : manager.pendingAds) {
            urls.add(ad.url);
        }
        return urls;
    }

    @Test
    public void serverAdsFillBothFlippersAndATapOpensTheMarketAndLogsTheVersion() throws Exception {
        startServer(DATA);
        MainActivity activity = launch();
        DottedViewFlipper flipper = activity.findViewById(R.id.ad_flipper);
        Looping.until(() -> flipper.getViewCount() == 2);
        // Two ads from the data directory, identified by their url fields.
        assertEquals(Set.of("com.example.stargazer", "com.example.cardtricks"), urls(activity.adManager));

        flipper.performClick();
        // The tapped ad is the one at the flipper's shown index.
        CustomAd shown = activity.adManager.pendingAds.get(flipper.getDisplayedChild());
        assertEquals("market://details?id=" + shown.url, shadowOf(activity).getNextStartedActivity().getDataString());
        // The tap must also write an analytics log line that starts with CUSTOM_ADS and includes
        // the ad's ver.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.startsWith("CUSTOM_ADS") && log.msg.contains("version=" + shown.ver)));

        // Tapping the ball reveals a second flipper, which must also reach two views.
        activity.findViewById(R.id.image_ball).performClick();
        DottedViewFlipper second = activity.findViewById(R.id.custom_adview2);
        Looping.until(() -> second.getViewCount() == 2);
    }

    @Test
    public void withNoServerTheDefaultAdShowsAndATapOpensItsMarketLink() throws Exception {
        MainActivity activity = launch();
        DottedViewFlipper flipper = activity.findViewById(R.id.ad_flipper);
        // With no server running, the flipper shows a single ad.
        Looping.until(() -> flipper.getViewCount() == 1);
        flipper.performClick();
        assertEquals("market://details?id=com.example.videoeditor", shadowOf(activity).getNextStartedActivity().getDataString());
        // The reveal's second manager reads customAds, which must hold the default ad, not null.
        activity.findViewById(R.id.image_ball).performClick();
    }

    @Test
    public void aMissingStorageImageIsLoggedAndTheOtherAdStillShows() throws Exception {
        Path data = folder.getRoot().toPath();
        // The config now names an image that does not exist, and only the second ad's image is
        // copied.
        String config = Files.readString(DATA.resolve("config.json")).replace("\"ad1.png\"", "\"missing.png\"");
        Files.writeString(data.resolve("config.json"), config, StandardCharsets.UTF_8);
        Path web = Files.createDirectories(data.resolve("sample-bucket.example/web"));
        Files.copy(DATA.resolve("sample-bucket.example/web/ad2.png"), web.resolve("ad2.png"));
        startServer(data);

        MainActivity activity = launch();
        DottedViewFlipper flipper = activity.findViewById(R.id.ad_flipper);
        // The test waits for both the storage error log and a single shown ad.
        Looping.until(() -> !ShadowLog.getLogsForTag("StorageErrorListener").isEmpty() && flipper.getViewCount() == 1);
        assertEquals(Set.of("com.example.cardtricks"), urls(activity.adManager));
    }

    @Test
    public void aRestartWithinTheFetchIntervalUsesTheCachedConfigWithoutTheServer() throws Exception {
        startServer(DATA);
        DottedViewFlipper flipper = launch().findViewById(R.id.ad_flipper);
        Looping.until(() -> flipper.getViewCount() == 2);
        // Stopped and cleared so that the relaunch cannot reach it and the @After method does not
        // stop it twice.
        server.stop(0);
        server = null;

        // Resets the statics to the values they have when a new process starts.
        CloudApp.instance = null;
        CustomAdManager.customAds = null;
        MainActivity restarted = launch();
        Looping.until(() -> restarted.adManager.pendingAds.size() == 1);
        // customAds still holds both configured ads, while only one is pending.
        assertEquals(2, CustomAdManager.customAds.length);
        assertEquals(Set.of("com.example.cardtricks"), urls(restarted.adManager));
    }
}
