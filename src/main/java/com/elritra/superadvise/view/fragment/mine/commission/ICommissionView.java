/*
 * Receives four BigDecimal balances (total, frozen, available and withdrawable) and a
 * custWithdrawRatio string, along with refresh-complete and withdrawal-success signals.
 */
package com.elritra.superadvise.view.fragment.mine.commission;

import com.elritra.superadvise.base.BaseIView;

import java.math.BigDecimal;

public interface ICommissionView extends BaseIView {
    /**
     * BigDecimal keeps the amounts exact, while the ratio arrives as a String.
     */
    void updateData(BigDecimal totalBalance, BigDecimal frozenBalance, BigDecimal availableBalance, BigDecimal withdrawableBalance, String custWithdrawRatio);

    void refreshComplete();

    void withdrawalSuccess();
}
