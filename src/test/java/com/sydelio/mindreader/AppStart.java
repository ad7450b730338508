/*
 * Serves the data directory on the port taken from the cloud_server resource and waits until the
 * flipper shows one view per loaded ad. It then draws the decor view into a bitmap and writes that
 * bitmap as a PNG.
 */
package com.sydelio.mindreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.palpp.uilibs.DottedViewFlipper;
import com.sun.net.httpserver.HttpServer;

import app.Looping;
import app.ads.CustomAdManager;
import cloud.CloudServer;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start under Robolectric, its host here (`mvn -q test -Dtest=AppStart`; the plain test
 * run leaves it out): the cloud server stand-in serves stubs/cloud/data, MainActivity opens and
 * fills its ad flipper, and the first screen is saved to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Uri cloudServer = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.cloud_server));
        // The port must match the app's address, since the activity fetches its ads from it.
        HttpServer server = CloudServer.start(Paths.get("stubs/cloud/data"), cloudServer.getPort());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            DottedViewFlipper ads = activity.findViewById(R.id.ad_flipper);
            // The null check keeps the length read from failing before customAds is set.
            Looping.until(() -> CustomAdManager.customAds != null && ads.getViewCount() == CustomAdManager.customAds.length);

            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality argument 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("MainActivity started with " + ads.getViewCount() + " ads; first screen in target/start.png");
        } finally {
            // Stopped even when a wait or the file write fails.
            server.stop(0);
        }
    }
}
