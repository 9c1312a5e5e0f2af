/*
 * Shows ten background thumbnails in a two-column grid and, when one is chosen, decodes the
 * matching full-size drawable and hands it to Niyati_other.saveBitmap before returning to
 * Niyati_BG_Image_Settings. onCreate reads the "Staus_Bar_Edge" preferences for the main-status
 * flag and the status-bar height and uses them to push the toolbar down. It also sizes the back
 * icon relative to the screen. The grid adapter receives only the thumb array, so Set_BG has to
 * map a grid position back to default_arr by index.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Default_BG_Adapter;

public class Niyati_Default_BG_Activity extends AppCompatActivity {

    ImageView img_back;
    RecyclerView rcv_bg;
    int screenheight, screenwidth;

    /**
     * Full-size images, index-aligned with thumb: position i in the grid shows thumb[i] and saves
     * default_arr[i]. Both arrays hold ten entries.
     */
    int[] default_arr = {
            R.drawable.bg_01,
            R.drawable.bg_02,
            R.drawable.bg_03,
            R.drawable.bg_04,
            R.drawable.bg_05,
            R.drawable.bg_06,
            R.drawable.bg_07,
            R.drawable.bg_08,
            R.drawable.bg_09,
            R.drawable.bg_10};

    SharedPreferences pref, pref_st;
    SharedPreferences.Editor edgeLightPrefEditor;
    SharedPreferences.Editor et_st;
    DisplayMetrics metrics;
    boolean is_main_on = false;
    int st_height;
    RelativeLayout relative_toolbar;
    TextView tv_toolbar;

    int[] thumb = new int[]{
            R.drawable.t_bg_1,
            R.drawable.t_bg_2,
            R.drawable.t_bg_3,
            R.drawable.t_bg_4,
            R.drawable.t_bg_5,
            R.drawable.t_bg_6,
            R.drawable.t_bg_7,
            R.drawable.t_bg_8,
            R.drawable.t_bg_9,
            R.drawable.t_bg_10
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_default_bg);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
        edgeLightPrefEditor = pref.edit();

        pref_st = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        et_st = pref_st.edit();
        is_main_on = pref_st.getBoolean("main_status", false);

        // Uses the stored status-bar height if present, otherwise the value measured by
        // Niyati_Utill.
        st_height = pref_st.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Default_BG_Activity.this));

        //findViewById

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        img_back = (ImageView) findViewById(R.id.img_back);
        rcv_bg = (RecyclerView) findViewById(R.id.rcv_bg);


        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);
        tv_toolbar.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));
        // The adapter is given this activity and the thumbnails only. A chosen position must
        // therefore be resolved against default_arr by Set_BG.
        rcv_bg.setAdapter(new Niyati_Default_BG_Adapter(Niyati_Default_BG_Activity.this, thumb));
        rcv_bg.setLayoutManager(new GridLayoutManager(Niyati_Default_BG_Activity.this, 2));

        //set Properties
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Same reference-screen scaling as the image list: on a 1440x2560 display the icon becomes
        // 90*1440/1080 = 120 px wide and 90*2560/1920 = 120 px high.
        lp.width = 90 * screenwidth / 1080;
        lp.height = 90 * screenheight / 1920;
        lp.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lp);

        //SetToolbar
        if (is_main_on) {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp2.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(lp2);
        } else {
            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            lp2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            lp2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(lp2);
        }

        //Listener
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to Niyati_BG_Image_Settings explicitly and finishes, so this screen does
                // not stay on the back stack.
                startActivity(new Intent(Niyati_Default_BG_Activity.this, Niyati_BG_Image_Settings.class));
                finish();
            }
        });

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the superclass finishes this activity, Niyati_BG_Image_Settings is opened again,
        // matching the back icon.
        startActivity(new Intent(Niyati_Default_BG_Activity.this, Niyati_BG_Image_Settings.class));
        finish();
    }

    /**
     * position is the adapter's grid position. The full image is decoded at resource density,
     * which can be large. It is then saved before this screen closes.
     */
    public void Set_BG(int position) {

        // For example, grid position 3 shows t_bg_4 and decodes bg_04. A position of 10 or more
        // would throw ArrayIndexOutOfBoundsException, because both arrays stop at index 9.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), default_arr[position]);
        Niyati_other.saveBitmap(bmp, Niyati_Default_BG_Activity.this);

        // Settings is reopened only after saveBitmap returns, so the save finishes first.
        startActivity(new Intent(Niyati_Default_BG_Activity.this, Niyati_BG_Image_Settings.class));
        finish();
    }
}
