package jalvelio.borderlight.niyati.edgelighting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes picked pictures scaled down, to keep memory low.
 */
public class Niyati_AdjustBitmap {

    /**
     * The sample size is the largest power of two that keeps both sides at least the size asked;
     * null when the file is not an image.
     */
    public static Bitmap decodeFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options and decodes no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // The size stays non-positive when the file cannot be decoded.
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;

        int sampleSize = 1;
        // Example: 4000x3000 asked for 1000x1000 gives 2, which decodes to 2000x1500. A sample
        // size of 4 would make the height 750.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
