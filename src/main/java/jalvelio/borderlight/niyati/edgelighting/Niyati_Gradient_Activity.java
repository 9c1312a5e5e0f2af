/*
 * Screen for editing edge-lighting settings: a two-color gradient, a four-color gradient, a frame
 * drawable and its background color, a left or top position, and a choice from preset gradients.
 * onCreate scales every view from a 1080x1920 reference size, reads the saved values from the
 * "Staus_Bar_Edge" preferences into fields and button backgrounds, then wires the listeners. Each
 * color picker, radio row and list pick writes its key at once through the single shared editor.
 * The apply buttons and setGradient record which gradient mode to use under "gradient_with" and
 * then start Niyati_StatusBar_Service. The two list dialogs are kept in fields so that setFrame,
 * setGradient, back navigation and onDestroy can dismiss them.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Default_Gradient_Adapter;
import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Gradient_Frame_Adapter;

public class Niyati_Gradient_Activity extends AppCompatActivity {

    RelativeLayout relative_two,relative_four;

    ImageView btn_apply, btn_apply2,btn_gradient;
    Button btn_frame1, btn_frame_bg, btn_color1, btn_color2, btn_color_1, btn_color_2, btn_color_3, btn_color_4;
    TextView tv_frame,tv_frame_bg,tv_select_gr,tv_left,tv_top,tv_title2,tv_title1;

    RelativeLayout relative_toolbar;
    TextView tv_toolbar;
    ImageView img_back;
    LinearLayout layout_position,layout_left,layout_top,layout_frame,layout_bg;
    ImageView img_left,img_top;

    /**
     * Eight preset gradient drawables. The gradient dialog's adapter receives this array, and
     * setGradient stores whatever int it is given under "default_gradient".
     */
    int[] default_grad = {R.drawable.gr_1, R.drawable.gr_2, R.drawable.gr_3, R.drawable.gr_4, R.drawable.gr_5, R.drawable.gr_6, R.drawable.gr_7, R.drawable.gr_8};
    /**
     * Ten frame drawables, indexed by the saved "frameNum" value. Index 0 is frame1 and index 1 is
     * frame_1, so indexes and file suffixes differ by one from index 1 on. A stored or passed
     * number outside 0 to 9 throws ArrayIndexOutOfBoundsException at startup or in setFrame.
     */
    int[] frame_arr = { R.drawable.frame1,R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9};

    /**
     * Display size in pixels, read once in onCreate and reused by the dialog listeners; st_height
     * is the top margin applied to the toolbar.
     */
    int screenwidth,screenheight,st_height;
    DisplayMetrics metrics;

    /**
     * Working copies of the preference values. The pickers write the preferences directly and do
     * not update these fields; only the button colors change on screen.
     */
    int color1, color2, frame_num, gradient_with, color_1, color_2, color_3, color_4, frame_bg,is_left;
    SharedPreferences.Editor preferencesEditor;
    SharedPreferences pref;
    /**
     * Loaded from "main_status"; when true, the toolbar is moved down by st_height.
     */
    boolean is_main_on = false;

    /**
     * Each click builds a new dialog and overwrites the field, so only the most recently built
     * dialog of each kind can be dismissed later.
     */
    Dialog d_frame, d_gradient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_gradient);
        // Keeps the display from sleeping while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = findViewById(R.id.relative_toolbar);
        img_back = findViewById(R.id.img_back);
        tv_title1 = findViewById(R.id.tv_title1);
        tv_title2 = findViewById(R.id.tv_title2);
        btn_apply = findViewById(R.id.btn_apply);
        btn_frame_bg = findViewById(R.id.btn_frame_bg);
        btn_frame1 = findViewById(R.id.btn_frame1);
        btn_color1 = findViewById(R.id.btn_color1);
        btn_color2 = findViewById(R.id.btn_color2);
        tv_frame = findViewById(R.id.tv_frame);
        tv_frame_bg = findViewById(R.id.tv_frame_bg);
        tv_toolbar = findViewById(R.id.tv_toolbar);
        tv_select_gr = findViewById(R.id.tv_select_gr);
        tv_left = findViewById(R.id.tv_left);
        tv_top = findViewById(R.id.tv_top);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_frame.setTypeface(type);
        tv_frame_bg.setTypeface(type);
        tv_toolbar.setTypeface(type);
        tv_title2.setTypeface(type);
        tv_left.setTypeface(type);
        tv_top.setTypeface(type);
        tv_select_gr.setTypeface(type);
        tv_title1.setTypeface(type);

        btn_apply2 = findViewById(R.id.btn_apply2);
        btn_gradient = findViewById(R.id.btn_gradient);
        btn_color_1 = findViewById(R.id.btn_color_1);
        btn_color_2 = findViewById(R.id.btn_color_2);
        btn_color_3 = findViewById(R.id.btn_color_3);
        btn_color_4 = findViewById(R.id.btn_color_4);
        layout_position = findViewById(R.id.layout_position);
        layout_left = findViewById(R.id.layout_left);
        layout_top = findViewById(R.id.layout_top);
        layout_frame = findViewById(R.id.layout_frame);
        layout_bg = findViewById(R.id.layout_bg);
        relative_four = findViewById(R.id.relative_four_color);
        relative_two = findViewById(R.id.relative_two);
        img_left = findViewById(R.id.img_left);
        img_top = findViewById(R.id.img_top);

        // Sizes are scaled from a 1080x1920 reference layout
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_apply.getLayoutParams();
        // Multiplying before dividing keeps integer precision. On a 720x1280 display, 720*271/1080
        // = 180 and 1280*91/1920 = 60 (the remainders are dropped). Dividing first would give
        // 271/1080 = 0.
        lp.width = screenwidth * 271 / 1080;
        lp.height = screenheight * 91 / 1920;
        lp.gravity = Gravity.CENTER;
        btn_apply.setLayoutParams(lp);
        // Both apply buttons receive the same LayoutParams instance, so a later change to its
        // fields affects both.
        btn_apply2.setLayoutParams(lp);

        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        lp1.width = screenwidth * 90 / 1080;
        lp1.height = screenheight * 90 / 1920;
        lp1.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp1);

        // The cast must match the view's parent layout type. btn_gradient sits in a
        // RelativeLayout, so it is centred with a rule rather than a gravity.
        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) btn_gradient.getLayoutParams();
        lp2.width = screenwidth * 581 / 1080;
        lp2.height = screenheight * 92 / 1920;
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
        btn_gradient.setLayoutParams(lp2);


        LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) img_left.getLayoutParams();
        lp4.width = screenwidth * 69 / 1080;
        lp4.height = screenheight * 69 / 1920;
        lp4.gravity = Gravity.CENTER;
        img_left.setLayoutParams(lp4);
        // The two radio icons share one LayoutParams object, 69 reference pixels square.
        img_top.setLayoutParams(lp4);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) btn_color_1.getLayoutParams();
        lp5.width = screenwidth * 351 / 1080;
        lp5.height = screenheight * 91 / 1920;
        lp5.gravity = Gravity.CENTER;
        btn_color_1.setLayoutParams(lp5);
        btn_color_2.setLayoutParams(lp5);
        btn_color_3.setLayoutParams(lp5);
        // All eight color and frame buttons share lp5, which is 351x91 in reference pixels.
        btn_color_4.setLayoutParams(lp5);
        btn_color1.setLayoutParams(lp5);
        btn_color2.setLayoutParams(lp5);
        btn_frame_bg.setLayoutParams(lp5);
        btn_frame1.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp6 = (LinearLayout.LayoutParams) layout_left.getLayoutParams();
        lp6.width = screenwidth * 700 / 1080;
        lp6.height = screenheight * 100 / 1920;
        lp6.gravity = Gravity.CENTER;
        layout_left.setLayoutParams(lp6);
        // The left and top rows share one size so the two radio rows line up.
        layout_top.setLayoutParams(lp6);

        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) layout_position.getLayoutParams();
        rl1.width = screenwidth * 1000 / 1080;
        rl1.height = screenheight * 300 / 1920;
        // Keeps the position panel below the frame row whatever the XML specified, because the
        // rule is re-added to the existing params.
        rl1.addRule(RelativeLayout.BELOW,R.id.layout_frame);
        // Vertical margins also scale from the reference height; on a 1920-pixel-high display they
        // are exactly 70 pixels each.
        rl1.setMargins(0, screenheight * 70 / 1920, 0, screenheight * 70 / 1920);
        layout_position.setLayoutParams(rl1);

        RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) layout_bg.getLayoutParams();
        rl2.width = screenwidth * 900 / 1080;
        rl2.height = screenheight * 100 / 1920;
        rl2.setMargins(0, screenheight * 100 / 1920, 0, screenheight * 70 / 1920);
        layout_bg.setLayoutParams(rl2);

        RelativeLayout.LayoutParams rl4 = (RelativeLayout.LayoutParams) layout_frame.getLayoutParams();
        rl4.width = screenwidth * 900 / 1080;
        rl4.height = screenheight * 100 / 1920;
        layout_frame.setLayoutParams(rl4);

        RelativeLayout.LayoutParams rl5 = (RelativeLayout.LayoutParams) relative_two.getLayoutParams();
        rl5.width = screenwidth * 900 / 1080;
        rl5.height = screenheight * 400 / 1920;
        rl5.setMargins(0, screenheight * 20 / 1920, 0, 0);
        relative_two.setLayoutParams(rl5);

        RelativeLayout.LayoutParams rl6 = (RelativeLayout.LayoutParams) relative_four.getLayoutParams();
        rl6.width = screenwidth * 900 / 1080;
        rl6.height = screenheight * 430 / 1920;
        relative_four.setLayoutParams(rl6);

        RelativeLayout.LayoutParams rl9 = (RelativeLayout.LayoutParams) tv_title2.getLayoutParams();
        rl9.width = screenwidth * 900 / 1080;
        rl9.height = screenheight * 100 / 1920;
        tv_title2.setLayoutParams(rl9);

        RelativeLayout.LayoutParams rl10 = (RelativeLayout.LayoutParams) tv_title1.getLayoutParams();
        rl10.width = screenwidth * 900 / 1080;
        rl10.height = screenheight * 100 / 1920;
        tv_title1.setLayoutParams(rl10);

        // Every setting on this screen is read from and written to this one private preferences
        // file. The editor is created once and reused by all listeners.
        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        preferencesEditor = pref.edit();
        is_main_on = pref.getBoolean("main_status", false);
        // If no height has been saved, the fallback comes from Niyati_Utill.getStausBarHeight for
        // this context.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(this));
        // With main_status on, the toolbar gets a top margin equal to st_height. The else branch
        // only resets width and height, so the toolbar keeps any margins already set in the layout
        // XML.
        if (is_main_on) {
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp3.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp3.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(lp3);

        } else {
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp3.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(lp3);
        }
        // Writes 2 under "Func" each time this screen is created.
        preferencesEditor.putInt("Func", 2);
        // commit() writes synchronously and returns whether it succeeded. The apply() that follows
        // schedules an asynchronous write of the same in-memory state, so the value is persisted
        // either way.
        preferencesEditor.commit();
        preferencesEditor.apply();


        // Defaults apply when a key is absent: red and yellow for the two-color gradient; red,
        // yellow, green and blue for the four-color gradient; transparent for the frame
        // background; frame index 0; gradient mode 2; position 0.
        color1 = pref.getInt("color1", Color.RED);
        color2 = pref.getInt("color2", Color.YELLOW);
        frame_num = pref.getInt("frameNum", 0);
        color_1 = pref.getInt("color_1", Color.RED);
        color_2 = pref.getInt("color_2", Color.YELLOW);
        color_3 = pref.getInt("color_3", Color.GREEN);
        color_4 = pref.getInt("color_4", Color.BLUE);
        frame_bg = pref.getInt("frame_bg", Color.TRANSPARENT);
        gradient_with = pref.getInt("gradient_with", 2);
        is_left = pref.getInt("is_left", 0);
        // Value 0 selects the left radio icon; any other value, not only 1, shows top as selected.
        if (is_left == 0) {
            img_left.setImageResource(R.drawable.radio_on);
            img_top.setImageResource(R.drawable.radio_off);
        } else {
            img_left.setImageResource(R.drawable.radio_off);
            img_top.setImageResource(R.drawable.radio_on);
        }

        btn_frame_bg.setBackgroundColor(frame_bg);
        btn_color1.setBackgroundColor(color1);
        btn_color2.setBackgroundColor(color2);
        // Shows the saved frame; this is where an out-of-range "frameNum" would fail when the
        // screen opens.
        btn_frame1.setBackgroundResource(frame_arr[frame_num]);
        btn_color_1.setBackgroundColor(color_1);
        btn_color_2.setBackgroundColor(color_2);
        btn_color_3.setBackgroundColor(color_3);
        btn_color_4.setBackgroundColor(color_4);

        // Every picker opens at red, not at the stored color. The pick is saved, logged and
        // painted onto the button in the onColorPicked callback; nothing is written unless that
        // callback fires.
        btn_color1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                // Saved under "color1"; the local field color1 keeps its startup
                                // value.
                                preferencesEditor.putInt("color1", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color1.setBackgroundColor(color);
                            }
                        });
            }
        });

        btn_color2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                // Second color of the two-color gradient, saved under "color2".
                                preferencesEditor.putInt("color2", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color2.setBackgroundColor(color);
                            }
                        });
            }
        });

        btn_frame1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new titleless dialog is built on each click. Its transparent decor background
                // lets only the content of relative_frame show.
                d_frame = new Dialog(Niyati_Gradient_Activity.this);
                d_frame.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_frame.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_frame.setContentView(R.layout.niyati_dialog_frame);
                RecyclerView rcv_frame = d_frame.findViewById(R.id.rcv_frame);
                RelativeLayout relative_frame = d_frame.findViewById(R.id.relative_frame);

                // The dialog content is sized to 874x1054 reference pixels before the list is
                // attached.
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
                lp2.width = screenwidth * 874 / 1080;
                lp2.height = screenheight * 1054 / 1920;
                relative_frame.setLayoutParams(lp2);

                // The frame list gets the same frame_arr used by setFrame, so an index from this
                // list maps to the same drawable there.
                rcv_frame.setAdapter(new Niyati_Gradient_Frame_Adapter(Niyati_Gradient_Activity.this, frame_arr));
                rcv_frame.setLayoutManager(new LinearLayoutManager(Niyati_Gradient_Activity.this));
                d_frame.show();
            }
        });

        btn_frame_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                // The frame background color is not logged, unlike the other
                                // pickers.
                                preferencesEditor.putInt("frame_bg", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                btn_frame_bg.setBackgroundColor(color);
                            }
                        });

            }
        });

        // Mode 2 is stored before the service starts, so the service sees the new mode when it
        // reads the preferences.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferencesEditor.putInt("gradient_with", 2);
                preferencesEditor.commit();
                preferencesEditor.apply();

                Intent edgelighting = new Intent(Niyati_Gradient_Activity.this, Niyati_StatusBar_Service.class);
                // From Android 8.0 (API 26) on, startForegroundService is used to start the
                // service, and the service must then call startForeground within the system time
                // limit. Older versions use startService.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(edgelighting);
                }else {
                    startService(edgelighting);
                }



            }
        });

        btn_apply2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the first apply button, except that it stores mode 4.
                preferencesEditor.putInt("gradient_with", 4);
                preferencesEditor.commit();
                preferencesEditor.apply();
                Intent edgelighting = new Intent(Niyati_Gradient_Activity.this, Niyati_StatusBar_Service.class);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(edgelighting);
                }else {
                    startService(edgelighting);
                }



            }
        });

        btn_color_1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                // The four-color pickers repeat the two-color flow with keys
                                // "color_1" to "color_4".
                                preferencesEditor.putInt("color_1", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color_1.setBackgroundColor(color);
                            }
                        });

            }
        });
        btn_color_2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                preferencesEditor.putInt("color_2", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color_2.setBackgroundColor(color);
                            }
                        });

            }
        });
        btn_color_3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                preferencesEditor.putInt("color_3", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color_3.setBackgroundColor(color);
                            }
                        });
            }
        });
        btn_color_4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Gradient_Activity.this)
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
                                preferencesEditor.putInt("color_4", color);
                                preferencesEditor.commit();
                                preferencesEditor.apply();
                                Log.e("color", "" + color);
                                btn_color_4.setBackgroundColor(color);
                            }
                        });

            }
        });

        layout_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 means left; the icons are swapped directly rather than re-read from
                // the preferences.
                preferencesEditor.putInt("is_left", 0);
                preferencesEditor.commit();
                preferencesEditor.apply();
                img_left.setImageResource(R.drawable.radio_on);
                img_top.setImageResource(R.drawable.radio_off);
            }
        });

        layout_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 1 means top, matching the startup check, which treats any nonzero value
                // as top.
                preferencesEditor.putInt("is_left", 1);
                preferencesEditor.commit();
                preferencesEditor.apply();
                img_left.setImageResource(R.drawable.radio_off);
                img_top.setImageResource(R.drawable.radio_on);
            }
        });

        btn_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the frame dialog layout and its rcv_frame list, but with the preset
                // gradient adapter and a 900x1000 reference size.
                d_gradient = new Dialog(Niyati_Gradient_Activity.this);
                d_gradient.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d_gradient.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_gradient.setContentView(R.layout.niyati_dialog_frame);
                RecyclerView rcv_frame = d_gradient.findViewById(R.id.rcv_frame);
                RelativeLayout relative_frame = d_gradient.findViewById(R.id.relative_frame);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
                lp2.width = screenwidth * 900 / 1080;
                lp2.height = screenheight * 1000 / 1920;
                relative_frame.setLayoutParams(lp2);

                // The adapter is given this activity and default_grad; setGradient is the method
                // here that dismisses this dialog and records a preset.
                rcv_frame.setAdapter(new Niyati_Default_Gradient_Adapter(Niyati_Gradient_Activity.this, default_grad));
                rcv_frame.setLayoutManager(new LinearLayoutManager(Niyati_Gradient_Activity.this));
                d_gradient.show();
            }
        });



        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the frame dialog is dismissed here; onDestroy, which runs after finish,
                // also dismisses the gradient dialog.
                if (d_frame != null)
                {
                    d_frame.dismiss();
                }
                // Opens the selection screen and finishes this one, so this activity is not left
                // on the back stack.
                startActivity(new Intent(Niyati_Gradient_Activity.this, Niyati_Selection_Activity.class));
                finish();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the same explicit navigation to the selection
        // screen as the back icon.
        super.onBackPressed();
        if (d_frame != null)
        {
            d_frame.dismiss();
        }
        startActivity(new Intent(Niyati_Gradient_Activity.this, Niyati_Selection_Activity.class));
        finish();
    }


    @Override
    public void onDestroy() {
        // A dialog still showing when its activity is destroyed leaks its window, so both dialog
        // fields are dismissed here if they were ever created.
        super.onDestroy();
        if (d_frame != null)
        {
            d_frame.dismiss();
        }
        if (d_gradient != null)
        {
            d_gradient.dismiss();
        }
    }

    /**
     * Dismisses the frame dialog, saves the index and redraws the preview. For example,
     * setFrame(3) stores 3 under "frameNum" and shows frame_arr[3], which is R.drawable.frame_3.
     * The argument must be 0 to 9.
     */
    public void setFrame(int frame_num) {
        if (d_frame != null)
        {
            d_frame.dismiss();
        }
        preferencesEditor.putInt("frameNum", frame_num);
        preferencesEditor.commit();
        preferencesEditor.apply();
        btn_frame1.setBackgroundResource(frame_arr[frame_num]);

    }

    /**
     * Dismisses the gradient dialog, saves gradient_id under "default_gradient", sets the mode to
     * 0 and starts the service. Mode 0 tells this path apart from modes 2 and 4, which the apply
     * buttons write.
     */
    public void setGradient(int gradient_id) {
        if (d_gradient != null)
        {
            d_gradient.dismiss();
        }
        preferencesEditor.putInt("default_gradient", gradient_id);
        preferencesEditor.commit();
        preferencesEditor.apply();

        // The mode is written after the gradient id, and both are committed before the service
        // starts, so the service reads the id and the mode together.
        preferencesEditor.putInt("gradient_with", 0);
        preferencesEditor.commit();
        preferencesEditor.apply();

        // Starting a service that is already running does not create a second instance; Android
        // delivers another start command to the existing one.
        Intent edgelighting = new Intent(Niyati_Gradient_Activity.this, Niyati_StatusBar_Service.class);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(edgelighting);
        }else {
            startService(edgelighting);
        }

    }
}
