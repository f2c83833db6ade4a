/*
 * A screen for showing, uploading or reviewing the photos of one consume record.
 * `mConsume.buttonText()` picks the mode. The two upload texts give an editable photo grid that
 * ends in a blank placeholder cell, an optional remark and a save button. The "审核" text gives
 * approve and reject buttons plus a review remark. Any other text gives a read-only view. Photos
 * picked from the gallery or camera come back as a JSON array and go in just before the
 * placeholder. When the presenter reports success, an empty result is posted under the caller's
 * request key and the fragment pops itself.
 */
package com.elritra.superadvise.ui.fragment.home.base.consume.record;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.model.home.base.consume.record.Consume;
import com.elritra.superadvise.presenter.fragment.home.base.consume.record.UploadPresenter;
import com.elritra.superadvise.view.fragment.home.base.consume.record.IUploadView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class UploadFragment extends BaseFragment<IUploadView, UploadPresenter> implements IUploadView {

    /**
     * Key passed in by the caller; `saveSuccess` posts an empty result under it on the parent
     * fragment manager.
     */
    private String mRequestKey;
    /**
     * Parsed from the arguments. The title, hint, grid, remark and buttons all branch on it, so it
     * must be set before any of them run.
     */
    private Consume mConsume;
    /**
     * Explanation popup built in `initDialog`. The top-bar button reuses it, so `initDialog` must
     * run before that button is tapped.
     */
    private PopupWindow mPopup;

    private TextView mHint;

    private RecyclerView mRecycler;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter;

    private TextView mUserRemarkLabel; //导购备注标签
    private TextView mUserRemark; //导购备注内容
    private TextView mRemarkLabel; //备注标签
    private EditText mRemark; //备注输入框

    private QMUIRoundButton mLeft;
    private QMUIRoundButton mRight;

    @Override
    public UploadPresenter initPresenter() {
        return new UploadPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.consume_record_upload_fragment;
    }

    /**
     * Returns the button text as the title only for the four known texts, and an empty title for
     * any other text. It reads `mConsume`, so it relies on `initArguments` having run.
     */
    @Override
    public String getTitle() {
        String status = mConsume.buttonText();
        switch (status) {
            case "上传审核照片":
            case "修改审核照片":
            case "查看审核照片":
            case "审核":
                return status;
            default:
                return "";
        }
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        mRequestKey = arguments.getString("requestKey");
        // The "consume" argument is a JSON string, parsed into a generic object and then converted
        // to `Consume`.
        mConsume = JSONObject.parseObject(arguments.getString("consume")).toJavaObject(Consume.class);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        topbar.addRightImageButton(R.mipmap.consume_record_explain, R.id.zds_right)
                .setOnClickListener(v -> {
                    // Dims the page to 0.3 while the popup shows; the popup's dismiss listener
                    // restores full alpha.
                    mPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                    setBackgroundAlpha(0.3f);
                });
    }

    @Override
    protected void findView(@NonNull View view) {
        super.findView(view);
        mHint = view.findViewById(R.id.hint);
        mRecycler = view.findViewById(R.id.recycler);
        mUserRemarkLabel = view.findViewById(R.id.userRemarkLabel);
        mUserRemark = view.findViewById(R.id.userRemark);
        mRemarkLabel = view.findViewById(R.id.remarkLabel);
        mRemark = view.findViewById(R.id.remark);
        mLeft = view.findViewById(R.id.left);
        mRight = view.findViewById(R.id.right);
    }

    @Override
    protected void init(@NonNull View view) {
        super.init(view);
        initDialog(view);
        initHint();
        initRecycler();
        initRemark();
        initBottom();
    }

    private void initDialog(@NonNull View view) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.consume_record_explain_popup, null);
        // -1 is MATCH_PARENT for both width and height, so the popup covers the screen. The last
        // argument makes it focusable, so it takes touch and back-key input.
        mPopup = new PopupWindow(layout, -1, -1, true);
        mPopup.setOnDismissListener(() -> setBackgroundAlpha(1f));
        View confirm = layout.findViewById(R.id.confirm);
        confirm.setOnClickListener(v -> mPopup.dismiss());
        // Posted so the popup is shown only after the view is attached; showing it earlier would
        // have no window to attach to. As a result the explanation appears each time the screen
        // opens.
        view.post(() -> {
            mPopup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            setBackgroundAlpha(0.3f);
        });
    }

    private void initHint() {
        String updateRemark = mConsume.updateRemark();
        String status = mConsume.imageStatus();
        // The banner depends on the image status. Pending shows a prompt to the reviewer, or a
        // waiting message to the uploader. Passed shows `updateRemark`, or a default when that is
        // empty. Failed shows `updateRemark` as it is. Any other status hides the banner.
        switch (status) {
            case "待审核":
                String text = "审核".equals(mConsume.buttonText()) ? "请审核以下凭证照片是否合规" : "已上传，等待店长审核";
                mHint.setText(text);
                mHint.setTextColor(0xffbf5e11);
                mHint.setVisibility(View.VISIBLE);
                break;
            case "审核合格":
                String pass = StringUtil.isEmpty(updateRemark) ? "店长已审核通过" : updateRemark;
                mHint.setText(pass);
                mHint.setTextColor(0xff169870);
                mHint.setVisibility(View.VISIBLE);
                break;
            case "审核不合格":
                mHint.setText(updateRemark);
                mHint.setTextColor(0xffff1111);
                mHint.setVisibility(View.VISIBLE);
                break;
            default:
                mHint.setVisibility(View.GONE);
                break;
        }
    }

    private void initRecycler() {
        List<JSONObject> list = mConsume.images();
        // Upload mode appends an empty object as a placeholder. It has no url, so `convert` shows
        // the select button for it instead of an image.
        if (isUpload())
            list.add(new JSONObject());
        mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.consume_record_upload_item, list) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                String url = item.getString("url");
                // Delete shows only for real photos in upload mode. Select shows only for the
                // url-less placeholder in upload mode. The image shows whenever a url exists, so
                // review and read-only modes show only photos.
                helper.load(mContext, R.id.image, url)
                        .setGone(R.id.delete, isUpload() && StringUtil.isNotEmpty(url)).addOnClickListener(R.id.delete)
                        .setGone(R.id.select, isUpload() && StringUtil.isEmpty(url)).addOnClickListener(R.id.select)
                        .setVisible(R.id.image, StringUtil.isNotEmpty(url)).addOnClickListener(R.id.image);
            }
        };
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            JSONObject item = adapter.getItem(position);
            if (item != null) {
                if (view.getId() == R.id.delete) {
                    // The placeholder never shows a delete button, so it cannot be removed here
                    // and stays last in the grid.
                    adapter.remove(position);
                } else if (view.getId() == R.id.select) {
                    new QMUIBottomSheet.BottomListSheetBuilder(requireActivity())
                            .addItem("图库")
                            .addItem("拍照")
                            .setOnSheetItemClickListener((dialog, itemView, p, t) -> {
                                dialog.dismiss();
                                // `p` follows the `addItem` order: 0 opens the gallery and 1 opens
                                // the camera.
                                switch (p) {
                                    case 0:
                                        toGallery();
                                        break;
                                    case 1:
                                        toCamera();
                                        break;
                                }
                            }).build().show();
                } else if (view.getId() == R.id.image) {
                    jumpBigView(item.getString("url"));
                }
            }
        });
        // Three-column grid, with the gap and line sizes taken from dimension resources.
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        int line = getResources().getDimensionPixelSize(R.dimen.line_thick);
        int interval = getResources().getDimensionPixelSize(R.dimen.dp_2);
        mRecycler.addItemDecoration(new CustomItemDecoration(0, interval, line));
        mRecycler.setAdapter(mAdapter);
    }

    /**
     * True only for the two upload texts. It never overlaps `isReview`, because the review text is
     * different.
     */
    private boolean isUpload() { //是否上传照片
        String type = mConsume.buttonText();
        switch (type) {
            case "上传审核照片":
            case "修改审核照片":
                return true;
            default:
                return false;
        }
    }

    private boolean isReview() { //是否审核
        return "审核".equals(mConsume.buttonText());
    }

    /**
     * Upload mode prefills the editable remark with `createRemark`. Review mode shows
     * `createRemark` read-only above an empty review-remark field. Other modes show only the
     * read-only remark.
     */
    private void initRemark() {
        String remark = mConsume.createRemark();
        if (isUpload()) {
            mUserRemarkLabel.setVisibility(View.GONE);
            mUserRemark.setVisibility(View.GONE);
            mRemarkLabel.setText("备注（选填）：");
            mRemarkLabel.setVisibility(View.VISIBLE);
            mRemark.setText(remark);
            mRemark.setHint("请输入备注信息，如特殊说明等");
            mRemark.setVisibility(View.VISIBLE);
        } else if (isReview()) {
            mUserRemarkLabel.setText("导购备注：");
            mUserRemarkLabel.setVisibility(View.VISIBLE);
            mUserRemark.setText(remark);
            mUserRemark.setVisibility(View.VISIBLE);
            mRemarkLabel.setText("审核备注：");
            mRemarkLabel.setVisibility(View.VISIBLE);
            mRemark.setHint("请输入审核备注，选择不合格时此栏必填");
            mRemark.setVisibility(View.VISIBLE);
        } else {
            mUserRemarkLabel.setText("导购备注：");
            mUserRemarkLabel.setVisibility(View.VISIBLE);
            mUserRemark.setText(remark);
            mUserRemark.setVisibility(View.VISIBLE);
            mRemarkLabel.setVisibility(View.GONE);
            mRemark.setVisibility(View.GONE);
        }
    }

    private void initBottom() {
        if (isUpload()) {
            setQMUIButton(mLeft, "返回", 0xff3e80f1,
                    0xff3e80f1, 0xffffffff);
            // Back leaves without saving anything.
            mLeft.setOnClickListener(v -> getParentFragmentManager().popBackStack());
            mLeft.setVisibility(View.VISIBLE);

            setQMUIButton(mRight, "保存图片", 0xffffffff,
                    0xff3e80f1, 0xff3e80f1);
            mRight.setVisibility(View.VISIBLE);
            mRight.setOnClickListener(v -> onSave());
        } else if (isReview()) {
            setQMUIButton(mLeft, "审核不合格", 0xffff1111,
                    0xffff1111, 0xffffffff);
            mLeft.setVisibility(View.VISIBLE);
            // The status codes sent to the presenter are "2" for reject and "1" for approve,
            // matching the check in `onReview`.
            mLeft.setOnClickListener(v -> onReview("2"));
            setQMUIButton(mRight, "审核合格", 0xffffffff,
                    0xff3e80f1, 0xff3e80f1);
            mRight.setVisibility(View.VISIBLE);
            mRight.setOnClickListener(v -> onReview("1"));
        } else {
            mLeft.setVisibility(View.GONE);
            mRight.setVisibility(View.GONE);
        }
    }

    private void onSave() {
        List<JSONObject> data = mAdapter.getData();
        // The placeholder counts in `data` but has no url, so the loop below drops it. A grid that
        // holds only the placeholder passes this check and is caught by the empty-array check
        // instead. For example, two photos plus the placeholder give a data size of 3 but an array
        // of 2.
        if (data.isEmpty()) {
            toast("图片不能为空");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("orderNo", mConsume.getOrderNo());
        JSONArray array = new JSONArray();
        for (JSONObject item : data) {
            if (StringUtil.isNotEmpty(item.getString("url"))) {
                JSONObject list = new JSONObject();
                list.put("id", item.getString("id"));
                list.put("url", item.getString("url"));
                array.add(list);
            }
        }
        if (array.isEmpty()) {
            toast("图片不能为空");
            return;
        }
        object.put("images", array);
        // Only id and url are sent for each photo, together with the order number and the typed
        // remark.
        object.put("remark", mRemark.getText().toString());
        presenter.save(object);
    }

    private void onReview(String status) {
        String remark = mRemark.getText().toString();
        // Rejecting needs a review remark, while approving accepts an empty one.
        if ("2".equals(status) && StringUtil.isEmpty(remark)) {
            toast("审核不合格时必须输入审核备注");
            return;
        }
        JSONObject object = new JSONObject();
        object.put("orderNo", mConsume.getOrderNo());
        object.put("status", status);
        object.put("remark", remark);
        presenter.review(object);
    }

    private void toCamera() {
        // Camera results go through the same `onSelectResult` path as gallery results.
        jumpCameraPage(-2, "消费记录上传", (reqKey, bundle) -> onSelectResult(bundle));
    }

    private void toGallery() {
        String requestKey = "gallery";
        // The listener is registered on the parent manager, with this fragment as its lifecycle
        // owner, before the gallery starts. A result posted under "gallery" is then delivered once
        // this fragment is active again.
        getParentFragmentManager().setFragmentResultListener(requestKey, this, (reqKey, bundle) -> onSelectResult(bundle));
        GalleryFragment gallery = new GalleryFragment();
        Bundle arguments = new Bundle();
        arguments.putString("requestKey", requestKey);
        arguments.putInt("pageMode", isUpload() ? 1 : 0);
        gallery.setArguments(arguments);
        startFragment(gallery);
    }

    private void onSelectResult(Bundle bundle) {
        String result = bundle.getString("data");
        JSONArray array = JSONArray.parseArray(result);
        // `size - 1` is the placeholder's index, so new photos go in ahead of it. For example,
        // with two photos plus the placeholder (size 3), two picks land at 2 and 3 and the
        // placeholder moves to 4. This relies on the placeholder being last.
        int position = mAdapter.getData().size() - 1;
        mAdapter.addData(position, array.toJavaList(JSONObject.class));
    }

    @Override
    public void saveSuccess() {
        // The empty bundle only signals the caller that something changed; the pop then returns to
        // the caller.
        getParentFragmentManager().setFragmentResult(mRequestKey, new Bundle());
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void reviewSuccess() {
        // A finished review is reported to the caller in the same way as a save.
        saveSuccess();
    }

}
