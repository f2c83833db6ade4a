/*
 * Records microphone audio to a cache file as 3GPP with the AMR narrowband encoder. startRecording
 * creates the recorder and chooses the path once per session, and stopRecording releases it and
 * clears the field so a new session can start. getFile and deleteFile use the last session's path,
 * so startRecording must have run first, because filePath starts null.
 */
package com.elritra.superadvise.data.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private MediaRecorder recorder;
    private String filePath;
    private Context context;

    public AudioRecorder(Context context) {
        if (context == null)
            return;
        this.context = context;
    }

    public void startRecording() {
        // A call made while a recorder exists does nothing.
        if (recorder == null) {
            // 设置音频源
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and file,
            // then prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            // 设置音频编码器
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 设置输出文件路径
            filePath = FileUtil.aiAssistantAudioCachePath(context);
            recorder.setOutputFile(filePath);
            // If prepare fails, the recorder stays assigned but never starts; stopRecording then
            // catches the failed stop and still releases it.
            try {
                recorder.prepare();
                recorder.start(); // 开始录音
            } catch (IOException e) {
                Log.e("AudioRecorder", "startRecording", e);
            }
        }
    }

    public void stopRecording() {
        if (recorder != null) {
            try {
                // stop can throw, for example when nothing was recorded. The finally block still
                // releases the recorder and clears the field, so the next start builds a fresh
                // one.
                recorder.stop();
            } catch (Exception e) {
                Log.e("AudioRecorder", "stopRecording", e);
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    public void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            boolean isDeleted = file.delete();
            Log.d(filePath, isDeleted ? "删除成功" : "删除失败");
        }
    }

    public File getFile() {
        return new File(filePath);
    }
}
