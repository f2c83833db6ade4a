/*
 * Installs one shared handler as the process default for uncaught exceptions. On a crash it builds
 * a report with the time, the device and the stack trace, and logs it. When a context is
 * available, it also writes the report to a file, then passes the exception to the handler that
 * was installed before it. init must run with a context for the file to be written; otherwise the
 * report only reaches logcat.
 */
package com.elritra.superadvise;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.elritra.superadvise.data.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理：把崩溃信息写进外部缓存的 crash 目录，再交回系统默认的处理（结束进程）
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "MyCrashHandler";
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final MyCrashHandler instance = new MyCrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return instance;
    }

    /**
     * Installing twice keeps the first default handler, so the chain never points at itself.
     */
    public void init(Context context) {
        mContext = context;
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is saved before delegating, because the chained handler may end the process.
        saveLog(ex);
        // With no earlier handler, nothing more is done after the report is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveLog(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        printer.println("time: " + DateUtil.long2Str(System.currentTimeMillis(), DateUtil.DateTime));
        printer.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        ex.printStackTrace(printer);
        printer.flush();
        Log.e(TAG, writer.toString());
        // When init has not run or external storage is unavailable, the report goes to logcat
        // only.
        if (mContext == null || mContext.getExternalCacheDir() == null) return;
        File dir = new File(mContext.getExternalCacheDir(), "crash");
        if (!dir.exists() && !dir.mkdirs()) return;
        // Files are named by the crash time in milliseconds, so a second crash in the same
        // millisecond overwrites the first.
        File file = new File(dir, "crash_" + System.currentTimeMillis() + ".txt");
        try (FileWriter fileWriter = new FileWriter(file)) {
            fileWriter.write(writer.toString());
        } catch (Exception e) {
            Log.e(TAG, "saveLog", e);
        }
    }
}
