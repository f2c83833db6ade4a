package com.elritra.superadvise.view.fragment.main;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.main.HomeGroup;

import java.util.List;

public interface IMoreView extends BaseIView {
    /**
     * Same refresh callbacks and HomeGroup list type as IHomeView.
     */
    void refreshSuccess(List<HomeGroup> group);

    void refreshComplete();
}
