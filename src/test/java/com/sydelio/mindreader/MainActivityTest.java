/*
 * Drives MainActivity by clicks under Robolectric. It covers the trick's pages, the cells at
 * multiples of nine showing the chosen symbol, the reveal and try again, and the share and link
 * menu items with their fallbacks. It also checks that back ends the process. Static ad state is
 * reset before each launch.
 */
package com.sydelio.mindreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import app.ads.CustomAdManager;
import app.cloud.CloudApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void startApp() {
        // Both are static, so each test starts with no cloud app and no loaded ads.
        CloudApp.instance = null;
        CustomAdManager.customAds = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * Compares pixels with Bitmap.sameAs; both drawables must be BitmapDrawables, and they match
     * only with the same size and pixels.
     */
    private boolean shows(View view, int drawableId) {
        return ((BitmapDrawable) view.getBackground()).getBitmap()
                .sameAs(((BitmapDrawable) activity.getDrawable(drawableId)).getBitmap());
    }

    /**
     * The four clicks that lead from the start page to the revealed result.
     */
    private void reveal() {
        view(R.id.but_start).performClick();
        view(R.id.button2).performClick();
        view(R.id.button3).performClick();
        view(R.id.image_ball).performClick();
    }

    @Test
    public void trickShowsTheChosenSymbolOnMultiplesOfNineAndRevealsItsResult() {
        ViewFlipper pages = (ViewFlipper) view(R.id.vf);
        view(R.id.but_start).performClick();
        assertEquals(1, pages.getDisplayedChild());
        view(R.id.button2).performClick();
        assertEquals(2, pages.getDisplayedChild());
        // Read once the second click has shown the page of symbols.
        int chosen = MainActivity.selectedIndex;
        // Cells 9, 18 and so on up to 81, nine in all, must show the chosen symbol.
        for (int n = 9; n <= 81; n += 9) {
            assertTrue("cell " + n, shows(activity.numViews[n], activity.sDrawables[chosen]));
        }
        view(R.id.button3).performClick();
        assertEquals(3, pages.getDisplayedChild());
        // The result stays hidden until the ball is tapped.
        assertEquals(View.GONE, view(R.id.image_result).getVisibility());

        view(R.id.image_ball).performClick();
        assertEquals(View.VISIBLE, view(R.id.image_result).getVisibility());
        assertTrue(shows(view(R.id.image_result), activity.rDrawables[chosen]));
        assertEquals(View.VISIBLE, view(R.id.layout_center2).getVisibility());
        assertEquals(View.GONE, view(R.id.text_focus).getVisibility());
        // The ball's click listener is gone after the reveal, so a second tap does nothing.
        assertFalse(view(R.id.image_ball).hasOnClickListeners());
    }

    @Test
    public void tryAgainGoesBackAtOnceAndResetsTheBallPageLater() throws InterruptedException {
        reveal();
        view(R.id.but_tryagain).performClick();
        assertEquals(0, ((ViewFlipper) view(R.id.vf)).getDisplayedChild());
        assertEquals(View.VISIBLE, view(R.id.but_start).getVisibility());
        // The ball page has not been reset yet.
        assertEquals(View.VISIBLE, view(R.id.layout_center2).getVisibility());

        // Waits 700 ms of real time, then runs whatever the main looper has due, after which the
        // ball page must be back in its starting state.
        Thread.sleep(700);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, view(R.id.layout_center2).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.text_focus).getVisibility());
        assertTrue(view(R.id.image_ball).hasOnClickListeners());
    }

    @Test
    public void shareButtonAndMenuOpenAChooserForPlainText() {
        ShadowActivity shadow = shadowOf(activity);
        view(R.id.but_sharefriend).performClick();
        assertTrue(shadow.clickMenuItem(R.id.cell_share));
        // The button and the menu item each start one chooser.
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("text/plain", send.getType());
            // The text ends with a space and the app_url string.
            assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + activity.getString(R.string.app_url)));
        }
    }

    @Test
    public void linksOpenTheDeveloperAndMarketPagesAndMoreGamesDoesNothing() {
        ShadowActivity shadow = shadowOf(activity);
        view(R.id.but_moreapps).performClick();
        assertTrue(shadow.clickMenuItem(R.id.cell_otherapps));
        // The button and the menu item both open the developer page.
        for (int i = 0; i < 2; i++) {
            assertEquals("https://play.google.com/store/search?q=pub:Example%20Developer",
                    shadow.getNextStartedActivity().getDataString());
        }
        assertTrue(shadow.clickMenuItem(R.id.cell_rate));
        // By default Robolectric starts intents without checking for a handler, so the market link
        // goes through.
        assertEquals("market://details?id=com.sydelio.mindreader", shadow.getNextStartedActivity().getDataString());
        // With no store app, rating falls back to the web listing.
        String web = "https://play.google.com/store/apps/details?id=com.sydelio.mindreader";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web link gets a handler; with checkActivities on, starting the market link
        // fails and the app falls back to the web listing.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(shadow.clickMenuItem(R.id.cell_rate));
        assertEquals(web, shadow.getNextStartedActivity().getDataString());
        view(R.id.but_moregames).performClick();
        assertTrue(shadow.clickMenuItem(R.id.cell_games));
        // More games starts nothing.
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void backEndsTheApp() {
        activity.onBackPressed();
        // ShadowProcess records the kill instead of ending the test run.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
