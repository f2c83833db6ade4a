/*
 * View contract for login: report success, open the update, bind or forgot-password screens, and
 * show version info and a message dialog.
 */
package com.elritra.superadvise.view.fragment.login;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.mine.UpdateVersion;

public interface ILoginView extends BaseIView {
    void loginSuccess();

    void jumpUpdate(String platform, String version);

    void jumpBind();

    void jumpForget();

    /**
     * Takes an int id together with the UpdateVersion to show.
     */
    void showVersionInfo(int id, UpdateVersion version);

    void dialog(String msg);
}
