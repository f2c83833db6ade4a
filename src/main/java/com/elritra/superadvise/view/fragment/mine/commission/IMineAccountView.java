/*
 * Receives a no-argument data update and a refresh-complete signal.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseIView;

public interface IMineAccountView extends BaseIView {
    void updateData();

    void refreshComplete();
}
