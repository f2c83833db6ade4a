/*
 * Actions a web page host screen must offer: WeChat sharing, calls, SMS, scanning, in-app page
 * redirects, file downloads with progress, and toggling the top and tab bars.
 */
package com.elritra.superadvise.view.fragment.common;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.common.Download;

import java.io.File;
import java.util.List;

public interface ICommonWebView extends BaseIView {

    void shareWebPageToWX(String title, String description, String img, String url, String customType, String customValue);

    void shareProgramToWX(String path, String title, String description, boolean hasImage, int type, String Id, String miniId, String userName, String url, String customValue);

    void toCall(JSONObject data);

    /**
     * Declared to throw any Exception, so every caller must catch or propagate it.
     */
    void redirectAppPage(JSONObject data) throws Exception;

    Context getMyContext();

    void saveFile(List<Download> data);

    void refreshSystem(File file, int isSave);

    /**
     * Reports progress for the download at the given index, with a float total and a long sum of
     * sizes.
     */
    void setProgressData(int index, float total, long sizeSum);

    void downloadComplete(List<Download> downloads);

    void openDownloadFolder(int type);

    void toSMS(JSONObject data);

    void toScan(JSONObject data);

    void toScanBank(JSONObject data);

    void backStack();

    void onLogout();

    void hideTopbar(boolean isShow);

    void hideTabbar(String tabbar);

    void openUrl(String url);

    void openWXProgram(String userName,String path, int nType);

    int getStatusBar();
}
