/*
 * Lets the user attach discount coupons to the goods of a sale, manage the coupon list, and hand
 * both lists back as JSON. Goods and coupons arrive as JSON arrays in the arguments. A coupon is
 * usable when matchGoods finds a goods for it, and selecting it writes its flashTicketNo onto that
 * goods, so the goods list records which coupon is used where. A scanned code goes to the
 * presenter's coupon search, and updateCoupon5 puts any coupons not already listed at the top. A
 * delete mode, held only as the visibility of the second bottom bar, switches each row's check box
 * from "use" to "mark for removal"; the back key, top-bar back and confirm each return both lists
 * with result code 20000.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.cloud.rapid.sales.Coupon5;
import com.elritra.superadvise.model.home.cloud.rapid.sales.SpeedGoods;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.SelectCouponPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.ISelectCouponView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButtonDrawable;

import java.util.List;

public class SelectCouponFragment extends BaseFragment<ISelectCouponView, SelectCouponPresenter> implements ISelectCouponView {

    // 视图部分
    private RecyclerView mRecycler;
    private View mBottomLayout0;
    private View mDeleteManage;
    private View mConfirm;
    private View mBottomLayout1;
    private View mCancel;
    private View mAll;
    private View mDelete;
    /**
     * Built in init over mCouponData; its data list is what gets edited and returned, so coupons
     * added or removed later live there.
     */
    private BaseQuickAdapter<Coupon5, BaseViewHolder> mAdapter;
    // 数据部分
    private List<SpeedGoods> mGoodsList;
    private List<Coupon5> mCouponData;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) return;
        // 10003 is the request code the top-bar scan button uses; only a 20000 result triggers a
        // lookup with the "scan_result" string.
        switch (requestCode) {
            case 10003:
                if (resultCode == 20000) {
                    String scanResult = data.getStringExtra("scan_result");
                    presenter.searchCoupon(scanResult);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() == null) return;
        // The root view needs focus for its key listener to receive the hardware back key; only
        // the key-down of back is consumed and routed to onBackEvent.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                onBackEvent();
                return true;
            }
            return false;
        });
    }

    private void onBackEvent() {
        // Sends the goods, with their bound ticket numbers, and the adapter's current coupon list,
        // including coupons added or removed here.
        Intent intent = new Intent();
        intent.putExtra("series_no_model_list", JSONArray.toJSONString(mGoodsList));
        intent.putExtra("coupon_list", JSONArray.toJSONString(mAdapter.getData()));
        setFragmentResult(20000, intent);
        popBackStack();
    }

    @Override
    public SelectCouponPresenter initPresenter() {
        return new SelectCouponPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_select_coupon5_fragment;
    }

    @Override
    public String getTitle() {
        return "特惠券";
    }

    @Override
    protected void initArguments(Bundle bundle) {
        String series_no_model_list = bundle.getString("series_no_model_list");
        mGoodsList = JSONArray.parseArray(series_no_model_list).toJavaList(SpeedGoods.class);
        String coupon_list = bundle.getString("coupon_list");
        mCouponData = JSONArray.parseArray(coupon_list).toJavaList(Coupon5.class);
    }

    @Override
    protected void findView(View mInflate) {
        super.findView(mInflate);
        mRecycler = mInflate.findViewById(R.id.recycler);
        mBottomLayout0 = mInflate.findViewById(R.id.bottomLayout0);
        mDeleteManage = mInflate.findViewById(R.id.deleteManage);
        mConfirm = mInflate.findViewById(R.id.confirm);
        mBottomLayout1 = mInflate.findViewById(R.id.bottomLayout1);
        mCancel = mInflate.findViewById(R.id.cancel);
        mAll = mInflate.findViewById(R.id.all);
        mDelete = mInflate.findViewById(R.id.delete);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout mTopbar) {
        super.initTopBar(mTopbar);
        mTopbar.addLeftBackImageButton().setOnClickListener(v -> onBackEvent());
        mTopbar.addRightImageButton(R.mipmap.home_scan, R.id.zds_right).setOnClickListener(v -> jumpScanFragment(10003));
    }

    @Override
    protected void init(View mInflate) {
        super.init(mInflate);
        // 初始化recycler
        mAdapter = new BaseQuickAdapter<Coupon5, BaseViewHolder>(R.layout.rapid_sales_select_coupon5_item, mCouponData) {

            @Override
            protected void convert(BaseViewHolder helper, Coupon5 item) {
                // 判断特惠券是否有效
                SpeedGoods goods = item.matchGoods(mGoodsList);
                // Usability is recomputed on each bind from matchGoods against the current goods
                // list, so it reflects bindings made since the last bind.
                item.setEnable(goods != null);
                // 判断是编辑模式还是查看模式
                boolean deleteModel = getDeleteModel();
                helper.setBackgroundColor(R.id.layout, item.getBackgroundColor(deleteModel))
                        .setImageResource(R.id.image, item.getImageRes(deleteModel))
                        .setText(R.id.name, item.getName())
                        .setText(R.id.date, item.getDateText())
                        .addOnClickListener(R.id.showDialog);
                if (deleteModel) {
                    // In delete mode every row shows its box, bound to the removal flag; the
                    // listener is cleared before setChecked so rebinding a recycled row doesn't
                    // fire the previous item's listener.
                    helper.setVisible(R.id.check, true)
                            .setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isDelete())
                            .setTextColor(R.id.name, getColor(R.color.text_black))
                            .setTextColor(R.id.date, getColor(R.color.text_dark_gray))
                            .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> {
                                item.setDelete(isChecked);
                            });
                    QMUIRoundButton showDialog = helper.getView(R.id.showDialog);
                    showDialog.setTextColor(getColor(R.color.color_theme));
                    QMUIRoundButtonDrawable showDialogDrawable = (QMUIRoundButtonDrawable) showDialog.getBackground();
                    showDialogDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.line_thin), getColor(R.color.color_theme));
                } else {
                    // In normal mode only usable coupons show a box, bound to the "in use" flag,
                    // and toggling it goes through selectCoupon.
                    helper.setVisible(R.id.check, item.isEnable())
                            .setOnCheckedChangeListener(R.id.check, null)
                            .setChecked(R.id.check, item.isCheck())
                            .setTextColor(R.id.name, item.isEnable() ? getColor(R.color.text_black) : -1)
                            .setTextColor(R.id.date, item.isEnable() ? getColor(R.color.text_dark_gray) : -1)
                            .setOnCheckedChangeListener(R.id.check, (buttonView, isChecked) -> selectCoupon(buttonView, isChecked, item));
                    QMUIRoundButton showDialog = helper.getView(R.id.showDialog);
                    showDialog.setTextColor(getColor(item.isEnable() ? R.color.color_theme : R.color.text_dark_gray));
                    QMUIRoundButtonDrawable showDialogDrawable = (QMUIRoundButtonDrawable) showDialog.getBackground();
                    showDialogDrawable.setStroke(getResources().getDimensionPixelSize(R.dimen.line_thin), item.isEnable() ? getColor(R.color.color_theme) : 0);
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A row tap toggles the box rather than the model, so the box's listener does the
            // work: setDelete in delete mode, selectCoupon otherwise. Unusable coupons ignore taps
            // outside delete mode.
            Coupon5 item = (Coupon5) adapter.getItem(position);
            if (item == null) return;
            CheckBox check = (CheckBox) adapter.getViewByPosition(mRecycler, position, R.id.check);
            if (check == null) return;
            if (getDeleteModel()) {
                check.setChecked(!item.isDelete());
            } else {
                if (item.isEnable()) check.setChecked(!item.isCheck());
            }
        });
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Coupon5 item = (Coupon5) adapter.getItem(position);
            if (item == null) return;
            if (view.getId() == R.id.showDialog) {
                String content = item.getDialogContent();
                DialogUtil builder = new DialogUtil(getContext());
                builder.one("适用款号", content, "关闭").show();
            }
        });
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.dp_13);
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.dp_15);
        mRecycler.addItemDecoration(new CustomItemDecoration(0, dividerHeight, marginLeft));
        mRecycler.setAdapter(mAdapter);
        // 进入删除管理模式
        mDeleteManage.setOnClickListener(v -> setDeleteModel(true));
        // 返回事件
        mConfirm.setOnClickListener(v -> onBackEvent());
        // 取消
        mCancel.setOnClickListener(v -> setDeleteModel(false));
        // 全选
        mAll.setOnClickListener(v -> {
            // The flag is set on every model first; rows with a view get their box checked, and
            // the rest are rebound so convert shows them checked.
            for (int j = 0; j < mAdapter.getData().size(); j++) {
                mAdapter.getData().get(j).setDelete(true);
                CheckBox check = (CheckBox) mAdapter.getViewByPosition(mRecycler, j, R.id.check);
                if (check != null) {
                    check.setChecked(true);
                } else {
                    mAdapter.notifyItemChanged(j);
                }
            }
        });
        // 删除
        mDelete.setOnClickListener(v -> {
            int deleteCount = 0;
            // Walks from the end so remove(k) doesn't shift positions still to be visited; with
            // rows 1 and 3 marked, removing 3 first leaves row 1 at index 1.
            for (int k = mAdapter.getData().size() - 1; k >= 0; k--) {
                Coupon5 item = mAdapter.getData().get(k);
                if (item.isDelete()) {
                    deleteCount++;
                    // 清除商品上对应的特惠券
                    for (SpeedGoods goods : mGoodsList) {
                        // Only the first goods carrying this ticket number is cleared, matching
                        // selectCoupon, which binds a coupon to one goods.
                        if (StringUtil.isEquals(goods.getFlashTicketNo(), item.getFlashTicketNo())) {
                            goods.setFlashTicketNo(null);
                            break;
                        }
                    }
                    mAdapter.remove(k);
                }
            }
            // Delete mode is left only after something was removed; an empty selection keeps the
            // mode and shows a prompt.
            if (deleteCount == 0) {
                toast("请选择要删除的特惠券");
            } else {
                toast("删除成功");
                setDeleteModel(false);
            }
        });
    }

    private void setDeleteModel(boolean deleteModel) {
        // Swapping the bars is the mode switch itself, since getDeleteModel reads mBottomLayout1's
        // visibility; it must happen before the rebind below so convert sees the new mode.
        mBottomLayout0.setVisibility(deleteModel ? View.GONE : View.VISIBLE);
        mBottomLayout1.setVisibility(deleteModel ? View.VISIBLE : View.GONE);
        // check形态改变了，需要刷新控件
        mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
    }

    private boolean getDeleteModel() {
        return mBottomLayout1.getVisibility() == View.VISIBLE;
    }

    @Override
    public void updateCoupon5(List<Coupon5> mData) {
        // 先去掉已存在的特惠券再添加到adapter
        for (Coupon5 itemData : mCouponData) {
            // Drops incoming coupons whose ticket number is already in mCouponData; breaking right
            // after the remove stops iteration over the changed list.
            for (Coupon5 item : mData) {
                if (StringUtil.isEquals(item.getFlashTicketNo(), itemData.getFlashTicketNo())) {
                    mData.remove(item);
                    break;
                }
            }
        }
        mAdapter.addData(0, mData);
    }

    private void selectCoupon(CompoundButton buttonView, boolean isChecked, Coupon5 item) {
        // Checking binds the coupon to the goods matchGoods returns. With no match the coupon is
        // marked unused and unusable and its box is unchecked again, which re-enters this method
        // on the unchecked path.
        if (isChecked) {
            // 选择特惠券，绑定到匹配的商品上
            SpeedGoods first = item.matchGoods(mGoodsList);
            if (first != null) {
                item.setCheck(true);
                item.setEnable(true);
                first.setFlashTicketNo(item.getFlashTicketNo());
            } else {
                item.setCheck(false);
                item.setEnable(false);
                buttonView.setChecked(false);
            }
        } else {
            // 取消选择特惠券
            for (SpeedGoods goods : mGoodsList) {
                // Unchecking clears the ticket number from the first goods that carries it and
                // marks the coupon unused.
                if (StringUtil.isEquals(goods.getFlashTicketNo(), item.getFlashTicketNo())) {
                    goods.setFlashTicketNo(null);
                    item.setCheck(false);
                    break;
                }
            }
        }
        // 刷新可选状态发生变化的数据
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            // A binding change can make other coupons match or stop matching. Each other row whose
            // fresh match result differs from its stored enable flag is rebound, and convert then
            // stores the new flag.
            Coupon5 data = mAdapter.getData().get(i);
            // 判断flashNo是否是刚刚选择的特惠券
            if (StringUtil.isNotEquals(item.getFlashTicketNo(), data.getFlashTicketNo())) {
                // 判断是否可以选择
                boolean enable = data.matchGoods(mGoodsList) != null;
                if (enable != data.isEnable()) {
                    mAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
