/*
 * Shows the user's commission account details, switching between private-merchant rows and
 * public-enterprise rows based on presenter.isPrivate(). init looks up the views, shows the
 * private rows by default, starts the refresh spinner and asks the presenter to load. The loaded
 * data is rendered by updateData, and refreshComplete stops the spinner. Each detail row opens a
 * sub-screen and hands it the whole loaded JSON as text under KeyInfo; a row does nothing until
 * data has loaded.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.mine.commission.AccountInfoPresenter;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivateAccountInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivateBasicInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivatePhotoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicAgentFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicBankAccountFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicBasicInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicLegalPersonFragment;
import com.elritra.superadvise.view.fragment.mine.commission.IAccountInfoView;

public class AccountInfoFragment extends BaseFragment<IAccountInfoView, AccountInfoPresenter> implements IAccountInfoView {

    public static final int RequestCode = 10005;
    /**
     * Bundle key under which initBundle passes the presenter's data, serialised as JSON text, to
     * every detail fragment.
     */
    public static final String KeyInfo = "info";

    @Override
    public AccountInfoPresenter initPresenter() {
        return new AccountInfoPresenter(getArguments());
    }

    private SwipeRefreshLayout mRefresh;
    private LinearLayout mEnterpriseInfoLayout;
    private LinearLayout mLegalPersonLayout;
    private LinearLayout mAgentInfoLayout;
    private LinearLayout mMerchantsInfoLayout;
    private LinearLayout mStorePhotoLayout;
    private LinearLayout mChargePersonLayout;
    private TextView mEnterpriseInfo;
    private TextView mLegalPerson;
    private TextView mAgentInfo;
    private TextView mMerchantsInfo;
    private TextView mStorePhoto;
    private TextView mChargePerson;
    private TextView mAccountInfo;
    private TextView mSignStatus;
    private TextView mSignProtocol;

    @Override
    protected void init(View v) {
        super.init(v);
        findViewById(v);
        // Views are looked up first, then given defaults and listeners. Only after that does the
        // first load start, with the spinner already showing for refreshComplete to stop.
        initData();
        initEvent();

        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View v) {
        mRefresh = v.findViewById(R.id.zds_refresh);
        mEnterpriseInfoLayout = v.findViewById(R.id.zds_enterprise_info_layout);
        mLegalPersonLayout = v.findViewById(R.id.zds_legal_person_layout);
        mAgentInfoLayout = v.findViewById(R.id.zds_agent_info_layout);
        mMerchantsInfoLayout = v.findViewById(R.id.zds_merchants_info_layout);
        mStorePhotoLayout = v.findViewById(R.id.zds_store_photo_layout);
        mChargePersonLayout = v.findViewById(R.id.zds_charge_person_layout);

        mEnterpriseInfo = v.findViewById(R.id.zds_enterprise_info);
        mLegalPerson = v.findViewById(R.id.zds_legal_person);
        mAgentInfo = v.findViewById(R.id.zds_agent_info);
        mMerchantsInfo = v.findViewById(R.id.zds_merchants_info);
        mStorePhoto = v.findViewById(R.id.zds_store_photo);
        mChargePerson = v.findViewById(R.id.zds_charge_person);
        mAccountInfo = v.findViewById(R.id.zds_account_info);
        mSignStatus = v.findViewById(R.id.zds_sign_status);
        mSignProtocol = v.findViewById(R.id.zds_sign_protocol);
    }

    /**
     * Until data arrives, the private-merchant rows are shown and the enterprise rows hidden;
     * updateData recomputes every row's visibility once the account type is known.
     */
    private void initData() {
        mRefresh.setColorSchemeResources(R.color.color_theme);

        mEnterpriseInfoLayout.setVisibility(View.GONE);
        mLegalPersonLayout.setVisibility(View.GONE);
        mAgentInfoLayout.setVisibility(View.GONE);
        mMerchantsInfoLayout.setVisibility(View.VISIBLE);
        mStorePhotoLayout.setVisibility(View.VISIBLE);
        mChargePersonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called only after the null check in each click handler, because calling toJSONString on a
     * null getData() result would throw.
     */
    private Bundle initBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KeyInfo, presenter.getData().toJSONString());
        return bundle;
    }

    private void initEvent() {

        // Pull-to-refresh reloads through the presenter; refreshComplete clears the spinner.
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        mEnterpriseInfo.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PublicBasicInfoFragment fragment = new PublicBasicInfoFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        mLegalPerson.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PublicLegalPersonFragment fragment = new PublicLegalPersonFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        mAgentInfo.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PublicAgentFragment fragment = new PublicAgentFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        // The merchant info row and the charge person row both open PrivateBasicInfoFragment with
        // the same bundle.
        mMerchantsInfo.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PrivateBasicInfoFragment fragment = new PrivateBasicInfoFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        mChargePerson.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PrivateBasicInfoFragment fragment = new PrivateBasicInfoFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        mStorePhoto.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            PrivatePhotoFragment fragment = new PrivatePhotoFragment();
            fragment.setArguments(initBundle());
            startFragment(fragment);
        });

        // The account row is visible in both layouts, so the target screen depends on account
        // type: private accounts open PrivateAccountInfoFragment, all others
        // PublicBankAccountFragment.
        mAccountInfo.setOnClickListener(v -> {
            if (presenter.getData() == null) return;

            if (presenter.isPrivate()) {
                PrivateAccountInfoFragment fragment = new PrivateAccountInfoFragment();
                fragment.setArguments(initBundle());
                startFragment(fragment);
            } else {
                PublicBankAccountFragment fragment = new PublicBankAccountFragment();
                fragment.setArguments(initBundle());
                startFragment(fragment);
            }
        });
    }

    @Override
    public void updateData() {
        // Expects the loaded data to contain an "accountMessage" object; every value shown below
        // is read from it.
        JSONObject accountMessage = presenter.getData().getJSONObject("accountMessage");

        // The three enterprise rows and the three private rows are mutually exclusive: one group
        // is visible and the other hidden, chosen by isPrivate().
        mEnterpriseInfoLayout.setVisibility(presenter.isPrivate() ? View.GONE : View.VISIBLE);
        mEnterpriseInfo.setText(accountMessage.getString("corname"));

        mLegalPersonLayout.setVisibility(presenter.isPrivate() ? View.GONE : View.VISIBLE);
        mLegalPerson.setText(accountMessage.getString("legalname"));

        mAgentInfoLayout.setVisibility(presenter.isPrivate() ? View.GONE : View.VISIBLE);
        mAgentInfo.setText(accountMessage.getString("operatorname"));
        // A public account whose type is "0" also hides the agent row, overriding the line above;
        // for a private account the row is already hidden.
        if ("0".equals(accountMessage.getString("type")))
            mAgentInfoLayout.setVisibility(View.GONE);

        mMerchantsInfoLayout.setVisibility(presenter.isPrivate() ? View.VISIBLE : View.GONE);
        mMerchantsInfo.setText(accountMessage.getString("corname"));

        mStorePhotoLayout.setVisibility(presenter.isPrivate() ? View.VISIBLE : View.GONE);
        // The photo row shows a fixed label rather than data; tapping it opens the photo screen.
        mStorePhoto.setText("点击查看");

        mChargePersonLayout.setVisibility(presenter.isPrivate() ? View.VISIBLE : View.GONE);
        mChargePerson.setText(accountMessage.getString("corname"));

        mAccountInfo.setText(accountMessage.getString("accountno"));
        // Only an isSign value of "2" counts as signed; any other value, including a missing one,
        // shows as unsigned.
        mSignStatus.setText(("2".equals(accountMessage.getString("isSign"))) ? "已签约" : "未签约");
        mSignProtocol.setText(accountMessage.getString("protocol"));
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_mine_commission_account_info;
    }

    @Override
    public String getTitle() {
        return "账户信息";
    }
}
