/*
 * Shows one after-sales request as a pull-to-refresh list of three fixed sections, and lets the
 * user audit it with a note. The presenter is built from the fragment arguments and loads the
 * data; updateData then fills the outer adapter with the section ids 0, 1 and 2. Each section
 * reads presenter getters while it binds. Section 0 hosts a nested list of products and gifts, and
 * section 2 stores the note input in handleNote, so the yes and no buttons act only after that row
 * has been bound. A successful audit sets result codeAudit and pops this fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.after.sales;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderDetail;
import com.elritra.superadvise.model.home.cloud.after.sales.AfterSalesOrderProduct;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.presenter.fragment.home.cloud.after.sales.AfterSalesAuditPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.after.sales.IAfterSalesAuditView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @description: 售后审核
 */
public class AfterSalesAuditFragment extends BaseFragment<IAfterSalesAuditView, AfterSalesAuditPresenter>
        implements IAfterSalesAuditView{

    /**
     * Request code given to setFragmentResult in auditSuccess, so the opening screen can tell that
     * this audit finished.
     */
    public static final int codeAudit = 20001;

    @Override
    public AfterSalesAuditPresenter initPresenter() {
        // The presenter gets this fragment's arguments, and every detail, product and gift that
        // the adapters show is read back from it.
        return new AfterSalesAuditPresenter(getArguments());
    }

    /**
     * 获得UI
     *
     * @return 返回UI的布局id
     */
    @Override
    public int getLayoutResID() {
        return R.layout.after_sales_audit_fragment;
    }

    /**
     * 获得标题
     *
     * @return 返回标题内容
     */
    @Override
    public String getTitle() {
        return getString(R.string.message_examine_1);
    }

    /**
     * UI创建完成后初始化UI
     *
     * @param parent 上层UI布局
     */
    @Override
    protected void init(View parent) {
        super.init(parent);
        // Views must be found before initData, because initData attaches listeners to refresh, yes
        // and no and would hit null fields otherwise.
        findViewById(parent);
        initData();
        // Shows the spinner for the first load, since no swipe triggered it; refreshComplete turns
        // it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Set in findViewById; yes sends audit flag 1 and no sends flag 2.
     */
    private View yes, no;
    /**
     * Null until section 2 binds, so both button handlers check it before reading the text.
     */
    private EditText handleNote;

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * Items are section ids rather than data, and each id is also the view type chosen by the
     * delegate below.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;
    /**
     * Adapter shared by the nested list in section 0; each item is a JSONObject holding a "type"
     * tag and the model under "data".
     */
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapterProduct;

    /**
     * 获取各个控件
     *
     * @param parent 上层UI布局
     */
    private void findViewById(View parent){
        refresh = parent.findViewById(R.id.refresh);
        recycler = parent.findViewById(R.id.recycler);
        no = parent.findViewById(R.id.no);
        yes = parent.findViewById(R.id.yes);
    }

    private void initData(){
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // convert pulls values from presenter.getDetail() at bind time, and the list only gets
        // items in updateData, so the detail is read only after a load.
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, Integer id) {
                switch (id){
                    case 0:
                        // The "xx" placeholder in after_order_8 is replaced by the product count,
                        // so a count of 3 puts "3" where "xx" stood.
                        helper.setText(R.id.productPayPrice, TextStyleUtil.priceStyle(presenter.getDetail().getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, getString(R.string.after_order_8).replace("xx", String.valueOf(presenter.getDetail().getProductCount())));
                        // Re-runs each time section 0 binds, which rebuilds the nested product and
                        // gift list from the presenter.
                        initRecycler(helper.getView(R.id.recyclerProduct));
                        break;
                    case 1:
                        helper.setText(R.id.returnAmount, TextStyleUtil.priceStyle(presenter.getDetail().getReturnAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.reason, presenter.getDetail().getReason())
                                .setText(R.id.description, presenter.getDetail().getDescription());
                        break;
                    case 2:
                        // Keeps the bound input so the buttons can read the note typed into it.
                        handleNote = helper.getView(R.id.handleNote);
                        break;
                }
            }
        };
        MultiTypeDelegate<Integer> delegate = new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer id) {
                // The id is returned as the type, so only the ids 0 to 2 registered below have
                // layouts.
                return id;
            }
        };
        delegate.registerItemType(0, R.layout.after_sales_detail_item_product);
        delegate.registerItemType(1, R.layout.after_sales_audit_item_info);
        delegate.registerItemType(2, R.layout.after_sales_audit_item_input);
        adapter.setMultiTypeDelegate(delegate);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        recycler.addItemDecoration(new CustomItemDecoration(space, space, space));
        recycler.setAdapter(adapter);

        // The two branches in convert must match getItemType below: "product" items use type 0 and
        // every other tag uses the gift type 1.
        adapterProduct = new BaseQuickAdapter<JSONObject, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                if ("product".equals(item.getString("type"))){
                    // getJSONObject turns the stored bean back into a JSONObject, and toJavaObject
                    // maps it into the model class.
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

        yes.setOnClickListener(view -> {
            // Sends flag 1 with the current note text; if section 2 has never bound, the click
            // does nothing.
            if (handleNote != null) presenter.audit(1, handleNote.getText().toString());
        });

        no.setOnClickListener(view -> {
            // Same as yes, but with flag 2.
            if (handleNote != null) presenter.audit(2, handleNote.getText().toString());
        });
    }

    /**
     * Builds products first and then gifts; a null or empty list adds nothing, so both empty gives
     * an empty nested list.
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
        // Both arguments are ignored, because the sections read from the presenter; this only sets
        // the three fixed sections.
        adapter.setNewData(Arrays.asList(0, 1, 2));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void auditSuccess(int flag) {
        // The Intent carries no extras, so the caller only learns the request code.
        setFragmentResult(codeAudit, new Intent());
        // Runs after the result is set, so the result is in place before this fragment leaves.
        popBackStack();
    }
}
