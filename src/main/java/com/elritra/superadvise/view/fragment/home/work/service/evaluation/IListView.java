/*
 * View contract for a list of Evaluation entries, built on BaseListView.
 */
package com.elritra.superadvise.view.fragment.home.work.service.evaluation;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.work.service.evaluation.Evaluation;

public interface IListView extends BaseListView<Evaluation> {

    /**
     * Gives callers the Store value the view holds.
     */
    Store getStore();
}
