/*
 * Shows one image full screen from the "url" fragment argument and closes when it is tapped. A URL
 * not starting with "http" is joined onto MyBuild.URL. When write-external-storage permission is
 * already granted, the image is also saved to the gallery once the main image has been displayed.
 */
package com.elritra.superadvise.ui.fragment.common;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.constant.MyBuild;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.github.piasy.biv.view.BigImageView;
import com.github.piasy.biv.view.GlideImageViewFactory;
import com.github.piasy.biv.view.ImageSaveCallback;
import com.github.piasy.biv.view.ImageShownCallback;

/**
 * 大图片展示
 */
public class BigViewFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    /**
     * Bound in init through findViewById before initBigView configures it, so initBigView must run
     * after findViewById.
     */
    private BigImageView bigView;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.big_view_fragment;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initBigView();
    }

    private void findViewById(View view) {
        bigView = view.findViewById(R.id.zds_big_view);
    }

    private void initBigView() {
        // The view factory is set before showImage so that the image loads through Glide-backed
        // views.
        bigView.setImageViewFactory(new GlideImageViewFactory());
        bigView.setImageSaveCallback(new ImageSaveCallback() {
            @Override
            public void onSuccess(String uri) {
                Log.d("SuccessFragment", uri);
            }

            @Override
            public void onFail(Throwable t) {
                Log.d("Fail", t.getMessage(), t);
            }
        });
        // A tap anywhere on the image leaves the screen.
        bigView.setOnClickListener(view -> popBackStack());
        // Without arguments there is no URL, so the user gets a toast and the view stays empty.
        if (getArguments() == null) {
            toast(R.string.toast_3);
            return;
        }
        String url = getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            // Relative paths get the base URL and exactly one slash: "img/a.jpg" and "/img/a.jpg"
            // both become MyBuild.URL + "/img/a.jpg". "https" URLs also pass the "http" check
            // unchanged.
            if (!url.startsWith("http"))
                url = MyBuild.URL + (url.startsWith("/") ? "" : "/") + url;
            bigView.showImage(Uri.parse(url));
            // The permission is only checked here, never requested; without it the image is shown
            // but not saved.
            if (getActivity() != null && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 图片下载并显示后才有文件可存
                bigView.setImageShownCallback(new ImageShownCallback() {
                    @Override
                    public void onThumbnailShown() {
                    }

                    @Override
                    public void onMainImageShown() {
                        // Runs each time the main image finishes showing, so the saved file exists
                        // only after a successful load.
                        bigView.saveImageIntoGallery();
                    }
                });
            }
        }
    }
}
