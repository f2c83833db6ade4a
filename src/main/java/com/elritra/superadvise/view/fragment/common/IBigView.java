/*
 * View for BigPresenter; adds a single update callback.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseIView;

public interface IBigView extends BaseIView {
    void update();
}
