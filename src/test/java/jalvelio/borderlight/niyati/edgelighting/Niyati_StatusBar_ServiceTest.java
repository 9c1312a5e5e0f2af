/*
 * Robolectric tests that run Niyati_StatusBar_Service through a ServiceController and inspect the
 * windows it adds to the shadow window manager. The overlay is the TextView among those windows;
 * its layout params and background show the style chosen in the "Staus_Bar_Edge" preferences. Each
 * startCommand makes the service read the preferences again, so restart commits an editor, starts
 * the service and returns the new background. Niyati_StatusBarView keeps a static helper view,
 * which is cleared before each test so getHelper only reflects the service started in that test.
 */
package jalvelio.borderlight.niyati.edgelighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Niyati_StatusBar_ServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences pref = app.getSharedPreferences("Staus_Bar_Edge", 0);

    @Before
    public void freshHelper() {
        // Clears the static helper reference so a helper left by an earlier test cannot be found
        // or asserted on.
        Niyati_StatusBarView.makeViewNull();
    }

    private List<View> windows() {
        // getViews lists each view currently added through the window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private View overlay() {
        // The overlay is the first TextView among the windows; the helper window is not counted as
        // one, which the single-TextView count in restartWhileHiddenAppliesNewHeight depends on.
        for (View v : windows()) if (v instanceof TextView) return v;
        return null;
    }

    private static int color(Drawable d) {
        // The cast also acts as a check: a background that is not a ColorDrawable fails with
        // ClassCastException.
        return ((ColorDrawable) d).getColor();
    }

    private Drawable restart(ServiceController<Niyati_StatusBar_Service> c, SharedPreferences.Editor e) {
        // The edits are committed before startCommand because the service reads the preferences
        // when it handles the command; the same editor can be reused and extended between calls.
        e.commit();
        c.startCommand(0, 1);
        return overlay().getBackground();
    }

    private static Bitmap bmp(Drawable d) {
        return ((BitmapDrawable) d).getBitmap();
    }

    private Bitmap res(int id) {
        // Resources are decoded the same way the service loads them, so sameAs can compare pixel
        // by pixel.
        return BitmapFactory.decodeResource(app.getResources(), id);
    }

    /** Job 13: overlay added at status-bar height in the solid colour, hidden/shown on request, removed when off, back when on. */
    @Test
    public void overlayFollowsMainStatusAtStatusBarHeightAndHidesOnRequest() {
        pref.edit().putBoolean("main_status", true).putInt("Func", 0).putInt("solid_color", Color.GREEN).commit();
        ServiceController<Niyati_StatusBar_Service> c =
                Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        // The service must have gone to the foreground with notification id 2.
        assertEquals(2, shadowOf(c.get()).getLastForegroundNotificationId());
        View v = overlay();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(Niyati_Utill.getStausBarHeight(app), lp.height);
        assertEquals(Gravity.TOP, lp.gravity);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, lp.type);
        assertEquals(Color.GREEN, color(v.getBackground()));
        // The helper view is added as its own window next to the overlay.
        assertTrue(windows().contains(Niyati_StatusBarView.getHelper()));

        c.get().setStatusHidden(true);
        // Hiding only makes the background transparent; the window stays added.
        assertEquals(Color.TRANSPARENT, color(v.getBackground()));
        assertTrue(windows().contains(v));
        c.get().setStatusHidden(false);
        assertEquals(Color.GREEN, color(v.getBackground()));

        pref.edit().putBoolean("main_status", false).commit();
        // After main_status is turned off, the next command removes the overlay window.
        c.startCommand(0, 2);
        assertFalse(windows().contains(v));
        // The overlay is hidden while removed; turning main_status back on must add the same view
        // instance v again.
        c.get().setStatusHidden(true);
        pref.edit().putBoolean("main_status", true).commit();
        c.startCommand(0, 3);
        assertTrue(windows().contains(v));
    }

    /** A restart while the status bar is hidden updates the overlay's window to the new height and style. */
    @Test
    public void restartWhileHiddenAppliesNewHeight() {
        pref.edit().putBoolean("main_status", true).putInt("Func", 0).putInt("solid_color", Color.GREEN).commit();
        ServiceController<Niyati_StatusBar_Service> c =
                Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        c.get().setStatusHidden(true);
        // The restart happens while hidden, yet the returned background is already the new cyan,
        // and the height changes to 40.
        assertEquals(Color.CYAN, color(restart(c, pref.edit().putInt("status_height", 40).putInt("solid_color", Color.CYAN))));
        assertEquals(40, overlay().getLayoutParams().height);
        // Exactly one TextView window shows that the restart updated the overlay rather than
        // adding a second one.
        assertEquals(1, windows().stream().filter(w -> w instanceof TextView).count());
    }

    /** Overlay off then on: the stopped service's helper goes with it, and the new service hears visibility changes. */
    @Test
    public void restartedServiceGetsItsOwnHelper() {
        pref.edit().putBoolean("main_status", true).putInt("Func", 0).putInt("solid_color", Color.GREEN).commit();
        ServiceController<Niyati_StatusBar_Service> first =
                Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        View helper = Niyati_StatusBarView.getHelper();
        first.destroy();
        // Destroying the service also removes its helper window.
        assertFalse(windows().contains(helper));
        Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        // A FULLSCREEN flag sent to the new service's helper must turn that service's overlay
        // transparent.
        Niyati_StatusBarView.getHelper().onSystemUiVisibilityChange(View.SYSTEM_UI_FLAG_FULLSCREEN);
        assertEquals(Color.TRANSPARENT, color(overlay().getBackground()));
    }

    /** Each restart restyles the running overlay by Func: default images by notch, gradients, picture, height from status_height. */
    @Test
    public void restartRestylesOverlayByFuncAndStoredHeight() {
        pref.edit().putBoolean("main_status", false).commit();
        ServiceController<Niyati_StatusBar_Service> c =
                Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        // With main_status off, starting the service adds no window at all, not even the helper.
        assertTrue(windows().isEmpty());
        // One editor gathers all the keys, so each restart below keeps the earlier keys and
        // changes only the ones added in that call.
        SharedPreferences.Editor e = pref.edit().putBoolean("main_status", true).putInt("status_height", 40)
                .putInt("Func", 1).putInt("default_image", 4);
        // default_image 4 maps to n_bg_6 without notch and to notch_5 with notch.
        assertTrue(bmp(restart(c, e)).sameAs(res(R.drawable.n_bg_6)));
        assertEquals(40, overlay().getLayoutParams().height);
        assertTrue(bmp(restart(c, e.putBoolean("notch", true))).sameAs(res(R.drawable.notch_5)));
        // default_image -1 falls back to the solid colour, here cyan.
        assertEquals(Color.CYAN, color(restart(c, e.putInt("default_image", -1).putInt("solid_color", Color.CYAN))));

        GradientDrawable g = (GradientDrawable) restart(c, e.putInt("Func", 2).putInt("color1", Color.RED)
                .putInt("color2", Color.BLUE).putInt("gradient_with", 2));
        assertArrayEquals(new int[]{Color.RED, Color.BLUE}, g.getColors());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, g.getOrientation());
        g = (GradientDrawable) restart(c, e.putInt("is_left", 1).putInt("gradient_with", 4).putInt("color_1", Color.WHITE));
        // Only color_1 is stored, so yellow, green and blue are the service's own values for the
        // unset color_2 to color_4; is_left 1 turns the gradient top to bottom.
        assertArrayEquals(new int[]{Color.WHITE, Color.YELLOW, Color.GREEN, Color.BLUE}, g.getColors());
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, g.getOrientation());
        // gradient_with 0 selects a default gradient image: default_gradient 5 maps to gr_6.
        assertTrue(bmp(restart(c, e.putInt("gradient_with", 0).putInt("default_gradient", 5))).sameAs(res(R.drawable.gr_6)));

        Bitmap pic = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        pic.eraseColor(Color.MAGENTA);
        // The picture is encoded with the picture screen's own BitmapToString, and Func 3 must
        // give back the same 16 by 2 magenta pixels.
        assertTrue(bmp(restart(c, e.putInt("Func", 3).putString("my_pic", Niyati_Picture_Actiivty.BitmapToString(pic)))).sameAs(pic));
    }

    /** Frames: the frame's shape takes the solid colour or the gradient, the rest shows frame_bg. */
    @Test
    public void framesAreTintedOverTheFrameBackground() {
        int bg = 0xFF404040;
        SharedPreferences.Editor e = pref.edit().putBoolean("main_status", true).putInt("Func", 0)
                .putInt("solid_color", Color.GREEN).putInt("frameNum", 3).putInt("frame_bg", bg);
        e.commit();
        ServiceController<Niyati_StatusBar_Service> c =
                Robolectric.buildService(Niyati_StatusBar_Service.class).create().startCommand(0, 1);
        // The frame_3 resource acts as the mask: its opaque pixels are the frame's shape.
        Bitmap mask = res(R.drawable.frame_3), out = bmp(restart(c, e));
        int shape = 0;
        for (int y = 0; y < mask.getHeight(); y++)
            for (int x = 0; x < mask.getWidth(); x++) {
                int a = Color.alpha(mask.getPixel(x, y));
                if (a == 255) shape++;
                // Only fully opaque or fully transparent mask pixels are checked; partly
                // transparent edge pixels may blend, so they are skipped.
                if (a == 255 || a == 0) assertEquals(a == 255 ? Color.GREEN : bg, out.getPixel(x, y));
            }
        // Requires the mask to hold both shape and background pixels, so the loop above checked
        // both colours.
        assertTrue(shape > 0 && shape < mask.getWidth() * mask.getHeight());

        mask = res(R.drawable.frame_2);
        out = bmp(restart(c, e.putInt("Func", 2).putInt("gradient_with", 2).putInt("frameNum", 2)
                .putInt("color1", Color.RED).putInt("color2", Color.BLUE)));
        int w = mask.getWidth();
        for (int x = 0; x < w; x++) {
            if (Color.alpha(mask.getPixel(x, 0)) != 255) continue;
            // The expected blue is taken at the pixel centre across the width; for w = 100, column
            // 0 gives round(1.275) = 1 blue and 254 red, with a tolerance of 3 per channel.
            int p = out.getPixel(x, 0), blue = Math.round(255f * (x + 0.5f) / w);
            assertEquals(255 - blue, Color.red(p), 3);
            assertEquals(blue, Color.blue(p), 3);
        }
    }
}
