/*
 * List view of Bank items that also supplies a bankName string on request.
 */
package com.elritra.superadvise.view.fragment.mine.bank;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.bank.Bank;

public interface ISelectBankView extends BaseListView<Bank> {
    String bankName();
}
