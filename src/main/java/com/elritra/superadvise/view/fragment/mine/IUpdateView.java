/*
 * Contract for a profile update screen that exposes a status string and callbacks for real name
 * and password updates, the latter taking a phone string.
 */
package com.elritra.superadvise.view.fragment.mine;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdateView extends BaseIView{

    String status();

    void backUpdateRealName(String realName);

    void backUpdatePassWord(String phone);

}
