package com.elritra.superadvise.data.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.elritra.superadvise.data.constant.MyBuild;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Pictures: loading into ImageViews with Glide, saving to the app cache or the gallery, base64,
 * QR codes. Saved pictures go to Pictures/examplecorp, downloads to Download/examplecorp.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";
    private static final String FOLDER = "examplecorp";
    /**
     * Longest side of a picture that smartCompress keeps, and its JPEG quality.
     */
    private static final int COMPRESS_SIZE = 1920;
    private static final int COMPRESS_QUALITY = 80;

    // --------------------------------------------------------------------------------------------
    // 加载
    // --------------------------------------------------------------------------------------------

    /**
     * A path starting with "/" is on the server, so the base address is put before it.
     */
    private static String address(String url) {
        if (url != null && url.startsWith("/")) {
            return MyBuild.URL + url;
        }
        return url;
    }

    /**
     * placeholder shows while loading and when the picture cannot be had; 0 means none.
     */
    private static void load(ImageView view, String url, int placeholder, boolean skip, boolean centerCrop) {
        RequestOptions options = centerCrop ? new RequestOptions().centerCrop() : new RequestOptions().fitCenter();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (skip) {
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        Glide.with(view.getContext()).load(address(url)).apply(options).into(view);
    }

    public static void cacheCenterCrop(ImageView view, String url, int placeholder) {
        load(view, url, placeholder, false, true);
    }

    public static void cacheFitCenter(ImageView view, String url, int placeholder) {
        load(view, url, placeholder, false, false);
    }

    public static void skipCenterCrop(ImageView view, String url, int placeholder) {
        load(view, url, placeholder, true, true);
    }

    public static void skipFitCenter(ImageView view, String url, int placeholder) {
        load(view, url, placeholder, true, false);
    }

    public static void loadImage(ImageView view, String url) {
        load(view, url, 0, false, false);
    }

    /**
     * Decodes the picture at uri, scaled down by powers of two until its longer side is at most
     * maxSize.
     */
    public static Bitmap getBitmap(Context context, Uri uri, int maxSize) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = resolver.openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) throw new IOException("无法读取图片: " + uri);
            return bitmap;
        }
    }

    /**
     * The picture at uri as a JPEG in the image cache folder, at most COMPRESS_SIZE on its longer
     * side.
     */
    public static File smartCompress(Context context, Uri uri) throws IOException {
        Bitmap bitmap = getBitmap(context, uri, COMPRESS_SIZE);
        File folder = FileUtil.imageCacheFolder(context);
        if (folder == null) throw new IOException("无法创建缓存目录");
        File file = new File(folder, "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
        }
        return file;
    }

    // --------------------------------------------------------------------------------------------
    // 保存
    // --------------------------------------------------------------------------------------------

    /**
     * Draws the view as it is laid out now, on white.
     */
    private static Bitmap view2Bitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the image cache folder; null on failure.
     */
    public static File bitmap2Cache(Context context, Bitmap bitmap, String fileName) {
        File folder = FileUtil.imageCacheFolder(context);
        if (folder == null) return null;
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "bitmap2Cache", e);
            return null;
        }
    }

    public static File view2Cache(View view, String fileName) {
        return bitmap2Cache(view.getContext(), view2Bitmap(view), fileName);
    }

    /**
     * Saves the bitmap to the gallery (Pictures/examplecorp) as fileName, in the format of
     * mimeType ("image/png" is kept as PNG, anything else becomes JPEG). Returns where it went,
     * null on failure.
     */
    private static Uri save2Pictures(Context context, Bitmap bitmap, String fileName, String mimeType) {
        Bitmap.CompressFormat format = "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + FOLDER);
                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) return null;
                try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null) return null;
                    bitmap.compress(format, 100, out);
                }
                return uri;
            }
            File folder = new File(getPicturesPath());
            if (!folder.exists() && !folder.mkdirs()) return null;
            File file = new File(folder, fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, 100, out);
            }
            refreshAlbum(context, file);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "save2Pictures", e);
            return null;
        }
    }

    /**
     * Saves the view's picture to the gallery as name + ".jpg". Returns null on failure.
     */
    public static Uri view2Pictures(View view, String name) {
        return save2Pictures(view.getContext(), view2Bitmap(view), name + ".jpg", "image/jpeg");
    }

    /**
     * Saves the bitmap to the gallery. Returns where it went, null on failure.
     */
    public static String bitmap2Pictures(Context context, Bitmap bitmap, String fileName, String mimeType) {
        Uri uri = save2Pictures(context, bitmap, fileName, mimeType);
        return uri == null ? null : uri.toString();
    }

    public static String getPicturesPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + FOLDER;
    }

    public static String getDownloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + FOLDER;
    }

    /**
     * Lets the gallery find a file saved outside MediaStore.
     */
    public static void refreshAlbum(Context context, File file) {
        if (context == null || file == null) return;
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    // --------------------------------------------------------------------------------------------
    // 转换
    // --------------------------------------------------------------------------------------------

    public static byte[] bitmap2Data(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * The file's bytes, null when it cannot be read.
     */
    public static byte[] file2Data(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            Log.e(TAG, "file2Data", e);
            return null;
        }
    }

    /**
     * Decodes base64 picture data, with or without a "data:image/...;base64," head; null when it
     * is not a picture.
     */
    public static Bitmap base64ToImage(String base64) {
        if (base64 == null) return null;
        if (base64.startsWith("data:") && base64.contains(",")) {
            base64 = base64.substring(base64.indexOf(',') + 1);
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * The file as base64 text, with a "data:<type>;base64," head when withHead is set. Null when
     * the file cannot be read.
     */
    public static String imageToBase64(File file, boolean withHead) {
        byte[] bytes = file2Data(file);
        if (bytes == null) return null;
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (!withHead) return base64;
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return "data:" + (type == null ? "image/jpeg" : type) + ";base64," + base64;
    }

    public static String getBase64(File file, boolean withHead) {
        return imageToBase64(file, withHead);
    }

    /**
     * A black-on-white QR code of content, size pixels square; null when it cannot be made.
     */
    public static Bitmap getQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e(TAG, "getQRCode", e);
            return null;
        }
    }
}
