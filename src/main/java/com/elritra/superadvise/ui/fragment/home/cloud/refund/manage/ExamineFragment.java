/*
 * Shows one refund request and lets the user approve or reject it with a handling note. On init it
 * shows the refresh spinner and asks the presenter to refresh; updateData then fills the outer
 * list with the two fixed items 1 and 2, and each row is drawn from the presenter's current
 * RefundDetail. Item 1 shows the amounts and a nested list of the product followed by its gifts;
 * item 2 shows the refund amount, reason and explanation, with a three-column grid of voucher
 * images. The approve and reject buttons both check the note before calling presenter.examine, and
 * back() reports result code 20000 and pops the fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.refund.manage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;
import com.elritra.superadvise.presenter.fragment.home.cloud.refund.manage.ExaminePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.refund.manage.IExamineView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is both the view and the presenter's owner, so the presenter talks back to it only
 * through the IExamineView callbacks.
 */
public class ExamineFragment extends BaseFragment<IExamineView, ExaminePresenter> implements IExamineView {

    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private EditText handleNote;
    private QMUIRoundButton no;
    private QMUIRoundButton yes;
    /**
     * Outer adapter whose items are plain Integer type codes rather than data; the rows read their
     * content from the presenter.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> adapter;

    @Override
    public ExaminePresenter initPresenter() {
        // The presenter is given this fragment's arguments bundle as it stands at creation time.
        return new ExaminePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_refund_manage_examine;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_examine_1);
    }

    @Override
    protected void init(View wrap) {
        super.init(wrap);
        findViewById(wrap);
        initData();
        // The spinner is turned on by hand, because only a swipe gesture turns it on by itself;
        // refreshComplete turns it off.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View wrap) {
        refresh = wrap.findViewById(R.id.refresh);
        recycler = wrap.findViewById(R.id.recycler);
        handleNote = wrap.findViewById(R.id.handleNote);
        no = wrap.findViewById(R.id.no);
        yes = wrap.findViewById(R.id.yes);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Starts with no data, so the list stays empty until updateData supplies the item codes.
        adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder holder, Integer item) {
                // The detail is fetched again on every bind, so rebinding after a refresh shows
                // the newest values rather than a copy captured earlier.
                RefundDetail detail = presenter.getRefundDetail();
                switch (item) {
                    case 1:
                        // setGone(false) makes the discount line visible, since the shared goods
                        // layout can also hide it.
                        holder.setText(R.id.discountAmount, TextStyleUtil.style(
                                new String[]{getString(R.string.refund_manage_6) + "  ", "¥", TextStyleUtil.price(detail.getDiscountAmount())},
                                new int[]{R.dimen.sp_12, R.dimen.sp_11, R.dimen.sp_17},
                                new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money},
                                getContext()))
                                .setGone(R.id.discountAmount, false);

                        // The "xx" placeholder in the string resource is replaced with the
                        // formatted product count, then the return amount is added after a spacer;
                        // for example, a count of 3 fills in "3" where "xx" was.
                        holder.setText(R.id.priceAndCount, TextStyleUtil.style(
                                new String[]{getString(R.string.after_order_8)
                                        .replace("xx", TextStyleUtil.number(detail.getProductCount())) + "     "
                                                + getString(R.string.refund_manage_2) + "  "
                                        , "¥", TextStyleUtil.price(detail.getReturnAmount())},
                                new int[]{R.dimen.sp_12, R.dimen.sp_11, R.dimen.sp_17},
                                new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money},
                                getContext()));
                        initRecycler(holder.getView(R.id.recycler), presenter.getRefundDetail());
                        break;
                    case 2:
                        holder.setText(R.id.refundAmount, TextStyleUtil.priceStyle(detail.getReturnAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.refundReasonLabel, TextStyleUtil.redStyle("*" + getString(R.string.after_order_25), "*", R.dimen.sp_11, getContext()))
                                .setText(R.id.refundReason, detail.getReason())
                                .setText(R.id.refundExplain, detail.getDescription());
                        // The explanation field reuses an editable EditText, so focus and its
                        // compound drawables are removed to make it display-only here.
                        EditText refundExplain = holder.getView(R.id.refundExplain);
                        refundExplain.setFocusable(false);
                        refundExplain.setFocusableInTouchMode(false);
                        refundExplain.setCompoundDrawables(null, null, null, null);
                        initRecycler(holder.getView(R.id.recycler));
                        break;
                }
            }
        };

        // Each item's Integer value is its own view type, so 1 maps to the goods layout and 2 to
        // the after-sale info layout registered below.
        MultiTypeDelegate<Integer> delegate = new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer integer) {
                return integer;
            }
        };
        delegate.registerItemType(1, R.layout.item_home_cloud_refund_manage_detail_goods);
        delegate.registerItemType(2, R.layout.item_home_cloud_order_manage_after_info);
        adapter.setMultiTypeDelegate(delegate);

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // One dp_10 spacing value is used for all three decoration gaps.
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        CustomItemDecoration decoration = new CustomItemDecoration(space, space, space);
        recycler.addItemDecoration(decoration);
        recycler.setAdapter(adapter);

        // Both buttons share the same rule: an empty note shows a toast and stops without calling
        // the presenter. TextUtils.isEmpty does not trim, so a note of only spaces still goes
        // through.
        no.setOnClickListener(v -> {
            if (TextUtils.isEmpty(handleNote.getText().toString())) {
                toast(R.string.after_order_23);
                return;
            }
            presenter.examine(false, handleNote.getText().toString());
        });
        yes.setOnClickListener(v -> {
            if (TextUtils.isEmpty(handleNote.getText().toString())) {
                toast(R.string.after_order_23);
                return;
            }
            presenter.examine(true, handleNote.getText().toString());
        });
    }

    /**
     * Fills the voucher grid with three columns. Each cell shows one image loaded through the
     * cache, with a default placeholder.
     */
    private void initRecycler(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<String> vouchers = new ArrayList<>();
        // Voucher is a comma-separated string; for example, "a.jpg,b.jpg" gives two cells. A null
        // or empty value leaves the list empty, and the grid shows nothing.
        if (!TextUtils.isEmpty(presenter.getRefundDetail().getVoucher())) {
            vouchers = Arrays.asList(presenter.getRefundDetail().getVoucher().split(","));
        }
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image, vouchers) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
                holder.loadCache(R.id.zds_item_image, item, R.mipmap.default_image);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the nested product list as JSON rows tagged with a "type" key. The first row is
     * always the product itself, followed by one row per gift.
     */
    private void initRecycler(RecyclerView recycler, RefundDetail refundDetail) {
        List<JSONObject> mData = new ArrayList<>();
        JSONObject parent = new JSONObject();
        // isDz chooses which product layout is used, through the delegate's type mapping below.
        parent.put("type", isDz() ? "定制" : "非定制");
        parent.put("data", refundDetail);
        mData.add(parent);

        // A null or empty gift list leaves only the product row.
        if (refundDetail.getOrderGiftList() != null && refundDetail.getOrderGiftList().size() > 0) {
            for (int i = 0; i < refundDetail.getOrderGiftList().size(); i++) {
                JSONObject gift = new JSONObject();
                gift.put("type", "赠品");
                gift.put("data", refundDetail.getOrderGiftList().get(i));
                mData.add(gift);
            }
        }

        BaseQuickAdapter<JSONObject, BaseViewHolder> adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(mData) {

            @Override
            protected void convert(BaseViewHolder holder, JSONObject item) {
                RefundDetail detail;
                OrderGift gift;
                // The "data" value is turned back into a typed object inside each case, so every
                // row only needs to carry its "type" tag and its payload.
                switch (item.getString("type")) {
                    case "定制":
                        detail = item.getJSONObject("data").toJavaObject(RefundDetail.class);
                        holder.loadCache(R.id.productImage, detail.productUrl(), R.mipmap.default_image)
                                .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.productName, detail.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(detail.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.detailCode, detail.getDetailCode())
                                .setText(R.id.productCount, "x" + (detail.getProductCount() != null ? String.valueOf(refundDetail.getProductCount()) : "0"))
                                .setText(R.id.goodsText, detail.getGoodsText())
                                .setText(R.id.diamondName, detail.getParams().getString("diaName"))
                                .setText(R.id.diamondText, detail.getParams().getString("diamondText"));
                        break;
                    case "非定制":
                        detail = item.getJSONObject("data").toJavaObject(RefundDetail.class);
                        holder.loadCache(R.id.productImage, detail.productUrl(), R.mipmap.default_image)
                                .setText(R.id.productName, detail.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(detail.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.productCount, "x" + (detail.getProductCount() != null ? String.valueOf(detail.getProductCount()) : "0"))
                                .setText(R.id.productPayPrice, TextStyleUtil.priceStyle(detail.getProductPayPrice(), R.dimen.sp_11, getContext()))
                                .setGone(R.id.productPayPrice, false)
                                .setText(R.id.goodsText, detail.customGoodsText(getContext(), presenter.getRefundDetail().getBusinessType()));
                        break;
                    case "赠品":
                        gift = item.getJSONObject("data").toJavaObject(OrderGift.class);
                        holder.loadCache(R.id.giftImage, gift.imageUrl(), R.mipmap.default_image)
                                .setText(R.id.giftName, gift.getGiftName())
                                .setText(R.id.giftPrice, TextStyleUtil.priceStyle(gift.getAmount(), R.dimen.sp_11, getContext()))
                                .setText(R.id.giftCount, "x" + (gift.getGiftNum() != null ? gift.getGiftNum() : 0))
                                .setText(R.id.giftText, gift.getGiftText(getContext()));
                        break;
                }
            }

        };

        // Maps the tags to view types: "定制" becomes 0 and "赠品" becomes 2. Any other tag, including
        // "非定制", falls through to 1, matching the three layouts registered next.
        MultiTypeDelegate<JSONObject> delegate = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject jsonObject) {
                switch (jsonObject.getString("type")) {
                    case "定制":
                        return 0;
                    case "赠品":
                        return 2;
                }
                return 1;
            }
        };
        delegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz);
        delegate.registerItemType(1, R.layout.item_home_cloud_order_manage_in);
        delegate.registerItemType(2, R.layout.cloud_order_manage_list_item_gift);
        adapter.setMultiTypeDelegate(delegate);

        // The tag records that a decoration is already attached. This method runs on every bind of
        // item 1, so without the check each rebind would add another decoration and the spacing
        // would grow.
        if (recycler.getTag() == null) {
            int spaceHeight = getResources().getDimensionPixelSize(R.dimen.dp_10);
            CustomItemDecoration itemDecoration = new CustomItemDecoration(0, spaceHeight, 0);
            recycler.addItemDecoration(itemDecoration);
            recycler.setTag(itemDecoration);
        }

        // Nested scrolling is turned off so the inner list moves with the outer list instead of
        // scrolling on its own.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * A null business type counts as false; only the value 1 counts as true.
     */
    private boolean isDz() {
        return presenter.getRefundDetail().getBusinessType() != null && presenter.getRefundDetail().getBusinessType() == 1;
    }

    @Override
    public void updateData() {
        // Always replaces the outer data with the same two codes, so a refresh redraws both rows
        // from the updated detail.
        adapter.setNewData(Arrays.asList(1, 2));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void back() {
        // Sends result code 20000 with an empty Intent before leaving, so the screen underneath
        // receives it as this fragment is removed.
        setFragmentResult(20000, new Intent());
        popBackStack();
    }

}
