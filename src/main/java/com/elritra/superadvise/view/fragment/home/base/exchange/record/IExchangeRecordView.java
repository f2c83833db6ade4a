/*
 * Extends BaseListView over Exchange records, adding a membership query returning boolean and a
 * scan-success callback.
 */
package com.elritra.superadvise.view.fragment.home.base.exchange.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.exchange.record.Exchange;

public interface IExchangeRecordView extends BaseListView<Exchange> {
    boolean isMember();

    void scanSuccess();
}
