package android.app.wallpaper;

/**
 * Test-only shim, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16
 * class in a method signature, and SDK 35's android-all lacks it, so WallpaperManager (and with it
 * Context.clearWallpaper) fails to load in tests without an empty class of this name.
 */
public final class WallpaperDescription {
}
