/*
 * Drives a form for creating a style from an existing goods record. The form holds a category,
 * cost type, gold code, sale window, three image sets, texts, tags and spec groups, and it sends
 * them as one JSON body to the presenter. The presenter loads data on refresh and fills the form
 * through updateData, updateImage and setCategory. Image picks are uploaded through the presenter
 * and come back through uploadSuccess, and deletes come back through deleteSuccess. Spec groups
 * and tags are edited in child fragments whose results arrive in onFragmentResult. Saving first
 * builds every combination of spec values on a timer thread, then validates and submits on the UI
 * thread.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.graphics.Color;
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
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.CacheUtil;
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
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.CreateStyle2Presenter;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.ICreateStyle2View;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * note: 款式管理-创建款式
 */
public class CreateStyle2Fragment extends BaseFragment<ICreateStyle2View, CreateStyle2Presenter>
        implements ICreateStyle2View {

    /**
     * Bundle and Intent keys shared with the spec, category and tag child fragments;
     * KeyProductCode is put on the result Intent for request code 10004 in saveSuccess.
     */
    public static final String KeyProductCode = "productCode";
    public static final String KeyCategory = "category";
    public static final String KeySpecGroupUsed = "spec_group_used";
    public static final String KeySpecGroupSelect = "spec_group_select";

    /**
     * Request codes passed to startFragmentForResult and matched in onFragmentResult; ResultCode
     * is what saveSuccess reports back to the caller.
     */
    public static final int RequestCategory = 10001;
    public static final int ResultCode = 20004;
    public static final int RequestProductTags = 10007;
    public static final int RequestSpecAdd = 10023;
    public static final int RequestSpecName = 10024;
    public static final int RequestSpecValue = 10025;

    /**
     * Pickers are created on first tap and released in onDestroy.
     */
    private CustomSinglePicker priceTypePicker;
    private CustomSinglePicker goldCodePicker;
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    private SwipeRefreshLayout refresh;
    private TextView seriesNo;
    private TextView outProductName;
    private TextView category;
    private TextView priceType;
    private TextView goldCode;
    private TextView mainTitle;
    private TextView mainNumber;
    private ImageView mainImage;
    private ImageView mainDelete;
    private TextView listTitle;
    private TextView listNumber;
    private RecyclerView listRecycler;
    private TextView detailTitle;
    private TextView detailNumber;
    private RecyclerView detailRecycler;
    private EditText productName;
    private EditText productDesc;
    private EditText shareDesc;
    private TextView productTag;
    private RecyclerView specRecycler;
    private View addSpec;
    private TextView date;
    private View save;
    private TextView startDate;
    private TextView endDate;

    /**
     * Main image slot; it is replaced wholesale by the ImageData returned from uploadSuccess or
     * deleteSuccess, and hasData() on it gates saving.
     */
    private ImageData mMainData;

    private BaseQuickAdapter<ImageData, BaseViewHolder> listAdapter;
    private BaseQuickAdapter<ImageData, BaseViewHolder> detailAdapter;
    private BaseQuickAdapter<SpecGroup, BaseViewHolder> specAdapter;

    /**
     * Slot caps for the list and detail grids, shown as the denominator in setTitle; updateImage
     * raises them when the server already holds more than 10 images, so every loaded image fits.
     */
    private int ListMax = 10;
    private int DetailMax = 10;
    /**
     * Adapter position of the empty slot the user tapped, stored before the picker opens and read
     * back by the matching launcher to know which ImageData to upload into.
     */
    private int mSelectList;
    private int mSelectDetail;
    /**
     * Every combination of spec values, built by recursion() on the timer thread and read by
     * save() to emit one sku per entry.
     */
    private List<JSONArray> specs;

    /**
     * Type tags stamped on ImageData and switched on in setTitle, updateImage, uploadSuccess and
     * deleteSuccess; a type that matches none of these cases is ignored.
     */
    public static final String IMAGE_MAIN = "Main";
    public static final String IMAGE_LIST = "LIST";
    public static final String IMAGE_DETAIL = "Detail";

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            // Category picks count only with result code 20001; the picked Category arrives as
            // JSON under "category".
            if (requestCode == RequestCategory && resultCode == 20001) {
                String category = data.getStringExtra("category");
                Category result = JSONObject.parseObject(category).toJavaObject(Category.class);
                // A product code is regenerated only when the category actually changes, so
                // re-picking the current category keeps the code and spec groups.
                if (!result.getValue().equals(presenter.getCategoryValue())) {
                    presenter.generateProductCode(result.getValue(), false);
                }
            } else if (requestCode == RequestSpecAdd) {
                String result = data.getStringExtra("result_group");
                SpecGroup group = JSONObject.parseObject(result).toJavaObject(SpecGroup.class);
                specAdapter.addData(group);
            } else if (requestCode == RequestSpecName || requestCode == RequestSpecValue) {
                String select = data.getStringExtra(KeySpecGroupSelect);
                SpecGroup selectGroup = JSONObject.parseObject(select).toJavaObject(SpecGroup.class);

                String result = data.getStringExtra("result_group");
                SpecGroup resultGroup = JSONObject.parseObject(result).toJavaObject(SpecGroup.class);

                // Replaces the first row whose spec name equals the edited group's name; if the
                // user renamed it to a name no row has, nothing changes because the lookup uses
                // the old name.
                for (int i = 0; i < specAdapter.getItemCount(); i++) {
                    if (specAdapter.getData().get(i).getSpecName().getName().equals(selectGroup.getSpecName().getName())) {
                        specAdapter.setData(i, resultGroup);
                        break;
                    }
                }
            } else if (requestCode == RequestProductTags) {
                String result = data.getStringExtra("product_tag_selected");
                List<String> labels = JSONArray.parseArray(result).toJavaList(String.class);
                // Clearing the text matters: save() checks productTag's text, so an empty tag
                // choice blocks saving with goods_manage_35.
                if (labels.isEmpty()) {
                    productTag.setText(null);
                } else {
                    productTag.setText(getString(R.string.goods_manage_98_0, labels.size()));
                }
                presenter.setLabels(labels);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each picker may still be null if its field was never tapped.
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
    public CreateStyle2Presenter initPresenter() {
        // The presenter receives the fragment arguments and is where getGoods, getStore and the
        // category come from.
        return new CreateStyle2Presenter(getArguments());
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
        category = root.findViewById(R.id.category);
        priceType = root.findViewById(R.id.priceType);
        goldCode = root.findViewById(R.id.goldCode);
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
        // The right top-bar button opens the style image help page; the three image titles open
        // the same page with a type query.
        topBar.addRightImageButton(R.mipmap.rank_explain, R.id.zds_right)
                .setOnClickListener(v -> jumpWeb(Url.Html.StyleImage));
    }

    @Override
    protected void init(View root) {
        super.init(root);
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads through the presenter, which answers with refreshComplete and
        // updateData.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Series number and external goods name come from the goods record the presenter was built
        // with, and save() sends them back unchanged.
        seriesNo.setText(presenter.getGoods().getSeriesno());
        outProductName.setText(presenter.getGoods().getGoodsname());

        // The result comes back in onFragmentResult under RequestCategory.
        category.setOnClickListener(v -> startFragmentForResult(new CategoryFragment(), RequestCategory));

        // 成本类型
        priceType.setOnClickListener(v -> {
            // Cost type tag follows the list order: index 0 (goods_manage_25) stores "NBP", and
            // any other index (goods_manage_10) stores "WP". save() sends the tag, not the shown
            // text.
            if (priceTypePicker == null) {
                priceTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
                    @Override
                    public void onNumberSelected(int index, String type) {
                        priceType.setTag(index == 0 ? "NBP" : "WP");
                        priceType.setText(type);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, Arrays.asList(getString(R.string.goods_manage_25),
                        getString(R.string.goods_manage_10)));
            }
            priceTypePicker.show(priceType.getText().toString());
        });

        // 金料成色
        goldCode.setOnClickListener(v -> {
            // The tag is the entry of condition_code at the same index as the chosen
            // condition_name, so the two arrays must stay aligned; updateData uses the same
            // pairing in reverse.
            if (goldCodePicker == null) {
                goldCodePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
                    @Override
                    public void onNumberSelected(int index, String type) {
                        goldCode.setTag(getResources().getStringArray(R.array.condition_code)[index]);
                        goldCode.setText(type);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, Arrays.asList(getResources().getStringArray(R.array.condition_name)));
            }
            goldCodePicker.show(goldCode.getText().toString());
        });

        startDate.setOnClickListener(v -> {
            // Both date pickers span 1900-01-01 to 2099-12-31 and work with "yyyy-MM-dd HH:mm:ss"
            // text.
            if (startDatePicker == null) {
                startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                    @Override
                    public void onTimeSelected(long timestamp) {
                        String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                        // A new start time is checked against the current end text, start first;
                        // if DateUtil.reject judges the pair, a toast is shown and the old start
                        // is kept.
                        if (DateUtil.reject(time, endDate.getText().toString(), "yyyy-MM-dd HH:mm:ss")) {
                            toast(R.string.toast_8);
                            return;
                        }
                        startDate.setText(time);
                    }

                    @Override
                    public void onDismiss() {
                    }
                }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            }
            startDatePicker.show(startDate.getText().toString());
        });

        endDate.setOnClickListener(v -> {
            // Unlike the start picker, this one is rebuilt on every tap.
            endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm:ss");
                    // Same check with the end time in second place; a rejected end keeps the
                    // previous text.
                    if (DateUtil.reject(startDate.getText().toString(), time, "yyyy-MM-dd HH:mm:ss")) {
                        toast(R.string.toast_9);
                        return;
                    }
                    endDate.setText(time);
                }

                @Override
                public void onDismiss() {
                }
            }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            endDatePicker.show(endDate.getText().toString());
        });

        // 主图
        mMainData = new ImageData(IMAGE_MAIN);
        // The main image is a single slot tracked in mMainData, not an adapter.
        mainTitle.setOnClickListener(v -> jumpWeb(Url.Html.StyleImage + "?type=main"));
        setTitle(mMainData.getType(), 0);
        // Tapping a filled slot opens it full size. An empty slot needs a product code and a shown
        // category before one image is picked, because uploads are tied to the product code.
        mainImage.setOnClickListener(v -> {
            if (mMainData.hasData()) {
                jumpBigView(mMainData.getUrl());
            } else {
                if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                    toast(R.string.goods_manage_26);
                    return;
                }
                jumpImagePicker(mSelectMainLauncher, 1);
            }
        });
        // The delete badge stays hidden until an image is present; uploadSuccess and updateImage
        // show it, and deleteSuccess hides it.
        mainDelete.setVisibility(View.GONE);
        mainDelete.setOnClickListener(v -> presenter.delete(mMainData));

        // 列表图
        List<ImageData> mListData = new ArrayList<>();
        // The grid starts with one empty ImageData that acts as the "add" slot; the list code
        // keeps at most one such slot, at the end.
        mListData.add(new ImageData(IMAGE_LIST));
        listRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        listTitle.setOnClickListener(v -> jumpWeb(Url.Html.StyleImage + "?type=product"));
        setTitle(IMAGE_LIST, 0);
        listAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(
                R.layout.item_common_select_image, mListData) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Stamping the bound position on the item lets uploadSuccess put the returned
                // ImageData back into the same slot with setData(data.getNumber(), ...).
                item.setNumber(helper.getBindingAdapterPosition());
                // The delete button is shown only for slots that already hold an image; empty
                // slots show the placeholder drawable.
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        // Image taps either preview a filled slot or, after the product code and category check,
        // remember the position in mSelectList and open the picker. Delete goes through the
        // presenter and comes back via deleteSuccess.
        listAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.zds_item_image) {
                    if (item.hasData()) {
                        jumpBigView(item.getUrl());
                    } else {
                        if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                            toast(R.string.goods_manage_26);
                            return;
                        }
                        mSelectList = position;
                        jumpImagePicker(mSelectListLauncher, 1);
                    }
                } else if (view.getId() == R.id.zds_item_delete) {
                    presenter.delete(item);
                }
            }
        });
        listRecycler.setAdapter(listAdapter);

        // 详情图
        List<ImageData> mDetailData = new ArrayList<>();
        // Detail images follow the same placeholder and position scheme as the list grid, with
        // mSelectDetail and DetailMax.
        mDetailData.add(new ImageData(IMAGE_DETAIL));
        detailRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        detailTitle.setOnClickListener(v -> jumpWeb(Url.Html.StyleImage + "?type=details"));
        setTitle(IMAGE_DETAIL, 0);
        detailAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(
                R.layout.item_common_select_image, mDetailData) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setNumber(helper.getBindingAdapterPosition());
                if (item.hasData()) {
                    helper.loadSkip(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        detailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.zds_item_image) {
                    if (item.hasData()) {
                        jumpBigView(item.getUrl());
                    } else {
                        if (StringUtil.isEmpty(presenter.getProductCode()) || StringUtil.isEmpty(category.getText().toString())) {
                            toast(R.string.goods_manage_26);
                            return;
                        }
                        mSelectDetail = position;
                        jumpImagePicker(mSelectDetailLauncher, 1);
                    }
                } else if (view.getId() == R.id.zds_item_delete) {
                    presenter.delete(item);
                }
            }
        });
        detailRecycler.setAdapter(detailAdapter);

        // Name is capped at 20 characters, and product and share descriptions at 36 each.
        productName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        productDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});
        shareDesc.setFilters(new InputFilter[]{new InputFilter.LengthFilter(36)});

        // 商品标签
        productTag.setOnClickListener(v -> {
            // Tags need the same product code and category as image uploads; the current labels go
            // to the tag screen as a JSON array so it can preselect them.
            if (TextUtils.isEmpty(presenter.getProductCode()) || TextUtils.isEmpty(category.getText().toString())) {
                toast(R.string.goods_manage_26);
                return;
            }
            ProductTagFragment fragment = new ProductTagFragment();
            Bundle bundle = new Bundle();
            bundle.putString("product_tag_selected", JSONArray.toJSONString(presenter.getLabels()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestProductTags);
        });

        // 规格
        specRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row shows one spec group: its name, a divider hidden on the first row, and one chip
        // per value.
        specAdapter = new BaseQuickAdapter<SpecGroup, BaseViewHolder>(
                R.layout.goods_manage_create_style_spec_name_item) {
            @Override
            protected void convert(BaseViewHolder helper, SpecGroup item) {
                helper.setText(R.id.specName, item.getSpecName().getName())
                        .setGone(R.id.line, helper.getBindingAdapterPosition() != 0)
                        .addOnClickListener(R.id.delete)
                        .addOnClickListener(R.id.specName)
                        .addOnClickListener(R.id.specValueLayout);

                QMUIFloatLayout layout = (QMUIFloatLayout) helper.getView(R.id.specValueFloat);
                // Recycled rows still hold the previous group's chips, so they are cleared before
                // new ones are inflated.
                layout.removeAllViews();
                for (SpecValue sv : item.getSpecValues()) {
                    QMUIRoundButton round = (QMUIRoundButton) CreateStyle2Fragment.this.getLayoutInflater().inflate(
                            R.layout.goods_manage_create_style_spec_value_item,
                            (ViewGroup) layout.getParent(), false);
                    round.setText(sv.getValue());
                    layout.addView(round);
                }
            }
        };
        specAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            SpecGroup item = (SpecGroup) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.delete) {
                    // Deleting a group asks for confirmation first and then removes the row at the
                    // tapped position.
                    new DialogUtil(getContext()).two(getString(R.string.goods_manage_27), () -> specAdapter.remove(position))
                            .show();
                } else {
                    Bundle bundle;
                    // The name editor gets every group in use and the one being edited, so it can
                    // avoid duplicates, plus the category that spec names belong to.
                    if (view.getId() == R.id.specName) {
                        SelectSpecNameFragment nameFragment = new SelectSpecNameFragment();
                        bundle = new Bundle();
                        bundle.putString(KeySpecGroupUsed, JSONArray.toJSONString(specAdapter.getData()));
                        bundle.putString(KeySpecGroupSelect, JSONObject.toJSONString(item));
                        bundle.putString(KeyCategory, presenter.getCategoryValue());
                        nameFragment.setArguments(bundle);
                        startFragmentForResult(nameFragment, RequestSpecName);
                    } else if (view.getId() == R.id.specValueLayout) {
                        SelectSpecValueFragment specFragment = new SelectSpecValueFragment();
                        bundle = new Bundle();
                        bundle.putString("spec_name", JSONObject.toJSONString(item.getSpecName()));
                        bundle.putString(KeySpecGroupSelect, JSONObject.toJSONString(item));
                        specFragment.setArguments(bundle);
                        startFragmentForResult(specFragment, RequestSpecValue);
                    }
                }
            }
        });
        specRecycler.setAdapter(specAdapter);
        // A new group is appended through RequestSpecAdd; the used groups are passed in so names
        // already taken can be excluded.
        addSpec.setOnClickListener(v -> {
            if (TextUtils.isEmpty(presenter.getProductCode()) || TextUtils.isEmpty(category.getText().toString())) {
                toast(R.string.goods_manage_26);
                return;
            }
            SelectSpecNameFragment fragment = new SelectSpecNameFragment();
            Bundle bundle = new Bundle();
            bundle.putString(KeySpecGroupUsed, JSONArray.toJSONString(specAdapter.getData()));
            bundle.putString(KeyCategory, presenter.getCategoryValue());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestSpecAdd);
        });

        date.setVisibility(View.GONE);

        // 提交
        save.setOnClickListener(v -> {
            // Combinations can grow large, so they are built on a Timer thread behind a loading
            // dialog, and save() is posted back to the UI thread because it reads and writes
            // views.
            loading(getString(R.string.loading_13), Color.GRAY);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // specs is reset before each build so a previous save attempt's combinations
                    // are not reused.
                    specs = new ArrayList<>();
                    recursion(new ArrayList<>(), 0);

                    loadComplete();
                    requireActivity().runOnUiThread(CreateStyle2Fragment.this::save);
                }
            }, 0);
        });

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void save() {
        // Fields are validated in form order; the first missing one shows its own toast and aborts
        // before presenter.save is called.
        JSONObject from = new JSONObject();
        from.put("series_no", presenter.getGoods().getSeriesno());
        from.put("out_productname", presenter.getGoods().getGoodsname());
        from.put("is_sale", true);
        if (TextUtils.isEmpty(category.getText().toString())) {
            toast(R.string.goods_manage_28);
            return;
        }
        from.put("category_id", presenter.getCategoryValue());
        if (TextUtils.isEmpty(priceType.getText().toString())) {
            toast(R.string.goods_manage_29);
            return;
        }
        // price_type and gold_code come from the view tags set by the pickers or by updateData,
        // while the non-empty text is only the presence check.
        from.put("price_type", priceType.getTag());
        if (TextUtils.isEmpty(goldCode.getText().toString())) {
            toast(R.string.open_order_42);
            return;
        }
        from.put("gold_code", goldCode.getTag());
        if (StringUtil.isEmpty(startDate.getText().toString())) {
            toast(R.string.goods_manage_112);
            return;
        }
        from.put("start_date", startDate.getText().toString());
        if (StringUtil.isEmpty(endDate.getText().toString())) {
            toast(R.string.goods_manage_113);
            return;
        }
        from.put("end_date", endDate.getText().toString());
        if (!mMainData.hasData()) {
            toast(R.string.goods_manage_30);
            return;
        }
        // A count of 1 means the grid holds only the empty placeholder. For example, one uploaded
        // image plus the placeholder gives 2 and passes.
        if (listAdapter.getItemCount() <= 1) {
            toast(R.string.goods_manage_31);
            return;
        }
        if (detailAdapter.getItemCount() <= 1) {
            toast(R.string.goods_manage_32);
            return;
        }
        // Each filled detail image becomes a paragraph holding an img tag, concatenated in grid
        // order, and the empty placeholder is skipped. Two images give two consecutive paragraphs.
        StringBuilder product_intro = new StringBuilder();
        for (ImageData data : detailAdapter.getData()) {
            if (data.hasData()) {
                product_intro.append("<p><img src=\"").append(data.getUrl()).append("\"/></p>");
            }
        }
        from.put("product_intro", product_intro);
        if (TextUtils.isEmpty(productName.getText().toString())) {
            toast(R.string.flash_sale_72);
            return;
        }
        from.put("product_name", productName.getText().toString());
        if (TextUtils.isEmpty(productDesc.getText().toString())) {
            toast(R.string.goods_manage_33);
            return;
        }
        from.put("product_desc", productDesc.getText().toString());
        if (TextUtils.isEmpty(shareDesc.getText().toString())) {
            toast(R.string.goods_manage_34);
            return;
        }
        from.put("share_desc", shareDesc.getText().toString());
        if (TextUtils.isEmpty(productTag.getText().toString())) {
            toast(R.string.goods_manage_35);
            return;
        }
        // The labels come from the presenter, while the check above only looks at productTag's
        // text.
        from.put("product_tags", presenter.getLabels());
        if (specAdapter.getItemCount() == 0) {
            toast(R.string.goods_manage_36);
            return;
        }
        from.put("spec", getSpec());
        // One sku per combination from recursion(), each with zero pre-tag, sell and cost prices
        // as "0" and on sale. For example, Color [red, blue] × Size [S] gives 2 skus.
        JSONArray skuList = new JSONArray();
        for (JSONArray spec : specs) {
            JSONObject sku = new JSONObject();
            sku.put("spec", spec);
            sku.put("pre_tag", BigDecimal.ZERO.toString());
            sku.put("pre_sell", BigDecimal.ZERO.toString());
            sku.put("pre_cost", BigDecimal.ZERO.toString());
            sku.put("sale", true);
            skuList.add(sku);
        }
        from.put("sku", skuList);
        from.put("store_id", presenter.getStore().getDepartment_id());
        from.put("product_code", presenter.getProductCode());
        presenter.save(from.toJSONString());
    }

    private List<HashMap<String, Object>> getSpec() {
        // One map per spec group in adapter order, carrying dict_id, spec_name and the values in
        // order. These are the same keys updateData reads when rebuilding the groups.
        List<HashMap<String, Object>> specs = new ArrayList<>();
        for (SpecGroup sg : specAdapter.getData()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("dict_id", sg.getSpecName().getId());
            map.put("spec_name", sg.getSpecName().getName());
            List<String> detail = new ArrayList<>();
            for (SpecValue sv : sg.getSpecValues()) {
                detail.add(sv.getValue());
            }
            map.put("spec_detail", detail);
            specs.add(map);
        }
        return specs;
    }

    /**
     * 递归算法: 获取所有规格组合
     */
    private void recursion(List<JSONArray> left, int index) {
        // Builds the Cartesian product one group per level; left holds the partial combinations so
        // far, and the call depth equals the number of groups. Past the last group the result is
        // copied into specs.
        if (index >= specAdapter.getData().size()) {
            specs = new ArrayList<>(left);
            return;
        }
        // Values form the outer loop and partials the inner one. For A[a1,a2] then B[b1,b2] the
        // result is [a1,b1], [a2,b1], [a1,b2], [a2,b2], 2×2 = 4 combinations.
        List<JSONArray> temp = new ArrayList<>();
        SpecName name = specAdapter.getData().get(index).getSpecName();
        for (SpecValue value : specAdapter.getData().get(index).getSpecValues()) {
            // An empty left list starts fresh combinations holding just this group's entry.
            if (left.isEmpty()) {
                JSONArray spec = new JSONArray();
                JSONObject sg = new JSONObject();
                sg.put("spec_name", name.getName());
                sg.put("spec_detail", value.getValue());
                spec.add(sg);
                temp.add(spec);
            } else {
                for (JSONArray spec : left) {
                    JSONArray clone;
                    try {
                        // A partial is shared by every value of this group, so each extension
                        // works on a deep copy to keep one value's entry out of the other
                        // combinations.
                        clone = CacheUtil.clone(spec);
                    } catch (IOException | ClassNotFoundException e) {
                        // If the copy fails, this combination restarts from an empty array and
                        // keeps only the current group's entry.
                        clone = new JSONArray();
                    }
                    JSONObject sg = new JSONObject();
                    sg.put("spec_name", name.getName());
                    sg.put("spec_detail", value.getValue());
                    clone.add(sg);
                    temp.add(clone);
                }
            }
        }
        // temp is passed on as the new partial set for the next group.
        recursion(temp, index + 1);
    }

    private void setTitle(String type, int number) {
        // Main reads "n/1", while list and detail read "n/ListMax" or "n/DetailMax". Callers pass
        // the count of filled slots, not including the placeholder.
        switch (type) {
            case IMAGE_MAIN:
                mainNumber.setText(getText2(String.valueOf(number), "/1"));
                break;
            case IMAGE_LIST:
                listNumber.setText(getText3(String.valueOf(number), "/", String.valueOf(ListMax)));
                break;
            case IMAGE_DETAIL:
                detailNumber.setText(getText3(String.valueOf(number), "/", String.valueOf(DetailMax)));
                break;
        }
    }

    @Override
    public void refreshComplete(boolean success) {
        // Pull-to-refresh stays usable only after a successful load; a failed load stops the
        // spinner and disables the gesture.
        refresh.setRefreshing(false);
        refresh.setEnabled(success);
    }

    @Override
    public void updateData() {
        // Reads the existing product from the presenter's data under spuInfo: "spu" holds the
        // fields, and "spec" holds the spec groups.
        JSONObject spu = presenter.getData().getJSONObject("spuInfo").getJSONObject("spu");
        JSONArray spec = presenter.getData().getJSONObject("spuInfo").getJSONArray("spec");

        // Passes true, unlike the category picker path, which passes false.
        presenter.generateProductCode(spu.getString("categoryId"), true);

        String priceTypeValue = spu.getString("priceType");
        // Maps the stored code back to the same labels the cost picker offers: NBP is
        // goods_manage_25, WP is goods_manage_10, and anything else shows R.string.none. The raw
        // value is kept as the tag.
        priceType.setText("NBP".equals(spu.getString("priceType")) ? R.string.goods_manage_25 :
                "WP".equals(spu.getString("priceType")) ? R.string.goods_manage_10 : R.string.none);
        priceType.setTag(priceTypeValue);

        // 金料成色
        String goldCodeValue = spu.getString("goldCode");
        goldCode.setTag(goldCodeValue);
        // Reverses the picker's pairing: the code's index in condition_code selects the label in
        // condition_name. An unknown code leaves the text empty, so save() stops with
        // open_order_42 until one is picked.
        List<String> code = Arrays.asList(getResources().getStringArray(R.array.condition_code));
        List<String> name = Arrays.asList(getResources().getStringArray(R.array.condition_name));
        int goldIndex = code.indexOf(goldCodeValue);
        goldCode.setText(goldIndex >= 0 ? name.get(goldIndex) : null);

        // Dates are filled only when present, so a missing one leaves the field empty and save()
        // asks for it.
        if (spu.getDate("startDate") != null) {
            startDate.setText(DateUtil.date2Str(spu.getDate("startDate"), "yyyy-MM-dd HH:mm:ss"));
        }
        if (spu.getDate("endDate") != null) {
            endDate.setText(DateUtil.date2Str(spu.getDate("endDate"), "yyyy-MM-dd HH:mm:ss"));
        }
        productName.setText(spu.getString("productName"));
        productDesc.setText(spu.getString("productDesc"));
        shareDesc.setText(spu.getString("shareDesc"));

        // 商品标签
        List<String> labels = spu.getJSONArray("productTags") == null ? new ArrayList<>() :
                spu.getJSONArray("productTags").toJavaList(String.class);
        // A missing productTags array becomes an empty list, and the count text is set even when
        // it is zero.
        presenter.setLabels(labels);
        productTag.setText(getString(R.string.goods_manage_98_0, labels.size()));

        // 规格
        List<SpecGroup> specGroupList = new ArrayList<>();
        // Rebuilds each SpecGroup from spec_name, dict_id and the spec_detail strings; values get
        // only their text.
        for (int i = 0; i < spec.size(); i++) {
            JSONObject temp = spec.getJSONObject(i);
            SpecGroup specGroup = new SpecGroup();
            SpecName specName = new SpecName();
            specName.setName(temp.getString("spec_name"));
            specName.setId(temp.getString("dict_id"));
            specGroup.setSpecName(specName);
            List<SpecValue> specValueList = new ArrayList<>();
            for (int j = 0; j < temp.getJSONArray("spec_detail").size(); j++) {
                SpecValue specValue = new SpecValue();
                specValue.setValue(temp.getJSONArray("spec_detail").getString(j));
                specValueList.add(specValue);
            }
            specGroup.setSpecValues(specValueList);
            specGroupList.add(specGroup);
        }
        // Replaces all rows, so groups added before the load finishes are dropped.
        specAdapter.setNewData(specGroupList);
    }

    @Override
    public void updateImage(String type, List<String> urlList) {
        // A null or empty list changes nothing, so the initial placeholder and a "0" title stay.
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        switch (type) {
            case IMAGE_MAIN:
                // Only the first path is used for the main image, prefixed with MyBuild.URL.
                mMainData.setUrl(MyBuild.URL + urlList.get(0));
                mainDelete.setVisibility(View.VISIBLE);
                ImageUtil.skipCenterCrop(mainImage, mMainData.getUrl(), R.mipmap.integral_supplement_d);

                setTitle(IMAGE_MAIN, 1);
                break;
            case IMAGE_LIST:
                List<ImageData> listUrl = new ArrayList<>();
                for (int i = 0; i < urlList.size(); i++) {
                    ImageData data = new ImageData(IMAGE_LIST);
                    data.setUrl(MyBuild.URL + urlList.get(i));
                    listUrl.add(data);
                }
                listAdapter.setNewData(listUrl);

                // More than 10 stored images raise the cap to their count. For example, 12 URLs
                // make ListMax 12, no placeholder is added, and the title reads 12/12.
                if (urlList.size() > 10) {
                    ListMax = urlList.size();
                }

                // Below the cap a trailing empty slot is appended. For example, 3 URLs give 4
                // items and a title of 3/10.
                if (listAdapter.getItemCount() < ListMax) {
                    listAdapter.addData(new ImageData(IMAGE_LIST));
                }
                setTitle(IMAGE_LIST, urlList.size());
                break;
            case IMAGE_DETAIL:
                List<ImageData> detailUrl = new ArrayList<>();
                for (int i = 0; i < urlList.size(); i++) {
                    ImageData data = new ImageData(IMAGE_DETAIL);
                    // Detail URLs are stored as received, without the MyBuild.URL prefix, and
                    // save() puts them into the img tags unchanged.
                    data.setUrl(urlList.get(i));
                    detailUrl.add(data);
                }
                detailAdapter.setNewData(detailUrl);
                if (urlList.size() > 10) {
                    DetailMax = urlList.size();
                }
                if (detailAdapter.getItemCount() < DetailMax) {
                    detailAdapter.addData(new ImageData(IMAGE_DETAIL));
                }
                setTitle(IMAGE_DETAIL, urlList.size());
                break;
        }
    }

    @Override
    public void setCategory(String category, boolean isUpdate) {
        // The label comes from the presenter, not from the category argument.
        this.category.setText(presenter.getCategoryLabel());
        // When the category changes on the user's pick, existing spec groups are cleared, because
        // spec names are chosen per category.
        if (!isUpdate) {
            specAdapter.setNewData(null);
        }
    }

    @Override
    public void uploadSuccess(ImageData data) {
        switch (data.getType()) {
            case IMAGE_MAIN:
                ImageUtil.skipCenterCrop(mainImage, data.getUrl(), R.mipmap.integral_supplement_d);

                setTitle(data.getType(), 1);
                mainDelete.setVisibility(View.VISIBLE);

                mMainData = data;
                break;
            case IMAGE_LIST:
                // Replaces the slot the upload was started from, using the position stamped in
                // convert.
                listAdapter.setData(data.getNumber(), data);

                // Counted before a new placeholder is added, so it equals the filled slots. For
                // example, [img, empty] with slot 1 filled gives [img, img] and a title of 2/10.
                setTitle(IMAGE_LIST, listAdapter.getItemCount());

                // A new empty slot is added only when the last slot is now filled and the cap is
                // not reached, so a full grid of ListMax images shows no add slot.
                ImageData last = listAdapter.getItem(listAdapter.getData().size() - 1);
                if (last != null && !TextUtils.isEmpty(last.getUrl())) {
                    if (listAdapter.getData().size() < ListMax) {
                        listAdapter.addData(new ImageData(IMAGE_LIST));
                    }
                }
                break;
            case IMAGE_DETAIL:
                detailAdapter.setData(data.getNumber(), data);

                setTitle(IMAGE_DETAIL, detailAdapter.getItemCount());

                ImageData lastDetail = detailAdapter.getItem(detailAdapter.getData().size() - 1);
                if (lastDetail != null && !TextUtils.isEmpty(lastDetail.getUrl())) {
                    if (detailAdapter.getData().size() < DetailMax) {
                        detailAdapter.addData(new ImageData(IMAGE_DETAIL));
                    }
                }
                break;
        }
    }

    @Override
    public void deleteSuccess(ImageData data) {
        switch (data.getType()) {
            case IMAGE_MAIN:
                setTitle(data.getType(), 0);
                mainImage.setImageResource(R.mipmap.integral_supplement_d);
                mainDelete.setVisibility(View.GONE);

                data.setUrl(null);
                mMainData = data;
                break;
            case IMAGE_LIST:
                // Removes the first filled slot whose URL matches the deleted image, and only that
                // one.
                for (int i = 0; i < listAdapter.getItemCount(); i++) {
                    ImageData temp = listAdapter.getItem(i);
                    if (temp != null && temp.hasData()) {
                        if (StringUtil.isEquals(temp.getUrl(), data.getUrl())) {
                            listAdapter.remove(i);
                            break;
                        }
                    }
                }
                // If the grid had been full, with no placeholder, its last slot is still filled,
                // so an add slot is restored. For example, 10 filled become 9 plus the
                // placeholder, with a title of 9/10.
                ImageData last = listAdapter.getItem(listAdapter.getItemCount() - 1);
                if (last != null && last.hasData()) {
                    listAdapter.addData(new ImageData(IMAGE_LIST));
                }
                // The count subtracts one for the trailing placeholder.
                setTitle(IMAGE_LIST, listAdapter.getItemCount() - 1);
                break;
            case IMAGE_DETAIL:
                for (int i = 0; i < detailAdapter.getItemCount(); i++) {
                    ImageData temp = detailAdapter.getItem(i);
                    if (temp != null && temp.hasData()) {
                        if (StringUtil.isEquals(temp.getUrl(), data.getUrl())) {
                            detailAdapter.remove(i);
                            break;
                        }
                    }
                }
                ImageData lastDetail = detailAdapter.getItem(detailAdapter.getItemCount() - 1);
                if (lastDetail != null && lastDetail.hasData()) {
                    detailAdapter.addData(new ImageData(IMAGE_DETAIL));
                }
                setTitle(IMAGE_DETAIL, detailAdapter.getItemCount() - 1);
                break;
        }
    }

    @Override
    public void saveSuccess() {
        Intent intent = new Intent();
        // The result depends on which request code opened this screen: 10002, 10003 and 10004 get
        // ResultCode, and 10004 also gets the new product code. Any other caller gets no result.
        switch (getTargetRequestCode()) {
            case 10002:
                setFragmentResult(ResultCode, intent);
                popBackStack();

                break;
            case 10003:
                setFragmentResult(ResultCode, intent);

                break;
            case 10004:
                intent.putExtra(KeyProductCode, presenter.getProductCode());
                setFragmentResult(ResultCode, intent);

                break;
        }
        // The screen is closed whatever the request code.
        popBackStack();
    }

    /**
     * Compressed picks arrive in onCompress; an empty list is ignored, and only the first file is
     * uploaded into the current main slot.
     */
    private final ActivityResultLauncher<Intent> mSelectMainLauncher = createLauncher(
            new ActivityResultCallback() {
                @Override
                public void onCompress(List<File> fileList) {
                    if (fileList.isEmpty()) {
                        return;
                    }
                    presenter.upload(fileList.get(0), mMainData);
                }
            }, true
    );

    private final ActivityResultLauncher<Intent> mSelectListLauncher = createLauncher(
            new ActivityResultCallback() {
                @Override
                public void onCompress(List<File> fileList) {
                    if (fileList.isEmpty()) {
                        return;
                    }
                    // mSelectList was set to the tapped empty slot just before the picker opened,
                    // so the upload targets that ImageData and its stamped position.
                    presenter.upload(fileList.get(0), listAdapter.getItem(mSelectList));
                }
            }, true
    );

    private final ActivityResultLauncher<Intent> mSelectDetailLauncher = createLauncher(
            new ActivityResultCallback() {
                @Override
                public void onCompress(List<File> fileList) {
                    if (fileList.isEmpty()) {
                        return;
                    }
                    // mSelectDetail plays the same role for the detail grid.
                    presenter.upload(fileList.get(0), detailAdapter.getItem(mSelectDetail));
                }
            }, true
    );
}
