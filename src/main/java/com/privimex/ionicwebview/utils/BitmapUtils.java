/*
 * Image helpers that shrink a file's image to pixel bounds and a byte budget, and that save a
 * bitmap as a JPEG. getCompressBitmap first reads only the bounds and picks a power-of-two sample
 * size. It then decodes at that size and re-encodes in memory. saveBitmapToFile stands alone and
 * can store that result.
 */
package com.privimex.ionicwebview.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Decodes the image at path, halving its size until it fits maxWidth x maxHeight, then
     * JPEG-compresses it, lowering the quality in steps of 10 (down to 10) until it is at most
     * maxKb, and returns that JPEG decoded again. Returns null if the file cannot be decoded.
     */
    public static Bitmap getCompressBitmap(String path, int maxWidth, int maxHeight, int maxKb) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves the bounds at -1, which BitmapFactory sets on
        // error.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int inSampleSize = 1;
        // Example: a 4000x3000 image with bounds 1000x1000 goes 1, 2, 4; 4000/4=1000 and
        // 3000/4=750 fit, so it decodes at 1000x750. Integer division rounds down, so 4001/4=1000
        // passes too.
        while (options.outWidth / inSampleSize > maxWidth || options.outHeight / inSampleSize > maxHeight) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        if (sampled == null) {
            return null;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        sampled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Example: maxKb 200 sets a limit of 204800 bytes. Quality tries 100, 90 and so on, and
        // stops at 10 even if the output is still too large, so the result can exceed maxKb.
        while (out.size() > maxKb * 1024 && quality > 10) {
            quality -= 10;
            out.reset();
            sampled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycled here because only the JPEG bytes in out are used from now on.
        sampled.recycle();

        byte[] bytes = out.toByteArray();
        // The returned bitmap is a fresh decode that shows the JPEG loss; its memory size depends
        // on pixels, not on the file size.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes bitmap to path as a JPEG at quality 100, creating the parent directories.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        // An existing parent skips mkdirs; a failed mkdirs stops before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            Log.w(TAG, "Cannot create " + parent);
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // FileOutputStream truncates an existing file, and a false result from compress is
            // returned as it is.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.w(TAG, "Cannot write " + path + ": " + e.getMessage());
            return false;
        }
    }
}
