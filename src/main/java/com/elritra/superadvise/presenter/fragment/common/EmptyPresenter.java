/*
 * Adds nothing to BasePresenter; it only binds it to IEmptyView.
 */
package com.elritra.superadvise.presenter.fragment.common;

import com.elritra.superadvise.base.BasePresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class EmptyPresenter extends BasePresenter<IEmptyView> {
}
