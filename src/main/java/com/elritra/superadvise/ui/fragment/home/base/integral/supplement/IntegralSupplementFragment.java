/*
 * Runs a form for back-entering loyalty points. The user enters an order number, a member mobile,
 * a sale type and a sale time, and attaches receipt photos; the presenter validates and submits
 * them. Each control refuses to act and shows a prompt until the fields before it are filled, in
 * that fixed order. Leaving the order or mobile field, or picking a type, asks the presenter for
 * order info. Its reply, updateOrderInfo or updateNoPOS, sets the confirm button's label, which
 * checkSuccess later reads to choose between submitting an audit and opening the goods-entry
 * screen.
 */
package com.elritra.superadvise.ui.fragment.home.base.integral.supplement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.glide.GlideLoader;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.integral.supplement.InputParam;
import com.elritra.superadvise.model.home.base.integral.supplement.OrderInfo;
import com.elritra.superadvise.presenter.fragment.home.base.integral.supplement.IntegralSupplementPresenter;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.view.fragment.home.base.integral.supplement.IIntegralSupplementView;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@SuppressLint("NonConstantResourceId")
public class IntegralSupplementFragment extends BaseFragment<IIntegralSupplementView, IntegralSupplementPresenter> implements IIntegralSupplementView {

    private TextView mType;
    private TextView mLightText1;
    private TextView mLightText2;
    private EditText mOrderNo;
    private TextView mPOS;
    private RecyclerView mRecycler;
    private TextView mStoreName;
    private TextView mMobile;
    private TextView mDate;
    private Button mConfirm;
    private BaseQuickAdapter<String, BaseViewHolder> mAdapter;
    /**
     * Request code used when opening the goods-entry and success screens for a result.
     */
    private static final int REQUEST_CODE = 10001;
    /**
     * Request code handed to the image picker; onActivityResult only processes results carrying
     * this code.
     */
    private static final int RequestCode = 10002;

    @Override
    public IntegralSupplementPresenter initPresenter() {
        return new IntegralSupplementPresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        topBar.addLeftBackImageButton().setOnClickListener(view -> popBackStack());
    }

    /**
     * Takes the picker's selected file paths, compresses each with Luban, and hands every
     * compressed file to the presenter for upload. A successful upload comes back through
     * uploadSuccess, which adds the path to the grid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is dropped before the result code is checked, so cancelled
        // picks with no data do nothing.
        if (data == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode) {
                ArrayList<String> items = data.getStringArrayListExtra("selectItems");
                for (String item : items) {
                    // Each selected image is compressed separately, and the loading indicator is
                    // shown and cleared once per image. ignoreBy(1024) tells Luban to leave files
                    // under 1024 KB uncompressed.
                    Luban.with(getActivity())
                            .load(item)
                            .ignoreBy(1024)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {
                                    loading("压缩图片", Color.GRAY);
                                }

                                @Override
                                public void onSuccess(File file) {
                                    loadComplete();
                                    // The compressed file, not the original path, is what gets
                                    // uploaded.
                                    presenter.uploadImage(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    loadComplete();
                                }
                            }).launch();
                }
            }
        }
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        // The store name is returned later through updateStoreName.
        presenter.requestUploadAddress();
        presenter.requestStoreName();
        initExplain();
        initOrderNo();
        initMobile();
        initDate();
        initType();
        initNext();
        initRecycler();
    }

    @Override
    public void findViewById(View v) {
        mLightText1 = v.findViewById(R.id.zds_light_text_1);
        mLightText2 = v.findViewById(R.id.zds_light_text_2);
        mOrderNo = v.findViewById(R.id.zds_order_no);
        mPOS = v.findViewById(R.id.zds_pos);
        mRecycler = v.findViewById(R.id.zds_recycler);
        mStoreName = v.findViewById(R.id.zds_store_name);
        mMobile = v.findViewById(R.id.zds_user_mobile);
        mDate = v.findViewById(R.id.zds_sale_date);
        mType = v.findViewById(R.id.zds_business_type);
        mConfirm = v.findViewById(R.id.zds_next);
    }

    @Override
    public void initExplain() {
        //周大生纸质质保单
        LightClickText.setTextLightClick(mLightText1, "补录积分上传票据仅支持周大生纸质质保单，其他票据如：银行刷卡单、收据、手写票据等不进行补录积分；", "周大生纸质质保单", v -> {

        });
        // Each highlighted segment in split is matched by index to an entry in clicks. The
        // phone-number segment dials through call, and the extension segment gets an entry built
        // with null.
        String[] split = new String[]{"0123-45678900", "转1234"};
        LightClickText[] clicks = new LightClickText[]{new LightClickText(true, v -> {
            call("012345678900");
        }), new LightClickText(null)};
        LightClickText.setTextLightClick(mLightText2, "质保单的商品仅限补录积分一次，请勿重复提交已累计积分的商品或持他人票据照片进行积分补录，以免审核不通过。如无法完成积分补录，可通过热线0123-45678900转1234进行积分补录。", split, clicks);
    }

    @Override
    public void initOrderNo() {
        // The editor action only clears focus. That fires the focus listener below, so pressing
        // the keyboard action triggers the same order lookup as tapping away. Returning true
        // consumes the action.
        mOrderNo.setOnEditorActionListener((v, actionId, event) -> {
            mOrderNo.clearFocus();
            return true;
        });
        mOrderNo.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.requestOrderInfo();
            }
        });
        mOrderNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //有单号时才允许输入会员手机号码
                boolean able = !getOrderNo().isEmpty();
                mMobile.setCursorVisible(able);
                mMobile.setFocusable(able);
                mMobile.setFocusableInTouchMode(able);
            }
        });
    }

    @Override
    public void initMobile() {
        //会员手机号码禁止输入
        if (getOrderNo().isEmpty()) {
            mMobile.setCursorVisible(false);
            mMobile.setFocusable(false);
            mMobile.setFocusableInTouchMode(false);
        }
        // While locked the field cannot focus, so a click only shows the "enter order number"
        // prompt.
        mMobile.setOnClickListener(v -> {
            if (getOrderNo().isEmpty()) {
                toast("请输入单号");
            }
        });
        mMobile.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                presenter.requestOrderInfo();
            }
        });
    }

    @Override
    public void initType() {
        //销售类型选择器
        CustomSinglePicker typePicker = new CustomSinglePicker(getActivity(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String time) {
                mType.setText(time);
                presenter.requestOrderInfo();
            }

            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.business_type)));
        mType.setOnClickListener(v -> {
            if (getOrderNo().isEmpty()) {
                toast("请输入单号");
            } else if (getMobile().isEmpty()) {
                toast("请输入会员手机号码");
            } else {
                // The current type text is passed so the picker can open on the existing choice.
                typePicker.show(mType.getText().toString());
            }
        });
    }

    @Override
    public void initDate() {
        //销售时间选择器
        long minTime = DateUtil.str2Long("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm");
        long curTime = System.currentTimeMillis();
        // The chosen time is written back in yyyy-MM-dd HH:mm form, which is also the form the
        // picker is later reopened with.
        CustomDatePicker picker = new CustomDatePicker(getActivity(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long time) {
                mDate.setText(DateUtil.long2Str(time, "yyyy-MM-dd HH:mm"));
            }

            @Override
            public void onDismiss() {
            }
        }, minTime, curTime);
        picker.setCanShowAnim(false);
        picker.setScrollLoop(false);
        picker.setSelectedTime(curTime, false);
        mDate.setOnClickListener(v -> {
            if (getOrderNo().isEmpty()) {
                toast("请输入单号");
            } else if (getMobile().isEmpty()) {
                toast("请输入会员手机号码");
            } else if (getType().isEmpty()) {
                toast("请选择销售类型");
            } else {
                // An empty field opens the picker at the init-time timestamp; otherwise it reopens
                // at the previously chosen text.
                String time = mDate.getText().toString();
                if (time.isEmpty()) {
                    picker.show(curTime);
                } else {
                    picker.show(time);
                }
            }
        });
    }

    @Override
    public void initNext() {
        // Checks run in the same order as the form, and only the first missing item is reported.
        mConfirm.setOnClickListener(v -> {
            if (getOrderNo().isEmpty()) {
                toast("请输入单号");
            } else if (getMobile().isEmpty()) {
                toast("请输入会员手机号码");
            } else if (getType().isEmpty()) {
                toast("请选择销售类型");
            } else if (mAdapter.getItemCount() == 1) {
                toast("请上传小票凭证");
            } else if (mDate.getText().toString().isEmpty()) {
                toast("请选择销售时间");
            } else {
                // The member check reports back through checkFail or checkSuccess; nothing is
                // submitted here.
                presenter.checkMobile();
            }
        });
    }

    @Override
    public void initRecycler() {
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each cell shows its path, or a default image when the path is empty. The delete
        // control's visibility is keyed to whether the path is non-empty, so the add tile has no
        // usable delete.
        mAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_common_select_image) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.loadCache(R.id.zds_item_image, item, R.mipmap.integral_supplement_d).addOnClickListener(R.id.zds_item_image).setGone(R.id.zds_item_delete, !TextUtils.isEmpty(item)).addOnClickListener(R.id.zds_item_delete);

            }
        };
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            String item = (String) adapter.getItem(position);
            // Guards against a position with no item.
            if (item == null) return;
            switch (view.getId()) {
                case R.id.zds_item_image:
                    if (getOrderNo().isEmpty()) {
                        toast("请输入单号");
                    } else if (getMobile().isEmpty()) {
                        toast("请输入会员手机号码");
                    } else if (getType().isEmpty()) {
                        toast("请选择销售类型");
                    } else if (!TextUtils.isEmpty(item)) {
                        BigViewFragment fragment = new BigViewFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item);
                        fragment.setArguments(bundle);
                        startFragment(fragment);
                    } else {
                        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3, new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new PermissionUtil.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                // getActivity() is null once the fragment is detached, and the
                                // picker needs an activity both to start and to deliver its
                                // result.
                                if (getActivity() == null) {
                                    return;
                                }
                                // Multi-select of up to 99 photos, with no video. The result
                                // returns to onActivityResult under RequestCode.
                                ImagePicker.getInstance().setTitle("选取图片").showCamera(true).showVideo(false).showImage(true).setSingleType(false).setMaxCount(99).setImageLoader(new GlideLoader()).start(getActivity(), RequestCode);
                            }

                            @Override
                            public void refusePermissions() {
                                toast("未授权，不可操作！");
                            }
                        });
                    }
                    break;
                case R.id.zds_item_delete:
                    if (!TextUtils.isEmpty(item)) {
                        // Removal from the grid waits for the presenter's deleteSuccess callback.
                        presenter.deleteImage(item);
                    }
                    break;
            }
        });
        mRecycler.setAdapter(mAdapter);
        // Seeds the single empty add tile that later uploads are inserted before.
        mAdapter.addData("");
    }

    @Override
    public void updateStoreName(String name) {
        mStoreName.setText(name);
    }

    @Override
    public void updateOrderInfo(OrderInfo info) {
        // An order was found, so its sale date fills the field and is locked. The button switches
        // to the confirm label, which makes checkSuccess submit an audit.
        mDate.setText(info.getSell_date());
        mPOS.setVisibility(View.VISIBLE);
        mConfirm.setText(getString(R.string.confirm));
        mDate.setEnabled(false);
    }

    @Override
    public void updateNoPOS() {
        // No matching order, so the date becomes editable again. The button takes the "next, add
        // goods" label, which checkSuccess maps to opening the goods-entry screen.
        mPOS.setVisibility(View.GONE);
        mDate.setEnabled(true);
        mConfirm.setText("下一步，添加商品");
    }

    @Override
    public void uploadFail(String failure) {
        toast(failure);
    }

    @Override
    public void uploadSuccess(String path) {
        // Inserting at count minus one keeps the add tile last. For example, with only the tile
        // the count is 1 and the insert index is 0; with two photos the count is 3 and the new
        // path goes to index 2.
        mAdapter.addData(mAdapter.getItemCount() - 1, path);
    }

    @Override
    public void deleteFail(String failure) {
    }

    @Override
    public void deleteSuccess(String path) {
        // Compares each grid entry with the deleted path by string equality.
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (path.equals(mAdapter.getItem(i))) {
                mAdapter.remove(i);
            }
        }
    }

    @Override
    public void checkFail() {
        toast("该手机号不是会员");
    }

    @Override
    public void checkSuccess() {
        // The button label acts as the mode flag, so changing either label string here or in
        // updateNoPOS, or R.string.confirm, without matching the other side breaks this branch. A
        // label matching neither branch does nothing.
        String text = mConfirm.getText().toString();
        if (getString(R.string.confirm).equals(text)) {
            presenter.submitAudit();
        } else if ("下一步，添加商品".equals(text)) {
            HomeFragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            // Department and store come from the cached user info. The voucher is the presenter's
            // object id, not the local image paths.
            UserInfo info = UserInfo.getCache();
            InputParam param = new InputParam();
            param.setDepartment_name(info.getDepartment_name());
            param.setMobile(getMobile());
            param.setOrder_no(getOrderNo());
            param.setSell_date(mDate.getText().toString());
            param.setSell_type(getType());
            param.setStore_code(info.getStore_code());
            param.setVoucher(presenter.getObjectId());
            // The collected form is passed to the goods-entry screen as a fastjson-serialised JSON
            // string under the key "param".
            bundle.putString("param", JSONObject.toJSONString(param));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, REQUEST_CODE);
        }
    }

    @Override
    public void submitSuccess() {
        SuccessFragment fragment = new SuccessFragment();
        Bundle bundle = new Bundle();
        // The sale time text is what the success screen receives under the key "message".
        bundle.putString("message", mDate.getText().toString());
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, REQUEST_CODE);
    }

    @Override
    public String getOrderNo() {
        // The getters read live widget text, so they return an empty string, never a stored value,
        // when a field is blank. All the gating checks rely on this.
        return mOrderNo.getText().toString();
    }

    @Override
    public String getType() {
        return mType.getText().toString();
    }

    @Override
    public String getMobile() {
        return mMobile.getText().toString();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_integral_supplement;
    }

    @Override
    public String getTitle() {
        // Title shown for this screen.
        return "积分补录";
    }
}
