package com.taltalix.aora_pas.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64ThumbnailDecoder {

    /**
     * If the bytes are not a decodable image, decodeByteArray returns
     * null and the scaling call then throws.
     */
    public static Bitmap decodeThumbnail(String encodedString){
         int IMAGE_MAX_SIZE = 80;
        byte[] decodedBytes = Base64.decode(encodedString, Base64.DEFAULT);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, IMAGE_MAX_SIZE, IMAGE_MAX_SIZE,
                false);
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 5, os);
        return scaledBitmap;
    }
}
