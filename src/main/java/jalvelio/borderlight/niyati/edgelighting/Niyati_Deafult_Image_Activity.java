/*
 * Lets the user pick a preset image from a vertical list and start Niyati_StatusBar_Service, with
 * an interstitial ad shown first when one is ready. onCreate reads the "Staus_Bar_Edge"
 * preferences to choose between the notch and regular drawable arrays and to push the toolbar
 * below the status bar. It then wires the back and apply buttons and starts loading the Google and
 * Facebook interstitials. Tapping apply shows a loader, waits two seconds and shows whichever ad
 * is loaded, and that ad's dismiss callback starts the service. setImage stores the tapped row and
 * starts the same service directly.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import jalvelio.borderlight.niyati.edgelighting.ads.Constant;
import jalvelio.borderlight.niyati.edgelighting.ads.Zcard_Const;
import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Default_image_Adapter;

public class Niyati_Deafult_Image_Activity extends AppCompatActivity {
    ImageView btn_apply,img_back;
    RecyclerView rcv_default;
    /**
     * Used when the "notch" preference is false. The adapter receives the array itself, so a row
     * position is an index into whichever array was chosen.
     */
    int[] default_arr={
            R.drawable.n_bg_2,
            R.drawable.n_bg_3,
            R.drawable.n_bg_4,
            R.drawable.n_bg_5,
            R.drawable.n_bg_6,
            R.drawable.n_bg_7,
            R.drawable.n_bg_8,
            R.drawable.n_bg_9,
            R.drawable.n_bg_10,
            R.drawable.n_bg_11,
            R.drawable.n_bg_12};
    int screenheight, screenwidth;
    private RelativeLayout loader;

    SharedPreferences pref;
    SharedPreferences.Editor statusPrefEditor;
    DisplayMetrics metrics;
    boolean is_main_on=false;

    boolean is_notch = false;
    /**
     * Used instead of default_arr when the "notch" preference is true. Both arrays hold eleven
     * drawables, so the same positions exist in either list.
     */
    int[] notch_arr = new int[]{
            R.drawable.notch_1,
            R.drawable.notch_2,
            R.drawable.notch_3,
            R.drawable.notch_4,
            R.drawable.notch_5,
            R.drawable.notch_6,
            R.drawable.notch_7,
            R.drawable.notch_8,
            R.drawable.notch_9,
            R.drawable.notch_10,
            R.drawable.notch_11};

    int st_height = 0;
    RelativeLayout relative_toolbar;
    TextView tv_toolbar;





    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Only ever set to 0 in this class, and an unset int field is also 0. The ad close callbacks
     * start the service only when it is 0.
     */
    private int ad_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_image);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        tv_toolbar = (TextView)findViewById(R.id.tv_toolbar);
        tv_toolbar.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        statusPrefEditor = pref.edit();
        is_main_on = pref.getBoolean("main_status",false);

        // Falls back to the height measured by Niyati_Utill when no "status_height" has been
        // saved.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Deafult_Image_Activity.this));


        relative_toolbar = (RelativeLayout)findViewById(R.id.relative_toolbar);


        is_notch = pref.getBoolean("notch",false);

        // Records 1 under "Func" in the same preferences file that Niyati_Default_BG_Activity also
        // opens.
        statusPrefEditor.putInt("Func",1);
        statusPrefEditor.commit();
        statusPrefEditor.apply();

        // When "main_status" is on, the toolbar gets a top margin of st_height so it sits below
        // the status bar. Otherwise only width and height are reset, and the margins keep whatever
        // the layout gave them.
        if (is_main_on)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.setMargins(0,st_height,0,0);
            relative_toolbar.setLayoutParams(lp);
        }
        else
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(lp);
        }

        rcv_default = (RecyclerView)findViewById(R.id.rcv_default);
        btn_apply = (ImageView)findViewById(R.id.btn_apply);
        img_back = (ImageView)findViewById(R.id.img_back);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scales a 90 px icon from a 1080x1920 reference screen. For example, on a 720x1280
        // display this gives 90*720/1080 = 60 px wide and 90*1280/1920 = 60 px high. Integer
        // division rounds down.
        lp.width = 90 * screenwidth / 1080;
        lp.height = 90 * screenheight / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        if (is_notch)
        {
            rcv_default.setAdapter(new Niyati_Default_image_Adapter(this,notch_arr));
            rcv_default.setLayoutManager(new LinearLayoutManager(this));
        }
        else
        {
            rcv_default.setAdapter(new Niyati_Default_image_Adapter(this,default_arr));
            rcv_default.setLayoutManager(new LinearLayoutManager(this));
        }

        // Back always reopens Niyati_Selection_Activity and finishes this screen rather than
        // relying on the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Niyati_Deafult_Image_Activity.this,Niyati_Selection_Activity.class));
                finish();
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets the flag before any ad can be shown, so the dismiss callbacks will start
                // the service.
                ad_id = 0;
                // The two interstitial fields are read here, at tap time. onCreate has assigned
                // them by then, and loader too, since onCreate runs to the end before any click.
                if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                    loader.setVisibility(View.VISIBLE);
                    Handler handler = new Handler();
                    // The two-second delay keeps the loader on screen before the ad appears.
                    // Readiness is checked again inside, because an ad may stop being loaded
                    // during the wait.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The Google ad takes priority. When it is shown, the service is
                            // started later by its onAdClosed callback, not here.
                            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                                loader.setVisibility(View.GONE);
                            } else {
                                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                    interstitialAd.show();
                                    loader.setVisibility(View.GONE);
                                } else {
                                    // Neither ad is loaded after the delay, so the service is
                                    // started at once, as if no ad had been ready.
                                    loader.setVisibility(View.GONE);
                                    Intent serviceIntent = new Intent(Niyati_Deafult_Image_Activity.this, Niyati_StatusBar_Service.class);
                                    // From Android 8.0 (API 26), startForegroundService is the
                                    // platform call for starting a service from an app, and the
                                    // service must then call startForeground.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(serviceIntent);
                                    } else {
                                        startService(serviceIntent);
                                    }
                                    // The StartApp ad is shown only when Zcard_Const.START_APP_ID
                                    // is not empty.
                                    if (!Zcard_Const.START_APP_ID.equalsIgnoreCase("")) {
                                        StartAppAd.showAd(Niyati_Deafult_Image_Activity.this);
                                    }
                                }
                            }
                        }
                    }, 2000);
                } else {
                    // No ad was ready at tap time, so the service starts immediately with no
                    // loader and no delay.
                    Intent applicationIntent = new Intent(Niyati_Deafult_Image_Activity.this, Niyati_StatusBar_Service.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(applicationIntent);
                    } else {
                        startService(applicationIntent);
                    }
                }
            }
        });


        loader=findViewById(R.id.rvloader);

        // The Google interstitial object is always created, so the null checks and isLoaded calls
        // on it work even when ads are inactive. In that case it is never loaded, and isLoaded
        // stays false.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Zcard_Const.is_Ads_Active) {
            // Any exception while setting up the ad is swallowed. The ad then stays unloaded, and
            // apply falls through to starting the service directly.
            try{
                mInterstitialAd.setAdUnitId(Constant.admob_interetial());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }
                    @Override
                    public void onAdClosed() {
                        // Runs after the user closes the Google ad that apply showed. This is
                        // where the service start deferred by apply happens.
                        if (ad_id == 0) {
                            loader.setVisibility(View.GONE);
                            Intent applicationIntent = new Intent(Niyati_Deafult_Image_Activity.this, Niyati_StatusBar_Service.class);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(applicationIntent);
                            } else {
                                startService(applicationIntent);
                            }
                        }
                        // An interstitial is shown only once, so a new one is requested to be
                        // ready for the next tap.
                        requestNewInterstitial();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }
                });
                requestNewInterstitial();
            }catch (Exception e){}
        }

        // The Facebook interstitial loads whether or not Zcard_Const.is_Ads_Active is set, so it
        // can be the only ad that is ever ready.
        interstitialAd = new InterstitialAd(this, Constant.fb_interetial());
        interstitialAd.loadAd();
        try{
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial clicked callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Mirrors the Google onAdClosed path: it starts the service deferred by apply,
                    // then reloads so another ad is ready.
                    if (ad_id == 0) {
                        loader.setVisibility(View.GONE);
                        Intent serviceIntent = new Intent(Niyati_Deafult_Image_Activity.this, Niyati_StatusBar_Service.class);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent);
                        } else {
                            startService(serviceIntent);
                        }
                    }
                    interstitialAd.loadAd();

                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("Error:", adError.toString());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                }
            });
        }catch (Exception e){}




    }

    /**
     * Builds a fresh request each time, because a request is used once per load. It is called
     * after setup and after every close of the Google ad.
     */
    private void requestNewInterstitial(){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
 /**
  * Unlike the back button, this first lets the superclass finish the activity, then opens
  * Niyati_Selection_Activity.
  */
 @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(Niyati_Deafult_Image_Activity.this,Niyati_Selection_Activity.class));
        finish();
    }

    /**
     * Takes a row position from the list, stores it under "default_image" and starts the service,
     * with no ad shown.
     */
    public void setImage(int position) {
        // The stored value is the row index, not a drawable id. It is only meaningful together
        // with the "notch" flag that chose which array the list showed.
        statusPrefEditor.putInt("default_image",position);
        statusPrefEditor.commit();
        statusPrefEditor.apply();

        Intent applicationIntent = new Intent(Niyati_Deafult_Image_Activity.this, Niyati_StatusBar_Service.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(applicationIntent);
        } else {
            startService(applicationIntent);
        }
    }
}
