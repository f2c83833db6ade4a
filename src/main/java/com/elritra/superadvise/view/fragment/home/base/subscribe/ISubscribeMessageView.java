/*
 * List view of SubscribeRecord items that reports a selection as an int, has confirm and cancel
 * callbacks, and opens evaluation for a given EvaluationDetail.
 */
package com.elritra.superadvise.view.fragment.home.base.subscribe;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;

public interface ISubscribeMessageView extends BaseListView<SubscribeRecord> {
    int select();
    void confirm();
    void cancel();
    void toEvaluate(EvaluationDetail item);
}
