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
    float[] intervals = {50, 20};
    float phase = 0;
    public int blur_val;
    public String wall_bg = null;

    /**
     * Blurs with the RenderScript intrinsic at radius blur_val. That intrinsic accepts radii in
     * (0, 25], so the default of 0 and any larger value throw, and the catch returns the input
     * unchanged.
     */
    public Bitmap BlurImage(Bitmap bitmap) {
        RenderScript rs = null;
        try {
            rs = RenderScript.create(getApplicationContext());
            Allocation inputBitmapAllocation = Allocation.createFromBitmap(rs, bitmap);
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
     * Broadcasts to an action named after the package, which the engine's receiver listens for;
     * the values 257 and 258 are only read there.
     */
    public static void setVoiceSilence(Context context) {
        Intent intent = new Intent(context.getPackageName());
        intent.putExtra("action", 257);
        context.sendBroadcast(intent);
    }

    public static void setVoiceNormal(Context context) {
        Intent intent = new Intent(context.getPackageName());
        intent.putExtra("action", 258);
        context.sendBroadcast(intent);
    }

    @Override
    public Engine onCreateEngine() {
        return new MyWall_Engine();
    }


    /**
     * Clears the current static wallpaper first, then opens the system picker preselected to this
     * service.
     */
    public void setToWallPaper(Context context) {
        try {
            context.clearWallpaper();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context, Niyati_My_WallService.class));
        context.startActivity(intent);
    }

    /**
     * Flag 0 is Base64.DEFAULT. decodeByteArray returns null for bytes that are not an image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, 0);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    private class MyWall_Engine extends Engine {
        public Bitmap bg_bmp;
        RadialGradient radialGradient;
        private Paint main_paint;
        private boolean keyguardLocked, settled, orientation;
        private long visibleSince = 0;
        private long unlockTime = 0;
        private boolean visible;
        private ColorMatrixColorFilter colorFilter;
        private Runnable drawTask = new DrawFrameTask(this);
        public Runnable bgLoadTask = new LoadBackgroundTask(this);
        SweepGradient sweepGradient;
        int sessionId;
        private BroadcastReceiver mVideoVoiceControlReceiver;
        private ColorMatrix colormatrix1, colormatrix2;
        float op_ls, op_hm, size, size_ls, speed, dk_ls, dk_hm;
        int color_a, color_b, color_c, color_d;
        public  SharedPreferences pref;
        private int sur_width, sur_height;
        public Handler handler = new Handler();
        private SurfaceHolder sur_holder;
        private SharedPreferences.OnSharedPreferenceChangeListener pref_change;
        private Path path, path2;
        private Paint paint2, paint3;
        boolean is_dash;

        /**
         * Despite its name, this is a method, not a constructor: it rebuilds the sweep gradient
         * from the four colors and the current size and puts it on main_paint. Calling it before
         * onSurfaceChanged throws, because main_paint is still null.
         */
        public void MyWall_Engine() {
            Log.e("color1", "" + color_a);
            Log.e("color2", "" + color_b);
            Log.e("color3", "" + color_c);
            Log.e("color4", "" + color_d);
            // The radial gradient built here is never stored.
            new RadialGradient(sur_width / 2, sur_height / 2, 10, new int[]{color_a, color_b, color_c, color_d}, new float[]{1f, 1f, 1f, 1f}, Shader.TileMode.CLAMP);
            sweepGradient = new SweepGradient(sur_width / 2, sur_height / 2, new int[]{color_a, color_b, color_c, color_d}, null);
            main_paint.setShader(sweepGradient);
        }


        private MyWall_Engine() {
        }

        final public void onCreate (SurfaceHolder surfaceHolder) {
            super.onCreate (surfaceHolder);
            IntentFilter intentFilter = new IntentFilter(Niyati_My_WallService.this.getPackageName());
            this.mVideoVoiceControlReceiver = new VideoVoiceControlReceiver();
            Niyati_My_WallService.this.registerReceiver(this.mVideoVoiceControlReceiver, intentFilter);
            sur_holder = surfaceHolder;
            pref = getSharedPreferences("Edge_Light", Context.MODE_PRIVATE);
            pref_change = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences shared_pref, String str) {

                    Log.e("str_match", "" + str);

                    // Keys that change the outline geometry rebuild the path. The lock on this
                    // listener instance does not exclude drawFrame.
                    if (str.equals (new StringBuilder().append("show_notch").toString()) || str.equals (new StringBuilder().append("top").toString()) || str.equals (new StringBuilder().append("bottom").toString()) ||
                            str.equals (new StringBuilder().append("notch_width").toString()) || str.equals (new StringBuilder().append("notch_height").toString()) ||
                            str.equals (new StringBuilder().append("notch_top").toString()) || str.equals (new StringBuilder().append("notch_bottom").toString())) {
                        synchronized (this) {
                            buildPath ();
                        }
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("notch_shape");
                        Log.e ("str_check", stringBuilder.toString() + " " + str);
                        if (!str.equals(stringBuilder.toString())) {
                            if (str.equals (new StringBuilder().append("change_img").toString())) {
                                SharedPreferences sharedPref1 = pref;
                                StringBuilder stringBuilder1 = new StringBuilder();
                                stringBuilder1.append("change_img");
                                Log.e("hasenewimage", "" + sharedPref1.getBoolean(stringBuilder1.toString(), false));

                                // Consumes the one-shot change_img flag by clearing it before
                                // reloading, so the write back to false, which triggers this
                                // listener again, does not load twice.
                                if (sharedPref1.getBoolean(stringBuilder1.toString(), false)) {
                                    pref.edit().putBoolean(new StringBuilder().append("change_img").toString(), false).apply();
                                    Log.e("reset", "");
                                    handler.removeCallbacks(bgLoadTask);
                                    handler.post(bgLoadTask);
                                    return;
                                }
                            }

                            if (str.equals (new StringBuilder().append("op_ls").toString())) {
                                op_ls = shared_pref.getInt (new StringBuilder().append("op_ls").toString(), 50);
                            } else if (str.equals (new StringBuilder().append("op_hm").toString())) {
                                op_hm = shared_pref.getInt (new StringBuilder().append("op_hm").toString(), 50);
                            } else if (str.equals (new StringBuilder().append("size").toString())) {
                                size = shared_pref.getInt (new StringBuilder().append("size").toString(), 20);
                            } else if (str.equals (new StringBuilder().append("size_ls").toString())) {
                                size_ls = shared_pref.getInt (new StringBuilder().append("size_ls").toString(), 20);
                            } else if (str.equals (new StringBuilder().append("dk_ls").toString())) {
                                dk_ls = shared_pref.getInt (new StringBuilder().append("dk_ls").toString(), 50);
                            } else if (str.equals (new StringBuilder().append("dk_hm").toString())) {
                                dk_hm = shared_pref.getInt (new StringBuilder().append("dk_hm").toString(), 50);
                            } else if (str.equals (new StringBuilder().append("speed").toString())) {
                                speed = shared_pref.getInt (new StringBuilder().append("speed").toString(), 10);
                            } else if (str.equals (new StringBuilder().append("color_a").toString())) {
                                color_a = shared_pref.getInt (new StringBuilder().append("color_a").toString(), Color.RED);
                                Log.e("color_1", "" + color_a);
                                MyWall_Engine();
                            } else if (str.equals(new StringBuilder().append("color_b").toString())) {
                                color_b = shared_pref.getInt (new StringBuilder().append("color_b").toString(), Color.YELLOW);
                                Log.e("color_2", "" + color_b);
                                MyWall_Engine();
                            } else if (str.equals (new StringBuilder().append("color_c").toString())) {
                                color_c = shared_pref.getInt (new StringBuilder().append("color_c").toString(), Color.BLUE);
                                Log.e("color_3", "" + color_c);
                                MyWall_Engine();
                            } else if (str.equals (new StringBuilder().append("color_d").toString())) {
                                color_d = shared_pref.getInt (new StringBuilder().append("color_d").toString(), Color.GREEN);
                                Log.e("color_4", "" + color_d);
                                MyWall_Engine();
                            } else if (str.equals (new StringBuilder().append("is_dash").toString())) {
                                is_dash = shared_pref.getBoolean (new StringBuilder().append("is_dash").toString(), false);
                                MyWall_Engine();
                            } else if (str.equals(new StringBuilder().append("wall_bg").toString())) {
                                Log.e("wall_bg", "true");
                                wall_bg = shared_pref.getString (new StringBuilder().append("wall_bg").toString(), null);
                                if (wall_bg != null) {
                                    // Decodes the base64 preference into bg_bmp, but the
                                    // bgLoadTask posted right after replaces it with bg.png, or
                                    // with null when that file is absent.
                                    bg_bmp = decodeBase64 (wall_bg);
                                    Log.e("wall_bg", "" + bg_bmp);
                                    MyWall_Engine();
                                }
                                handler.removeCallbacks(bgLoadTask);
                                handler.post(bgLoadTask);
                            } else if (str.equals(new StringBuilder().append("blur").toString())) {
                                // The reload blurs the file afresh at the new radius.
                                blur_val = shared_pref.getInt (new StringBuilder().append("blur").toString(), 0);
                                handler.removeCallbacks(bgLoadTask);
                                handler.post(bgLoadTask);
                            } else if (str.equals(new StringBuilder().append("change_img").toString())) {
                                shared_pref.edit().putBoolean(new StringBuilder().append("change_img").toString(), false).apply();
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

            pref.registerOnSharedPreferenceChangeListener (this.pref_change);
            op_ls = pref.getInt (new StringBuilder().append("op_ls").toString(), 50);
            op_hm = pref.getInt (new StringBuilder().append("op_hm").toString(), 50);
            size = pref.getInt (new StringBuilder().append("size").toString(), 20);
            size_ls = (float) pref.getInt (new StringBuilder().append("size_ls").toString(), 20);
            // Locked and unlocked darkness default to 0 here but to 50 in the change listener.
            dk_ls = pref.getInt (new StringBuilder().append("dk_ls").toString(), 0);
            dk_hm = pref.getInt (new StringBuilder().append("dk_hm").toString(), 0);
            speed = pref.getInt (new StringBuilder().append("speed").toString(), 10);
            color_a = pref.getInt (new StringBuilder().append("color_a").toString(), Color.RED);
                Log.e("str_1", "" + color_a);
            color_b = pref.getInt (new StringBuilder().append("color_b").toString(), Color.YELLOW);
                Log.e("str_2", "" + color_b);
            color_c = pref.getInt (new StringBuilder().append("color_c").toString(), Color.BLUE);
                Log.e("str_3", "" + color_c);
            color_d = pref.getInt (new StringBuilder().append("color_d").toString(), Color.GREEN);
                Log.e("str_4", "" + color_d);
            blur_val = pref.getInt (new StringBuilder().append("blur").toString(), 0);
            wall_bg = pref.getString (new StringBuilder().append("wall_bg").toString(), null);
            is_dash = pref.getBoolean (new StringBuilder().append("is_dash").toString(), false);

        }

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

        public final void onSurfaceChanged (SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged (surfaceHolder, format, width, height);
            // A configuration orientation of 2 means landscape. In portrait the width and height
            // are swapped into the fields, so sur_height always holds the horizontal extent the
            // path is built along.
            if (Niyati_My_WallService.this.getResources ().getConfiguration ().orientation == 2) {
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
            paint2.setColor(Color.parseColor("#000000"));
            main_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            main_paint.setStyle(Paint.Style.STROKE);
            main_paint.setColor(Color.parseColor("#ff7373"));
            paint3 = new Paint();
            paint3.setColor(Color.parseColor("#4141d8"));
            colormatrix1 = new ColorMatrix();
            colormatrix2 = new ColorMatrix();
            // Both matrices start as identity, so this first filter leaves colors unchanged until
            // drawFrame sets real values.
            colormatrix1.postConcat (colormatrix2);
            colorFilter = new ColorMatrixColorFilter (colormatrix1);
            paint3.setColorFilter (colorFilter);
            // Must run after main_paint is created above, because it sets the sweep shader on that
            // paint.
            MyWall_Engine();
            // The path depends on the surface size and orientation, so it is rebuilt whenever the
            // surface changes.
            buildPath ();
            handler.post(bgLoadTask);
        }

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
                if (settled) {
                    unlockTime = 0;
                }
                handler.post (drawTask);
                return;
            }
            // Stops the self-reposting draw loop while hidden.
            handler.removeCallbacks (drawTask);
        }

        class VideoVoiceControlReceiver extends BroadcastReceiver {
            public void onReceive (Context context, Intent intent) {
                intent.getIntExtra ("action", -1);
            }
        }

        class DrawFrameTask implements Runnable {
            final MyWall_Engine plot;

            DrawFrameTask(MyWall_Engine wallEngine) {
                this.plot = wallEngine;
            }

            public final void run () {
                drawFrame (plot);
            }
        }

        public void drawFrame (MyWall_Engine wallEngine) {
            if (wallEngine.visible) {
                wallEngine.updateKeyguardState ();
                // Each lockHardwareCanvas must be paired with the unlockCanvasAndPost below; an
                // exception in between leaves the surface locked.
                Canvas lockCanvas = wallEngine.sur_holder.getSurface ().lockHardwareCanvas ();
                // In landscape the canvas is rotated -90 degrees and shifted down by sur_height,
                // so drawing uses the same portrait-style axes as the path.
                if (wallEngine.orientation) {
                    Matrix matrix = new Matrix ();
                    matrix.preRotate (-90.0f);
                    matrix.postTranslate (0.0f, (float) wallEngine.sur_height);
                    lockCanvas.setMatrix (matrix);
                }

                // milliseconds since becoming visible, after a 300 ms delay
                int nanoTime = (int) ((System.nanoTime () - (wallEngine.visibleSince + 300000000)) / 1000000);
                // Clamps the intro clock to 0..1000 ms so the overshoot interpolation below runs
                // once, over one second, and then holds at its end value of 1.
                int max = Math.max (Math.min (nanoTime, 1000), 0);
                float sizeLs = wallEngine.size_ls;
                // Blends the stroke width linearly from size_ls (locked) to size (unlocked) by the
                // transition progress; e.g. size_ls 20, size 40 and progress 0.5 give 30.
                float strokeWidth = sizeLs + ((wallEngine.size - sizeLs) * wallEngine.getTransitionProgress());
                // Scales the width by an overshoot curve, so the border grows from 0, briefly
                // exceeds its target width, then settles; at max 0 the width is 0.
                strokeWidth *= new OvershootInterpolator().getInterpolation(((float) max) / 1000.0f);

                lockCanvas.drawColor (0, PorterDuff.Mode.CLEAR);
                if (wallEngine.bg_bmp != null && wallEngine.pref.getBoolean (new StringBuilder().append("show_bg").toString(), false)) {

                    // The left and top offsets center the bitmap using the swapped dimensions;
                    // integer division drops half a pixel on odd differences.
                    float width = (float) ((wallEngine.sur_height - wallEngine.bg_bmp.getWidth()) / 2);
                    float height = (float) ((wallEngine.sur_width - wallEngine.bg_bmp.getHeight()) / 2);

                    // Saturation for the locked state: dk_ls 0 keeps full color and dk_ls 100
                    // makes the image grayscale. The unlocked value comes from dk_hm, and progress
                    // blends between the two.
                    float float_val1 = 1.0f - (wallEngine.dk_ls / 100.0f);
                    // Brightness scale for the locked state, from op_ls as a percentage; e.g.
                    // op_ls 50 halves RGB. The unlocked value comes from op_hm.
                    float float_val2 = wallEngine.op_ls / 100.0f;
                    float hy = float_val2 + (((wallEngine.op_hm / 100.0f) - float_val2) * wallEngine.getTransitionProgress());
                    wallEngine.colormatrix1.setSaturation(float_val1 + (((1.0f - (wallEngine.dk_hm / 100.0f)) - float_val1) * wallEngine.getTransitionProgress()));
                    wallEngine.colormatrix2.setScale(hy, hy, hy, 1.0f);
                    // postConcat accumulates into colormatrix1 on every frame, because
                    // setSaturation resets only that matrix before the scale is appended again.
                    wallEngine.colormatrix1.postConcat (new ColorMatrix (wallEngine.colormatrix2));
                    wallEngine.paint3.setColorFilter (new ColorMatrixColorFilter (wallEngine.colormatrix1));
                    lockCanvas.drawBitmap (wallEngine.bg_bmp, width, height, wallEngine.paint3);


                }
                int elapsed = nanoTime;
                double d = (double) elapsed;
                double d2 = (double) wallEngine.speed;
                // Divisor for the rotation angle, computed as (21 - speed)^1.3; e.g. speed 10
                // gives 11^1.3, about 22.6, so 1000 ms turns the gradient about 44 degrees. A
                // speed of 21 gives a divisor of 0 and an infinite angle, and above 21 Math.pow
                // returns NaN.
                double pow = Math.pow(21.0f - ((float) d2), 1.3d);
                Double.isNaN(d);
                // rotate the gradient around the centre as time passes
                Matrix matrix2 = new Matrix ();
                // Rotates around (sur_height/2, sur_width/2) because the fields hold swapped
                // dimensions in portrait; see onSurfaceChanged.
                matrix2.preRotate ((float) (d / pow), (float) (wallEngine.sur_height / 2), (float) (wallEngine.sur_width / 2));
                wallEngine.sweepGradient.setLocalMatrix (matrix2);


                wallEngine.main_paint.setStrokeWidth(strokeWidth);

                if(wallEngine.pref.getBoolean(new StringBuilder().append("is_dash").toString(), false)){
                    wallEngine.main_paint.setPathEffect(new DashPathEffect(intervals,phase));
                }
                else{
                    wallEngine.main_paint.setPathEffect(null);
                }
                // Skips the stroke while the overshoot keeps the width near zero, which happens at
                // the start of the intro.
                if(strokeWidth>0.001f) {
                    lockCanvas.drawPath(wallEngine.path, wallEngine.main_paint);
                }
                // Fills everything outside the outline with black (path2 uses inverse even-odd
                // fill), which masks the screen corners and the notch.
                lockCanvas.drawPath(wallEngine.path2, wallEngine.paint2);
                wallEngine.sur_holder.getSurface().unlockCanvasAndPost(lockCanvas);
                // Reposts itself, so frames keep coming until onVisibilityChanged(false) removes
                // drawTask or visible becomes false.
                wallEngine.handler.post(wallEngine.drawTask);
            }

        }

        // Builds the rounded screen outline (with an optional notch) and its inverse mask
        public void buildPath() {
            boolean hasNewImage = pref.getBoolean(new StringBuilder().append("change_img").toString(), false);
            Log.e("hasenewimage", "" + hasNewImage);
            float float_val0 = pref.getInt(new StringBuilder().append("top").toString(), 70);
            Log.e("top", "" + float_val0);
            float float_val2 = pref.getInt(new StringBuilder().append("bottom").toString(), 70);
            Log.e("bottom", "" + float_val2);
            float height = pref.getInt(new StringBuilder().append("notch_height").toString(), 50);
            // notch_width is stored as half the notch width, so it is doubled here.
            float width = (pref.getInt(new StringBuilder().append("notch_width").toString(), 100) * 2);
            float float_val3 = pref.getInt(new StringBuilder().append("notch_top").toString(), 36);
            float float_val1 = pref.getInt(new StringBuilder().append("notch_bottom").toString(), 40);
            // Control-point inset for the notch's lower corners; notch_shape 25 with notch_bottom
            // 40 gives 0.75 × 40 = 30. Higher shape values make sharper corners.
            float float_val4 = (1.0f - (pref.getInt(new StringBuilder().append("notch_shape").toString(), 25) / 100.0f)) * float_val1;
            Path path3 = new Path();
            this.path = path3;
            path3.moveTo((float) (this.sur_height + 2-1), -1.0f + float_val0);
            this.path.rQuadTo(0.0f, -float_val0, -float_val0, -float_val0);
            if (!this.orientation) {
                if (pref.getBoolean(new StringBuilder().append("show_notch").toString(), false)) {
                    // Signed distance from the end of the top-right corner to the notch's start,
                    // moving left, so that the notch sits centered on the top edge.
                    float width2 = (float) (-((((float) (this.sur_height + 2))  - (float_val0 + float_val0)) - width) / 2);
                    this.path.rLineTo (float_val3 + width2, 0.0f);
                    this.path.rQuadTo (-float_val3, 0.0f, -float_val3, float_val3);
                    this.path.rLineTo (0.0f, (height - float_val3) - float_val1);
                    this.path.rQuadTo (-float_val4, (-float_val4) + float_val1, -float_val1, float_val1);
                    this.path.rLineTo ((-width) + float_val1 + float_val1, 0.0f);
                    this.path.rQuadTo (float_val4 + (-float_val1), -float_val4, -float_val1, -float_val1);
                    this.path.rLineTo (0.0f, (-height) + float_val3 + float_val1);
                    this.path.rQuadTo (0.0f, -float_val3, -float_val3, -float_val3);
                    this.path.rLineTo (width2 + float_val3, 0.0f);
                    this.path.rQuadTo (-float_val0, 0.0f, -float_val0, float_val0);
                    this.path.rLineTo (0.0f, (float) (this.sur_width + 2) - (float_val0 + float_val2));
                    this.path.rQuadTo (0.0f, float_val2, float_val2, float_val2);
                    this.path.rLineTo ((float) (this.sur_height + 2)  - (float_val2 + float_val2), 0.0f);
                    this.path.rQuadTo (float_val2, 0.0f, float_val2, -float_val2);
                    this.path.rLineTo (0.0f, -((((float) (this.sur_width + 2))  - float_val2) - float_val0));
                    this.path.close();
                    // Copies the outline before setting the inverse fill type, because the stroked
                    // path has to keep the normal fill.
                    Path path4 = new Path (this.path);
                    this.path2 = path4;
                    path4.setFillType (Path.FillType.INVERSE_EVEN_ODD);
                    return;
                }
            }
                path.rLineTo (-((((float) (this.sur_height + 2))  - float_val0) - float_val0), 0.0f);
                this.path.rQuadTo (-float_val0, 0.0f, -float_val0, float_val0);
                this.path.rLineTo (0.0f, (float) (this.sur_width + 2)  - (float_val0 + float_val2));
                this.path.rQuadTo (0.0f, float_val2, float_val2, float_val2);
                this.path.rLineTo ((float) (this.sur_height + 2)  - (float_val2 + float_val2), 0.0f);
                this.path.rQuadTo (float_val2, 0.0f, float_val2, -float_val2);
                this.path.rLineTo (0.0f, -((((float) (this.sur_width + 2))  - float_val2) - float_val0));
                this.path.close();
                Path path5 = new Path (this.path);
                this.path2 = path5;
                path5.setFillType (Path.FillType.INVERSE_EVEN_ODD);
        }

        public void getBG_Image(MyWall_Engine params) {
            Context context = Niyati_My_WallService.this.getApplicationContext();
            int sessionId = params.sessionId;
            boolean hasNewImage = params.pref.getBoolean(new StringBuilder().append("change_img").toString(), false);
            Log.e("getnew", "" + hasNewImage);
            // The background comes only from bg.png in app-private storage; when that file is
            // missing, bg_bmp is cleared and no background is drawn.
            if (new File(context.getFilesDir() + "" + File.separator + "bg.png").exists()) {
            // Blurred once per load, at the current radius.
            params.bg_bmp = BlurImage(BitmapFactory.decodeFile(context.getFilesDir() + File.separator + "bg.png"));


            } else {
                params.bg_bmp = null;
            }


        }


        /**
         * Returns 0 while the device is locked and 1 once settled; otherwise it ramps from 0 to 1
         * after unlock, over 120 ms when the unlock came within 200 ms of becoming visible and
         * over 500 ms otherwise.
         */
        private float getTransitionProgress() {
            if (keyguardLocked) {
                return 0.0f;
            }
            if (settled) {
                return 1.0f;
            }
            float nanoTime;
            float f2;
            // Compares nanosecond timestamps, so 200000000 is 200 ms.
            if (unlockTime - visibleSince < 200000000) {
                nanoTime = (float) ((System.nanoTime () - unlockTime) / 1000000);
                f2 = 120.0f;
            } else {
                nanoTime = (float) ((System.nanoTime () - unlockTime) / 1000000);
                f2 = 500.0f;
            }
            return Math.min (1.0f, nanoTime / f2);
        }

        class LoadBackgroundTask implements Runnable {
            final MyWall_Engine mParams;

            LoadBackgroundTask(MyWall_Engine wallEngine) {
                this.mParams = wallEngine;
            }

            public final void run () {
                MyWall_Engine.this.getBG_Image (this.mParams);
            }
        }

        /**
         * Records unlockTime only on the locked-to-unlocked edge, so the transition starts from
         * the moment of unlock and not from a later frame.
         */
        private void updateKeyguardState() {
            if (((KeyguardManager) Niyati_My_WallService.this.getApplicationContext().getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                keyguardLocked = true;
            } else if (keyguardLocked) {
                keyguardLocked = false;
                unlockTime = System.nanoTime ();
            }
        }


        public final WallpaperColors onComputeColors() {
            // Wallpaper colors are reported from a fixed drawable, not from the frames actually
            // drawn.
            return WallpaperColors.fromBitmap(BitmapFactory.decodeResource(Niyati_My_WallService.this.getResources(), R.drawable.img_tranperent_bg));
        }


    }


}
