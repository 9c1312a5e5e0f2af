/*
 * Shows a confirmation screen for leaving the app, with a yes image and a no image under a styled
 * title. onCreate reads the "Staus_Bar_Edge" preferences and, when "main_status" is on, moves the
 * toolbar down by the saved status bar height. It then sizes the top box, the bottom box and both
 * buttons relative to a 1080x1920 design. Tapping yes or pressing back finishes this screen;
 * tapping no starts Niyati_MainActivity and then finishes.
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

public class Niyati_Exit_Screen extends AppCompatActivity {

    ImageView img_exit, img_no, img_yes;
    TextView tv_exit;
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    RelativeLayout relative_top, relative_bottom, relative_toolbar;
    SharedPreferences pref;
    SharedPreferences.Editor statusBarPrefEditor;
    boolean is_main_on = false;
    int st_height ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_exit);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        relative_top = (RelativeLayout) findViewById(R.id.relative_top);
        relative_bottom = (RelativeLayout) findViewById(R.id.relative_bottom);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        tv_exit = (TextView) findViewById(R.id.tv_exit);

        img_no = (ImageView) findViewById(R.id.img_no);
        img_yes = (ImageView) findViewById(R.id.img_yes);

        tv_exit.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));

        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        statusBarPrefEditor = pref.edit();

        is_main_on = pref.getBoolean("main_status", false);
        // The height from Niyati_Utill.getStausBarHeight applies only when no "status_height" has
        // been stored.
        st_height = pref.getInt("status_height", Niyati_Utill.getStausBarHeight(this));

        // Gives the toolbar a top margin equal to the status bar height so that it is not hidden
        // under the status bar.
        if(is_main_on){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            params.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(params);
        }
        else{
            // The margins from the layout file stay in place in this branch.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(params);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_top.getLayoutParams();
        // On a 720x1280 screen the top box becomes 1000*720/1080 = 666 wide, 150*1280/1920 = 100
        // high, and gets a top margin of 400*1280/1920 = 266.
        params.width = 1000 * screenwidth / 1080;
        params.height = 150 * screenheight / 1920;
        params.setMargins(0, 400 * screenheight / 1920, 0, 0);
        relative_top.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) relative_bottom.getLayoutParams();
        // On 720x1280 this gives 466 by 86 pixels, centred across the width of its parent.
        params1.width = 700 * screenwidth / 1080;
        params1.height = 130 * screenheight / 1920;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relative_bottom.setLayoutParams(params1);

        // At exactly 1080x1920 both buttons come out at their design size of 230 by 95 pixels.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) img_yes.getLayoutParams();
        params2.width = 230 * screenwidth / 1080;
        params2.height = 95 * screenheight / 1920;
        params2.gravity = Gravity.CENTER;
        img_yes.setLayoutParams(params2);
        // Both images share one LayoutParams object, so any later change to params2 resizes both
        // buttons together.
        img_no.setLayoutParams(params2);

        img_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
            }
        });

        // Returns to a new main activity and removes this screen from the task.
        img_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Niyati_Exit_Screen.this, Niyati_MainActivity.class));
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Niyati_Exit_Screen.this.finish();
    }
}
