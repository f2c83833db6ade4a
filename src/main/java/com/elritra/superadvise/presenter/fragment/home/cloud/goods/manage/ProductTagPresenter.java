/*
 * Binds BasePresenter to IProductTagView and declares no members of its own.
 */
package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IProductTagView;

public class ProductTagPresenter extends BasePresenter<IProductTagView> {
}
