/*
 * Lists goods for the goods management screen, filtered by an up/down radio group, a search object
 * and one active sort column, and pages them through GoodsManagePresenter. The fragment owns the
 * widgets and answers the presenter's queries (getSort, getDir, getSale) from their state, while
 * the presenter pushes rows and load status back through the IGoodsManageView callbacks. Filter or
 * sort changes, pulls, retry taps and returned search, batch or update results all call
 * presenter.refresh, and scrolling to the end calls presenter.load. The adapter must exist before
 * the first refresh, so init binds views and builds the list before requesting data.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.GoodsManagePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IGoodsManageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.math.BigDecimal;
import java.util.List;

//商品模块-商品管理
public class GoodsManageFragment
        extends BaseFragment<IGoodsManageView, GoodsManagePresenter>
        implements IGoodsManageView {
    /**
     * Request codes that tag child screens started for a result, so onFragmentResult can tell
     * which one returned.
     */
    public static final int RequestSearch = 10001;
    public static final int RequestBatch = 10002;
    public static final int RequestUpdate = 10003;
    public static final int RequestAdd = 10004;

    /**
     * Bundle keys under which the batch screen receives the presenter's parameter map as JSON and
     * whether the up radio is checked.
     */
    public static final String KeyParamsMap = "params_map";
    public static final String KeySale = "sale";

    private QMUIRoundButton batch;
    private QMUIRoundButton add;

    private RadioGroup group;
    private CheckBox stock;
    private CheckBox salesVolume;
    private CheckBox updateTime;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private BaseQuickAdapter<Goods, BaseViewHolder> adapter;
    /**
     * Single More menu, built once in initData and re-anchored to whichever row's More button was
     * tapped.
     */
    private PopupWindow popup;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without an intent leaves the list and filters untouched.
        if (data == null) return;
        switch (requestCode) {
            case RequestSearch:
                String search = data.getStringExtra("search");
                // The search screen hands back the whole filter as JSON, which replaces the
                // presenter's search before the reload.
                SearchGoods searchGoods = JSONObject.parseObject(search, SearchGoods.class);
                presenter.setSearch(searchGoods);
                // setRefreshing(true) only shows the spinner; it stays until refreshComplete is
                // called.
                refresh.setRefreshing(true);
                presenter.refresh();
                break;
            case RequestBatch:
            case RequestUpdate:
                refresh.setRefreshing(true);
                presenter.refresh();
                break;
        }
    }

    @Override
    public GoodsManagePresenter initPresenter() {
        return new GoodsManagePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightImageButton(R.mipmap.goods_search, R.id.zds_right).setOnClickListener(v -> {
            SearchGoodsFragment f = new SearchGoodsFragment();
            Bundle args = new Bundle();
            // The current filter goes in as JSON so the search screen starts from it; its answer
            // returns in onFragmentResult under RequestSearch.
            args.putString("search", JSONObject.toJSONString(presenter.getSearch()));
            f.setArguments(args);
            startFragmentForResult(f, RequestSearch);
        });
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Order matters: fields must be bound before initData and initRecycler use them, and the
        // adapter must exist before refresh delivers rows.
        findViewById(view);
        initData();
        initRecycler();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        group = view.findViewById(R.id.group);

        stock = view.findViewById(R.id.stock);
        salesVolume = view.findViewById(R.id.salesVolume);
        updateTime = view.findViewById(R.id.updateTime);

        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);

        batch = view.findViewById(R.id.batch);
        add = view.findViewById(R.id.add);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void initData() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.goods_manage_more_popup, null);
        popupView.findViewById(R.id.preview).setVisibility(View.GONE);
        popupView.findViewById(R.id.data).setVisibility(View.GONE);
        popupView.findViewById(R.id.evaluate).setVisibility(View.GONE);
        popupView.findViewById(R.id.strategy).setVisibility(View.GONE);
        // -2 is WRAP_CONTENT for both sides, and focusable true together with outside-touchable
        // lets a tap outside dismiss the popup.
        popup = new PopupWindow(popupView, -2, -2, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        // Measuring with unspecified specs gives the popup a size before it is first shown, which
        // the offsets in showAsDropDown rely on.
        popup.getContentView().measure(0, 0);

        // Checking up before the listener is attached avoids an extra refresh; init issues the
        // first one itself.
        group.check(R.id.up);
        group.setOnCheckedChangeListener((g, i) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });

        // zds_show marks the one active sort column and zds_check its direction, true meaning desc
        // in getDir; update time starts active, so the first load sorts by update descending.
        stock.setTag(R.id.zds_show, false);
        stock.setTag(R.id.zds_check, true);
        stock.setOnClickListener(this::checkClick);

        salesVolume.setTag(R.id.zds_show, false);
        salesVolume.setTag(R.id.zds_check, true);
        salesVolume.setOnClickListener(this::checkClick);

        updateTime.setTag(R.id.zds_show, true);
        updateTime.setTag(R.id.zds_check, true);
        updateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sort_check_box), null);
        updateTime.setOnClickListener(this::checkClick);

        batch.setOnClickListener(v -> {
            String paramsMap = JSONObject.toJSONString(presenter.getParamsMap());
            // True only when up is checked.
            boolean sale = group.getCheckedRadioButtonId() == R.id.up;
            BatchFragment fragment = new BatchFragment();
            Bundle args = new Bundle();
            args.putString(KeyParamsMap, paramsMap);
            args.putBoolean(KeySale, sale);
            fragment.setArguments(args);
            startFragmentForResult(fragment, RequestBatch);
        });
        add.setOnClickListener(v -> {
            // A non-null store from onlyStore goes straight to AddFragment as JSON; otherwise the
            // screen goes through JumpAddFragment.
            Store store = UserInfo.getCache().onlyStore();
            if (store != null) {
                AddFragment fragment = new AddFragment();
                Bundle args = new Bundle();
                args.putString("store", JSONObject.toJSONString(store));
                fragment.setArguments(args);
                startFragment(fragment);
            } else startFragment(new JumpAddFragment());
        });
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void checkClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        boolean show = (boolean) checkBox.getTag(R.id.zds_show);
        boolean check = (boolean) checkBox.getTag(R.id.zds_check);
        CheckBox[] checkBoxes = new CheckBox[]{stock, salesVolume, updateTime};
        for (CheckBox target : checkBoxes) {
            // A CheckBox toggles itself before onClick runs, so both branches set the checked
            // state explicitly from the stored tag rather than trusting the widget.
            if (show) {//切换排序
                checkBox.setTag(R.id.zds_check, !check);
                checkBox.setChecked(!check);
            } else {//改变类型
                if (target.getId() == checkBox.getId()) {
                    checkBox.setTag(R.id.zds_show, true);
                    checkBox.setChecked(check);
                    checkBox.setTextColor(getResources().getColor(R.color.text_money));
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sort_check_box), null);
                } else {
                    // Clearing zds_show on every other box keeps exactly one active column, which
                    // getSort and getDir depend on.
                    target.setTag(R.id.zds_show, false);
                    target.setTextColor(getResources().getColor(R.color.text_black));
                    target.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.sort_check_box_null), null);
                }
            }
        }
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull gesture already shows the spinner, so only the reload is needed.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        (adapter = new BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.goods_manage_item) {
            @Override
            protected void convert(BaseViewHolder helper, Goods item) {
                // Registering R.id.more as a child click target routes its taps to the item-child
                // listener instead of the row click that opens UpdateFragment.
                helper.loadSkip(R.id.image, item.getProductimg() + "?Middle=Main", R.mipmap.default_image)
                        .setText(R.id.productName, item.getProductname())
                        .setText(R.id.quantity, getString(R.string.goods_manage_8) + TextStyleUtil.number(item.getQuantity()))
                        .setText(R.id.salesQuantity, getString(R.string.goods_manage_9) + TextStyleUtil.number(item.getSalesquantity()))
                        .setText(R.id.specValues, TextStyleUtil.specStyle(item.getSpecvalues()))
                        .addOnClickListener(R.id.more);
                // A missing price counts as zero here; a WP item at zero shows the goods_manage_10
                // text instead of a formatted price.
                BigDecimal sellPrice = item.getSellprice() == null ? BigDecimal.ZERO : item.getSellprice();
                if ("WP".equals(item.getPriceType()) && sellPrice.compareTo(BigDecimal.ZERO) == 0)
                    helper.setText(R.id.sellPrice, R.string.goods_manage_10);
                else
                    helper.setText(R.id.sellPrice, TextStyleUtil.priceStyle(item.getSellprice(), R.dimen.sp_10, getContext()));
            }
        }).setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            Goods goods = (Goods) adapter.getItem(position);
            if (goods == null) return;
            if (view.getId() == R.id.more) {
                // The share listener is replaced on every More tap so it captures this row's
                // goods, since one popup serves all rows.
                popup.getContentView().findViewById(R.id.share).setOnClickListener(v -> {
                    JSONObject params = new JSONObject();
                    params.put("productcode", goods.getProductcode());
                    presenter.shareId(WXShare.goods(goods.getProductid(), goods.getSalestoreid(), params.toJSONString()));
                });
                // Offsets place the popup left of the button and centre it vertically: with a
                // 120px popup and 40px button, y = -60 - 20 = -80, so the popup spans 40px above
                // the button top to 80px below, centred on its midpoint at 20px.
                popup.showAsDropDown(view, -popup.getContentView().getMeasuredWidth(), -popup.getContentView().getMeasuredHeight() / 2 - view.getMeasuredHeight() / 2);
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Goods goods = (Goods) adapter.getItem(position);
            if (goods == null) return;
            UpdateFragment fragment = new UpdateFragment();
            Bundle args = new Bundle();
            args.putString("goods", JSONObject.toJSONString(goods));
            fragment.setArguments(args);
            // Started for a result so that returning with data reloads the list under
            // RequestUpdate.
            startFragmentForResult(fragment, RequestUpdate);
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new CustomItemDecoration(0, getResources().getDimensionPixelSize(R.dimen.dp_10), 0));
        recycler.setAdapter(adapter);
    }

    /**
     * Returns the sort key of the first box whose zds_show is true, or null if none; checkClick
     * keeps at most one such box.
     */
    @Override
    public String getSort() {
        CheckBox[] checkBoxList = new CheckBox[]{stock, salesVolume, updateTime};
        for (CheckBox checkBox : checkBoxList) {
            boolean show = (boolean) checkBox.getTag(R.id.zds_show);
            if (!show) continue;
            if (checkBox.getId() == R.id.stock) {
                return "remainNumber";
            } else if (checkBox.getId() == R.id.salesVolume) {
                return "lockNumber";
            } else if (checkBox.getId() == R.id.updateTime) {
                return "update";
            }
        }
        return null;
    }

    @Override
    public String getDir() {
        CheckBox[] checkBoxList = new CheckBox[]{stock, salesVolume, updateTime};
        for (CheckBox checkBox : checkBoxList) {
            boolean show = (boolean) checkBox.getTag(R.id.zds_show);
            if (!show) continue;
            boolean check = (boolean) checkBox.getTag(R.id.zds_check);
            if (check) {
                return "desc";
            } else {
                return "asc";
            }
        }
        return null;
    }

    @Override
    public boolean getSale() {
        // Anything but down, including no selection, counts as sale.
        return group.getCheckedRadioButtonId() != R.id.down;
    }

    @Override
    public void openWXMiniProgram(String scene) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";//小程序原始ID
        req.path = "pages/share/redirect?scene=" + scene;//拉起小程序页面的可带参路径, 不填默认拉起小程序首页
        req.miniprogramType = MyBuild.isDebug ? 1 : 0;// 可选打开 开发版，体验版和正式版
        MyApplication.getWxapi().sendReq(req);
        // Closes the More menu the share was started from once the request is sent.
        popup.dismiss();
    }

    @Override
    public void addData(List<Goods> data) {
        // Appends a loaded page to the existing rows.
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<Goods> data) {
        // An empty or null page shows a toast and the empty view instead of replacing rows;
        // setEmptyDataView clears the list itself.
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached; the adapter
        // shows it once setNewData(null) leaves it without rows.
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEmptyDataView() {
        View view = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        view.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(view);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        // Ends the spinner that each refresh trigger set.
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean complete) {
        adapter.loadMoreEnd(complete);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }
}
