/*
 * Shows the user's profile card with one of three codes: a QR image loaded from a URL, a
 * mini-program image decoded from base64, or a friend code. The code is chosen by three tab
 * buttons. The presenter is built from the fragment arguments and holds the URL, the base64 string
 * and the friend URL. Each tab draws the value the presenter already holds, or else calls the
 * presenter's matching fetch method. The update methods implement the view interface and draw into
 * the single qrCode image, switching between that image and the error text through setError.
 */
package com.elritra.superadvise.ui.fragment.home.top.qr.code;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.presenter.fragment.home.top.qr.code.QRCodePresenter;
import com.elritra.superadvise.view.fragment.home.top.qr.code.IQRCodeView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 二维码
 */
public class QRCodeFragment extends BaseFragment<IQRCodeView, QRCodePresenter> implements IQRCodeView {
    private QMUIRadiusImageView avatar;
    private TextView name, address, desc, error;
    private ImageView qrCode;
    /**
     * The three buttons act as tabs; the selected one is coloured with the theme colour and the
     * other two with dark gray.
     */
    private Button qr, mini, friend;

    @Override
    public QRCodePresenter initPresenter() {
        // The presenter receives the fragment's arguments bundle, so a URL can already be present
        // before any fetch.
        return new QRCodePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.qr_code_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.qr_code_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        // The QR tab is the one shown first: with no URL yet it fetches one, otherwise it draws
        // the held URL at once.
        if (TextUtils.isEmpty(presenter.getUrl())) {
            presenter.qrCode();
        } else {
            updateQRCode();
        }
    }

    private void findViewById(View view) {
        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.name);
        address = view.findViewById(R.id.address);
        qrCode = view.findViewById(R.id.qrCode);
        error = view.findViewById(R.id.error);
        desc = view.findViewById(R.id.desc);
        qr = view.findViewById(R.id.qr);
        mini = view.findViewById(R.id.mini);
        friend = view.findViewById(R.id.friend);
    }

    private void initData() {
        name.setText(UserInfo.getCache().getRealname());
        // Province, city and district are joined with no separator, then a newline, then the
        // street address; for values P, C, D and S the text reads "PCD" on one line and "S" on the
        // next.
        String addressValue = UserInfo.getCache().getProvince() + UserInfo.getCache().getCity() + UserInfo.getCache().getDistrict() + "\n" + UserInfo.getCache().getAddress();
        address.setText(addressValue);
        // The description is qr_code_2 while there is no URL and qr_code_3 once there is one;
        // updateQRCode sets it again because the URL can arrive after this runs.
        desc.setText(TextUtils.isEmpty(presenter.getUrl()) ? R.string.qr_code_2 : R.string.qr_code_3);
        ImageUtil.skipFitCenter(avatar, UserInfo.getCache().getHeadimg(), R.mipmap.default_avatar);
        // Each tab listener recolours all three buttons so that only the tapped one is
        // highlighted, then draws the held value or fetches it.
        qr.setOnClickListener(v -> {
            qr.setTextColor(getResources().getColor(R.color.color_theme));
            mini.setTextColor(getResources().getColor(R.color.text_dark_gray));
            friend.setTextColor(getResources().getColor(R.color.text_dark_gray));
            if (TextUtils.isEmpty(presenter.getUrl())) {
                presenter.qrCode();
            } else {
                updateQRCode();
            }
        });
        mini.setOnClickListener(v -> {
            qr.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mini.setTextColor(getResources().getColor(R.color.color_theme));
            friend.setTextColor(getResources().getColor(R.color.text_dark_gray));
            // The mini-program tab tests the base64 string rather than a URL, because that image
            // is decoded locally instead of loaded.
            if (TextUtils.isEmpty(presenter.getBase64())) {
                presenter.miniProgram();
            } else {
                updateMiniProgram();
            }
        });
        friend.setOnClickListener(v -> {
            qr.setTextColor(getResources().getColor(R.color.text_dark_gray));
            mini.setTextColor(getResources().getColor(R.color.text_dark_gray));
            friend.setTextColor(getResources().getColor(R.color.color_theme));
            if (TextUtils.isEmpty(presenter.getFriendUrl())) {
                presenter.friendCode();
            } else {
                updateFriend();
            }
        });
    }

    /**
     * When shown, the error hides the image and description with INVISIBLE so they keep their
     * layout space; when not shown, the error text uses GONE and takes no space.
     */
    private void setError(boolean show) {
        if (show) {
            qrCode.setVisibility(View.INVISIBLE);
            desc.setVisibility(View.INVISIBLE);
            error.setVisibility(View.VISIBLE);
        } else {
            qrCode.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateQRCode() {
        desc.setText(TextUtils.isEmpty(presenter.getUrl()) ? R.string.qr_code_2 : R.string.qr_code_3);
        // All three tabs share this one image view, so whichever update runs last decides what is
        // displayed.
        ImageUtil.skipFitCenter(qrCode, presenter.getUrl(), 0);
        setError(false);
    }

    @Override
    public void updateMiniProgram() {
        desc.setText(R.string.qr_code_6);
        // The bitmap is decoded from the presenter's base64 string and set directly, without going
        // through the URL loader.
        qrCode.setImageBitmap(ImageUtil.base64ToImage(presenter.getBase64()));
        setError(false);
    }

    @Override
    public void updateFriend() {
        // Only the friend tab has an error path: an empty friend URL shows the error text instead
        // of an image.
        if (TextUtils.isEmpty(presenter.getFriendUrl())) {
            setError(true);
        } else {
            // The description depends on the presenter's isUpStream flag: qr_code_8 when it is
            // true, qr_code_7 when it is false.
            desc.setText(presenter.isUpStream() ? R.string.qr_code_8 : R.string.qr_code_7);
            ImageUtil.skipFitCenter(qrCode, presenter.getFriendUrl(), 0);
            setError(false);
        }
    }
}
