/*
 * Receives update-check outcomes (selectUpdate or mustUpdate with an UpdateVersion, or else
 * notUpdate or updateComplete) and registration state, where registered carries a custCode and
 * unregistered carries nothing.
 */
package com.elritra.superadvise.view.fragment.mine.seting;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.mine.UpdateVersion;

public interface ISettingView extends BaseIView {
    void selectUpdate(UpdateVersion updateVersion);

    void mustUpdate(UpdateVersion updateVersion);

    void updateComplete();

    void notUpdate();

    void registered(String custCode);

    void unregistered();
}
