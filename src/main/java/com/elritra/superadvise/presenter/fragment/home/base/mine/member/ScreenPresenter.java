/*
 * Empty presenter bound to the empty view interface, using only base behaviour.
 */
package com.elritra.superadvise.presenter.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class ScreenPresenter extends BasePresenter<IEmptyView> {
}
