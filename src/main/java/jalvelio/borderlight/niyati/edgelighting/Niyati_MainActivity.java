/*
 * Serves as the home screen. It sizes the toolbar arrows from the screen and moves the toolbar
 * below the status-bar overlay when "main_status" is on. It starts copying the bundled videos in
 * the background and wires four rows to their screens. Every navigation starts the target and
 * calls finish(), so this screen does not remain beneath the one it opens. It is built afresh
 * whenever a later screen navigates back here.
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
 * Home screen and launcher. Each entry opens its screen and finishes this one; back leads to
 * Niyati_Rate_Screen.
 */
public class Niyati_MainActivity extends AppCompatActivity {

    /**
     * img_back and the four row arrows, all given one size in onCreate.
     */
    ImageView img_back, img_next1, img_next2, img_next3, img_next4;
    TextView tv_toolbar, tv_edge, tv_video, tv_status, tv_privacy;
    LinearLayout layout_edge, layout_video, layout_status, layout_privacy;
    RelativeLayout relative_toolbar;
    /**
     * Read once in onCreate to scale the sizes below.
     */
    DisplayMetrics metrics;
    int screenheight, screenwidth, st_height;
    /**
     * Only read here, from "Staus_Bar_Edge"; this screen writes nothing.
     */
    SharedPreferences pref;
    /**
     * Copy of the stored "main_status" flag, used only to place the toolbar.
     */
    boolean is_main_on = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_main);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_next1 = (ImageView) findViewById(R.id.img_next1);
        img_next2 = (ImageView) findViewById(R.id.img_next2);
        img_next3 = (ImageView) findViewById(R.id.img_next3);
        img_next4 = (ImageView) findViewById(R.id.img_next4);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_edge = (TextView) findViewById(R.id.tv_edge);
        tv_video = (TextView) findViewById(R.id.tv_video);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_privacy = (TextView) findViewById(R.id.tv_privacy);
        layout_edge = (LinearLayout) findViewById(R.id.layout_edge);
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        layout_status = (LinearLayout) findViewById(R.id.layout_status);
        layout_privacy = (LinearLayout) findViewById(R.id.layout_privacy);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);
        tv_edge.setTypeface(typeface);
        tv_video.setTypeface(typeface);
        tv_status.setTypeface(typeface);
        tv_privacy.setTypeface(typeface);

        // Sizes are scaled from a 1080x1920 design; one params object serves the back and the
        // four next arrows.
        LinearLayout.LayoutParams params_Next = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // On a 1440x2560 screen this gives 1440*90/1080 = 120 by 2560*90/1920 = 120 pixels.
        // Smaller results round down.
        params_Next.width = screenwidth * 90 / 1080;
        params_Next.height = screenheight * 90 / 1920;
        params_Next.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_Next);
        // All five arrows receive the same object, so a later change to params_Next would resize
        // every one of them.
        img_next1.setLayoutParams(params_Next);
        img_next2.setLayoutParams(params_Next);
        img_next3.setLayoutParams(params_Next);
        img_next4.setLayoutParams(params_Next);

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        is_main_on = pref.getBoolean("main_status", false);
        // A stored "status_height" wins; the measured height is used only when that key was never
        // written.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(this));
        // With the status-bar overlay on, the toolbar is pushed down below it.
        if (is_main_on) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Only the top margin matters here: it equals the status-bar height, so the toolbar
            // starts just below the overlay.
            params.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params);
        }

        // Copies the raw videos into the default video folder that Niyati_Default_Video_Wallpaper
        // lists; files already there are kept.
        new Niyati_Copy_Video(this).execute();

        layout_edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving finishes this screen, which is why returning later runs onCreate, and
                // with it the video copy, again.
                startActivity(new Intent(Niyati_MainActivity.this, Niyati_Edge_Main.class));
                finish();
            }
        });

        layout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the video wallpaper list, which shows the videos the copy task places in
                // the default folder.
                startActivity(new Intent(Niyati_MainActivity.this, Niyati_Default_Video_Wallpaper.class));
                finish();
            }
        });

        layout_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status-bar hub, whose own back leads here again.
                startActivity(new Intent(Niyati_MainActivity.this, Niyati_Selection_Activity.class));
                finish();
            }
        });

        layout_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern: start the screen, then finish this one.
                startActivity(new Intent(Niyati_MainActivity.this, Niyati_Privacy.class));
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow does what the system back does below.
                startActivity(new Intent(Niyati_MainActivity.this, Niyati_Rate_Screen.class));
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity; Niyati_Rate_Screen is then started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(Niyati_MainActivity.this, Niyati_Rate_Screen.class));
        finish();
    }
}
