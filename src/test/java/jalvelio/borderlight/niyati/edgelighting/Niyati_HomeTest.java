/*
 * Checks the home, privacy, rate and exit screens. It covers the first-run copy of raw videos to
 * external storage, where each entry and back lead, the toolbar offset under the status bar
 * overlay, and the rate and exit branches. Screens open fully through open. The next started
 * activity is read from the Robolectric shadow, and assertOpens also requires the source screen to
 * be finishing.
 */
package jalvelio.borderlight.niyati.edgelighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import jalvelio.borderlight.niyati.edgelighting.ads.Zcard_Const;

@RunWith(RobolectricTestRunner.class)
public class Niyati_HomeTest {

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs paused AsyncTask work inline on the calling thread, so the video copy has finished
        // by the time open returns; otherwise the file checks would run before any copy.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Pops the next started intent; with no started activity it is null and the check fails with a
     * null pointer.
     */
    private static void assertOpens(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    /**
     * The copy target is external storage, then the app_folder string, then the default_Video
     * string, all resolved from resources.
     */
    private File videoDir() {
        return new File(new File(Environment.getExternalStorageDirectory(),
                app.getString(R.string.app_folder)), app.getString(R.string.default_Video));
    }

    private byte[] raw(String name) throws Exception {
        // Resolves the raw id by field name through reflection; getInt(null) works because R
        // fields are static.
        try (InputStream in = app.getResources().openRawResource(R.raw.class.getField(name).getInt(null))) {
            return in.readAllBytes();
        }
    }

    /**
     * The toolbar's top margin is the offset the status bar cases measure.
     */
    private int toolbarTop(Activity a) {
        return ((ViewGroup.MarginLayoutParams) a.findViewById(R.id.relative_toolbar).getLayoutParams()).topMargin;
    }

    // Job 1: home opens, copies every raw video out as <name>.mp4, each entry and back open their screen.
    @Test
    public void homeCopiesVideosAndOpensEachScreen() throws Exception {
        // Every field of R.raw must have its bytes copied to a file named after the field with
        // ".mp4" added. At least two are required because the copy rule case uses video_1 and
        // video_2.
        Niyati_MainActivity home = open(Niyati_MainActivity.class);
        Field[] raws = R.raw.class.getFields();
        assertTrue(raws.length >= 2);
        for (Field f : raws) {
            File copy = new File(videoDir(), f.getName() + ".mp4");
            assertArrayEquals(copy.getPath(), raw(f.getName()), Files.readAllBytes(copy.toPath()));
        }
        // ids and screens are parallel; img_back on home leads to the rate screen. A fresh home
        // opens for each entry because assertOpens needs the source to be finishing.
        int[] ids = {R.id.layout_edge, R.id.layout_video, R.id.layout_status, R.id.layout_privacy, R.id.img_back};
        Class<?>[] screens = {Niyati_Edge_Main.class, Niyati_Default_Video_Wallpaper.class,
                Niyati_Selection_Activity.class, Niyati_Privacy.class, Niyati_Rate_Screen.class};
        for (int i = 0; i < ids.length; i++) {
            Niyati_MainActivity a = open(Niyati_MainActivity.class);
            a.findViewById(ids[i]).performClick();
            assertOpens(a, screens[i]);
        }
        // System back on the first home screen also goes to the rate screen.
        home.onBackPressed();
        assertOpens(home, Niyati_Rate_Screen.class);
    }

    // Copy rule: a file already in the folder is kept as is and not rescanned; missing ones are copied and scanned.
    @Test
    public void copyKeepsFilesAlreadyPresent() throws Exception {
        File dir = videoDir();
        // mkdirs returns true only when it creates the folder, so the folder must not exist before
        // this case.
        assertTrue(dir.mkdirs());
        File kept = new File(dir, "video_1.mp4");
        Files.write(kept.toPath(), new byte[]{1, 2, 3});
        open(Niyati_MainActivity.class);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(kept.toPath()));
        assertArrayEquals(raw("video_2"), Files.readAllBytes(new File(dir, "video_2.mp4").toPath()));
        // Only media scan broadcasts count. With video_1 kept, the total is the raw count minus
        // one, and video_2 is among them.
        List<Uri> scanned = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .map(Intent::getData).collect(Collectors.toList());
        assertEquals(R.raw.class.getFields().length - 1, scanned.size());
        assertTrue(scanned.contains(Uri.fromFile(new File(dir, "video_2.mp4"))));
        assertFalse(scanned.contains(Uri.fromFile(kept)));
    }

    // Toolbar rule: with main_status on it drops by status_height, else the platform status bar height; off: no drop.
    @Test
    public void toolbarDropsBelowStatusBarOnlyWhenOverlayIsOn() {
        Class<?>[] screens = {Niyati_MainActivity.class, Niyati_Privacy.class, Niyati_Rate_Screen.class,
                Niyati_Exit_Screen.class};
        Resources r = app.getResources();
        // The platform dimen must exist and be positive, so the expected drop comes from it and
        // not from the 24dp fallback in Niyati_Utill.
        int bar = r.getDimensionPixelSize(r.getIdentifier("status_bar_height", "dimen", "android"));
        assertTrue(bar > 0);
        for (Class<?> c : screens) {
            @SuppressWarnings("unchecked") Class<? extends Activity> s = (Class<? extends Activity>) c;
            // Traces three states per screen: cleared preferences give 0, main_status true gives
            // the platform height, and status_height 77 then overrides it to 77.
            app.getSharedPreferences("Staus_Bar_Edge", 0).edit().clear().commit();
            assertEquals(c.getSimpleName(), 0, toolbarTop(open(s)));
            app.getSharedPreferences("Staus_Bar_Edge", 0).edit().putBoolean("main_status", true).commit();
            assertEquals(c.getSimpleName(), bar, toolbarTop(open(s)));
            app.getSharedPreferences("Staus_Bar_Edge", 0).edit().putInt("status_height", 77).commit();
            assertEquals(c.getSimpleName(), 77, toolbarTop(open(s)));
        }
    }

    // Job 14: the privacy web view loads the policy address, with JavaScript on and links kept inside.
    @Test
    public void privacyLoadsPolicy() {
        WebView web = open(Niyati_Privacy.class).findViewById(R.id.webview);
        // The WebView must have loaded exactly the policy constant.
        assertEquals(Zcard_Const.PRIVACY_POLICY, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Returning false lets the WebView load any followed link itself instead of handing it to
        // another app.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://privacy.example/x"));
    }

    // Job 15: "now" opens the store link + package name for result 1; "later" opens the exit screen.
    @Test
    public void rateNowOpensStoreAndLaterOpensExit() {
        Niyati_Rate_Screen rate = open(Niyati_Rate_Screen.class);
        rate.findViewById(R.id.img_now).performClick();
        // The store link is started for a result with request code 1, and the rate screen stays
        // open meanwhile.
        ShadowActivity.IntentForResult store = shadowOf(rate).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals(Uri.parse(app.getString(R.string.rate_app_link) + app.getPackageName()), store.intent.getData());
        assertEquals("market://details?id=jalvelio.borderlight.niyati.edgelighting", store.intent.getDataString());
        assertEquals(1, store.requestCode);
        assertFalse(rate.isFinishing());
        rate.findViewById(R.id.img_later).performClick();
        assertOpens(rate, Niyati_Exit_Screen.class);
    }

    // Rate branches: back from the store (any result) leads home; another request code does nothing; no store shows a toast.
    @Test
    public void rateReturnFromStoreAndMissingStore() {
        Niyati_Rate_Screen rate = open(Niyati_Rate_Screen.class);
        rate.findViewById(R.id.img_now).performClick();
        // receiveResult answers the matching request, so even RESULT_CANCELED must lead back home.
        shadowOf(rate).receiveResult(shadowOf(rate).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertOpens(rate, Niyati_MainActivity.class);
        shadowOf(rate).clearNextStartedActivities();

        Niyati_Rate_Screen other = open(Niyati_Rate_Screen.class);
        // A result for request code 2 must start nothing and leave the screen open.
        shadowOf(other).callOnActivityResult(2, Activity.RESULT_OK, null);
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(other.isFinishing());

        // With activity checking on, startActivity throws for an intent nothing resolves. The
        // screen must answer with the google_play_app toast and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Niyati_Rate_Screen none = open(Niyati_Rate_Screen.class);
        none.findViewById(R.id.img_now).performClick();
        assertEquals(app.getString(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    // Job 16: "yes" finishes without opening anything; "no" opens the home screen.
    @Test
    public void exitYesFinishesAndNoGoesHome() {
        Niyati_Exit_Screen exit = open(Niyati_Exit_Screen.class);
        // Yes only finishes; no next activity means it leaves no screen behind.
        exit.findViewById(R.id.img_yes).performClick();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
        Niyati_Exit_Screen no = open(Niyati_Exit_Screen.class);
        no.findViewById(R.id.img_no).performClick();
        assertOpens(no, Niyati_MainActivity.class);
    }

    // Back routes: privacy -> home, rate -> exit, exit -> just finishes.
    @Test
    public void backRoutes() {
        // Each back route opens its own screen, since assertOpens consumes the intent and needs
        // the finishing flag.
        Niyati_Privacy privacy = open(Niyati_Privacy.class);
        privacy.onBackPressed();
        assertOpens(privacy, Niyati_MainActivity.class);
        Niyati_Rate_Screen rate = open(Niyati_Rate_Screen.class);
        rate.onBackPressed();
        assertOpens(rate, Niyati_Exit_Screen.class);
        Niyati_Exit_Screen exit = open(Niyati_Exit_Screen.class);
        exit.onBackPressed();
        assertTrue(exit.isFinishing());
        assertNull(shadowOf(exit).getNextStartedActivity());
    }
}
