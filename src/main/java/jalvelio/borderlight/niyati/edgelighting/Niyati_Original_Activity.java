/*
 * Edits the solid status-bar style. On open it stores "Func" as 0, then paints the stored colour,
 * frame and frame background onto three buttons. The two colour buttons open
 * Niyati_ColorPickerPopup and save the pick on Choose. The frame button opens a dialog listing
 * frame_arr through Niyati_Solid_Frame_Adapter, which reports the chosen row back through
 * setSolid_Frame. Every change is committed at once to "Staus_Bar_Edge" with the single editor
 * made in onCreate. The apply image starts Niyati_StatusBar_Service. d_frame is the state shared
 * by the frame button, setSolid_Frame and onDestroy.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Solid_Frame_Adapter;

/**
 * The solid style of the status bar ("Func" 0): its colour, a frame and the frame's background.
 * Apply starts Niyati_StatusBar_Service; back leads to Niyati_Selection_Activity.
 */
public class Niyati_Original_Activity extends AppCompatActivity {

    RelativeLayout relative_toolbar;
    ImageView img_back;
    TextView tv_toolbar, tv_color, tv_frame, tv_frame_bg;
    Button btn_color, btn_frame, btn_frame_bg;
    /**
     * An ImageView used as the apply button and sized from its own design values.
     */
    ImageView btn_apply;

    // The same frames as Niyati_Gradient_Activity; the service indexes its own copy by "frameNum".
    int[] frame_arr = { R.drawable.frame1,R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4, R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9};

    int screenwidth, screenheight, st_height;
    DisplayMetrics metrics;
    SharedPreferences pref;
    /**
     * One editor for every write this screen makes.
     */
    SharedPreferences.Editor preferencesEditor;
    boolean is_main_on = false;
    /**
     * The frame dialog most recently built. A new one is made on each tap, and setSolid_Frame and
     * onDestroy dismiss whichever is held here.
     */
    Dialog d_frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_original);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_color = (TextView) findViewById(R.id.tv_color);
        tv_frame = (TextView) findViewById(R.id.tv_frame);
        tv_frame_bg = (TextView) findViewById(R.id.tv_frame_bg);
        btn_color = (Button) findViewById(R.id.btn_color);
        btn_frame = (Button) findViewById(R.id.btn_frame);
        btn_frame_bg = (Button) findViewById(R.id.btn_frame_bg);
        btn_apply = (ImageView) findViewById(R.id.btn_apply);

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(type);
        tv_color.setTypeface(type);
        tv_frame.setTypeface(type);
        tv_frame_bg.setTypeface(type);

        // Sizes are scaled from a 1080x1920 design.
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // On a 720x1280 screen the back arrow is 60 by 60 pixels.
        lp1.width = screenwidth * 90 / 1080;
        lp1.height = screenheight * 90 / 1920;
        lp1.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp5 = (LinearLayout.LayoutParams) btn_color.getLayoutParams();
        // On a 720x1280 screen this gives 720*900/1080 = 600 by 1280*100/1920 = 66 pixels, shared
        // by the three buttons through one params object.
        lp5.width = screenwidth * 900 / 1080;
        lp5.height = screenheight * 100 / 1920;
        lp5.gravity = Gravity.CENTER;
        btn_color.setLayoutParams(lp5);
        btn_frame.setLayoutParams(lp5);
        btn_frame_bg.setLayoutParams(lp5);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn_apply.getLayoutParams();
        // On a 720x1280 screen this gives 720*271/1080 = 180 by 1280*91/1920 = 60 pixels after
        // rounding down.
        lp.width = screenwidth * 271 / 1080;
        lp.height = screenheight * 91 / 1920;
        lp.gravity = Gravity.CENTER;
        btn_apply.setLayoutParams(lp);

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        preferencesEditor = pref.edit();
        is_main_on = pref.getBoolean("main_status", false);
        // A stored "status_height" wins; the measured height is only the fallback.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(this));
        // With the status-bar overlay on, the toolbar is pushed down below it.
        if (is_main_on) {
            RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp3.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp3.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The toolbar's top margin equals the status-bar height, so it starts just below the
            // overlay.
            lp3.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(lp3);
        }
        // "Func" 0 marks the solid style as the one in use, as the other style screens mark theirs.
        preferencesEditor.putInt("Func", 0);
        // The value is committed as soon as the screen opens, before the user changes anything, so
        // merely visiting selects the solid style.
        preferencesEditor.commit();

        // The same defaults as Niyati_StatusBar_Service reads.
        btn_color.setBackgroundColor(pref.getInt("solid_color", Color.BLACK));
        // The stored index goes straight into frame_arr; the default 0 gives the first frame.
        btn_frame.setBackgroundResource(frame_arr[pref.getInt("frameNum", 0)]);
        // With no stored background, the button shows transparent.
        btn_frame_bg.setBackgroundColor(pref.getInt("frame_bg", Color.TRANSPARENT));

        btn_color.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each picker starts from red, not from the stored colour, with brightness, alpha,
                // the swatch and the hex label all on.
                new Niyati_ColorPickerPopup.Builder(Niyati_Original_Activity.this)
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
                                // Runs only on Choose. Cancel leaves "solid_color" and the button
                                // as they were.
                                preferencesEditor.putInt("solid_color", color);
                                preferencesEditor.commit();
                                btn_color.setBackgroundColor(color);
                            }
                        });
            }
        });

        btn_frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh dialog replaces the reference on each tap.
                d_frame = new Dialog(Niyati_Original_Activity.this);
                d_frame.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The transparent decor leaves only the inflated layout to draw a background.
                d_frame.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
                d_frame.setContentView(R.layout.niyati_dialog_frame);
                RecyclerView rcv_frame = d_frame.findViewById(R.id.rcv_frame);
                RelativeLayout relative_frame = d_frame.findViewById(R.id.relative_frame);

                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relative_frame.getLayoutParams();
                // The dialog box is 874 by 1054 design pixels, scaled to the screen.
                lp2.width = screenwidth * 874 / 1080;
                lp2.height = screenheight * 1054 / 1920;
                relative_frame.setLayoutParams(lp2);

                // A tap in the list calls back setSolid_Frame with an index into frame_arr.
                rcv_frame.setAdapter(new Niyati_Solid_Frame_Adapter(Niyati_Original_Activity.this, frame_arr));
                rcv_frame.setLayoutManager(new LinearLayoutManager(Niyati_Original_Activity.this));
                d_frame.show();
            }
        });

        btn_frame_bg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new Niyati_ColorPickerPopup.Builder(Niyati_Original_Activity.this)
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
                                // Same flow as the colour button, but stored as "frame_bg".
                                preferencesEditor.putInt("frame_bg", color);
                                preferencesEditor.commit();
                                btn_frame_bg.setBackgroundColor(color);
                            }
                        });
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent edgelighting = new Intent(Niyati_Original_Activity.this, Niyati_StatusBar_Service.class);
                // From Android 8.0, startForegroundService obliges the service to call
                // startForeground shortly after it starts; older versions use a plain start.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    startForegroundService(edgelighting);
                } else {
                    startService(edgelighting);
                }
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow does what the system back does below.
                startActivity(new Intent(Niyati_Original_Activity.this, Niyati_Selection_Activity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; Niyati_Selection_Activity is then started
        // in its place.
        super.onBackPressed();
        startActivity(new Intent(Niyati_Original_Activity.this, Niyati_Selection_Activity.class));
        finish();
    }

    /**
     * Any dialog still open is dismissed when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity it is attached to.
        super.onDestroy();
        // The field is null when the frame button was never tapped.
        if (d_frame != null) {
            d_frame.dismiss();
        }
    }

    /**
     * Called by Niyati_Solid_Frame_Adapter with the row chosen in the frame dialog: closes the
     * dialog, stores it as "frameNum" and shows that frame.
     */
    public void setSolid_Frame(int frame_num) {
        if (d_frame != null) {
            // The dialog closes before the value is stored, so the tap both picks the frame and
            // ends the dialog.
            d_frame.dismiss();
        }
        // frame_num has to be a valid index into frame_arr. The same value is read back the next
        // time this screen opens.
        preferencesEditor.putInt("frameNum", frame_num);
        preferencesEditor.commit();
        // Uses the same index that was stored, so the button matches the saved setting.
        btn_frame.setBackgroundResource(frame_arr[frame_num]);
    }
}
