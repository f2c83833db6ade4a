/*
 * The implementer both supplies query input (search text and the isRelate flag) and receives data
 * updates, refresh completion, empty and error view toggles, and code201.
 */
package com.elritra.superadvise.view.fragment.mine.account.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IStoreListView extends BaseIView {
    void updateData(boolean isInit);

    void refreshComplete();

    String getSearch();

    boolean isRelate();

    void setEmptyDataView(boolean isShow);

    void setEmptyErrorView(boolean isShow);

    void code201();
}
