// Stand-in for SquareCamera's ImageUtility (no registry serves it): decodes an image file scaled
// down by a power of two to about the size asked for.
package com.desmond.squarecamera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtility {
    public static Bitmap decodeSampledBitmapFromPath(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
