/*
 * Robolectric tests that drive the status-bar style screens through real clicks: the switch hub,
 * the solid, default-image, gradient and picture screens. Each test checks what lands in the
 * "Staus_Bar_Edge" preferences and whether Niyati_StatusBar_Service was started or stopped. Shared
 * helpers stand in for the user: pick drives the colour popup and returns the colour it should
 * produce, tapDialogRow closes a list dialog by choosing a row, and pickResult feeds a gallery
 * result back into the picture screen.
 */
package jalvelio.borderlight.niyati.edgelighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class Niyati_StatusBarStylesTest {
    /**
     * Opens the same preferences file the activities write, under the name as it stands; mode 0 is
     * MODE_PRIVATE.
     */
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("Staus_Bar_Edge", 0);

    private static void assertServiceStarted(Activity a) {
        // getNextStartedService removes the intent it returns from the shadow's queue, so each
        // call checks one start, and a second check needs a second start.
        Intent i = shadowOf(a).getNextStartedService();
        // A missing start is mapped to null so it fails as an unequal component rather than a
        // NullPointerException.
        assertEquals(new ComponentName(a, Niyati_StatusBar_Service.class), i == null ? null : i.getComponent());
    }

    /** Picks a fully saturated colour of the given hue in the colour picker the button opens; returns it. */
    private static int pick(View button, int hue) {
        // The click is expected to open a popup window; the helper reads the application's latest
        // popup, so no other popup may open between the click and this read.
        button.performClick();
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Only the first SeekBar among the root's direct children is moved, and its progress is
        // taken as the hue in degrees.
        for (int i = 0; i < root.getChildCount(); i++)
            if (root.getChildAt(i) instanceof SeekBar) { ((SeekBar) root.getChildAt(i)).setProgress(hue); break; }
        ArrayList<View> ok = new ArrayList<>();
        // The first view whose text matches "Choose" is taken as the confirm button; if there is
        // none, get(0) throws and the test fails.
        root.findViewsWithText(ok, "Choose", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Saturation and value are 1, so hue 120 gives opaque green 0xFF00FF00 and hue 240 gives
        // opaque blue 0xFF0000FF, which the screen is expected to store unchanged.
        return Color.HSVToColor(new float[]{hue, 1, 1});
    }

    private static View row(RecyclerView rv, int position) {
        // The list lays out and binds its rows only when the main looper runs; without this,
        // findViewHolderForAdapterPosition returns null for rows not yet bound.
        shadowOf(Looper.getMainLooper()).idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row of the list in the latest dialog (frames, default gradients) and checks the dialog closes. */
    private static void tapDialogRow(int position) {
        // Both the frame dialog and the default-gradient dialog use the rcv_frame list, so one
        // helper serves both.
        RecyclerView rv = ShadowDialog.getLatestDialog().findViewById(R.id.rcv_frame);
        row(rv, position).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Job 8: the overlay switch writes main_status and starts/stops the service; the notch switch writes notch. */
    @Test
    public void hubSwitchesWriteKeysAndStartOrStopService() {
        Niyati_Selection_Activity a = Robolectric.buildActivity(Niyati_Selection_Activity.class).setup().get();
        // With main_status unset, the first tap turns the overlay on.
        a.findViewById(R.id.btn_status).performClick();
        assertTrue(pref.getBoolean("main_status", false));
        assertServiceStarted(a);
        a.findViewById(R.id.btn_status).performClick();
        assertFalse(pref.getBoolean("main_status", true));
        // The second tap turns it off again and must stop the same service component.
        assertEquals(new ComponentName(a, Niyati_StatusBar_Service.class), shadowOf(a).getNextStoppedService().getComponent());
        a.findViewById(R.id.btn_notch).performClick();
        assertTrue(pref.getBoolean("notch", false));
    }

    /** The hub opens on the stored switches: a first tap turns them off, and with the overlay on the toolbar sits below it. */
    @Test
    public void hubStartsFromStoredSwitches() {
        // commit writes synchronously, so the activity's onCreate already sees these values; the
        // status_height of 30 should become the toolbar's top margin.
        pref.edit().putBoolean("main_status", true).putBoolean("notch", true).putInt("status_height", 30).commit();
        Niyati_Selection_Activity a = Robolectric.buildActivity(Niyati_Selection_Activity.class).setup().get();
        assertEquals(30, ((RelativeLayout.LayoutParams) a.findViewById(R.id.relative_toolbar).getLayoutParams()).topMargin);
        a.findViewById(R.id.btn_status).performClick();
        a.findViewById(R.id.btn_notch).performClick();
        assertFalse(pref.getBoolean("main_status", true));
        assertFalse(pref.getBoolean("notch", true));
        // Because the stored state is on, the first tap only stops the service and starts nothing.
        assertNull(shadowOf(a).getNextStartedService());
        assertEquals(new ComponentName(a, Niyati_StatusBar_Service.class), shadowOf(a).getNextStoppedService().getComponent());
    }

    /** Job 9: colour, frame (via the frame dialog) and frame background land in their keys with Func 0; apply starts the service. */
    @Test
    public void solidStyleStoresColourFrameAndBackgroundAndApplies() {
        // Func is seeded with 3 so that reading 0 afterwards proves that opening the solid screen
        // overwrote it, and not merely that the key was missing.
        pref.edit().putInt("Func", 3).commit();
        Niyati_Original_Activity a = Robolectric.buildActivity(Niyati_Original_Activity.class).setup().get();
        assertEquals(0, pref.getInt("Func", -1));
        assertEquals(pick(a.findViewById(R.id.btn_color), 120), pref.getInt("solid_color", 0));
        a.findViewById(R.id.btn_frame).performClick();
        tapDialogRow(3);
        assertEquals(3, pref.getInt("frameNum", 0));
        assertEquals(pick(a.findViewById(R.id.btn_frame_bg), 240), pref.getInt("frame_bg", 0));
        // Choosing a colour, frame and background does not start the service; only apply does.
        assertNull(shadowOf(a).getNextStartedService());
        a.findViewById(R.id.btn_apply).performClick();
        assertServiceStarted(a);
    }

    /** Job 10: the list shows notch images when notch is on; a tap stores default_image and starts the service; apply goes on with no ad. */
    @Test
    public void imageListFollowsNotchAndTapStoresDefaultImage() {
        Niyati_Deafult_Image_Activity a = Robolectric.buildActivity(Niyati_Deafult_Image_Activity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rcv_default);
        ImageView first = row(rv, 0).findViewById(R.id.img_frame);
        // getCreatedFromResId shows which drawable resource the first row was given: n_bg_2 while
        // notch is off.
        assertEquals(R.drawable.n_bg_2, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(1, pref.getInt("Func", -1));
        a.findViewById(R.id.btn_apply).performClick();
        assertServiceStarted(a);
        // After apply, the rvloader view must not be visible.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.rvloader).getVisibility());

        pref.edit().putBoolean("notch", true).commit();
        // A new activity is built because the list is checked again only after notch has been
        // stored as true.
        a = Robolectric.buildActivity(Niyati_Deafult_Image_Activity.class).setup().get();
        rv = a.findViewById(R.id.rcv_default);
        first = row(rv, 0).findViewById(R.id.img_frame);
        assertEquals(R.drawable.notch_1, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(11, rv.getAdapter().getItemCount());
        row(rv, 4).performClick();
        // The stored default_image is the tapped adapter position, here 4.
        assertEquals(4, pref.getInt("default_image", -1));
        assertServiceStarted(a);
    }

    /** Job 11: two and four colours, each apply writing gradient_with (2, 4) and starting the service, with Func 2. */
    @Test
    public void gradientColoursApplyWithTwoOrFour() {
        Niyati_Gradient_Activity a = Robolectric.buildActivity(Niyati_Gradient_Activity.class).setup().get();
        assertEquals(2, pref.getInt("Func", -1));
        assertEquals(pick(a.findViewById(R.id.btn_color1), 120), pref.getInt("color1", 0));
        assertEquals(pick(a.findViewById(R.id.btn_color2), 240), pref.getInt("color2", 0));
        // gradient_with is reset to 0 so that the next read shows apply writing 2, not a value
        // left from earlier.
        pref.edit().putInt("gradient_with", 0).commit();
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(2, pref.getInt("gradient_with", 0));
        assertServiceStarted(a);
        int[] ids = {R.id.btn_color_1, R.id.btn_color_2, R.id.btn_color_3, R.id.btn_color_4};
        String[] keys = {"color_1", "color_2", "color_3", "color_4"};
        // The four buttons get hues 60, 130, 200 and 270 (60 + 70 * i), so each of the four stored
        // colours differs.
        for (int i = 0; i < 4; i++) assertEquals(pick(a.findViewById(ids[i]), 60 + 70 * i), pref.getInt(keys[i], 0));
        a.findViewById(R.id.btn_apply2).performClick();
        assertEquals(4, pref.getInt("gradient_with", 0));
        assertServiceStarted(a);
    }

    /** Job 11: a default gradient (gradient_with 0, service started), a frame, its background and the direction. */
    @Test
    public void gradientDefaultFrameAndDirection() {
        Niyati_Gradient_Activity a = Robolectric.buildActivity(Niyati_Gradient_Activity.class).setup().get();
        // btn_gradient opens the default-gradient dialog; choosing row 5 stores 5 and resets
        // gradient_with to 0.
        a.findViewById(R.id.btn_gradient).performClick();
        tapDialogRow(5);
        assertEquals(5, pref.getInt("default_gradient", 0));
        // The fallback passed to getInt is 2, so a missing key would fail instead of passing as 0.
        assertEquals(0, pref.getInt("gradient_with", 2));
        assertServiceStarted(a);
        a.findViewById(R.id.btn_frame1).performClick();
        tapDialogRow(2);
        assertEquals(2, pref.getInt("frameNum", 0));
        assertEquals(pick(a.findViewById(R.id.btn_frame_bg), 300), pref.getInt("frame_bg", 0));
        a.findViewById(R.id.layout_top).performClick();
        // Tapping the top layout stores is_left 1 and tapping the left layout stores 0; each
        // read's fallback is the opposite value, so only a real write passes.
        assertEquals(1, pref.getInt("is_left", 0));
        a.findViewById(R.id.layout_left).performClick();
        assertEquals(0, pref.getInt("is_left", 1));
    }

    /**
     * Writes a w by h PNG whose left half is red and right half blue; for w = 300, columns 150 to
     * 299 are blue. PNG is lossless, so the quality argument of 100 has no effect.
     */
    private static File png(int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        for (int y = 0; y < h; y++) for (int x = w / 2; x < w; x++) b.setPixel(x, y, Color.BLUE);
        File f = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    private static void pickResult(Niyati_Picture_Actiivty a, int result, Intent data) {
        // The upload button launches an activity for a result; that request is taken and answered
        // with the given result code and data, which reaches the activity's result handling.
        a.findViewById(R.id.btn_upload).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(r.intent, result, data);
    }

    /** Job 12: apply before a crop shows crop_first; a picked image is cropped to the status-bar ratio and applied into my_pic. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureIsCroppedToStatusBarRatioAndApplied() throws Exception {
        Niyati_Picture_Actiivty a = Robolectric.buildActivity(Niyati_Picture_Actiivty.class).setup().get();
        assertEquals(3, pref.getInt("Func", -1));
        a.findViewById(R.id.btn_apply).performClick();
        // Apply before any crop only shows the crop_first toast and starts nothing.
        assertEquals(a.getString(R.string.crop_first), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedService());

        // A 300 by 200 image is picked, which must open the crop panel.
        pickResult(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(300, 200))));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_crop).getVisibility());
        a.findViewById(R.id.btn_crop).performClick();
        a.findViewById(R.id.btn_apply).performClick();
        assertServiceStarted(a);
        // my_pic holds the encoded image as Base64 text; flag 0 is Base64.DEFAULT.
        byte[] bytes = Base64.decode(pref.getString("my_pic", ""), 0);
        Bitmap pic = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The expected aspect ratio is the screen width over the status-bar height, the shape of
        // the overlay the picture will fill.
        float ratio = a.getResources().getDisplayMetrics().widthPixels / (float) Niyati_Utill.getStausBarHeight(a);
        assertEquals(300, pic.getWidth());
        // The crop keeps the full 300-pixel width and picks a height that gives this ratio to
        // within 1; for a ratio of 15, the height would be about 20.
        assertEquals(ratio, pic.getWidth() / (float) pic.getHeight(), 1f);
        // Red at the left edge and blue at the right edge show that the crop keeps the whole width
        // of the image, left to right.
        assertEquals(Color.RED, pic.getPixel(0, pic.getHeight() / 2));
        assertEquals(Color.BLUE, pic.getPixel(299, pic.getHeight() / 2));
    }

    /** A cancelled pick, a file that is no image and an unresolvable content Uri leave the cropper closed and apply blocked. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void picksWithoutAnImageLeaveCropperClosed() throws Exception {
        Niyati_Picture_Actiivty a = Robolectric.buildActivity(Niyati_Picture_Actiivty.class).setup().get();
        // A temp file named like a PNG but holding text, so it cannot be decoded as an image.
        File text = File.createTempFile("pick", ".png");
        try (FileOutputStream out = new FileOutputStream(text)) { out.write("not an image".getBytes()); }
        // Three failing picks in a row: cancelled with no data, a file that is not an image, and a
        // content Uri that the test environment cannot open.
        pickResult(a, Activity.RESULT_CANCELED, null);
        pickResult(a, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        pickResult(a, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(View.GONE, a.findViewById(R.id.relative_crop).getVisibility());
        a.findViewById(R.id.btn_apply).performClick();
        assertEquals(a.getString(R.string.crop_first), ShadowToast.getTextOfLatestToast());
        // The fallback is null, so this passes only if my_pic was never written.
        assertNull(pref.getString("my_pic", null));
    }
}
