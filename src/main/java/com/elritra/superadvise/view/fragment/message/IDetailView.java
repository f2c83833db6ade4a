/*
 * View callbacks for fresh data, a finished refresh and a successful seen action.
 */
package com.elritra.superadvise.view.fragment.message;

import com.elritra.superadvise.base.BaseIView;

public interface IDetailView extends BaseIView {
    void updateData();

    void refreshComplete();

    void seenSuccess();
}
