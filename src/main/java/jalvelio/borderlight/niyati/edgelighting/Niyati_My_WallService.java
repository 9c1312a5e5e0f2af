/*
 * Draws a live wallpaper: an animated, colour-cycling border stroked along a rounded outline of
 * the screen, with an optional notch and an optional blurred background image. Settings come from
 * the "Edge_Light" preferences. onCreate reads them and installs a listener that updates the
 * engine's fields, rebuilds the gradient or outline, or queues a background reload.
 * onSurfaceChanged must run before any drawing, because it creates the paints, gradient and
 * outline and queues the first background load. Once the wallpaper is visible, a handler loop
 * redraws one frame per post. Each frame blends between the values used while the keyguard is
 * locked and those used after unlock.
 */
package jalvelio.borderlight.niyati.edgelighting;

import android.app.KeyguardManager;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.animation.OvershootInterpolator;

import java.io.File;
import java.io.IOException;

public class Niyati_My_WallService extends WallpaperService {
    private static AssetFileDescriptor mfileDescriptor;
    /**
     * Dash pattern for the border when dashing is on: 50 px drawn, then a 20 px gap, starting at
     * phase 0.
     */
    float[] intervals = {50, 20};
    float phase = 0;
    /**
     * Radius for ScriptIntrinsicBlur, read from "blur" with default 0. Its accepted range is above
     * 0 up to 25, so a 0 makes setRadius throw and BlurImage return its input unblurred.
     */
    public int blur_val;
    /**
     * Base64 image text from the "wall_bg" preference; null when the key is unset.
     */
    public String wall_bg = null;

    /**
     * Runs a RenderScript intrinsic blur from an allocation over the input into a new bitmap of
     * the same size. Any exception along the way returns the input bitmap itself. The finally
     * block destroys the RenderScript context on both paths.
     */
    public Bitmap BlurImage(Bitmap bitmap) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(getApplicationContext());
            Allocation inputBitmapAllocation = Allocation.createFromBitmap(rs, bitmap);
            // U8_4 is four 8-bit channels per pixel, matching the ARGB_8888 output bitmap below.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            scriptIntrinsicBlur.setRadius(blur_val);
            scriptIntrinsicBlur.setInput(inputBitmapAllocation);

            System.gc();


            Bitmap blurredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Allocation outAlloc = Allocation.createFromBitmap(rs, blurredBitmap);
            scriptIntrinsicBlur.forEach(outAlloc);
            outAlloc.copyTo(blurredBitmap);
            return blurredBitmap;

        } catch (Exception e) {
            return bitmap;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * Sends a broadcast whose action is the package name with extra "action" = 257; the engine's
     * receiver is registered for that action in onCreate.
     */
    public static void setVoiceSilence(Context context) {
        Intent intent = new Intent(context.getPackageName());
        intent.putExtra("action", 257);
        context.sendBroadcast(intent);
    }

    /**
     * Same broadcast as setVoiceSilence, but with extra "action" = 258.
     */
    public static void setVoiceNormal(Context context) {
        Intent intent = new Intent(context.getPackageName());
        intent.putExtra("action", 258);
        context.sendBroadcast(intent);
    }

    /**
     * Each call builds a fresh engine with its own paints, handler and preference listener.
     */
    @Override
    public Engine onCreateEngine() {
        return new MyWall_Engine();
    }


    /**
     * Clears the current wallpaper, logging an IOException and carrying on, then opens the system
     * live-wallpaper screen with this service preselected.
     */
    public void setToWallPaper(Context context) {
        try {
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(context, Niyati_My_WallService.class));
        context.startActivity(intent);
    }

    /**
     * decodeByteArray returns null for bytes that are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException on malformed input, so only valid Base64
        // reaches the bitmap decoder.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Holds every piece of drawing state for one wallpaper instance: the preference values,
     * paints, outline paths, background bitmap and timing used by the frame loop.
     */
    private class MyWall_Engine extends Engine {
        /**
         * Written by getBG_Image or by the "wall_bg" branch of the listener, and read each frame;
         * null means no background is drawn.
         */
        public Bitmap bg_bmp;
        RadialGradient radialGradient;
        private Paint main_paint;
        /**
         * orientation is true in landscape, where drawFrame rotates the canvas. keyguardLocked and
         * settled feed getTransitionProgress.
         */
        private boolean keyguardLocked, settled, orientation;
        /**
         * Both times come from System.nanoTime: when the wallpaper last became visible, and when
         * the keyguard was last seen going from locked to unlocked.
         */
        private long visibleSince = 0;
        private long unlockTime = 0;
        private boolean visible;
        private ColorMatrixColorFilter colorFilter;
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the engine, so
         * draws and background loads run one after another on that thread.
         */
        private Runnable drawTask = new DrawFrameTask(this);
        public Runnable bgLoadTask = new LoadBackgroundTask(this);
        SweepGradient sweepGradient;
        int sessionId;
        private BroadcastReceiver mVideoVoiceControlReceiver;
        private ColorMatrix colormatrix1, colormatrix2;
        /**
         * Values whose names end in _ls are used at transition progress 0 (locked); the others at
         * progress 1. op and dk are percentages, and size is a stroke width in pixels.
         */
        float op_ls, op_hm, size, size_ls, speed, dk_ls, dk_hm;
        /**
         * The four sweep-gradient colours, in order around the centre.
         */
        int color_a, color_b, color_c, color_d;
        public  SharedPreferences pref;
        /**
         * Swapped in portrait by onSurfaceChanged, so these follow the outline's axes, not the
         * surface's.
         */
        private int sur_width, sur_height;
        public Handler handler = new Handler();
        private SurfaceHolder sur_holder;
        private SharedPreferences.OnSharedPreferenceChangeListener pref_change;
        /**
         * path is the stroked outline; path2 is an inverse-fill copy that blacks out everything
         * outside it.
         */
        private Path path, path2;
        private Paint paint2, paint3;
        boolean is_dash;

        /**
         * Rebuilds the sweep gradient from the four colors and the current size and puts it on
         * main_paint. Calling it before onSurfaceChanged throws, because main_paint is still null.
         */
        public void updateGradient() {
            Log.e("color1", "" + color_a);
            Log.e("color2", "" + color_b);
            Log.e("color3", "" + color_c);
            Log.e("color4", "" + color_d);
            new RadialGradient(sur_width / 2, sur_height / 2, 10, new int[]{color_a, color_b, color_c, color_d}, new float[]{1f, 1f, 1f, 1f}, Shader.TileMode.CLAMP);
            // With null positions the four colours are spread evenly over the circle: color_a at
            // 0°, color_b at 120°, color_c at 240° and color_d at 360°.
            sweepGradient = new SweepGradient(sur_width / 2, sur_height / 2, new int[]{color_a, color_b, color_c, color_d}, null);
            main_paint.setShader(sweepGradient);
        }


        private MyWall_Engine() {
        }

        /**
         * Registers the broadcast receiver, keeps the surface holder, opens the preferences,
         * installs the change listener and loads every setting into fields. Paints and paths are
         * not built here; onSurfaceChanged builds them.
         */
        final public void onCreate (SurfaceHolder surfaceHolder) {
            super.onCreate (surfaceHolder);
            IntentFilter intentFilter = new IntentFilter(Niyati_My_WallService.this.getPackageName());
            this.mVideoVoiceControlReceiver = new VideoVoiceControlReceiver();
            Niyati_My_WallService.this.registerReceiver(this.mVideoVoiceControlReceiver, intentFilter);
            sur_holder = surfaceHolder;
            pref = getSharedPreferences("Edge_Light", Context.MODE_PRIVATE);
            // Runs once per changed key. Geometry keys rebuild the outline, colour and dash keys
            // rebuild the gradient, and image keys queue a background reload. Each reload calls
            // removeCallbacks before post, so at most one load is pending.
            pref_change = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences shared_pref, String key) {

                    Log.e("str_match", "" + key);

                    // Keys that change the outline's corner radii or notch size.
                    if (key.equals ("show_notch") || key.equals ("top") || key.equals ("bottom") ||
                            key.equals ("notch_width") || key.equals ("notch_height") ||
                            key.equals ("notch_top") || key.equals ("notch_bottom")) {
                        synchronized (this) {
                            buildPath ();
                        }
                    } else {
                        Log.e ("str_check", "notch_shape " + key);
                        // "notch_shape" skips this branch and goes to the else at the end, which
                        // also rebuilds the outline, because that key sets the notch curve inset.
                        if (!key.equals("notch_shape")) {
                            if (key.equals ("change_img")) {
                                Log.e("hasenewimage", "" + pref.getBoolean("change_img", false));

                                // Writing false back clears the flag, so it can be set true again
                                // to request the next reload.
                                if (pref.getBoolean("change_img", false)) {
                                    pref.edit().putBoolean("change_img", false).apply();
                                    Log.e("reset", "");
                                    handler.removeCallbacks(bgLoadTask);
                                    handler.post(bgLoadTask);
                                    return;
                                }
                            }

                            // Preference ints are stored into float fields, so later percentage
                            // divisions use float arithmetic.
                            if (key.equals ("op_ls")) {
                                op_ls = shared_pref.getInt ("op_ls", 50);
                            } else if (key.equals ("op_hm")) {
                                op_hm = shared_pref.getInt ("op_hm", 50);
                            } else if (key.equals ("size")) {
                                size = shared_pref.getInt ("size", 20);
                            } else if (key.equals ("size_ls")) {
                                size_ls = shared_pref.getInt ("size_ls", 20);
                            } else if (key.equals ("dk_ls")) {
                                dk_ls = shared_pref.getInt ("dk_ls", 50);
                            } else if (key.equals ("dk_hm")) {
                                dk_hm = shared_pref.getInt ("dk_hm", 50);
                            } else if (key.equals ("speed")) {
                                speed = shared_pref.getInt ("speed", 10);
                            } else if (key.equals ("color_a")) {
                                color_a = shared_pref.getInt ("color_a", Color.RED);
                                Log.e("color_1", "" + color_a);
                                updateGradient();
                            } else if (key.equals("color_b")) {
                                color_b = shared_pref.getInt ("color_b", Color.YELLOW);
                                Log.e("color_2", "" + color_b);
                                updateGradient();
                            } else if (key.equals ("color_c")) {
                                color_c = shared_pref.getInt ("color_c", Color.BLUE);
                                Log.e("color_3", "" + color_c);
                                updateGradient();
                            } else if (key.equals ("color_d")) {
                                color_d = shared_pref.getInt ("color_d", Color.GREEN);
                                Log.e("color_4", "" + color_d);
                                updateGradient();
                            } else if (key.equals ("is_dash")) {
                                is_dash = shared_pref.getBoolean ("is_dash", false);
                                updateGradient();
                            } else if (key.equals("wall_bg")) {
                                Log.e("wall_bg", "true");
                                wall_bg = shared_pref.getString ("wall_bg", null);
                                if (wall_bg != null) {
                                    // This bitmap is shown only until the queued bgLoadTask runs;
                                    // that task replaces bg_bmp with the blurred bg.png, or with
                                    // null if the file is absent.
                                    bg_bmp = decodeBase64 (wall_bg);
                                    Log.e("wall_bg", "" + bg_bmp);
                                    updateGradient();
                                }
                                handler.removeCallbacks(bgLoadTask);
                                handler.post(bgLoadTask);
                            } else if (key.equals("blur")) {
                                // The reload blurs the file afresh at the new radius.
                                blur_val = shared_pref.getInt ("blur", 0);
                                handler.removeCallbacks(bgLoadTask);
                                handler.post(bgLoadTask);
                            } else if (key.equals("change_img")) {
                                shared_pref.edit().putBoolean("change_img", false).apply();
                                Log.e("reset1", "");
                                handler.removeCallbacks(bgLoadTask);
                                handler.post(bgLoadTask);
                            }
                        } else {
                            synchronized (this) {
                                buildPath ();
                            }
                        }
                    }
                }
            };

            // The listener is registered before the initial reads, so a change made while those
            // reads run still reaches the fields.
            pref.registerOnSharedPreferenceChangeListener (this.pref_change);
            op_ls = pref.getInt ("op_ls", 50);
            op_hm = pref.getInt ("op_hm", 50);
            size = pref.getInt ("size", 20);
            size_ls = pref.getInt ("size_ls", 20);
            // The default of 0 darkness gives a saturation factor of 1, leaving the background's
            // colours unchanged.
            dk_ls = pref.getInt ("dk_ls", 0);
            dk_hm = pref.getInt ("dk_hm", 0);
            speed = pref.getInt ("speed", 10);
            color_a = pref.getInt ("color_a", Color.RED);
                Log.e("str_1", "" + color_a);
            color_b = pref.getInt ("color_b", Color.YELLOW);
                Log.e("str_2", "" + color_b);
            color_c = pref.getInt ("color_c", Color.BLUE);
                Log.e("str_3", "" + color_c);
            color_d = pref.getInt ("color_d", Color.GREEN);
                Log.e("str_4", "" + color_d);
            blur_val = pref.getInt ("blur", 0);
            wall_bg = pref.getString ("wall_bg", null);
            is_dash = pref.getBoolean ("is_dash", false);

        }

        /**
         * Undoes onCreate's registrations and drops any queued frame or load, so no handler task
         * touches the engine after destroy.
         */
        public final void onDestroy () {
            Niyati_My_WallService.this.unregisterReceiver (this.mVideoVoiceControlReceiver);
            pref.unregisterOnSharedPreferenceChangeListener (this.pref_change);
            handler.removeCallbacks (drawTask);
            handler.removeCallbacks (bgLoadTask);
            super.onDestroy ();
        }

        public void onSurfaceCreated (SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated (surfaceHolder);
        }

        /**
         * Runs on every surface change. It rebuilds the paints, then the gradient, then the
         * outline. updateGradient needs main_paint to exist, and buildPath needs the new sizes, so
         * the order matters.
         */
        public final void onSurfaceChanged (SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged (surfaceHolder, format, width, height);
            // In portrait the width and height are swapped into the fields, so sur_height always
            // holds the horizontal extent the path is built along.
            if (Niyati_My_WallService.this.getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                sur_height = height;
                sur_width = width;
                orientation = true;
            } else {
                sur_height = width;
                sur_width = height;
                orientation = false;
            }
            paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setStyle(Paint.Style.FILL);
            // Solid black fill used for the mask outside the outline.
            paint2.setColor(Color.parseColor("#000000"));
            main_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            main_paint.setStyle(Paint.Style.STROKE);
            // This colour is only seen until updateGradient installs the sweep shader a few lines
            // below.
            main_paint.setColor(Color.parseColor("#ff7373"));
            paint3 = new Paint();
            paint3.setColor(Color.parseColor("#4141d8"));
            // Both matrices start as identity; drawFrame overwrites them every frame.
            colormatrix1 = new ColorMatrix();
            colormatrix2 = new ColorMatrix();
            colormatrix1.postConcat (colormatrix2);
            colorFilter = new ColorMatrixColorFilter (colormatrix1);
            paint3.setColorFilter (colorFilter);
            updateGradient();
            buildPath ();
            handler.post(bgLoadTask);
        }

       /**
        * On show, it records the time and restarts the frame loop. On hide, it removes the queued
        * frame, and drawFrame does nothing while visible is false.
        */
       final public void onVisibilityChanged (boolean visibility) {
            Log.d("sảggrgrg", "onVisibilityChanged()+");
            visible = visibility;
            if (visibility) {
                visibleSince = System.nanoTime ();
                updateKeyguardState ();
                // keyguardLocked is forced true, so getTransitionProgress returns 0 until
                // updateKeyguardState in drawFrame sees the device unlocked and the transition
                // ramps up from there.
                settled = false;
                keyguardLocked = true;
                handler.post (drawTask);
                return;
            }
            handler.removeCallbacks (drawTask);
        }

        class VideoVoiceControlReceiver extends BroadcastReceiver {
            public void onReceive (Context context, Intent intent) {
                intent.getIntExtra ("action", -1);
            }
        }

        /**
         * Wraps one call to drawFrame so it can be posted; drawFrame posts this same task again to
         * continue the loop.
         */
        class DrawFrameTask implements Runnable {
            final MyWall_Engine wallEngine;

            DrawFrameTask(MyWall_Engine wallEngine) {
                this.wallEngine = wallEngine;
            }

            public final void run () {
                drawFrame (wallEngine);
            }
        }

        /**
         * Draws one frame, then queues the next. It updates keyguard state, clears the canvas,
         * draws the background through a colour matrix, rotates the gradient, strokes the outline,
         * and masks everything outside it.
         */
        public void drawFrame (MyWall_Engine wallEngine) {
            if (wallEngine.visible) {
                wallEngine.updateKeyguardState ();
                Canvas lockCanvas = wallEngine.sur_holder.getSurface ().lockHardwareCanvas ();
                // Rotating by -90° and shifting down by sur_height maps outline point (x, y) to
                // (y, sur_height - x). For example, (0, 0) lands at the bottom-left corner, so the
                // outline's top edge runs along the screen's left side.
                if (wallEngine.orientation) {
                    Matrix matrix = new Matrix ();
                    matrix.preRotate (-90.0f);
                    matrix.postTranslate (0.0f, wallEngine.sur_height);
                    lockCanvas.setMatrix (matrix);
                }

                // milliseconds since becoming visible, after a 300 ms delay
                int elapsed = (int) ((System.nanoTime () - (wallEngine.visibleSince + 300000000)) / 1000000);
                // For example, 1.3 s after becoming visible elapsed is 1000 and introTime is 1000.
                // Before the 300 ms delay ends, elapsed is negative and introTime is 0.
                int introTime = Math.max (Math.min (elapsed, 1000), 0);
                float sizeLs = wallEngine.size_ls;
                // Linear blend: with size_ls 20, size 40 and progress 0.5, the width is 30. With
                // the default overshoot tension, introTime 500 then scales it by 1.125, to 33.75.
                float strokeWidth = sizeLs + ((wallEngine.size - sizeLs) * wallEngine.getTransitionProgress());
                // Scales the width by an overshoot curve, so the border grows from 0, briefly
                // exceeds its target width, then settles; at introTime 0 the width is 0.
                strokeWidth *= new OvershootInterpolator().getInterpolation(introTime / 1000.0f);

                lockCanvas.drawColor (Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // show_bg is read from the preferences on every frame, so toggling it takes effect
                // on the next draw without a listener branch.
                if (wallEngine.bg_bmp != null && wallEngine.pref.getBoolean ("show_bg", false)) {

                    // Centres the bitmap on the outline's axes. The subtraction happens in int
                    // before the division, so 1080 - 999 gives 81 / 2 = 40.
                    float left = (wallEngine.sur_height - wallEngine.bg_bmp.getWidth()) / 2;
                    float top = (wallEngine.sur_width - wallEngine.bg_bmp.getHeight()) / 2;

                    // dk 0 gives saturation 1 and dk 100 gives 0 (grey); op 50 halves each RGB
                    // channel.
                    float saturationLs = 1.0f - (wallEngine.dk_ls / 100.0f);
                    float brightnessLs = wallEngine.op_ls / 100.0f;
                    float brightness = brightnessLs + (((wallEngine.op_hm / 100.0f) - brightnessLs) * wallEngine.getTransitionProgress());
                    // setSaturation replaces the whole matrix, so the postConcat below applies the
                    // brightness scale once per frame instead of accumulating.
                    wallEngine.colormatrix1.setSaturation(saturationLs + (((1.0f - (wallEngine.dk_hm / 100.0f)) - saturationLs) * wallEngine.getTransitionProgress()));
                    wallEngine.colormatrix2.setScale(brightness, brightness, brightness, 1.0f);
                    wallEngine.colormatrix1.postConcat (new ColorMatrix (wallEngine.colormatrix2));
                    // ColorMatrixColorFilter copies the matrix when it is built, so a new filter
                    // is needed each frame for the changed values to show.
                    wallEngine.paint3.setColorFilter (new ColorMatrixColorFilter (wallEngine.colormatrix1));
                    lockCanvas.drawBitmap (wallEngine.bg_bmp, left, top, wallEngine.paint3);


                }
                // Milliseconds per degree of rotation. Speed 10 gives 11^1.3 ≈ 22.6, about 44°
                // after 1000 ms; speed 20 gives 1, one degree per millisecond.
                double pow = Math.pow(21.0f - wallEngine.speed, 1.3d);
                // rotate the gradient around the centre as time passes
                Matrix matrix2 = new Matrix ();
                // The pivot is the outline's centre, in the same axes the outline uses.
                matrix2.preRotate ((float) (elapsed / pow), wallEngine.sur_height / 2, wallEngine.sur_width / 2);
                wallEngine.sweepGradient.setLocalMatrix (matrix2);


                wallEngine.main_paint.setStrokeWidth(strokeWidth);

                // Uses the stored preference rather than the is_dash field, so either source
                // reflects the current setting.
                if(wallEngine.pref.getBoolean("is_dash", false)){
                    wallEngine.main_paint.setPathEffect(new DashPathEffect(intervals,phase));
                }
                else{
                    wallEngine.main_paint.setPathEffect(null);
                }
                // A stroke width of 0 draws a hairline on Android, so the border is skipped
                // entirely while the intro scale is still zero.
                if(strokeWidth>0.001f) {
                    lockCanvas.drawPath(wallEngine.path, wallEngine.main_paint);
                }
                // Drawn after the border, so it hides the outer half of the stroke and any part of
                // the background bitmap beyond the rounded outline.
                lockCanvas.drawPath(wallEngine.path2, wallEngine.paint2);
                wallEngine.sur_holder.getSurface().unlockCanvasAndPost(lockCanvas);
                // Posting right away keeps frames coming; the loop ends when visible turns false,
                // because this line is then not reached.
                wallEngine.handler.post(wallEngine.drawTask);
            }

        }

        // Builds the rounded screen outline (with an optional notch) and its inverse mask
        public void buildPath() {
            boolean hasNewImage = pref.getBoolean("change_img", false);
            Log.e("hasenewimage", "" + hasNewImage);
            // top and bottom are the radii of the upper and lower corners.
            float top = pref.getInt("top", 70);
            Log.e("top", "" + top);
            float bottom = pref.getInt("bottom", 70);
            Log.e("bottom", "" + bottom);
            float notchHeight = pref.getInt("notch_height", 50);
            float notchWidth = (pref.getInt("notch_width", 100) * 2);
            float notchTop = pref.getInt("notch_top", 36);
            float notchBottom = pref.getInt("notch_bottom", 40);
            // With notch_shape 25 and notch_bottom 40, the inset is 0.75 × 40 = 30. Shape 100
            // gives 0, and shape 0 gives the full notch_bottom.
            float notchInset = (1.0f - (pref.getInt("notch_shape", 25) / 100.0f)) * notchBottom;
            this.path = new Path();
            // The outline runs 1 px beyond every edge. With sur_height 1080 and top 70, it starts
            // at (1081, 69), and the corner curve ends at (1011, -1).
            this.path.moveTo(this.sur_height + 2-1, -1.0f + top);
            this.path.rQuadTo(0.0f, -top, -top, -top);
            // The notch is drawn only in portrait, and only when show_notch is set.
            if (!this.orientation) {
                if (pref.getBoolean("show_notch", false)) {
                    // Half the top edge's straight length that the notch leaves free, made
                    // negative because the path runs leftward. Example: 1082 - 140 = 942, minus a
                    // width of 200 is 742, giving -371.
                    float notchOffset = -(((this.sur_height + 2) - (top + top)) - notchWidth) / 2;
                    this.path.rLineTo (notchTop + notchOffset, 0.0f);
                    this.path.rQuadTo (-notchTop, 0.0f, -notchTop, notchTop);
                    this.path.rLineTo (0.0f, (notchHeight - notchTop) - notchBottom);
                    this.path.rQuadTo (-notchInset, (-notchInset) + notchBottom, -notchBottom, notchBottom);
                    // The flat bottom of the notch, shortened by the two lower curves; with width
                    // 200 and notch_bottom 40 it is -120.
                    this.path.rLineTo ((-notchWidth) + notchBottom + notchBottom, 0.0f);
                    this.path.rQuadTo (notchInset + (-notchBottom), -notchInset, -notchBottom, -notchBottom);
                    this.path.rLineTo (0.0f, (-notchHeight) + notchTop + notchBottom);
                    this.path.rQuadTo (0.0f, -notchTop, -notchTop, -notchTop);
                    // Mirrors the first offset, so the top segments sum to the full straight
                    // length; in the example 335 + 272 + 335 = 942.
                    this.path.rLineTo (notchOffset + notchTop, 0.0f);
                    this.path.rQuadTo (-top, 0.0f, -top, top);
                    // From here the left edge, bottom-left corner, bottom edge, bottom-right
                    // corner and right edge bring the path back to its start at x = sur_height +
                    // 1.
                    this.path.rLineTo (0.0f, (this.sur_width + 2) - (top + bottom));
                    this.path.rQuadTo (0.0f, bottom, bottom, bottom);
                    this.path.rLineTo ((this.sur_height + 2) - (bottom + bottom), 0.0f);
                    this.path.rQuadTo (bottom, 0.0f, bottom, -bottom);
                    this.path.rLineTo (0.0f, -(((this.sur_width + 2) - bottom) - top));
                    this.path.close();
                    // An inverse even-odd fill of the same outline covers everything outside it,
                    // which is the area the black mask paints.
                    this.path2 = new Path (this.path);
                    this.path2.setFillType (Path.FillType.INVERSE_EVEN_ODD);
                    return;
                }
            }
                // Without a notch, the top is one straight run of (sur_height + 2) - 2 × top, so
                // it reaches x = -1 after the left corner.
                path.rLineTo (-(((this.sur_height + 2) - top) - top), 0.0f);
                this.path.rQuadTo (-top, 0.0f, -top, top);
                this.path.rLineTo (0.0f, (this.sur_width + 2) - (top + bottom));
                this.path.rQuadTo (0.0f, bottom, bottom, bottom);
                this.path.rLineTo ((this.sur_height + 2) - (bottom + bottom), 0.0f);
                this.path.rQuadTo (bottom, 0.0f, bottom, -bottom);
                this.path.rLineTo (0.0f, -(((this.sur_width + 2) - bottom) - top));
                this.path.close();
                this.path2 = new Path (this.path);
                this.path2.setFillType (Path.FillType.INVERSE_EVEN_ODD);
        }

        /**
         * Loads bg.png from the app's files directory and blurs it at the current radius. A
         * missing file clears the background, so drawFrame stops drawing one.
         */
        public void getBG_Image(MyWall_Engine wallEngine) {
            Context context = Niyati_My_WallService.this.getApplicationContext();
            boolean hasNewImage = wallEngine.pref.getBoolean("change_img", false);
            Log.e("getnew", "" + hasNewImage);
            if (new File(context.getFilesDir() + File.separator + "bg.png").exists()) {
            // Blurred once per load, at the current radius.
            wallEngine.bg_bmp = BlurImage(BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "bg.png"));


            } else {
                wallEngine.bg_bmp = null;
            }


        }


        /**
         * Returns 0 while locked and 1 once settled. Otherwise it ramps linearly from unlockTime:
         * over 120 ms if the unlock came within 200 ms of becoming visible, or 500 ms if it came
         * later. For example, 60 ms after such an unlock it returns 0.5.
         */
        private float getTransitionProgress() {
            if (keyguardLocked) {
                return 0.0f;
            }
            if (settled) {
                return 1.0f;
            }
            float elapsed;
            float duration;
            if (unlockTime - visibleSince < 200000000) {
                // The nanosecond difference is divided in long arithmetic, so elapsed holds whole
                // milliseconds.
                elapsed = (System.nanoTime () - unlockTime) / 1000000;
                duration = 120.0f;
            } else {
                elapsed = (System.nanoTime () - unlockTime) / 1000000;
                duration = 500.0f;
            }
            return Math.min (1.0f, elapsed / duration);
        }

        class LoadBackgroundTask implements Runnable {
            final MyWall_Engine wallEngine;

            LoadBackgroundTask(MyWall_Engine wallEngine) {
                this.wallEngine = wallEngine;
            }

            public final void run () {
                MyWall_Engine.this.getBG_Image (this.wallEngine);
            }
        }

        /**
         * unlockTime is set only on the locked-to-unlocked edge. Staying unlocked leaves it
         * unchanged, so the transition ramp runs once per unlock.
         */
        private void updateKeyguardState() {
            if (((KeyguardManager) Niyati_My_WallService.this.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode()) {
                keyguardLocked = true;
            } else if (keyguardLocked) {
                keyguardLocked = false;
                unlockTime = System.nanoTime ();
            }
        }


        /**
         * Reports colours taken from a fixed drawable resource, not from the frames drawn.
         */
        public final WallpaperColors onComputeColors() {
            return WallpaperColors.fromBitmap(BitmapFactory.decodeResource(Niyati_My_WallService.this.getResources(), R.drawable.img_tranperent_bg));
        }


    }


}
