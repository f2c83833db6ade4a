/*
 * Shows a private merchant's six store and document photos from a PrivateInfo passed in as a JSON
 * argument, and opens a larger view of a photo when it is tapped. initArguments parses the "info"
 * string. findView binds the six ImageViews and hides the top, hint and bottom sections. init
 * loads each image through ImageUtil.cacheCenterCrop and attaches its click handler. Because init
 * uses both mInfo and the views, both earlier steps must have run.
 */
package com.elritra.superadvise.ui.fragment.mine.commission.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.model.mine.bank.PrivateInfo;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

/**
 * @func   对私商户证件照片
 */
public class PrivatePhotoFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    private SwipeRefreshLayout mRefresh;
    private ImageView mStorePhoto;
    private ImageView mStoreInsidePhoto;
    private ImageView mResponsibleIDFrontPhoto;
    private ImageView mResponsibleIDBackPhoto;
    private ImageView mProofPhoto;
    private ImageView mResponsibleHoldingPhoto;

    private PrivateInfo mInfo;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_private_photo_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.commission_28);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // The result of parseObject is used at once, so the Bundle must hold an "info" JSON
        // string.
        mInfo = JSONObject.parseObject(arguments.getString("info")).toJavaObject(PrivateInfo.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mStorePhoto = view.findViewById(R.id.storePhoto);
        mStoreInsidePhoto = view.findViewById(R.id.storeInsidePhoto);
        mResponsibleIDFrontPhoto = view.findViewById(R.id.responsibleIDFrontPhoto);
        mResponsibleIDBackPhoto = view.findViewById(R.id.responsibleIDBackPhoto);
        mProofPhoto = view.findViewById(R.id.proofPhoto);
        mResponsibleHoldingPhoto = view.findViewById(R.id.responsibleHoldingPhoto);

        view.findViewById(R.id.top).setVisibility(View.GONE);
        view.findViewById(R.id.hint).setVisibility(View.GONE);
        view.findViewById(R.id.bottomLayout).setVisibility(View.GONE);
    }

    @Override
    protected void init(View view) {
        // Refresh is disabled because the photos come only from mInfo and this screen has no
        // reload path.
        super.init(view);

        // 控件设置
        mRefresh.setEnabled(false);

        // 内容设置
        ImageUtil.cacheCenterCrop(mStorePhoto, mInfo.getStorelocalphoto(), R.mipmap.mine_bank_add);
        // Each listener calls the getter when tapped instead of capturing the path, so it reads
        // whatever mInfo holds at click time. In this class mInfo is assigned only in
        // initArguments.
        mStorePhoto.setOnClickListener(v -> jumpBigView(mInfo.getStorelocalphoto()));
        ImageUtil.cacheCenterCrop(mStoreInsidePhoto, mInfo.getStoreinsidelocalphoto(), R.mipmap.mine_bank_add);
        mStoreInsidePhoto.setOnClickListener(v -> jumpBigView(mInfo.getStoreinsidelocalphoto()));
        // The ID front and back views get the certificate front and back mipmaps as
        // cacheCenterCrop's third argument. The store, inside, proof and holding views all get
        // mine_bank_add.
        ImageUtil.cacheCenterCrop(mResponsibleIDFrontPhoto, mInfo.getResponsibleidfrontlocalphoto(), R.mipmap.bind_card_certificate_front);
        mResponsibleIDFrontPhoto.setOnClickListener(v -> jumpBigView(mInfo.getResponsibleidfrontlocalphoto()));
        ImageUtil.cacheCenterCrop(mResponsibleIDBackPhoto, mInfo.getResponsibleidbacklocalphoto(), R.mipmap.bind_card_certificate_back);
        mResponsibleIDBackPhoto.setOnClickListener(v -> jumpBigView(mInfo.getResponsibleidbacklocalphoto()));
        ImageUtil.cacheCenterCrop(mProofPhoto, mInfo.getProoflocalphoto(), R.mipmap.mine_bank_add);
        mProofPhoto.setOnClickListener(v -> jumpBigView(mInfo.getProoflocalphoto()));
        ImageUtil.cacheCenterCrop(mResponsibleHoldingPhoto, mInfo.getResponsibleholdinglocalphoto(), R.mipmap.mine_bank_add);
        mResponsibleHoldingPhoto.setOnClickListener(v -> jumpBigView(mInfo.getResponsibleholdinglocalphoto()));
    }
}
