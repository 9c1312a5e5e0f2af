/*
 * Presents a rating prompt whose panels, buttons and five star images are sized as fixed fractions
 * of the screen's pixel width and height. onCreate first moves the toolbar below the status bar
 * when the stored "main_status" flag is on, then resizes the views and wires two buttons: one
 * opens the store page for this package and waits for a result, the other moves on to
 * Niyati_Exit_Screen. Returning from the store with request code 1 leads to Niyati_MainActivity,
 * while back behaves like the later button.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Niyati_Rate_Screen extends AppCompatActivity {

    RelativeLayout relative_all, relative_top, relative_top1, relative_bottom, relative_toolbar,
            relative_center, relative_star;

    ImageView img_later, img_now, img_1, img_2, img_3, img_4, img_5;

    TextView tv_rate;

    DisplayMetrics metrics;
    int screenheight, screenwidth;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    boolean is_main_on = false;
    int st_height=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_rate);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen size is read once here, in pixels; every size set below derives from these two
        // values.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = findViewById(R.id.relative_toolbar);

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        editor = pref.edit();
        is_main_on = pref.getBoolean("main_status", false);
        // The helper supplying the default runs even when a height is already stored.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Rate_Screen.this));

        // True shifts the toolbar down by st_height pixels; false leaves the layout's own margins.
        if (is_main_on) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(params);
        }

        relative_all = findViewById(R.id.relative_all);
        relative_top = findViewById(R.id.relative_top);
        relative_top1 = findViewById(R.id.relative_top1);
        relative_bottom = findViewById(R.id.relative_bottom);
        relative_center = findViewById(R.id.relative_center);
        relative_star = findViewById(R.id.relative_star);


        tv_rate = findViewById(R.id.tv_rate);

        img_later = findViewById(R.id.img_later);
        img_now = findViewById(R.id.img_now);
        img_1 = findViewById(R.id.img_1);
        img_2 = findViewById(R.id.img_2);
        img_3 = findViewById(R.id.img_3);
        img_4 = findViewById(R.id.img_4);
        img_5 = findViewById(R.id.img_5);

        Typeface tf_1;
        tf_1 = Typeface.createFromAsset(this.getAssets(), "fonts/font.otf");
        tv_rate.setTypeface(tf_1);

        // Multiplication happens before integer division, so results truncate: on a 720x1280
        // screen this panel becomes 720*851/1080 = 567 by 1280*1000/1920 = 666 pixels. The cast
        // assumes the parent is a RelativeLayout and throws ClassCastException otherwise.
        RelativeLayout.LayoutParams rl_all = (RelativeLayout.LayoutParams) relative_all.getLayoutParams();
        rl_all.width = screenwidth * 851 / 1080;
        rl_all.height = screenheight * 1000 / 1920;
        relative_all.setLayoutParams(rl_all);

        RelativeLayout.LayoutParams rl_top = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        rl_top.width = screenwidth * 851 / 1080;
        rl_top.height = screenheight * 120 / 1920;
        relative_top.setLayoutParams(rl_top);

        RelativeLayout.LayoutParams rl_top1 = (RelativeLayout.LayoutParams) relative_top1.getLayoutParams();
        rl_top1.width = screenwidth * 784 / 1080;
        rl_top1.height = screenheight * 400 / 1920;
        relative_top1.setLayoutParams(rl_top1);

        RelativeLayout.LayoutParams rl_bottom = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        rl_bottom.width = screenwidth * 750 / 1080;
        rl_bottom.height = screenheight * 200 / 1920;
        // addRule changes the params taken from the view, so centering is added on top of any
        // rules the layout already set.
        rl_bottom.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(rl_bottom);

        RelativeLayout.LayoutParams rl_star = (RelativeLayout.LayoutParams) relative_star.getLayoutParams();
        rl_star.width = screenwidth * 500 / 1080;
        rl_star.height = screenheight * 180 / 1920;
        rl_star.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_star.setLayoutParams(rl_star);

        RelativeLayout.LayoutParams rl_center = (RelativeLayout.LayoutParams) relative_center.getLayoutParams();
        rl_center.width = screenwidth * 874 / 1080;
        rl_center.height = screenheight * 870 / 1920;
        relative_center.setLayoutParams(rl_center);

        // These casts need LinearLayout parents. img_now and img_later receive the same params
        // object, so a later change to one button's size affects the other.
        LinearLayout.LayoutParams ll_now_1 = (LinearLayout.LayoutParams) img_now.getLayoutParams();
        ll_now_1.width = screenwidth * 230 / 1080;
        ll_now_1.height = screenheight * 95 / 1920;
        ll_now_1.gravity = Gravity.CENTER;
        img_now.setLayoutParams(ll_now_1);
        img_later.setLayoutParams(ll_now_1);

        // All five stars share one params instance; on a 720x1280 screen each is 720*82/1080 = 54
        // by 1280*82/1920 = 54 pixels.
        LinearLayout.LayoutParams ll_1 = (LinearLayout.LayoutParams) img_1.getLayoutParams();
        ll_1.width = screenwidth * 82 / 1080;
        ll_1.height = screenheight * 82 / 1920;
        ll_1.gravity = Gravity.CENTER;
        img_1.setLayoutParams(ll_1);
        img_2.setLayoutParams(ll_1);
        img_3.setLayoutParams(ll_1);
        img_4.setLayoutParams(ll_1);
        img_5.setLayoutParams(ll_1);

        img_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The store URL is the rate_app_link string with the package name appended, so
                    // the string must end exactly where the package id belongs.
                    String linktxt = getResources().getString(R.string.rate_app_link);
                    String packgename = getPackageName();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linktxt + packgename));
                    // Request code 1 is what onActivityResult checks to route to the main screen
                    // after the store app returns.
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.google_play_app), 100).show();
                }
            }
        });

        img_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Niyati_Rate_Screen.this, Niyati_Exit_Screen.class);
                startActivity(intent);
                // finish removes this screen so back from the exit screen does not return here.
                finish();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not examined, so leaving the store without rating also leads to the main
        // screen.
        if (requestCode == 1) {
            Intent intent = new Intent(Niyati_Rate_Screen.this, Niyati_MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the explicit start then routes to Niyati_Exit_Screen,
        // matching the later button.
        super.onBackPressed();
        Intent intent = new Intent(Niyati_Rate_Screen.this, Niyati_Exit_Screen.class);
        startActivity(intent);
        finish();
    }
}
