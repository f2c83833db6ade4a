/*
 * Saves a list of downloads one entry at a time. download() picks the first entry with no message
 * yet, sends it to base64 decoding or a URL download, and each path writes a save flag and a
 * message into that entry before calling download() again. A set message marks an entry as
 * processed; once no entry lacks one, the whole list goes to view.downloadComplete. URL downloads
 * resume the chain from their onComplete callback, while base64 saves recurse at once on the
 * calling thread.
 */
package com.elritra.superadvise.presenter.fragment.common;

import android.graphics.Bitmap;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.view.fragment.common.ICommonWebView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import okhttp3.Call;

public class CommonWebPresenter extends BasePresenter<ICommonWebView> {

    public void download(List<Download> list) {
        int downloadIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (StringUtil.isEmpty(list.get(i).getMessage())) {
                downloadIndex = i;
                break;
            }
        }
        if (downloadIndex == -1) {
            view.downloadComplete(list);
            return;
        }

        Download download = list.get(downloadIndex);
        // Example: imagedata "data:image/png;base64,..." gives header "data:image/png;base64",
        // name "image/png", suffix "png" and a file name of the current millis plus ".png".
        if (download.getType() == 1 && StringUtil.isNotEmpty(download.getImagedata())) {
            // Base64
            String name = download.getImagedata().split(",")[0];
            name = name.substring("data:".length(), name.length() - ";base64".length());
            String suffix = name.split("/")[1].toLowerCase();
            String fileName = System.currentTimeMillis() + "." + suffix;
            downloadBase64(list, downloadIndex, fileName, name);
            return;
        }else if (download.getType() != 3 && StringUtil.isNotEmpty(download.getUrl())) {
            // URL
            String fileName = System.currentTimeMillis() + getName(download.getUrl());
            downloadUrl(list, downloadIndex, ImageUtil.getPicturesPath(), fileName);
            return;
        }else if (download.getType() == 3 && StringUtil.isNotEmpty(download.getUrl())) {
            // URL，保存到下载目录
            String fileName = System.currentTimeMillis() + getName(download.getUrl());
            downloadUrl(list, downloadIndex, ImageUtil.getDownloadPath(), fileName);
            return;
        }else {
            // An entry with nothing to fetch still gets a message so the next pass skips it
            // instead of looping on it.
            list.get(downloadIndex).setSave(false);
            list.get(downloadIndex).setMessage("图片数据为空，无法下载");
            download(list);
        }
    }

    private static String getName(String filePath) {
        String extension = ".jpg";

        try {
            String path;
            if (filePath.contains("://")) {
                URL url = new URL(filePath);
                path = url.getPath();
            } else {
                path = filePath;
            }

            String[] parts = path.split("\\?")[0].split("/");
            String fileName = parts[parts.length - 1];

            int lastDotIndex = fileName.lastIndexOf('.');
            if (lastDotIndex > 0 && lastDotIndex < fileName.length() - 1) {
                extension = fileName.substring(lastDotIndex);
            }
        } catch (MalformedURLException e) {
            // For a malformed URL the extension is taken from the whole string, so any query text
            // after the last dot is included.
            int lastDotIndex = filePath.lastIndexOf('.');
            if (lastDotIndex > 0 && lastDotIndex < filePath.length() - 1) {
                extension = filePath.substring(lastDotIndex);
            }
        }

        return extension;
    }

    private void downloadUrl(List<Download> list, int downloadIndex, String parent, String fileName) {
        downloadFile(list.get(downloadIndex).getUrl(), null, new CallBackUtil.CallBackFile(parent, fileName) {


            @Override
            public void onFailure(Call call, Exception e) {
                // Once the view is gone, each callback returns early, and onComplete does too, so
                // the chain stops.
                if (view == null) {
                    return;
                }
                list.get(downloadIndex).setSave(false);
                list.get(downloadIndex).setMessage(view.getStr(R.string.community_3));
            }

            @Override
            public void onResponse(File response) {
                if (view == null) {
                    return;
                }
                // 类型 3 不刷新到系统相册
                if (list.get(downloadIndex).getType() != 3) {
                    view.refreshSystem(response, list.get(downloadIndex).getType());
                }
                // The save flag follows whether a file came back, while the message is community_4
                // either way.
                list.get(downloadIndex).setSave(response != null);
                list.get(downloadIndex).setMessage(view.getStr(R.string.community_4));
            }

            @Override
            public void http401(int code) {
                if (view == null) {
                    return;
                }
                list.get(downloadIndex).setSave(false);
                list.get(downloadIndex).setMessage(view.getStr(R.string.community_5));
            }

            @Override
            public void onProgress(float progress, long total) {
                super.onProgress(progress, total);
                if (view != null) {
                    // The index is reported 1-based, so the first entry shows as 1.
                    view.setProgressData(downloadIndex + 1, progress, total);
                }
            }

            @Override
            public void onComplete() {
                if (view == null) {
                    return;
                }
                // Resumes the chain; entries whose callbacks already set a message are skipped on
                // the next pass.
                download(list);
            }
        });
    }

    /**
     * Runs on the calling thread. name is the mime type from the data header, and a null directory
     * from bitmap2Pictures counts as a failed save.
     */
    private void downloadBase64(List<Download> list, int downloadIndex, String fileName, String name) {
        Bitmap bitmap = ImageUtil.base64ToImage(list.get(downloadIndex).getImagedata());
        if (bitmap == null) {
            list.get(downloadIndex).setSave(false);
            list.get(downloadIndex).setMessage("Base64 转 Bitmap 失败");
            download(list);
            return;
        }
        String dir = ImageUtil.bitmap2Pictures(view.getMyContext(), bitmap, fileName, name);
        if (dir == null) {
            list.get(downloadIndex).setSave(false);
            list.get(downloadIndex).setMessage("保存失败");
            download(list);
            return;
        }
        list.get(downloadIndex).setSave(true);
        list.get(downloadIndex).setMessage("保存成功");
        download(list);
    }
}
