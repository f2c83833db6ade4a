/*
 * Consumption records for one member, exposing store, customer id and cursor id, and receiving
 * total and point text plus a return-success signal.
 */
package com.elritra.superadvise.view.fragment.home.base.consume.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.consume.record.Consume;

public interface IMemberConsumeRecordView extends BaseListView<Consume> {

    Store getStore();

    String getCustomerId();

    String getCursorId();

    void updateTotal(String total);

    void updatePoint(String point);

    void returnSuccess();
}
