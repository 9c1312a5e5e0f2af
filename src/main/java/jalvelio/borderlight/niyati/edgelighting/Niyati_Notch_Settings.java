/*
 * Lets the user tune five notch values (width, height, top, bottom and shape) with seek bars and
 * stores each one in the "Edge_Light" preferences. onCreate first reads the saved values, or fixed
 * defaults, into the bars. It then sizes the panels as fractions of the screen and moves the
 * toolbar below the status bar when the "Staus_Bar_Edge" flag main_status is on. Each bar writes
 * its value only when the finger is lifted, so a stored value changes once per drag, not on every
 * step. Back, by the icon or the system key, starts Niyati_Edge_Main and finishes this screen.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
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

public class Niyati_Notch_Settings  extends AppCompatActivity {

    RelativeLayout relative_main,relative_toolbar;
    /**
     * pref holds the notch values written by the seek bars; pref_st is read only at start-up for
     * main_status and status_height.
     */
    SharedPreferences pref,pref_st;
    SharedPreferences.Editor prefEditor,et_st;
    TextView tv_toolbar,tv_n_top,tv_n_bottom,tv_n_width,tv_n_height,tv_n_shape;
    ImageView img_back;
    LinearLayout layout_bottom,layout_height,layout_shape,layout_top,layout_width;
    SeekBar seek_bottom,seek_height,seek_shape,seek_top,seek_width;
    /**
     * Loaded from pref in onCreate and used only to seed the seek bars; the listeners save
     * straight from the bar, so these fields keep their start-up values after a drag.
     */
    int notch_bottom,notch_height,notch_shape,notch_top,notch_width;
    boolean is_main_on=false;
    /**
     * Top margin for the toolbar when main_status is on; Niyati_Utill.getStausBarHeight supplies
     * it when status_height was never stored.
     */
    int st_height;
    DisplayMetrics metrics;
    int screenheight,screenwidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_notch_settings);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Screen size in pixels, read once here; every size set below is scaled from these two
        // numbers.
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        //shared prefrence
        pref=getSharedPreferences("Edge_Light",MODE_PRIVATE);
        // One editor is kept and shared by all five seek-bar listeners.
        prefEditor=pref.edit();
        pref_st=getSharedPreferences("Staus_Bar_Edge", Context.MODE_PRIVATE);
        et_st=pref_st.edit();
        is_main_on=pref_st.getBoolean("main_status",false);
        st_height=pref_st.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Notch_Settings.this));

        //relative
        relative_toolbar=findViewById(R.id.relative_toolbar);

        //image_view
        img_back=findViewById(R.id.img_back);

        //relative
        relative_main=findViewById(R.id.relative_main);

        //seekbar
        seek_width=findViewById(R.id.seek_width);
        seek_height=findViewById(R.id.seek_height);
        seek_top=findViewById(R.id.seek_top);
        seek_bottom=findViewById(R.id.seek_bottom);
        seek_shape=findViewById(R.id.seek_shape);

        //linear
        layout_width=findViewById(R.id.layout_width);
        layout_height=findViewById(R.id.layout_height);
        layout_top=findViewById(R.id.layout_top);
        layout_bottom=findViewById(R.id.layout_bottom);
        layout_shape=findViewById(R.id.layout_shape);

        // The second argument is used only when the key is absent, e.g. on a first run the width
        // bar starts at 100 and shape at 25.
        notch_bottom=pref.getInt("notch_bottom",40);
        notch_top=pref.getInt("notch_top",36);
        notch_width=pref.getInt("notch_width",100);
        notch_height=pref.getInt("notch_height",50);
        notch_shape=pref.getInt("notch_shape",25);

        // These calls run before any listener is attached, so seeding the bars saves nothing;
        // setProgress also clamps a stored value that is above the bar's max.
        seek_shape.setProgress(notch_shape);
        seek_bottom.setProgress(notch_bottom);
        seek_top.setProgress(notch_top);
        seek_height.setProgress(notch_height);
        seek_width.setProgress(notch_width);



        RelativeLayout.LayoutParams params_main=(RelativeLayout.LayoutParams)relative_main.getLayoutParams();
        // Integer arithmetic scales from the screen, e.g. a 720 px wide screen gives 720*1000/1080
        // = 666 px, and a 1280 px tall screen gives a top margin of 1280*100/1920 = 66 px.
        params_main.width=screenwidth*1000/1080;
        params_main.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
        params_main.setMargins(0,screenheight*100/1920,0,0);
        relative_main.setLayoutParams(params_main);


        //textview
        tv_toolbar=findViewById(R.id.tv_toolbar);

        tv_n_bottom=findViewById(R.id.tv_n_bottom);
        tv_n_top=findViewById(R.id.tv_n_top);
        tv_n_width=findViewById(R.id.tv_n_width);
        tv_n_height=findViewById(R.id.tv_n_height);
        tv_n_shape=findViewById(R.id.tv_n_shape);

        // With main_status on, the toolbar is pushed down by st_height; otherwise only its width
        // and height are reset and its margins stay as laid out.
        if(is_main_on)
        {
            RelativeLayout.LayoutParams params_main_toolbar=(RelativeLayout.LayoutParams)relative_toolbar.getLayoutParams();
            params_main_toolbar.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            params_main_toolbar.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params_main_toolbar.setMargins(0,st_height,0,0);
            relative_toolbar.setLayoutParams(params_main_toolbar);
        }
        else
        {
            RelativeLayout.LayoutParams params_main_toolbar=(RelativeLayout.LayoutParams)relative_toolbar.getLayoutParams();
            params_main_toolbar.width=RelativeLayout.LayoutParams.MATCH_PARENT;
            params_main_toolbar.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(params_main_toolbar);
        }

        //apply typeface
        Typeface typeface= Typeface.createFromAsset(getAssets(),"fonts/font.otf");

        tv_toolbar.setTypeface(typeface);
        tv_n_bottom.setTypeface(typeface);
        tv_n_width.setTypeface(typeface);
        tv_n_height.setTypeface(typeface);
        tv_n_top.setTypeface(typeface);
        tv_n_shape.setTypeface(typeface);

        // Four rows (height, top, bottom, shape) get the same size: 1000/1080 of the width,
        // 200/1920 of the height and a 20/1920 top gap, e.g. a 1920 px tall screen gives 200 px
        // rows 20 px apart; layout_width keeps its layout-file size.
        RelativeLayout.LayoutParams params_height=(RelativeLayout.LayoutParams)layout_height.getLayoutParams();
        params_height.width=screenwidth*1000/1080;
        params_height.height=screenheight*200/1920;
        params_height.setMargins(0,screenheight*20/1920,0,0);
        layout_height.setLayoutParams(params_height);

        RelativeLayout.LayoutParams params_top=(RelativeLayout.LayoutParams)layout_top.getLayoutParams();
        params_top.width=screenwidth*1000/1080;
        params_top.height=screenheight*200/1920;
        params_top.setMargins(0,screenheight*20/1920,0,0);
        layout_top.setLayoutParams(params_top);

        RelativeLayout.LayoutParams params_bottom=(RelativeLayout.LayoutParams)layout_bottom.getLayoutParams();
        params_bottom.width=screenwidth*1000/1080;
        params_bottom.height=screenheight*200/1920;
        params_bottom.setMargins(0,screenheight*20/1920,0,0);
        layout_bottom.setLayoutParams(params_bottom);

        RelativeLayout.LayoutParams params_shape=(RelativeLayout.LayoutParams)layout_shape.getLayoutParams();
        params_shape.width=screenwidth*1000/1080;
        params_shape.height=screenheight*200/1920;
        params_shape.setMargins(0,screenheight*20/1920,0,0);
        layout_shape.setLayoutParams(params_shape);

        // The back icon's parent is a LinearLayout, so its params are cast to
        // LinearLayout.LayoutParams; the cast throws if that parent type is changed in the layout.
        LinearLayout.LayoutParams params_back=(LinearLayout.LayoutParams)img_back.getLayoutParams();
        params_back.width=screenwidth*90/1080;
        params_back.height=screenheight*90/1920;
        params_back.gravity= Gravity.CENTER;
        img_back.setLayoutParams(params_back);

        // Starts Niyati_Edge_Main as a new activity and then finishes this one, instead of just
        // returning to the previous screen.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(Niyati_Notch_Settings.this,Niyati_Edge_Main.class);
                startActivity(intent);
                finish();
            }
        });


        seek_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last progress seen; the release saves the bar's own progress, so a
            // tap-and-release with no movement keeps the current value.
            int width=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                width=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Reads seekBar.getProgress() rather than the width field, so the stored value is
            // wherever the thumb rests on release.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                prefEditor.putInt("notch_width",seekBar.getProgress());
                prefEditor.commit();
                prefEditor.apply();

            }
        });

        // Same pattern as the width bar: notch_height is written only in onStopTrackingTouch.
        seek_height.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int height=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                height=progress;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                prefEditor.putInt("notch_height",seekBar.getProgress());
                prefEditor.commit();
                prefEditor.apply();

            }
        });

        // Saves under notch_top on release, in the same way as the other bars.
        seek_top.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int top=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                top=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefEditor.putInt("notch_top",seekBar.getProgress());
                prefEditor.commit();
                prefEditor.apply();

            }
        });

        // Saves under notch_bottom on release, in the same way as the other bars.
        seek_bottom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int bottom=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                bottom=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefEditor.putInt("notch_bottom",seekBar.getProgress());
                prefEditor.commit();
                prefEditor.apply();

            }
        });

        // Saves under notch_shape on release, in the same way as the other bars.
        seek_shape.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int shape=0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                shape=progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                prefEditor.putInt("notch_shape",seekBar.getProgress());
                prefEditor.commit();
                prefEditor.apply();

            }
        });

    }

    /**
     * Runs the default back handling first and then starts Niyati_Edge_Main, so the system back
     * key leads to the same screen as the toolbar icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent intent=new Intent(Niyati_Notch_Settings.this,Niyati_Edge_Main.class);
        startActivity(intent);
        finish();
    }
}
