/*
 * Shows the commission account summary and routes to its sub-screens. init caches the views, wires
 * the click handlers and starts a refresh through CommissionPresenter. updateData and
 * refreshComplete are the view callbacks: the first fills the status banner and the four amounts,
 * and the second stops the spinner. The budget record, retail and account screens each receive
 * this fragment's own arguments Bundle, while the frozen detail screen gets a new Bundle built
 * from presenter values. Withdrawal is requested only after the user confirms a two-button dialog.
 */
package com.elritra.superadvise.ui.fragment.mine.commission;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.presenter.fragment.mine.commission.CommissionPresenter;
import com.elritra.superadvise.view.fragment.mine.commission.ICommissionView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CommissionFragment extends BaseFragment<ICommissionView, CommissionPresenter> implements ICommissionView {
    public static final String keyMerid = "merid";
    private SwipeRefreshLayout refresh;
    private TextView balance;
    private TextView extracted;
    private View budgetRecord;
    private View mineRetail;
    private View mineAccount;
    private TextView toBeExtracted;
    private TextView frozen;
    private View withdrawal;
    private View statusLayout;
    private TextView status;

    @Override
    public CommissionPresenter initPresenter() {
        // The presenter is built from this fragment's arguments, and the same Bundle is later
        // passed on to the sub-screens.
        return new CommissionPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.commission_settle_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The right-hand top bar button passes the commission_settle_dialog_explain layout to
        // DialogUtil.init.
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right)
                .setOnClickListener(v -> new DialogUtil(getContext()).init(R.layout.commission_settle_dialog_explain));
    }

    @Override
    protected void init(@NonNull View rootView) {
        super.init(rootView);
        //初始化视图
        findViewById(rootView);
        initData();
        // setRefreshing(true) does not fire the refresh listener, so the first load is started
        // explicitly.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        balance = rootView.findViewById(R.id.balance);
        extracted = rootView.findViewById(R.id.extracted);
        budgetRecord = rootView.findViewById(R.id.budgetRecord);
        mineRetail = rootView.findViewById(R.id.mineRetail);
        mineAccount = rootView.findViewById(R.id.mineAccount);
        toBeExtracted = rootView.findViewById(R.id.toBeExtracted);
        frozen = rootView.findViewById(R.id.frozen);
        withdrawal = rootView.findViewById(R.id.withdrawal);
        statusLayout = rootView.findViewById(R.id.statusLayout);
        status = rootView.findViewById(R.id.status);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //刷新
        refresh.setColorSchemeResources(R.color.color_theme);
        // A swipe shows the spinner by itself, so the listener only has to start
        // presenter.refresh().
        refresh.setOnRefreshListener(() -> presenter.refresh());
        //预算记录
        budgetRecord.setOnClickListener(view -> jumpBudgetRecord());
        //零售记录--营业额记录
        mineRetail.setOnClickListener(view -> jumpMineRetail());
        //我的账户
        mineAccount.setOnClickListener(view -> jumpMineAccount());
        //提现
        withdrawal.setOnClickListener(view -> new DialogUtil(getContext())
                .two(getString(R.string.commission_42), () -> presenter.withdrawal()).show());
    }

    /**
     * 跳预算记录
     */
    private void jumpBudgetRecord() {
        BudgetRecordFragment budgetRecordFragment = new BudgetRecordFragment();

        // The same arguments Bundle instance is handed on, so BudgetRecordPresenter is built from
        // the values this screen received.
        budgetRecordFragment.setArguments(getArguments());

        startFragment(budgetRecordFragment);
    }

    /**
     * 跳转零售记录--营业额记录
     */
    private void jumpMineRetail() {
        MineRetailFragment mineRetailFragment = new MineRetailFragment();

        mineRetailFragment.setArguments(getArguments());

        startFragment(mineRetailFragment);
    }

    private void jumpMineAccount() {
        MineAccountFragment mineAccountFragment = new MineAccountFragment();

        mineAccountFragment.setArguments(getArguments());

        startFragment(mineAccountFragment);
    }

    @Override
    public void updateData(BigDecimal balance, BigDecimal extracted, BigDecimal toBeExtracted,
                           BigDecimal frozen, String status) {
        // An empty or null status hides the banner, and exactly the text 正常 gives the normal
        // style. Any other non-empty text gives the frozen style and also opens a one-button
        // notice each time updateData runs with it.
        if (TextUtils.isEmpty(status)) {
            statusLayout.setVisibility(View.GONE);
        } else if (status.equals("正常")) {//正常
            statusLayout.setBackgroundColor(Color.parseColor("#F4F4F4"));

            this.status.setText(R.string.commission_30);
            this.status.setTextColor(Color.parseColor("#2C2C2C"));
            this.status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.commission_status_normal, 0, 0, 0);
        } else {//冻结
            statusLayout.setBackgroundColor(Color.parseColor("#FFE8EB"));

            this.status.setText(R.string.commission_29);
            this.status.setTextColor(Color.parseColor("#D3494A"));
            this.status.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.commission_status_frozen, 0, 0, 0);

            new DialogUtil(getContext()).one(getString(R.string.commission_32), null).show();
        }

        //余额
        this.balance.setText(new DecimalFormat(",##0.00").format(balance));
        //累计已提
        this.extracted.setText(new DecimalFormat(",##0.00").format(extracted));
        //待提现
        this.toBeExtracted.setText(new DecimalFormat(",##0.00").format(toBeExtracted));
        //冻结中
        String frozenDoubleFormat = new DecimalFormat(",##0.00").format(frozen);
        // All four amounts use the pattern ,##0.00, which groups thousands and keeps two decimals,
        // so 1234.5 becomes 1,234.50 and 0 becomes 0.00. The frozen line is the commission_8
        // string with its xx placeholder replaced by the formatted amount.
        String replaceFrozen = getString(R.string.commission_8).replace("xx", frozenDoubleFormat);
        String frozenDetail = getString(R.string.commission_31);
        // The highlight strings and styles are paired by index. The formatted amount gets a colour
        // with no click action, and the commission_31 text gets the theme colour and opens the
        // frozen detail screen.
        LightClickText.setTextLightClick(this.frozen, replaceFrozen, new String[]{frozenDoubleFormat, frozenDetail},
                new LightClickText[]{
                        new LightClickText(Color.parseColor("#D3494A"), false, null),
                        new LightClickText(getColor(R.color.color_theme), true, view -> {
                            FrozenDetailFragment frozenDetailFragment = new FrozenDetailFragment();

                            Bundle frozenDetailBundle = new Bundle();
                            // The detail screen receives the presenter's getMerId() value and the
                            // already formatted frozen amount as a string, not the BigDecimal.
                            frozenDetailBundle.putString("merId", presenter.getMerId());
                            frozenDetailBundle.putString("frozen", frozenDoubleFormat);
                            frozenDetailFragment.setArguments(frozenDetailBundle);

                            startFragment(frozenDetailFragment);
                        })
                });
    }

    @Override
    public void withdrawalSuccess() {

    }

    @Override
    public void refreshComplete() {
        // This only stops the spinner that was started in init or by a swipe.
        refresh.setRefreshing(false);
    }
}
