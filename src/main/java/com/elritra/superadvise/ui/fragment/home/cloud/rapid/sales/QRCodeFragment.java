/*
 * Shows a payment QR code for one order, with the user's avatar and name, the amount, and an
 * expiry time 30 minutes after the order was created. The order data (orderNo, payTotal,
 * createDate) and the store arrive as JSON arguments and reach the presenter through getData and
 * getStore. The URL arrives in updateQRCode, which stores it and draws the code. Until a URL is
 * set, pull-to-refresh asks again and saving is refused. Both the hardware back key and the
 * top-bar back button go through backEvent, which pops extra screens when this one was opened from
 * the confirm-order page.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.rapid.sales;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.rapid.sales.QRCodePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.rapid.sales.IQRCodeView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.Date;

public class QRCodeFragment extends BaseFragment<IQRCodeView, QRCodePresenter> implements IQRCodeView {

    /**
     * Null until updateQRCode runs; refresh and save both check it.
     */
    private String url;
    private JSONObject data;
    private Store store;
    /**
     * Label of the screen that opened this one, compared in backEvent.
     */
    private String mPrePage = "";

    private SwipeRefreshLayout refresh;
    private View content;
    private QMUIRadiusImageView avatar;
    private TextView userName;
    private ImageView qrCode;
    private TextView productName, price, dateTime;
    private View save;

    @Override
    public QRCodePresenter initPresenter() {
        return new QRCodePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.rapid_sales_qr_code_fragment;
    }

    @Override
    public String getTitle() {
        return "收款二维码";
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            // The root view must be focusable and focused to receive key events, so the back key
            // reaches this listener; returning true marks the press as handled.
            getView().setFocusableInTouchMode(true);
            getView().requestFocus();
            getView().setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    backEvent();
                    return true;
                }
                return false;
            });
        }
    }

    private void backEvent() {
        // When opened from the "确认订单" page, back pops two screens, plus a third if the hosting
        // activity is still available; from anywhere else it pops one.
        if (StringUtil.isEquals("确认订单", mPrePage)) {
            popBackStack();
            popBackStack();
            if (getBaseFragmentActivity() != null) {
                popBackStack();
            }
        } else {
            popBackStack();
        }
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);

        // These keys are the ones written by the opener, such as the order list's jumpQRCode.
        data = JSONObject.parseObject(bundle.getString("qr_code_orderNo_payTotal_createDate"));
        store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
        mPrePage = bundle.getString("previous_page");
    }

    @Override
    protected void findView(View rootView) {
        super.findView(rootView);
        refresh = rootView.findViewById(R.id.refresh);
        content = rootView.findViewById(R.id.content);
        avatar = rootView.findViewById(R.id.avatar);
        userName = rootView.findViewById(R.id.userName);
        qrCode = rootView.findViewById(R.id.qrCode);
        productName = rootView.findViewById(R.id.productName);
        price = rootView.findViewById(R.id.price);
        dateTime = rootView.findViewById(R.id.dateTime);
        save = rootView.findViewById(R.id.save);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        topBar.addLeftBackImageButton().setOnClickListener(v -> backEvent());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> {
            // A pull re-requests only while no URL has been received; otherwise it just stops the
            // spinner.
            if (TextUtils.isEmpty(url))
                presenter.refresh();
            else
                refreshComplete();
        });

        ImageUtil.skipFitCenter(avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar);
        userName.setText(UserInfo.getCache().getUser_name());
        productName.setVisibility(View.GONE);
        price.setText(TextStyleUtil.priceStyle(data.getBigDecimal("payTotal"), 0, getContext()));
        Date createDate = data.getDate("createDate");
        // Expiry is createDate plus 30 minutes, so an order created at 14:05 shows 14:35 of that
        // day in the given pattern.
        Date date = new Date(createDate.getTime() + 30 * 60 * 1000);
        dateTime.setText(DateUtil.date2Str(date, "yyyy年MM月dd日 HH:mm过期"));
        save.setOnClickListener(v -> {
            if (TextUtils.isEmpty(url)) {
                toast("二维码为空无法保存");
                return;
            }

            // Shows a loading indicator while the content view is rendered to an image on a
            // separate thread.
            loading(getString(R.string.loading_13), 0xff888888);
            new Thread(() -> {
                // The saved image is named from the order number, and a null Uri selects the
                // failure toast.
                Uri uri = ImageUtil.view2Pictures(content, "qr_code_" + data.getString("orderNo"));
                // If the fragment has been detached by then, nothing is posted back.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    loadComplete();
                    toast(uri == null ? R.string.community_6 : R.string.community_7);
                });
            }).start();

        });
        // Initial request; the URL arrives later through updateQRCode.
        presenter.refresh();
    }

    @Override
    public JSONObject getData() {
        return data;
    }

    @Override
    public Store getStore() {
        return store;
    }

    @Override
    public void updateQRCode(String qrCodeUrl) {
        url = qrCodeUrl;
        // The bitmap is generated at the ImageView's current width.
        qrCode.setImageBitmap(ImageUtil.getQRCode(qrCodeUrl, qrCode.getWidth()));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
