/*
 * Shows a paged list of coupons and lets the user open a coupon's detail page, create one, or
 * grant one to chosen members or to all. The presenter drives the list through setNewData, addData
 * and the load-more callbacks, and shows an empty or error view when there is nothing to show. To
 * grant to chosen members, a child click stores couponID and opens a picker under codeMember.
 * onFragmentResult then takes the picker's JSON params, adds the coupon id and calls
 * presenter.send. Returning from the add or detail pages reloads the list. The top bar add button
 * is offered only when the cached user isDzOrJms.
 */
package com.elritra.superadvise.ui.fragment.home.work.coupon;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.work.coupon.Coupon;
import com.elritra.superadvise.presenter.fragment.home.work.coupon.CouponPresenter;
import com.elritra.superadvise.view.fragment.home.work.coupon.ICouponView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;

public class CouponFragment extends BaseFragment<ICouponView, CouponPresenter> implements ICouponView {

    /**
     * Request codes given to startFragmentForResult and jumpWeb and matched again in
     * onFragmentResult.
     */
    public final static int codeMember = 10001;
    public final static int codeDetail = 10002;
    public final static int codeAdd = 10003;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private BaseQuickAdapter<Coupon, BaseViewHolder> adapter;

    /**
     * Set on every grant click and read later when the picker's result or the dialog's confirm
     * arrives, so it must outlive that click.
     */
    private String couponID;
    /**
     * Saved from initTopBar so that add and setEmptyDataView can replace the right-side buttons
     * later.
     */
    private QMUITopBarLayout topBar;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Coming back from the add or detail pages reloads the list, whatever the result code or
        // data.
        if (requestCode == codeAdd || requestCode == codeDetail) {
            refresh.setRefreshing(true);
            presenter.refresh();
            return;
        } else if (data != null && requestCode == codeMember && resultCode == 20001) {
            // The member picker returns its selection as a JSON string under "send_coupon_params".
            // Only result code 20001 with non-null data is treated as a grant.
            JSONObject param = JSONObject.parseObject(data.getStringExtra("send_coupon_params"));
            param.put("couponInfo_id", couponID);
            presenter.send(param);
        }
    }

    @Override
    public CouponPresenter initPresenter() {
        return new CouponPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_list;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_103);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        // Must run before initData, which uses refresh and recycler.
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<Coupon, BaseViewHolder>(R.layout.coupon_item) {
            @Override
            protected void convert(BaseViewHolder helper, Coupon item) {
                // The setting type picks the label image, the value text and the hint. An unknown
                // type clears the label and value.
                switch (item.getSetting_type()) {
                    case "cash":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_dj)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{"¥ ", NumberFormat.getInstance().format(item.getCoupon_money())},
                                                new int[]{R.dimen.sp_15, R.dimen.sp_32},
                                                new int[]{0, 0},
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, getString(R.string.coupon_3).replace("xx", NumberFormat.getInstance().format(item.getLimit_money())))
                                .setGone(R.id.hint, item.isNotBlank(item.getLimit_money()));
                        break;
                    case "discount":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_zk)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{NumberFormat.getInstance().format(item.getCoupon_discount() * 10), getString(R.string.coupon_6)},
                                                new int[]{R.dimen.sp_32, R.dimen.sp_15},
                                                new int[]{0, 0},
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, getString(R.string.coupon_3).replace("xx", NumberFormat.getInstance().format(item.getLimit_money())))
                                .setGone(R.id.hint, item.isNotBlank(item.getLimit_money()));
                        break;

                    case "reduction":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_mj)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{"¥ ", NumberFormat.getInstance().format(item.getCoupon_money())},
                                                new int[]{R.dimen.sp_15, R.dimen.sp_32},
                                                new int[]{0, 0},
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, getString(R.string.coupon_3).replace("xx", NumberFormat.getInstance().format(item.getLimit_money())))
                                .setGone(R.id.hint, item.isNotBlank(item.getLimit_money()));
                        break;

                    case "goldReduction":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_mj)
                                .setText(R.id.value,
                                        TextStyleUtil.setTextSize(
                                                getString(R.string.coupon_4).replace("xx", NumberFormat.getInstance().format(item.getMetal_weight())),
                                                NumberFormat.getInstance().format(item.getMetal_weight()),
                                                R.dimen.sp_32,
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, getString(R.string.coupon_5).replace("xx", NumberFormat.getInstance().format(item.getCoupon_money())))
                                .setGone(R.id.hint, true);
                        break;

                    case "welfare":
                        helper.setImageResource(R.id.label, 0)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{CouponFragment.this.getString(R.string.coupon_7)},
                                                new int[]{R.dimen.sp_24},
                                                new int[]{R.color.color_theme},
                                                CouponFragment.this.getContext()))
                                .setGone(R.id.hint, false);
                        break;

                    case "goldFirstDerogation":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_sk)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{"¥ ", NumberFormat.getInstance().format(item.getCoupon_money())},
                                                new int[]{R.dimen.sp_15, R.dimen.sp_32},
                                                new int[]{0, 0},
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, R.string.coupon_8)
                                .setGone(R.id.hint, true);
                        break;

                    case "goldWorkerFee":
                        helper.setImageResource(R.id.label, R.mipmap.coupon_label_gf)
                                .setText(R.id.value,
                                        TextStyleUtil.style(new String[]{"¥ ", NumberFormat.getInstance().format(item.getCoupon_money())},
                                                new int[]{R.dimen.sp_15, R.dimen.sp_32},
                                                new int[]{0, 0},
                                                CouponFragment.this.getContext()))
                                .setText(R.id.hint, getString(R.string.coupon_9).replace("xx", NumberFormat.getInstance().format(item.getLimit_money())))
                                .setGone(R.id.hint, true);
                        break;

                    default:
                        helper.setImageResource(R.id.label, 0)
                                .setText(R.id.value, null)
                                .setGone(R.id.hint, false);
                        break;
                }

                String count;
                // A remain of -1 shows as ∞. compareTo is used rather than equals because
                // BigDecimal.equals also compares scale, so -1.0 would not match -1.
                if (item.getCoupon_remain().compareTo(new BigDecimal(-1)) == 0) {
                    count = "∞";
                } else {
                    count = String.valueOf(item.getCoupon_remain());
                }
                helper.setText(R.id.name, item.getCoupon_name())
                        .setText(R.id.count, TextStyleUtil.setTextColor(getString(R.string.coupon_10).replace("xx", count), count, R.color.text_dark_gray, CouponFragment.this.getContext()))
                        .setText(R.id.date, getString(R.string.coupon_11) + DateUtil.date2Str(item.getStart_date(), "yyyy/MM/dd") + " - " + DateUtil.date2Str(item.getEnd_date(), "yyyy/MM/dd"))
                        .addOnClickListener(R.id.grant)
                        .addOnClickListener(R.id.grantAll);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Coupon item = (Coupon) adapter.getItem(position);
            if (item == null) return;
            // The coupon id is appended to the detail page URL. codeDetail makes the list reload
            // on return.
            jumpWeb(codeDetail, Url.Html.CouponDetail + item.getId());
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Coupon item = (Coupon) adapter.getItem(position);
            if (item == null) return;
            couponID = item.getId();
            if (view.getId() == R.id.grant) {
                // isDzOrJms users pick a store first, and JumpSelectStoreFragment forwards the
                // member picker's result. Other users pick members directly. Both paths use
                // codeMember, so the result lands in the same branch of onFragmentResult.
                if (UserInfo.getCache().isDzOrJms()) {
                    startFragmentForResult(new JumpSelectStoreFragment(), codeMember);
                } else {
                    startFragmentForResult(new JumpSelectMemberFragment(), codeMember);
                }
            } else if (view.getId() == R.id.grantAll) {
                // Granting to all sends only the coupon id, through the String overload of send.
                // The member grant uses the JSONObject overload.
                new DialogUtil(getContext())
                        .two(getString(R.string.coupon_12), () -> presenter.send(couponID))
                        .show();
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end calls presenter.load. The presenter reports back through
        // loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int m15dp = getResources().getDimensionPixelSize(R.dimen.dp_15);
        // A 15dp spacing for items.
        recycler.addItemDecoration(new CustomItemDecoration(m15dp, m15dp, 0));
        recycler.setAdapter(adapter);
    }

    /**
     * Right-side views are removed first, so repeated calls after each refresh do not stack add
     * buttons. Users who are not isDzOrJms end with no right button.
     */
    private void add() {
        topBar.removeAllRightViews();
        if (UserInfo.getCache().isDzOrJms()) {
            topBar.addRightTextButton(R.string.add, R.id.zds_right)
                    .setOnClickListener(v -> jumpWeb(codeAdd, Url.Html.CouponAdd));
        }
    }

    @Override
    public void addData(List<Coupon> list) {
        adapter.addData(list);
    }

    @Override
    public void setNewData(List<Coupon> list) {
        // A non-empty page replaces the list and restores the add button. A null or empty result
        // shows a toast and the empty-data view.
        if (list != null && !list.isEmpty()) {
            adapter.setNewData(list);
            add();
            return;
        }
        toast(R.string.toast_3);
        setEmptyDataView();
    }

    @Override
    public void setEmptyErrorView() {
        // Setting null data empties the list so the error view with its retry button is shown.
        // add() keeps the top bar button in step.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
        add();
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_coupon_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.clickRetry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // For isDzOrJms users, the empty view offers its own create button and hint, and the top
        // bar button is removed. Other users see neither.
        if (UserInfo.getCache().isDzOrJms()) {
            view.findViewById(R.id.create).setVisibility(View.VISIBLE);
            view.findViewById(R.id.hint).setVisibility(View.VISIBLE);
            view.findViewById(R.id.create).setOnClickListener(v -> jumpWeb(codeAdd, Url.Html.CouponAdd));
            topBar.removeAllRightViews();
        } else {
            view.findViewById(R.id.create).setVisibility(View.GONE);
            view.findViewById(R.id.hint).setVisibility(View.GONE);
        }
        // Clearing the data is what makes the empty view appear in place of any old rows.
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public void showDialog(String msg) {
        // One-button dialog for a message from the presenter, such as the result of a grant.
        new DialogUtil(getContext())
                .one(msg, null)
                .show();
    }
}
