/*
 * Shows the common_empty_fragment layout with an EmptyPresenter and no title, and adds no
 * behaviour of its own beyond these three overrides of BaseFragment.
 */
package com.elritra.superadvise.ui.fragment.common;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class EmptyFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.common_empty_fragment;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
