package com.tormetro.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * File helpers.
 */
public class FileUtils {
    /**
     * Writes bitmap to dirPath/fileName, creating the folder if needed, and returns the file. A
     * ".jpg" or ".jpeg" name is saved as JPEG, anything else as PNG.
     */
    public static File SaveBitmapToFileWithPath(Bitmap bitmap, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("Cannot create " + dirPath);
        File file = new File(dir, fileName);
        String name = fileName.toLowerCase(Locale.US);
        Bitmap.CompressFormat format = (name.endsWith(".jpg") || name.endsWith(".jpeg"))
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
