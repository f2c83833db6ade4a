/*
 * View contract with two success callbacks: one carries a table type and a mobile string, the
 * other carries nothing.
 */
package com.elritra.superadvise.view.fragment.home.work.transfer;

import com.elritra.superadvise.base.BaseIView;

public interface ITransferView extends BaseIView {

    void success(String tableType,String mobile);

    void success201();
}
