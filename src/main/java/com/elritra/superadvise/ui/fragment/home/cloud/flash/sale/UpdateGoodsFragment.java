/*
 * Edits one marketing goods record whose kind comes from presenter.getGoodsType() as "flash_sale",
 * "seckill" or "haggle". initData shows only the sections for that kind and wires every control,
 * then init asks the presenter to load the record, which comes back through updateData and
 * refreshComplete. Picked images are compressed and handed to presenter.uploadFiles with a type
 * key, and the presenter answers through uploadSuccess or deleteSuccess, which keep an empty "add"
 * cell at the end of each image grid. Sub-screens opened with startFragmentForResult are answered
 * in onFragmentResult, and saving validates the form, sends a JSON body to presenter.update and,
 * on success, returns result 20002 and pops this screen.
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
import android.widget.CompoundButton;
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
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.ProductParam;
import com.elritra.superadvise.model.home.cloud.marketing.haggle.TimeSlot;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.UpdateGoodsPresenter;
import com.elritra.superadvise.ui.fragment.home.cloud.marketing.haggle.TimeSlotListFragment;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IUpdateGoodsView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class UpdateGoodsFragment extends BaseFragment<IUpdateGoodsView, UpdateGoodsPresenter> implements IUpdateGoodsView {

    public static final String keyGoodsID = "goods_id";
    public static final String keyTimeSlotID = "time_slot_id";
    /**
     * Type tags stored on each ImageData and passed to presenter.uploadFiles; uploadSuccess and
     * deleteSuccess switch on them to pick a grid, with keyImage and keyGallery both going to the
     * main grid and keyDetailImage to the detail grid. updateData builds the same literal strings
     * when loading a record.
     */
    public static final String keyImage = "flash_main";
    public static final String keyDetailImage = "flash";
    public static final String keyGallery = "flash_gallery";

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
    private RecyclerView paramRecycler;
    private TextView descTemplate;
    /**
     * Request code for the description template screen, matched in onFragmentResult together with
     * DescTemplateFragment.codeContent.
     */
    private final int codeDescTemplate = 10004;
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
     * Both image adapters always hold their real images first, then at most one trailing ImageData
     * with an empty URL that renders as the "add" cell; several checks below read the last item to
     * decide whether that cell is present.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> imageAdapter;
    private BaseQuickAdapter<ImageData, BaseViewHolder> detailImageAdapter;
    private BaseQuickAdapter<ProductParam, BaseViewHolder> paramAdapter;

    /**
     * Request codes for the gallery, time slot and linked store screens; onFragmentResult also
     * checks a fixed result code for each before reading the returned extras.
     */
    private final int codeGallery = 10005;
    private final int codeTimeSlot = 10006;
    private final int codeLinkStore = 10007;

    /**
     * Receives the compressed files picked for the main image grid; an empty selection is ignored,
     * otherwise they are uploaded tagged keyImage so uploadSuccess places them in imageAdapter.
     */
    private final ActivityResultLauncher<Intent> mSelectImageLauncher = createLauncher(new BaseFragment.ActivityResultCallback() {
        @Override
        public void onCompress(List<File> files) {
            if (files.isEmpty()) {
                return;
            }
            presenter.uploadFiles(files, keyImage);
        }
    }, true);
    /**
     * Same as the main launcher but tagged keyDetailImage, so the uploaded results land in
     * detailImageAdapter.
     */
    private final ActivityResultLauncher<Intent> mSelectDetailImageLauncher = createLauncher(new BaseFragment.ActivityResultCallback() {
        @Override
        public void onCompress(List<File> files) {
            if (files.isEmpty()) {
                return;
            }
            presenter.uploadFiles(files, keyDetailImage);
        }
    }, true);

    /**
     * Single dialog for naming a custom parameter, built once in initData and reused; paramName is
     * its text field and is cleared before each showing.
     */
    private QMUIDialog dialog;
    private EditText paramName;

    /**
     * Created only for the "seckill" type in initData, so both stay null for the other types.
     */
    private CustomDatePicker startDatePicker;
    private CustomDatePicker endDatePicker;

    /**
     * Releases the date pickers; the null checks are needed because the pickers exist only for
     * "seckill" goods.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (startDatePicker != null)
            startDatePicker.onDestroy();
        if (endDatePicker != null)
            endDatePicker.onDestroy();
    }

    /**
     * Each branch needs both its own request code and the result code that screen sets on success,
     * so a cancelled or unrelated result leaves the form unchanged.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Every branch reads extras from the Intent, so a result without data is dropped before
        // any of them runs.
        if (data == null) {
            return;
        }
        if (requestCode == codeDescTemplate && resultCode == DescTemplateFragment.codeContent) {
            String content = data.getStringExtra(DescTemplateFragment.keyContent);
            productDesc.setText(content);
        }
        // The gallery screen returns a JSON array of ImageData; each entry is tagged keyGallery so
        // the later uploadSuccess adds it to the main grid, and its path is collected into the
        // parallel list given to presenter.upload.
        if (requestCode == codeGallery && resultCode == 20001) {
            List<String> list = new ArrayList<>();
            List<ImageData> data2 = JSONArray.parseArray(data.getStringExtra("gallery_url"), ImageData.class);
            for (ImageData imageData : data2) {
                imageData.setType(keyGallery);
                list.add(imageData.getPath());
            }
            presenter.upload(data2, list);
        }
        // The chosen slot is shown by filling the "xx" and "yy" placeholders of flash_sale_62 with
        // its start and end text, and the TimeSlot itself is kept as the view's tag, which the
        // save handler reads for "infoId".
        if (requestCode == codeTimeSlot && resultCode == 20003) {
            TimeSlot timeSlot = JSONObject.parseObject(data.getStringExtra("time_slot"), TimeSlot.class);
            this.timeSlot.setText(getString(R.string.flash_sale_62).replace("xx", timeSlot.startDateText()).replace("yy", timeSlot.endDateText()));
            this.timeSlot.setTag(timeSlot);
        }
        // The linked store ids overwrite "departmentId" in the presenter's detail; the save
        // handler counts that array to decide which stock numbers are allowed.
        if (requestCode == codeLinkStore && resultCode == 20001) {
            List<String> ids = JSONArray.parseArray(data.getStringExtra("link_store_ids"), String.class);
            presenter.getDetail().put("departmentId", ids);
        }
    }

    /**
     * The presenter gets this fragment's arguments; the goods type and edit permission used
     * throughout are read back from it.
     */
    @Override
    public UpdateGoodsPresenter initPresenter() {
        return new UpdateGoodsPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_update_goods_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_102);
    }

    /**
     * Besides binding views, marks the labels of the fields that flash sale goods must fill with a
     * red hint; the other types keep the plain labels.
     */
    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        productName = view.findViewById(R.id.productName);
        batchNo = view.findViewById(R.id.batchNo);
        importGallery = view.findViewById(R.id.importGallery);
        imageRecycler = view.findViewById(R.id.imageRecycler);
        detailImageRecycler = view.findViewById(R.id.detailImageRecycler);
        promotionTagsLayout = view.findViewById(R.id.promotionTagsLayout);
        promotionItemLayout = view.findViewById(R.id.promotionItemLayout);
        cloudGoodsTagLayout = view.findViewById(R.id.cloudGoodsTagLayout);
        cloudGoodsTag = view.findViewById(R.id.cloudGoodsTag);
        productPrice = view.findViewById(R.id.productPrice);
        productLabelPrice = view.findViewById(R.id.productLabelPrice);
        stockNumber = view.findViewById(R.id.stockNumber);
        addParam = view.findViewById(R.id.addParam);
        qh = view.findViewById(R.id.qh);
        cm = view.findViewById(R.id.cm);
        jsColor = view.findViewById(R.id.jsColor);
        zsColor = view.findViewById(R.id.zsColor);
        zs = view.findViewById(R.id.zs);
        ct = view.findViewById(R.id.ct);
        paramRecycler = view.findViewById(R.id.paramRecycler);
        descTemplate = view.findViewById(R.id.descTemplate);
        productDesc = view.findViewById(R.id.productDesc);
        seckillLayout = view.findViewById(R.id.seckillLayout);
        startDate = view.findViewById(R.id.startDate);
        startDateArrow = view.findViewById(R.id.startDateArrow);
        endDate = view.findViewById(R.id.endDate);
        endDateArrow = view.findViewById(R.id.endDateArrow);
        flashSalePrice = view.findViewById(R.id.flashSalePrice);
        seckillAndFlashLayout = view.findViewById(R.id.seckillAndFlashLayout);
        quota = view.findViewById(R.id.quota);
        quotaContent = view.findViewById(R.id.quotaContent);
        quotaNumberLabel = view.findViewById(R.id.quotaNumberLabel);
        quotaNumber = view.findViewById(R.id.quotaNumber);
        haggleLayout = view.findViewById(R.id.haggleLayout);
        timeSlot = view.findViewById(R.id.timeSlot);
        miniPrice = view.findViewById(R.id.miniPrice);
        firstPrice = view.findViewById(R.id.firstPrice);
        haggleNumber = view.findViewById(R.id.haggleNumber);
        addFooter = view.findViewById(R.id.addFooter);
        saleStatus = view.findViewById(R.id.saleStatus);
        linkLayout = view.findViewById(R.id.linkLayout);
        delete = view.findViewById(R.id.delete);
        save = view.findViewById(R.id.save);
        if ("flash_sale".equals(presenter.getGoodsType())) {
            setRedHint(view.findViewById(R.id.productNameLabel), R.string.flash_sale_27);
            setRedHint(view.findViewById(R.id.productImageLabel), R.string.flash_sale_30);
            setRedHint(view.findViewById(R.id.promotionTagsLabel), R.string.flash_sale_33);
            setRedHint(view.findViewById(R.id.productPriceLabel), R.string.flash_sale_34);
            setRedHint(view.findViewById(R.id.productLabelPriceLabel), R.string.flash_sale_35);
            setRedHint(view.findViewById(R.id.stockNumberLabel), R.string.flash_sale_36);
            setRedHint(view.findViewById(R.id.cloudGoodsTagLabel), R.string.flash_sale_117);
        }
    }

    /**
     * initData must run before presenter.refresh so that every adapter exists when updateData
     * fills them.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Builds the whole form once: the image grids with their "add" cells, the parameter list and
     * its dialog, and the sections for the current goods type, then attaches the delete and save
     * handlers.
     */
    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull to refresh reloads the record; updateData resets both image grids to a single
        // "add" cell before adding images, so repeated refreshes don't duplicate them.
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // The batch number is never typed in; updateData shows it only as the hint.
        setEdit(batchNo, false);
        importGallery.setOnClickListener(v -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                return;
            }
            // Only images tagged keyGallery that already have a URL count toward the gallery limit
            // of five; images picked from the device are not counted. For example, three gallery
            // images allow the import screen to open with "gallery_count" set to 3.
            int count = 0;
            for (ImageData imageData : imageAdapter.getData())
                if (!TextUtils.isEmpty(imageData.getUrl()) && keyGallery.equals(imageData.getType()))
                    count++;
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
        // Each grid starts with one empty ImageData, the "add" cell that opens the picker.
        List<ImageData> list = new ArrayList<>();
        list.add(new ImageData());
        imageAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, list) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Stores the current adapter position on the item each time it is bound, so the
                // number follows the item's place after inserts and removals.
                item.setNumber(helper.getBindingAdapterPosition());
                if (TextUtils.isEmpty(item.getUrl())) {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                } else {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image)
                            .setGone(R.id.zds_item_delete, true);
                }
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        // Tapping the image opens the picker for the "add" cell or a full-size view for a real
        // image; the delete button asks for confirmation and calls presenter.delete, whose result
        // arrives in deleteSuccess.
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.zds_item_image) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    // The main grid always opens the picker with a limit of 5, whatever it already
                    // holds.
                    jumpImagePicker(mSelectImageLauncher, 5);
                } else {
                    jumpBigView(item.getUrl());
                }
                return;
            }
            if (view.getId() == R.id.zds_item_delete) {
                if (cantEdit()) {
                    toast(R.string.store_setting_4);
                    return;
                }
                // The "add" cell has no image to delete, so a tap on its delete button is ignored.
                if (TextUtils.isEmpty(item.getUrl())) {
                    return;
                }
                new DialogUtil(getContext()).two(getString(R.string.flash_sale_64), () -> presenter.delete(item)).show();
            }
        });
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageRecycler.setAdapter(imageAdapter);

        List<ImageData> list2 = new ArrayList<>();
        list2.add(new ImageData());
        // Mirrors the main grid, but its picker limit and the number of cells are bound to ten
        // images.
        detailImageAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, list2) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                item.setNumber(helper.getBindingAdapterPosition());
                if (TextUtils.isEmpty(item.getUrl())) {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                } else {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.default_image)
                            .setGone(R.id.zds_item_delete, true);
                }
                helper.addOnClickListener(R.id.zds_item_image)
                        .addOnClickListener(R.id.zds_item_delete);
            }
        };
        detailImageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData item = (ImageData) adapter.getItem(position);
            if (item == null) {
                return;
            }
            if (view.getId() == R.id.zds_item_image) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    // Counts the detail images that have a URL and lets the picker take only what
                    // is left up to ten. For example, 7 existing images open the picker with a
                    // limit of 3, and 10 show flash_sale_63 with "10" instead.
                    int count = 0;
                    for (ImageData imageData : detailImageAdapter.getData()) {
                        if (StringUtil.isNotEmpty(imageData.getUrl())) {
                            count++;
                        }
                    }
                    if (count >= 10) {
                        toast(getString(R.string.flash_sale_63).replace("xx", "10"));
                        return;
                    }
                    jumpImagePicker(mSelectDetailImageLauncher, 10 - count);
                } else {
                    jumpBigView(item.getUrl());
                }
                return;
            }
            if (view.getId() == R.id.zds_item_delete) {
                if (cantEdit()) {
                    toast(R.string.store_setting_4);
                    return;
                }
                if (TextUtils.isEmpty(item.getUrl())) {
                    return;
                }
                new DialogUtil(getContext()).two(getString(R.string.flash_sale_64), () -> presenter.delete(item)).show();
            }
        });
        detailImageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        detailImageRecycler.setAdapter(detailImageAdapter);

        // Both flash-sale-only rows start hidden and are shown only for "flash_sale" goods.
        promotionItemLayout.setVisibility(View.GONE);
        cloudGoodsTagLayout.setVisibility(View.GONE);
        if ("flash_sale".equals(presenter.getGoodsType())) {//闪购
            promotionItemLayout.setVisibility(View.VISIBLE);
            promotionTagsLayout.removeAllViews();
            for (int item : new int[]{R.string.flash_sale_65, R.string.flash_sale_66, R.string.flash_sale_67, R.string.flash_sale_68, R.string.flash_sale_69, R.string.flash_sale_70, R.string.flash_sale_71}) {
                // The seven promotion tags become checkable boxes; the parent is passed only for
                // layout parameters and the box is attached with addView. promotionTags() later
                // reads the text of every checked child.
                CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.cloud_flash_sale_promotion_tags, (ViewGroup) promotionTagsLayout.getParent(), false);
                checkBox.setText(item);
                promotionTagsLayout.addView(checkBox);
            }
            cloudGoodsTagLayout.setVisibility(View.VISIBLE);
        }
        // The label price is display-only; updateData shows its value as the hint.
        setEdit(productLabelPrice, false);
        //参数相关
        dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.cloud_flash_sale_update_goods_param_dialog)
                .create();
        paramName = dialog.findViewById(R.id.paramName);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> {
            dialog.dismiss();
        });
        // An empty name keeps the dialog open without adding anything; otherwise a non-system
        // parameter with that name is appended to the list.
        dialog.findViewById(R.id.add).setOnClickListener(v -> {
            if (TextUtils.isEmpty(paramName.getText().toString())) {
                return;
            }
            dialog.dismiss();
            paramAdapter.addData(new ProductParam(paramName.getText().toString(), false));
        });
        addParam.setOnClickListener(v -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                return;
            }
            // Clears the last name, shows the dialog and focuses the field; the keyboard toggle is
            // posted 100 ms later so it runs after the dialog is showing.
            paramName.setText(null);
            dialog.show();
            paramName.setFocusable(true);
            paramName.requestFocus();
            new Handler().postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) paramName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }, 100);
        });
        // Each of the six preset boxes adds or removes the system parameter whose name is the
        // box's own text.
        qh.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(qh.getText().toString(), buttonView, isChecked));
        cm.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(cm.getText().toString(), buttonView, isChecked));
        jsColor.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(jsColor.getText().toString(), buttonView, isChecked));
        zsColor.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(zsColor.getText().toString(), buttonView, isChecked));
        zs.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(zs.getText().toString(), buttonView, isChecked));
        ct.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(ct.getText().toString(), buttonView, isChecked));
        // Binds one parameter row and keeps the six preset checkboxes in step with the system
        // parameters in the list.
        paramAdapter = new BaseQuickAdapter<ProductParam, BaseViewHolder>(R.layout.cloud_flash_sale_update_goods_param_item) {
            @Override
            protected void convert(BaseViewHolder helper, ProductParam item) {
                if (item.isSystem()) {
                    // A system parameter loaded from the record ticks its matching box; the
                    // listener is removed while ticking so onCheckedChangeListener doesn't run,
                    // which in read-only mode would show a toast and untick the box again.
                    for (CheckBox checkBox : new CheckBox[]{qh, cm, jsColor, zsColor, zs, ct}) {
                        if (checkBox.getText().toString().equals(item.getName()) && !checkBox.isChecked()) {
                            checkBox.setOnCheckedChangeListener(null);
                            checkBox.setChecked(true);
                            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(checkBox.getText().toString(), buttonView, isChecked));
                            break;
                        }
                    }
                }
                // Row views are recycled, so the watcher added for the previous item is taken off
                // through the view's tag before setText; otherwise the new text would be written
                // into that old item.
                EditText paramValue = helper.getView(R.id.paramValue);
                if (paramValue.getTag() != null) {
                    paramValue.removeTextChangedListener((TextWatcher) paramValue.getTag());
                }
                helper.setText(R.id.paramName, item.getName())
                        .setText(R.id.paramValue, item.getValue())
                        .setGone(R.id.topLine, helper.getBindingAdapterPosition() == 0)
                        .addOnClickListener(R.id.delete);
                // Copies every edit of the value field straight back into the bound ProductParam,
                // which keeps values for rows the save handler can't read from a view.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setValue(s.toString());
                    }
                };
                paramValue.addTextChangedListener(textWatcher);
                paramValue.setTag(textWatcher);
                // Value fields are editable only when the presenter allows editing.
                setEdit(paramValue, !cantEdit());
            }
        };
        // Deleting a system parameter only unticks its preset box, whose listener then removes the
        // row; a custom parameter is removed from the list directly.
        paramAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductParam item = (ProductParam) adapter.getItem(position);
            if (item != null && view.getId() == R.id.delete) {
                if (cantEdit()) {
                    toast(R.string.store_setting_4);
                    return;
                }
                if (item.isSystem()) {
                    for (CheckBox checkBox : new CheckBox[]{qh, cm, jsColor, zsColor, zs, ct}) {
                        if (checkBox.isChecked() && checkBox.getText().toString().equals(item.getName())) {
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    paramAdapter.remove(position);
                }
            }
        });
        paramRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paramRecycler.setAdapter(paramAdapter);
        descTemplate.setOnClickListener(v -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                return;
            }
            startFragmentForResult(new DescTemplateFragment(), codeDescTemplate);
        });
        // The activity date range and activity price apply only to "seckill" goods.
        seckillLayout.setVisibility(View.GONE);
        if ("seckill".equals(presenter.getGoodsType())) {//秒杀
            seckillLayout.setVisibility(View.VISIBLE);
            // Times are kept as "yyyy-MM-dd HH:mm" text; a new start is refused with toast_8 when
            // DateUtil.reject returns true for it against the current end, and the picker accepts
            // years 1900 to 2099.
            startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                    if (DateUtil.reject(time, endDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                        toast(R.string.toast_8);
                        return;
                    }
                    startDate.setText(time);
                }

                @Override
                public void onDismiss() {
                    AnimUtil.dismiss(startDateArrow);
                }
            }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            startDatePicker.setCanShowPreciseTime(true);
            // Opens the picker at the chosen time, or at today's date while the field is empty,
            // and animates the arrow; onDismiss animates it back.
            startDate.setOnClickListener(v -> {
                AnimUtil.show(startDateArrow);
                if (TextUtils.isEmpty(startDate.getText().toString())) {
                    startDatePicker.show(DateUtil.getToday());
                } else {
                    startDatePicker.show(startDate.getText().toString());
                }
            });

            endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
                @Override
                public void onTimeSelected(long timestamp) {
                    String time = DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm");
                    // A new end is checked against the current start with the arguments in
                    // start-then-end order, refused with toast_9.
                    if (DateUtil.reject(startDate.getText().toString(), time, "yyyy-MM-dd HH:mm")) {
                        toast(R.string.toast_9);
                        return;
                    }
                    endDate.setText(time);
                }

                @Override
                public void onDismiss() {
                    AnimUtil.dismiss(endDateArrow);
                }
            }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
            endDatePicker.setCanShowPreciseTime(true);
            endDate.setOnClickListener(v -> {
                AnimUtil.show(endDateArrow);
                if (TextUtils.isEmpty(endDate.getText().toString())) {
                    endDatePicker.show(DateUtil.getToday());
                } else {
                    endDatePicker.show(endDate.getText().toString());
                }
            });
            quotaNumberLabel.setText(R.string.flash_sale_58);
        }
        // The purchase limit section is shared by "seckill" and "flash_sale" goods.
        seckillAndFlashLayout.setVisibility(View.GONE);
        if ("seckill".equals(presenter.getGoodsType()) || "flash_sale".equals(presenter.getGoodsType())) {//秒杀或闪购
            seckillAndFlashLayout.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked(false) so the quota content is hidden
            // whenever the box ends up unchecked; the limit defaults to 1.
            quota.setOnCheckedChangeListener((buttonView, isChecked) -> quotaContent.setVisibility(isChecked ? View.VISIBLE : View.GONE));
            quota.setChecked(false);
            quotaNumber.setText("1");
        }
        // The bargain section applies only to "haggle" goods.
        haggleLayout.setVisibility(View.GONE);
        if ("haggle".equals(presenter.getGoodsType())) {//砍价
            haggleLayout.setVisibility(View.VISIBLE);
            timeSlot.setOnClickListener(v -> {
                TimeSlotListFragment fragment = new TimeSlotListFragment();
                // Reuses this fragment's own arguments for the time slot list and, when a slot was
                // already chosen, adds it as "time_slot" JSON; the bundle is changed only when it
                // exists.
                Bundle bundle = getArguments();
                if (timeSlot.getTag() != null && bundle != null) {
                    bundle.putString("time_slot", JSONObject.toJSONString(timeSlot.getTag()));
                }
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, codeTimeSlot);
            });
        }
        // Both switches start unchecked; updateData sets their real state and attaches their
        // listeners.
        addFooter.setChecked(false);
        saleStatus.setChecked(false);
        // Linking stores is offered only for flash sale goods, and needs the loaded detail, whose
        // "departmentId" array is sent as JSON along with whether the user may edit.
        linkLayout.setVisibility("flash_sale".equals(presenter.getGoodsType()) ? View.VISIBLE : View.GONE);
        linkLayout.setOnClickListener(view -> {
            if (presenter.getDetail() == null) {
                return;
            }
            LinkStoreFragment fragment = new LinkStoreFragment();
            Bundle bundle = new Bundle();
            bundle.putString("link_store_ids", presenter.getDetail().getJSONArray("departmentId").toJSONString());
            bundle.putBoolean("has_empower", !cantEdit());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, codeLinkStore);
        });
        // Deletion needs edit rights and a loaded record, and is refused with flash_sale_103 while
        // the record's "isSale" is true; the confirmed delete ends in deleteSuccess().
        delete.setOnClickListener(v -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                return;
            }
            if (presenter.getDetail() == null) {
                return;
            }
            if (presenter.getDetail().getBooleanValue("isSale")) {
                toast(R.string.flash_sale_103);
                return;
            }
            new DialogUtil(getContext()).two(getString(R.string.flash_sale_64), () -> presenter.deleteGoods()).show();
        });
        // Validates the form in a fixed order and builds the request body; the first failing check
        // shows its message and returns, so presenter.update runs only when every check passes.
        save.setOnClickListener(v -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                return;
            }
            JSONObject params = new JSONObject();
            if (TextUtils.isEmpty(productName.getText().toString())) {
                toast(R.string.flash_sale_72);
                return;
            }
            params.put("name", productName.getText().toString());
            // The first cell must hold a real image; when it is the "add" cell the grid has no
            // images at all.
            if (imageAdapter.getData().isEmpty()) {
                toast(R.string.flash_sale_73);
                return;
            }
            if (!imageAdapter.getData().isEmpty() && TextUtils.isEmpty(imageAdapter.getData().get(0).getUrl())) {
                toast(R.string.flash_sale_73);
                return;
            }
            // Flash sale goods need at least one promotion tag and a cloud goods tag of at least
            // two characters.
            if ("flash_sale".equals(presenter.getGoodsType())) {//闪购
                List<String> tags = promotionTags();
                if (tags.isEmpty()) {
                    toast(R.string.flash_sale_74);
                    return;
                }
                params.put("promotionTags", tags);
                String tag = cloudGoodsTag.getText().toString();
                if (TextUtils.isEmpty(tag) || tag.length() < 2) {
                    toast("请输入2~4个字的云店商品标签");
                    return;
                }
                params.put("productTag", tag);
            }
            if (TextUtils.isEmpty(productPrice.getText().toString())) {
                toast(R.string.flash_sale_75);
                return;
            }
            // The price must parse as a BigDecimal; it is stored in params as that object, and the
            // activity and bargain checks below compare against it.
            BigDecimal price;
            try {
                price = new BigDecimal(productPrice.getText().toString());
            } catch (Exception e) {
                toast(R.string.flash_sale_76);
                return;
            }
            params.put("price", price);
            // An empty stock is allowed only while the goods are not put on sale; in that case
            // "remainNumber" is left out of the body.
            if (StringUtil.isEmpty(stockNumber.getText().toString()) && saleStatus.isChecked()) {
                toast(R.string.flash_sale_78);
                return;
            }
            if (StringUtil.isNotEmpty(stockNumber.getText().toString())) {
                int stockNum;
                try {
                    stockNum = Integer.parseInt(stockNumber.getText().toString());
                } catch (NumberFormatException e) {
                    toast(R.string.flash_sale_78);
                    return;
                }
                // Without the loaded detail there is no store count, so the save stops silently.
                if (presenter.getDetail() == null) {
                    return;
                }
                // The number of linked stores decides the allowed stock. With one store the stock
                // can't be 0; with more than one it must be exactly 1, so three stores with a
                // stock of 2 are refused with flash_sale_80. With no linked stores any number
                // passes.
                int copyNumber = presenter.getDetail().getJSONArray("departmentId").size();
                if (copyNumber == 1 && stockNum == 0) {
                    toast(R.string.flash_sale_79);
                    return;
                } else if (copyNumber > 1 && stockNum != 1) {
                    toast(R.string.flash_sale_80);
                    return;
                }
                params.put("remainNumber", stockNum);
            }
            // Reads each row's value from its bound EditText and sets the row index. The loop ends
            // at the first row with no bound view, and rows from there on keep the values their
            // TextWatcher last stored.
            List<ProductParam> productParams = paramAdapter.getData();
            for (int i = 0; i < productParams.size(); i++) {
                EditText paramValue = paramAdapter.getViewByPosition(paramRecycler, i, R.id.paramValue);
                if (paramValue == null) {
                    break;
                }
                productParams.get(i).setIndex(i);
                productParams.get(i).setValue(paramValue.getText().toString());
            }
            params.put("params", productParams);
            params.put("description", productDesc.getText().toString());
            // Seckill goods are always sent as an activity; the picker's minute-precision text
            // gets ":00" appended to give the seconds the body carries.
            if ("seckill".equals(presenter.getGoodsType())) {//秒杀
                params.put("isActivity", true);
                if (TextUtils.isEmpty(startDate.getText().toString())) {
                    toast(R.string.flash_sale_81);
                    return;
                }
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
                // The activity price must parse, must not be zero and must not exceed the regular
                // price. For example, a price of 99 with an activity price of 120 is refused with
                // flash_sale_85; any parse failure shows flash_sale_86.
                try {
                    BigDecimal activityPrice = new BigDecimal(flashSalePrice.getText().toString());
                    if (activityPrice.compareTo(BigDecimal.ZERO) == 0) {
                        toast(R.string.flash_sale_84);
                        return;
                    }
                    if (activityPrice.compareTo(params.getBigDecimal("price")) > 0) {
                        toast(R.string.flash_sale_85);
                        return;
                    }
                    params.put("activityPrice", activityPrice);
                } catch (Exception e) {
                    toast(R.string.flash_sale_86);
                    return;
                }
            }
            // When the quota box is ticked the limit must be a whole number of at least 1; when it
            // isn't, "isLimit" is false and "limitNumber" is still sent as 1.
            if ("seckill".equals(presenter.getGoodsType()) || "flash_sale".equals(presenter.getGoodsType())) {//秒杀或闪购
                if (quota.isChecked()) {
                    params.put("isLimit", true);
                    try {
                        int limitNumber = Integer.parseInt(quotaNumber.getText().toString());
                        if (limitNumber < 1) {
                            toast("限购数量必须大于0");
                            return;
                        }
                        params.put("limitNumber", limitNumber);
                    } catch (Exception e) {
                        toast(R.string.flash_sale_87);
                        return;
                    }
                } else {
                    params.put("isLimit", false);
                    params.put("limitNumber", 1);
                }
            }
            // Bargain goods need the time slot chosen, either loaded by updateData or returned by
            // the slot list, and its id is sent as "infoId".
            if ("haggle".equals(presenter.getGoodsType())) {//砍价
                if (timeSlot.getTag() == null || TextUtils.isEmpty(timeSlot.getText().toString())) {
                    toast(R.string.flash_sale_88);
                    return;
                }
                params.put("infoId", ((TimeSlot) timeSlot.getTag()).getId());
                if (TextUtils.isEmpty(miniPrice.getText().toString())) {
                    toast(R.string.flash_sale_89);
                    return;
                }
                try {
                    params.put("lowPrice", new BigDecimal(miniPrice.getText().toString()));
                } catch (Exception e) {
                    toast(R.string.flash_sale_90);
                    return;
                }
                // The lowest bargain price may equal but not exceed the regular price; for
                // example, a price of 50 with a lowest price of 60 is refused with flash_sale_91.
                if (params.getBigDecimal("lowPrice").compareTo(params.getBigDecimal("price")) > 0) {
                    toast(R.string.flash_sale_91);
                    return;
                }
                if (TextUtils.isEmpty(firstPrice.getText().toString())) {
                    toast(R.string.flash_sale_92);
                    return;
                }
                try {
                    params.put("firstPrice", new BigDecimal(firstPrice.getText().toString()));
                } catch (Exception e) {
                    toast(R.string.flash_sale_93);
                    return;
                }
                if (TextUtils.isEmpty(haggleNumber.getText().toString())) {
                    toast(R.string.flash_sale_94);
                    return;
                }
                // The bargain count must parse as an Integer; an empty or unparsable value shows
                // the same flash_sale_94 message.
                try {
                    params.put("bargainNum", Integer.valueOf(haggleNumber.getText().toString()));
                } catch (NumberFormatException e) {
                    toast(R.string.flash_sale_94);
                    return;
                }
            }
            // Both switches are always sent; the result of the update arrives in updateSuccess.
            params.put("isPageFooter", addFooter.isChecked());
            params.put("isSale", saleStatus.isChecked());
            presenter.update(params);
        });
    }

    /**
     * Keeps the list's system parameters in step with a preset box: ticking adds a system
     * parameter named after the box unless one with that name is already there, and unticking
     * removes the first entry ProductParam.isEquals matches.
     */
    private void onCheckedChangeListener(String name, CompoundButton buttonView, boolean isChecked) {
        // In read-only mode the toggle is undone straight away, so the box keeps its previous
        // state.
        if (cantEdit()) {
            toast(R.string.store_setting_4);
            buttonView.setChecked(!isChecked);
            return;
        }
        if (isChecked) {
            boolean isHas = false;
            for (ProductParam productParam : paramAdapter.getData()) {
                if (productParam.isSystem() && productParam.getName().equals(name)) {
                    isHas = true;
                }
            }
            if (!isHas) {
                paramAdapter.addData(new ProductParam(name, true));
            }
        } else {
            for (int i = 0; i < paramAdapter.getData().size(); i++) {
                if (new ProductParam(name, true).isEquals(paramAdapter.getData().get(i))) {
                    paramAdapter.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Every edit guard in this class goes through this one presenter call.
     */
    private boolean cantEdit() {
        return presenter.cantEdit();
    }

    /**
     * Returns the text of each checked promotion tag box in display order; it is empty when none
     * is checked or when the tag layout has no children, which the save check treats as missing.
     */
    @Override
    public List<String> promotionTags() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < promotionTagsLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) promotionTagsLayout.getChildAt(i);
            if (checkBox.isChecked()) {
                list.add(checkBox.getText().toString());
            }
        }
        return list;
    }

    /**
     * Fills the form from the loaded record and applies edit rights field by field. It runs after
     * each refresh and rebuilds the image grids, tags and parameters each time.
     */
    @Override
    public void updateData(JSONObject data) {
        productName.setText(data.getString("name"));
        setEdit(productName, !cantEdit());

        // The batch number and label price are shown only as hints, as those fields are not
        // editable.
        batchNo.setHint(data.getString("batchNo"));

        // Both grids are reset to just the "add" cell before the loaded images go through
        // uploadSuccess, which needs that cell at the end to accept them.
        List<ImageData> imageDatas = new ArrayList<>();
        imageDatas.add(new ImageData());
        imageAdapter.setNewData(imageDatas);
        JSONArray mainPics = data.getJSONArray("mainPics");
        if (mainPics != null && !mainPics.isEmpty()) {
            List<ImageData> list = new ArrayList<>();
            for (int i = 0; i < mainPics.size(); i++) {
                JSONObject jsonObject = mainPics.getJSONObject(i);
                String fromType = jsonObject.getString("fromType");
                String filePath = jsonObject.getString("filePath");
                String id = jsonObject.getString("fileId");
                // A "fromType" of "1" marks an uploaded main image (keyImage); any other value,
                // null included, marks a gallery import (keyGallery). Both kinds go into the main
                // grid, and "fileId" becomes the id that deleteSuccess matches gallery images by.
                ImageData imageData = new ImageData("1".equals(fromType) ? "flash_main" : "flash_gallery");
                imageData.setUrl(imageUrl(filePath));
                imageData.setPath(filePath);
                imageData.setId(id);
                list.add(imageData);
            }
            uploadSuccess(list);
        }

        List<ImageData> imageDatas2 = new ArrayList<>();
        imageDatas2.add(new ImageData());
        detailImageAdapter.setNewData(imageDatas2);
        // Detail images come as plain paths; each is tagged keyDetailImage and turned into a full
        // URL.
        List<String> pics = data.getJSONArray("pics") == null ? null : data.getJSONArray("pics").toJavaList(String.class);
        if (pics != null && !pics.isEmpty()) {
            List<ImageData> list = new ArrayList<>();
            for (String filePath : pics) {
                ImageData imageData = new ImageData("flash");
                imageData.setUrl(imageUrl(filePath));
                imageData.setPath(filePath);
                list.add(imageData);
            }
            uploadSuccess(list);
        }

        if ("flash_sale".equals(presenter.getGoodsType())) {//闪购
            // The tag boxes are rebuilt only when the record has "promotionTags", ticking each box
            // whose text equals one of the returned tags; otherwise the boxes made in initData
            // stay as they are.
            if (data.getJSONArray("promotionTags") != null) {
                List<String> tags = data.getJSONArray("promotionTags").toJavaList(String.class);
                promotionTagsLayout.removeAllViews();
                for (int item : new int[]{R.string.flash_sale_65, R.string.flash_sale_66, R.string.flash_sale_67, R.string.flash_sale_68, R.string.flash_sale_69, R.string.flash_sale_70, R.string.flash_sale_71}) {
                    CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.cloud_flash_sale_promotion_tags, (ViewGroup) promotionTagsLayout.getParent(), false);
                    checkBox.setText(item);
                    for (String tag : tags) {
                        if (getString(item).equals(tag)) {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                    promotionTagsLayout.addView(checkBox);
                }
            }
            cloudGoodsTag.setText(data.getString("productTag"));
        }
        // Missing prices show as "0" through priceText.
        productPrice.setText(priceText(data.getBigDecimal("price")));
        setEdit(productPrice, !cantEdit());
        productLabelPrice.setHint(priceText(data.getBigDecimal("labelPrice")));
        stockNumber.setText(data.getString("remainNumber"));
        setEdit(stockNumber, !cantEdit());
        // Parameters replace the list only when the record has some; an empty or missing array
        // leaves the current list in place.
        JSONArray listParams = data.getJSONArray("params");
        if (listParams != null && !listParams.isEmpty()) {
            paramAdapter.setNewData(listParams.toJavaList(ProductParam.class));
        }
        productDesc.setText(data.getString("description"));
        setEdit(productDesc, !cantEdit());
        if ("seckill".equals(presenter.getGoodsType())) {//秒杀
            startDate.setText(DateUtil.date2Str(data.getDate("activityStartDate"), "yyyy-MM-dd HH:mm", null));
            endDate.setText(DateUtil.date2Str(data.getDate("activityEndDate"), "yyyy-MM-dd HH:mm", null));
            flashSalePrice.setText(priceText(data.getBigDecimal("activityPrice")));
        }
        if ("seckill".equals(presenter.getGoodsType()) || "flash_sale".equals(presenter.getGoodsType())) {//秒杀或闪购
            // The stored limit is shown only when the limit is on; otherwise the quota field keeps
            // the default of 1 from initData.
            quota.setChecked(data.getBooleanValue("isLimit"));
            if (quota.isChecked()) {
                quotaNumber.setText(data.getString("limitNumber"));
            }
        }
        // Rebuilds the chosen TimeSlot from the record so that saving works without picking a slot
        // again; its department is the first id in "departmentId".
        if ("haggle".equals(presenter.getGoodsType())) {//砍价
            TimeSlot timeSlot = new TimeSlot();
            timeSlot.setId(data.getString("infoId"));
            timeSlot.setDepartment_id(data.getJSONArray("departmentId").getString(0));
            timeSlot.setStartDate(data.getDate("bargainStartDate"));
            timeSlot.setEndDate(data.getDate("bargainEndDate"));
            this.timeSlot.setText(getString(R.string.flash_sale_62).replace("xx", data.getString("bargainStartDate")).replace("yy", data.getString("bargainEndDate")));
            this.timeSlot.setTag(timeSlot);
            miniPrice.setText(priceText(data.getBigDecimal("lowPrice")));
            firstPrice.setText(priceText(data.getBigDecimal("firstPrice")));
            haggleNumber.setText(data.getString("bargainNum"));
            // Price and bargain fields, and the slot picker, are editable only before the slot
            // starts or after it ends; while the bargain is running they are locked, even if
            // editing is otherwise allowed.
            boolean enable = System.currentTimeMillis() < timeSlot.getStartDate().getTime() || System.currentTimeMillis() > timeSlot.getEndDate().getTime();
            setEdit(productPrice, enable);
            setClick(this.timeSlot, enable);
            setEdit(miniPrice, enable);
            setEdit(firstPrice, enable);
            setEdit(haggleNumber, enable);
        }
        // The listener is detached while the stored state is set, so loading doesn't trigger the
        // read-only toast; the new listener then undoes any toggle the user makes in read-only
        // mode.
        addFooter.setOnCheckedChangeListener(null);
        addFooter.setChecked(data.getBooleanValue("isPageFooter"));
        addFooter.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                buttonView.setChecked(!isChecked);
            }
        });
        // Same pattern as the footer switch, for the on-sale state that the save and delete checks
        // read.
        saleStatus.setOnCheckedChangeListener(null);
        saleStatus.setChecked(data.getBooleanValue("isSale"));
        saleStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (cantEdit()) {
                toast(R.string.store_setting_4);
                buttonView.setChecked(!isChecked);
            }
        });
    }

    /**
     * Stored paths are relative and become full URLs with the resource base prefix.
     */
    private String imageUrl(String item) {
        return MyBuild.URL_RES + item;
    }

    /**
     * Null prices become "0"; otherwise the BigDecimal's own string form is used.
     */
    private String priceText(BigDecimal price) {
        if (price == null) {
            return BigDecimal.ZERO.toString();
        }
        return price.toString();
    }

    /**
     * Stops the pull-to-refresh spinner that init and the refresh listener start.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Appends uploaded or loaded images to the grid named by the first item's type tag; an empty
     * or null list shows toast_4 instead. Images are added only while the grid ends with its "add"
     * cell, which is removed and put back after them.
     */
    @Override
    public void uploadSuccess(List<ImageData> imageDatas) {
        if (imageDatas == null || imageDatas.isEmpty()) {
            toast(R.string.toast_4);
            return;
        }
        switch (imageDatas.get(0).getType()) {
            case keyImage:
            case keyGallery:
                if (TextUtils.isEmpty(imageAdapter.getData().get(imageAdapter.getData().size() - 1).getUrl())) {
                    imageAdapter.remove(imageAdapter.getData().size() - 1);
                    imageAdapter.addData(imageDatas);
                    imageAdapter.addData(new ImageData());
                }
                break;
            case keyDetailImage:
                if (TextUtils.isEmpty(detailImageAdapter.getData().get(detailImageAdapter.getData().size() - 1).getUrl())) {
                    detailImageAdapter.remove(detailImageAdapter.getData().size() - 1);
                    detailImageAdapter.addData(imageDatas);
                    // The detail grid gets its "add" cell back only below ten items. For example,
                    // 8 images plus 2 uploads leave 10 items and no cell, while 7 plus 2 leave 9
                    // images and the cell.
                    if (detailImageAdapter.getData().size() < 10) {
                        detailImageAdapter.addData(new ImageData());
                    }
                }
                break;
        }
    }

    /**
     * Removes a deleted image from its grid, then adds an "add" cell if the last item is a real
     * image, which puts the cell back on a full detail grid once one of its ten images is gone.
     */
    @Override
    public void deleteSuccess(ImageData data) {
        switch (data.getType()) {
            case keyImage:
                for (int i = 0; i < imageAdapter.getData().size(); i++) {
                    ImageData item = imageAdapter.getData().get(i);
                    // Main and detail images are matched by URL and only the first match is
                    // removed.
                    if (data.getUrl().equals(item.getUrl())) {
                        imageAdapter.remove(i);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(imageAdapter.getData().get(imageAdapter.getData().size() - 1).getUrl())) {
                    imageAdapter.addData(new ImageData());
                }
                break;
            case keyDetailImage:
                for (int i = 0; i < detailImageAdapter.getData().size(); i++) {
                    ImageData item = detailImageAdapter.getData().get(i);
                    if (data.getUrl().equals(item.getUrl())) {
                        detailImageAdapter.remove(i);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(detailImageAdapter.getData().get(detailImageAdapter.getData().size() - 1).getUrl())) {
                    detailImageAdapter.addData(new ImageData());
                }
                break;
            // Gallery images are matched by id instead, and an image without an id matches
            // nothing.
            case keyGallery:
                for (int i = 0; i < imageAdapter.getData().size(); i++) {
                    ImageData item = imageAdapter.getData().get(i);
                    if (!TextUtils.isEmpty(data.getId()) && data.getId().equals(item.getId())) {
                        imageAdapter.remove(i);
                        break;
                    }
                }
                if (!TextUtils.isEmpty(imageAdapter.getData().get(imageAdapter.getData().size() - 1).getUrl())) {
                    imageAdapter.addData(new ImageData());
                }
                break;
        }
    }

    /**
     * After the record is deleted, the caller gets result 20002 and this screen closes.
     */
    @Override
    public void deleteSuccess() {
        setFragmentResult(20002, new Intent());
        popBackStack();
    }

    /**
     * A saved update reports the same 20002 result as a delete before closing.
     */
    @Override
    public void updateSuccess() {
        setFragmentResult(20002, new Intent());
        popBackStack();
    }

}
