package com.zenvolio.core.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBmUtils {

    /** Saves the bitmap as a JPEG file named name in dir (made if missing); null on failure. */
    public static File saveBitmap(String dir, String name, Bitmap bitmap) {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                return file;
            }
        } catch (IOException e) {
            // the file could not be written
        }
        return null;
    }
}
