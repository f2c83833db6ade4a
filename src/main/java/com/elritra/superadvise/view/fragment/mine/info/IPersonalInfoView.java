/*
 * Contract for a personal info screen that binds its views, shows a UserInfo, sets up events and
 * updates the gender and birthday text. The bind, unbind and rebind callbacks pass a member open
 * id; rebindSuccess takes none.
 */
package com.elritra.superadvise.view.fragment.mine.info;

import android.view.View;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.UserInfo;

public interface IPersonalInfoView extends BaseIView {

    void findViewById(View mRoot);

    void updateData(UserInfo user);

    void bindSuccess(String memberOpenId);

    void initEvent();

    void rebind(String memberOpenId);

    void updateGender(String genderText);

    void updateBirthday(String birthdayText);

    void unbindSuccess(String memberOpenId);

    void rebindSuccess();
}
