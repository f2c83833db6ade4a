/*
 * Creates folders and fixed-name files under the app's external cache directory and hands them out
 * as paths, Files or Uris. createCacheFolder makes the named subfolder, createCacheFile builds on
 * it, and the public helpers choose the folder and file names. Failures are logged and returned as
 * null, so callers must check for null.
 */
package com.elritra.superadvise.data.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 删除文件
     */
    public static void delete(File file) {
        // A null file is logged and otherwise ignored.
        if (file == null) {
            Log.d(TAG, "文件为空");
            return;
        }
        boolean delete = file.delete();
        Log.d(TAG, file.getPath() + (delete ? ": 删除成功" : ": 删除失败"));
    }

    private static File createCacheFolder(Context context, String folder) {
        File cacheFolder = new File(context.getExternalCacheDir(), folder);
        // An existing folder is returned as it is. Null comes back only when mkdirs fails.
        if (!cacheFolder.exists()) {
            boolean success = cacheFolder.mkdirs();
            Log.d("==" + cacheFolder.getAbsolutePath(), success ? "创建成功" : "创建失败");
            if (!success) {
                return null;
            }
        }
        return cacheFolder;
    }

    public static String lubanCacheFolder(Context context) {
        File folder = createCacheFolder(context, "luban");
        return folder == null ? null : folder.getAbsolutePath();
    }

    public static File imageCacheFolder(Context context) {
        return createCacheFolder(context, "image");
    }

    private static File createCacheFile(Context context, String folder, String file) {
        File cacheFolder = createCacheFolder(context, folder);
        if (cacheFolder == null) {
            return null;
        }
        File cacheFile = new File(cacheFolder.getAbsolutePath() + "/" + file);
        try {
            // An existing file is reused without truncation. If createNewFile returns false, that
            // is logged and the File is still returned.
            if (!cacheFile.exists()) {
                boolean success = cacheFile.createNewFile();
                Log.d("==" + cacheFile.getAbsolutePath(), success ? "创建成功" : "创建失败");
            }
            return cacheFile;
        } catch (IOException e) {}
        return null;
    }

    /* 无Context时返回 file:// 路径，否则通过 FileProvider 转为 content:// */
    public static Uri fileToUri(Context context, File file) {
        if (file == null) {
            return null;
        }
        if (context == null) {
            return Uri.fromFile(file);
        } else {
            // The authority is the package name plus ".provider", which must match the
            // FileProvider declared in the manifest.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
    }

    public static String aiAssistantAudioCachePath(Context context) {
        // The name is fixed, so every call returns the same path.
        File audioFile = createCacheFile(context, "sounds", "ai_chat_audio.3gp");
        return audioFile == null ? null : audioFile.getAbsolutePath();
    }

    public static File cropImageCacheFile(Context context) {
        return createCacheFile(context, "image", "crop.jpg");
    }

    public static Uri cropImageCacheUri(Context context) {
        // A null file from the cache step gives a null Uri.
        return fileToUri(context, cropImageCacheFile(context));
    }
}
