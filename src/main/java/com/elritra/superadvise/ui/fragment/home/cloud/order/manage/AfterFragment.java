/*
 * Builds an after-sales request (refund, or refund with return) for one goods line of an order and
 * submits it through the presenter. The outer list is driven by integer item types: 0 shows the
 * goods summary with a nested goods list, 1 shows the order's gifts, and 2 is the form with the
 * reason picker, description and voucher images. The presenter holds the order detail, the line
 * index, count, price and request type, and the view callbacks feed results back: updateData
 * chooses which items appear, uploadSuccess adds a voucher, refreshComplete stops the spinner, and
 * success closes the form. Submitting reads the form views at positionByInfo, so the form item
 * must be bound before a request can be sent.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderDetail;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGift;
import com.elritra.superadvise.model.home.cloud.order.manage.OrderGoodsDTO;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.AfterPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IAfterView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AfterFragment extends BaseFragment<IAfterView, AfterPresenter> implements IAfterView {


    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private QMUIRoundButton mSubmit;
    /**
     * Voucher grid adapter, created on the first bind of the form item and reused afterwards; its
     * last entry is an empty ImageData that serves as the add slot.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> mAdapterImage;

    /**
     * Only the first compressed file is uploaded, matching the picker being opened for one image;
     * an empty result is ignored.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> outputs) {
            if(outputs.isEmpty()){
                return;

            }
            ImageData imageData = new ImageData();
            imageData.setFile(outputs.get(0));
            presenter.uploadFile(imageData);
        }
    }, true);

    /**
     * Outer adapter whose items are the view types themselves (0, 1, 2), set by updateData.
     */
    private BaseQuickAdapter<Integer, BaseViewHolder> mAdapter;

    /**
     * Created once by initRecyclerGift; later binds only swap its data.
     */
    private BaseQuickAdapter<OrderGift, BaseViewHolder> mAdapterGift;

    /**
     * Rebuilt on every bind of the form item, so onDestroy releases only the latest instance.
     */
    private CustomSinglePicker mPickerType;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null if the form item was never bound.
        if (mPickerType != null) {
            mPickerType.onDestroy();
        }
    }

    @Override
    public AfterPresenter initPresenter() {
        return new AfterPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_order_manage_after;
    }

    @Override
    public String getTitle() {
        return getString(R.string.refund_manage_4);
    }

    public static final String KeyStoreGoods = "isStoreGoods";
    public static final String KeyIndex = "index";

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        mRefresh = rootView.findViewById(R.id.refresh);
        mRecycler = rootView.findViewById(R.id.recycler);
        mSubmit = rootView.findViewById(R.id.submit);
    }


    @Override
    protected void init(View rootView) {
        super.init(rootView);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });
        // Every bind reads the presenter's current order detail, so items reflect the latest
        // refresh.
        mAdapter = new BaseQuickAdapter<Integer, BaseViewHolder>(null) {

            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                OrderDetail orderDetail = presenter.getOrderDetail();
                // The goods line being claimed is the one at the presenter's index.
                OrderGoodsDTO goodsDTO = orderDetail.getOrderGoodsDTOList().get(presenter.getIndex());
                switch (item){
                    case 0:
                        // Three styled segments: label, currency sign and amount, each with its
                        // own size and colour.
                        helper.setText(R.id.discountAmount, TextStyleUtil.style(new String[]{getString(R.string.refund_manage_6), "¥", TextStyleUtil.price(goodsDTO.getDiscountAmount())}, new int[]{R.dimen.sp_12, R.dimen.sp_11, R.dimen.sp_17}, new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money}, getContext()));
                        // The "xx" placeholder in the string resource is replaced with the claimed
                        // count.
                        String productTotalPrice = getString(R.string.after_order_8).replace("xx", TextStyleUtil.number(presenter.getCount()))
                                + "     " + getString(R.string.after_order_15) + "  ";
                        String productTotalPriceValue = TextStyleUtil.price(presenter.getPrice());
                        helper.setText(R.id.priceAndCount, TextStyleUtil.style(new String[]{productTotalPrice, "¥", productTotalPriceValue}, new int[]{R.dimen.sp_12, R.dimen.sp_11, R.dimen.sp_17}, new int[]{R.color.text_dark_gray, R.color.text_money, R.color.text_money}, getContext()));
                        initRecycler(helper.getView(R.id.recycler), presenter.getOrderDetail());
                        break;
                    case 1:
                        int count = presenter.getGiftCount();
                        helper.setText(R.id.count, getString(R.string.after_order_8).replace("xx", String.valueOf(count)));
                        initRecyclerGift(helper.getView(R.id.recyclerGift));
                        break;
                    case 2:
                        // The reason field is the only child view given a click listener here; its
                        // label is prefixed with a red asterisk to mark it as required.
                        helper.setText(R.id.refundAmount, TextStyleUtil.priceStyle(presenter.getPrice(), R.dimen.sp_11, getContext())).addOnClickListener(R.id.refundReason).setText(R.id.refundReasonLabel, TextStyleUtil.redStyle("*" + getString(R.string.after_order_25), "*", R.dimen.sp_11, getContext()));
                        List<String> data = new ArrayList<>();
                        // Reason choices depend on which request type the presenter holds; if the
                        // type matches neither string, the picker gets an empty list.
                        if(getString(R.string.after_order_4).equals(presenter.getType())){
                            data = Arrays.asList(getString(R.string.order_manage_61), getString(R.string.order_manage_62), getString(R.string.order_manage_63), getString(R.string.maintain_record_5));
                        }else if(getString(R.string.after_order_3).equals(presenter.getType())){
                            data = Arrays.asList(getString(R.string.order_manage_64), getString(R.string.order_manage_65), getString(R.string.order_manage_66), getString(R.string.maintain_record_5));
                        }
                        // The picked value is written straight into the reason TextView; the
                        // lookup yields null when the form row isn't laid out, and the value is
                        // then dropped.
                        mPickerType = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
                            @Override
                            public void onNumberSelected(int index, String number) {
                                TextView textView = (TextView) mAdapter.getViewByPosition(mRecycler, positionByInfo(), R.id.refundReason);
                                if (textView != null) {
                                    textView.setText(number);
                                }

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }, data);

                        // The first bind creates mAdapterImage with one empty slot; later binds
                        // reattach the same adapter.
                        initRecycler(helper.getView(R.id.recycler));
                        break;
                }
            }
        };
        // Only the reason field reaches this listener, so the cast holds; its current text is
        // passed to the picker as the preselected value.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TextView textView = (TextView) view;
            if (textView != null) {
                mPickerType.show(textView.getText().toString());
            }
        });
        // Each item's integer is used directly as its view type.
        MultiTypeDelegate<Integer> multiTypeDelegate = new MultiTypeDelegate<Integer>() {
            @Override
            protected int getItemType(Integer info) {
                return info;
            }
        };
        multiTypeDelegate.registerItemType(0, R.layout.item_home_cloud_refund_manage_detail_goods).registerItemType(1, R.layout.after_sales_detail_gift).registerItemType(2, R.layout.item_home_cloud_order_manage_after_info);
        mAdapter.setMultiTypeDelegate(multiTypeDelegate);
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        int centerMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
        CustomItemDecoration itemDecoration = new CustomItemDecoration(centerMargin, centerMargin, centerMargin);
        mRecycler.addItemDecoration(itemDecoration);

        mRecycler.setAdapter(mAdapter);
        // The form row is located by positionByInfo because its position depends on whether the
        // gift row is present.
        mSubmit.setOnClickListener(v -> {
            OrderDetail orderDetail = presenter.getOrderDetail();
            TextView textViewLabel = (TextView) mAdapter.getViewByPosition(mRecycler, positionByInfo(), R.id.refundReason);
            // Without a bound form row there is nothing to read, so the tap is ignored.
            if (textViewLabel == null) {
                return;
            }
            if (TextUtils.isEmpty(textViewLabel.getText().toString())) {
                toast(R.string.order_manage_67);
                return;
            }

            // The description is optional and becomes an empty string when its view can't be
            // found.
            TextView textView = (TextView) mAdapter.getViewByPosition(mRecycler, positionByInfo(), R.id.refundExplain);
            String description = textView != null ? textView.getText().toString() : "";

            ImageData imageData = mAdapterImage.getItem(0);
            StringBuilder stringBuilder = new StringBuilder();
            // The loop runs at most once and serves as a breakable block: if the first image has
            // no URL, nothing was uploaded and the voucher stays empty.
            while (true) {
                if (imageData == null || TextUtils.isEmpty(imageData.getUrl())) {
                    break;
                }

                // Joins uploaded URLs with commas and skips empty slots; for example [a, b, empty
                // add slot] gives "a,b".
                for (int i = 0; i < mAdapterImage.getItemCount(); i++) {
                    imageData = mAdapterImage.getItem(i);
                    if (imageData == null || TextUtils.isEmpty(imageData.getUrl())) {
                        continue;
                    }

                    if (i > 0) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(imageData.getUrl());
                }
                break;
            }
            JSONObject params = new JSONObject();
            params.put("orderNo", orderDetail.getOrderNo());
            // returnType is 1 only when the request type equals after_order_3, otherwise 0.
            params.put("returnType", getString(R.string.after_order_3).equals(presenter.getType()) ? 1 : 0);
            params.put("productCount", presenter.getCount());
            params.put("returnAmount", presenter.getPrice());
            params.put("reason", textViewLabel.getText().toString());
            params.put("description", description);
            params.put("voucher", stringBuilder);
            params.put("goodsId", orderDetail.getOrderGoodsDTOList().get(presenter.getIndex()).getId());
            params.put("orderGiftList", presenter.getOrderGiftList());
            // With gifts attached, the user must confirm before submitting; names are joined with
            // "、" (gifts A and B give "A、B") and drawn in red inside the message, and submit runs
            // only from the confirm action.
            if (presenter.getOrderGiftList() != null && !presenter.getOrderGiftList().isEmpty()) {
                String strGift = null;
                for (OrderGift orderGift : orderDetail.getOrderGiftList()) {
                    if (TextUtils.isEmpty(strGift)) {
                        strGift = orderGift.getGiftName();
                    } else {
                        strGift += "、" + orderGift.getGiftName();
                    }
                }
                String strText = getString(R.string.order_manage_69) + strGift;
                new DialogUtil(getContext()).two(TextStyleUtil.redStyle(strText, strGift, 0, getContext()), Gravity.START, () -> {
                    presenter.submit(params);
                }).show();
            } else {
                presenter.submit(params);
            }

        });

        // Store goods get a one-button notice each time the view is initialised, before loading
        // starts.
        if (presenter.isStoreGoods()) {
            new DialogUtil(getContext()).one("温馨提示", "此商品为门店商品，如需退货，请确认已收到商品后再申请退款。", "我已知晓").show();
        }

        // The spinner is shown by hand because the first load isn't started by a pull gesture.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Runs on every bind of the form row; when the adapter already exists it is only attached
     * again (with a fresh three-column grid) if this RecyclerView holds a different adapter, so
     * the picked images survive rebinding.
     */
    private void initRecycler(RecyclerView recyclerView) {
        if (mAdapterImage != null) {
            if (recyclerView.getAdapter() != mAdapterImage) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                recyclerView.setAdapter(mAdapterImage);
            }
            return;
        }
        List<ImageData> mData = new ArrayList<>();

        // The single empty entry is the add slot shown before any upload.
        mData.add(new ImageData());
        mAdapterImage = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, mData) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // An entry without a URL shows the placeholder image and hides the delete button;
                // uploaded entries show their image and the delete button.
                helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d).setGone(R.id.zds_item_delete, !TextUtils.isEmpty(item.getUrl())).addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        mAdapterImage.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData imageData = (ImageData) adapter.getItem(position);
            if (imageData == null) {
                return;
            }

            // Tapping the empty slot opens the picker for one image; tapping an uploaded image
            // opens the large view.
            if (view.getId() == R.id.zds_item_image) {
                if (StringUtil.isEmpty(imageData.getUrl())) {
                    jumpImagePicker(mSelectImageLauncher, 1);
                } else {
                    jumpBigView(imageData.getUrl());
                }
            } else if (view.getId() == R.id.zds_item_delete) {
                adapter.remove(position);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mAdapterImage);
    }

    /**
     * Builds a fresh one-row goods list for the selected line on each bind, tagged "定制" or "非定制"
     * by isDz so the delegate picks the custom or plain layout; with no goods lines the list is
     * empty.
     */
    private void initRecycler(RecyclerView recyclerView, OrderDetail orderDetail) {

        List<JSONObject> list = new ArrayList<>();
        if (orderDetail.getOrderGoodsDTOList() != null && !orderDetail.getOrderGoodsDTOList().isEmpty()) {
            String type = isDz() ? "定制" : "非定制";
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("type", type);
            jsonObject.put("data", orderDetail.getOrderGoodsDTOList().get(presenter.getIndex()));
            list.add(jsonObject);
        }

        BaseQuickAdapter adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(list) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                String type = item.getString("type");
                // The plain layout shows pay price, while the custom layout adds a fixed diamond
                // image, the detail code and two fields read from the goods params.
                switch (type) {
                    case "非定制": {
                        OrderGoodsDTO data = item.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        helper.loadCache(R.id.productImage, data.productUrl(presenter.getOrderDetail().getBusinessType()), R.mipmap.default_image).setText(R.id.productName, data.getProductName()).setText(R.id.productSellPrice, TextStyleUtil.priceStyle(data.getProductSellPrice(), R.dimen.sp_11, getContext())).setText(R.id.productCount, "x" + data.getProductCount()).setText(R.id.productPayPrice, TextStyleUtil.priceStyle(data.getProductPayPrice(), R.dimen.sp_11, getContext())).setText(R.id.goodsText, data.customGoodsText(getContext(), presenter.getOrderDetail().getBusinessType()));
                    }
                    break;
                    case "定制":
                        OrderGoodsDTO data = item.getJSONObject("data").toJavaObject(OrderGoodsDTO.class);
                        helper.loadCache(R.id.productImage, data.productUrl(presenter.getOrderDetail().getBusinessType()), R.mipmap.default_image)
                                .loadCache(R.id.diamondImage, "/page/mini/image/customized/product.jpg", R.mipmap.default_image)
                                .setText(R.id.productName, data.getProductName())
                                .setText(R.id.productSellPrice, TextStyleUtil.priceStyle(data.getProductSellPrice(), R.dimen.sp_11, getContext()))
                                .setText(R.id.detailCode, data.getDetailCode())
                                .setText(R.id.productCount, "x" + data.getProductCount())
                                .setText(R.id.goodsText, data.getGoodsText())
                                .setText(R.id.diamondName, data.getParams().getString("diaName"))
                                .setText(R.id.diamondText, data.getParams().getString("diamondText"));
                        break;
                }
            }
        };
        adapter.setMultiTypeDelegate(getMultiTypeDelegate());
        // The view tag marks that a decoration was already added, since this method runs on every
        // rebind and repeated decorations would stack their margins.
        if (null == recyclerView.getTag()) {
            int centerMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            RecyclerView.ItemDecoration itemDecoration = new CustomItemDecoration(0, centerMargin, 0);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setTag(itemDecoration);
        }

        // Turned off so the nested list doesn't scroll on its own inside the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps the "定制" tag to type 0 (custom layout) and anything else to type 1.
     */
    private static MultiTypeDelegate<JSONObject> getMultiTypeDelegate() {
        MultiTypeDelegate<JSONObject> multiTypeDelegate = new MultiTypeDelegate<JSONObject>() {
            @Override
            protected int getItemType(JSONObject info) {
                String type = info.getString("type");
                return "定制".equals(type) ? 0 : 1;
            }
        };
        multiTypeDelegate.registerItemType(0, R.layout.item_home_cloud_order_manage_in_dz).registerItemType(1, R.layout.item_home_cloud_order_manage_in);
        return multiTypeDelegate;
    }


    /**
     * Result code delivered with the fragment result on successful submission.
     */
    public static final int ResultCode = 20001;

    @Override
    public void success() {
        // The result is set before the pops so it is in place when this fragment leaves.
        setFragmentResult(ResultCode, new Intent());
        popBackStack();
        popBackStack();
    }

    /**
     * Only business type 1 counts as custom; a null type is treated as non-custom.
     */
    private boolean isDz() {
        return presenter.getOrderDetail().getBusinessType() != null && presenter.getOrderDetail().getBusinessType().intValue() == 1;
    }

    /**
     * The adapter, layout manager and decoration are set up only when the adapter is first
     * created; later calls just replace the gift data.
     */
    protected void initRecyclerGift(RecyclerView recyclerView) {
        if (mAdapterGift == null) {
            mAdapterGift = new BaseQuickAdapter<OrderGift, BaseViewHolder>(R.layout.after_sales_detail_gift_item) {
                @Override
                protected void convert(BaseViewHolder helper, OrderGift item) {
                    // Gift numbers are 1-based, so the first row is labelled with the string
                    // resource followed by 1.
                    helper.loadCache(R.id.image, item.imageUrl(), R.mipmap.default_image)
                            .setText(R.id.number, getString(R.string.order_manage_95) + (helper.getBindingAdapterPosition() + 1))
                            .setText(R.id.name, item.getGiftName())
                            .setText(R.id.count, "x" + item.getGiftNum())
                            .setText(R.id.text, item.getGiftText(getContext()));
                    TextView priceTextView = helper.getView(R.id.price);
                    // The strike-through price is shown only when the gift says so, but the text
                    // and flag are set on every bind so recycled rows stay consistent.
                    priceTextView.setVisibility(item.showGiftPrice() ? View.VISIBLE : View.GONE);
                    priceTextView.setText(TextStyleUtil.priceStyle(item.giftPrice(), R.dimen.sp_11, getContext()));
                    priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            };

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            int centerMargin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            int rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_15);
            recyclerView.addItemDecoration(new CustomItemDecoration(rightMargin, centerMargin, rightMargin));
            recyclerView.setAdapter(mAdapterGift);
        }
        mAdapterGift.setNewData(presenter.getOrderDetail().getOrderGiftList());
    }

    // The info item is last: position 2 when the gift item is shown, otherwise 1.
    private int positionByInfo() {
        return mAdapter.getData().size() == 3 ? 2 : 1;
    }

    @Override
    public void updateData() {
        // Gives [0, 1, 2] with gifts and [0, 2] without, which is the size positionByInfo checks.
        if (presenter.getOrderDetail().hasGift()) {
            mAdapter.setNewData(Arrays.asList(0, 1, 2));
        } else {
            mAdapter.setNewData(Arrays.asList(0, 2));
        }

    }

    @Override
    public void refreshComplete() {
        // Called once a refresh finishes so the pull-to-refresh spinner stops.
        mRefresh.setRefreshing(false);
    }

    @Override
    public void uploadSuccess(ImageData imageData) {
        // The upload replaces the trailing add slot and a new empty slot is appended, so [empty]
        // becomes [image, empty].
        mAdapterImage.setData(mAdapterImage.getItemCount() - 1, imageData);
        mAdapterImage.addData(new ImageData());
    }


}
