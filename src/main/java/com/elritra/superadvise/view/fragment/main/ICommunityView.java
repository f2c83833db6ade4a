/*
 * Declares what CommunityAPI forwards bridge calls to: status bar height, tab bar hiding, WeChat
 * sharing and opening, logout, URL opening, file saving and logging. It also carries download
 * progress and completion, system refresh and lifecycle callbacks.
 */
package com.elritra.superadvise.view.fragment.main;

import android.content.Intent;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.Download;

import java.io.File;
import java.util.List;

public interface ICommunityView extends BaseIView {
    int getStatusBar();
    void hideTabbar(String json);
    void shareWebPageToWX(String url, String title, String description, String imageUrl, String imageBase64, String scene);
    void shareProgramToWX(String webpageUrl, String userName, String path, boolean withShareTicket, int miniprogramType,
                          String title, String description, String imageUrl, String imageBase64, String scene);
    void openWXProgram(String id, String path, int type);
    /**
     * register and unregister bracket a share, called by CommunityAPI before sharing and after
     * response(int).
     */
    void register();
    void unregister();
    void logout();
    void openUrl(String url);
    /**
     * Receives the parsed download list, and its outcome reaches the script through
     * CommunityAPI.response(Object).
     */
    void saveFile(List<Download> downloads);
    void setProgressData(int progress, float bps, long size);
    void downloadComplete(List<Download> downloads);
    void log(Object msg);
    void backMine();
    void refreshSystem(File path, int ret);
    void onResume();
    void onPause();
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
