/*
 * Adds no methods of its own to BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BaseIView;

public interface IProductTagView extends BaseIView {
}
