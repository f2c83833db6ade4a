/*
 * Supplies a data string and receives a single success-or-failure result callback.
 */
package com.elritra.superadvise.view.fragment.mine.bank;

import com.elritra.superadvise.base.BaseIView;

public interface ISignView extends BaseIView {
    String getData();

    void result(boolean isSuccess);
}
