/*
 * Contract for an account info screen that redraws its data and ends its refresh.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseIView;

public interface IAccountInfoView extends BaseIView{

    void updateData();

    void refreshComplete();

}
