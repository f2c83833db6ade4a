package com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IManageView;

/**
 * Has no members of its own and only binds IManageView to BasePresenter.
 */
public class ManagePresenter extends BasePresenter<IManageView> {
}
