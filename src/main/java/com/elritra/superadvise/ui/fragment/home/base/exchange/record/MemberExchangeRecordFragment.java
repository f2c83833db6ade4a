/*
 * Shows the exchange records of one member, opened from a row's header with "member_id" in its
 * arguments, which initPresenter passes to the presenter. Its rows hide the member header.
 */
package com.elritra.superadvise.ui.fragment.home.base.exchange.record;

import com.elritra.superadvise.presenter.fragment.home.base.exchange.record.ExchangeRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.exchange.record.IExchangeRecordView;

public class MemberExchangeRecordFragment extends BaseExchangeRecordFragment<IExchangeRecordView, ExchangeRecordPresenter<IExchangeRecordView>> implements IExchangeRecordView {
    @Override
    public ExchangeRecordPresenter<IExchangeRecordView> initPresenter() {
        return new ExchangeRecordPresenter<>(getArguments());
    }

    @Override
    public boolean isMember() {
        // True hides each row's member header, so a click here never opens a further member list.
        return true;
    }
}
