/*
 * List view of BankInfo items that also supplies a bankBranch string on request.
 */
package com.elritra.superadvise.view.fragment.mine.seting.card.bank;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.setting.card.BankInfo;

public interface ISelectSubbranchBankView extends BaseListView<BankInfo> {
    String bankBranch();
}
