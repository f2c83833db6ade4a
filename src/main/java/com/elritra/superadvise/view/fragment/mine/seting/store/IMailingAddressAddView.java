/*
 * Callbacks for a screen that adds a mailing address, extending BaseIView.
 */
package com.elritra.superadvise.view.fragment.mine.seting.store;

import com.elritra.superadvise.base.BaseIView;

public interface IMailingAddressAddView extends BaseIView {

    void success();

    void updateLocalData(boolean isDefault);

}
