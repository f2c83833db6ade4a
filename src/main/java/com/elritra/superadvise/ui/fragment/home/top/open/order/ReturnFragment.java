/*
 * Collects products to return into an editable list, fed by camera scans or typed codes. The scan
 * result, the search button and the keyboard action all send the code to callBack.
 * setCallback(OpenOrderFragment.CallBack) points callBack at the open-order presenter's scanData,
 * with 4 as the first argument. Results come back through updateData, which skips any item whose
 * charg is already listed. Price fields are passed through DateUtil.round2 when bound and again
 * when an edit loses focus, and are written back into each row's ScanData. getData turns the rows
 * into ProductData, and clearData empties both the input and the list.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.widget.text.AutoCaseTransformationMethod;
import com.elritra.superadvise.model.home.top.open.order.ProductData;
import com.elritra.superadvise.model.home.top.open.order.ScanData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.ListPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IListView;
import com.elritra.superadvise.zxing.activity.CaptureActivity;
import com.qmuiteam.qmui.arch.QMUIFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ReturnFragment extends BaseFragment<IListView, ListPresenter> implements IListView {


    /**
     * Tags the camera request so onActivityResult can pick out its reply.
     */
    private static final int RequestCode = 0X2711;

    public interface Callback {
        void onSearch(String barCode);
    }

    private TextView scan;
    private Button search;
    private EditText input;
    private RecyclerView recycler;
    private Callback callBack;
    private BaseQuickAdapter<ScanData, BaseViewHolder> adapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null reply carrying this request code and result code 0X4E21 is used. The
        // scanned text fills the input and is searched at once, just as if it had been typed.
        if (data != null) {
            if (requestCode == RequestCode && resultCode == 0X4E21) {
                String result = data.getStringExtra(CaptureActivity.RESULT_KEY);
                input.setText(result);
                if (callBack != null) {
                    callBack.onSearch(input.getText().toString());
                }
            }
        }
    }

    @Override
    public ListPresenter initPresenter() {
        return new ListPresenter();
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initSearch();
        initRecycler();
    }

    private void findViewById(View view) {
        scan = view.findViewById(R.id.scan);
        search = view.findViewById(R.id.search);
        input = view.findViewById(R.id.input);
        recycler = view.findViewById(R.id.recycler);
    }

    private void initSearch() {
        // Camera permission is checked on every tap, and the scanner opens only when it is
        // granted. getContext() is cast to QMUIFragmentActivity, so the host activity must be one.
        scan.setOnClickListener(v ->
                PermissionUtil.getInstance().checkPermissions((QMUIFragmentActivity) getContext(), R.string.dialog_12, new String[]{Manifest.permission.CAMERA}, new PermissionUtil.IPermissionsResult() {
                    @Override
                    public void passPermissions() {
                        Intent intent = new Intent(getContext(), CaptureActivity.class);
                        startActivityForResult(intent, RequestCode);
                    }

                    @Override
                    public void refusePermissions() {
                        toast("未授权，不可操作！");
                    }
                })
        );
        // Any editor action, whatever its actionId, starts a search and is reported as handled.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (callBack != null) {
                callBack.onSearch(input.getText().toString());
            }
            return true;
        });
        input.setTransformationMethod(new AutoCaseTransformationMethod());
        search.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onSearch(input.getText().toString());
            }
        });
    }

    private void initRecycler() {
        adapter = new BaseQuickAdapter<ScanData, BaseViewHolder>(R.layout.item_home_top_open_order_product) {
            @Override
            protected void convert(BaseViewHolder helper, ScanData item) {
                // Rows take their image from getMatnr() and register the delete button for child
                // clicks. Price fields are bound separately below.
                helper.loadCache(R.id.image, item.getMatnr(), R.mipmap.default_image)
                        .setText(R.id.index, String.valueOf(helper.getAdapterPosition() + 1))
                        .setText(R.id.productName, item.getZjsmc())
                        .setText(R.id.plmc, item.productType())
                        .setText(R.id.charg, item.getCharg())
                        .setText(R.id.gskh, item.getZgskh())
                        .setText(R.id.bqjg, item.getZbqjg())
                        .addOnClickListener(R.id.delete);
                // Each editable price field gets its value rounded, written back to the row's item
                // and gets a focus listener that keeps the item in step with edits.
                bindListener(helper.getView(R.id.xsjg), item.getSales(), helper.getAdapterPosition());
                bindListener(helper.getView(R.id.zjjg), item.getDepreciation(), helper.getAdapterPosition());
                // The gf field is shown and bound only for isSj items. For other items it is
                // hidden and left unbound.
                if (item.isSj()) {
                    helper.setGone(R.id.gfLayout, true);
                    bindListener(helper.getView(R.id.gf), item.getZbz2(), helper.getAdapterPosition());
                } else {
                    helper.setGone(R.id.gfLayout, false);
                }
                helper.setGone(R.id.metalWeightLayout, false)
                        .setGone(R.id.unitPriceLayout, false);
            }
        };
        // Only the delete view is registered, so this switch handles just that id. A null item at
        // the position ends the handler.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            ScanData item = (ScanData) adapter.getItem(position);
            if (item == null) {
                return;
            }
            switch (view.getId()) {
                case R.id.delete:
                    // this.adapter is needed because the lambda's own adapter parameter hides the
                    // field.
                    this.adapter.remove(position);
                    break;
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * The ScanData is looked up once and captured, so a later focus loss writes to that row's
     * object. The EditText's id chooses which setter gets the value: xsjg sets sales, zjjg sets
     * depreciation and gf sets zbz2.
     */
    private void bindListener(EditText editText, String value, int position) {
        ScanData bound = adapter.getItem(position);
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus && bound != null) {
                // Typed text goes through DateUtil.round2 before it is stored, and the field is
                // then reset to that same text so what is shown matches what is saved.
                String content = DateUtil.round2(editText.getText().toString());
                ScanData item = bound;
                switch (editText.getId()) {
                    case R.id.xsjg:
                        item.setSales(content);
                        break;
                    case R.id.zjjg:
                        item.setDepreciation(content);
                        break;
                    case R.id.gf:
                        item.setZbz2(content);
                        break;
                }
                editText.setText(content);
            }
        });
        // At bind time the incoming value is normalised the same way and stored back into the
        // item, so getData returns the rounded value even if the field is never touched.
        String content = DateUtil.round2(value);
        ScanData item = adapter.getItem(position);
        if (item != null) {
            switch (editText.getId()) {
                case R.id.xsjg:
                    item.setSales(content);
                    break;
                case R.id.zjjg:
                    item.setDepreciation(content);
                    break;
                case R.id.gf:
                    item.setZbz2(content);
                    break;
            }
        }
        editText.setText(content);
    }

    @Override
    public void updateData(ProductData data) {
        updateData(ScanData.parse(data));
    }

    public void updateData(ScanData scanData) {
        // Duplicates are detected by charg, compared through equals on the incoming item's
        // getCharg(). Scanning the same batch twice shows a toast and adds nothing.
        for (ScanData data : adapter.getData()) {
            if (scanData.getCharg().equals(data.getCharg())) {
                toast(scanData.getCharg() + "已添加");
                return;
            }
        }
        adapter.addData(scanData);
    }

    @Override
    public void clearData() {
        // The null guards let this run before init has assigned the input and the adapter.
        if (input != null) {
            input.setText(null);
        }
        if (adapter != null) {
            // setNewData(null) leaves the adapter with an empty list.
            adapter.setNewData(null);
        }
    }

    @Override
    public List<ProductData> getData() {
        // A new list is returned on every call, and it is empty when there is no adapter or no
        // rows.
        List<ProductData> list = new ArrayList<>();
        if (adapter != null) {
            if (adapter.getData().size() > 0) {
                for (ScanData d : adapter.getData()) list.add(d.toProductData());
            }
        }
        return list;
    }

    public void setCallback(Callback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setCallback(OpenOrderFragment.CallBack callBack) {
        // Wraps the open-order callback so that every search here calls the open-order presenter's
        // scanData with 4 and the code.
        setCallback(barCode -> callBack.getOpenOrderFragment().presenter.scanData(4, barCode));
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_top_open_order_product;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
