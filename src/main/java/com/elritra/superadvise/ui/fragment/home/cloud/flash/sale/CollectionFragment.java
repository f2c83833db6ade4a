/*
 * Shows one goods as a savable card: the user's avatar and name, the goods name, a total price and
 * a QR code. The presenter, built from the arguments passed in by the list screen, loads the
 * detail on open and on pull-to-refresh. It then calls updateData, updateImage and
 * refreshComplete. The save button renders the card view to a picture on a worker thread and
 * reports the result on the UI thread.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.CollectionPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.ICollectionView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;

public class CollectionFragment extends BaseFragment<ICollectionView, CollectionPresenter> implements ICollectionView {

    private SwipeRefreshLayout refresh;
    private View content;
    private ImageView avatar;
    private TextView userName;
    private ImageView qrCode;
    private TextView productName;
    private TextView sellPrice;
    private QMUIRoundButton saveScreen;

    @Override
    public CollectionPresenter initPresenter() {
        return new CollectionPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_collection_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_22);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        content = view.findViewById(R.id.content);
        avatar = view.findViewById(R.id.avatar);
        userName = view.findViewById(R.id.userName);
        qrCode = view.findViewById(R.id.qrCode);
        productName = view.findViewById(R.id.productName);
        sellPrice = view.findViewById(R.id.sellPrice);
        saveScreen = view.findViewById(R.id.saveScreen);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        // Avatar and name come from the cached user, not from the loaded detail, so they show
        // before the fetch finishes.
        ImageUtil.skipFitCenter(avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar);
        userName.setText(UserInfo.getCache().showName());
        saveScreen.setOnClickListener(v -> {
            // Saving needs the loaded detail, because its id names the picture.
            if (null == presenter.getDetail()) {
                toast(R.string.flash_sale_18);
                return;
            }
            loading(getString(R.string.loading_13), Color.GRAY);
            new Thread(() -> {
                Uri uri = ImageUtil.view2Pictures(content, "collection_qr_code_" + presenter.getDetail().getString("id"));
                // The fragment may have been detached while the view was being rendered; the
                // result is then dropped and no toast is shown.
                if (null == getActivity()) {
                    return;
                }
                getActivity().runOnUiThread(() -> {
                    loadComplete();
                    toast(null == uri ? R.string.community_6 : R.string.community_7);
                });
            }).start();
        });
    }

    @Override
    public void updateData(JSONObject object) {
        productName.setText(object.getString("name"));
        // Seckill goods are priced by activityPrice, all others by price; the total is unit price
        // × the quantity passed in, for example 9.90 × 3 = 29.70.
        BigDecimal price = "seckill".equals(presenter.getGoodsType()) ? object.getBigDecimal("activityPrice") : object.getBigDecimal("price");
        sellPrice.setText(TextStyleUtil.priceStyle(price.multiply(new BigDecimal(presenter.getNumber())), R.dimen.sp_16, getContext()));
    }

    @Override
    public void updateImage(String content) {
        // The QR bitmap is generated at the ImageView's current pixel width.
        qrCode.setImageBitmap(ImageUtil.getQRCode(content, qrCode.getWidth()));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
