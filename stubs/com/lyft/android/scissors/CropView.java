// Small working replacement for Lyft's Scissors CropView (not served here): it shows the bitmap
// given and crop() cuts out the largest centred part of it with the viewport ratio.
package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropView extends ImageView {
    private Bitmap bitmap;
    private float viewportRatio;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    /**
     * ratio is width over height; 0 (not set) keeps the bitmap's own ratio.
     */
    public void setViewportRatio(float ratio) {
        viewportRatio = ratio;
    }

    /**
     * A new bitmap of the largest centred part of the shown bitmap with the viewport ratio, or
     * null when no bitmap is shown.
     */
    public Bitmap crop() {
        // No pan or zoom is applied; Scissors crops what the viewport shows.
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = viewportRatio > 0 ? viewportRatio : (float) width / height;
        int cropWidth = width;
        int cropHeight = Math.max(1, Math.round(width / ratio));
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.max(1, Math.round(height * ratio));
        }
        Bitmap cropped = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, -((width - cropWidth) / 2), -((height - cropHeight) / 2), null);
        return cropped;
    }
}
