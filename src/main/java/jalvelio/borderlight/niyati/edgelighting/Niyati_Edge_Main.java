/*
 * Activity for setting up the edge lighting effect. It loads saved values from the "Edge_Light"
 * preferences into the seek bars, radio images, toggles and color buttons, and writes each change
 * back to the same preferences when the user releases a bar, taps a toggle or picks a color. Many
 * controls are sized from a 1080 by 1920 reference screen to the real display, and the toolbar
 * moves below the status bar when the "Staus_Bar_Edge" preferences say so. The start button ends
 * in Niyati_My_WallService.setToWallPaper. When an interstitial is loaded it is shown first, and
 * the wallpaper is set from that ad's close callback.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.adsCommon.StartAppAd;

import jalvelio.borderlight.niyati.edgelighting.ads.Constant;
import jalvelio.borderlight.niyati.edgelighting.ads.Zcard_Const;

/**
 * Holds view references and in-memory copies of the saved settings. onCreate fills them, and the
 * click handlers keep them in step with the preferences.
 */
public class Niyati_Edge_Main extends AppCompatActivity {
    boolean is_first_time;
    Button btn_color1, btn_color2, btn_color3, btn_color4;
    ImageView img_dash, img_line, img_back, img_next1, img_next2, img_start, btn_enable_notch, btn_enable_bg;
    SeekBar seek_speed, seek_size, seek_top, seek_bottom, seek_ls_size;
    /**
     * Copies of the saved numbers and colors, read once in onCreate. The seek bar listeners save
     * each bar's progress directly, and the color handlers save the picked value directly, so
     * neither updates these fields.
     */
    int speed, size, size_ls, topOffset, bottom, color_a, color_b, color_c, color_d;
    SharedPreferences pref;
    /**
     * One editor shared by every handler. Each handler commits right after its put, so none of
     * them depends on another handler's pending changes.
     */
    SharedPreferences.Editor edgeLightEditor;
    /**
     * Each flag mirrors a saved boolean and decides which image its control shows. The matching
     * click handler changes the flag and saves it in the same step.
     */
    boolean is_dash = false, is_enable_bg = false, is_enable_notch = false;
    /**
     * Display size in pixels, taken from the display metrics in onCreate and used as the base for
     * every scaled size below.
     */
    int screenwidth, screenheight;
    DisplayMetrics metrics;
    RelativeLayout relative_main, relative_toolbar;

    TextView tv_bg_set, tv_select_color, tv_notch_set, tv_simple_line, tv_dash_line, tv_size, tv_size_ls, tv_speed, tv_top, tv_bottom, tv_enable_notch, tv_enable_bg;
    TextView tv_toolbar;
    String PACKAGE_NAME;
    String PACKAGE_ACITIVITY;
    String TITLE;
    LinearLayout layout_dash, layout_line, layout_notch_settings, layout_bg_settings;

    /**
     * Created in onCreate with the id from Constant.fb_interetial and loaded only when
     * Zcard_Const.is_Ads_Active is set.
     */
    private InterstitialAd interstitialAd;
    /**
     * The start button sets this to 0. Both ad close callbacks set the wallpaper only while it is
     * 0.
     */
    private int fbadd_id;

    /**
     * Overlay shown during the two second wait before an interstitial. It is hidden once an ad is
     * shown or the wallpaper is set.
     */
    private RelativeLayout loader;

    /**
     * Order matters here. Views are bound and sized first, then preferences are read into the
     * controls, then listeners are attached, so the initial setProgress calls reach no listener
     * and save nothing. The ad objects are created at the end, still inside onCreate, so they
     * exist before any click can reach the start button.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.niyati_activity_edge_main);

        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        loader = (RelativeLayout) findViewById(R.id.rvloader);

        seek_speed = (SeekBar) findViewById(R.id.seek_speed);
        seek_size = (SeekBar) findViewById(R.id.seek_size);
        seek_ls_size = (SeekBar) findViewById(R.id.seek_ls_size);
        seek_top = (SeekBar) findViewById(R.id.seek_top);
        seek_bottom = (SeekBar) findViewById(R.id.seek_bottom);

        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        tv_speed = (TextView) findViewById(R.id.tv_speed);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_size_ls = (TextView) findViewById(R.id.tv_size_ls);
        tv_top = (TextView) findViewById(R.id.tv_top);
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        tv_simple_line = (TextView) findViewById(R.id.tv_simple_line);
        tv_dash_line = (TextView) findViewById(R.id.tv_dash_line);
        tv_notch_set = (TextView) findViewById(R.id.tv_notch_set);
        tv_select_color = (TextView) findViewById(R.id.tv_select_color);
        tv_bg_set = (TextView) findViewById(R.id.tv_bg_set);
        tv_enable_notch = (TextView) findViewById(R.id.tv_enable_notch);
        tv_enable_bg = (TextView) findViewById(R.id.tv_enable_bg);



        layout_dash = (LinearLayout) findViewById(R.id.layout_dash);
        layout_line = (LinearLayout) findViewById(R.id.layout_line);

        img_line = (ImageView) findViewById(R.id.img_line);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_dash = (ImageView) findViewById(R.id.img_dash);
        img_next1 = (ImageView) findViewById(R.id.img_next1);
        img_next2 = (ImageView) findViewById(R.id.img_next2);

        img_start = (ImageView) findViewById(R.id.img_start);

        btn_color1 = (Button) findViewById(R.id.btn_color1);
        btn_color2 = (Button) findViewById(R.id.btn_color2);
        btn_color3 = (Button) findViewById(R.id.btn_color3);
        btn_color4 = (Button) findViewById(R.id.btn_color4);

        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);

        // One Typeface loaded from the app's assets is shared by the toolbar title and every label
        // below.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);


        tv_simple_line.setTypeface(typeface);

        tv_dash_line.setTypeface(typeface);

        tv_size.setTypeface(typeface);
        tv_speed.setTypeface(typeface);
        tv_size_ls.setTypeface(typeface);
        tv_top.setTypeface(typeface);
        tv_bg_set.setTypeface(typeface);
        tv_enable_bg.setTypeface(typeface);
        tv_bottom.setTypeface(typeface);
        tv_enable_notch.setTypeface(typeface);
        tv_notch_set.setTypeface(typeface);
        tv_select_color.setTypeface(typeface);

        layout_bg_settings = (LinearLayout) findViewById(R.id.layout_bg_settings);
        layout_notch_settings = (LinearLayout) findViewById(R.id.layout_notch_settings);
        btn_enable_notch = (ImageView) findViewById(R.id.btn_enable_notch);
        btn_enable_bg = (ImageView) findViewById(R.id.btn_enable_bg);


        // Sizes are scaled from a 1080 by 1920 reference: width * n / 1080 and height * n / 1920.
        // On a 720 by 1280 screen the color buttons come out 720*800/1080 = 533 by 1280*125/1920 =
        // 83 pixels, with 1280*20/1920 = 13 pixel margins. Multiplying before dividing keeps the
        // integer rounding loss under one pixel.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btn_color1.getLayoutParams();
        params.width = screenwidth * 800 / 1080;
        params.height = screenheight * 125 / 1920;
        params.gravity = Gravity.CENTER;
        int buttonMargin = screenheight * 20 / 1920;

        params.setMargins(0, buttonMargin, 0, buttonMargin);
        // The same LayoutParams object is handed to all four buttons, so any later change to it
        // affects all of them.
        btn_color1.setLayoutParams(params);
        btn_color2.setLayoutParams(params);
        btn_color3.setLayoutParams(params);
        btn_color4.setLayoutParams(params);


        // Both toggle images share one 154 by 63 reference size.
        LinearLayout.LayoutParams params_switch = (LinearLayout.LayoutParams) btn_enable_notch.getLayoutParams();
        params_switch.width = screenwidth * 154 / 1080;
        params_switch.height = screenheight * 63 / 1920;
        params_switch.gravity = Gravity.CENTER;
        btn_enable_notch.setLayoutParams(params_switch);
        btn_enable_bg.setLayoutParams(params_switch);


        // Width and height scale separately, so these are square only at a 16:9 ratio. On a 1080
        // by 2340 screen they become 90 wide and 2340*90/1920 = 109 tall.
        LinearLayout.LayoutParams params_Next = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        params_Next.width = screenwidth * 90 / 1080;
        params_Next.height = screenheight * 90 / 1920;
        params_Next.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_Next);
        img_next1.setLayoutParams(params_Next);
        img_next2.setLayoutParams(params_Next);


        // The start image is twice as wide as the arrows at the same reference height.
        LinearLayout.LayoutParams params_Start = (LinearLayout.LayoutParams) img_start.getLayoutParams();
        params_Start.width = screenwidth * 182 / 1080;
        params_Start.height = screenheight * 90 / 1920;
        params_Start.gravity = Gravity.CENTER;
        img_start.setLayoutParams(params_Start);

        // The two radio images share one 69 by 69 reference size.
        LinearLayout.LayoutParams params_Dash = (LinearLayout.LayoutParams) img_line.getLayoutParams();
        params_Dash.width = screenwidth * 69 / 1080;
        params_Dash.height = screenheight * 69 / 1920;
        params_Dash.gravity = Gravity.CENTER;
        img_dash.setLayoutParams(params_Dash);
        img_line.setLayoutParams(params_Dash);


        // Read before the toolbar is laid out, because its top margin depends on these values.
        pref_st = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        et_st = pref_st.edit();

        pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
        edgeLightEditor = pref.edit();

        is_main_on = pref_st.getBoolean("main_status", false);
        // Falls back to the height reported by Niyati_Utill.getStausBarHeight when no height has
        // been saved.
        st_height = pref_st.getInt("status_height", Niyati_Utill.getStausBarHeight(this));

        // When main_status is on, the toolbar gets a top margin equal to the status bar height.
        // The else branch sets only width and height and keeps whatever margins the layout gave
        // it.
        if (is_main_on == true) {
            RelativeLayout.LayoutParams params_toolbar = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params_toolbar.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params_toolbar.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params_toolbar.setMargins(0, st_height, 0, 0);

            relative_toolbar.setLayoutParams(params_toolbar);
        } else {
            RelativeLayout.LayoutParams params_toolbar = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params_toolbar.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params_toolbar.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

            relative_toolbar.setLayoutParams(params_toolbar);
        }


        // The defaults apply until a key is first saved: speed 10, both sizes 20, top and bottom
        // 70, and red, yellow, blue and green for the four colors. The handlers below write back
        // under these same keys.
        is_first_time = pref.getBoolean("is_first_time", false);
        is_enable_notch = pref.getBoolean("show_notch", false);
        is_enable_bg = pref.getBoolean("show_bg", false);

        speed = pref.getInt("speed", 10);
        size = pref.getInt("size", 20);
        size_ls = pref.getInt("size_ls", 20);
        topOffset = pref.getInt("top", 70);
        bottom = pref.getInt("bottom", 70);
        color_a = pref.getInt("color_a", Color.RED);
        color_b = pref.getInt("color_b", Color.YELLOW);
        color_c = pref.getInt("color_c", Color.BLUE);
        color_d = pref.getInt("color_d", Color.GREEN);
        is_dash = pref.getBoolean("is_dash", false);

        // Exactly one of the two radio images shows as on, chosen by the saved is_dash.
        if (is_dash == true) {
            img_dash.setImageResource(R.drawable.radio_on);
            img_line.setImageResource(R.drawable.radio_off);
        } else {
            img_line.setImageResource(R.drawable.radio_on);
            img_dash.setImageResource(R.drawable.radio_off);
        }
        // Each button shows its currently saved color, so the buttons double as swatches.
        btn_color1.setBackgroundColor(color_a);
        btn_color2.setBackgroundColor(color_b);
        btn_color3.setBackgroundColor(color_c);
        btn_color4.setBackgroundColor(color_d);

        // The start-up images come from R.drawable.on and off, while the toggle handlers below use
        // toggel_on and toggel_off.
        if (is_enable_notch == true) {
            btn_enable_notch.setImageResource(R.drawable.on);
        } else {
            btn_enable_notch.setImageResource(R.drawable.off);
        }
        if (is_enable_bg == true) {
            btn_enable_bg.setImageResource(R.drawable.on);
        } else {
            btn_enable_bg.setImageResource(R.drawable.off);
        }


        // Progress is set before the listeners are attached, so these calls trigger no save. A
        // SeekBar clamps values outside its range.
        seek_bottom.setProgress(bottom);
        seek_top.setProgress(topOffset);
        seek_speed.setProgress(speed);
        seek_size.setProgress(size);
        seek_ls_size.setProgress(size_ls);


        // Opens Niyati_MainActivity and finishes this screen so it is not left on the back stack.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Niyati_Edge_Main.this, Niyati_MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Start tap. It either sets the wallpaper at once or routes through an interstitial whose
        // close callback sets it.
        img_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Cleared before any ad is shown, so the close callbacks treat that close as part
                // of the start flow and go on to set the wallpaper.
                fbadd_id = 0;
                // When an interstitial is ready it is shown first; the wallpaper is set once it is closed
                if (interstitialAd.isAdLoaded() || mInterstitialAd.isLoaded()) {
                    // The loader covers a two second pause. Both ads are checked again afterwards
                    // because their state may have changed. If neither is loaded by then, the
                    // wallpaper is set directly here.
                    loader.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                                interstitialAd.show();
                                loader.setVisibility(View.GONE);
                            } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

                                mInterstitialAd.show();
                                loader.setVisibility(View.GONE);
                            } else {
                                loader.setVisibility(View.GONE);
                                new Niyati_My_WallService().setToWallPaper(Niyati_Edge_Main.this);
                                // The StartApp ad is shown only when the configured id is not an
                                // empty string.
                                if (!Zcard_Const.START_APP_ID.equalsIgnoreCase(""))
                                    StartAppAd.showAd(Niyati_Edge_Main.this);

                            }
                        }
                    }, 2000);
                } else {
                    // With no ad ready the wallpaper is set at once, with no loader and no delay.
                    new Niyati_My_WallService().setToWallPaper(Niyati_Edge_Main.this);
                }

            }
        });

        // Opens the background image settings and finishes this screen. Nothing is lost, because
        // every handler here commits its change straight away.
        layout_bg_settings.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Niyati_Edge_Main.this, Niyati_BG_Image_Settings.class));
                finish();
            }
        });
        // Opens the notch settings and finishes this screen, in the same way as the background
        // row.
        layout_notch_settings.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(Niyati_Edge_Main.this, Niyati_Notch_Settings.class));
                finish();

            }
        });
        // Flips the notch flag, swaps the toggle image to match and saves the new value under
        // "show_notch".
        btn_enable_notch.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {
                if (is_enable_notch == false) {
                    is_enable_notch = true;
                    btn_enable_notch.setImageResource(R.drawable.toggel_on);
                } else {
                    is_enable_notch = false;
                    btn_enable_notch.setImageResource(R.drawable.toggel_off);
                }

                edgeLightEditor.putBoolean("show_notch", is_enable_notch);
                edgeLightEditor.commit();
                edgeLightEditor.apply();
            }
        });
        // Flips the background flag, swaps its image and saves it under "show_bg".
        btn_enable_bg.setOnClickListener(new View.OnClickListener(
        ) {
            @Override
            public void onClick(View view) {
                if (is_enable_bg == false) {
                    is_enable_bg = true;
                    btn_enable_bg.setImageResource(R.drawable.toggel_on);
                } else {
                    is_enable_bg = false;
                    btn_enable_bg.setImageResource(R.drawable.toggel_off);
                }

                edgeLightEditor.putBoolean("show_bg", is_enable_bg);
                edgeLightEditor.commit();
                edgeLightEditor.apply();


            }
        });
        // The picker is started with red as its initial color rather than the saved color_a. A
        // picked color is saved first and then painted on the button, so the swatch and the stored
        // value agree.
        btn_color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Edge_Main.this)
                        .initialColor(Color.RED) // Set initial color
                        .enableBrightness(true) // Enable brightness slider or not
                        .enableAlpha(true) // Enable alpha slider or not
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(v, new Niyati_ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                // The picked int is stored unchanged under "color_a", the key
                                // onCreate reads for the first button.
                                edgeLightEditor.putInt("color_a", color);
                                edgeLightEditor.commit();
                                edgeLightEditor.apply();

                                Log.e("color", "" + color);
                                btn_color1.setBackgroundColor(color);
                            }
                        });
            }
        });
        // Same flow as the first button, but the result is saved under "color_b" and painted on
        // btn_color2.
        btn_color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new Niyati_ColorPickerPopup.Builder(Niyati_Edge_Main.this)
                        .initialColor(Color.RED)
                        .enableBrightness(true)
                        .enableAlpha(true)
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(v, new Niyati_ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {

                                edgeLightEditor.putInt("color_b", color);
                                edgeLightEditor.commit();
                                edgeLightEditor.apply();

                                Log.e("color", "" + color);

                                btn_color2.setBackgroundColor(color);
                            }
                        });
            }
        });

        // Same flow, saved under "color_c" and shown on btn_color3.
        btn_color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                new Niyati_ColorPickerPopup.Builder(Niyati_Edge_Main.this)
                        .initialColor(Color.RED)
                        .enableBrightness(true)
                        .enableAlpha(true)
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(v, new Niyati_ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                edgeLightEditor.putInt("color_c", color);
                                edgeLightEditor.commit();
                                edgeLightEditor.apply();

                                Log.e("color", "" + color);
                                btn_color3.setBackgroundColor(color);

                            }
                        });
            }
        });

        // Same flow, saved under "color_d" and shown on btn_color4.
        btn_color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Edge_Main.this)
                        .initialColor(Color.RED)
                        .enableBrightness(true)
                        .enableAlpha(true)
                        .okTitle("Choose")
                        .cancelTitle("Cancel")
                        .showIndicator(true)
                        .showValue(true)
                        .build()
                        .show(v, new Niyati_ColorPickerPopup.ColorPickerObserver() {
                            @Override
                            public void onColorPicked(int color) {
                                edgeLightEditor.putInt("color_d", color);
                                edgeLightEditor.commit();
                                edgeLightEditor.apply();

                                Log.e("color", "" + color);
                                btn_color4.setBackgroundColor(color);
                            }
                        });
            }
        });


        // The value is written only when the finger lifts, so one drag costs one preference write
        // however many steps it passes.
        seek_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This field shadows the activity's speed and is updated only by onProgressChanged;
            // the release saves the bar's own progress, so a tap without movement keeps it.
            int speed = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {


                edgeLightEditor.putInt("speed", seekBar.getProgress());
                edgeLightEditor.commit();
                edgeLightEditor.apply();

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                speed = progress;
            }
        });

        // Saves the bar's progress under "size" on release. The local size field shadows the
        // activity's field of the same name.
        seek_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int size = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {


                edgeLightEditor.putInt("size", seekBar.getProgress());
                edgeLightEditor.commit();
                edgeLightEditor.apply();


            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                size = progress;
            }
        });

        // Saves under "size_ls" on release, the key onCreate reads back into seek_ls_size.
        seek_ls_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int size_ls = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {


                edgeLightEditor.putInt("size_ls", seekBar.getProgress());
                edgeLightEditor.commit();
                edgeLightEditor.apply();


            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                size_ls = progress;
            }
        });

        // Saves under "top" on release, the key onCreate reads into topOffset.
        seek_top.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // This shadows nothing in the activity. It holds the last dragged value; the release
            // saves the bar's progress under "top".
            int top = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {


                edgeLightEditor.putInt("top", seekBar.getProgress());
                edgeLightEditor.commit();
                edgeLightEditor.apply();


            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                top = progress;
            }
        });

        // Saves under "bottom" on release. The local bottom field shadows the activity's bottom.
        seek_bottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int bottom = 0;

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {


                edgeLightEditor.putInt("bottom", seekBar.getProgress());
                edgeLightEditor.commit();
                edgeLightEditor.apply();


            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bottom = progress;
            }
        });

        // Selects the dashed style: it marks the dash radio on, the line radio off, and saves true
        // under "is_dash". Tapping the row again just saves the same value.
        layout_dash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                is_dash = true;

                img_dash.setImageResource(R.drawable.radio_on);
                img_line.setImageResource(R.drawable.radio_off);

                edgeLightEditor.putBoolean("is_dash", is_dash);
                edgeLightEditor.commit();
                edgeLightEditor.apply();
            }
        });


        // Selects the plain line style, the mirror of the dash row, saving false under "is_dash".
        layout_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                is_dash = false;

                img_line.setImageResource(R.drawable.radio_on);
                img_dash.setImageResource(R.drawable.radio_off);
                edgeLightEditor.putBoolean("is_dash", is_dash);
                edgeLightEditor.commit();
                edgeLightEditor.apply();
            }
        });


        // Created even when ads are off, because the start button calls isAdLoaded on it
        // unconditionally. Only loading and the listener depend on Zcard_Const.is_Ads_Active.
        interstitialAd = new InterstitialAd(this, Constant.fb_interetial());

        if (Zcard_Const.is_Ads_Active) {
            interstitialAd.loadAd();

            try {

                interstitialAd.setAdListener(new InterstitialAdListener() {


                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        // A close while fbadd_id is 0 came from the start flow, so the wallpaper
                        // is set now. The ad is then reloaded so the next start tap can show one
                        // again.
                        if (fbadd_id == 0) {
                            loader.setVisibility(View.GONE);
                            new Niyati_My_WallService().setToWallPaper(Niyati_Edge_Main.this);
                        }
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });

            } catch (Exception e) {
            }
        }

        // Also created unconditionally, for the same start-button check. The ad unit, the listener
        // and the first request are set up only when ads are active.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Zcard_Const.is_Ads_Active) {

            try {
                mInterstitialAd.setAdUnitId(Constant.admob_interetial());
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);

                    }

                    @Override
                    public void onAdClosed() {
                        // Mirrors the Facebook close handler: it finishes the start flow when
                        // fbadd_id is 0, then requests a fresh ad.
                        if (fbadd_id == 0) {
                            loader.setVisibility(View.GONE);
                            new Niyati_My_WallService().setToWallPaper(Niyati_Edge_Main.this);

                        }
                        requestNewInterstitial();
                    }
                });
                // First request, made right after the ad unit and listener are set.
                requestNewInterstitial();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Declared after onCreate but assigned inside it, before any listener that reads it can run.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;


    /**
     * Status bar height in pixels, used as the toolbar's top margin when main_status is on.
     */
    int st_height;
    boolean is_main_on;

    /**
     * Status bar preferences and their editor, opened in onCreate; only the reads there use them.
     */
    SharedPreferences pref_st;
    SharedPreferences.Editor et_st;


    /**
     * Builds a new AdRequest each time. It runs once during setup and again after every close, so
     * a loaded ad is usually waiting for the next start tap.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

       mInterstitialAd.loadAd(adRequest);
    }


    /**
     * After the default back handling, opens Niyati_MainActivity, the same destination as the
     * toolbar back arrow.
     */
    public void onBackPressed() {
        super.onBackPressed();
        Intent refresh = new Intent(this, Niyati_MainActivity.class);
        startActivity(refresh);
        finish();
    }




}
