/*
 * Collects a complaint or suggestion: free text with a live character counter, up to four uploaded
 * screenshots shown in a grid, and an optional area code plus mobile number, then sends them as
 * one JSON object. Picked images come back through the activity-result launcher as compressed
 * files, go to the presenter for upload, and return via uploadSuccess; deletions return via
 * deleteSuccess. The adapter list is shared state throughout: uploaded images first, then at most
 * one empty placeholder cell at the end that opens the picker. Submission validates the text,
 * joins the image URLs and ends in a non-cancelable confirmation dialog.
 */
package com.elritra.superadvise.ui.fragment.mine;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.presenter.fragment.mine.ComplainSuggestPresenter;
import com.elritra.superadvise.view.fragment.mine.IComplainSuggestView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ComplainSuggestFragment extends BaseFragment<IComplainSuggestView, ComplainSuggestPresenter> implements IComplainSuggestView {
    private TextView mComplainSuggestCount;
    private EditText mComplainSuggest;

    // 最多4张截图
    private static final int mMaxCount = 4;
    private TextView mScreenshotCount;
    private RecyclerView mRecycler;
    /**
     * Holds uploaded images followed by at most one empty ImageData placeholder; the placeholder
     * is present only while fewer than mMaxCount images exist, and the pick count, URL join and
     * screenshot count all rely on it being last.
     */
    private BaseQuickAdapter<ImageData, BaseViewHolder> mAdapter;

    private EditText mMobile;
    private View mSubmit;

    @Override
    public ComplainSuggestPresenter initPresenter() {
        return new ComplainSuggestPresenter();
    }

    // - 布局文件
    @Override
    public int getLayoutResID() {
        return R.layout.mine_complain_suggest_fragment;
    }

    // - 顶栏标题
    @Override
    public String getTitle() {
        return getString(R.string.complain_suggest_1);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);

        mComplainSuggestCount = view.findViewById(R.id.complainSuggestCount);
        mComplainSuggest = view.findViewById(R.id.complainSuggest);

        mScreenshotCount = view.findViewById(R.id.screenshotCount);
        mRecycler = view.findViewById(R.id.recycler);

        areaCodeView = view.findViewById(R.id.areaCode);
        mMobile = view.findViewById(R.id.mobile);

        mSubmit = view.findViewById(R.id.submit);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // Starts at "0/200" and is rewritten on every text change; the counter only displays the
        // length.
        mComplainSuggestCount.setText(getText3("0", "/", "200"));
        mComplainSuggest.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the full current length, not the edit delta, so pastes and deletions are
                // both counted correctly.
                mComplainSuggestCount.setText(getText2(String.valueOf(s.length()), "/200"));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The grid starts with a single placeholder and no images, so the count reads "0/4".
        setScreenshotCount(0);
        List<ImageData> dataList = new ArrayList<>();
        dataList.add(new ImageData());
        mAdapter = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.mine_complain_suggest_item, dataList) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                // Uploaded images show their cached URL and a visible delete button; the
                // placeholder shows the default picture and hides delete.
                if (item.hasData()) {
                    helper.loadCache(R.id.image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .addOnClickListener(R.id.image)
                            .setGone(R.id.delete, true)
                            .addOnClickListener(R.id.delete);
                } else {
                    helper.setImageResource(R.id.image, R.mipmap.integral_supplement_d)
                            .addOnClickListener(R.id.image)
                            .setGone(R.id.delete, false);
                }
            }
        };
        mAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            ImageData imageData = mAdapter.getItem(position);
            if (imageData != null) {
                if (view1.getId() == R.id.image) {
                    if (imageData.hasData()) {
                        // 大图预览
                        jumpBigView(imageData.getUrl());
                    } else {
                        // Picker limit is the free slots, with the trailing placeholder counted
                        // back in: with two images plus the placeholder (size 3), 4 + 1 - 3 = 2
                        // more may be picked.
                        jumpImagePicker(mLauncher, mMaxCount + 1 - mAdapter.getData().size());
                    }
                } else if (view1.getId() == R.id.delete) {
                    // Only real images have a delete button; the list is changed in deleteSuccess
                    // after the presenter confirms.
                    if (imageData.hasData()) {
                        // 删除
                        presenter.delete(imageData);
                    }
                }
            }
        });
        // Four columns, so a full set of screenshots fits on one row.
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        int dp_10 = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mRecycler.addItemDecoration(new CustomItemDecoration(0, dp_10, 0));
        mRecycler.setAdapter(mAdapter);

        setAreaMobilePicker();

        mSubmit.setOnClickListener(view1 -> {
            JSONObject object = new JSONObject();
            if (TextUtils.isEmpty(mComplainSuggest.getText().toString())) {
                toast(R.string.complain_suggest_2);
                return;
            }
            // Text must be at least 11 characters long; exactly 10 is still rejected.
            if (mComplainSuggest.getText().toString().length() <= 10) {
                toast(R.string.complain_suggest_3);
                return;
            }
            object.put("content", mComplainSuggest.getText().toString());
            String imgs = null;
            // Images come first in the list, so the loop stops at the placeholder; two images "a"
            // and "b" produce "a,b".
            for (int i = 0; i < mAdapter.getData().size(); i ++) {
                String url = mAdapter.getData().get(i).getUrl();
                if (TextUtils.isEmpty(url)) {
                    break;
                } else {
                    imgs = TextUtils.isEmpty(imgs) ? url : imgs + "," + url;
                }
            }
            // img_source is omitted entirely when there are no images.
            if (!TextUtils.isEmpty(imgs)) {
                object.put("img_source", imgs);
            }
            // The phone is optional, but once a number is typed, an area code is required before
            // submitting.
            if (!TextUtils.isEmpty(mMobile.getText().toString())) {
                if (emptyAreaCode()) {
                    toast(R.string.add_member_8);
                    return;
                }
                object.put("phone", AreaCode.areaMobile(areaCodeView, mMobile));
            }
            presenter.submit(object);
        });
    }

    /**
     * Registered at field initialization, so it exists before the fragment is created; the
     * callback receives already-compressed files.
     */
    private final ActivityResultLauncher<Intent> mLauncher = createLauncher(new BaseFragment.ActivityResultCallback() {
        @Override
        public void onCompress(List<File> outputs) {
            // A cancelled or empty pick returns without starting an upload.
            if (outputs.isEmpty()) {
                return;
            }
            // 上传
            presenter.uploadFiles(outputs);
        }
    }, true);

    @Override
    public void uploadSuccess(List<ImageData> results) {
        // Each result fills the trailing placeholder if there is one, otherwise it is appended.
        // For example, [placeholder] plus results A and B becomes [A], then [A, B].
        for (ImageData imageData : results) {
            if (mAdapter.getData().get(mAdapter.getData().size() - 1).hasData()) {
                mAdapter.addData(imageData);
            } else {
                mAdapter.setData(mAdapter.getData().size() - 1, imageData);
            }
        }
        // Restores a placeholder only while below the limit, so [A, B] becomes [A, B, placeholder]
        // but four images stay without one.
        if (mAdapter.getData().size() < mMaxCount && mAdapter.getData().get(mAdapter.getData().size() - 1).hasData()) {
            mAdapter.addData(new ImageData());
        }
        updateScreenshotCount();
    }

    private void updateScreenshotCount() {
        // Excludes the trailing placeholder from the count: [A, B, placeholder] gives 2, while a
        // full [A, B, C, D] gives 4.
        int count = mAdapter.getData().get(mAdapter.getData().size() - 1).hasData() ? mAdapter.getData().size() : mAdapter.getData().size() - 1;
        setScreenshotCount(count);
    }

    private void setScreenshotCount(int count) {
        mScreenshotCount.setText(getText3(String.valueOf(count), "/", String.valueOf(mMaxCount)));
    }

    @Override
    public void deleteSuccess(ImageData success) {
        // Removes the first item whose URL matches the deleted image; the placeholder never
        // matches because only images with data can be deleted.
        for (int i = 0; i < mAdapter.getData().size(); i ++) {
            if (success.getUrl().equals(mAdapter.getData().get(i).getUrl())) {
                mAdapter.remove(i);
                break;
            }
        }
        // The last item has data only when the list was full, so deleting from four images adds
        // the placeholder back and picking is possible again.
        if (mAdapter.getData().get(mAdapter.getData().size() - 1).hasData()) {
            mAdapter.addData(new ImageData());
        }
        updateScreenshotCount();
    }

    @Override
    public void submitSuccess() {
        // The dialog cannot be dismissed by back or an outside tap, so the only way out is its
        // button, which leaves this screen.
        QMUIDialog dialog = new DialogUtil(getContext()).one(getString(R.string.complain_suggest_4), Gravity.NO_GRAVITY, getString(R.string.complain_suggest_5), () -> {
            popBackStack();
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
