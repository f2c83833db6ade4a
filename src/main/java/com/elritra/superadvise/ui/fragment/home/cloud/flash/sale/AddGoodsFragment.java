/*
 * Builds and validates the form for adding a product to one of several promotion types:
 * flash_sale, seckill or haggle, chosen by presenter.getGoodsType(). initData shows or hides each
 * type's section, wires the two image grids, the parameter list and the date and time-slot
 * pickers, and the save button turns the form into one JSONObject for presenter.save. Images,
 * scans, gallery imports, linked stores, time slots and description templates go out through
 * launchers or startFragmentForResult and come back through onCompress, onFragmentResult and the
 * view callbacks (uploadSuccess, deleteSuccess, scanSuccess, saveSuccess). Each image grid keeps
 * one empty ImageData as a trailing add tile, and upload and delete handling keeps that tile in
 * place.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.ProductParam;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.TimeSlot;
import com.elritra.superadvise.model.home.work.goods.record.GoodsRecord;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.AddGoodsPresenter;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle.TimeSlotListFragment;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IAddGoodsView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IAddGoodsView for AddGoodsPresenter. The presenter keeps the goods type, the
 * optional GoodsRecord and the linked store ids, while this fragment owns every widget and the
 * adapter lists that save reads back.
 */
public class AddGoodsFragment extends BaseFragment<IAddGoodsView, AddGoodsPresenter> implements IAddGoodsView {
    public static final String keyGoodsType = "goods_type";
    /**
     * These type tags are stamped on ImageData for uploads and are the case labels in
     * uploadSuccess and deleteSuccess, so they must stay compile-time constants and stay distinct.
     * keyGallery and keyImage both land in the main image grid.
     */
    public static final String keyImage = "flash_main";//类型--主图
    public static final String keyGallery = "flash_gallery";//类型--相册
    public static final String keyDetailImage = "flash";//类型--详情图

    private SwipeRefreshLayout refresh;
    private EditText productName;
    private EditText batchNo;
    private TextView importGallery;
    private RecyclerView imageRecycler;
    private RecyclerView detailImageRecycler;
    private QMUIFloatLayout promotionTagsLayout;
    private View promotionItemLayout;
    private View cloudGoodsTagLayout;
    private EditText cloudGoodsTag;
    private EditText productPrice;
    private EditText productLabelPrice;
    private EditText stockNumber;
    private TextView addParam;
    private CheckBox qh;
    private CheckBox cm;
    private CheckBox jsColor;
    private CheckBox zsColor;
    private CheckBox zs;
    private CheckBox ct;
    private QMUIDialog dialog;
    private EditText paramName;
    private RecyclerView paramRecycler;
    private TextView descTemplate;
    private EditText productDesc;
    private View seckillLayout;
    private TextView startDate;
    private View startDateArrow;
    private TextView endDate;
    private View endDateArrow;
    private EditText flashSalePrice;
    private View seckillAndFlashLayout;
    private CheckBox quota;
    private View quotaContent;
    private TextView quotaNumberLabel;
    private TextView quotaNumber;
    private View haggleLayout;
    private TextView timeSlot;
    private EditText miniPrice;
    private EditText firstPrice;
    private EditText haggleNumber;
    private CheckBox addFooter;
    private CheckBox saleStatus;
    private View linkLayout;
    private QMUIRoundButton delete;
    private QMUIRoundButton save;

    /**
     * Both pickers are created only for seckill goods and stay null for other types, which is why
     * onDestroy checks them before releasing.
     */
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    /**
     * Request codes for startFragmentForResult; onFragmentResult pairs each with its own result
     * code to tell the returning screens apart.
     */
    private final int codeDescTemplate = 10004;
    private final int codeGallery = 10005;
    private final int codeTimeSlot = 10006;
    private final int codeLinkStore = 10007;

    /**
     * Both grids start with one empty ImageData as the add tile. While a grid is below its limit,
     * a data-less item stays last, and the save and upload checks rely on that.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> imageAdapter;
    private BaseQuickAdapter<ImageData, BaseViewHolder> detailImageAdapter;

    /**
     * Holds parameters of two kinds: system ones, added and removed through the six checkboxes,
     * and custom ones added through the dialog. Both kinds are sent as the params array on save.
     */
    private BaseQuickAdapter<ProductParam, BaseViewHolder> paramAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pickers exist only when the seckill branch of initData ran, so a null check is
        // needed for every other goods type.
        if (startDatePicker != null) {
            startDatePicker.onDestroy();
        }
        if (endDatePicker != null) {
            endDatePicker.onDestroy();
        }
    }

    /**
     * Compressed picks for the main grid are uploaded with the keyImage tag, which tells
     * uploadSuccess to put the results into imageAdapter. An empty list means nothing was picked
     * and starts no upload.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> files) {
            if (files.isEmpty()) {
                return;
            }
            presenter.uploadFiles(files, keyImage);
        }
    }, true);

    /**
     * Same flow as the main-image launcher, but the keyDetailImage tag routes the uploaded results
     * into detailImageAdapter.
     */
    private final ActivityResultLauncher<Intent> mSelectDetailImageLauncher = createLauncher(new ActivityResultCallback() {
        @Override
        public void onCompress(List<File> files) {
            if (files.isEmpty()) {
                return;
            }
            presenter.uploadFiles(files, keyDetailImage);
        }
    }, true);

    /**
     * Results are matched on both request and result code, so one returning screen cannot be
     * mistaken for another.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with no Intent is dropped before any branch, even when the codes match.
        if (data == null) {
            return;
        }
        // 10003 is the request code the top-bar scan button passes to jumpScanFragment; the
        // scanned barcode goes to presenter.goodsScan, and scanSuccess fills the fields from a
        // GoodsEdit.
        if (requestCode == 10003 && resultCode == 20000) {
            String barcode = data.getStringExtra("scan_result");
            presenter.goodsScan(barcode);
            return;
        }
        if (requestCode == codeDescTemplate && resultCode == DescTemplateFragment.codeContent) {
            String text = data.getStringExtra(DescTemplateFragment.keyContent);
            productDesc.setText(text);
        }
        // The gallery returns a JSON array of ImageData. Each item is retagged keyGallery before
        // upload, so it joins the main grid and is later matched by id in deleteSuccess; the
        // collected paths go to presenter.upload alongside the objects.
        if (requestCode == codeGallery && resultCode == 20001) {
            List<String> paths = new ArrayList<>();
            String result = data.getStringExtra("gallery_url");
            List<ImageData> images = JSONArray.parseArray(result, ImageData.class);
            for (ImageData imageData : images) {
                imageData.setType(keyGallery);
                paths.add(imageData.getPath());
            }
            presenter.upload(images, paths);
        }
        // The TimeSlot parsed from JSON is shown by replacing the xx and yy placeholders of
        // flash_sale_62 with its start and end text. The object is also kept as the view's tag,
        // which the time-slot click and the haggle checks in save read back.
        if (requestCode == codeTimeSlot && resultCode == 20003) {
            String result = data.getStringExtra("time_slot");
            TimeSlot timeSlot = JSONObject.parseObject(result, TimeSlot.class);
            this.timeSlot.setText(getString(R.string.flash_sale_62).replace("xx", timeSlot.startDateText()).replace("yy", timeSlot.endDateText()));
            this.timeSlot.setTag(timeSlot);
        }
        // The returned ids replace the presenter's store list. The number of ids later decides
        // which stock values save accepts.
        if (requestCode == codeLinkStore && resultCode == 20001) {
            String result = data.getStringExtra("link_store_ids");
            List<String> ids = JSONArray.parseArray(result, String.class);
            presenter.setStoreIds(ids);
        }
    }

    @Override
    public AddGoodsPresenter initPresenter() {
        // The fragment arguments are handed to the presenter when it is created; getGoodsType and
        // getGoodsRecord are read from the presenter from then on.
        return new AddGoodsPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_update_goods_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_5);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        refresh = v.findViewById(R.id.refresh);
        productName = v.findViewById(R.id.productName);
        batchNo = v.findViewById(R.id.batchNo);
        importGallery = v.findViewById(R.id.importGallery);
        imageRecycler = v.findViewById(R.id.imageRecycler);
        detailImageRecycler = v.findViewById(R.id.detailImageRecycler);
        promotionTagsLayout = v.findViewById(R.id.promotionTagsLayout);
        promotionItemLayout = v.findViewById(R.id.promotionItemLayout);
        cloudGoodsTagLayout = v.findViewById(R.id.cloudGoodsTagLayout);
        cloudGoodsTag = v.findViewById(R.id.cloudGoodsTag);
        productPrice = v.findViewById(R.id.productPrice);
        productLabelPrice = v.findViewById(R.id.productLabelPrice);
        stockNumber = v.findViewById(R.id.stockNumber);
        addParam = v.findViewById(R.id.addParam);
        qh = v.findViewById(R.id.qh);
        cm = v.findViewById(R.id.cm);
        jsColor = v.findViewById(R.id.jsColor);
        zsColor = v.findViewById(R.id.zsColor);
        zs = v.findViewById(R.id.zs);
        ct = v.findViewById(R.id.ct);
        paramRecycler = v.findViewById(R.id.paramRecycler);
        descTemplate = v.findViewById(R.id.descTemplate);
        productDesc = v.findViewById(R.id.productDesc);
        seckillLayout = v.findViewById(R.id.seckillLayout);
        startDate = v.findViewById(R.id.startDate);
        startDateArrow = v.findViewById(R.id.startDateArrow);
        endDate = v.findViewById(R.id.endDate);
        endDateArrow = v.findViewById(R.id.endDateArrow);
        flashSalePrice = v.findViewById(R.id.flashSalePrice);
        seckillAndFlashLayout = v.findViewById(R.id.seckillAndFlashLayout);
        quota = v.findViewById(R.id.quota);
        quotaContent = v.findViewById(R.id.quotaContent);
        quotaNumberLabel = v.findViewById(R.id.quotaNumberLabel);
        quotaNumber = v.findViewById(R.id.quotaNumber);
        haggleLayout = v.findViewById(R.id.haggleLayout);
        timeSlot = v.findViewById(R.id.timeSlot);
        miniPrice = v.findViewById(R.id.miniPrice);
        firstPrice = v.findViewById(R.id.firstPrice);
        haggleNumber = v.findViewById(R.id.haggleNumber);
        addFooter = v.findViewById(R.id.addFooter);
        saleStatus = v.findViewById(R.id.saleStatus);
        linkLayout = v.findViewById(R.id.linkLayout);
        delete = v.findViewById(R.id.delete);
        save = v.findViewById(R.id.save);

        // Only for flash_sale goods are these six labels passed through setRedHint. The save
        // checks on name, main image and prices still apply to every type.
        if ("flash_sale".equals(presenter.getGoodsType())) {
            TextView label = v.findViewById(R.id.productNameLabel);
            setRedHint(label, R.string.flash_sale_27);
            label = v.findViewById(R.id.productImageLabel);
            setRedHint(label, R.string.flash_sale_30);
            label = v.findViewById(R.id.promotionTagsLabel);
            setRedHint(label, R.string.flash_sale_33);
            label = v.findViewById(R.id.productPriceLabel);
            setRedHint(label, R.string.flash_sale_34);
            label = v.findViewById(R.id.productLabelPriceLabel);
            setRedHint(label, R.string.flash_sale_35);
            label = v.findViewById(R.id.stockNumberLabel);
            setRedHint(label, R.string.flash_sale_36);
        }
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // The scan button launches the scanner with request code 10003, which onFragmentResult
        // routes to presenter.goodsScan.
        topBar.addRightImageButton(R.mipmap.home_scan, R.id.zds_right).setOnClickListener(view -> {
            jumpScanFragment(10003);
        });
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // initData must run first, because it creates the adapters and listeners the rest of the
        // screen depends on.
        initData();
        GoodsRecord goodsRecord = presenter.getGoodsRecord();
        if (goodsRecord != null) {
            productName.setText(goodsRecord.getGoodsName());
            // A null label price becomes zero, so the fields show "0" instead of failing. The same
            // value fills both the selling price and the label price; for example, a record priced
            // 12.50 puts "12.50" in both.
            BigDecimal p = goodsRecord.getLabelPrice() == null ? BigDecimal.ZERO : goodsRecord.getLabelPrice();
            String price = p.toString();
            productPrice.setText(price);
            productLabelPrice.setText(price);
            batchNo.setText(goodsRecord.getGoodsBarcode());
        }
    }

    private void initData() {
        // Disables pull-to-refresh; the SwipeRefreshLayout only wraps the form here.
        refresh.setEnabled(false);
        importGallery.setOnClickListener(view -> {
            // Counts only filled gallery-tagged images in the main grid, not uploads from the
            // picker. With 5 or more the import is refused; otherwise the count is passed as
            // gallery_count, for example 3 when three gallery images are already shown.
            int count = 0;
            for (ImageData imageData : imageAdapter.getData()) {
                if (imageData.hasData() && keyGallery.equals(imageData.getType())) {
                    count++;
                }
            }
            if (count >= 5) {
                toast(getString(R.string.flash_sale_63).replace("xx", "5"));
                return;
            }
            GalleryFragment fragment = new GalleryFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("gallery_count", count);
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, codeGallery);
        });
        List<ImageData> images = new ArrayList<>();
        // Seeds the grid with its add tile, an ImageData with no data.
        images.add(new ImageData());
        imageAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, images) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Records the bound position on the item each time it is bound, so the number
                // follows the item's current place in the grid after removals.
                item.setNumber(helper.getBindingAdapterPosition());
                // Filled tiles load their url from cache with a default image as fallback; the add
                // tile shows the add icon. The two branches pass opposite values to setGone for
                // the delete button.
                if (item.hasData()) {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image).setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d).setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        // Tapping a filled image opens the large view, and tapping the add tile opens the picker
        // with a limit of 5. Delete is offered only for filled items and goes to presenter.delete
        // only after the confirmation dialog is accepted.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.zds_item_image) {
                    if (item.hasData()) {
                        jumpBigView(item.getUrl());
                    } else {
                        jumpImagePicker(mSelectImageLauncher, 5);
                    }
                }
                if (view.getId() == R.id.zds_item_delete && item.hasData()) {
                    DialogUtil util = new DialogUtil(getContext());
                    util.two(getString(R.string.flash_sale_64), () -> presenter.delete(item)).show();
                }
            }
        });
        // Both image grids use three columns.
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageRecycler.setAdapter(imageAdapter);

        List<ImageData> detailImages = new ArrayList<>();
        detailImages.add(new ImageData());
        detailImageAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, detailImages) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setNumber(helper.getBindingAdapterPosition());
                if (item.hasData()) {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image).setGone(R.id.zds_item_delete, true);
                } else {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d).setGone(R.id.zds_item_delete, false);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        detailImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.zds_item_image) {
                    if (item.hasData()) {
                        jumpBigView(item.getUrl());
                    } else {
                        // Counts filled detail images to cap the grid at 10; the picker is then
                        // allowed only the remainder, for example 3 more when 7 are already
                        // uploaded.
                        int count = 0;
                        for (ImageData imageData : detailImageAdapter.getData()) {
                            if (imageData.hasData()) {
                                count++;
                            }
                        }
                        if (count >= 10) {
                            toast(getString(R.string.flash_sale_63).replace("xx", "10"));
                            return;
                        }
                        jumpImagePicker(mSelectDetailImageLauncher, (10 - count));
                    }
                }
                if (view.getId() == R.id.zds_item_delete && item.hasData()) {
                    DialogUtil util = new DialogUtil(getContext());
                    util.two(getString(R.string.flash_sale_64), () -> presenter.delete(item)).show();
                }
            }
        });
        detailImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        detailImageRecycler.setAdapter(detailImageAdapter);
        // These two sections start hidden and are shown again only in the flash_sale branch below,
        // so other goods types never see them.
        promotionItemLayout.setVisibility(View.GONE);
        cloudGoodsTagLayout.setVisibility(View.GONE);
        if ("flash_sale".equals(presenter.getGoodsType())) {
            promotionItemLayout.setVisibility(View.VISIBLE);
            promotionTagsLayout.removeAllViews();
            // The seven tag strings become checkboxes in the float layout; promotionTags later
            // reads back the text of the checked ones, in this order.
            int[] promotionTags = new int[]{
                    R.string.flash_sale_65, R.string.flash_sale_66, R.string.flash_sale_67, R.string.flash_sale_68,
                    R.string.flash_sale_69, R.string.flash_sale_70, R.string.flash_sale_71
            };
            for (int resId : promotionTags) {
                // The parent is given so the inflated checkbox gets proper layout params, but
                // attach is false because addView places it in the float layout.
                CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.cloud_flash_sale_promotion_tags, (ViewGroup) promotionTagsLayout.getParent(), false);
                checkBox.setText(resId);
                promotionTagsLayout.addView(checkBox);
            }
            cloudGoodsTagLayout.setVisibility(View.VISIBLE);
        }

        // The parameter dialog is built once and reused, so each show must reset its EditText, as
        // the addParam listener does.
        dialog = new QMUIDialog.CustomDialogBuilder(getContext()).setLayout(R.layout.cloud_flash_sale_update_goods_param_dialog).create();
        paramName = dialog.findViewById(R.id.paramName);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.add).setOnClickListener(view -> {
            // An empty name adds nothing and leaves the dialog open; a non-empty one is added as a
            // custom parameter, marked false for isSystem.
            if (TextUtils.isEmpty(paramName.getText().toString())) {
                return;
            }
            dialog.dismiss();
            paramAdapter.addData(new ProductParam(paramName.getText().toString(), false));
        });
        addParam.setOnClickListener(view -> {
            // The name is cleared before showing, so the previous entry does not carry over into
            // the reused dialog.
            paramName.setText(null);
            dialog.show();
            paramName.setFocusable(true);
            paramName.requestFocus();
            // The keyboard toggle is delayed 100 ms so it runs after the dialog and its focused
            // field have been shown.
            new Handler().postDelayed(() -> {
                InputMethodManager inputManager = (InputMethodManager) paramName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }, 100);
        });

        // Each of the six fixed checkboxes adds or removes a system parameter whose name is the
        // checkbox's own text, through onCheckedChangeListener.
        qh.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(qh.getText().toString(), b);
        });
        cm.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(cm.getText().toString(), b);
        });
        jsColor.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(jsColor.getText().toString(), b);
        });
        zsColor.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(zsColor.getText().toString(), b);
        });
        zs.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(zs.getText().toString(), b);
        });
        ct.setOnCheckedChangeListener((button, b) -> {
            onCheckedChangeListener(ct.getText().toString(), b);
        });
        paramAdapter = new BaseQuickAdapter<ProductParam, BaseViewHolder>(R.layout.cloud_flash_sale_update_goods_param_item) {
            @Override
            protected void convert(BaseViewHolder helper, ProductParam item) {
                // Recycled rows keep the previous row's TextWatcher in the EditText tag. Removing
                // it first stops edits, including the setText just below, from being written into
                // another item.
                EditText editText = helper.getView(R.id.paramValue);
                if (editText.getTag() != null) {
                    editText.removeTextChangedListener((TextWatcher) editText.getTag());
                }
                helper.setText(R.id.paramName, item.getName()).setText(R.id.paramValue, item.getValue()).setGone(R.id.topLine, helper.getBindingAdapterPosition() == 0).addOnClickListener(R.id.delete);
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes each edit straight into the bound ProductParam, so values survive
                        // the row scrolling out of view.
                        item.setValue(s.toString());
                    }
                };
                // The watcher is added only after the value has been set, so binding does not echo
                // the value back into the item, and it is stored as the tag for removal at the
                // next bind.
                editText.addTextChangedListener(textWatcher);
                editText.setTag(textWatcher);
            }
        };
        paramAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductParam item = (ProductParam) adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.delete) {
                    // A system row is removed by unchecking its checkbox, whose listener takes the
                    // row out; this keeps checkbox and list in step. Custom rows are removed
                    // directly.
                    if (item.isSystem()) {
                        CheckBox[] checkBoxes = {qh, cm, jsColor, zsColor, zs, ct};
                        for (CheckBox checkBox : checkBoxes) {
                            if (checkBox.isChecked() && checkBox.getText().toString().equals(item.getName())) {
                                checkBox.setChecked(false);
                            }
                        }
                    } else {
                        paramAdapter.remove(position);
                    }
                }
            }
        });
        paramRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paramRecycler.setAdapter(paramAdapter);

        descTemplate.setOnClickListener(view -> {
            startFragmentForResult(new DescTemplateFragment(), codeDescTemplate);
        });

        // The seckill date section starts hidden and is shown, with its pickers built, only for
        // seckill goods.
        seckillLayout.setVisibility(View.GONE);
        if ("seckill".equals(presenter.getGoodsType())) {
            seckillLayout.setVisibility(View.VISIBLE);
            startDatePicker = new CustomDatePicker(
                    getContext(),
                    new CustomDatePicker.Callback() {
                        @Override
                        public void onTimeSelected(long timestamp) {
                            // Selections are cut to minute precision. DateUtil.reject compares the
                            // new start with the current end text; on refusal toast_8 is shown and
                            // the old start is kept.
                            String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                            if (DateUtil.reject(date, endDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                                toast(R.string.toast_8);
                                return;
                            }
                            startDate.setText(date);
                        }

                        @Override
                        public void onDismiss() {
                            AnimUtil.dismiss(startDateArrow);
                        }
                    },
                    "1900-01-01 00:00:00",
                    "2099-12-31 23:59:59"
            );
            startDatePicker.setCanShowPreciseTime(true);
            startDate.setOnClickListener(view -> {
                AnimUtil.show(startDateArrow);
                // The picker opens at today when no start is set, otherwise at the current text;
                // the arrow's show animation is undone in onDismiss.
                if (TextUtils.isEmpty(startDate.getText().toString()))
                    startDatePicker.show(DateUtil.getToday());
                else
                    startDatePicker.show(startDate.getText().toString());
            });
            endDatePicker = new CustomDatePicker(
                    getContext(),
                    new CustomDatePicker.Callback() {
                        @Override
                        public void onTimeSelected(long timestamp) {
                            String date = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                            // Mirrors the start picker with the arguments in start-then-end order,
                            // showing toast_9 and keeping the old end when reject refuses the
                            // pair.
                            if (DateUtil.reject(startDate.getText().toString(), date, "yyyy-MM-dd HH:mm")) {
                                toast(R.string.toast_9);
                                return;
                            }
                            endDate.setText(date);
                        }

                        @Override
                        public void onDismiss() {
                            AnimUtil.dismiss(endDateArrow);
                        }
                    },
                    "1900-01-01 00:00:00",
                    "2099-12-31 23:59:59"
            );
            endDatePicker.setCanShowPreciseTime(true);
            endDate.setOnClickListener(view -> {
                AnimUtil.show(endDateArrow);
                if (TextUtils.isEmpty(endDate.getText().toString()))
                    endDatePicker.show(DateUtil.getToday());
                else
                    endDatePicker.show(endDate.getText().toString());
            });
            // Seckill goods swap in the flash_sale_58 text for the quota label; flash_sale keeps
            // the layout's own label.
            quotaNumberLabel.setText(R.string.flash_sale_58);
        }

        seckillAndFlashLayout.setVisibility(View.GONE);
        if ("seckill".equals(presenter.getGoodsType()) || "flash_sale".equals(presenter.getGoodsType())) {
            seckillAndFlashLayout.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked(false), so if the layout starts checked
            // the quota content is hidden through it. The quota number defaults to 1.
            quota.setOnCheckedChangeListener((button, b) -> {
                quotaContent.setVisibility(b ? View.VISIBLE : View.GONE);
            });
            quota.setChecked(false);
            quotaNumber.setText("1");
        }

        // The haggle section is shown only for haggle goods, and only then is the time-slot picker
        // wired.
        haggleLayout.setVisibility(View.GONE);
        if ("haggle".equals(presenter.getGoodsType())) {
            haggleLayout.setVisibility(View.VISIBLE);
            timeSlot.setOnClickListener(view -> {
                TimeSlotListFragment fragment = new TimeSlotListFragment();
                // Passes the fragment's own argument bundle on, adding the current selection as
                // JSON under time_slot when one exists. When the arguments are null, the list
                // fragment receives null and no selection.
                Bundle bundle = getArguments();
                if (timeSlot.getTag() != null && bundle != null) {
                    bundle.putString("time_slot", JSONObject.toJSONString(timeSlot.getTag()));
                }
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, codeTimeSlot);
            });
        }

        // Footer and on-sale both start unchecked; save sends their state as isPageFooter and
        // isSale.
        addFooter.setChecked(false);
        saleStatus.setChecked(false);
        // The store link row is shown only for flash_sale goods. The current ids go to the link
        // screen as a JSON array so it can preselect them.
        linkLayout.setVisibility("flash_sale".equals(presenter.getGoodsType()) ? View.VISIBLE : View.GONE);
        linkLayout.setOnClickListener(view -> {
            LinkStoreFragment fragment = new LinkStoreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("link_store_ids", JSONArray.toJSONString(presenter.getStoreIds()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, codeLinkStore);
        });

        // This button only leaves the screen; nothing is sent to the presenter.
        delete.setOnClickListener(view -> popBackStack());
        // Checks run in a fixed order and fill params as they go. The first failed check shows its
        // toast and returns, so presenter.save is called only when every check for the goods type
        // passes.
        save.setOnClickListener(view -> {
            JSONObject params = new JSONObject();
            if (TextUtils.isEmpty(productName.getText().toString())) {
                toast(R.string.flash_sale_72);
                return;
            }
            params.put("name", productName.getText().toString());//商品名称
            params.put("batchNo", batchNo.getText().toString());
            // Because the add tile is kept last, a filled first item means at least one main
            // image; an empty list or an add tile in first place both count as no image.
            if (imageAdapter.getData().isEmpty()) {
                toast(R.string.flash_sale_73);
                return;
            }
            if (!imageAdapter.getData().isEmpty() && !imageAdapter.getData().get(0).hasData()) {
                toast(R.string.flash_sale_73);
                return;
            }
            // Only flash_sale requires at least one promotion tag and a cloud goods tag of at
            // least 2 characters.
            if ("flash_sale".equals(presenter.getGoodsType())) {
                List<String> tags = promotionTags();
                if (tags.isEmpty()) {
                    toast(R.string.flash_sale_74);
                    return;
                }
                params.put("promotionTags", tags);//选中的营销标签
                String tag = cloudGoodsTag.getText().toString();
                if (TextUtils.isEmpty(tag) || tag.length() < 2) {
                    toast("请输入2~4个字的云店商品标签");
                    return;
                }
                params.put("productTag", tag);//云店商品标签
            }
            if (TextUtils.isEmpty(productPrice.getText().toString())) {
                toast(R.string.flash_sale_75);
                return;
            }
            // An unparseable selling price stops the save, but an unparseable label price falls
            // back to zero below.
            try {
                params.put("price", new BigDecimal(productPrice.getText().toString()));//售价
            } catch (Exception e) {
                toast(R.string.flash_sale_76);
                return;
            }
            if (TextUtils.isEmpty(productLabelPrice.getText().toString())) {
                toast(R.string.flash_sale_77);
                return;
            }
            try {
                params.put("labelPrice", new BigDecimal(productLabelPrice.getText().toString()));//标签价
            } catch (Exception e) {
                params.put("labelPrice", BigDecimal.ZERO);
            }
            // An empty stock is allowed only while the goods is not on sale. When stock is given
            // it must parse as an int.
            if (StringUtil.isEmpty(stockNumber.getText().toString()) && saleStatus.isChecked()) {
                toast(R.string.flash_sale_78);
                return;
            }
            if (StringUtil.isNotEmpty(stockNumber.getText().toString())) {
                int num;
                try {
                    num = Integer.parseInt(stockNumber.getText().toString());
                } catch (NumberFormatException e) {
                    toast(R.string.flash_sale_78);
                    return;
                }
                // Stock rules depend on the linked store count: with one store, 0 is refused; with
                // more than one, only exactly 1 is accepted, so two stores and a stock of 5 show
                // flash_sale_80. With no stores, any parsed number passes.
                if (presenter.getStoreIds().size() == 1 && num == 0) {
                    toast(R.string.flash_sale_79);
                    return;
                }
                if (presenter.getStoreIds().size() > 1 && num != 1) {
                    toast(R.string.flash_sale_80);
                    return;
                }
                params.put("remainNumber", num);//库存数量
            }

            List<ProductParam> productParams = paramAdapter.getData();
            for (int i = 0; i < productParams.size(); i++) {
                // Values are read from the bound EditTexts and each item's index is set to its
                // position. The loop stops at the first position without a bound view, so later
                // items keep the value their watcher stored.
                EditText editText = ((EditText) paramAdapter.getViewByPosition(paramRecycler, i, R.id.paramValue));
                if (editText == null) {
                    break;
                }
                productParams.get(i).setIndex(i);
                productParams.get(i).setValue(editText.getText().toString());
            }
            params.put("params", productParams);//商品参数
            params.put("description", productDesc.getText().toString());//商品描述
            if ("seckill".equals(presenter.getGoodsType())) {
                params.put("isActivity", true);//参与秒杀
                if (TextUtils.isEmpty(startDate.getText().toString())) {
                    toast(R.string.flash_sale_81);
                    return;
                }
                // The pickers give yyyy-MM-dd HH:mm, so ":00" is appended to send full seconds.
                params.put("activityStartDate", startDate.getText().toString() + ":00");
                if (TextUtils.isEmpty(endDate.getText().toString())) {
                    toast(R.string.flash_sale_82);
                    return;
                }
                params.put("activityEndDate", endDate.getText().toString() + ":00");
                if (TextUtils.isEmpty(flashSalePrice.getText().toString())) {
                    toast(R.string.flash_sale_83);
                    return;
                }
                try {
                    BigDecimal price = new BigDecimal(flashSalePrice.getText().toString());
                    // The activity price must be non-zero and no higher than the selling price,
                    // which is already in params; for example, a price of 99 with an activity
                    // price of 120 shows flash_sale_85. A parse failure shows flash_sale_86.
                    if (price.compareTo(BigDecimal.ZERO) == 0) {
                        toast(R.string.flash_sale_84);
                        return;
                    }
                    if (price.compareTo(params.getBigDecimal("price")) > 0) {
                        toast(R.string.flash_sale_85);
                        return;
                    }
                    params.put("activityPrice", price);//秒杀价
                } catch (Exception e) {
                    toast(R.string.flash_sale_86);
                    return;
                }
            }
            if ("seckill".equals(presenter.getGoodsType()) || "flash_sale".equals(presenter.getGoodsType())) {
                // With the quota unchecked, isLimit is false and limitNumber is still sent as 1.
                // When checked, the number must parse and be at least 1.
                if (quota.isChecked()) {
                    params.put("isLimit", true);//限购
                    try {
                        int i = Integer.parseInt(quotaNumber.getText().toString());
                        if (i < 1) {
                            toast("限购数量必须大于0");
                            return;
                        }
                        params.put("limitNumber", i);//每次限购数量
                    } catch (Exception e) {
                        toast(R.string.flash_sale_87);
                        return;
                    }
                } else {
                    params.put("isLimit", false);//限购
                    params.put("limitNumber", 1);//每次限购数量
                }
            }
            if ("haggle".equals(presenter.getGoodsType())) {
                // A time slot must have been picked, which means the tag was set in
                // onFragmentResult; its id is sent as infoId.
                if (timeSlot.getTag() == null || TextUtils.isEmpty(timeSlot.getText().toString())) {
                    toast(R.string.flash_sale_88);
                    return;
                }
                params.put("infoId", ((TimeSlot) timeSlot.getTag()).getId());//砍价设置ID
                if (TextUtils.isEmpty(miniPrice.getText().toString())) {
                    toast(R.string.flash_sale_89);
                    return;
                }
                try {
                    params.put("lowPrice", new BigDecimal(miniPrice.getText().toString()));//最低价
                } catch (Exception e) {
                    toast(R.string.flash_sale_90);
                    return;
                }
                // The lowest price may equal but not exceed the selling price; both are already
                // BigDecimals in params.
                if (params.getBigDecimal("lowPrice").compareTo(params.getBigDecimal("price")) > 0) {
                    toast(R.string.flash_sale_91);
                    return;
                }
                if (TextUtils.isEmpty(firstPrice.getText().toString())) {
                    toast(R.string.flash_sale_92);
                    return;
                }
                try {
                    params.put("firstPrice", new BigDecimal(firstPrice.getText().toString()));//初砍价
                } catch (Exception e) {
                    toast(R.string.flash_sale_93);
                    return;
                }
                if (TextUtils.isEmpty(haggleNumber.getText().toString())) {
                    toast(R.string.flash_sale_94);
                    return;
                }
                try {
                    // The allowed bargain count must be an int; a missing or unparseable value
                    // shows the same toast, flash_sale_94.
                    params.put("bargainNum", Integer.valueOf(haggleNumber.getText().toString()));//允许砍价人数
                } catch (NumberFormatException e) {
                    toast(R.string.flash_sale_94);
                    return;
                }
            }
            params.put("isPageFooter", addFooter.isChecked());//显示页脚
            params.put("isSale", saleStatus.isChecked());//上下架状态
            // Only the JSON built above is passed; saveSuccess handles the successful outcome.
            presenter.save(params);
        });
    }

    private void onCheckedChangeListener(String title, boolean b) {
        // A check adds a system parameter named by the title at the end of the list. An uncheck
        // removes the first row that isEquals treats as the same system parameter, then stops.
        if (b == true) {
            paramAdapter.addData(new ProductParam(title, true));
        } else if (b == false) {
            for (int i = 0; i < paramAdapter.getData().size(); i++) {
                ProductParam other = new ProductParam(title, true);
                if (other.isEquals(paramAdapter.getData().get(i))) {
                    paramAdapter.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public List<String> promotionTags() {
        List<String> list = new ArrayList<>();
        // Children are cast to CheckBox, so the float layout must hold only the checkboxes added
        // in initData. Checked texts are returned in layout order.
        for (int i = 0; i < promotionTagsLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) promotionTagsLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                list.add(checkBox.getText().toString());
            }
        }
        return list;
    }

    @Override
    public void uploadSuccess(List<ImageData> imageData) {
        // A null or empty result shows toast_4 and changes no grid.
        if (imageData == null || imageData.isEmpty()) {
            toast(R.string.toast_4);
            return;
        }
        // The whole batch is routed by its first item's type, so one upload call should carry a
        // single type.
        switch (imageData.get(0).getType()) {
            case keyGallery:
            case keyImage:
                // Uploads are placed only when the last item is the add tile: it is removed, the
                // new images are appended, and a fresh add tile goes last. The main grid always
                // gets the tile back.
                if (!imageAdapter.getData().get(imageAdapter.getData().size() - 1).hasData()) {
                    imageAdapter.remove(imageAdapter.getData().size() - 1);
                    imageAdapter.addData(imageData);
                    imageAdapter.addData(new ImageData());
                }
                break;
            case keyDetailImage:
                if (!detailImageAdapter.getData().get(detailImageAdapter.getData().size() - 1).hasData()) {
                    detailImageAdapter.remove(detailImageAdapter.getData().size() - 1);
                    detailImageAdapter.addData(imageData);
                    // The detail grid gets a new add tile only while it holds fewer than 10 items;
                    // with 8 images and 2 uploaded it ends at 10 with no tile.
                    if (detailImageAdapter.getData().size() < 10) {
                        detailImageAdapter.addData(new ImageData());
                    }
                }
                break;
        }
    }

    @Override
    public void deleteSuccess(ImageData data) {
        // Main and detail images are matched by url and the first match is removed; an unknown
        // type changes nothing.
        switch (data.getType()) {
            case keyImage:
                for (int i = 0; i < imageAdapter.getData().size(); i++) {
                    ImageData imageData = imageAdapter.getData().get(i);
                    if (StringUtil.isEquals(data.getUrl(), imageData.getUrl())) {
                        imageAdapter.remove(i);
                        break;
                    }
                }
                // If the grid's last item is filled, as in a full detail grid with no add tile, a
                // new add tile is appended so the grid can be added to again.
                if (imageAdapter.getData().get(imageAdapter.getData().size() - 1).hasData()) {
                    imageAdapter.addData(new ImageData());
                }
                break;
            case keyDetailImage:
                for (int i = 0; i < detailImageAdapter.getData().size(); i++) {
                    ImageData imageData = detailImageAdapter.getData().get(i);
                    if (StringUtil.isEquals(data.getUrl(), imageData.getUrl())) {
                        detailImageAdapter.remove(i);
                        break;
                    }
                }
                if (detailImageAdapter.getData().get(detailImageAdapter.getData().size() - 1).hasData()) {
                    detailImageAdapter.addData(new ImageData());
                }
                break;
            case keyGallery:
                // gallery images are matched by id rather than url
                for (int i = 0; i < imageAdapter.getData().size(); i++) {
                    ImageData imageData = imageAdapter.getData().get(i);
                    if (!TextUtils.isEmpty(data.getId()) && data.getId().equals(imageData.getId())) {
                        imageAdapter.remove(i);
                        break;
                    }
                }
                // Gallery images live in the main grid, so that grid gets the add tile back the
                // same way.
                if (imageAdapter.getData().get(imageAdapter.getData().size() - 1).hasData()) {
                    imageAdapter.addData(new ImageData());
                }
                break;
        }
    }

    @Override
    public void saveSuccess() {
        // Returns result code 20001 with an empty Intent before leaving, so the caller's result
        // handler can react to the save.
        setFragmentResult(20001, new Intent());
        popBackStack();
    }

    @Override
    public void scanSuccess(GoodsEdit data) {
        String p = data.getGoodsName();
        // A null label price becomes zero, so price is "0" rather than empty. The fields are
        // filled as in init, with the label price used for both the selling and the label price.
        BigDecimal bp = data.getLabelPrice() == null ? BigDecimal.ZERO : data.getLabelPrice();
        String price = bp.toString();
        String barcode = data.getGoodsBarcode();
        if (TextUtils.isEmpty(p) && TextUtils.isEmpty(price) && TextUtils.isEmpty(barcode)) {
            toast(R.string.flash_sale_18);
        } else {
            productName.setText(p);
            productPrice.setText(price);
            productLabelPrice.setText(price);
            batchNo.setText(barcode);
        }
    }

}
