/*
 * Defines the callback side of HTTP calls. A response is first parsed by onParseResponse on the
 * thread that calls onSuccess, and the result is then posted to the main thread. There, onResponse
 * runs for status 200, http401 runs for any other code, and onComplete always follows. Failures go
 * through onError to onFailure and onComplete, also on the main thread. Three parsers are
 * provided: one returns the body as a string, one streams it to a file with progress reports, and
 * one saves it into the public Downloads folder, through MediaStore on Android 10 and later or as
 * a plain file before that.
 */
package com.elritra.superadvise.data.util.okhttp;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class CallBackUtil<T> {
    /**
     * Shared by every subclass; posting to it is what moves each callback off the network thread
     * onto the main looper.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    public abstract void onResponse(T t);

    public abstract T onParseResponse(Call call, Response response);

    public abstract void onFailure(Call call, Exception e);

    public void onError(final Call call, final Exception e) {
        handler.post(() -> {
            onFailure(call, e);
            onComplete();
        });
    }

    public void onProgress(float progress, long total) {

    }

    public void onComplete() {

    }

    /**
     * The body is parsed before the post, so reading it happens on the caller's thread and only
     * the result crosses to the main thread. http401 receives every non-200 code, for example 404
     * or 500, not only 401.
     */
    public void onSuccess(final Call call, final Response response) {
        final T result = onParseResponse(call, response);
        handler.post(() -> {
            if (response.code() == 200)
                onResponse(result);
            else
                http401(response.code());
            onComplete();
        });
    }

    public abstract void http401(int code);

    public static abstract class CallBackString extends CallBackUtil<String> {
        @Override
        public String onParseResponse(Call call, Response response) {
            try {
                // An IOException while reading the body gives an empty string; a null body makes
                // requireNonNull throw instead.
                return Objects.requireNonNull(response.body()).string();
            } catch (IOException e) {
                return "";
            }
        }

    }

    /**
     * Writes the body to mFileName inside mFileDir, creating missing directories, and returns that
     * File, or null if any step throws.
     */
    public static abstract class CallBackFile extends CallBackUtil<File> {
        private final String mFileDir;
        private final String mFileName;

        public CallBackFile(String mFileDir, String mFileName) {
            this.mFileDir = mFileDir;
            this.mFileName = mFileName;
        }

        @Override
        public File onParseResponse(Call call, Response response) {
            InputStream is = null;
            byte[] buf = new byte[2048];
            int len;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                final long total = response.body().contentLength();
                long sum = 0;
                final File dir = new File(mFileDir);
                if (!dir.exists()) {
                    boolean isCreated = dir.mkdirs();
                    Log.d("CallBackUtil", mFileDir + (isCreated ? "创建成功" : "创建失败"));
                }
                File file = new File(dir, mFileName);
                fos = new FileOutputStream(file);
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    final long finalSum = sum;
                    // Progress is a percentage posted to the main thread after each chunk of up to
                    // 2048 bytes; for example, 1024 of 4096 bytes gives 25.0. finalSum copies sum
                    // because the lambda needs an effectively final value.
                    handler.post(() -> onProgress((float) finalSum * 100 / total, total));
                }
                fos.flush();
                return file;
            } catch (Exception e) {
                Log.e("CallBackUtil", "CallBackFile1", e);
            } finally {
                try {
                    response.body().close();
                    if (is != null) is.close();
                } catch (IOException e) {
                    Log.e("CallBackUtil", "CallBackFile2", e);
                }
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    Log.e("CallBackUtil", "CallBackFile3", e);
                }
            }
            return null;
        }


    }

    /**
     * Returns a success or failure message rather than a file. The MediaStore values are set once
     * in the constructor, so one instance describes one target file.
     */
    public static abstract class CallBackFile2 extends CallBackUtil<String> {
        private final Uri mExternalContentUri;
        private final ContentValues values = new ContentValues();
        private final String mFileDir;
        private final String mFileName;
        private final Context mContext;
        private Uri mFileUri;

        public CallBackFile2(Context context, String fileName, String mimeType) {
            this.mContext = context;
            this.mFileDir = "examplecorp";
            this.mFileName = fileName;
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            // Targets a subfolder of Downloads. RELATIVE_PATH is only used by the MediaStore
            // insert on Android 10 and later.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + mFileDir);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mExternalContentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            } else {
                mExternalContentUri = null;
            }
        }

        @Override
        public String onParseResponse(Call call, Response response) {
            InputStream is;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The insert creates the Downloads entry before any data is written. A null Uri
                // means the provider gave no entry, and the failure message is returned without
                // writing.
                mFileUri = mContext.getContentResolver().insert(mExternalContentUri, values);
                if (mFileUri == null) {
                    return "保存失败";
                }
                // try-with-resources closes both the body stream and the output stream. Any
                // IOException during the copy returns the failure message.
                try (InputStream inputStream = Objects.requireNonNull(response.body()).byteStream()) {
                    try (OutputStream os = mContext.getContentResolver().openOutputStream(mFileUri)) {
                        if (os == null) {
                            return "保存失败";
                        }
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            os.write(buffer, 0, bytesRead);
                        }
                        os.flush();
                    }
                    return "保存成功";
                } catch (IOException ignore) {
                    return "保存失败";
                }
            } else {
                // The directory is created if missing; if that fails, the stream open throws and
                // the failure message is returned.
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS + "/" + mFileDir);
                if (!dir.exists()) dir.mkdirs();
                File file = new File(dir, mFileName);
                try {
                    is = response.body().byteStream();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, bytesRead);
                        }
                        fileOutputStream.flush();
                    } finally {
                        // The body stream is closed here even if opening or writing the file
                        // fails. The outer finally then closes the response body itself.
                        is.close();
                    }
                    return "保存成功";
                } catch (IOException e) {
                    return "保存失败";
                } finally {
                    Objects.requireNonNull(response.body()).close();
                }
            }
        }


    }
}
