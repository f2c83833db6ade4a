/*
 * Binds IRecoveryView to BasePresenter and adds no behavior of its own.
 */
package com.elritra.superadvise.presenter.fragment.home.top.open.order;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IRecoveryView;

public class RecoveryPresenter extends BasePresenter<IRecoveryView> {
}
