package jalvelio.borderlight.niyati.edgelighting;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stores the background picture of the edge lighting wallpaper.
 */
public class Niyati_other {

    /**
     * Writes the bitmap as PNG to getFilesDir()/bg.png, the file Niyati_My_WallService loads, and
     * sets "change_img" so that a running engine reloads it.
     */
    public static void saveBitmap(Bitmap bitmap, Context context) {
        File file = new File(context.getFilesDir(), "bg.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write returns before the flag is set, so no reload is signalled for a
            // partial file.
            return;
        }
        // commit() writes synchronously, so the flag is stored before this method returns.
        context.getSharedPreferences("Edge_Light", Context.MODE_PRIVATE).edit().putBoolean("change_img", true).commit();
    }
}
