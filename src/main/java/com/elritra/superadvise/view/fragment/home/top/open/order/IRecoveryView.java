/*
 * Declares access to the RecoveryData list and a no-argument method that clears data.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.top.open.order.RecoveryData;

import java.util.List;

public interface IRecoveryView extends BaseIView {

    List<RecoveryData> getData();
    void clearData();

}
