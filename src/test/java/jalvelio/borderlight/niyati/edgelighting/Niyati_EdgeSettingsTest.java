/*
 * Drives the edge lighting settings screens in Robolectric and checks what reaches the
 * "Edge_Light" preferences and the views. Each case opens a screen fully through open. It then
 * acts by clicking views, or by calling a slider's own change listener through release. Finally it
 * reads back edge() or the state of the views. The id arrays and the key strings are parallel: the
 * i-th slider id pairs with the i-th space-separated key, and release and assertProgress index
 * both with the same i.
 */
package jalvelio.borderlight.niyati.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics lets BitmapFactory decode real pixel data, which the default-background case
 * compares pixel by pixel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Niyati_EdgeSettingsTest {
    /**
     * Edge screen slider ids, in the same order as the keys in EDGE_KEYS; seek_size pairs with
     * size and seek_ls_size with size_ls.
     */
    private static final int[] EDGE = {R.id.seek_speed, R.id.seek_size, R.id.seek_ls_size, R.id.seek_top, R.id.seek_bottom};
    private static final String EDGE_KEYS = "speed size size_ls top bottom";
    /**
     * seek_top and seek_bottom appear here as well as in EDGE. findViewById resolves them in the
     * layout of whichever screen is open, so on the notch screen they pair with notch_top and
     * notch_bottom.
     */
    private static final int[] NOTCH = {R.id.seek_width, R.id.seek_height, R.id.seek_top, R.id.seek_bottom, R.id.seek_shape};
    private static final String NOTCH_KEYS = "notch_width notch_height notch_top notch_bottom notch_shape";
    /**
     * Background screen sliders, paired in order with blur, op_ls, op_hm, dk_ls and dk_hm.
     */
    private static final int[] BG = {R.id.seek_blur, R.id.seek_op_ls, R.id.seek_op_hm, R.id.seek_dk_ls, R.id.seek_dk_hm};
    private static final String BG_KEYS = "blur op_ls op_hm dk_ls dk_hm";
    /**
     * Index i of this array pairs with key "color_" plus the letter 'a' + i, so btn_color3 pairs
     * with color_c.
     */
    private static final int[] COLOR = {R.id.btn_color1, R.id.btn_color2, R.id.btn_color3, R.id.btn_color4};

    /**
     * The same application context the screens run in, so reads through it see the preference file
     * they write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Mode 0 is MODE_PRIVATE, and the name matches the file Niyati_other.saveBitmap flags
     * "change_img" in.
     */
    private SharedPreferences edge() {
        return app.getSharedPreferences("Edge_Light", 0);
    }

    /**
     * setup() runs create, start and resume and makes the window visible, so views are laid out
     * and their listeners set before a case clicks them.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /**
     * Walks depth first with each parent before its children, so list order is tree order; pick
     * relies on this to treat the first SeekBar as the hue slider.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the picker from a colour button, moves its hue slider and presses the button titled so. */
    private PopupWindow pick(Activity a, int buttonId, int hue, String title) {
        // The click must show a popup. getLatestPopupWindow gives the most recent one shown in the
        // application, and the next line fails with a null pointer if none appeared.
        a.findViewById(buttonId).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        List<View> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        // Only the first SeekBar in tree order is set; the flag stops later sliders in the picker
        // from also taking the hue.
        boolean hueSet = false;
        for (View v : views)
            if (v instanceof SeekBar && !hueSet) {
                ((SeekBar) v).setProgress(hue);
                hueSet = true;
            }
        // Every button whose text equals the title is clicked; contentEquals compares the
        // CharSequence text directly.
        for (View v : views)
            if (v instanceof Button && title.contentEquals(((Button) v).getText())) v.performClick();
        return popup;
    }

    /** Releases each slider (moved to values[i] first when move) and checks values[i] landed in its key. */
    private void release(Activity a, int[] ids, String keys, boolean move, int... values) {
        // The key string must hold exactly one key per id, or key[i] runs past the end of the
        // array.
        String[] key = keys.split(" ");
        for (int i = 0; i < ids.length; i++) {
            SeekBar bar = a.findViewById(ids[i]);
            // setProgress from code never calls onStartTrackingTouch or onStopTrackingTouch, so a
            // drag is simulated by calling the screen's own listener around it. The key is checked
            // only after the stop call.
            SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
            l.onStartTrackingTouch(bar);
            if (move) bar.setProgress(values[i]);
            l.onStopTrackingTouch(bar);
            // A default of -1 makes a key that was never written fail, and the key name labels the
            // failure.
            assertEquals(key[i], values[i], edge().getInt(key[i], -1));
        }
    }

    /**
     * Checks each slider's restored progress against the value at the same index.
     */
    private static void assertProgress(Activity a, int[] ids, int... values) {
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], ((SeekBar) a.findViewById(ids[i])).getProgress());
    }

    /**
     * An id of 0 means system back through onBackPressed instead of a click. The message joins the
     * screen name and id, so a failing route names itself.
     */
    private static void go(Class<? extends Activity> from, int id, Class<?> to) {
        Activity a = open(from);
        if (id == 0) a.onBackPressed();
        else a.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue and returns null if
        // nothing started, which would fail here with a null pointer.
        assertEquals(from.getSimpleName() + " " + id, to.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Job 2: each colour button's pick lands in color_a..color_d and on that button. */
    @Test
    public void pickedColourLandsInItsKeyAndOnItsButton() {
        // Hues run 60, 120, 180 and 240 for buttons 1 to 4. The case assumes slider progress is
        // hue in degrees. Full saturation and value turn hue 60 into opaque yellow, 0xFFFFFF00,
        // which both the key and the button's ColorDrawable must then hold.
        Niyati_Edge_Main a = open(Niyati_Edge_Main.class);
        for (int i = 0; i < 4; i++) {
            PopupWindow popup = pick(a, COLOR[i], 60 * (i + 1), "Choose");
            int want = Color.HSVToColor(new float[]{60 * (i + 1), 1, 1});
            assertEquals(want, edge().getInt("color_" + (char) ('a' + i), 0));
            assertEquals(want, ((ColorDrawable) a.findViewById(COLOR[i]).getBackground()).getColor());
            assertFalse(popup.isShowing());
        }
    }

    /** Cancel closes the picker without touching the key or the button. */
    @Test
    public void cancelInColourPickerLeavesKeyUnsetAndButtonAsItWas() {
        // The hue is moved to 240 before Cancel, so an unchanged red button shows the move was
        // dropped, not merely left at its start.
        Niyati_Edge_Main a = open(Niyati_Edge_Main.class);
        PopupWindow popup = pick(a, R.id.btn_color1, 240, "Cancel");
        assertFalse(popup.isShowing());
        assertFalse(edge().contains("color_a"));
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.btn_color1).getBackground()).getColor());
    }

    /** Job 2: a released slider of the edge screen lands in its key. */
    @Test
    public void edgeSliderReleasedLandsInItsKey() {
        // Moves the five edge sliders to 5, 6, 7, 8 and 9 in order.
        release(open(Niyati_Edge_Main.class), EDGE, EDGE_KEYS, true, 5, 6, 7, 8, 9);
    }

    /** Job 2: line/dash and the notch and background switches land in "Edge_Light". */
    @Test
    public void lineDashNotchAndBackgroundSwitchesLandInEdgeLight() {
        // Dash and then line show that the two layouts write opposite values to one key. Two
        // clicks on the notch switch show it flips on and then back off.
        Niyati_Edge_Main a = open(Niyati_Edge_Main.class);
        a.findViewById(R.id.layout_dash).performClick();
        assertTrue(edge().getBoolean("is_dash", false));
        a.findViewById(R.id.layout_line).performClick();
        assertFalse(edge().getBoolean("is_dash", true));
        a.findViewById(R.id.btn_enable_notch).performClick();
        assertTrue(edge().getBoolean("show_notch", false));
        a.findViewById(R.id.btn_enable_notch).performClick();
        assertFalse(edge().getBoolean("show_notch", true));
        a.findViewById(R.id.btn_enable_bg).performClick();
        assertTrue(edge().getBoolean("show_bg", false));
    }

    /** Job 2: start (no ad ever loads) opens the live wallpaper chooser for Niyati_My_WallService. */
    @Test
    public void startOpensLiveWallpaperChooserForEdgeService() {
        Niyati_Edge_Main a = open(Niyati_Edge_Main.class);
        a.findViewById(R.id.img_start).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // The chooser intent must carry the live wallpaper component extra naming the app's own
        // wallpaper service.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(app, Niyati_My_WallService.class),
                started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** Job 3: a released notch slider lands in its key. */
    @Test
    public void notchSliderReleasedLandsInItsKey() {
        release(open(Niyati_Notch_Settings.class), NOTCH, NOTCH_KEYS, true, 5, 6, 7, 8, 9);
    }

    /** Job 4: a released background slider lands in its key. */
    @Test
    public void backgroundSliderReleasedLandsInItsKey() {
        release(open(Niyati_BG_Image_Settings.class), BG, BG_KEYS, true, 5, 6, 7, 8, 9);
    }

    /** Job 4: the tapped default background (third card) is written to bg.png, flagged, and the screen returns. */
    @Test
    public void chosenDefaultBackgroundIsWrittenToBgPngAndSetsChangeImg() {
        // The grid is laid out by setup, so findViewHolderForAdapterPosition finds position 2, the
        // third card, which maps to bg_03. On an unlaid grid it would return null.
        Niyati_Default_BG_Activity a = open(Niyati_Default_BG_Activity.class);
        RecyclerView grid = a.findViewById(R.id.rcv_bg);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "bg.png").getPath());
        Bitmap want = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg_03);
        // Width and the centre pixel are compared rather than every pixel; PNG is lossless, so the
        // saved centre must match the decoded resource exactly.
        assertEquals(want.getWidth(), saved.getWidth());
        assertEquals(want.getPixel(want.getWidth() / 2, want.getHeight() / 2), saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertTrue(edge().getBoolean("change_img", false));
        assertEquals(Niyati_BG_Image_Settings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** A tap and release with no movement keeps the value shown (the default here), not 0. */
    @Test
    public void tapAndReleaseWithoutMovementKeepsTheShownValue() {
        // With move false nothing changes progress, so each stop must save the value the screen
        // opened with. The edge defaults are 10, 20, 20, 70 and 70; the notch defaults are 100,
        // 50, 36, 40 and 25; the background defaults are 0, 50, 50, 0 and 0.
        release(open(Niyati_Edge_Main.class), EDGE, EDGE_KEYS, false, 10, 20, 20, 70, 70);
        release(open(Niyati_Notch_Settings.class), NOTCH, NOTCH_KEYS, false, 100, 50, 36, 40, 25);
        release(open(Niyati_BG_Image_Settings.class), BG, BG_KEYS, false, 0, 50, 50, 0, 0);
    }

    /** Saved values come back into the sliders, colour buttons and switches when each screen opens. */
    @Test
    public void savedValuesAreRestoredIntoSlidersAndSwitchesOnOpen() {
        // Each saved value differs from its screen default, so a restore is distinguishable from
        // no restore. commit writes synchronously, before any screen opens.
        edge().edit().putInt("speed", 3).putInt("size", 41).putInt("size_ls", 42).putInt("top", 150).putInt("bottom", 160)
                .putInt("color_b", Color.CYAN).putBoolean("is_dash", true).putBoolean("show_notch", true).putBoolean("show_bg", true)
                .putInt("notch_width", 250).putInt("notch_height", 120).putInt("notch_top", 11).putInt("notch_bottom", 12).putInt("notch_shape", 13)
                .putInt("blur", 20).putInt("op_ls", 21).putInt("op_hm", 22).putInt("dk_ls", 23).putInt("dk_hm", 24).commit();
        Niyati_Edge_Main a = open(Niyati_Edge_Main.class);
        assertProgress(a, EDGE, 3, 41, 42, 150, 160);
        assertEquals(Color.CYAN, ((ColorDrawable) a.findViewById(R.id.btn_color2).getBackground()).getColor());
        // Drawables from one resource share a ConstantState, so equal states show that img_dash
        // shows radio_on.
        assertEquals(a.getDrawable(R.drawable.radio_on).getConstantState(), ((ImageView) a.findViewById(R.id.img_dash)).getDrawable().getConstantState());
        assertEquals(a.getDrawable(R.drawable.on).getConstantState(), ((ImageView) a.findViewById(R.id.btn_enable_notch)).getDrawable().getConstantState());
        // Both switches start from a saved true, so one click each must write false; this proves
        // the toggles start from the saved state.
        a.findViewById(R.id.btn_enable_notch).performClick();
        a.findViewById(R.id.btn_enable_bg).performClick();
        assertFalse(edge().getBoolean("show_notch", true));
        assertFalse(edge().getBoolean("show_bg", true));
        assertProgress(open(Niyati_Notch_Settings.class), NOTCH, 250, 120, 11, 12, 13);
        assertProgress(open(Niyati_BG_Image_Settings.class), BG, 20, 21, 22, 23, 24);
    }

    /** Back (button and system) and the entries of each screen lead where the code says, finishing it. */
    @Test
    public void eachScreensBackAndEntriesLeadWhereTheCodeSays() {
        // Each route opens a fresh screen, so the back and entry checks do not share a finishing
        // activity.
        go(Niyati_Edge_Main.class, R.id.img_back, Niyati_MainActivity.class);
        go(Niyati_Edge_Main.class, 0, Niyati_MainActivity.class);
        go(Niyati_Edge_Main.class, R.id.layout_notch_settings, Niyati_Notch_Settings.class);
        go(Niyati_Edge_Main.class, R.id.layout_bg_settings, Niyati_BG_Image_Settings.class);
        go(Niyati_Notch_Settings.class, R.id.img_back, Niyati_Edge_Main.class);
        go(Niyati_Notch_Settings.class, 0, Niyati_Edge_Main.class);
        go(Niyati_BG_Image_Settings.class, R.id.img_back, Niyati_Edge_Main.class);
        go(Niyati_BG_Image_Settings.class, 0, Niyati_Edge_Main.class);
        go(Niyati_BG_Image_Settings.class, R.id.layout_default_bg, Niyati_Default_BG_Activity.class);
        go(Niyati_Default_BG_Activity.class, R.id.img_back, Niyati_BG_Image_Settings.class);
        go(Niyati_Default_BG_Activity.class, 0, Niyati_BG_Image_Settings.class);
    }
}
