/*
 * Saves a list of media items to a folder one at a time, each fetched from its URL or decoded from
 * base64 image data. download picks the first item whose message is still empty, builds a file
 * name and starts one of the two savers. Every outcome then writes a message and a saved flag into
 * that item and calls download again. An item's message thus marks it as handled, and once none is
 * left empty the whole list goes to the view. Progress is reported per item, and the chain stops
 * early if the view goes away.
 */
package com.elritra.superadvise.presenter.fragment.main;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.data.util.okhttp.CallBackUtil;
import com.elritra.superadvise.data.util.okhttp.OkHttpUtil;
import com.elritra.superadvise.model.common.Download;
import com.elritra.superadvise.view.fragment.main.ICommunityView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.Call;

public class CommunityPresenter extends BasePresenter<ICommunityView> {

    /**
     * Each outcome below must set the item's message, or the next download call would pick the
     * same item again.
     */
    public void downloadUrl(final List<Download> downloadList, final int index, String path, String fileName) {
        OkHttpUtil.okHttpDownloadFile(downloadList.get(index).getUrl(), new CallBackUtil.CallBackFile(path, fileName) {
            @Override
            public void onFailure(Call call, Exception e) {
                if (view == null) return;
                downloadList.get(index).setSave(false);
                downloadList.get(index).setMessage(view.getStr(R.string.community_3));
            }

            @Override
            public void onProgress(float progress, long total) {
                super.onProgress(progress, total);
                // index + 1 gives the view a one-based position, for example 1 for the first item.
                if (view != null) view.setProgressData(index + 1, progress, total);
            }

            @Override
            public void onResponse(File response) {
                if (view == null) return;
                view.refreshSystem(response, downloadList.get(index).getType());
                // The item counts as saved only when a file came back.
                downloadList.get(index).setSave(response != null);
                downloadList.get(index).setMessage(view.getStr(R.string.community_4));
            }

            @Override
            public void onComplete() {
                if (view == null) return;
                // Continues with the next unhandled item; nothing further is downloaded once the
                // view is gone.
                download(downloadList, path);
            }

            @Override
            public void http401(int code) {
                if (view == null) return;
                downloadList.get(index).setSave(false);
                downloadList.get(index).setMessage(view.getStr(R.string.community_5));
            }
        });
    }

    public void download(List<Download> downloadList, String path) {
        // -1 means every item already has a message.
        int index = -1;
        for (int i = 0; i < downloadList.size(); i++) {
            if (TextUtils.isEmpty(downloadList.get(i).getMessage())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            view.downloadComplete(downloadList);
            return;
        }
        if (!TextUtils.isEmpty(downloadList.get(index).getUrl())) {
            String temp = downloadList.get(index).getUrl();
            // Takes the last path segment and splits it on dots: for "a/b.c.png" the parts are b,
            // c and png, giving ext ".png" and name "bc" with the inner dot dropped.
            String[] strings = temp.substring(temp.lastIndexOf("/") + 1).split("\\.");
            StringBuilder name = new StringBuilder();
            String ext;
            if (strings.length > 1) {
                ext = "." + strings[strings.length - 1];
                for (int i = 0; i < strings.length - 1; i++) name.append(strings[i]);
            } else {
                // Without a dot the extension comes from the item type: 1 gives ".jpg", any other
                // type ".mp4".
                ext = downloadList.get(index).getType() == 1 ? ".jpg" : ".mp4";
                name = new StringBuilder(strings[0]);
            }
            downloadUrl(downloadList, index, path, name.append(ext).toString());
        } else {
            // Reads the MIME type from a data URI header: "data:image/png;base64" loses its first
            // 5 and last 7 characters, leaving "image/png", so the file is named by the id plus
            // ".png".
            String temp = downloadList.get(index).getImagedata().split(",")[0];
            temp = temp.substring(5, temp.length() - 7);
            downloadBase64(downloadList, index, path, downloadList.get(index).getId() + "." + temp.split("/")[1].toLowerCase());
        }
    }


    /**
     * 保存BASE64图片文件
     */
    public void downloadBase64(final List<Download> downloadData, final int index, String path, String name) {
        // Posted to the main looper, so the decode and write run later on the UI thread, not
        // inside this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            String imageData = downloadData.get(index).getImagedata();
            // Drops the data URI header so only the base64 payload is decoded.
            if (imageData.contains(",")) imageData = imageData.split(",")[1];
            File appDir = new File(path);//文件夹对象
            if (!appDir.exists()) {
                appDir.mkdirs();//生成文件夹
            }
            FileOutputStream out = null;
            BufferedOutputStream bos = null;
            File file = null;
            try {
                byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
                //输出流--创建一个对文件输出连接，紧接着解码为二进制数据放入buffer区，然后通过流写入到文件中
                file = new File(appDir, name);//文件对象
                out = new FileOutputStream(file);
                bos = new BufferedOutputStream(out);
                bos.write(bytes);
                bos.close();

            } catch (Exception e) {
                try {
                    if (out != null) out.close();
                } catch (Exception e1) {
                    e.printStackTrace();
                }
                try {
                    if (bos != null) bos.close();
                } catch (Exception e2) {
                    e.printStackTrace();
                }
            } finally {
                if (file == null) {
                    downloadData.get(index).setMessage(view.getStr(R.string.community_6));
                } else {//文件不为空
                    //通知系统更新相册
                    view.refreshSystem(file, downloadData.get(index).getType());
                    downloadData.get(index).setMessage(view.getStr(R.string.community_7));
                }
                downloadData.get(index).setSave(file != null);
                // Continues the chain whatever the outcome, since the message set above marks this
                // item handled.
                download(downloadData, path);
            }
        });
    }
}
