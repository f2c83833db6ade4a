/*
 * Callbacks for editing or deleting a mailing address, with each outcome reported separately.
 */
package com.elritra.superadvise.view.fragment.mine.seting.store;

import com.elritra.superadvise.base.BaseIView;

public interface IMailingAddressEditView extends BaseIView {

    void editSuccess();

    void deleteSuccess();

    void updateLocalData(boolean isDefault);
}
