/*
 * Keeps a colored or image strip across the top of the screen as an overlay window while running
 * as a foreground service. Each start command reads the "main_status" preference. When it is on,
 * refreshView builds the strip's background from saved settings and adds or updates its window,
 * and the shared Niyati_StatusBarView helper is added so it can call setStatusHidden. When it is
 * off, the strip is removed. setStatusHidden makes the strip transparent while the status bar is
 * hidden and rebuilds it when the bar returns, with viewAttached recording which state is current.
 * onDestroy removes both windows and clears the helper so the next start makes a new one.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

public class Niyati_StatusBar_Service extends Service implements Niyati_StatusBarListener
{
    WindowManager manager;
    View view;
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int color1, color2 ;
    WindowManager.LayoutParams param;
    int func_id, default_image;
    int color_1, color_2, color_3, color_4;
    float trans, brght;
    boolean is_main_on = false;
    /**
     * Indexed by default_image when the notch preference is set; default_arr is used otherwise,
     * and both hold eleven drawables.
     */
    int notch_arr[] = {R.drawable.notch_1, R.drawable.notch_2, R.drawable.notch_3, R.drawable.notch_4, R.drawable.notch_5,
            R.drawable.notch_6, R.drawable.notch_7, R.drawable.notch_8, R.drawable.notch_9, R.drawable.notch_10, R.drawable.notch_11};

    int default_arr[] = {R.drawable.n_bg_2, R.drawable.n_bg_3, R.drawable.n_bg_4, R.drawable.n_bg_5,
            R.drawable.n_bg_6,R.drawable.n_bg_7, R.drawable.n_bg_8,R.drawable.n_bg_9,
            R.drawable.n_bg_10,R.drawable.n_bg_11,R.drawable.n_bg_12};
    /**
     * Indexed by default_gradient when gradient_with is 0.
     */
    int default_grad[] = {R.drawable.gr_1, R.drawable.gr_2,R.drawable.gr_3,R.drawable.gr_4,R.drawable.gr_5,R.drawable.gr_6,R.drawable.gr_7,R.drawable.gr_8};

    /**
     * CREATE adds the strip's window and UPDATE reapplies param to a window already added; with
     * main_status off, both remove the window instead.
     */
    private enum ViewAction {UPDATE, CREATE}
    int solid_color;
    int frmae_bg_color;
    private int counter = 0;
    /**
     * True once an add or layout update succeeds with main_status on. setStatusHidden sets it
     * false when it blanks the strip, and a failed window call does too, so the next not-hidden
     * callback redraws the strip.
     */
    private boolean viewAttached;
    int gradient_with;
    boolean is_notch = false;
    Context context;
    int default_gradient;
    String my_pic_str;
    /**
     * refreshView draws a frame only when frameNum is not 0, so entries 1 to 9 are the ones drawn.
     */
    int frame_arr[] = {R.drawable.frame1, R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4,
            R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8, R.drawable.frame_9,};
    int frame_num;
    int frame_bg;
    NotificationCompat.Builder builder;
    /**
     * Passed to the helper when it is created; nothing in this class changes them.
     */
    private boolean full = true;
    private boolean orientation = true;
    int is_left;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // Enters the foreground with notification id 2 as soon as the service is created, before
        // any start command runs.
        startForeground(2, getMyActivityNotification(null));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        context = this;
        // Every setting comes from this preferences file; pref must be set before
        // getConfiguredHeight, which the param construction below calls.
        pref = getSharedPreferences("Staus_Bar_Edge", MODE_PRIVATE);
        editor = pref.edit();
        is_main_on =pref.getBoolean("main_status",false);

        manager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
        int layout_parms;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            layout_parms = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
            
        else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1)
            layout_parms = WindowManager.LayoutParams.TYPE_PHONE;
        else
            layout_parms = WindowManager.LayoutParams.TYPE_TOAST;

        // Full width and the configured height, laid out in screen coordinates and never taking
        // touches or focus; gravity TOP pins the strip to the top edge.
        param = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getConfiguredHeight(),
                layout_parms,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        param.gravity = Gravity.TOP;

        // The TextView survives between start commands, so repeated starts reuse one strip; the
        // red shows only until refreshView sets a background.
        if ( view == null) {
            view = new TextView(context);
            view.setBackgroundColor(Color.RED);
        }

        // WindowManager throws IllegalArgumentException for a view that is not attached, so
        // removing an absent strip just falls into the empty catch.
        if (!is_main_on) {
            viewAttached = false;
            try {
                manager.removeView(view);
            } catch (IllegalArgumentException ignore) {}
        } else
        {
            // A hidden overlay keeps its window, so it is updated, not added again.
            if (view.getParent() == null)
                refreshView(ViewAction.CREATE);
            else
                refreshView(ViewAction.UPDATE);
        }
        // The helper is added once. Any exception from adding it, or from removing a strip that is
        // already gone, clears the helper so a later start tries again.
        if ( Niyati_StatusBarView.getHelper() == null) {
            try {

                if (is_main_on) {
                    manager.addView(Niyati_StatusBarView.initialize(context, this, full, orientation),
                            Niyati_StatusBarView.getHelper().layout_param);
                    // The instance is non-null here because initialize has just set it, and the
                    // width is read after the window is added.
                    Niyati_StatusBarView.updateStatusWidth();
                } else {
                        manager.removeView(view);
                }
            } catch (Exception ignore) {

                Niyati_StatusBarView.makeViewNull();
            }
        }
        // START_STICKY asks the system to restart the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("des","");
        try {

            manager.removeView( view);
            Log.e("stop","view");
        } catch (IllegalArgumentException ignore) {}
        // The helper goes with the service, so the next start adds one that reports to it.
        try {
            manager.removeView(Niyati_StatusBarView.getHelper());
        } catch (IllegalArgumentException ignore) {}
        Niyati_StatusBarView.makeViewNull();
    }

    /**
     * Returns null if the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException on malformed text, and that reaches the
        // caller; only undecodable image bytes produce null.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }
    /**
     * Builds the foreground notification, which opens Niyati_MainActivity when tapped and alerts
     * only once. On O and later the "status_edge" channel must exist first, so it is created at
     * high importance; below O the channel id is ignored.
     */
    private Notification getMyActivityNotification(String text) {
        // The PendingIntent launches our activity if the user selects this notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel mChannel = new NotificationChannel(
                    "status_edge", "status_edge_channel", NotificationManager.IMPORTANCE_HIGH);

            mNotificationManager.createNotificationChannel(mChannel);

            // The id of the channel.
            String channelId = "status_edge";
            builder = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(getString(R.string.app_name))
                    .setOnlyAlertOnce(true)
                    .setOngoing(false)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, Niyati_MainActivity.class), 0));

        } else {
            builder = new NotificationCompat.Builder(this, "status_edge")
                    .setContentTitle(getString(R.string.app_name))
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(false)
                    .setSmallIcon(R.drawable.ic_launcher);
            builder.setContentIntent(PendingIntent.getActivity(this, 0,
                    new Intent(this, Niyati_MainActivity.class), 0));
        }
        return builder.build();
    }

    /**
     * Maps progress to an overlay whose alpha stays within 0..255 for progress from 0 to 200, and
     * 100 gives alpha 0, which changes nothing. Above 100, white is drawn over the image, e.g. 150
     * → 50*255/100 = 127. Below 100, black is drawn only where the image has pixels (SRC_ATOP),
     * e.g. 40 → 60*255/100 = 153, which darkens it.
     */
    public static PorterDuffColorFilter setBrightness(int progress) {
        if (progress >= 100) {
            int value = (progress - 100) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);

        } else {
            int value = (100 - progress) * 255 / 100;
            return new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);

        }
    }


    /**
     * Uses the platform status_bar_height dimension when it resolves. Otherwise it estimates 24dp
     * on M and later or 25dp before, rounded up, e.g. 24 × 2.75 density = 66 px.
     */
    private int getStausBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) return resources.getDimensionPixelSize(resourceId);

        float sizeOnDp = 25;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) sizeOnDp = 24;
        return (int) Math.ceil(sizeOnDp * resources.getDisplayMetrics().density);
    }

    /**
     * A saved "status_height" overrides the system height; pref must already be assigned.
     */
    public int getConfiguredHeight() {
            return pref.getInt("status_height",getStausBarHeight());

    }

    /**
     * Called by the helper view. Hiding keeps the window but clears its background, and showing
     * again rebuilds it through refreshView. The viewAttached checks make repeated calls with the
     * same value do nothing.
     */
    @Override
    public void setStatusHidden(boolean hidden) {
        Log.d("update", "hide status bar: " + hidden);
        if (hidden && view != null && viewAttached) {
            view.setBackgroundColor(Color.TRANSPARENT);
            manager.updateViewLayout( view, param);
            viewAttached = false;
        } else if (!hidden && view != null && !viewAttached) {
            refreshView(ViewAction.UPDATE);
        }

    }


    /**
     * Returns a new bitmap of the same size and config, filled with frame_bg, with the input drawn
     * over it. The input is recycled, so callers must use only the result; a frame_bg of 0 gives a
     * transparent fill.
     */
    public Bitmap addFrameBackground(Bitmap bitmap) {
        Bitmap withBackground = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Log.d("bg_color","bckg color: "+  frame_bg);
        withBackground.eraseColor(frame_bg);
        Canvas canvas = new Canvas(withBackground);

        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        return withBackground;
    }

    /**
     * Copies the bitmap into ARGB_8888, keeping its density on P and later, then paints a gradient
     * with SRC_IN so color lands only where the bitmap has alpha, which keeps its shape. A
     * horizontal gradient runs left to right over the width, otherwise top to bottom, and two
     * equal colors give a flat tint. The result then goes through addFrameBackground.
     */
    public Bitmap tintWithGradient(Bitmap bitmap, int[] colors, boolean is_horizontal) {
        Bitmap tinted;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
             DisplayMetrics dm = new DisplayMetrics();
             dm.density = bitmap.getDensity();
             tinted = Bitmap.createBitmap(dm, w,
                    h, Bitmap.Config.ARGB_8888);
        } else {
             tinted = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(tinted);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint();
        if (is_horizontal)
            paint.setShader(new LinearGradient(0, 0, w, 0, colors, null, Shader.TileMode.CLAMP));
        else
            paint.setShader(new LinearGradient(0, 0, 0, h, colors, null, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0, 0, w, h, paint);
        return addFrameBackground(tinted);
    }

    /**
     * Adds brightness to each red, green and blue channel and leaves alpha alone, with results
     * clamped to 0..255; e.g. 40 turns (100, 200, 250) into (140, 240, 255). The input bitmap is
     * not changed.
     */
    public Bitmap brighten(Bitmap bitmap, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        1, 0, 0, 0, brightness,
                        0, 1, 0, 0, brightness,
                        0, 0, 1, 0, brightness,
                        0, 0, 0, 1, 0
                });

        Bitmap ret = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return ret;
    }

    /**
     * Overrides the Context method. It only removes the strip window, ignoring a view that is not
     * attached, and returns true without calling the superclass, so no service is stopped through
     * it.
     */
    @Override
    public boolean stopService(Intent name) {

        try {

            manager.removeView(view);
            Log.e("stop","view");
        } catch (IllegalArgumentException ignore) {}

        return true;
    }
    private void refreshView(ViewAction action) {
        // All settings are read again on each call, so a change in preferences shows on the next
        // start command or the next time the strip is shown again.
        my_pic_str =pref.getString("my_pic", null);
        func_id = pref.getInt("Func",0);
        color1 = pref.getInt("color1",Color.RED);
        color2 = pref.getInt("color2",Color.YELLOW);
        color_1 = pref.getInt("color_1",Color.RED);
        color_2 = pref.getInt("color_2",Color.YELLOW);
        color_3 = pref.getInt("color_3",Color.GREEN);
        color_4 = pref.getInt("color_4",Color.BLUE);
        is_notch = pref.getBoolean("notch",false);
        gradient_with =pref.getInt("gradient_with",2);
        default_gradient =pref.getInt("default_gradient",0);
        trans = pref.getFloat("trans",100);
        brght = pref.getFloat("brght",0);
        is_left = pref.getInt("is_left",0);
        int colors[] = {color1, color2};
         default_image = pref.getInt("default_image", 0);
         solid_color = pref.getInt("solid_color", Color.BLACK);
        frame_bg = pref.getInt("frame_bg", 0);
        frame_num = pref.getInt("frameNum", 0);
        Log.e("solid_color",solid_color+"");
        // Window alpha stays at full; the strip's own opacity comes from trans through the view
        // alpha.
        param.alpha=1;
        param.height = getConfiguredHeight();
        Log.e("frameNum",frame_num+"");
        // A stored trans of 0 leaves the view's current alpha as it was.
        if (trans != 0)
            view.setAlpha(trans);
        // Mode 0 is a solid color. When a frame is set, the color is drawn through the frame's
        // shape by tinting it with the same color at both gradient ends.
        if (func_id == 0) {
            if (frame_num != 0) {
                Resources res = getResources();
                Bitmap bm = BitmapFactory.decodeResource(getResources(), frame_arr[frame_num], null);
                bm = tintWithGradient(bm,new int[]{solid_color, solid_color},true);
                view.setBackground(new BitmapDrawable(res, bm));
            } else {

                try {
                    view.setBackgroundColor(solid_color);
                } catch (Exception e) {
                    Log.e("rxe", e.toString());
                    view.setBackgroundColor(Color.BLACK);
                }
            }
        } else if (func_id == 1) //default image
        {
            // Mode 1 uses a bundled image; an index of -1 falls back to the solid color.
            if (is_notch) {
                if (default_image != -1)
                    view.setBackgroundResource(notch_arr[default_image]);
                else
                    view.setBackgroundColor(solid_color);
            }
            else {
                if (default_image != -1  )
                    view.setBackgroundResource(default_arr[default_image]);
                else
                    view.setBackgroundColor(solid_color);
            }
        } else if (func_id == 2)
        {
            boolean is_horizontal;
            // is_left 0 gives a left-to-right gradient; any other value gives top-to-bottom.
            if (is_left == 0)
                is_horizontal = true;
            else
                is_horizontal = false;

            // Only 2, 4 and 0 are handled; any other gradient_with value sets no background and
            // leaves the previous one.
            if ( gradient_with == 2)
            {
                if (frame_num != 0)
                {
                    Resources res = getResources();
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), frame_arr[frame_num], null);
                    bm = tintWithGradient(bm,new int[]{color1, color2},is_horizontal);
                    view.setBackground(new BitmapDrawable(res, bm));
                }
                else {
                    GradientDrawable gd;
                    if (is_horizontal)
                        gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                colors);
                    else
                        gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                colors);
                    view.setBackground(gd);
                }
            } else if ( gradient_with == 4)
            {
                int[] colors2 = {color_1, color_2, color_3, color_4};
                if (frame_num != 0)
                {
                    Resources res = getResources();
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), frame_arr[frame_num], null);
                    bm = tintWithGradient(bm,new int[]{color_1, color_2, color_3, color_4},is_horizontal);
                    view.setBackground(new BitmapDrawable(res, bm));
                }else {
                    GradientDrawable gdd;
                    if (is_horizontal)
                        gdd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                                colors2);
                    else
                        gdd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                colors2);

                    view.setBackground(gdd);
                }
            }else if (gradient_with == 0) // default_gradient
            {
                // Both branches end at default_grad[default_gradient], since the else branch runs
                // only when the index is 0.
                if ( default_gradient != 0)
                    view.setBackgroundResource(default_grad[default_gradient]);
                else
                    view.setBackgroundResource(default_grad[0]);
            }

        } else if (func_id == 3)
        {
            // Mode 3 shows the user's picture saved as Base64 under "my_pic"; without one, the
            // solid color is used.
            if (my_pic_str != null) {
                view.setBackground(new BitmapDrawable(getResources(), decodeBase64(my_pic_str)));
            } else view.setBackgroundColor(solid_color);
        }

        // Any exception from the window manager, such as adding a view that already has a window,
        // is logged and leaves viewAttached false, so a later not-hidden callback retries with
        // UPDATE.
        try {

            if (action == ViewAction.CREATE) {
                if (is_main_on) {
                    manager.addView( view, param);
                    viewAttached = true;
                }
                else try {

                    manager.removeView( view);
                }
                catch (IllegalArgumentException ignore) {}
                Log.e("view","create");
            }
            else if (action == ViewAction.UPDATE)
            {
                if (is_main_on) {
                    manager.updateViewLayout( view, param);
                    viewAttached = true;
                }
                else try {

                    manager.removeView( view);
                }
                catch (IllegalArgumentException ignore) {}
                Log.e("view","UPDATE");
            }
        } catch (Exception e) {
            Log.e("upate_ex", e.toString());
            viewAttached = false;
        }
    }
}
