/*
 * Shows the current merchant's account and signing details, fetched by a presenter that receives
 * this fragment's arguments and holds the result as a JSONObject. updateData reads that object's
 * "accountMessage" and uses presenter.isPrivate() to pick a row set. A private account shows the
 * merchant info, store photo and charge-person rows. Any other account shows the company name,
 * legal person and operator rows. Each row opens a detail fragment, passing the same
 * accountMessage JSON text under keyInfo. Click handlers read the presenter's data at click time,
 * so they always see the latest refresh.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.mine.commission.MineAccountPresenter;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivateAccountInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivateBasicInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PrivatePhotoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicAgentFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicBankAccountFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicBasicInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.commission.info.PublicLegalPersonFragment;
import com.elritra.superadvise.view.fragment.mine.commission.IMineAccountView;

/**
 * 我的账户
 */
public class MineAccountFragment extends BaseFragment<IMineAccountView, MineAccountPresenter> implements IMineAccountView {

    @Override
    public MineAccountPresenter initPresenter() {
        // Arguments go straight to the presenter; this fragment reads none of them itself.
        return new MineAccountPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.commission_settle_mine_account_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_20);
    }

    private SwipeRefreshLayout refresh;
    /**
     * Each "...Layout" field is a whole row whose visibility updateData switches; the matching
     * TextView shows the value and handles the click.
     */
    private View cornameLayout;
    private TextView corname;
    private View legalNameLayout;
    private TextView legalName;
    private View operatorNameLayout;
    private TextView operatorName;
    private View merchantsInfoLayout;
    private TextView merchantsInfo;
    private View storePhotoLayout;
    private TextView storePhoto;
    private View chargePersonLayout;
    private TextView chargePerson;
    private TextView accountInfo;
    private TextView signStatus;
    private TextView signProtocol;

    @Override
    protected void init(View view) {
        super.init(view);
        // Views must be found before initData wires them, and both must finish before the first
        // refresh. setRefreshing(true) does not fire the listener, so the initial refresh is
        // called by hand.
        findViewById(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);

        cornameLayout = view.findViewById(R.id.cornameLayout);
        corname = view.findViewById(R.id.corname);

        legalNameLayout = view.findViewById(R.id.legalNameLayout);
        legalName = view.findViewById(R.id.legalName);

        operatorNameLayout = view.findViewById(R.id.operatorNameLayout);
        operatorName = view.findViewById(R.id.operatorName);

        merchantsInfoLayout = view.findViewById(R.id.merchantsInfoLayout);
        merchantsInfo = view.findViewById(R.id.merchantsInfo);

        storePhotoLayout = view.findViewById(R.id.storePhotoLayout);
        storePhoto = view.findViewById(R.id.storePhoto);

        chargePersonLayout = view.findViewById(R.id.chargePersonLayout);
        chargePerson = view.findViewById(R.id.chargePerson);

        accountInfo = view.findViewById(R.id.accountInfo);
        signStatus = view.findViewById(R.id.signStatus);
        signProtocol = view.findViewById(R.id.signProtocol);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Before data arrives, the company rows start hidden and the private rows start shown;
        // updateData recomputes all of these once data is present.
        cornameLayout.setVisibility(View.GONE);
        // The data is looked up when the row is tapped. Before the first load it is null, and the
        // jump method then does nothing.
        corname.setOnClickListener(view -> jumpPublicBasicInfo(presenter.getData()));

        legalNameLayout.setVisibility(View.GONE);
        legalName.setOnClickListener(view -> jumpPublicLegalPerson(presenter.getData()));

        operatorNameLayout.setVisibility(View.GONE);
        operatorName.setOnClickListener(view -> jumpPublicAgent(presenter.getData()));

        merchantsInfoLayout.setVisibility(View.VISIBLE);
        merchantsInfo.setOnClickListener(view -> jumpPrivateBasicInfo(presenter.getData()));

        storePhotoLayout.setVisibility(View.VISIBLE);
        storePhoto.setOnClickListener(view -> jumpPrivateStore(presenter.getData()));

        chargePersonLayout.setVisibility(View.VISIBLE);
        // The charge-person row opens the same private basic-info page as the merchant-info row.
        chargePerson.setOnClickListener(view -> jumpPrivateBasicInfo(presenter.getData()));

        accountInfo.setOnClickListener(view -> {
            // The account type is checked at click time: private accounts open the private account
            // page, and all others open the public bank-account page.
            if (presenter.isPrivate()) {
                jumpPrivateAccountInfo(presenter.getData());
            } else {
                jumpPublicBankAccount(presenter.getData());
            }
        });
    }

    /**
     * Argument key under which every detail fragment opened here receives the accountMessage JSON
     * text.
     */
    public static final String keyInfo = "info";

    /**
     * The jump methods all share one shape: return on null data, serialize data's "accountMessage"
     * object into a new Bundle, then push the target fragment. Non-null data is expected to
     * contain that object.
     */
    private void jumpPublicBasicInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        PublicBasicInfoFragment fragment = new PublicBasicInfoFragment();

        Bundle bundle = new Bundle();
        // The whole accountMessage is sent as JSON text, and the target fragment picks out the
        // fields it needs.
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpPublicLegalPerson(JSONObject data) {
        if (data == null) {
            return;
        }
        PublicLegalPersonFragment fragment = new PublicLegalPersonFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpPublicAgent(JSONObject data) {
        if (data == null) {
            return;
        }
        PublicAgentFragment fragment = new PublicAgentFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpPrivateBasicInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        PrivateBasicInfoFragment fragment = new PrivateBasicInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpPrivateStore(JSONObject data) {
        if (data == null) {
            return;
        }
        PrivatePhotoFragment fragment = new PrivatePhotoFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    /**
     * Used when presenter.isPrivate() is false.
     */
    private void jumpPublicBankAccount(JSONObject data) {
        if (data == null) {
            return;
        }
        PublicBankAccountFragment fragment = new PublicBankAccountFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    private void jumpPrivateAccountInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        PrivateAccountInfoFragment fragment = new PrivateAccountInfoFragment();

        Bundle bundle = new Bundle();
        bundle.putString(keyInfo, data.getJSONObject("accountMessage").toJSONString());
        fragment.setArguments(bundle);

        startFragment(fragment);
    }

    @Override
    public void updateData() {
        // With no data yet, the views keep their current state, including the initial visibility
        // set in initData.
        JSONObject data = presenter.getData();
        if (presenter.getData() == null) {
            return;
        }
        // When on is true, the account is private. The company rows below are then hidden and the
        // private rows shown. When it is false, it is the other way round.
        boolean on = presenter.isPrivate();
        JSONObject accountMessage = data.getJSONObject("accountMessage");

        cornameLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        // Text is filled even for hidden rows, so switching the type on a later refresh needs only
        // the visibility change.
        corname.setText(accountMessage.getString("corname"));

        legalNameLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        legalName.setText(accountMessage.getString("legalname"));

        operatorNameLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        operatorName.setText(accountMessage.getString("operatorname"));

        // This must run after the operator-row visibility line above, or that line would show the
        // row again. With type "0", the operator row stays hidden even for a non-private account.
        if ("0".equals(accountMessage.getString("type"))) {
            operatorNameLayout.setVisibility(View.GONE);
        }

        merchantsInfoLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        // Both the merchant-info and charge-person rows display "corname"; each row opens its own
        // detail page.
        merchantsInfo.setText(accountMessage.getString("corname"));

        storePhotoLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        // The store-photo row shows a fixed string resource, not a value from the data.
        storePhoto.setText(R.string.commission_19);

        chargePersonLayout.setVisibility(on ? View.VISIBLE : View.GONE);
        chargePerson.setText(accountMessage.getString("corname"));

        accountInfo.setText(accountMessage.getString("accountno"));
        // Only isSign equal to "2" selects commission_20; any other value, including a missing
        // one, selects commission_21.
        signStatus.setText("2".equals(accountMessage.getString("isSign")) ? R.string.commission_20 : R.string.commission_21);
        signProtocol.setText(accountMessage.getString("protocol"));
    }

    @Override
    public void refreshComplete() {
        // Turns off the spinner started either in init or by pull-to-refresh.
        refresh.setRefreshing(false);
    }
}
