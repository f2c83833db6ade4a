/*
 * Declares data clearing and registration of a callback typed by OpenOrderFragment's nested
 * CallBack. IListView in this package extends this interface.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.ui.fragment.home.top.open.order.OpenOrderFragment;

public interface IScanView extends BaseIView {

    void clearData();
    void setCallback(OpenOrderFragment.CallBack callback);

}
