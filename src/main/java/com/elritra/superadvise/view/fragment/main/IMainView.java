/*
 * View contract for the main screen: it receives UserInfo, one of three update results, notices,
 * open and jump requests as fastjson objects, message counts and tab changes.
 */
package com.elritra.superadvise.view.fragment.main;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.mine.SystemNotice;
import com.elritra.superadvise.model.mine.UpdateVersion;

public interface IMainView extends BaseIView {

    /**
     * The isCache flag comes with the UserInfo in the same callback.
     */
    void onSuccess(UserInfo userInfo, boolean isCache);

    void mustUpdate(UpdateVersion data);

    void selectUpdate(UpdateVersion data);

    void notUpdate();

    void aliOpen(JSONObject data);

    void jumpCommunity(JSONObject data);

    void jumpMessage();

    /**
     * Takes the message count as an int.
     */
    void updateMessageCount(int parseInt);

    void systemNoticeSuccess(SystemNotice data);

    void setCurrentItem(int position);

    /**
     * Takes the tab bar hide setting as a raw string.
     */
    void hideTabbar(String tabbar_hide);
}
