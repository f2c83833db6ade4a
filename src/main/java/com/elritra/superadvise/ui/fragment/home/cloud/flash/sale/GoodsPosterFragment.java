/*
 * Shows a shareable product poster and can save it as an image. The poster combines the user's
 * avatar and name from the cached user info, the product picture, name and price from the detail
 * the presenter passes to updateData, and a QR code built in updateImage. init starts the first
 * load, and the presenter ends it through refreshComplete. A long press on the QR code reaches the
 * presenter only after updateImage has run. The save button renders the content view to a picture
 * on a worker thread and reports the outcome back on the UI thread.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.MyApplication;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.cloud.flash.sale.GoodsPosterPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.flash.sale.IGoodsPosterView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class GoodsPosterFragment extends BaseFragment<IGoodsPosterView, GoodsPosterPresenter> implements IGoodsPosterView {

    /**
     * Spinner shown while the presenter loads; a pull-to-refresh gesture calls presenter.refresh
     * again.
     */
    private SwipeRefreshLayout refresh;
    /**
     * Root of the poster area that the save button captures, so only views inside it appear in the
     * saved picture.
     */
    private View content;
    private ImageView avatar;
    private TextView userName;
    private ImageView productImage;
    private TextView productName;
    private TextView sellPrice;
    private ImageView qrCode;
    private QMUIRoundButton saveScreen;

    @Override
    public GoodsPosterPresenter initPresenter() {
        return new GoodsPosterPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_goods_poster_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_11);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // Views must be bound before initData wires listeners, and the spinner is turned on before
        // refresh so the presenter's refreshComplete can turn it off.
        findViewById(rootView);
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        content = rootView.findViewById(R.id.content);
        avatar = rootView.findViewById(R.id.avatar);
        userName = rootView.findViewById(R.id.userName);
        productImage = rootView.findViewById(R.id.productImage);
        productName = rootView.findViewById(R.id.productName);
        sellPrice = rootView.findViewById(R.id.sellPrice);
        qrCode = rootView.findViewById(R.id.qrCode);
        saveScreen = rootView.findViewById(R.id.saveScreen);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        ImageUtil.skipFitCenter(avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar);
        userName.setText(UserInfo.getCache().showName());
        // The tag holds a Boolean telling whether a QR bitmap is present. It starts false so a
        // long press before updateImage does nothing, and the cast below relies on it always being
        // a Boolean.
        qrCode.setTag(false);
        qrCode.setOnLongClickListener((v)->{
            if ((boolean) qrCode.getTag()) {
                presenter.shareId("open");
            }
            // Returning true consumes the long press whether or not the presenter was called.
            return true;
        });
        saveScreen.setOnClickListener((v)->{
            // A null detail means nothing has loaded yet, and the file name below needs the
            // product id from it.
            if (presenter.getDetail() == null) {
                toast(R.string.flash_sale_18);
                return ;
            }
            // The loading dialog opens before the worker thread starts and is closed by
            // loadComplete on the UI thread after the save attempt.
            loading(getString(R.string.loading_13), Color.GRAY);
            new Thread(()->{
                // The file name is built from the product id, e.g. id "42" gives
                // "product_poster_42". A null uri selects the community_6 toast, otherwise
                // community_7.
                Uri uri = ImageUtil.view2Pictures(content, "product_poster_" + presenter.getDetail().getString("id"));
                FragmentActivity fragmentActivity = getActivity();
                // The fragment can be detached by the time the save finishes; the UI callback is
                // then skipped and the dialog is not closed here.
                if (fragmentActivity == null) {
                    return;
                }
                getActivity().runOnUiThread(()-> {
                    loadComplete();
                    toast(
                            uri == null?
                                    R.string.community_6:
                                    R.string.community_7);
                });
            }).start();
        });
    }

    @Override
    public void updateData(JSONObject detail) {
        JSONArray mainPics = detail.getJSONArray("mainPics");
        JSONArray pics = detail.getJSONArray("pics");
        // The first entry of mainPics (its filePath) is preferred, then the first string in pics.
        // If both are missing or empty, productImage keeps its current image.
        if (null != mainPics && !mainPics.isEmpty()) {
            String mainPic = mainPics.getJSONObject(0).getString("filePath");
            ImageUtil.skipFitCenter(productImage, imageUrl(mainPic), R.mipmap.default_image);
        } else if (null != pics && !pics.isEmpty()) {
            String pic = pics.getString(0);
            ImageUtil.skipFitCenter(productImage,imageUrl(pic), R.mipmap.default_image);
        }
        productName.setText(detail.getString("name"));

        // The price block depends on the goods type. "haggle" shows lowPrice and "seckill" shows
        // activityPrice, each followed by two line breaks and the original price in 12sp dark
        // gray. Any other type shows only price via priceStyle at 16sp.
        if ("haggle".equals(presenter.getGoodsType())) {
            String hintPrice = "¥" + TextStyleUtil.price(detail.getBigDecimal("lowPrice")); // 低价
            String saleString = "¥" + TextStyleUtil.price(detail.getBigDecimal("price")); // 原价
            sellPrice.setText(
                    TextStyleUtil.style(
                            new String[]{getString(R.string.flash_sale_19), hintPrice, "\n\n" + getString(R.string.flash_sale_21), saleString},
                            new int[]{0, 0, R.dimen.sp_12, R.dimen.sp_12},
                            new int[]{R.color.text_money, R.color.text_money, R.color.text_dark_gray, R.color.text_dark_gray},
                            getContext()));
        } else if ("seckill".equals(presenter.getGoodsType())) {
            String hintPrice = "¥" + TextStyleUtil.price(detail.getBigDecimal("activityPrice")); // 限时价
            String saleString = "¥" + TextStyleUtil.price(detail.getBigDecimal("price")); // 原价
            sellPrice.setText(
                    TextStyleUtil.style(
                            new String[]{getString(R.string.flash_sale_20), hintPrice, "\n\n" + getString(R.string.flash_sale_21), saleString},
                            new int[]{0, 0, R.dimen.sp_12, R.dimen.sp_12},
                            new int[]{R.color.text_black, R.color.text_money, R.color.text_dark_gray, R.color.text_dark_gray},
                            getContext()));
        } else {
            sellPrice.setText(TextStyleUtil.priceStyle(detail.getBigDecimal("price"), R.dimen.sp_16, getContext()));
        }
    }

    private String imageUrl(String endPoint) {
        // No separator is inserted, so the relative path must join directly onto URL_RES, e.g.
        // "img/a.png" becomes URL_RES + "img/a.png".
        return MyBuild.URL_RES + endPoint;
    }

    @Override
    public void updateImage(String image) {
        // Marks the QR code as ready so the long-press handler starts forwarding to the presenter.
        qrCode.setTag(true);
        // The bitmap size is the view's width at call time, which is 0 if the view has not been
        // laid out yet.
        qrCode.setImageBitmap(ImageUtil.getQRCode(image, qrCode.getWidth()));
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void openWXMiniProgram(String id) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "WX_MINI_PROGRAM_ID";
        // The id is passed as the scene query value, e.g. id "abc" gives
        // "pages/share/redirect?scene=abc".
        req.path = "pages/share/redirect?scene="+id;
        // 1: test build, 0: release build
        req.miniprogramType = MyBuild.isDebug? 1 : 0;
        // Sends the launch request through the API instance held by the application.
        MyApplication.getWxapi().sendReq(req);
    }
}
