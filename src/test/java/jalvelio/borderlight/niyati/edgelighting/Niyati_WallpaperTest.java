/*
 * Robolectric tests for three pieces: the edge-lighting wallpaper engine from
 * Niyati_My_WallService, the default-video grid screen, and the MediaPlayer handling of
 * Niyati_VideoLiveWallpaper. For the edge engine, edge builds the engine on a stub holder backed
 * by an ImageReader surface. frame then runs main-looper tasks up to the next self-reposting draw
 * and copies the image into px. at, black, border and halved read and classify those pixels
 * against settings written to the "Edge_Light" preferences. The video tests register media info
 * with ShadowMediaPlayer, create surfaces by hand and check the player's state, data source and
 * volumes.
 */
package jalvelio.borderlight.niyati.edgelighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Niyati_WallpaperTest {
    private final SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("Edge_Light", 0);
    /**
     * reader, px and w are shared between edge, frame and at, so edge (or surface) must run before
     * frame reads an image.
     */
    private ImageReader reader;
    private int[] px;
    private int w;

    /**
     * Only getSurface is backed; every other method is a no-op or returns null, so pixels reach
     * the reader only through the Surface it hands out.
     */
    private static class Holder implements SurfaceHolder {
        final Surface s;
        Holder(Surface s) { this.s = s; }
        public void addCallback(Callback c) {}
        public void removeCallback(Callback c) {}
        public boolean isCreating() { return false; }
        public void setType(int t) {}
        public void setFixedSize(int w, int h) {}
        public void setSizeFromLayout() {}
        public void setFormat(int f) {}
        public void setKeepScreenOn(boolean b) {}
        public Canvas lockCanvas() { return null; }
        public Canvas lockCanvas(Rect r) { return null; }
        public void unlockCanvasAndPost(Canvas c) {}
        public Rect getSurfaceFrame() { return null; }
        public Surface getSurface() { return s; }
    }

    private void edge(int width, int height) throws Exception {
        w = width;
        // The reader receives RGBA_8888 frames and holds at most two images at a time.
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        Holder h = new Holder(reader.getSurface());
        // The engine's lifecycle is called by hand in order: created, surface sized, then made
        // visible.
        WallpaperService.Engine e = Robolectric.buildService(Niyati_My_WallService.class).create().get().onCreateEngine();
        e.onCreate(h);
        e.onSurfaceChanged(h, PixelFormat.RGBA_8888, width, height);
        e.onVisibilityChanged(true);
        Thread.sleep(600);
        // Reads the first drawn frame, so px is ready once edge returns.
        frame();
    }

    // runs posted tasks one at a time up to the engine's next draw (the one that reposts itself), then reads the surface as ARGB
    private void frame() {
        Looper main = Looper.getMainLooper();
        ShadowPausedMessageQueue q = (ShadowPausedMessageQueue) shadowOf(main.getQueue());
        int n;
        do {
            // The loop runs one task at a time while the queue shrinks; it stops after a task that
            // left the queue as long as before or longer, i.e. one that reposted itself. For
            // example 3 → 2 goes on, then 2 → 2 stops.
            n = q.internalGetSize();
            shadowOf(main).runOneTask();
        } while (q.internalGetSize() < n);
        Image img = reader.acquireNextImage();
        Image.Plane p = img.getPlanes()[0];
        ByteBuffer b = p.getBuffer();
        px = new int[w * img.getHeight()];
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = 0; x < w; x++) {
                // Each row starts at a multiple of the row stride, which can exceed w * 4, so
                // offsets use getRowStride and not the width.
                int o = y * p.getRowStride() + x * 4;
                // The bytes are stored R, G, B, A and are repacked as ARGB; & 255 turns the signed
                // bytes into 0 to 255.
                px[y * w + x] = Color.argb(b.get(o + 3) & 255, b.get(o) & 255, b.get(o + 1) & 255, b.get(o + 2) & 255);
            }
        img.close();
    }

    private int at(int x, int y) { return px[y * w + x]; }

    /**
     * Opaque black marks the outline mask (corners) and the notch; a value of 0 means nothing was
     * drawn there.
     */
    private static boolean black(int c) { return c == Color.BLACK; }

    /**
     * A border pixel is opaque but not black, which tells it apart from both the mask and empty
     * areas.
     */
    private static boolean border(int c) { return Color.alpha(c) == 255 && c != Color.BLACK; }

    // op_hm defaults to 50, halving the background's RGB; colours used have red == blue, so channel order does not matter
    private static boolean halved(int c, int full) {
        // Allows 2 per channel for rounding; for magenta 0xFFFF00FF the expected pixel is about
        // red 127, green 0, blue 127, fully opaque.
        return Math.abs(Color.red(c) - Color.red(full) / 2) <= 2 && Math.abs(Color.green(c) - Color.green(full) / 2) <= 2
                && Math.abs(Color.blue(c) - Color.blue(full) / 2) <= 2 && Color.alpha(c) == 255;
    }

    private void writeBg(int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        // Writes bg.png into the app's files directory, the file the engine's background is loaded
        // from.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png"))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void edgeEngineDrawsGradientBorderMaskNotchAndBackground() throws Exception {
        pref.edit().putBoolean("show_notch", true).putBoolean("show_bg", true).commit();
        writeBg(Color.MAGENTA);
        edge(400, 800);
        // Both opposite corners are covered by the black rounded outline.
        assertTrue(black(at(2, 2)) && black(at(397, 797)));
        HashSet<Integer> colors = new HashSet<>();
        // Points on the left, bottom and right edges and higher on the left edge must all be
        // border pixels; the hex value is shown when one fails.
        for (int[] p : new int[][]{{4, 400}, {200, 795}, {395, 150}, {4, 100}}) {
            assertTrue(Integer.toHexString(at(p[0], p[1])), border(at(p[0], p[1])));
            colors.add(at(p[0], p[1]));
        }
        // At least three distinct colours among the four points show a gradient rather than one
        // flat colour.
        assertTrue("gradient", colors.size() >= 3);
        // With show_notch on, the top centre at (200, 20) is filled black by the notch.
        assertTrue("notch", black(at(200, 20)));
        assertTrue(halved(at(200, 400), Color.MAGENTA));
    }

    @Test
    public void changedColoursAndCornerRadiusRedrawThroughListener() throws Exception {
        edge(400, 800);
        // With no preferences, (30, 30) lies inside the outline.
        assertFalse(black(at(30, 30)));
        // Commits all four colours as magenta and top as 150; frame is run without recreating the
        // engine, so the redraw must come from the engine noticing the preference change.
        pref.edit().putInt("color_a", Color.MAGENTA).putInt("color_b", Color.MAGENTA)
                .putInt("color_c", Color.MAGENTA).putInt("color_d", Color.MAGENTA).putInt("top", 150).commit();
        frame();
        assertEquals(Color.MAGENTA, at(4, 400));
        assertEquals(Color.MAGENTA, at(200, 795));
        // A larger top value enlarges the black corner, which now covers (30, 30).
        assertTrue(black(at(30, 30)));
    }

    @Test
    public void outlineWithoutNotchSwitchIsPlainRoundedRect() throws Exception {
        edge(400, 800);
        // Without show_notch, nothing is drawn at the top centre, so the pixel is 0.
        assertEquals(0, at(200, 20));
        assertTrue(black(at(2, 2)) && black(at(397, 2)));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeBuildsOutlineWithoutNotch() throws Exception {
        // show_notch is on, yet in landscape no notch may appear at the middle of the left edge.
        pref.edit().putBoolean("show_notch", true).commit();
        edge(800, 400);
        for (int[] p : new int[][]{{2, 2}, {797, 2}, {2, 397}, {797, 397}}) assertTrue(black(at(p[0], p[1])));
        for (int[] p : new int[][]{{400, 4}, {400, 395}, {4, 200}, {795, 200}}) assertTrue(border(at(p[0], p[1])));
        assertEquals(0, at(20, 200));
    }

    @Test
    public void dashPreferenceBreaksTheBorder() throws Exception {
        edge(400, 800);
        int gaps = 0;
        // Counts empty pixels along the left border between y = 100 and 699; the solid border has
        // none.
        for (int y = 100; y < 700; y++) if (at(4, y) == 0) gaps++;
        assertEquals(0, gaps);
        pref.edit().putBoolean("is_dash", true).commit();
        frame();
        // gaps is not reset, so this count adds to the earlier zero and must exceed 50 once
        // is_dash is on.
        for (int y = 100; y < 700; y++) if (at(4, y) == 0) gaps++;
        assertTrue(gaps > 50);
    }

    @Test
    public void backgroundNeedsShowBgAndReloadsOnChangeImg() throws Exception {
        writeBg(Color.MAGENTA);
        edge(400, 800);
        // The message names the case: with show_bg off, the centre stays empty even though bg.png
        // exists.
        assertEquals("show_bg off", 0, at(200, 400));
        pref.edit().putBoolean("show_bg", true).commit();
        frame();
        assertTrue(halved(at(200, 400), Color.MAGENTA));
        writeBg(Color.GREEN);
        frame();
        // Overwriting bg.png alone keeps the earlier magenta background.
        assertTrue("no reload unasked", halved(at(200, 400), Color.MAGENTA));
        pref.edit().putBoolean("change_img", true).commit();
        frame();
        frame();
        // After change_img is set, green shows within two frames, and the engine sets change_img
        // back to false.
        assertTrue(Integer.toHexString(at(200, 400)), halved(at(200, 400), Color.GREEN));
        assertFalse(pref.getBoolean("change_img", true));
    }

    private RecyclerView videoGrid(File dir) throws Exception {
        RecyclerView rcv = Robolectric.buildActivity(Niyati_Default_Video_Wallpaper.class).setup().get().findViewById(R.id.rcv_video);
        // The screen fills its adapter later; this polls up to 300 times, each time sleeping 10 ms
        // and advancing the looper 20 ms, until an adapter is set.
        for (int i = 0; i < 300 && rcv.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The screen must have created the video folder by the time the grid is ready.
        assertTrue(dir.isDirectory());
        return rcv;
    }

    @Test
    public void videoGridListsMp4FilesAndTapStoresPathAndOpensChooser() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "EdgeLighting/DefaultVideo");
        // mkdirs returns true only if it created the folder, so the test starts from an empty
        // folder.
        assertTrue(dir.mkdirs());
        // Five files: two with an .mp4 suffix in different case, plus c.txt, d and e.mp4.txt,
        // which must not be listed.
        for (String n : new String[]{"b.MP4", "a.mp4", "c.txt", "d", "e.mp4.txt"}) assertTrue(new File(dir, n).createNewFile());
        RecyclerView rcv = videoGrid(dir);
        // Only the two .mp4 files, of either case, are counted.
        assertEquals(2, rcv.getAdapter().getItemCount());
        rcv.getChildAt(1).performClick();
        // The row at child index 1 is b.MP4, and its absolute path is stored as video_path.
        assertEquals(new File(dir, "b.MP4").getAbsolutePath(), pref.getString("video_path", null));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, i.getAction());
        // The started intent asks the system to change the live wallpaper to
        // Niyati_VideoLiveWallpaper.
        assertEquals(new ComponentName(rcv.getContext(), Niyati_VideoLiveWallpaper.class), i.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    /** A picked video with no file path keeps the saved video and opens no chooser. */
    @Test
    public void pickedVideoWithoutFilePathKeepsSavedVideo() throws Exception {
        pref.edit().putString("video_path", "/sdcard/a.mp4").commit();
        RecyclerView rcv = videoGrid(new File(Environment.getExternalStorageDirectory(), "EdgeLighting/DefaultVideo"));
        Activity a = (Activity) rcv.getContext();
        a.findViewById(R.id.img_gallery).performClick();
        // The gallery button starts the picker; its intent is answered with a content Uri that
        // does not resolve to a file path.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        assertEquals("/sdcard/a.mp4", pref.getString("video_path", null));
        // The picker's intent was already taken from the queue, so any further started activity
        // would be a chooser that should not open.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void missingVideoFolderIsCreatedAndGridIsEmpty() throws Exception {
        assertEquals(0, videoGrid(new File(Environment.getExternalStorageDirectory(), "EdgeLighting/DefaultVideo")).getAdapter().getItemCount());
    }

    private void surface(WallpaperService.Engine e) {
        // An 8 by 8 reader is enough; these tests only look at the player, not the pixels.
        reader = ImageReader.newInstance(8, 8, PixelFormat.RGBA_8888, 2);
        e.onSurfaceCreated(new Holder(reader.getSurface()));
    }

    private MediaPlayer video(Niyati_VideoLiveWallpaper s, WallpaperService.Engine e) {
        surface(e);
        // Idling runs work the engine posted once the surface was created, so the player field is
        // set and, given media info, prepared.
        shadowOf(Looper.getMainLooper()).idle();
        return s.mMediaPlayer;
    }

    private static final String VIDEO = "/sdcard/EdgeLighting/DefaultVideo/a.mp4";

    // the service with VIDEO saved as its video, taking preparationDelay ms to prepare
    private Niyati_VideoLiveWallpaper videoService(int preparationDelay) {
        pref.edit().putString("video_path", VIDEO).commit();
        // Registers VIDEO with ShadowMediaPlayer as 1000 ms long and taking preparationDelay ms to
        // prepare, so setting it as the data source works in the test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(1000, preparationDelay));
        return Robolectric.buildService(Niyati_VideoLiveWallpaper.class).create().get();
    }

    @Test
    public void videoEnginePlaysPathLoopedMutedAndPausesWhenHidden() {
        Niyati_VideoLiveWallpaper s = videoService(0);
        WallpaperService.Engine e = s.onCreateEngine();
        MediaPlayer mp = video(s, e);
        e.onVisibilityChanged(true);
        assertTrue(mp.isPlaying() && mp.isLooping());
        // Both volumes must be exactly 0, i.e. the player is muted.
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
        assertEquals(0f, shadowOf(mp).getRightVolume(), 0f);
        assertEquals(DataSource.toDataSource(VIDEO), shadowOf(mp).getDataSource());
        e.onVisibilityChanged(false);
        // Hiding pauses the player rather than stopping or releasing it.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
        e.onVisibilityChanged(true);
        assertTrue(mp.isPlaying());
    }

    /** Shown while still preparing: the player is not started early, and plays once prepared. */
    @Test
    public void videoEngineShownWhilePreparingPlaysOncePrepared() {
        Niyati_VideoLiveWallpaper s = videoService(100);
        WallpaperService.Engine e = s.onCreateEngine();
        surface(e);
        // as on a device, a start while preparing puts the player in its error state
        shadowOf(s.mMediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        e.onVisibilityChanged(true);
        // The player is still PREPARING after being shown, so the engine did not call start early.
        assertEquals(ShadowMediaPlayer.State.PREPARING, shadowOf(s.mMediaPlayer).getState());
        // 200 ms covers the 100 ms preparation delay, after which the player must be playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(s.mMediaPlayer.isPlaying());
    }

    @Test
    public void videoEngineWithoutPathLeavesPlayerIdleAndNewSurfaceReleasesOld() {
        // No video_path is saved in this test, so the engine has no path to load.
        Niyati_VideoLiveWallpaper s = Robolectric.buildService(Niyati_VideoLiveWallpaper.class).create().get();
        WallpaperService.Engine e = s.onCreateEngine();
        MediaPlayer first = video(s, e);
        // Without a path, the player stays IDLE and never gets a data source.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(first).getState());
        assertNull(shadowOf(first).getDataSource());
        MediaPlayer second = video(s, e);
        assertNotSame(first, second);
        // A second surface gets a new player, and the first one reaches END, i.e. it was released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }
}
