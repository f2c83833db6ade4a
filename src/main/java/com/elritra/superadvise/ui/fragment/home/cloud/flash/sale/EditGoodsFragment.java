/*
 * Screen for editing one flash-sale goods item: the presenter built from the fragment arguments
 * loads the detail and pushes it back through updateData, updateImage and refreshComplete, which
 * fill the form, the image grid and the parameter list. Image slots go from a tap through a
 * permission check, the picker, Luban compression and presenter.upload, and the presenter answers
 * with uploadSuccess or deleteSuccess. The parameter list mixes free-form rows added through a
 * name dialog with preset rows driven by six checkboxes. Saving collects the form into a
 * JSONObject for presenter.update, and a successful save or delete returns ResultUpdate and pops
 * the fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.glide.GlideLoader;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.cloud.flash.sale.FlashGoods;
import com.elritra.superadvise.model.home.cloud.flash.sale.ProductParam;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.EditGoodsPresenter;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IEditGoodsView;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditGoodsFragment extends BaseFragment<IEditGoodsView, EditGoodsPresenter> implements IEditGoodsView {

    /**
     * Public key constant; the arguments bundle itself is handed whole to the presenter in
     * initPresenter.
     */
    public static final String DetailID = "detail_id";

    /**
     * Request code passed to the image picker and matched in onActivityResult to recognise its
     * result.
     */
    private static final int RequestImage = 10002;//相册

    /**
     * Result code sent back by deleteComplete and updateSuccess so the caller can react to the
     * change.
     */
    public static final int ResultUpdate = 20002;

    private SwipeRefreshLayout refresh;
    private EditText productName;
    private EditText batchNo;
    private RecyclerView imageRecycler;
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
    private EditText productDesc;
    private RadioGroup statusGroup;
    private QMUIRoundButton delete;
    private QMUIRoundButton save;

    private BaseQuickAdapter<ImageData, BaseViewHolder> imageAdapter;
    private BaseQuickAdapter<ProductParam, BaseViewHolder> paramAdapter;
    /**
     * Adapter position of the image slot being filled; set only once permissions pass, and read
     * back in onActivityResult to pick the slot item handed to presenter.upload.
     */
    private int select;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or any result without an Intent stops here before the request code is
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == RequestImage) {
            // The picker is started in single-selection mode, so only the first selected path is
            // compressed and uploaded.
            List<String> selectItems = data.getStringArrayListExtra("selectItems");
            Luban.with(getActivity())
                    .load(selectItems.get(0))
                    .ignoreBy(400)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            EditGoodsFragment.this.loading("压缩图片", Color.GRAY);
                        }

                        @Override
                        public void onSuccess(File file) {
                            EditGoodsFragment.this.loadComplete();
                            // The compressed file goes to the slot saved in select, so a slot
                            // tapped between picking and compressing would change which item
                            // receives it.
                            presenter.upload(file, imageAdapter.getItem(select));
                        }

                        @Override
                        public void onError(Throwable e) {
                            EditGoodsFragment.this.loadComplete();
                            EditGoodsFragment.this.toast("压缩失败");
                        }
                    }).launch();
        }
    }

    @Override
    public EditGoodsPresenter initPresenter() {
        return new EditGoodsPresenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        // Views must be bound before initData and initRecycler use them; the listeners set in
        // initData refer to paramAdapter only when they fire, so creating it afterwards in
        // initRecycler works.
        super.init(rootView);
        findViewById(rootView);
        initData();
        initRecycler();
        // Shows the spinner by hand for the first load, since setRefreshing does not call the
        // refresh listener; refreshComplete hides it.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        productName = (EditText) view.findViewById(R.id.productName);
        batchNo = (EditText) view.findViewById(R.id.batchNo);
        imageRecycler = (RecyclerView) view.findViewById(R.id.imageRecycler);
        productPrice = (EditText) view.findViewById(R.id.productPrice);
        productLabelPrice = (EditText) view.findViewById(R.id.productLabelPrice);
        stockNumber = (EditText) view.findViewById(R.id.stockNumber);
        addParam = (TextView) view.findViewById(R.id.addParam);
        qh = (CheckBox) view.findViewById(R.id.qh);
        cm = (CheckBox) view.findViewById(R.id.cm);
        jsColor = (CheckBox) view.findViewById(R.id.jsColor);
        zsColor = (CheckBox) view.findViewById(R.id.zsColor);
        zs = (CheckBox) view.findViewById(R.id.zs);
        ct = (CheckBox) view.findViewById(R.id.ct);
        paramRecycler = (RecyclerView) view.findViewById(R.id.paramRecycler);
        productDesc = (EditText) view.findViewById(R.id.productDesc);
        statusGroup = (RadioGroup) view.findViewById(R.id.statusGroup);
        delete = (QMUIRoundButton) view.findViewById(R.id.delete);
        save = (QMUIRoundButton) view.findViewById(R.id.save);
    }

    /**
     * Name-entry dialog for custom parameters, built once in initData and reused on every tap of
     * addParam.
     */
    private QMUIDialog dialog;
    private EditText paramName;

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Batch number, label price and stock cannot be focused; updateData fills them only as
        // hints, so they are display-only.
        batchNo.setFocusable(false);
        batchNo.setFocusableInTouchMode(false);
        productLabelPrice.setFocusable(false);
        productLabelPrice.setFocusableInTouchMode(false);
        stockNumber.setFocusable(false);
        stockNumber.setFocusableInTouchMode(false);
        dialog = new QMUIDialog.CustomDialogBuilder(getContext())
                .setLayout(R.layout.cloud_flash_sale_goods_edit_param_name_dialog)
                .create();
        paramName = (EditText) dialog.findViewById(R.id.paramName);
        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.add).setOnClickListener(v -> {
            // An empty name leaves the dialog open and adds nothing.
            if (TextUtils.isEmpty(paramName.getText().toString())) {
                return;
            }
            dialog.dismiss();
            // Custom rows are created with the system flag false, so deleting them removes the row
            // directly rather than going through a checkbox.
            paramAdapter.addData(new ProductParam(paramName.getText().toString(), false));
        });
        addParam.setOnClickListener(v -> {
            // Clears the text typed last time before the shared dialog is shown again.
            paramName.setText(null);
            dialog.show();
            paramName.setFocusable(true);
            paramName.requestFocus();
            // Toggling the keyboard 100 ms later gives the dialog time to show and take focus
            // first.
            new Handler().postDelayed(()->{
                ((InputMethodManager)paramName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            },100);
        });
        qh.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(qh, isChecked));
        cm.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(cm, isChecked));
        jsColor.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(jsColor, isChecked));
        zsColor.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(zsColor, isChecked));
        zs.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(zs, isChecked));
        ct.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckedChangeListener(ct, isChecked));
        delete.setOnClickListener(v->{
            // Goods still on sale, per the loaded detail, cannot be deleted; a toast explains and
            // no dialog opens.
            if(presenter.getDetail().isSale()){
                toast("上架中商品不可删除");
                return;
            }
            new DialogUtil(getContext())
                    .two("确定删除吗？", ()->{
                        presenter.deleteGoods();
                    })
                    .show();
        });

        save.setOnClickListener(v->{
            JSONObject param = new JSONObject();
            // Name and price are required; an empty value stops the save with a toast before
            // anything is sent.
            if(TextUtils.isEmpty(productName.getText().toString())){
                toast("请输入商品名称");
                return;
            }
            param.put("name", productName.getText().toString());
            if(TextUtils.isEmpty(productPrice.getText().toString())){
                toast("请输入商品售价");
                return;
            }
            // Text that is not a valid number, such as a lone ".", is saved as zero instead of
            // failing; "12.50" is kept as the BigDecimal 12.50.
            try {
                param.put("price", new BigDecimal(productPrice.getText().toString()));
            }catch (Exception e){
                param.put("price", BigDecimal.ZERO);
            }
            List<ProductParam> prs = paramAdapter.getData();
            // Copies each visible value field into its row and sets index to its position.
            // getViewByPosition returns null for a row with no laid-out view, and the loop stops
            // there, so later rows keep whatever value their text watcher last stored.
            for(int i = 0; i < prs.size(); i ++){
                EditText value = (EditText) paramAdapter.getViewByPosition(paramRecycler, i, R.id.paramValue);
                if(value == null){
                    break;
                }
                prs.get(i).setIndex(i);
                prs.get(i).setValue(value.getText().toString());
            }
            param.put("params", prs);
            param.put("description", productDesc.getText().toString());
            // Any checked button other than the sale button, including none, saves isSale as
            // false.
            param.put("isSale", statusGroup.getCheckedRadioButtonId() == R.id.sale);
            presenter.update(param);
        });
    }

    /**
     * Checking a preset box adds a system row named by the box label, with the box tag (the last
     * value typed for it) as its value. Unchecking removes rows that isEquals matches against a
     * new system row carrying that label.
     */
    private void onCheckedChangeListener(CheckBox button, boolean isChecked) {
        String text = button.getText().toString();
        String value = (String)button.getTag();
        if (isChecked) {
            paramAdapter.addData(new ProductParam(text, value, true));
        } else {
            for (int i = 0; i < paramAdapter.getData().size(); i++) {
                ProductParam param = new ProductParam(text, true);
                ProductParam other = paramAdapter.getData().get(i);
                if (param.isEquals(other)) {
                    paramAdapter.remove(i);
                }
            }
        }
    }

    private void initRecycler() {
        imageAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Stores the slot's adapter position in the item, so clicks and upload results can
                // find the slot by number.
                item.setNumber(helper.getAdapterPosition());
                // An item with no URL is the empty "add" slot: it shows the add image and hides
                // the delete icon, while filled slots load their URL and show it.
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
        imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData data = (ImageData) adapter.getItem(position);
            if (data == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.zds_item_image:
                    // Tapping the empty slot starts picking an image for it; tapping a filled slot
                    // opens it full size.
                    if (TextUtils.isEmpty(data.getUrl())) {
                        selectImage(data.getNumber());
                    } else {
                        seeBigImage(data.getUrl());
                    }
                    break;
                case R.id.zds_item_delete:
                    // The placeholder slot has nothing to delete, so its delete tap is ignored.
                    if(TextUtils.isEmpty(data.getUrl())){
                        return;
                    }
                    new DialogUtil(getContext())
                            .two("确定删除吗？", () -> presenter.delete(data))
                            .show();
                    break;
            }
        });
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        imageRecycler.setAdapter(imageAdapter);

        paramAdapter = new BaseQuickAdapter<ProductParam, BaseViewHolder>(R.layout.cloud_flash_sale_edit_goods_param_item) {
            @Override
            protected void convert(BaseViewHolder helper, ProductParam item) {
                EditText value = helper.getView(R.id.paramValue);
                // drop the watcher bound to this recycled view before rebinding
                if (value.getTag() != null) {
                    value.removeTextChangedListener((TextWatcher) value.getTag());
                }
                helper.setText(R.id.paramName, item.getName())
                        .setText(R.id.paramValue, item.getValue())
                        .setGone(R.id.topLine, helper.getAdapterPosition() == 0)
                        .addOnClickListener(R.id.delete);
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the typed value on the model, since the save loop only reads
                        // values from rows that have a view.
                        item.setValue(s.toString());
                        if (item.isSystem()) {
                            CheckBox button = systemCheck(item.getName());
                            if (button != null) {
                                // Mirrors the value onto the matching checkbox tag, so unchecking
                                // and rechecking that box brings the last value back.
                                button.setTag(s.toString());
                            }
                        }
                    }
                };
                value.addTextChangedListener(watcher);
                value.setTag(watcher);
            }
        };
        paramAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ProductParam param = (ProductParam) adapter.getItem(position);
            if (param == null) {
                return;
            }
            if (view.getId() == R.id.delete) {
                // A system row is removed by unchecking its checkbox, whose listener deletes the
                // row; removing it here directly would leave the box checked.
                if (param.isSystem()) {
                    CheckBox[] boxes = new CheckBox[]{qh, cm, jsColor, zsColor, zs, ct};
                    for (CheckBox button : boxes) {
                        if (button.isChecked()) {
                            String name = button.getText().toString();
                            if (name.equals(param.getName())) {
                                button.setChecked(false);
                            }
                        }
                    }
                } else {
                    paramAdapter.remove(position);
                }
            }
        });
        paramRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        paramRecycler.setAdapter(paramAdapter);
    }

    private void selectImage(int number) {
        // Without a host activity neither the permission request nor the picker can start.
        if (getActivity() == null) {
            return;
        }
        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_8, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,}, new PermissionUtil.IPermissionsResult() {
            @Override
            public void passPermissions() {
                // The slot number is recorded only after permissions are granted, just before the
                // picker is launched.
                select = number;
                ImagePicker.getInstance()
                        .setTitle("选取商品图片")
                        .showCamera(true)
                        .showVideo(false)
                        .showImage(true)
                        .setSingleType(true)
                        .setImageLoader(new GlideLoader())
                        .start(getActivity(), RequestImage);
            }

            @Override
            public void refusePermissions() {
                toast("未授权，不可操作！");
            }
        });
    }

    private void seeBigImage(String url) {
        BigViewFragment fragment = new BigViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    /**
     * Maps a parameter name to its preset checkbox; an empty name becomes a fallback label that
     * matches no case, and every unknown name likewise returns null.
     */
    private CheckBox systemCheck(String name) {
        CheckBox button = null;
        if (TextUtils.isEmpty(name)) {
            name = "其他";
        }
        switch (name) {
            case "圈号":
                button = qh;
                break;
            case "链长/cm":
                button = cm;
                break;
            case "金属颜色":
                button = jsColor;
                break;
            case "钻石颜色":
                button = zsColor;
                break;
            case "钻石净度":
                button = zs;
                break;
            case "主石大小/ct":
                button = ct;
                break;
        }
        return button;
    }

    @Override
    public void uploadSuccess(ImageData image) {
        // Finds the slot whose number matches the uploaded image and refreshes it with the image
        // as payload.
        for(int i = 0; i < imageAdapter.getData().size(); i ++){
            ImageData model = imageAdapter.getData().get(i);
            if(image.getNumber() != model.getNumber()){
                continue;
            }
            imageAdapter.notifyItemChanged(i, image);
            // The list holds at most four entries; after filling a slot, a new empty placeholder
            // is added while fewer than four exist, e.g. one image plus the filled placeholder
            // makes two entries, so a third is added.
            if(imageAdapter.getData().size() < 4){
                imageAdapter.addData(new ImageData("flash"));
            }
            break;
        }
    }

    @Override
    public void updateImage(List<ImageData> data) {
        // Server images replace the list, then a placeholder is appended unless four images
        // already fill it: three images give four entries, four images give four.
        imageAdapter.setNewData(data);
        if(imageAdapter.getData().size() < 4){
            imageAdapter.addData(new ImageData("flash"));
        }
    }

    @Override
    public void deleteSuccess(ImageData image) {
        for(int i = 0; i < imageAdapter.getData().size(); i ++){
            ImageData model = imageAdapter.getData().get(i);
            // A slot is matched by both number and URL before it is removed.
            if(image.getNumber() == model.getNumber() && image.getUrl().equals(model.getUrl())){
                imageAdapter.remove(i);
                break;
            }
        }
        // If the last entry now has a URL, no placeholder is left, so one is added; deleting one
        // of four images leaves three plus a new placeholder.
        if(!TextUtils.isEmpty(imageAdapter.getData().get(imageAdapter.getData().size() - 1).getUrl())){
            imageAdapter.addData(new ImageData("flash"));
        }
    }

    @Override
    public void updateData(FlashGoods goods) {
        productName.setText(goods.getName());
        // Read-only values are shown as hints instead of text.
        batchNo.setHint(goods.getBatchNo());
        productPrice.setText(goods.priceText());
        productLabelPrice.setHint(goods.labelPriceText());
        stockNumber.setHint(String.valueOf(goods.getTotalNumber()));
        List<ProductParam> ps = goods.getParams().toJavaList(ProductParam.class);
        // Every box is reset first so the setChecked(true) below is a real change and fires the
        // listener; a box left checked would not re-add its row after the list is cleared.
        for(CheckBox box : new CheckBox[]{qh, cm, jsColor, zsColor, zs, ct}){
            box.setChecked(false);
        }
        paramAdapter.setNewData(null);
        // System parameters are restored through their checkboxes, and all others are added as
        // plain rows in server order.
        for(ProductParam p : ps){
            if(p.isSystem()){
                CheckBox box = systemCheck(p.getName());
                if(box != null){
                    // The tag is set before checking, because the check listener reads the tag as
                    // the new row's value.
                    box.setTag(p.getValue());
                    box.setChecked(true);
                }
            }else{
                paramAdapter.addData(p);
            }
        }
        productDesc.setText(goods.getDescription());
        statusGroup.check(goods.isSale() ? R.id.sale : R.id.noSale);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void deleteComplete() {
        // An empty Intent is sent; the result code alone signals the change.
        setFragmentResult(ResultUpdate, new Intent());
        popBackStack();
    }

    @Override
    public void updateSuccess() {
        setFragmentResult(ResultUpdate, new Intent());
        popBackStack();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_edit_goods_fragment;
    }

    @Override
    public String getTitle() {
        return "商品编辑";
    }
}
