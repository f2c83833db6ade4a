/*
 * Shows one after-sales record read-only: a header with status and creation time, and a
 * pull-to-refresh list of three fixed sections. The presenter, built from the fragment arguments,
 * loads the record; updateData then sets the header text and gives the outer adapter the section
 * ids 0, 1 and 2. Each section reads presenter getters while it binds: section 0 holds a nested
 * product and gift list, section 1 the refund information, and section 2 the handling note. The
 * nested list uses the same tagged JSONObject items and two view types as the audit screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.AfterSalesDetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesDetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 售后详情
 */
public class AfterSalesDetailFragment extends BaseFragment<IAfterSalesDetailView, AfterSalesDetailPresenter>
        implements IAfterSalesDetailView{

    @Override
    public AfterSalesDetailPresenter initPresenter() {
        // Every value shown on this screen comes from the presenter built here from the fragment
        // arguments.
        return new AfterSalesDetailPresenter(getArguments());
    }

    /**
     * 获得UI
     *
     * @return 返回UI的布局id
     */
    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_detail_fragment;
    }

    /**
     * 获得标题
     *
     * @return 返回标题内容
     */
    @Override
    public String getTitle() {
        return getString(R.string.after_order_7);
    }

    /**
     * UI创建完成后初始化UI
     *
     * @param parent 上层UI布局
     */
    @Override
    protected void init(View parent) {
        super.init(parent);
        // Views must be found first, since initData sets a listener on refresh and attaches the
        // adapter to recycler.
        findViewById(parent);
        initData();
        // Shows the spinner for the first load; refreshComplete clears it.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Header views that sit outside the list; they are filled straight from the detail in
     * updateData.
     */
    private TextView status, createDate;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Items are section ids, and each id also picks the layout through the delegate.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;
    /**
     * Nested adapter for section 0; each item holds a "type" tag and the model under "data".
     */
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapterProduct;

    /**
     * 获取各个控件
     *
     * @param parent 上层UI布局
     */
    private void findViewById(View parent){
        status = parent.findViewById(R.id.status);
        createDate = parent.findViewById(R.id.createDate);
        refresh = parent.findViewById(R.id.refresh);
        recycler = parent.findViewById(R.id.recycler);
    }

    private void initData(){
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // The switch reads presenter.getDetail() when a row binds, and rows exist only after
        // updateData, so a loaded detail is assumed.
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, Integer id) {
                switch (id){
                    case 0:
                        helper.setText(R.id.productPayPrice, TextStyleUtil.priceStyle(presenter.getDetail().getReturnAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, getString(R.string.after_order_8).replace("xx", String.valueOf(presenter.getDetail().getProductCount())));
                        // Runs on every bind of section 0, rebuilding the nested list from the
                        // presenter's current lists.
                        initRecycler(helper.getView(R.id.recyclerProduct));
                        break;
                    case 1:
                        // Type 0 picks after_order_4 and after_order_9, and any other value picks
                        // after_order_3 and after_order_10; type 1, for example, gets the second
                        // pair.
                        helper.setText(R.id.returnAmount, TextStyleUtil.priceStyle(presenter.getDetail().getReturnAmount(), R.dimen.sp_14, getContext()))
                                .setText(R.id.returnType, presenter.getDetail().getType() == 0 ? R.string.after_order_4 : R.string.after_order_3)
                                .setText(R.id.type, presenter.getDetail().getType() == 0 ? R.string.after_order_9 : R.string.after_order_10)
                                .setText(R.id.reason, presenter.getDetail().getReason())
                                .setText(R.id.description, presenter.getDetail().getDescription());
                        break;
                    case 2:
                        // Only shows the stored handling note here; there is no input, unlike the
                        // audit screen.
                        helper.setText(R.id.handleNote, presenter.getDetail().getHandleNote());
                        break;
                }
            }
        };
        MultiTypeDelegate<Integer> delegate = new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer id) {
                // Ids 0 to 2 each map to a layout registered below.
                return id;
            }
        };
        delegate.registerItemType(0, R.layout.after_sales_detail_item_product);
        delegate.registerItemType(1, R.layout.after_sales_detail_item_info);
        delegate.registerItemType(2, R.layout.after_sales_detail_item_audit);
        adapter.setMultiTypeDelegate(delegate);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // Only the middle argument gets dp_10 here; the outer two are 0.
        recycler.addItemDecoration(new CustomItemDecoration(0, space, 0));
        recycler.setAdapter(adapter);

        adapterProduct = new BaseQuickAdapter<JSONObject, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                // The tag chooses the branch; this must match getItemType, where "product" is type
                // 0 and any other tag is type 1.
                if ("product".equals(item.getString("type"))){
                    // getJSONObject turns the stored bean into a JSONObject, and toJavaObject maps
                    // it back to the model class.
                    AfterSalesOrderProduct product = item.getJSONObject("data").toJavaObject(AfterSalesOrderProduct.class);
                    helper.loadCache2(R.id.productImg, product.getProductimg(), R.mipmap.default_image)
                            .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(product.getProductPayPrice(), R.dimen.sp_11, getContext()))
                            .setText(R.id.productCount, "x" + product.getProductCount())
                            .setText(R.id.productName, product.getProductName())
                            .setText(R.id.goodsText, product.getGoodsText());
                } else {
                    OrderGift gift = item.getJSONObject("data").toJavaObject(OrderGift.class);
                    helper.loadCache(R.id.giftImage, gift.imageUrl(), R.mipmap.default_image)
                            .setText(R.id.giftName, gift.getGiftName())
                            .setText(R.id.giftPrice, TextStyleUtil.priceStyle(gift.getAmount(), R.dimen.sp_11, getContext()))
                            .setText(R.id.giftCount, "x" + (gift.getGiftNum() == null ? 0 : gift.getGiftNum()))
                            .setText(R.id.giftText, gift.getGiftText(getContext()));
                }
            }
        };
        MultiTypeDelegate<JSONObject> delegateProduct = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject item) {
                return "product".equals(item.getString("type")) ? 0 : 1;
            }
        };
        delegateProduct.registerItemType(0, R.layout.after_sales_detail_item_product_item);
        delegateProduct.registerItemType(1, R.layout.after_sales_detail_item_product_gift_item);
        adapterProduct.setMultiTypeDelegate(delegateProduct);
    }

    /**
     * Builds the products first and then the gifts; a null or empty list adds no rows.
     */
    private void initRecycler(RecyclerView recycler){
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapterProduct);
        List<JSONObject> data = new ArrayList<>();
        if (presenter.getProductList() != null && presenter.getProductList().size() > 0) {
            for (AfterSalesOrderProduct product : presenter.getProductList()){
                JSONObject item = new JSONObject();
                item.put("type", "product");
                item.put("data", product);
                data.add(item);
            }
        }
        if (presenter.getOrderGiftList() != null && presenter.getOrderGiftList().size() > 0){
            for (OrderGift gift : presenter.getOrderGiftList()){
                JSONObject item = new JSONObject();
                item.put("type", "gift");
                item.put("data", gift);
                data.add(item);
            }
        }
        adapterProduct.setNewData(data);
    }


    @Override
    public void updateData(AfterSalesOrderDetail detail, List<AfterSalesOrderProduct> productList) {
        // Status codes 0 to 5 each map to their own string, and any other value shows
        // R.string.none; status 3, for example, shows after_order_12.
        switch (detail.getStatus()){
            case 0:
                status.setText(R.string.maintain_record_2);
                break;
            case 1:
                status.setText(R.string.after_order_11);
                break;
            case 2:
                status.setText(R.string.exchange_record_6);
                break;
            case 3:
                status.setText(R.string.after_order_12);
                break;
            case 4:
                status.setText(R.string.after_order_13);
                break;
            case 5:
                status.setText(R.string.after_order_14);
                break;
            default:
                status.setText(R.string.none);
                break;
        }
        // Formats the creation time with a 24-hour clock and seconds.
        createDate.setText(DateUtil.date2Str(detail.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
        // The productList argument is not used here; the sections pull their data from the
        // presenter when they bind.
        adapter.setNewData(Arrays.asList(0, 1, 2));
    }

    @Override
    public void refreshComplete() {
        // Stops the spinner started in init or by a swipe.
        refresh.setRefreshing(false);
    }
}
