/*
 * Controls the status-bar overlay and leads to its style screens. Two image switches flip the
 * "main_status" and "notch" flags in "Staus_Bar_Edge", and four rows open the style screens. Each
 * switch flips its boolean field, redraws its on/off image and commits the new value at once. The
 * overlay switch also starts or stops Niyati_StatusBar_Service to match the new value. The flags
 * are read once in onCreate, and after that only the click handlers keep the fields and the stored
 * values in step. Every row, and back, starts another activity and finishes this one.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Status-bar hub: switches for the overlay ("main_status") and the notch images ("notch"), and
 * entries to the four style screens. Back leads to Niyati_MainActivity.
 */
public class Niyati_Selection_Activity extends AppCompatActivity {

    /**
     * btn_status and btn_notch are images that act as switches, showing the on or off drawable.
     */
    ImageView img_back, btn_status, btn_notch, img_next1, img_next2, img_next3, img_next4;
    TextView tv_toolbar, tv_status, tv_notch, tv_original, tv_image, tv_gradient, tv_picture;
    LinearLayout layout_original, layout_image, layout_gradient, layout_picture;
    /**
     * Moved below the overlay when "main_status" is on.
     */
    RelativeLayout relative_toolbar;
    DisplayMetrics metrics;
    int screenheight, screenwidth, st_height;
    SharedPreferences pref;
    /**
     * One editor shared by both switches.
     */
    SharedPreferences.Editor statusPrefEditor;
    /**
     * Copies of the stored flags. They start false until onCreate reads the preferences.
     */
    boolean is_main_on = false, is_notch = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_selection);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        btn_status = (ImageView) findViewById(R.id.btn_status);
        btn_notch = (ImageView) findViewById(R.id.btn_notch);
        img_next1 = (ImageView) findViewById(R.id.img_next1);
        img_next2 = (ImageView) findViewById(R.id.img_next2);
        img_next3 = (ImageView) findViewById(R.id.img_next3);
        img_next4 = (ImageView) findViewById(R.id.img_next4);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_notch = (TextView) findViewById(R.id.tv_notch);
        tv_original = (TextView) findViewById(R.id.tv_original);
        tv_image = (TextView) findViewById(R.id.tv_image);
        tv_gradient = (TextView) findViewById(R.id.tv_gradient);
        tv_picture = (TextView) findViewById(R.id.tv_picture);
        layout_original = (LinearLayout) findViewById(R.id.layout_original);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);
        layout_gradient = (LinearLayout) findViewById(R.id.layout_gradient);
        layout_picture = (LinearLayout) findViewById(R.id.layout_picture);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);
        tv_status.setTypeface(typeface);
        tv_notch.setTypeface(typeface);
        tv_original.setTypeface(typeface);
        tv_image.setTypeface(typeface);
        tv_gradient.setTypeface(typeface);
        tv_picture.setTypeface(typeface);

        // Sizes are scaled from a 1080x1920 design, as in Niyati_Edge_Main.
        LinearLayout.LayoutParams params_Next = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // On a 720x1280 screen the arrows are 60 by 60 pixels; smaller results round down.
        params_Next.width = screenwidth * 90 / 1080;
        params_Next.height = screenheight * 90 / 1920;
        params_Next.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_Next);
        // One params object serves all five arrows, so they always share a size.
        img_next1.setLayoutParams(params_Next);
        img_next2.setLayoutParams(params_Next);
        img_next3.setLayoutParams(params_Next);
        img_next4.setLayoutParams(params_Next);

        LinearLayout.LayoutParams params_switch = (LinearLayout.LayoutParams) btn_status.getLayoutParams();
        // On a 720x1280 screen this gives 720*154/1080 = 102 by 1280*63/1920 = 42 pixels for both
        // switches.
        params_switch.width = screenwidth * 154 / 1080;
        params_switch.height = screenheight * 63 / 1920;
        params_switch.gravity = Gravity.CENTER;
        btn_status.setLayoutParams(params_switch);
        btn_notch.setLayoutParams(params_switch);

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        statusPrefEditor = pref.edit();
        is_main_on = pref.getBoolean("main_status", false);
        is_notch = pref.getBoolean("notch", false);
        // A stored "status_height" wins; the measured height is only the fallback.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(this));
        // With the status-bar overlay on, the toolbar is pushed down below it.
        if (is_main_on) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The toolbar's top margin equals the status-bar height.
            params.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params);
        }

        // Each switch image is drawn from the stored flag before any tap.
        btn_status.setImageResource(is_main_on ? R.drawable.on : R.drawable.off);
        btn_notch.setImageResource(is_notch ? R.drawable.on : R.drawable.off);

        btn_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field flips first; the image, the stored flag and the service call below all
                // follow its new value.
                is_main_on = !is_main_on;
                btn_status.setImageResource(is_main_on ? R.drawable.on : R.drawable.off);
                // Written before the service starts, since the service shows nothing without it.
                statusPrefEditor.putBoolean("main_status", is_main_on);
                statusPrefEditor.commit();

                // One intent serves both paths. stopService with it stops the service if it runs
                // and otherwise does nothing.
                Intent intent = new Intent(Niyati_Selection_Activity.this, Niyati_StatusBar_Service.class);
                if (!is_main_on) {
                    stopService(intent);
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // From Android 8.0 the service must call startForeground shortly after this
                    // start.
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            }
        });

        btn_notch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the stored flag and the image change; no service is started or stopped for
                // the notch.
                is_notch = !is_notch;
                btn_notch.setImageResource(is_notch ? R.drawable.on : R.drawable.off);
                statusPrefEditor.putBoolean("notch", is_notch);
                statusPrefEditor.commit();
            }
        });

        layout_original.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row opens one style screen, and that screen's back leads here again.
                startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_Original_Activity.class));
                finish();
            }
        });

        layout_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image style screen.
                startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_Deafult_Image_Activity.class));
                finish();
            }
        });

        layout_gradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The gradient style screen.
                startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_Gradient_Activity.class));
                finish();
            }
        });

        layout_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picture style screen.
                startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_Picture_Actiivty.class));
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow does what the system back does below.
                startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; Niyati_MainActivity is then started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(Niyati_Selection_Activity.this, Niyati_MainActivity.class));
        finish();
    }
}
