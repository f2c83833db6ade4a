/*
 * Measures and empties the app's external cache directory, and makes deep copies of serializable
 * objects. getTotalCacheSize adds up file lengths recursively and formats the total in powers of
 * 1024. clearCache walks the tree depth-first, deleting files before their directories. clone
 * round-trips an object through Java serialization in memory.
 */
package com.elritra.superadvise.data.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

public class CacheUtil {
    /**
     * Each constant is the first size of the next unit: below 1024 is bytes, below 1024² is
     * kilobytes, and so on.
     */
    private static final float SIZE_MAX_B = 1024f;
    private static final float SIZE_MAX_K = SIZE_MAX_B * 1024f;
    private static final float SIZE_MAX_M = SIZE_MAX_K * 1024f;
    private static final float SIZE_MAX_G = SIZE_MAX_M * 1024f;

    private static String formatSize(long size) {
        float tempSize = size;
        // Example: 500 gives "500B". 1536 is not below 1024 but is below 1048576, so it prints
        // 1536/1024 as "1.50K".
        if (tempSize < SIZE_MAX_B) {
            return size + "B";
        } else if (tempSize < SIZE_MAX_K) {
            return String.format(Locale.CHINA, "%.2fK", tempSize / SIZE_MAX_B);
        } else if (tempSize < SIZE_MAX_M) {
            return String.format(Locale.CHINA, "%.2fM", tempSize / SIZE_MAX_K);
        } else if (tempSize < SIZE_MAX_G) {
            return String.format(Locale.CHINA, "%.2fG", tempSize / SIZE_MAX_M);
        } else {
            return String.format(Locale.CHINA, "%.2fT", tempSize / SIZE_MAX_G);
        }
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for a plain file or on an I/O error, so such a path counts as 0
        // rather than its length.
        File[] files = dir.listFiles();
        if (files == null)
            return 0;
        for (File file : files) {
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                size += file.length();
            }
        }
        return size;
    }

    public static String getTotalCacheSize(Context context) {
        long totalSize = 0;
        // Only the external cache directory is counted, the same tree that clearCache(Activity)
        // empties.
        totalSize += getFolderSize(context.getExternalCacheDir());
        return formatSize(totalSize);
    }

    public static void clearCache(Activity activity) {
        // 清除外部缓存
        clearCache(activity.getExternalCacheDir().getPath(), true);
    }

    public static void clearCache(String path, boolean deleteSelf) {
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            // Children are cleared first, each with deleteSelf true, so nested files go before
            // their folders.
            if (file.isDirectory() && files != null) {
                for (File f : files) {
                    clearCache(f.getAbsolutePath(), true);
                }
            }
            if (deleteSelf) {
                boolean tip = true;
                if (!file.isDirectory()) {
                    if (!file.delete()) {
                        tip = false;
                    }
                } else if (files == null || files.length == 0) {
                    if (!file.delete()) {
                        tip = false;
                    }
                }
                // A failed delete is only logged; the walk goes on.
                if (!tip) {
                    Log.d("Cache", "无法清除");
                }
            }
        } catch (Exception e) {
            // An exception ends only this path; a parent's loop keeps going with the next sibling,
            // because each child call has its own try.
            Log.d("CacheUtil", "clearCache", e);
        }
    }

    /**
     * Writes the object graph to a byte array and reads it back as a deep copy, so every reachable
     * object must be Serializable or writeObject throws. The unchecked cast holds because the copy
     * has the same class as obj.
     */
    public static <T extends Serializable> T clone(T obj) throws IOException, ClassNotFoundException {
        ObjectInputStream inputStream = getInputStream(obj);
        T t = (T) inputStream.readObject();
        inputStream.close();
        return t;
    }

    private static ObjectInputStream getInputStream(Object obj) throws IOException {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream stream = new ObjectOutputStream(arrayOutputStream);
        stream.writeObject(obj);
        // Closing flushes the object stream, so toByteArray holds the whole serialized form.
        stream.close();
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(arrayOutputStream.toByteArray());
        return new ObjectInputStream(arrayInputStream);
    }
}
