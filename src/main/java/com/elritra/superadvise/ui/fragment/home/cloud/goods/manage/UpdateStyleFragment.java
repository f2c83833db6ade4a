/*
 * Edits an existing product style: `presenter.refresh()` loads the record, and the presenter's
 * `updateData` and `updateImage` callbacks fill the text fields, the main, list and detail image
 * grids and the spec groups. Picking an image goes through a launcher whose compressed file is
 * passed to `presenter.upload`; the reply arrives in `uploadSuccess` and is placed into the slot
 * recorded before the picker opened. Deletions and spec removals ask for confirmation first, then
 * call the presenter, whose replies come back through `deleteSuccess` and `checkSuccess`. Child
 * fragments started with request codes 10023 to 10026 return tags and spec groups through
 * `onFragmentResult`. Save checks each field in turn, builds one JSON body that includes every SKU
 * combination, and sends it with `presenter.update`.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecValue;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.UpdateStylePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IUpdateStyleView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements `IUpdateStyleView` so the presenter built in `initPresenter` can push loaded data and
 * request outcomes back into these widgets.
 */
public class UpdateStyleFragment extends BaseFragment<IUpdateStyleView, UpdateStylePresenter> implements IUpdateStyleView {

    /**
     * Only a container here: `init` disables it, so the pull gesture never starts a refresh.
     */
    private SwipeRefreshLayout refresh;

    /**
     * `seriesNo` and `outProductName` are filled by `updateData` and sent back unchanged on save;
     * `category` shows the presenter's category text.
     */
    private TextView seriesNo, outProductName, category, priceType, goldCode;

    /**
     * Both pickers are built in `init` and released in `onDestroy`.
     */
    private CustomSinglePicker priceTypePicker, goldCodePicker;

    private TextView mainTitle, mainNumber;

    private ImageView mainImage, mainDelete;

    private TextView listTitle, listNumber;

    private RecyclerView listRecycler;

    /**
     * Grid of LIST images; while the grid holds fewer than `mMaxList` items, the last item is an
     * empty `ImageData` acting as the add slot.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> listAdapter;

    private TextView detailTitle, detailNumber;

    private RecyclerView detailRecycler;

    private BaseQuickAdapter<ImageData, BaseViewHolder> detailAdapter;

    private EditText productName, productDesc, shareDesc;

    private TextView productTag;

    private RecyclerView specRecycler;

    /**
     * The order of these groups fixes what each position means in the index lists built by
     * `generateSub` and read by `getSpec_`.
     */
    private BaseQuickAdapter<SpecGroup, BaseViewHolder> specAdapter;

    private View addSpec, save;

    private TextView date, startDate, endDate;

    /**
     * `startDatePicker` is created on the first click and reused; `endDatePicker` is rebuilt on
     * every click of the end date.
     */
    private CustomDatePicker startDatePicker, endDatePicker;

    /**
     * Boolean extra put into the bundles of the spec name and spec value choosers on the edit
     * path.
     */
    public static final String KeyFragment = "fragment";
    /**
     * Result code handed to the caller by `updateSuccess` when the update completes.
     */
    public static final int ResultCode = 20001;

    /**
     * Handles results from the child fragments; a null `Intent` means nothing was returned, so no
     * field changes.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                // Tag chooser result: a JSON array of strings. An empty list clears the tag text,
                // which makes save stop at the tag check; otherwise the text shows the count, for
                // example 3 tags give the `goods_manage_98_0` text formatted with 3.
                case 10026:
                    List<String> label = JSONArray.parseArray(data.getStringExtra("product_tag_selected"))
                            .toJavaList(String.class);
                    if (label.isEmpty()) {
                        productTag.setText(null);
                    } else {
                        productTag.setText(getString(R.string.goods_manage_98_0, label.size()));
                    }
                    presenter.setLabel(label);
                    break;
                // Result of the spec name chooser opened by `addSuccess`: the new group is
                // appended at the end, so it becomes the last index in every SKU list.
                case 10023:
                    SpecGroup group1 = JSONObject.parseObject(data.getStringExtra("result_group")).toJavaObject(SpecGroup.class);
                    specAdapter.addData(group1);
                    break;
                // Edit results for one group: `spec_group_select` is the group as it was sent out,
                // and `result_group` is its replacement. The row whose spec name id matches the
                // old group is overwritten in place, which keeps its position. For example, if row
                // 1 had id "7" and was changed to id "9", row 1 now holds the "9" group.
                case 10024:
                case 10025:
                    SpecGroup group0 = JSONObject.parseObject(data.getStringExtra("spec_group_select")).toJavaObject(SpecGroup.class);
                    SpecGroup group2 = JSONObject.parseObject(data.getStringExtra("result_group")).toJavaObject(SpecGroup.class);
                    // `size` is read once; this is fine because the loop replaces at most one row
                    // and then stops.
                    for (int i = 0, size = specAdapter.getItemCount(); i < size; i++) {
                        if (specAdapter.getData().get(i).getSpecName().getId().equals(group0.getSpecName().getId())) {
                            specAdapter.setData(i, group2);
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The fragment arguments go to the presenter, which later supplies the product code, store id
     * and category used in bundles and on save.
     */
    @Override
    public UpdateStylePresenter initPresenter() {
        return new UpdateStylePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_create_style_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_62);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        seriesNo = view.findViewById(R.id.seriesNo);
        outProductName = view.findViewById(R.id.outProductName);
        mainTitle = view.findViewById(R.id.mainTitle);
        mainNumber = view.findViewById(R.id.mainNumber);
        mainImage = view.findViewById(R.id.mainImage);
        mainDelete = view.findViewById(R.id.mainDelete);
        listTitle = view.findViewById(R.id.listTitle);
        listNumber = view.findViewById(R.id.listNumber);
        listRecycler = view.findViewById(R.id.listRecycler);
        detailTitle = view.findViewById(R.id.detailTitle);
        detailNumber = view.findViewById(R.id.detailNumber);
        detailRecycler = view.findViewById(R.id.detailRecycler);
        category = view.findViewById(R.id.category);
        priceType = view.findViewById(R.id.priceType);
        goldCode = view.findViewById(R.id.goldCode);
        productName = view.findViewById(R.id.productName);
        productDesc = view.findViewById(R.id.productDesc);
        shareDesc = view.findViewById(R.id.shareDesc);
        productTag = view.findViewById(R.id.productTag);
        specRecycler = view.findViewById(R.id.specRecycler);
        addSpec = view.findViewById(R.id.addSpec);
        date = view.findViewById(R.id.date);
        save = view.findViewById(R.id.save);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);
    }

    /**
     * Adds a help button to the top bar that opens the style image page.
     */
    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right)
                .setOnClickListener(v -> jumpWeb(Url.Html.StyleImage));
    }

    /**
     * Wires every widget and then asks the presenter for data. Fields are reset to empty first, so
     * anything shown afterwards comes from `updateData`, `updateImage` or the user.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        refresh.setEnabled(false);
        seriesNo.setText(null);
        outProductName.setText(null);
        // Removes any compound drawables from the category text; no click listener is attached to
        // it here.
        category.setCompoundDrawables(null, null, null, null);
        // Two options. Save sends "NBP" only when the shown text equals `goods_manage_25`, and
        // "WP" for anything else, so the option order here does not matter to the mapping.
        priceTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String string) {
                priceType.setText(string);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getString(R.string.goods_manage_25), getString(R.string.goods_manage_10)));
        priceType.setOnClickListener(v -> priceTypePicker.show(priceType.getText().toString()));
        // Lists the `condition_name` entries. Save converts the chosen name to the
        // `condition_code` entry at the same position, so the two arrays must stay aligned.
        goldCodePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String string) {
                goldCode.setText(string);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.condition_name)));
        goldCode.setOnClickListener(v -> goldCodePicker.show(goldCode.getText().toString()));
        // `mMainData` is the single main image slot; its type "Main" routes upload and delete
        // replies to the main-image branch of the callbacks.
        mMainData = new ImageData();
        mMainData.setType("Main");
        // Starts the counter at "0/10", because `mMaxList` begins at 10.
        listNumber.setText(getTitle("LIST", 0));
        mainDelete.setVisibility(View.GONE);
        mainImage.setImageResource(R.mipmap.integral_supplement_d);
        mainNumber.setText(getTitle("Main", 0));
        // Main
        mainImage.setOnClickListener(v -> {
            if (mMainData.hasData()) {
                jumpBigView(mMainData.getUrl());
            } else {
                jumpImagePicker(mSelectMainLauncher, 1);
            }
        });
        mainDelete.setOnClickListener(v -> deleteImage(mMainData));
        mainTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage+"?type=main");
        });
        listTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage+"?type=product");
        });
        // List
        listRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listRecycler.setNestedScrollingEnabled(false);
        // `convert` stamps each item with the type "LIST" and its adapter position.
        // `uploadSuccess` later uses that number to replace the same cell: the third cell gets
        // number 2 and is overwritten by `setData(2, ...)`.
        listAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setType("LIST");
                item.setNumber(helper.getBindingAdapterPosition());
                // Filled cells load their URL with the delete control set one way; empty cells
                // show the add placeholder with it set the other way, matching how `mainDelete` is
                // shown and hidden.
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image)
                            .setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        // Tapping an empty cell records its position in `mSelectList` before launching the picker,
        // because the launcher callback reads that field to decide which item receives the upload.
        listAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ImageData data = listAdapter.getItem(position);
            if (data != null) {
                if (view1.getId() == R.id.zds_item_image) {
                    if (data.hasData()) {
                        jumpBigView(data.getUrl());
                    } else {
                        mSelectList = position;
                        jumpImagePicker(mSelectListLauncher, 1);
                    }
                } else if (view1.getId() == R.id.zds_item_delete) {
                    deleteImage(data);
                }
            }
        });
        listRecycler.setAdapter(listAdapter);
        //详情
        detailNumber.setText(getTitle("Detail", 0));
        detailTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage+"?type=details");
        });
        detailRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        detailRecycler.setNestedScrollingEnabled(false);
        // Same slot scheme as the list grid, but typed "Detail" and limited by `mMaxDetail`, with
        // the tapped position kept in `mSelectDetail`.
        detailAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setType("Detail");
                item.setNumber(helper.getBindingAdapterPosition());
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image)
                            .setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        detailAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ImageData data = detailAdapter.getItem(position);
            if (data != null) {
                if (view1.getId() == R.id.zds_item_image) {
                    if (data.hasData()) {
                        jumpBigView(data.getUrl());
                    } else {
                        mSelectDetail = position;
                        jumpImagePicker(mSelectDetailLauncher, 1);
                    }
                } else if (view1.getId() == R.id.zds_item_delete) {
                    deleteImage(data);
                }
            }
        });
        detailRecycler.setAdapter(detailAdapter);
        //产品标签
        productName.setText(null);
        productDesc.setText(null);
        shareDesc.setText(null);
        productTag.setText(null);
        // Sends the current labels as a JSON array so the chooser can preselect them; the answer
        // returns with request code 10026.
        productTag.setOnClickListener(v -> {
            ProductTagFragment fragment = new ProductTagFragment();
            Bundle bundle = new Bundle();
            bundle.putString("product_tag_selected", JSONArray.toJSONString(presenter.getLabel()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, 10026);
        });
        // Adding a spec group goes through `presenter.check()`; the spec name chooser itself is
        // opened from `addSuccess`.
        addSpec.setOnClickListener(v -> presenter.check());
        specRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        specRecycler.setNestedScrollingEnabled(false);
        specAdapter = new BaseQuickAdapter<SpecGroup, BaseViewHolder>(R.layout.goods_manage_create_style_spec_name_item) {
            @Override
            protected void convert(BaseViewHolder helper, SpecGroup item) {
                // The divider line is set according to whether this row is the first one.
                helper.setText(R.id.specName, item.getSpecName().getName())
                        .setGone(R.id.line, helper.getBindingAdapterPosition() != 0)
                        .addOnClickListener(R.id.delete)
                        .addOnClickListener(R.id.specName)
                        .addOnClickListener(R.id.specValueLayout);
                QMUIFloatLayout floatLayout = helper.getView(R.id.specValueFloat);
                // Clearing is required because holders are recycled; without it, value buttons
                // from an earlier binding would pile up in the float layout.
                floatLayout.removeAllViews();
                for (SpecValue specValue : item.getSpecValues()) {
                    // The button is inflated against the float layout's parent only to get layout
                    // params (`attachToRoot` is false), then added to the float layout by hand.
                    QMUIRoundButton button = (QMUIRoundButton) UpdateStyleFragment.this.getLayoutInflater().inflate(
                            R.layout.goods_manage_create_style_spec_value_item,
                            (ViewGroup) floatLayout.getParent(), false);
                    button.setText(specValue.getValue());
                    floatLayout.addView(button);
                }
            }
        };
        specAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            SpecGroup group = specAdapter.getItem(position);
            if (group != null) {
                // Deletion asks for confirmation and then calls `presenter.check(group)`; the row
                // is removed in `checkSuccess`, matched by spec name id.
                if (view1.getId() == R.id.delete) {
                    new DialogUtil(getContext()).two(getString(R.string.goods_manage_27),
                            () -> presenter.check(group)).show();
                } else {
                    Bundle bundle = new Bundle();
                    // Renaming a group sends all groups in use, the selected group, the category
                    // and the product code; the reply arrives as 10024 and replaces that group in
                    // place.
                    if (view1.getId() == R.id.specName) {
                        SelectSpecNameFragment fragment = new SelectSpecNameFragment();
                        bundle.putString("spec_group_used", JSONArray.toJSONString(specAdapter.getData()));
                        bundle.putString("spec_group_select", JSONObject.toJSONString(group));
                        bundle.putString("category", presenter.getCategoryId());
                        bundle.putBoolean(KeyFragment, true);
                        bundle.putString("product_code", presenter.getProductCode());
                        fragment.setArguments(bundle);
                        startFragmentForResult(fragment, 10024);
                    } else if (view1.getId() == R.id.specValueLayout) {
                        SelectSpecValueFragment fragment = new SelectSpecValueFragment();
                        bundle.putString("spec_name", JSONObject.toJSONString(group.getSpecName()));
                        bundle.putString("spec_group_select", JSONObject.toJSONString(group));
                        bundle.putBoolean(KeyFragment, true);
                        bundle.putString("product_code", presenter.getProductCode());
                        fragment.setArguments(bundle);
                        startFragmentForResult(fragment, 10025);
                    }
                }
            }
        });
        specRecycler.setAdapter(specAdapter);

        // Both date pickers accept 1900-01-01 to 2099-12-31. The chosen time is formatted as
        // "yyyy-MM-dd HH:mm:ss" and passed to `DateUtil.reject` as the start, with the current end
        // text as the end. If it returns true, a toast is shown and the old text stays.
        startDate.setOnClickListener(v -> {
            if (startDatePicker == null) {
                startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String string = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                        if (DateUtil.reject(string, endDate.getText().toString(), "yyyy-MM-dd HH:mm:ss")) {
                            toast(R.string.toast_8);
                        } else {
                            startDate.setText(string);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            }
            startDatePicker.show(startDate.getText().toString());
        });

        // Mirror of the start picker: the chosen value is passed as the end against the current
        // start text, and `toast_9` is shown when `DateUtil.reject` returns true.
        endDate.setOnClickListener(v -> {
            endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    String string = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                    if (DateUtil.reject(startDate.getText().toString(), string, "yyyy-MM-dd HH:mm:ss")) {
                        toast(R.string.toast_9);
                    } else {
                        endDate.setText(string);
                    }
                }

                @Override
                public void onDismiss() {

                }
            }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            endDatePicker.show(endDate.getText().toString());
        });
        //日期
        date.setText(R.string.goods_manage_58);
        date.setVisibility(View.VISIBLE);
        //保存
        save.setOnClickListener(v -> {
            JSONObject object = new JSONObject();
            object.put("is_sale", true);
            object.put("store_id", presenter.getStoreId());
            object.put("product_code", presenter.getProductCode());
            //产品图
            if (!mMainData.hasData()) {
                toast(R.string.goods_manage_30);
                return;
            }
            // One item means the grid holds only its empty add slot, i.e. no uploaded image.
            if (listAdapter.getItemCount() <= 1) {
                toast(R.string.goods_manage_31);
                return;
            }
            if (detailAdapter.getItemCount() <= 1) {
                toast(R.string.goods_manage_32);
                return;
            }
            // Each filled detail image becomes `<p><img src="URL"/></p>`, and empty slots are
            // skipped. Two images a and b give `<p><img src="a"/></p><p><img src="b"/></p>`, which
            // `updateData` parses back into the detail grid.
            StringBuilder builder = new StringBuilder();
            for (ImageData data : detailAdapter.getData()) {
                if (data.hasData()) {
                    builder.append("<p><img src=\"").append(data.getUrl()).append("\"/></p>");
                }
            }
            object.put("product_intro", builder);
            object.put("category_id", presenter.getCategoryId());
            if (TextUtils.isEmpty(priceType.getText().toString())) {
                toast(R.string.goods_manage_29);
                return;
            }
            object.put("price_type",
                    (priceType.getText().toString().equals(getString(R.string.goods_manage_25))
                            ? "NBP" : "WP"));
            if (TextUtils.isEmpty(goldCode.getText().toString())) {
                toast(R.string.open_order_42);
                return;
            } else {
                // Name-to-code lookup by position, the reverse of the pairing used in
                // `updateData`.
                List<String> gold = Arrays.asList(getResources().getStringArray(R.array.condition_name));
                String[] codes = getResources().getStringArray(R.array.condition_code);
                int index = gold.indexOf(goldCode.getText().toString());
                object.put("gold_code", codes[index]);
            }
            // 有效日期
            if (StringUtil.isEmpty(startDate.getText().toString())) {
                toast(R.string.goods_manage_112);
                return;
            }
            object.put("start_date", startDate.getText().toString());
            if (StringUtil.isEmpty(endDate.getText().toString())) {
                toast(R.string.goods_manage_113);
                return;
            }
            object.put("end_date", endDate.getText().toString());
            object.put("series_no", seriesNo.getText().toString());
            object.put("out_productname", outProductName.getText().toString());
            if (TextUtils.isEmpty(productName.getText().toString())) {
                toast(R.string.flash_sale_72);
                return;
            }
            object.put("product_name", productName.getText().toString());
            if (TextUtils.isEmpty(productDesc.getText().toString())) {
                toast(R.string.goods_manage_33);
                return;
            }
            object.put("product_desc", productDesc.getText().toString());
            if (TextUtils.isEmpty(shareDesc.getText().toString())) {
                toast(R.string.goods_manage_34);
                return;
            }
            object.put("share_desc", shareDesc.getText().toString());
            // The tag text is cleared only when the chooser returns no labels, so an empty text
            // stands for "no labels chosen".
            if (TextUtils.isEmpty(productTag.getText().toString())) {
                toast(R.string.goods_manage_35);
                return;
            }
            object.put("product_tags", presenter.getLabel());
            if (specAdapter.getItemCount() == 0) {
                toast(R.string.goods_manage_36);
                return;
            }
            // `spec` lists each group with all its values, and `sku` holds one entry per
            // combination of one value from every group.
            object.put("spec", getSpec());
            List<HashMap<String, Object>> sku = new ArrayList<>();
            for (List<Integer> value : generateSub()) {
                sku.add(getSkuItem(value));
            }
            object.put("sku", sku);
            presenter.update(object);
        });
        // 刷新
        presenter.refresh();
    }

    /**
     * Builds a counter text such as "3/10". "Main" always has a maximum of 1, LIST and Detail use
     * the current `mMaxList` and `mMaxDetail`, and any other type gives null.
     */
    private String getTitle(String type, int position) {
        switch (type) {
            case "Main":
                return position + "/" + 1;
            case "LIST":
                return position + "/" + mMaxList;
            case "Detail":
                return position + "/" + mMaxDetail;
            default:
                return null;
        }
    }

    /**
     * Each SKU gets its spec pairs, the three price fields set to `BigDecimal.ZERO.toString()`
     * (the string "0"), and `sale` set to true.
     */
    private HashMap<String, Object> getSkuItem(List<Integer> sub) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("spec", getSpec_(sub));
        map.put("pre_tag", BigDecimal.ZERO.toString());
        map.put("pre_sell", BigDecimal.ZERO.toString());
        map.put("pre_cost", BigDecimal.ZERO.toString());
        map.put("sale", true);
        return map;
    }

    /**
     * Entry i of `sub` is the value index inside group i. With groups Color[red, blue] and
     * Size[S], `sub` [1, 0] gives the pairs Color=blue and Size=S.
     */
    private List<HashMap<String, String>> getSpec_(List<Integer> sub) {
        List<HashMap<String, String>> spec = new ArrayList<>();
        for (int i = 0; i < sub.size(); i++) {
            SpecGroup group = specAdapter.getData().get(i);
            SpecName specName = group.getSpecName();
            SpecValue specValue = group.getSpecValues().get(sub.get(i));
            HashMap<String, String> map = new HashMap<>();
            map.put("spec_name", specName.getName());
            map.put("spec_detail", specValue.getValue());
            spec.add(map);
        }
        return spec;
    }

    /**
     * Same shape that `updateData` reads back: `dict_id`, `spec_name` and the list of value
     * strings under `spec_detail`.
     */
    private List<HashMap<String, Object>> getSpec() {
        List<HashMap<String, Object>> spec = new ArrayList<>();
        for (SpecGroup group : specAdapter.getData()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("dict_id", group.getSpecName().getId());
            map.put("spec_name", group.getSpecName().getName());
            List<String> strings = new ArrayList<>();
            for (SpecValue value : group.getSpecValues()) {
                strings.add(value.getValue());
            }
            map.put("spec_detail", strings);
            spec.add(map);
        }
        return spec;
    }

    /**
     * 生成SKU的明细
     */
    private List<List<Integer>> generateSub() {
        // The result is the Cartesian product of value indexes over all groups, filled by
        // `recursion`. Save calls this only after checking that at least one group exists.
        List<List<Integer>> mSub = new ArrayList<>();
        recursion(mSub, 0);
        return mSub;
    }

    /**
     * 根据规格的组去组合子规格
     * 思路:先生成第一个规格组的子规格,再生成第二个规格组的子规格,再生成第三个规格
     */
    private void recursion(List<List<Integer>> mSubSpecList, int index) {
        // Level 0 seeds one single-element list per value. Each later level copies every existing
        // list once for each value of that group and appends the value index. For groups with 2
        // and 3 values: [0],[1] becomes [0,0],[1,0],[0,1],[1,1],[0,2],[1,2], giving 6 = 2×3
        // combinations, with the first group's index changing fastest.
        List<List<Integer>> arrayLists = new ArrayList<>();
        if (index == 0) {
            for (int i = 0; i < specAdapter.getData().get(index).getSpecValues().size(); i++) {
                List<Integer> list = new ArrayList<>();
                list.add(i);
                arrayLists.add(list);
            }
        } else {
            for (int i = 0; i < specAdapter.getData().get(index).getSpecValues().size(); i++) {
                for (int j = 0; j < mSubSpecList.size(); j++) {
                    List<Integer> list = new ArrayList<>(mSubSpecList.get(j));
                    list.add(i);
                    arrayLists.add(list);
                }
            }
        }
        // The list is replaced in place rather than reassigned, so the list held by `generateSub`
        // ends up with the final combinations.
        mSubSpecList.clear();
        mSubSpecList.addAll(arrayLists);
        // The recursion depth equals the number of groups, one call per group.
        if (index + 1 < specAdapter.getItemCount()) {
            recursion(mSubSpecList, index + 1);
        }
    }
    // 上传
    private int mSelectList = 0, mSelectDetail = 0;
    private ImageData mMainData;
    /**
     * Slot limits; `updateImage` raises them above 10 when the server returns more images, so all
     * of them fit.
     */
    private int mMaxList = 10, mMaxDetail = 10;

    /**
     * Asks for confirmation and then hands the item to `presenter.delete`; the screen changes only
     * later, in `deleteSuccess`.
     */
    private void deleteImage(ImageData data) {
        new DialogUtil(getActivity()).two(getString(R.string.goods_manage_65), () -> presenter.delete(data)).show();
    }

    /**
     * Fills a grid from server URLs. For "Main", only the first URL is used. For LIST and Detail,
     * the grid is replaced with filled items, and an add slot is appended while the count is below
     * the maximum. For example, 4 URLs give 5 items and "4/10"; 12 URLs raise the maximum to 12
     * and add no slot.
     */
    @Override
    public void updateImage(String type, List<String> images) {
        switch (type) {
            case "Main":
                if (images != null && !images.isEmpty()) {
                    mMainData.setUrl(images.get(0));
                    mainDelete.setVisibility(View.VISIBLE);
                    ImageUtil.skipCenterCrop(mainImage, images.get(0), R.mipmap.integral_supplement_d);
                    mainNumber.setText(getTitle(type, 1));
                }
                break;
            case "LIST":
                if (images != null && !images.isEmpty()) {
                    List<ImageData> data = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        ImageData data1 = new ImageData();
                        data1.setUrl(images.get(i));
                        data.add(data1);
                    }
                    listAdapter.setNewData(data);
                    if (images.size() > 10) {
                        mMaxList = images.size();
                    }
                    listNumber.setText(getTitle(type, images.size()));
                }
                // This runs even when `images` is null or empty, so a grid with nothing loaded
                // still gets its add slot.
                if (listAdapter.getItemCount() < mMaxList) {
                    listAdapter.addData(new ImageData());
                }
                break;
            case "Detail":
                if (images != null && !images.isEmpty()) {
                    List<ImageData> data = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        ImageData data1 = new ImageData();
                        data1.setUrl(images.get(i));
                        data.add(data1);
                    }
                    detailAdapter.setNewData(data);
                    if (images.size() > 10) {
                        mMaxDetail = images.size();
                    }
                    detailNumber.setText(getTitle(type, images.size()));
                }
                if (detailAdapter.getItemCount() < mMaxDetail) {
                    detailAdapter.addData(new ImageData());
                }
                break;
        }
    }

    /**
     * Copies the loaded record into the fields; the keys read here use the server's camel-case
     * names, not the snake-case keys sent on save.
     */
    @Override
    public void updateData(JSONObject jsonObject, JSONArray specs) {
        // 店铺ID
        presenter.setStoreId(jsonObject.getString("storeid"));
        seriesNo.setText(jsonObject.getString("seriesNo"));
        outProductName.setText(jsonObject.getString("outProductName"));
        presenter.setCategoryId(jsonObject.getString("categoryId"));
        updateCategory();
        // Any `priceType` other than "NBP" or "WP" leaves the text empty, so save will ask for a
        // choice.
        if ("NBP".equals(jsonObject.getString("priceType"))) {
            priceType.setText(R.string.goods_manage_25);
        } else if ("WP".equals(jsonObject.getString("priceType"))) {
            priceType.setText(R.string.goods_manage_10);
        }
        String codeData = jsonObject.getString("goldCode");
        if (!TextUtils.isEmpty(codeData)) {
            String[] names = getResources().getStringArray(R.array.condition_name);
            String[] codes = getResources().getStringArray(R.array.condition_code);
            // This is the reverse of the position pairing used on save. A code missing from
            // condition_code gives -1 and leaves the field empty, so save asks for a pick.
            int index = Arrays.asList(codes).indexOf(codeData);
            goldCode.setText(index >= 0 ? names[index] : null);
        }
        //产品图
        Pattern pImage = Pattern.compile("<img.*src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        Matcher mImage = pImage.matcher(jsonObject.getString("productIntro"));
        List<String> dd = new ArrayList<>();
        //循环所有图片地址
        String imgTotalPath = "";
        while (mImage.find()) {
            imgTotalPath += ("," + mImage.group());
            Pattern pi = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)");
            Matcher mi = pi.matcher(mImage.group());
            //单个图片地址
            while (mi.find()) {
                String url = Objects.requireNonNull(mi.group(1)).replaceFirst("source-host:80", MyBuild.URL);
                if (!url.contains("http")) {
                    url = MyBuild.URL + url;
                }
                dd.add(url);
            }
        }
        // The detail grid is rebuilt from the parsed URLs and gets its trailing add slot through
        // `updateImage`.
        updateImage("Detail", dd);
        if (jsonObject.getDate("startDate") != null) {
            startDate.setText(DateUtil.date2Str(jsonObject.getDate("startDate"), "yyyy-MM-dd HH:mm:ss"));
        }
        if (jsonObject.getDate("endDate") != null) {
            endDate.setText(DateUtil.date2Str(jsonObject.getDate("endDate"), "yyyy-MM-dd HH:mm:ss"));
        }
        productName.setText(jsonObject.getString("productName"));
        productDesc.setText(jsonObject.getString("productDesc"));
        shareDesc.setText(jsonObject.getString("shareDesc"));
        List<String> label;
        // A missing or unparsable `productTags` falls back to an empty list; the tag text is then
        // set with the count even when it is zero.
        try {
            label = jsonObject.getJSONArray("productTags").toJavaList(String.class);
        }catch (Exception e){
            label = new ArrayList<>();
        }

        presenter.setLabel(label);
        productTag.setText(getString(R.string.goods_manage_98_0, label.size()));
        // Rebuilds groups from the same `dict_id` / `spec_name` / `spec_detail` shape that
        // `getSpec` writes on save.
        List<SpecGroup> specGroup = new ArrayList<>();
        for (int i = 0; i < specs.size(); i++) {
            JSONObject data = specs.getJSONObject(i);
            SpecGroup specGroup_ = new SpecGroup();
            SpecName name = new SpecName();
            name.setName(data.getString("spec_name"));
            name.setId(data.getString("dict_id"));
            specGroup_.setSpecName(name);
            List<SpecValue> values = new ArrayList<>();
            for (int j = 0; j < data.getJSONArray("spec_detail").size(); j++) {
                SpecValue value = new SpecValue();
                value.setValue(data.getJSONArray("spec_detail").getString(j));
                values.add(value);
            }
            specGroup_.setSpecValues(values);
            specGroup.add(specGroup_);
        }
        specAdapter.setNewData(specGroup);
        date.setText(getText2(getString(R.string.goods_manage_58),
                DateUtil.date2Str(jsonObject.getDate("updateDate"), "yyyy-MM-dd HH:mm:ss")));
    }

    @Override
    public void updateCategory() {
        category.setText(presenter.getCategory());
    }

    /**
     * Places an uploaded image. "Main" replaces `mMainData` with the returned object. LIST and
     * Detail overwrite the item at the number stamped in `convert`, then append a new add slot if
     * the last item is now filled and the grid is below its maximum. For example, 3 images plus a
     * slot, with an upload into slot 3, gives 4 images plus a new slot.
     */
    @Override
    public void uploadSuccess(ImageData data) {
        switch (data.getType()) {
            case "Main":
                ImageUtil.skipCenterCrop(mainImage, data.getUrl(), R.mipmap.integral_supplement_d);
                mainNumber.setText(getTitle(data.getType(), 1));
                mainDelete.setVisibility(View.VISIBLE);
                mMainData = data;
                break;
            case "LIST":
                listAdapter.setData(data.getNumber(), data);
                // Read before any slot is appended, when every item is filled, so the count equals
                // the number of images.
                listNumber.setText(getTitle(data.getType(), listAdapter.getItemCount()));
                ImageData last1 = listAdapter.getItem(listAdapter.getData().size() - 1);
                if (last1 != null) {
                    if (last1.hasData() && listAdapter.getData().size() < mMaxList) {
                        listAdapter.addData(new ImageData());
                    }
                }
                break;
            case "Detail":
                detailAdapter.setData(data.getNumber(), data);
                // The detail counter uses the `flash_sale_32` label followed by the item count
                // over a fixed "/10", instead of `getTitle`.
                String detail = getString(R.string.flash_sale_32) + "   " + detailAdapter.getData().size() + "/10";
                detailNumber.setText(detail);
                ImageData last = detailAdapter.getItem(detailAdapter.getData().size() - 1);
                if (last != null) {
                    if (last.hasData() && detailAdapter.getData().size() < mMaxDetail) {
                        detailAdapter.addData(new ImageData());
                    }
                }
                break;
        }
    }

    /**
     * Removes a deleted image. For "Main", the URL and URI are cleared but the object is kept, so
     * its "Main" type survives for the next upload. For the grids, the first filled item with the
     * same URL is removed; if the last item is then filled, meaning the grid had been full, an add
     * slot is appended. The counter subtracts 1 for the slot: 10 filled, with one deleted, gives 9
     * filled plus a slot and "9/10".
     */
    @Override
    public void deleteSuccess(ImageData data) {
        switch (data.getType()) {
            case "Main":
                mainImage.setImageResource(R.mipmap.integral_supplement_d);
                mainNumber.setText(getTitle(data.getType(), 0));
                mainDelete.setVisibility(View.GONE);
                data.setUrl(null);
                data.setUri(null);
                mMainData = data;
                break;
            case "LIST":
                for (int i = 0; i < listAdapter.getItemCount(); i++) {
                    ImageData data1 = listAdapter.getItem(i);
                    if (data1 != null) {
                        if (data1.hasData()) {
                            if (StringUtil.isEquals(data1.getUrl(), data.getUrl())) {
                                listAdapter.remove(i);
                                break;
                            }
                        }
                    }
                }
                ImageData data1 = listAdapter.getItem(listAdapter.getItemCount() - 1);
                if (data1 != null) {
                    if (data1.hasData()) {
                        listAdapter.addData(new ImageData());
                    }
                }
                listNumber.setText(getTitle(data.getType(), listAdapter.getItemCount() - 1));
                break;
            case "Detail":
                for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                    ImageData item = detailAdapter.getItem(i);
                    if (item != null) {
                        if (item.hasData()) {
                            if (StringUtil.isEquals(item.getUrl(), data.getUrl())) {
                                detailAdapter.remove(i);
                                break;
                            }
                        }
                    }
                }
                ImageData data2 = detailAdapter.getItem(detailAdapter.getItemCount() - 1);
                if (data2 != null) {
                    if (data2.hasData()) {
                        detailAdapter.addData(new ImageData());
                    }
                }
                detailNumber.setText(getTitle(data.getType(), detailAdapter.getItemCount() - 1));
                break;
        }
    }

    /**
     * Removes only the first group whose spec name id matches the confirmed group.
     */
    @Override
    public void checkSuccess(SpecGroup group) {
        for (int i = 0, size = specAdapter.getItemCount(); i < size; i++) {
            if (specAdapter.getData().get(i).getSpecName().getId().equals(group.getSpecName().getId())) {
                specAdapter.remove(i);
                break;
            }
        }
    }

    /**
     * 更新成功
     * */
    @Override
    public void updateSuccess() {
        setFragmentResult(ResultCode,new Intent());
        popBackStack();
    }

    /**
     * Opens the spec name chooser for a new group, passing the groups already used and the
     * category. Unlike the 10024 path, it passes neither `KeyFragment` nor the product code.
     */
    @Override
    public void addSuccess() {
        SelectSpecNameFragment fragment = new SelectSpecNameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("spec_group_used", JSONArray.toJSONString(specAdapter.getData()));
        bundle.putString("category", presenter.getCategoryId());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, 10023);
    }

    /**
     * Releases whichever pickers were created; the date pickers may still be null if their fields
     * were never tapped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (priceTypePicker != null) {
            priceTypePicker.onDestroy();
        }
        if (goldCodePicker != null) {
            goldCodePicker.onDestroy();
        }
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    /**
     * Launchers are created in field initializers, so they exist from construction, before the
     * fragment starts. Each callback ignores an empty compressed list and uploads only the first
     * file, into `mMainData`.
     */
    private final ActivityResultLauncher<Intent> mSelectMainLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> list) {
            if (list.isEmpty()) {
                return;
            }
            presenter.upload(list.get(0), mMainData);
        }
    }, true);
    /**
     * Uploads into the list item at `mSelectList`, the empty cell that was tapped before the
     * picker opened.
     */
    private final ActivityResultLauncher<Intent> mSelectListLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> list) {
            if (list.isEmpty()) {
                return;
            }
            ImageData data = listAdapter.getItem(mSelectList);
            presenter.upload(list.get(0), data);
        }
    }, true);
    /**
     * Uploads into the detail item at `mSelectDetail`, recorded when the empty detail cell was
     * tapped.
     */
    private final ActivityResultLauncher<Intent> mSelectDetailLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> list) {
            if (list.isEmpty()) {
                return;
            }
            ImageData data = detailAdapter.getItem(mSelectDetail);
            presenter.upload(list.get(0), data);
        }
    }, true);

}
