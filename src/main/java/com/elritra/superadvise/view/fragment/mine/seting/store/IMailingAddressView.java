/*
 * Callback for a screen that shows mailing addresses.
 */
package com.elritra.superadvise.view.fragment.mine.seting.store;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.mine.setting.MailingAddress;

import java.util.List;

public interface IMailingAddressView extends BaseIView {

    /**
     * Receives the list of MailingAddress entries to display.
     */
    void setNewData(List<MailingAddress> addressList);

}
