/*
 * Lets the user tune the wallpaper background with five seek bars, each restored from the
 * "Edge_Light" preferences and written back under its own key once a drag ends. onCreate first
 * sizes the arrow icons from the screen size. It then reads "Staus_Bar_Edge" to decide whether the
 * toolbar must clear the status-bar overlay, restores the sliders, and only then attaches the
 * listeners. One editor, created in onCreate, is shared by every listener. Each way out starts the
 * next screen and calls finish(), so this screen does not stay underneath the one it opens.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Background of the edge lighting wallpaper: an entry to Niyati_Default_BG_Activity and sliders
 * for blur, brightness and desaturation, in the "Edge_Light" keys that Niyati_My_WallService
 * reads. Back leads to Niyati_Edge_Main.
 */
public class Niyati_BG_Image_Settings extends AppCompatActivity {

    RelativeLayout relative_toolbar;
    ImageView img_back, img_next;
    LinearLayout layout_default_bg;
    /**
     * Labels only, styled with the shared typeface; they are never written to after onCreate.
     */
    TextView tv_toolbar, tv_default_bg, tv_blur, tv_op_ls, tv_op_hm, tv_dk_ls, tv_dk_hm;
    /**
     * Each bar pairs with the "Edge_Light" key of the same suffix: seek_blur with "blur",
     * seek_op_ls with "op_ls", and so on.
     */
    SeekBar seek_blur, seek_op_ls, seek_op_hm, seek_dk_ls, seek_dk_hm;
    DisplayMetrics metrics;
    /**
     * Screen size in pixels, read once in onCreate; st_height is the status-bar height in pixels,
     * used as the toolbar's top margin.
     */
    int screenheight, screenwidth, st_height;
    /**
     * pref holds the "Edge_Light" values the sliders write; pref_st holds the "Staus_Bar_Edge"
     * values, which this screen only reads.
     */
    SharedPreferences pref, pref_st;
    SharedPreferences.Editor edgeLightEditor;
    /**
     * Copy of the stored "main_status" flag; when it is true the toolbar is moved down.
     */
    boolean is_main_on = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_bg_settings);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_next = (ImageView) findViewById(R.id.img_next);
        layout_default_bg = (LinearLayout) findViewById(R.id.layout_default_bg);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_default_bg = (TextView) findViewById(R.id.tv_default_bg);
        tv_blur = (TextView) findViewById(R.id.tv_blur);
        tv_op_ls = (TextView) findViewById(R.id.tv_op_ls);
        tv_op_hm = (TextView) findViewById(R.id.tv_op_hm);
        tv_dk_ls = (TextView) findViewById(R.id.tv_dk_ls);
        tv_dk_hm = (TextView) findViewById(R.id.tv_dk_hm);
        seek_blur = (SeekBar) findViewById(R.id.seek_blur);
        seek_op_ls = (SeekBar) findViewById(R.id.seek_op_ls);
        seek_op_hm = (SeekBar) findViewById(R.id.seek_op_hm);
        seek_dk_ls = (SeekBar) findViewById(R.id.seek_dk_ls);
        seek_dk_hm = (SeekBar) findViewById(R.id.seek_dk_hm);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/font.otf");
        tv_toolbar.setTypeface(typeface);
        tv_default_bg.setTypeface(typeface);
        tv_blur.setTypeface(typeface);
        tv_op_ls.setTypeface(typeface);
        tv_op_hm.setTypeface(typeface);
        tv_dk_ls.setTypeface(typeface);
        tv_dk_hm.setTypeface(typeface);

        // Sizes are scaled from a 1080x1920 design.
        LinearLayout.LayoutParams params_Next = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Integer scaling rounds down. On a 720x1280 screen the arrows become 720*90/1080 = 60 by
        // 1280*90/1920 = 60 pixels.
        params_Next.width = screenwidth * 90 / 1080;
        params_Next.height = screenheight * 90 / 1920;
        params_Next.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params_Next);
        // img_next receives the same params object, so both arrows share one size, and a later
        // change to params_Next would affect both.
        img_next.setLayoutParams(params_Next);

        pref_st = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        is_main_on = pref_st.getBoolean("main_status", false);
        // A stored "status_height" wins; the value measured by Niyati_Utill.getStausBarHeight is
        // used only when that key was never written.
        st_height = pref_st.getInt("status_height", Niyati_Utill.getStausBarHeight(this));
        // With the status-bar overlay on, the toolbar is pushed down below it.
        if (is_main_on) {
            RelativeLayout.LayoutParams params_toolbar = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params_toolbar.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params_toolbar.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // Only the top margin carries information; width and height are set to match the
            // parent and wrap the content.
            params_toolbar.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params_toolbar);
        }

        pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
        // One editor serves this activity's whole life, and every slider listener writes through
        // it.
        edgeLightEditor = pref.edit();

        // Restored before the listeners are attached, with the defaults the wallpaper engine
        // starts from. Blur 0 leaves the background sharp; the engine's blur takes 1 to 25.
        seek_blur.setProgress(pref.getInt("blur", 0));
        // When nothing is stored, the op_ bars start at 50 and the dk_ bars at 0.
        seek_op_ls.setProgress(pref.getInt("op_ls", 50));
        seek_op_hm.setProgress(pref.getInt("op_hm", 50));
        seek_dk_ls.setProgress(pref.getInt("dk_ls", 0));
        seek_dk_hm.setProgress(pref.getInt("dk_hm", 0));

        // Restoring before attaching writes nothing back, and would not anyway: saving happens
        // only in onStopTrackingTouch, which setProgress does not trigger.
        seek_blur.setOnSeekBarChangeListener(saveOnRelease("blur"));
        seek_op_ls.setOnSeekBarChangeListener(saveOnRelease("op_ls"));
        seek_op_hm.setOnSeekBarChangeListener(saveOnRelease("op_hm"));
        seek_dk_ls.setOnSeekBarChangeListener(saveOnRelease("dk_ls"));
        seek_dk_hm.setOnSeekBarChangeListener(saveOnRelease("dk_hm"));

        layout_default_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() drops this screen, so pressing back in the chooser cannot land here.
                startActivity(new Intent(Niyati_BG_Image_Settings.this, Niyati_Default_BG_Activity.class));
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow does the same as the system back below.
                startActivity(new Intent(Niyati_BG_Image_Settings.this, Niyati_Edge_Main.class));
                finish();
            }
        });
    }

    /**
     * The value is saved under key only when the drag ends, as Niyati_Edge_Main saves its sliders.
     */
    private SeekBar.OnSeekBarChangeListener saveOnRelease(final String key) {
        // Each call builds a separate listener closed over its own key, so one factory serves all
        // five bars.
        return new SeekBar.OnSeekBarChangeListener() {
            // Nothing is saved while the thumb moves; intermediate positions are never stored.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // getProgress reads the position at release. A blur bar let go at 12 stores "blur"
                // = 12.
                edgeLightEditor.putInt(key, seekBar.getProgress());
                // commit writes synchronously, so the value is stored before this callback
                // returns.
                edgeLightEditor.commit();
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first and finishes this activity; Niyati_Edge_Main is then
        // started in its place.
        super.onBackPressed();
        startActivity(new Intent(Niyati_BG_Image_Settings.this, Niyati_Edge_Main.class));
        finish();
    }
}
