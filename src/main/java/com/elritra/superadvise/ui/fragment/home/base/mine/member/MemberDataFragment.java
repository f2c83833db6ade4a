/*
 * Shows and edits a member's profile. The presenter loads the member detail into
 * updateData(MemberDetail) and the family list into updateData(List). Name, mobile and birthday
 * are shown, while remark and memo are editable and read back through getRemark and getMemo.
 * Confirm calls presenter.update once a detail has loaded, and success() reloads so the screen
 * reflects the saved state. Up to three personal tags fill the type, style and price rows.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.model.home.base.mine.member.Family;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberDataPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberDataView;

import java.util.List;

/**
 * 会员 -> (客户) 资料
 */
public class MemberDataFragment extends BaseFragment<IMemberDataView, MemberDataPresenter> implements IMemberDataView {

    private TextView mName;
    private EditText mRemark;
    private TextView mMobile;
    private TextView mBirthday;
    private EditText mMemo;
    private ConstraintLayout mTypeLayout;
    private TextView mType;
    private ConstraintLayout mStyleLayout;
    private TextView mStyle;
    private ConstraintLayout mPriceLayout;
    private TextView mPrice;
    private SwipeRefreshLayout mRefresh;
    private RecyclerView mRecycler;
    private View mConfirm;
    private BaseQuickAdapter<Family, BaseViewHolder> mAdapter;

    @Override
    public MemberDataPresenter initPresenter() {
        return new MemberDataPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_data_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_39);
    }

    @Override
    protected void findView(View v) {
        super.findView(v);
        mName = v.findViewById(R.id.name);
        mRemark = v.findViewById(R.id.remark);
        mMobile = v.findViewById(R.id.mobile);
        mBirthday = v.findViewById(R.id.birthday);
        mMemo = v.findViewById(R.id.memo);
        mTypeLayout = v.findViewById(R.id.typeLayout);
        mType = v.findViewById(R.id.type);
        mStyleLayout = v.findViewById(R.id.styleLayout);
        mStyle = v.findViewById(R.id.style);
        mPriceLayout = v.findViewById(R.id.priceLayout);
        mPrice = v.findViewById(R.id.price);
        mRefresh = v.findViewById(R.id.refresh);
        mRecycler = v.findViewById(R.id.recycler);
        mConfirm = v.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // The tag rows start hidden and appear only once updateData finds matching tags.
        mTypeLayout.setVisibility(View.GONE);
        mStyleLayout.setVisibility(View.GONE);
        mPriceLayout.setVisibility(View.GONE);
        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());
        mAdapter = new BaseQuickAdapter<Family, BaseViewHolder>(R.layout.mine_member_data_family_item) {
            @Override
            protected void convert(BaseViewHolder viewHolder, Family item) {
                // Missing dates show the none string, passed as the fallback text to date2Str.
                viewHolder.setText(R.id.relationName, item.getRelation_name())
                        .setText(R.id.birthday, DateUtil.date2Str(item.getBirthday(), "yyyy-MM-dd", getString(R.string.none)))
                        .setText(R.id.annivday, DateUtil.date2Str(item.getAnnivday(), "yyyy-MM-dd", getString(R.string.none)));
            }
        };
        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);
        mRefresh.setRefreshing(true);
        mConfirm.setOnClickListener(view -> {
            // No update is sent until a detail has loaded; before that a toast explains why.
            if (presenter.getDetail() == null) {
                toast(R.string.mine_member_38);
            } else {
                presenter.update();
            }
        });
        // First load, with the spinner already on, so refreshComplete is what turns it off.
        presenter.refresh();
    }

    @Override
    public void updateData(MemberDetail detail) {
        // A null detail blanks the shown fields and hides all three tag rows.
        if (detail == null) {
            mName.setText(null);
            mMobile.setText(null);
            mBirthday.setText(null);
            mMemo.setText(null);
            mTypeLayout.setVisibility(View.GONE);
            mStyleLayout.setVisibility(View.GONE);
            mPriceLayout.setVisibility(View.GONE);
        } else {
            mName.setText(detail.showName(false));
            mRemark.setText(detail.getRemark());
            mMobile.setText(detail.getMobile());
            // A missing birthday shows the none string instead of a date.
            mBirthday.setText(DateUtil.date2Str(detail.getBirthday(), "yyyy-MM-dd", getString(R.string.none)));
            mMemo.setText(detail.getMemo());
            // A null or empty tag list hides all three tag rows.
            if (detail.getPersonal_tag() == null || detail.getPersonal_tag().isEmpty()) {
                mTypeLayout.setVisibility(View.GONE);
                mStyleLayout.setVisibility(View.GONE);
                mPriceLayout.setVisibility(View.GONE);
            } else {
                // Tags are positional: index 0 fills type, 1 fills style and 2 fills price. Each
                // shows the part after its first colon, so "a:b" shows "b", "a:b:c" shows "b", and
                // "a" with no colon shows the none string.
                List<String> tags = detail.getPersonal_tag().toJavaList(String.class);
                if (!tags.isEmpty()) {
                    String[] temp = tags.get(0).split(":");
                    if (temp.length > 1) {
                        mType.setText(temp[1]);
                    } else {
                        mType.setText(R.string.none);
                    }
                    mTypeLayout.setVisibility(View.VISIBLE);
                }
                // A second tag exists only when the list has more than one entry, so the style row
                // appears only then.
                if (tags.size() > 1) {
                    String[] temp = tags.get(1).split(":");
                    if (temp.length > 1) {
                        mStyle.setText(temp[1]);
                    } else {
                        mStyle.setText(R.string.none);
                    }
                    mStyleLayout.setVisibility(View.VISIBLE);
                }
                // Likewise, the price row needs at least three tags.
                if (tags.size() > 2) {
                    String[] temp = tags.get(2).split(":");
                    if (temp.length > 1) {
                        mPrice.setText(temp[1]);
                    } else {
                        mPrice.setText(R.string.none);
                    }
                    mPriceLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void updateData(List<Family> data) {
        // The family list is replaced whole, not appended, so each refresh shows only the latest
        // rows.
        mAdapter.setNewData(data);
    }

    @Override
    public String getRemark() {
        return mRemark.getText().toString();
    }

    @Override
    public String getMemo() {
        return mMemo.getText().toString();
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void success() {
        // After a save, a full reload shows the stored values with the spinner on.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }
}
