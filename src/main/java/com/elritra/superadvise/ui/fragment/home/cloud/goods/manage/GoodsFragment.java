/*
 * Shows the store's goods as a paged, pull-to-refresh list and acts as the IGoodsView for
 * GoodsPresenter. The presenter reads the current filters from getSale, getSort and getDir, and
 * pushes results back through setNewData, addData, updateTop and the load-more callbacks. A radio
 * group switches between on-sale and off-sale goods. Three check boxes pick the sort field, and
 * the active box and its direction are kept in view tags. Every filter change, empty-view tap and
 * returning batch, edit or search screen restarts the list through presenter.refresh, while items
 * open an edit screen or a popup whose share button launches a mini program.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.WXShare;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.SearchGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.GoodsPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IGoodsView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import java.util.List;

public class GoodsFragment extends BaseFragment<IGoodsView, GoodsPresenter> implements IGoodsView {

    /**
     * Bundle keys under which the batch screen receives the presenter's query params as JSON and
     * whether the on-sale tab is selected.
     */
    public static final String KeyParamsMap = "params_map";
    public static final String KeySale = "sale";
    /**
     * Request codes that onFragmentResult matches to decide which returning screen triggers a
     * reload.
     */
    private static final int RequestCodeBatch = 10002;
    private static final int RequestCodeUpdate = 10003;
    public static final int RequestCodeStore = 10004;

    private RadioGroup group;
    private CheckBox stock;
    private CheckBox salesVolume;
    private CheckBox updateTime;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private QMUIRoundButton batch, add;

    private PopupWindow popup;
    /**
     * Holds the list contents: setNewData replaces them on refresh and addData appends each
     * further page.
     */
    private BaseQuickAdapter<Goods, BaseViewHolder> adapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_goods;
    }

    @Override
    public GoodsPresenter initPresenter() {
        return new GoodsPresenter();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initPopup();
        initData();
        // Events are wired after initData, so checking the up button there does not fire the
        // change listener and start a second refresh alongside the explicit one below.
        initEvent();
        initRecycler();

        //索取数据
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 寻找View
     */
    private void findViewById(View root) {
        group = root.findViewById(R.id.group);
        stock = root.findViewById(R.id.stock);
        salesVolume = root.findViewById(R.id.salesVolume);
        updateTime = root.findViewById(R.id.updateTime);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
        batch = root.findViewById(R.id.batch);
        add = root.findViewById(R.id.add);
    }


    /**
     * popup设置
     */
    private void initPopup() {
        // Inflated once and reused for every item's more button.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_cloud_goods_manage_goods_more, null);
        // The last argument makes the popup focusable, so it takes touches and the back key until
        // dismissed. Its content is measured below with unspecified specs (0, 0), so it has a size
        // before it is ever shown, which the drop-down offsets in initRecycler rely on.
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setTouchable(true);
        //测量View大小
        popup.getContentView().measure(0, 0);
        //点击事件
        view.findViewById(R.id.zds_popup_preview).setOnClickListener(v -> popup.dismiss());
        view.findViewById(R.id.zds_popup_data).setOnClickListener(v -> popup.dismiss());
        view.findViewById(R.id.zds_popup_evaluate).setOnClickListener(v -> popup.dismiss());
        view.findViewById(R.id.zds_popup_strategy).setOnClickListener(v -> popup.dismiss());
        // Each tap on an item's more button replaces this listener with one bound to that item.
        view.findViewById(R.id.zds_popup_share).setOnClickListener(v -> {

        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Defaults are on-sale goods sorted by update time, descending. Each sort box carries two
        // tags: zds_show marks the one active sort field, and zds_check holds its direction, where
        // true means desc in getDir. Only updateTime starts with zds_show true, and checkClick
        // keeps exactly one box active.
        group.check(R.id.up);
        stock.setTag(R.id.zds_show, false);
        stock.setTag(R.id.zds_check, true);
        salesVolume.setTag(R.id.zds_show, false);
        salesVolume.setTag(R.id.zds_check, true);
        updateTime.setTag(R.id.zds_show, true);
        updateTime.setTag(R.id.zds_check, true);
        // The arrow drawable marks updateTime as the active sort from the start, matching its
        // tags.
        updateTime.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.custom_check_box_7), null);
    }

    /**
     * 设置事件
     */
    private void initEvent() {
        group.setOnCheckedChangeListener((group, checkedId) -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        stock.setOnClickListener(v -> checkClick(v));
        salesVolume.setOnClickListener(v -> checkClick(v));
        updateTime.setOnClickListener(v -> checkClick(v));
        batch.setOnClickListener(v -> {
            // The batch screen gets the presenter's current query params and the tab state, so it
            // works on the same set of goods the list shows.
            String json = JSONObject.toJSONString(presenter.getParamsMap());
            boolean sale = group.getCheckedRadioButtonId() == R.id.up;
            BatchFragment fragment = new BatchFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KeyParamsMap, json);
            bundle.putBoolean(KeySale, sale);
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeBatch);
        });
        add.setOnClickListener(v -> {
            // With no cached store list a toast is shown. With exactly one store, AddFragment
            // opens directly with that store as JSON. Any other count, including an empty list,
            // goes to the JumpAddFragment chooser.
            List<Store> list = UserInfo.getCache().getStores();
            if (list == null) {
                toast("没有可选择的门店");
            } else if (list.size() == 1) {
                AddFragment fragment = new AddFragment();
                Bundle bundle = new Bundle();
                bundle.putString("store", JSONObject.toJSONString(list.get(0)));
                fragment.setArguments(bundle);
                startFragment(fragment);
            } else {
                startFragment(new JumpAddFragment());
            }
        });
    }

    /**
     * 排序选择事件处理
     */
    private void checkClick(View v) {
        // Tapping the active box flips its direction: both the stored zds_check and the checked
        // state become the opposite of the value read here, so running this for all three loop
        // passes gives the same result. Tapping another box makes it active, restores its stored
        // direction, highlights it, and strips zds_show and the arrow from the other two. For
        // example, starting on updateTime desc, tapping updateTime gives "update"/"asc", and then
        // tapping stock gives "remainNumber"/"desc".
        CheckBox checkBox = (CheckBox) v;
        boolean show = (boolean) checkBox.getTag(R.id.zds_show);
        boolean check = (boolean) checkBox.getTag(R.id.zds_check);
        CheckBox[] checkBoxes = {stock, salesVolume, updateTime};
        for (int i = 0; i < 3; i++) {
            CheckBox temp = checkBoxes[i];
            if (show) {
                checkBox.setTag(R.id.zds_check, !check);
                checkBox.setChecked(!check);
            } else {
                if (temp.getId() == checkBox.getId()) {
                    checkBox.setTag(R.id.zds_show, true);
                    checkBox.setChecked(check);
                    checkBox.setTextColor(getResources().getColor(R.color.text_money));
                    checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.custom_check_box_7), null);
                } else {
                    temp.setTag(R.id.zds_show, false);
                    temp.setTextColor(getResources().getColor(R.color.text_black));
                    temp.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.custom_check_box_null_7), null);
                }
            }
        }
        // Both cases reload the list with the new sort.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 初始化recycler
     */
    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_home_cloud_goods_manage_goods) {

            @Override
            protected void convert(BaseViewHolder helper, Goods item) {
                // The image URL is a fixed host plus the product's image path and a size query. A
                // null sales quantity shows as 0. The more button is registered as a child click
                // so that it reaches the item-child listener below rather than the row click.
                helper.loadSkip(R.id.zds_item_image, "https://gw.jewelry.example" + item.getProductimg() + "?Middle=Main", R.mipmap.default_image)
                        .setText(R.id.zds_item_title, item.getProductname())
                        .setText(R.id.zds_item_price, TextStyleUtil.priceStyle(item.getSellprice(), R.dimen.sp_10, GoodsFragment.this.getContext()))
                        .setText(R.id.zds_item_stock, "库存：" + item.getQuantity())
                        .setText(R.id.zds_item_sales_volume, "销量：" + (item.getSalesquantity() == null ? "0" : item.getSalesquantity()))
                        .setText(R.id.zds_item_specs, TextStyleUtil.specStyle(item.getSpecvalues()))
                        .addOnClickListener(R.id.zds_item_more);
            }
        };
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh needs no setRefreshing(true), since the layout already shows its
        // spinner.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Reaching the end of the list asks the presenter for the next page, and the presenter
        // answers through loadMoreComplete, loadMoreEnd or loadMoreFail.
        adapter.setOnLoadMoreListener(() -> presenter.load(), recycler);
        adapter.setOnItemChildClickListener((a, v, position) -> {
            final Goods item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // The share listener is rebound on every tap so that it captures this item, with the
            // product id, the selling store id and a JSON object holding the product code. The x
            // offset of minus the popup width puts the popup to the left of the button. The y
            // offset centres it on the button: with a 40 px button and a 100 px popup it is -50 -
            // 20 = -70 from the button's bottom, so both centres sit 20 px above that bottom.
            if (v.getId() == R.id.zds_item_more) {
                //设置事件
                popup.getContentView().findViewById(R.id.zds_popup_share).setOnClickListener(vv -> {
                    final JSONObject params = new JSONObject();
                    params.put("productcode", item.getProductcode());
                    presenter.shareId(WXShare.goods(item.getProductid(), item.getSalestoreid(), params.toJSONString()));
                });
                //显示popup
                popup.showAsDropDown(v, -popup.getContentView().getMeasuredWidth(), -popup.getContentView().getMeasuredHeight() / 2 - v.getMeasuredHeight() / 2);
            }
        });
        adapter.setOnItemClickListener((a, v, p) -> {
            Goods item = adapter.getItem(p);
            if (item == null) return;
            // Tapping a row opens the edit screen with the item as JSON, and its result comes back
            // under RequestCodeUpdate to reload the list.
            UpdateFragment fragment = new UpdateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("goods", JSONObject.toJSONString(item));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeUpdate);
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public String getSort() {
        // The first box with zds_show true decides the server sort field, and the single-active
        // rule makes it the only one. If no box is active, no sort is sent (null).
        CheckBox[] checkBoxes = {stock, salesVolume, updateTime};
        for (CheckBox check : checkBoxes) {
            if ((boolean) check.getTag(R.id.zds_show)) {
                switch (check.getId()) {
                    case R.id.stock:
                        return "remainNumber";
                    case R.id.salesVolume:
                        return "lockNumber";
                    case R.id.updateTime:
                        return "update";
                }
            }
        }
        return null;
    }

    @Override
    public String getDir() {
        CheckBox[] checkBoxes = {stock, salesVolume, updateTime};
        for (CheckBox check : checkBoxes) {
            if ((boolean) check.getTag(R.id.zds_show)) {
                // zds_check true means descending, so the default updateTime box yields "desc".
                return (boolean) check.getTag(R.id.zds_check) ? "desc" : "asc";
            }
        }
        return null;
    }

    @Override
    public boolean getSale() {
        // Anything other than the down button counts as on sale, including no selection at all.
        return group.getCheckedRadioButtonId() != R.id.down;
    }

    @Override
    public void updateTop(boolean sale, int sum) {
        // Only the tab matching sale is updated. For sum 12 the text is "上架中(12)", and
        // substring(3) skips the three-character label to give "(12)", which setTextSize renders
        // at sp_12.
        if (sale) {
            RadioButton button = group.findViewById(R.id.up);
            String text = "上架中(" + sum + ")";
            button.setText(TextStyleUtil.setTextSize(text, text.substring(3), R.dimen.sp_12, getContext()));
        } else {
            RadioButton button = group.findViewById(R.id.down);
            String text = "已下架(" + sum + ")";
            button.setText(TextStyleUtil.setTextSize(text, text.substring(3), R.dimen.sp_12, getContext()));
        }
    }

    @Override
    public void addData(List<Goods> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<Goods> data) {
        adapter.setNewData(data);
        // A null or empty result also installs a tappable empty view that retries.
        if (data == null || data.isEmpty()) {
            toast("暂无数据");
            setEmptyDataView();
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the recycler's parent for layout params but not attached. The adapter
        // shows it only while it has no data.
        View emptyErrorView = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        // The retry button on the network error view restarts loading with the spinner shown.
        emptyErrorView.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setEmptyView(emptyErrorView);
    }

    @Override
    public void setEmptyDataView() {
        View emptyDataView = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        // The whole empty-data view is tappable to reload.
        emptyDataView.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setEmptyView(emptyDataView);
    }

    @Override
    public void setEnableLoadMore(boolean enabled) {
        adapter.setEnableLoadMore(enabled);
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner that each refresh path in this class turns on.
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
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without an Intent is ignored, even for the batch and edit codes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Search results arrive through ManageFragment, which forwards its results here. The
            // returned SearchGoods replaces the presenter's search before the reload.
            case ManageFragment.RequestCode: {
                SearchGoods search = JSONObject.parseObject(data.getStringExtra("search"), SearchGoods.class);
                this.presenter.setSearch(search);
                refresh.setRefreshing(true);
                this.presenter.refresh();
                break;
            }
            case RequestCodeBatch:
            case RequestCodeUpdate: {
                refresh.setRefreshing(true);
                presenter.refresh();
                break;
            }
        }
    }

    @Override
    public void openWXMiniProgram(String sence) {
        // Builds a launch request for the release build of the mini program that opens the share
        // redirect page with the given scene value. It is sent through the app-wide API instance,
        // and then the item popup is closed.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/share/redirect?scene=" + sence;//拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;//可选打开 开发版，体验版和正式版
        MyApplication.getWxapi().sendReq(req);
        popup.dismiss();
    }
}
