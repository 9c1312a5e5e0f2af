/*
 * Shows the .mp4 files in a default video folder under external storage as a two-column grid and
 * sets the chosen video as a live wallpaper. The video can come from that grid or from a video
 * picked through the system chooser. onCreate sizes the toolbar views and creates the folders,
 * then starts loadCreation. loadCreation scans the folder into the static arr_lst1 on a background
 * thread and attaches the adapter only after the scan finishes. set_Video and onActivityResult
 * both store the chosen path in Niyati_Utill.videopath and under "video_path" in the "Edge_Light"
 * preferences, then call setToWallPaper to open the live wallpaper preview.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jalvelio.borderlight.niyati.p004lf.adapter.Niyati_Default_Video_Adapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.NameFileComparator;

public class Niyati_Default_Video_Wallpaper extends AppCompatActivity {
    RecyclerView rcv_video;
    /**
     * Static, so the list outlives the activity and is shared with the adapter; getVideosFromSd
     * clears it before refilling, so entries never pile up across visits.
     */
    public static ArrayList<String> arr_lst1 = new ArrayList<>();

    int len;
    File[] arr_files;
    /**
     * Request code for the chooser started by img_gallery, so that onActivityResult can pick out
     * its result.
     */
    public static final int GALLERY_VIDEO = 777;
    File default_video,appFolder;

    /**
     * Handed to the adapter together with arr_lst1; it always holds nine drawables, however many
     * videos the scan finds.
     */
    int thumb[] = {R.drawable.thumb_1, R.drawable.thumb_2, R.drawable.thumb_3, R.drawable.thumb_4, R.drawable.thumb_5, R.drawable.thumb_6, R.drawable.thumb_7, R.drawable.thumb_8,  R.drawable.bg1};
    ImageView img_back, img_gallery;
    TextView tv_toolbar;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    SharedPreferences pref_st, pref;
    SharedPreferences.Editor videoPrefEditor, et_st;
    /**
     * Both values are read in onCreate from the "Staus_Bar_Edge" preferences; when is_main_on is
     * true, the toolbar is pushed down by st_height pixels.
     */
    boolean is_main_on = false;
    int st_height;
    RelativeLayout relative_toolbar;

    Button btn_start,btn_start1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.niyati_activity_default_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        pref = getSharedPreferences("Edge_Light", MODE_PRIVATE);
        videoPrefEditor = pref.edit();

        pref_st = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        et_st = pref_st.edit();

        img_back = (ImageView) findViewById(R.id.img_back);
        img_gallery = (ImageView) findViewById(R.id.img_gallery);

        rcv_video = (RecyclerView) findViewById(R.id.rcv_video);
        tv_toolbar = (TextView) findViewById(R.id.tv_toolbar);

        tv_toolbar.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/font.otf"));

        is_main_on = pref_st.getBoolean("main_status", false);
        // The height from Niyati_Utill.getStausBarHeight is used only when "status_height" has
        // never been saved.
        st_height = pref_st.getInt("status_height", Niyati_Utill.getStausBarHeight(Niyati_Default_Video_Wallpaper.this));

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Sizes scale from a 1080x1920 design, multiplying before dividing to keep integer
        // precision; on a 720x1280 screen the back icon becomes 90*720/1080 = 60 by 90*1280/1920 =
        // 60 pixels.
        params.width = 90 * screenwidth / 1080;
        params.height = 90 * screenheight / 1920;
        params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params);

        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) img_gallery.getLayoutParams();
        // On 720x1280 this gives 182*720/1080 = 121 wide by 60 high, since integer division drops
        // the .33.
        params1.width = 182 * screenwidth / 1080;
        params1.height = 90 * screenheight / 1920;
        params1.gravity = Gravity.CENTER;
        img_gallery.setLayoutParams(params1);

        // Adds a top margin so the toolbar starts below the status bar height saved by the main
        // status setting.
        if(is_main_on){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.setMargins(0, st_height, 0, 0);
            relative_toolbar.setLayoutParams(layoutParams);
        }
        else{
            // Without the main status setting, the margins from the layout file are kept as they
            // are.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relative_toolbar.getLayoutParams();
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            relative_toolbar.setLayoutParams(layoutParams);
        }

        // getVideosFromSd rebuilds this same path by itself, so any change to the folder layout
        // must be made in both places.
        final String path = String.valueOf(Environment.getExternalStorageDirectory());
        final String folder_name = getResources().getString(R.string.app_folder);
        appFolder = new File(path + "/" + folder_name);
        // mkdir creates only one level, so the app folder is made first to give the default video
        // folder a parent; if either call fails, the scan simply finds nothing.
        if (!appFolder.exists()) {
            appFolder.mkdir();
        }
        default_video = new File(appFolder, getResources().getString(R.string.default_Video));
        if (!default_video.exists()) {
            default_video.mkdir();
        }

        // Started only after the folders exist, so the scan looks at a directory that has just
        // been created.
        new loadCreation().execute();

        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result comes back to onActivityResult with GALLERY_VIDEO as its request
                // code.
                Intent intent = new Intent();
                intent.setType("video/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Video"), GALLERY_VIDEO);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a new main activity and closes this one instead of only popping back to
                // it; onBackPressed does the same.
                Intent in = new Intent(Niyati_Default_Video_Wallpaper.this, Niyati_MainActivity.class);
                startActivity(in);
                finish();

            }
        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent in = new Intent(Niyati_Default_Video_Wallpaper.this, Niyati_MainActivity.class);
        startActivity(in);
        finish();
    }

    /**
     * onPreExecute shows a dialog that cannot be cancelled on the UI thread, doInBackground runs
     * the scan off it, and onPostExecute dismisses the dialog and fills the grid on the UI thread.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        public Void doInBackground(Void... params) {

            getVideosFromSd();
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(Niyati_Default_Video_Wallpaper.this);
            progressDialog.setMessage("Loading Video");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // The adapter is built here, after the scan, so it receives the filled list; the
            // GridLayoutManager shows it in two columns.
            rcv_video.setAdapter(new Niyati_Default_Video_Adapter(Niyati_Default_Video_Wallpaper.this, thumb, arr_lst1));
            rcv_video.setLayoutManager(new GridLayoutManager(Niyati_Default_Video_Wallpaper.this, 2));
        }
    }

    /**
     * type is an index into arr_lst1; a value outside 0 to size-1 throws IndexOutOfBoundsException
     * before anything is saved.
     */
    public void set_Video(int type) {

        Niyati_Utill.videopath = arr_lst1.get(type);
        Log.e("v_path", arr_lst1.get(type) + "");
        // The same preference key is written in onActivityResult, so whichever choice was made
        // last wins.
        videoPrefEditor.putString("video_path", arr_lst1.get(type));
        // commit writes synchronously, so the path is on disk before the wallpaper preview opens.
        videoPrefEditor.commit();
        videoPrefEditor.apply();
        setToWallPaper(this);
    }
    /**
     * Rebuilds arr_lst1 from the default video folder with the same path as built in onCreate. If
     * the folder is missing, not a directory or unreadable, the list stays empty.
     */
    public void getVideosFromSd() {

        File mainfile = new File(new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_folder)),
                getResources().getString(R.string.default_Video));
        Log.e("file",mainfile.getAbsolutePath() + "");
        arr_lst1.clear();
        if (mainfile.exists() && mainfile.isDirectory()) {
            // listFiles returns null if the folder cannot be read; the list then stays empty.
            arr_files = mainfile.listFiles();
            if (arr_files == null) {
                return;
            }
            // NAME_COMPARATOR compares case-sensitively, so "B.mp4" is listed before "a.mp4".
            Arrays.sort(arr_files, NameFileComparator.NAME_COMPARATOR);
            Log.e("len",arr_files.length +"");
            for (int i = 0; i < arr_files.length; i++) {
                String name = arr_files[i].getName();
                int dot = name.lastIndexOf(".");
                // Files without an extension are skipped
                if (dot < 0) {
                    continue;
                }
                // The extension is taken from the last dot: "clip.v2.MP4" gives ".MP4", which
                // matches after lowercasing, while "movie.mkv" is left out.
                String extension = name.substring(dot);
                if (extension.toLowerCase().equals(".mp4")) {
                    arr_lst1.add(arr_files[i].getAbsolutePath());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code leaves the saved path and the wallpaper
        // untouched.
        if (requestCode == GALLERY_VIDEO && resultCode == RESULT_OK) {
            // If the picked video has no file path, the saved video and the wallpaper are left as
            // they were.
            String path=null;
            // Any error while resolving the URI, including a null intent, is caught and treated
            // like a missing path.
            try {
                path = Niyati_RealPathUtil.getRealPath(this, data.getData());
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (path == null) {
                return;
            }
            Niyati_Utill.videopath=path;
            Log.e("v_path1",path + "");
            videoPrefEditor.putString("video_path", path);
            videoPrefEditor.commit();
            videoPrefEditor.apply();
            setToWallPaper(this);
        }
    }

    /**
     * Clears the current static wallpaper, then opens the system live wallpaper preview with
     * Niyati_VideoLiveWallpaper already chosen; the user still has to confirm there.
     */
    public void setToWallPaper(Context context) {
        try {
            // An IOException is only logged, so the preview still opens even when clearing fails.
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, Niyati_VideoLiveWallpaper.class));
        context.startActivity(intent);
    }
}
