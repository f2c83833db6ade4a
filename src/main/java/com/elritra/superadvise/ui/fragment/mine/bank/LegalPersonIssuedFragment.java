/*
 * Shows a drawable bundled with the app in a zoomable image view, and lets the user save what that
 * view shows to the device's pictures. Tapping the top-bar save button shows a loading indicator.
 * It then renders the view to a picture on a new thread through ImageUtil.view2Pictures. Back on
 * the UI thread it hides the indicator and toasts success or failure, chosen by whether a URI came
 * back.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;
import com.github.piasy.biv.view.ImageSaveCallback;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LegalPersonIssuedFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private BigImageView image;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_legal_person_issued_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.register_13);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        // Rendering runs on a plain new thread so the UI thread stays free while the picture is
        // written. If the fragment has lost its activity by then, the result is dropped without
        // hiding the indicator or toasting, because runOnUiThread has no activity to run on.
        topBar.addRightTextButton(R.string.save, R.id.zds_right).setOnClickListener(v -> {
            loading(getString(R.string.loading_13), Color.GRAY);
            new Thread(() -> {
                Uri uri = ImageUtil.view2Pictures(image, "legal_person_entrust_agreement");

                // 不处于活动状态
                if (getActivity() == null) return;

                getActivity().runOnUiThread(() -> {
                    loadComplete();

                    // A null URI from view2Pictures selects the failure message and any other
                    // value the success message.
                    toast(uri == null ? R.string.community_6 : R.string.community_7);
                });
            }).start();
        });
    }
    
    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
    }

    private void findViewById(View rootView) {
        image = rootView.findViewById(R.id.image);
    }

    private void initData() {
        image.setImageViewFactory(new GlideImageViewFactory());
        // This callback belongs to BigImageView's own save mechanism and only logs the outcome;
        // the top-bar save button goes through ImageUtil instead.
        image.setImageSaveCallback(new ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
                Log.d("==", uri);
            }

            @Override
            public void onFail(Throwable t) {
                Log.d("==", t.getMessage(), t);
            }
        });
        Uri uri = Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.pdf)
                + "/" + getResources().getResourceTypeName(R.drawable.pdf)
                + "/" + getResources().getResourceEntryName(R.drawable.pdf));
        image.showImage(uri);
    }
}
