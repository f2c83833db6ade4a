/*
 * Consumption record list contract that exposes a store, date range strings and a cursor id, and
 * accepts total and count text plus return and sync outcomes.
 */
package com.elritra.superadvise.view.fragment.home.base.consume.record;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.consume.record.Consume;

public interface IConsumeRecordView extends BaseListView<Consume> {

    Store getStore();

    String getStartDateStr();

    String getEndDateStr();

    String getCursorId();

    void updateTop(String total, String count);

    void returnSuccess();

    void synSuccess();
}
