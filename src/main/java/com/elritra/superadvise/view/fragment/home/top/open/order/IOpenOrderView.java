/*
 * Declares one callback that delivers a ProductData result together with an int position.
 */
package com.elritra.superadvise.view.fragment.home.top.open.order;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.home.top.open.order.ProductData;

public interface IOpenOrderView extends BaseIView {

    void searchSuccess(int position, ProductData data);


}
