/*
 * Runs a form for creating a product style from goods data that the presenter receives as fragment
 * arguments. Picking a category asks the presenter for a product code, and that code plus the
 * category text must be present before any image can be picked or any spec group added. Images are
 * compressed, uploaded by the presenter, and reported back through uploadSuccess and
 * deleteSuccess, which keep the main image and two grids of image slots in step. Spec groups come
 * back from child fragments through onFragmentResult. The save handler checks each field in a
 * fixed order, builds a JSON payload that includes every SKU combination of the spec values, and
 * passes it to presenter.save.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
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
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.goods.manage.Category;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecName;
import com.elritra.superadvise.model.home.cloud.goods.manage.SpecValue;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.CreateStylePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICreateStyleView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ICreateStyleView for CreateStylePresenter: the presenter's callbacks (setCategory,
 * uploadSuccess, deleteSuccess, saveSuccess) are the only paths that change the category text and
 * the image slots after the user acts.
 */
public class CreateStyleFragment extends BaseFragment<ICreateStyleView, CreateStylePresenter> implements ICreateStyleView {

    /**
     * Result code this fragment sends to its caller in saveSuccess, whatever request code it was
     * started with.
     */
    public static final int ResultCode = 20004;

    /**
     * Type tags written into each ImageData; uploadSuccess and deleteSuccess switch on them to
     * decide which view to update.
     */
    public static final String IMAGE_MAIN = "Main";
    public static final String IMAGE_LIST = "LIST";
    public static final String IMAGE_DETAIL = "Detail";
    /**
     * Bundle keys shared with the child fragments; ResultCategory carries the category JSON back
     * from CategoryFragment, and its value is passed to SelectSpecNameFragment.
     */
    public static final String ResultCategory = "category";
    public static final String ResultSpecGroupUsed = "spec_group_used";
    public static final String ResultSpecGroupSelect = "spec_group_select";

    /**
     * Request codes are distinct so onFragmentResult can tell which child fragment replied.
     */
    private static final int RequestCategory = 10027;
    static final int RequestCodeSpecAdd = 10023;
    static final int RequestCodeSpecName = 10024;
    static final int RequestCodeSpecValue = 10025;
    static final int RequestCodeLabel = 10026;
    static final String ResultProductCode = "product_code";

    private CustomSinglePicker priceTypePicker, goldCodePicker;
    private SwipeRefreshLayout refresh;
    private TextView seriesNo, outProductName;
    private TextView mainTitle, mainNumber;
    private ImageView mainImage, mainDelete;
    private TextView listTitle, listNumber;
    private RecyclerView listRecycler;
    private TextView detailTitle, detailNumber;
    private RecyclerView detailRecycler;
    private TextView category, priceType, goldCode;
    private CustomDatePicker startDatePicker,endDatePicker;
    private EditText productName, productDesc, shareDesc;
    private TextView productTag;
    private RecyclerView specRecycler;
    private View addSpec;
    private TextView date, startDate,endDate;
    private View save;

    /**
     * Current main image; replaced by the uploaded object on success and kept, with its URL set to
     * null, after a delete.
     */
    private ImageData mMainData;
    /**
     * Grid position of the slot the user tapped, saved before the picker opens so the compress
     * callback knows which adapter item to upload into.
     */
    private int mSelectList = 0, mSelectDetail = 0;
    private BaseQuickAdapter<ImageData, BaseViewHolder> listAdapter, detailAdapter;
    private BaseQuickAdapter<SpecGroup, BaseViewHolder> specAdapter;
    /**
     * Upper bounds shown in the "n/max" counters; uploadSuccess enforces the same limit of 10 with
     * its own literal.
     */
    private final int mMaxList = 10, mMaxDetail = 10;
    /**
     * Launchers are created as field initialisers, so they exist from construction, before any
     * click handler can use them. Only the first compressed file is uploaded, and an empty result
     * does nothing.
     */
    private final ActivityResultLauncher<Intent> mSelectMainLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> fileList) {
            if (fileList.isEmpty()) {
                return;
            }
            presenter.upload(fileList.get(0), mMainData);
        }
    }, true);
    private final ActivityResultLauncher<Intent> mSelectListLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> fileList) {
            if (fileList.isEmpty()) {
                return;
            }
            // Uploads into the item at the slot saved in mSelectList, so the presenter returns
            // that same ImageData with its type and position, ready for uploadSuccess.
            presenter.upload(fileList.get(0), listAdapter.getItem(mSelectList));
        }
    }, true);
    private final ActivityResultLauncher<Intent> mSelectDetailLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> fileList) {
            if (fileList.isEmpty()) {
                return;
            }
            // Same as the list launcher, but for the detail grid and the slot saved in
            // mSelectDetail.
            presenter.upload(fileList.get(0), detailAdapter.getItem(mSelectDetail));
        }
    }, true);

    /**
     * Releases whichever pickers exist; the date pickers are only built on the first tap of their
     * field, so each may still be null here.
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

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case RequestCategory:
                // The returned category is not shown directly; generateProductCode lets the
                // presenter produce a code, and the name reaches the screen through setCategory.
                Category category = JSONObject.parseObject(data.getStringExtra(ResultCategory)).toJavaObject(Category.class);
                presenter.generateProductCode(category);
                break;
            case RequestCodeSpecAdd:
                SpecGroup _added = JSONObject.parseObject(data.getStringExtra("result_group")).toJavaObject(SpecGroup.class);
                specAdapter.addData(_added);
                break;
            case RequestCodeSpecName:
            case RequestCodeSpecValue:
                // A group picked for change comes back as its old and new forms; the old spec name
                // finds the row to replace.
                SpecGroup _old = JSONObject.parseObject(data.getStringExtra(ResultSpecGroupSelect)).toJavaObject(SpecGroup.class);
                SpecGroup _new = JSONObject.parseObject(data.getStringExtra("result_group")).toJavaObject(SpecGroup.class);
                // Only the first row whose spec name matches is replaced; if none matches, the
                // list is left as it was.
                for (int i = 0; i < specAdapter.getItemCount(); i++) {
                    if (specAdapter.getData().get(i).getSpecName().getName().equals(_old.getSpecName().getName())) {
                        specAdapter.setData(i, _new);
                        break;
                    }
                }
                break;
            case RequestCodeLabel:
                // The tag text shows only a count, so save checks this text to see whether any
                // tags are chosen; an empty list clears it.
                List<String> labels = JSONArray.parseArray(data.getStringExtra("product_tag_selected")).toJavaList(String.class);
                if (labels.isEmpty()) {
                    productTag.setText(null);
                } else {
                    productTag.setText(getString(R.string.goods_manage_98_0, labels.size()));
                }
                presenter.setLabel(labels);
                break;
        }
    }

    @Override
    public CreateStylePresenter initPresenter() {
        // The presenter is built from the fragment arguments, which is where getGoodsData,
        // getStore and the product code come from.
        return new CreateStylePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_create_style_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.goods_manage_24);
    }

    @Override
    protected void findView(View root) {
        super.findView(root);
        refresh = root.findViewById(R.id.refresh);
        seriesNo = root.findViewById(R.id.seriesNo);
        outProductName = root.findViewById(R.id.outProductName);
        mainTitle = root.findViewById(R.id.mainTitle);
        mainNumber = root.findViewById(R.id.mainNumber);
        mainImage = root.findViewById(R.id.mainImage);
        mainDelete = root.findViewById(R.id.mainDelete);
        listTitle = root.findViewById(R.id.listTitle);
        listNumber = root.findViewById(R.id.listNumber);
        listRecycler = root.findViewById(R.id.listRecycler);
        detailTitle = root.findViewById(R.id.detailTitle);
        detailNumber = root.findViewById(R.id.detailNumber);
        detailRecycler = root.findViewById(R.id.detailRecycler);
        category = root.findViewById(R.id.category);
        priceType = root.findViewById(R.id.priceType);
        goldCode = root.findViewById(R.id.goldCode);
        productName = root.findViewById(R.id.productName);
        productDesc = root.findViewById(R.id.productDesc);
        shareDesc = root.findViewById(R.id.shareDesc);
        productTag = root.findViewById(R.id.productTag);
        specRecycler = root.findViewById(R.id.specRecycler);
        addSpec = root.findViewById(R.id.addSpec);
        date = root.findViewById(R.id.date);
        save = root.findViewById(R.id.save);
        startDate = root.findViewById(R.id.startDate);
        endDate = root.findViewById(R.id.endDate);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The help button in the top bar opens the style-image web page with no type parameter;
        // the section titles below open it with one.
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right).setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage);
        });
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Swipe-to-refresh is switched off, so the layout only wraps the form.
        refresh.setEnabled(false);
        // Series number and outer product name are display-only here and are taken again from the
        // presenter when the payload is built.
        seriesNo.setText(presenter.getGoodsData().getCompanyNo());
        outProductName.setText(presenter.getGoodsData().getGoodsName());
        category.setOnClickListener(v -> {
            // The category result comes back through onFragmentResult under RequestCategory.
            startFragmentForResult(new CategoryFragment(), RequestCategory);
        });
        // Picker of two price types; save maps the first option (goods_manage_25) to "NBP" and any
        // other to "WP".
        priceTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String selectedValue) {
                priceType.setText(selectedValue);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getString(R.string.goods_manage_25), getString(R.string.goods_manage_10)));
        priceType.setOnClickListener(v -> {
            // The current text is passed to show, so the picker can open on the value already
            // chosen.
            priceTypePicker.show(priceType.getText().toString());
        });
        // Options come from the condition_name array; save looks up the same index in
        // condition_code to get the code it sends.
        goldCodePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String selectedValue) {
                goldCode.setText(selectedValue);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.condition_name)));
        goldCode.setOnClickListener(v -> {
            goldCodePicker.show(goldCode.getText().toString());
        });

        //region Main Image
        mMainData = new ImageData();
        mMainData.setType(IMAGE_MAIN);
        mainNumber.setText(getTitle(mMainData.getType(), 0));
        mainDelete.setOnClickListener(v -> presenter.delete(mMainData));
        mainImage.setOnClickListener(v -> {
            // A filled slot opens the large image view; an empty one opens the picker, but only
            // once a product code and a category are set.
            if (mMainData.hasData()) {
                jumpBigView(mMainData.getUrl());
            } else {
                if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                    toast(R.string.goods_manage_26);
                } else {
                    jumpImagePicker(mSelectMainLauncher, 1);
                }
            }
        });
        mainTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage + "?type=main");
        });
        //endregion

        //region List Image
        listNumber.setText(getTitle(IMAGE_LIST, 0));
        listTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage + "?type=product");
        });
        listRecycler.setNestedScrollingEnabled(false);
        listRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The list always holds the uploaded images followed by at most one empty placeholder, and
        // the placeholder is dropped once there are 10 items.
        List<ImageData> imageList = new ArrayList<>();
        imageList.add(new ImageData());
        listAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, imageList) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Type and position are written into the item on every bind, so after a remove the
                // positions move up and the presenter always gets the slot's current index.
                item.setType(IMAGE_LIST);
                item.setNumber(helper.getBindingAdapterPosition());
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d);
                    // The delete icon shows only on filled slots; empty placeholders show the add
                    // image.
                    helper.setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d);
                    helper.setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        listAdapter.setOnItemChildClickListener((a, v, p) -> {
            ImageData item = a.getItem(p);
            // getItem may return null for a position that is no longer in the list, so the click
            // is ignored.
            if (item == null) {
                return;
            }
            if (v.getId() == R.id.zds_item_image) {
                if (item.hasData()) {
                    jumpBigView(item.getUrl());
                } else {
                    if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                        toast(R.string.goods_manage_26);
                    } else {
                        // The slot is saved before the picker opens, because the compress callback
                        // reads it later to choose the item to upload into.
                        mSelectList = p;
                        jumpImagePicker(mSelectListLauncher, 1);
                    }
                }
            } else if (v.getId() == R.id.zds_item_delete) {
                // The slot is not removed here; deleteSuccess removes it by URL once the presenter
                // reports the delete.
                presenter.delete(item);
            }
        });
        listRecycler.setAdapter(listAdapter);
        //endregion

        //region Detail Image
        detailNumber.setText(getTitle(IMAGE_DETAIL, 0));
        detailTitle.setOnClickListener(v -> {
            jumpWeb(Url.Html.StyleImage + "?type=details");
        });
        detailRecycler.setNestedScrollingEnabled(false);
        detailRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<ImageData> detailList = new ArrayList<>();
        detailList.add(new ImageData());
        // The detail grid keeps the same rules as the list grid; its filled slots fall back to
        // default_image while loading.
        detailAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, detailList) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setType(IMAGE_DETAIL);
                item.setNumber(helper.getBindingAdapterPosition());
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image);
                    helper.setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d);
                    helper.setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        detailAdapter.setOnItemChildClickListener((a, v, p) -> {
            ImageData item = a.getItem(p);
            if (item == null) {
                return;
            }
            if (v.getId() == R.id.zds_item_image) {
                if (item.hasData()) {
                    jumpBigView(item.getUrl());
                } else {
                    if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                        toast(R.string.goods_manage_26);
                    } else {
                        mSelectDetail = p;
                        jumpImagePicker(mSelectDetailLauncher, 1);
                    }
                }
            } else if (v.getId() == R.id.zds_item_delete) {
                presenter.delete(item);
            }
        });
        detailRecycler.setAdapter(detailAdapter);
        //endregion

        startDate.setOnClickListener(v->{
            // The start picker is built on the first tap and reused after that; both pickers
            // accept times from 1900-01-01 to 2099-12-31.
            if(startDatePicker  == null){
                startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String date = DateUtil.long2Str(timestamp,"yyyy-MM-dd HH:mm:ss");
                        // The new start is checked against the current end text; when
                        // DateUtil.reject returns true, a toast is shown and the old start stays.
                        if(DateUtil.reject(date,endDate.getText().toString(),"yyyy-MM-dd HH:mm:ss")){
                            toast(R.string.toast_8);
                        }else {
                            startDate.setText(date);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            }
            startDatePicker.show(startDate.getText().toString());
        });
        endDate.setOnClickListener(v->{
            // A new end picker is built on each tap; endDatePicker keeps only the latest one for
            // onDestroy.
            endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    String date= DateUtil.long2Str(timestamp,"yyyy-MM-dd HH:mm:ss");
                    // Here the current start text is paired with the new end, which is the reverse
                    // of the start handler.
                    if(DateUtil.reject(startDate.getText().toString(),date,"yyyy-MM-dd HH:mm:ss")){
                        toast(R.string.toast_9);
                    }else {
                        endDate.setText(date);
                    }
                }

                @Override
                public void onDismiss() {

                }
            }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            endDatePicker.show(endDate.getText().toString());
        });

        // Hard character limits: 20 for the product name and 36 for each description.
        productName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        productDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
        shareDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
        productTag.setOnClickListener(v -> {
            ProductTagFragment frag = new ProductTagFragment();
            Bundle bundle = new Bundle();
            // The tags already chosen are passed in as JSON, so the tag screen can open with them
            // selected.
            bundle.putString("product_tag_selected", JSONArray.toJSONString(presenter.getLabel()));
            frag.setArguments(bundle);
            startFragmentForResult(frag, RequestCodeLabel);
        });
        specRecycler.setNestedScrollingEnabled(false);
        specRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        specAdapter = new BaseQuickAdapter<SpecGroup, BaseViewHolder>(R.layout.goods_manage_create_style_spec_name_item) {
            @Override
            protected void convert(BaseViewHolder helper, SpecGroup item) {
                // The divider is set from whether the row is the first (position != 0), so the
                // first row differs from the rest.
                helper.setText(R.id.specName, item.getSpecName().getName())
                        .setGone(R.id.line, helper.getBindingAdapterPosition() != 0)
                        .addOnClickListener(R.id.delete)
                        .addOnClickListener(R.id.specName)
                        .addOnClickListener(R.id.specValueLayout);

                QMUIFloatLayout floatLayout = helper.getView(R.id.specValueFloat);
                // Holders are reused, so old value chips must be cleared before the row is filled
                // again, or values from other rows would pile up.
                floatLayout.removeAllViews();
                for (SpecValue specValue : item.getSpecValues()) {
                    // The chip is inflated with the float layout's parent so it gets layout
                    // params, but it is not attached until addView.
                    QMUIRoundButton qmuiRoundButton = (QMUIRoundButton) getLayoutInflater().inflate(R.layout.goods_manage_create_style_spec_value_item, (ViewGroup) floatLayout.getParent(), false);
                    qmuiRoundButton.setText(specValue.getValue());
                    floatLayout.addView(qmuiRoundButton);
                }
            }
        };
        specAdapter.setOnItemChildClickListener((a, v, p) -> {
            SpecGroup item = a.getItem(p);
            if (item == null) {
                return;
            }
            if (v.getId() == R.id.delete) {
                new DialogUtil(getContext())
                        .two(getString(R.string.goods_manage_27), () -> {
                            specAdapter.remove(p);
                        }).show();
            } else {
                Bundle bundle = new Bundle();
                if (v.getId() == R.id.specName) {
                    SelectSpecNameFragment fragment = new SelectSpecNameFragment();
                    // The spec-name screen gets the groups already used, the selected group and
                    // the category value, and its result replaces that group through the
                    // RequestCodeSpecName branch.
                    bundle.putString(ResultSpecGroupUsed, JSONArray.toJSONString(specAdapter.getData()));
                    bundle.putString(ResultSpecGroupSelect, JSONObject.toJSONString(item));
                    bundle.putString(ResultCategory, presenter.getCategory().getValue());
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, RequestCodeSpecName);
                } else if (v.getId() == R.id.specValueLayout) {
                    SelectSpecValueFragment fragment = new SelectSpecValueFragment();
                    // The spec-value screen gets only this group and its spec name; its result
                    // goes through the same replace-by-name branch.
                    bundle.putString("spec_name", JSONObject.toJSONString(item.getSpecName()));
                    bundle.putString("spec_group_select", JSONObject.toJSONString(item));
                    fragment.setArguments(bundle);
                    startFragmentForResult(fragment, RequestCodeSpecValue);
                }
            }
        });
        specRecycler.setAdapter(specAdapter);
        addSpec.setOnClickListener(v -> {
            // Adding a group needs the same product code and category as image picking, since the
            // category value is passed to the spec-name screen.
            if (TextUtils.isEmpty(presenter.getProductCode()) || TextUtils.isEmpty(category.getText().toString())) {
                toast(R.string.goods_manage_26);
                return;
            }
            SelectSpecNameFragment fragment = new SelectSpecNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ResultSpecGroupUsed, JSONArray.toJSONString(specAdapter.getData()));
            bundle.putString(ResultCategory, presenter.getCategory().getValue());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeSpecAdd);
        });
        // Fields are checked in the order shown, and the first empty one ends the save with its
        // toast; values checked before that point are already in the map but are never sent.
        save.setOnClickListener(v -> {
            Map<String, Object> data = new HashMap<>();
            if (TextUtils.isEmpty(category.getText().toString())) {
                toast(R.string.goods_manage_28);
                return;
            }
            data.put("category_id", presenter.getCategory().getValue());
            if (TextUtils.isEmpty(priceType.getText().toString())) {
                toast(R.string.goods_manage_29);
                return;
            }
            // Price type is sent as a code decided by which picker text is shown, not the text
            // itself.
            data.put("price_type", priceType.getText().toString().equals(getString(R.string.goods_manage_25)) ? "NBP" : "WP");
            if (TextUtils.isEmpty(goldCode.getText().toString())) {
                toast(R.string.open_order_42);
                return;
            }
            // condition_name and condition_code are read as parallel arrays, so the shown name's
            // index picks the code; the local array hides the goldCode field, hence this.goldCode.
            String[] goldName = getResources().getStringArray(R.array.condition_name);
            String[] goldCode = getResources().getStringArray(R.array.condition_code);
            int index = Arrays.asList(goldName).indexOf(this.goldCode.getText().toString());
            data.put("gold_code", goldCode[index]);
            if (StringUtil.isEmpty(startDate.getText().toString())) {
                toast(R.string.goods_manage_112);
                return;
            }
            data.put("start_date", startDate.getText().toString());
            if (StringUtil.isEmpty(endDate.getText().toString())) {
                toast(R.string.goods_manage_113);
                return;
            }
            data.put("end_date", endDate.getText().toString());

            if (!mMainData.hasData()) {
                toast(R.string.goods_manage_30);
                return;
            }
            // A grid holding only its placeholder has one item, so a count of at least 2 means at
            // least one uploaded image.
            if (listAdapter.getItemCount() <= 1) {
                toast(R.string.goods_manage_31);
                return;
            }
            if (detailAdapter.getItemCount() <= 1) {
                toast(R.string.goods_manage_32);
                return;
            }
            // Detail images become HTML, one <p><img src=...></p> per filled slot in grid order;
            // the empty placeholder is skipped.
            StringBuilder image = new StringBuilder();
            for (ImageData item : detailAdapter.getData()) {
                if (item.hasData()) {
                    image.append("<p><img src=\"").append(item.getUrl()).append("\"/></p>");
                }
            }
            data.put("product_intro", image);
            data.put("series_no", presenter.getGoodsData().getCompanyNo());
            data.put("out_productname", presenter.getGoodsData().getGoodsName());
            data.put("is_sale", true);
            if (TextUtils.isEmpty(productName.getText().toString())) {
                toast(R.string.flash_sale_72);
                return;
            }
            data.put("product_name", productName.getText().toString());
            if (TextUtils.isEmpty(productDesc.getText().toString())) {
                toast(R.string.goods_manage_33);
                return;
            }
            data.put("product_desc", productDesc.getText().toString());
            if (TextUtils.isEmpty(shareDesc.getText().toString())) {
                toast(R.string.goods_manage_34);
                return;
            }
            data.put("share_desc", shareDesc.getText().toString());
            // The tag text is null when no tags are chosen, so this check stands for an empty tag
            // list.
            if (TextUtils.isEmpty(productTag.getText().toString())) {
                toast(R.string.goods_manage_35);
                return;
            }
            data.put("product_tags", presenter.getLabel());
            // At least one spec group is needed, and the check must come before generateSub, which
            // reads the first group with no check of its own.
            if (specAdapter.getItemCount() == 0) {
                toast(R.string.goods_manage_36);
                return;
            }
            data.put("spec", getSpec());
            List<Map<String, Object>> sku = new ArrayList<>();
            // One SKU per combination of spec values; for 2 colours and 3 sizes, generateSub
            // yields 6 index lists and the sku list gets 6 entries.
            List<List<Integer>> specIndex = generateSub();
            for (List<Integer> ints : specIndex) {
                sku.add(getSkuItem(ints));
            }
            data.put("sku", sku);
            data.put("store_id", presenter.getStore().getDepartment_id());
            data.put("product_code", presenter.getProductCode());
            presenter.save(JSONObject.toJSONString(data));
        });
        date.setVisibility(View.GONE);
    }

    /**
     * Builds the "count/max" counter text, for example 3 list images gives "3/10"; an unknown type
     * gives null.
     */
    private String getTitle(String type, int number) {
        switch (type) {
            case IMAGE_LIST:
                return number + "/" + mMaxList;
            case IMAGE_MAIN:
                return number + "/1";
            case IMAGE_DETAIL:
                return number + "/" + mMaxDetail;
        }
        return null;
    }

    /**
     * Each SKU starts with its spec combination, the prices pre_tag, pre_sell and pre_cost all set
     * to "0", and sale set to true.
     */
    private HashMap<String, Object> getSkuItem(List<Integer> specIdx) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("spec", getSpec_(specIdx));
        map.put("pre_tag", BigDecimal.ZERO.toString());
        map.put("pre_sell", BigDecimal.ZERO.toString());
        map.put("pre_cost", BigDecimal.ZERO.toString());
        map.put("sale", true);
        return map;
    }

    /**
     * 组合规格
     */
    private List<HashMap<String, String>> getSpec_(List<Integer> specIdx) {
        // Index i of specIdx is a value index into the i-th spec group. With groups Colour [Red,
        // Blue] and Size [S, M, L], the list [1, 2] gives Colour=Blue and Size=L.
        List<HashMap<String, String>> specs = new ArrayList<>();
        for (int i = 0; i < specIdx.size(); i++) {
            SpecGroup specGroup = specAdapter.getData().get(i);
            SpecName specName = specGroup.getSpecName();
            SpecValue specValue = specGroup.getSpecValues().get(specIdx.get(i));
            HashMap<String, String> map = new HashMap<>();
            map.put("spec_name", specName.getName());
            map.put("spec_detail", specValue.getValue());
            specs.add(map);
        }
        return specs;
    }

    private List<HashMap<String, Object>> getSpec() {
        // Lists each spec group once, with its dictionary id, name and all its value strings, in
        // the row order the SKUs use.
        List<HashMap<String, Object>> specs = new ArrayList<>();
        List<SpecGroup> specGroupList = specAdapter.getData();
        for (SpecGroup specGroup : specGroupList) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("dict_id", specGroup.getSpecName().getId());
            map.put("spec_name", specGroup.getSpecName().getName());
            List<String> values = new ArrayList<>();
            for (SpecValue specValue : specGroup.getSpecValues()) {
                values.add(specValue.getValue());
            }
            map.put("spec_detail", values);
            specs.add(map);
        }
        return specs;
    }

    /**
     * 规格排列组合
     */
    private List<List<Integer>> generateSub() {
        // The list is filled in place by recursion, starting from the first spec group.
        List<List<Integer>> specialList = new ArrayList<>();
        recursion(specialList, 0);
        return specialList;
    }

    /**
     * Each level replaces the parent with the parent extended by each value index of group index.
     * The outer loop is over values, so for 2 and 3 values the result is
     * [0,0],[1,0],[0,1],[1,1],[0,2],[1,2].
     */
    private void recursion(List<List<Integer>> parent, int index) {
        List<List<Integer>> cur = new ArrayList<>();

        if (index == 0) {
            // The first group seeds one single-index list per value; if it has no values the list
            // stays empty, so every later level is empty too and no SKU is built.
            for (int i = 0; i < specAdapter.getData().get(index).getSpecValues().size(); i++) {
                List<Integer> tmp = new ArrayList<>();
                tmp.add(i);
                cur.add(tmp);
            }
        } else {
            for (int i = 0; i < specAdapter.getData().get(index).getSpecValues().size(); i++) {
                for (int j = 0; j < parent.size(); j++) {
                    // Each combination is copied before it is extended, so lists from the level
                    // before are not changed while they are still being used.
                    List<Integer> tmp = new ArrayList<>(parent.get(j));
                    tmp.add(i);
                    cur.add(tmp);
                }
            }
        }

        // The parent is cleared and refilled rather than replaced, because the caller's list
        // reference must hold the final result.
        parent.clear();
        parent.addAll(cur);
        // Recursion goes one level per spec group, so its depth equals the number of groups.
        if (index + 1 < specAdapter.getItemCount()) {
            recursion(parent, index + 1);
        }
    }

    @Override
    public void setCategory(String name) {
        // The spec groups are cleared when the category changes, because they were chosen under
        // the old category value given to SelectSpecNameFragment.
        category.setText(name);
        specAdapter.setNewData(null);
    }

    @Override
    public void uploadSuccess(ImageData data) {
        switch (data.getType()) {
            case IMAGE_MAIN:
                mMainData = data;
                ImageUtil.skipCenterCrop(mainImage, mMainData.getUrl(), R.mipmap.integral_supplement_d);
                mainNumber.setText(getTitle(data.getType(), 1));
                mainDelete.setVisibility(View.VISIBLE);
                break;
            case IMAGE_LIST:
                // The upload lands in the slot recorded by convert. With [image, placeholder], an
                // upload to slot 1 gives [image, image], the counter shows 2/10, and a new
                // placeholder is added.
                listAdapter.setData(data.getNumber(), data);
                listNumber.setText(getTitle(data.getType(), listAdapter.getData().size()));
                ImageData lastImage = listAdapter.getItem(listAdapter.getData().size() - 1);
                if (lastImage != null && lastImage.hasData()) {
                    // A placeholder is added only while the list has fewer than 10 items, so ten
                    // filled slots leave no add tile.
                    if (listAdapter.getData().size() < 10) {
                        listAdapter.addData(new ImageData());
                    }
                }
                break;
            case IMAGE_DETAIL:
                detailAdapter.setData(data.getNumber(), data);
                detailNumber.setText(getTitle(data.getType(), detailAdapter.getData().size()));
                ImageData lastImage2 = detailAdapter.getItem(detailAdapter.getData().size() - 1);
                if (lastImage2 != null && lastImage2.hasData()) {
                    if (detailAdapter.getData().size() < 10) {
                        detailAdapter.addData(new ImageData());
                    }
                }
                break;
        }
    }

    @Override
    public void deleteSuccess(ImageData data) {
        switch (data.getType()) {
            case IMAGE_MAIN:
                mainImage.setImageResource(R.mipmap.integral_supplement_d);
                mainNumber.setText(getTitle(data.getType(), 0));
                mainDelete.setVisibility(View.GONE);
                data.setUrl(null);
                mMainData = data;
                break;
            case IMAGE_LIST:
                // The first filled slot whose URL equals the deleted one is removed; the
                // placeholder is skipped because it has no data.
                for (int i = 0; i < listAdapter.getItemCount(); i++) {
                    ImageData item = listAdapter.getItem(i);
                    if (item == null || !item.hasData()) {
                        continue;
                    }
                    if (StringUtil.isEquals(item.getUrl(), data.getUrl())) {
                        listAdapter.remove(i);
                        break;
                    }
                }
                // If the last item is filled, the list had no placeholder because it was full.
                // From 10 images, deleting one leaves 9, so a placeholder is added and the counter
                // shows 9/10.
                ImageData lastImage = listAdapter.getItem(listAdapter.getItemCount() - 1);
                if (lastImage != null && lastImage.hasData()) {
                    listAdapter.addData(new ImageData());
                }
                // The count excludes the trailing placeholder, which the code above ensures is
                // present.
                listNumber.setText(getTitle(data.getType(), listAdapter.getItemCount() - 1));
                break;
            case IMAGE_DETAIL:
                for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                    ImageData item = detailAdapter.getItem(i);
                    if (item == null || !item.hasData()) {
                        continue;
                    }
                    if (StringUtil.isEquals(item.getUrl(), data.getUrl())) {
                        detailAdapter.remove(i);
                        break;
                    }
                }
                ImageData lastImage2 = detailAdapter.getItem(detailAdapter.getItemCount() - 1);
                if (lastImage2 != null && lastImage2.hasData()) {
                    detailAdapter.addData(new ImageData());
                }
                detailNumber.setText(getTitle(data.getType(), detailAdapter.getItemCount() - 1));
                break;
        }
    }

    @Override
    public void saveSuccess() {
        Intent intent = new Intent();
        // The caller's request code picks the reply, and only 10004 gets the product code in the
        // Intent.
        switch (getTargetRequestCode()) {
            case 10002:
                setFragmentResult(ResultCode, intent);
                popBackStack();
                break;
            case 10003:
                setFragmentResult(ResultCode, intent);
                break;
            case 10004:
                intent.putExtra(ResultProductCode, presenter.getProductCode());
                setFragmentResult(ResultCode, intent);
                break;
        }
        // This pop runs for every request code, including ones not listed.
        popBackStack();
    }

}
