/*
 * Lists sample accounts in a RecyclerView inside a SwipeRefreshLayout and uses the list as the hub
 * for the other register screens. init sets up the adapter and listeners, then calls refresh.
 * refresh builds fixed sample data, hands it to the adapter and stops the spinner. Tapping a row
 * opens AccountDetailFragment, tapping its stores view opens StoreListFragment, and the create
 * button opens AccountCreateFragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.register;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.cloud.gold.register.Account;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AccountListFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;

    /**
     * Created in init; refresh and setNewData call it, so neither may run before init.
     */
    private BaseQuickAdapter<Account, BaseViewHolder> mAdapter;

    private QMUIRoundButton mCreateAccount;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.gold_regoster_account_list_fargment;
    }

    @Override
    public String getTitle() {
        return "投资金条";
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mRecycler = view.findViewById(R.id.recycler);
        mCreateAccount = view.findViewById(R.id.create);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(this::refresh);
        //初始化Adapter
        mAdapter = new BaseQuickAdapter<Account, BaseViewHolder>(R.layout.gold_regoster_account_list_item) {
            @Override
            protected void convert(BaseViewHolder holder, Account item) {
                int color;
                String status;
                // default sits above case "0", so any unlisted status falls through to the first
                // branch: "7" renders like "0" with the mine_member_use color. A null status
                // throws NullPointerException, as a switch on a String does.
                switch (item.getStatus()) {
                    default:
                    case "0":
                        color = getColor(R.color.mine_member_use);
                        status = "审核中";
                        break;
                    case "1":
                        color = getColor(R.color.mine_exp);
                        status = "签约中";
                        break;
                    case "2":
                        color = getColor(R.color.color_theme);
                        status = "已完成";
                        break;
                    case "3":
                        color = getColor(R.color.text_money);
                        status = "已拒绝";
                        break;
                }
                // addOnClickListener registers the stores view for child clicks; without it, the
                // child-click listener below is never called for that view.
                holder.setText(R.id.accountName, item.getAccountName())
                        .setText(R.id.status, status)
                        .setTextColor(R.id.status, color)
                        .setText(R.id.date, item.getDate())
                        .addOnClickListener(R.id.stores);
            }
        };
        // Only R.id.stores is handled, and position is ignored, so every row opens the same new
        // StoreListFragment.
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            switch (v.getId()) {
                case R.id.stores:
                    startFragment(new StoreListFragment());
                    break;
            }
        });

        // A tap anywhere else on the row lands here; position is unused, so every row opens a
        // blank AccountDetailFragment.
        mAdapter.setOnItemClickListener((adapter, v, position) -> {
            startFragment(new AccountDetailFragment());
        });
        //初始化RecyclerView
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // dp_10 is used for both horizontal sides and dp_15 for vertical spacing, converted to
        // pixels for the current screen density.
        int horizontalSpace = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int verticalSpace = getResources().getDimensionPixelSize(R.dimen.dp_15);
        mRecycler.addItemDecoration(new CustomItemDecoration(horizontalSpace, horizontalSpace, verticalSpace));
        mRecycler.setAdapter(mAdapter);

        mCreateAccount.setText("新建账号");
        mCreateAccount.setOnClickListener(v -> {
            startFragment(new AccountCreateFragment());
        });

        // The spinner is switched on before the first load; refresh finishes synchronously and
        // switches it off again.
        mRefresh.setRefreshing(true);
        refresh();
    }

    /**
     * Replaces the adapter's whole list rather than appending, so repeated refreshes do not pile
     * up rows.
     */
    private void setNewData(List<Account> stores) {
        mAdapter.setNewData(stores);
    }

    /**
     * Called from init and on every swipe. It builds four accounts whose statuses are "0" to "3",
     * so each switch branch in convert shows once, and stamps them all with the current time.
     */
    private void refresh() {
        List<Account> stores = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Account store = new Account();
            store.setAccountName("示例公司" + i);
            store.setStatus(String.valueOf(i));
            store.setDate(DateUtil.date2Str(new Date(), "yyyy-MM-dd HH:mm:ss"));
            stores.add(store);
        }
        setNewData(stores);
        mRefresh.setRefreshing(false);
    }
}
