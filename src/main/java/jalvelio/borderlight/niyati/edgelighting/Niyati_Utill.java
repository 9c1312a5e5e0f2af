package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Shared helpers: the status bar height the screens push their toolbar down by, and the path of
 * the video last chosen for the video wallpaper.
 */
public class Niyati_Utill {
    public static String videopath;

    /**
     * The platform status_bar_height dimen, or else 24dp (25dp before M) rounded up to pixels.
     */
    public static int getStausBarHeight(Context context) {
        Resources resources = context.getResources();
        // A zero id means the platform has no such dimen, so the fixed dp estimate is used
        // instead.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) return resources.getDimensionPixelSize(resourceId);
        // For example, at density 3.0 on M or later this gives ceil(24 * 3) = 72 px.
        return (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25) * resources.getDisplayMetrics().density);
    }
}
