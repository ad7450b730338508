/*
 * Runs a four-page mind-reading trick in one ViewFlipper, with ads, sharing and store links around
 * it. The start, second and third buttons each move one page on and hand visibility to the next
 * button. The second button builds a 100-cell number grid once and assigns symbols, and the third
 * primes the result image from selectedIndex. Tapping the ball reveals the result, and
 * TryAgainListener returns to page 0 and later restores the ball. buildNumberGrid must run before
 * shuffleImages, which reads every entry of numViews.
 */
package com.sydelio.mindreader;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.palpp.uilibs.DottedViewFlipper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.CustomAdManager;
import app.cloud.CloudApp;

public class MainActivity extends AppCompatActivity {

    /**
     * Set in onCreate and used by adClickListener to log each ad click.
     */
    public FirebaseAnalytics analytics;
    /**
     * Guards buildNumberGrid so the table is added to the ScrollView once; a ScrollView accepts
     * only one direct child.
     */
    public boolean numbersBuilt=false;

    public DottedViewFlipper adFlipper;
    public CustomAdManager adManager;

    public RelativeLayout numbersLayout;

    /**
     * Indexed by the number shown beside each image, 0 to 99, and filled by buildNumberGrid.
     */
    public ImageView numViews[]=new ImageView[100];
    /**
     * The grid symbols. rDrawables holds the result images in the same order, so the two arrays
     * must keep equal length and matching indexes.
     */
    public int[] sDrawables ={R.drawable.sh1,R.drawable.sh2,R.drawable.sh3,R.drawable.sh4,R.drawable.sh5,
    R.drawable.sh6,R.drawable.sh7,R.drawable.sh8,R.drawable.sh9,R.drawable.sh10,R.drawable.sh12 };
    public int[] rDrawables={R.drawable.sh1_2,R.drawable.sh2_2,R.drawable.sh3_2,R.drawable.sh4_2,R.drawable.sh5_2,
        R.drawable.sh6_2,R.drawable.sh7_2,R.drawable.sh8_2,R.drawable.sh9_2,R.drawable.sh10_2,R.drawable.sh12_2 };
    public ScrollView scrollView;
    /**
     * Chosen by shuffleImages and read by the third button to pick the matching result image.
     */
    public static int selectedIndex;

    public void initAds(){
        adFlipper=findViewById(R.id.ad_flipper);
        adManager=new CustomAdManager(this,adFlipper);
        adManager.loaded=false;
        // The listener is assigned before initialize() runs.
        adManager.listener=adClickListener;
        adManager.initialize();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CloudApp.initializeApp(this);
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                false);
        StartAppAd.disableSplash();
        setContentView(R.layout.activity_main);
        analytics=FirebaseAnalytics.getInstance(this);
        String adMobAppId=getResources().getString(R.string.ADMOB_APP_ID);
        MobileAds.initialize(this, adMobAppId);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        final ViewFlipper viewFlipper=findViewById(R.id.vf);
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,R.anim.fadein));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,R.anim.fadeout));

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Button startButton=findViewById(R.id.but_start);
        final Button secondButton=findViewById(R.id.button2);
        final Button thirdButton=findViewById(R.id.button3);
        numbersLayout=findViewById(R.id.numbersLayout);


        // Each page button hides itself and shows the next, so during a round only one of the
        // three is visible.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.setDisplayedChild(1);
                secondButton.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            }
        });

        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.setDisplayedChild(2);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.VISIBLE);
                // The grid is built on the first round only, but symbols are reshuffled every
                // round.
                if(!numbersBuilt){
                    buildNumberGrid();
                }
                shuffleImages();
            }
        });

        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewFlipper.setDisplayedChild(3);
                thirdButton.setVisibility(View.GONE);
                ImageView resultView=findViewById(R.id.image_result);
                resultView.setVisibility(View.GONE);
                // The result image is hidden and given its background here, so the ball tap only
                // has to make it visible.
                resultView.setBackgroundResource(rDrawables[selectedIndex]);
            }
        });

        final ImageView ball=findViewById(R.id.image_ball);

        View.OnClickListener ballClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ImageView resultView=findViewById(R.id.image_result);
                resultView.setVisibility(View.VISIBLE);
                resultView.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,R.anim.fadein_result));
                // If creating or starting the player throws, the exception is dropped and the
                // reveal goes on without sound. No completion callback then shows the
                // interstitial.
                try{
                MediaPlayer mp= MediaPlayer.create(MainActivity.this, R.raw.magic);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        StartAppAd.showAd(MainActivity.this);
                        mediaPlayer.release();
                    }
                });
                mp.start();}
                catch (Exception e){}
                ball.startAnimation(AnimationUtils.loadAnimation(MainActivity.this,R.anim.scale_imageview));
                // Removing the listener stops repeat reveals until ResetRunnable reattaches it.
                ball.setOnClickListener(null);
                TextView textFocus=findViewById(R.id.text_focus);
                textFocus.setVisibility(View.GONE);
                findViewById(R.id.layout_center2).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_center2).startAnimation(AnimationUtils.loadAnimation(MainActivity.this,R.anim.but_fadeout));

                DottedViewFlipper adFlipper2=findViewById(R.id.custom_adview2);
                // A new manager is created for the second ad view on every ball tap.
                CustomAdManager adManager2=new CustomAdManager(MainActivity.this,adFlipper2);
                adManager2.listener=adClickListener;
                adManager2.initialize();
            }
        };

        ball.setOnClickListener(ballClickListener);

        final Button tryAgain=findViewById(R.id.but_tryagain);

        // The ball listener is passed in so the delayed reset can reattach it.
        tryAgain.setOnClickListener(new TryAgainListener(this,viewFlipper,startButton,ball,ballClickListener));
        Button menuButton = findViewById(R.id.but_sharefriend);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.shareFromListener(MainActivity.this);
            }
        });
        menuButton = findViewById(R.id.but_moreapps);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.openMoreApps(MainActivity.this);
            }
        });

        menuButton = findViewById(R.id.but_moregames);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.openMoreGames(MainActivity.this);
            }
        });

        Typeface tf=Typeface.createFromAsset(getAssets(),"fonts/mysticora.ttf");

        TextView header=findViewById(R.id.header);
        header.setGravity(Gravity.CENTER);
        header.setTypeface(tf,Typeface.BOLD);

        Log.d("Main",Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID));

        initAds();


    }

    @Override
    public void onBackPressed() {
        // No call to super, so Back does not use the default activity behaviour.
        ExitHelper.exit();
    }

    /**
     * Builds 20 rows of 5 cells; each cell is a number label, its image and a 30 by 40 pixel
     * spacer. Row i shows i, i-20, i-40, i-60 and i-80, so the first row reads 99 79 59 39 19 and
     * the last reads 80 60 40 20 0. Together the rows cover 0 to 99 once each.
     */
    public void buildNumberGrid(){
        numbersLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TableLayout tl=new TableLayout(this);
        TableLayout.LayoutParams tlParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
        tl.setLayoutParams(tlParams);

        int num;
        for(int i=99;i>=80;i--){
            LinearLayout ly=new LinearLayout(this);
            ly.setOrientation(LinearLayout.HORIZONTAL);
            ly.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            for(int a=0;a<5;a++){
                num=i-20*a;
                //number textbox
                TextView tv=new TextView(this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.RED);
                tv.setTextSize(14);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                tv.setText(""+num);
                ly.addView(tv);

                ImageView iw=new ImageView(this);
                // Storing each image by its number lets shuffleImages address cells by value
                // rather than by position.
                numViews[num]=iw;
                ly.addView(iw);
                View view=new View(this);
                view.setLayoutParams(new ViewGroup.LayoutParams(30, 40));
                ly.addView(view);
            }
            tl.addView(ly);
        }
        scrollView=findViewById(R.id.scrollview);
        scrollView.addView(tl,tlParams);
        numbersBuilt=true;
    }

    public void shuffleImages(){
        // Math.random() is in [0,1), so the product minus 0.1 lies in [-0.1, 10.9) and the floor
        // gives -1 to 10. For example, 0.005 gives 0.055 - 0.1 = -0.045, which floors to -1 and is
        // raised to 0 below.
        selectedIndex=(int)Math.floor(Math.random()*sDrawables.length-0.1);
        if(selectedIndex<0){selectedIndex=0;}
        Log.d("Main",""+selectedIndex);
        for(int i=0;i<100;i++){
            int random=0;

            // multiples of 9 from 9 to 81 get the chosen symbol, all others a random one
            if(i%9==0&&i<90&&i!=0)
                random=selectedIndex;
            else{
                 // A random value times 10.9 lies in [0, 10.9), so the floor picks an index from 0
                 // to 10.
                 random=(int)Math.floor((Math.random())*(sDrawables.length-0.1));
            }
            if(random<0)random=0;
            // Every one of the 100 entries must already exist, so this needs buildNumberGrid to
            // have run.
            numViews[i].setBackgroundResource(sDrawables[random]);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        Uri uri;
        switch (item.getItemId()) {

            case R.id.cell_share:
                shareApp();
                return true;

            // The selection is consumed with no action.
            case R.id.cell_games:
                return true;

            case R.id.cell_otherapps:
                uri = Uri.parse("https://play.google.com/store/search?q=pub:Example%20Developer");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;

            case R.id.cell_rate:
                // Opens this app's listing through the market: scheme, or on the web when nothing
                // handles market:.
                uri = Uri.parse("market://details?id=" + getPackageName());
                // If no app handles the market: scheme, the same listing opens over https.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Sends plain text made of share_text, a space and app_url, with try_this_app as the subject,
     * through a chooser titled share_via.
     */
    public final void shareApp() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String msg = getString(R.string.share_text)+" "+getString(R.string.app_url);

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.try_this_app));
        sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,
                getString(R.string.share_via)));
    }

    public final void openDeveloperPage(){
        Uri uri = Uri.parse("https://play.google.com/store/search?q=pub:Example%20Developer");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * These static helpers only forward to the matching instance method for the menu buttons.
     */
    public static void shareFromListener(MainActivity activity){
        activity.shareApp();
    }

    public static void openMoreApps(MainActivity activity){
        activity.openDeveloperPage();
    }

    public static void openMoreGames(MainActivity activity){
        activity.doNothing();
    }

    public final void doNothing(){

    }



    /**
     * Ads marked market open the store listing for ad.url as a package id, using market: first and
     * https as the fallback. Other ads open nothing here. Every click logs a CUSTOM_ADS event with
     * the ad's version.
     */
    public CustomAdManager.CustomAdCallback adClickListener=new CustomAdManager.CustomAdCallback() {
        @Override
        public void onAdClick(CustomAd ad) {
            Log.d("Main", "onAdClick: ");
            if(ad.market){
                try{
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ad.url)));
                }
                catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ad.url)));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("version", ad.ver);
            analytics.logEvent("CUSTOM_ADS", bundle);
        }
    };

    /**
     * These lifecycle overrides only forward to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
