/*
 * Receives the whole UserInfo to show, single-field gender and birthday updates and a request to
 * show a dialog.
 */
package com.elritra.superadvise.view.fragment.mine.info;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.UserInfo;

public interface IUserInfoView extends BaseIView {
    void updateData(UserInfo userInfo);

    void updateGender(String gender);

    void updateBirthday(String birthday);

    void showDialog();

    /**
     * Bind and unbind results each carry a message string, and refreshComplete closes a refresh.
     */
    void unbindSuccess(String message);

    void bindSuccess(String message);

    void refreshComplete();

}
