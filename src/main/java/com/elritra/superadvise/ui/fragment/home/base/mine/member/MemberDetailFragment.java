/*
 * Shows one member's detail screen. It has a header with avatar and name, a call button, and a
 * column of entry rows that each open a sub-screen for that member. The presenter is built from
 * this fragment's arguments and holds the loaded detail, the membership id and the store. init
 * wires the views and then starts a refresh with the spinner showing; the presenter answers
 * through updateData, which fills the header, and refreshComplete, which hides the spinner. Click
 * handlers read presenter state at click time, so rows that need the detail show a toast until one
 * is present.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.MemberDetailPresenter;
import com.elritra.superadvise.ui.fragment.home.base.consume.record.MemberConsumeRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.exchange.record.ExchangeRecordMemberManageFragment;
import com.elritra.superadvise.ui.fragment.home.base.maintain.record.MemberMaintainRecordFragment;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IMemberDetailView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public class MemberDetailFragment extends BaseFragment<IMemberDetailView, MemberDetailPresenter> implements IMemberDetailView {

    private SwipeRefreshLayout refresh;
    private QMUIRadiusImageView avatar;
    private TextView name;
    private ImageView call;

    private View memberDataLayout;
    private View memberImageLayout;
    private View integralRecordLayout;
    private View consumeRecordLayout;
    private View exchangeRecordLayout;
    private View maintainRecordLayout;
    private View careRecordLayout;
    private View inviteRecordLayout;

    @Override
    public MemberDetailPresenter initPresenter() {
        // The whole argument bundle supplied by whoever opened this screen goes to the presenter,
        // which decides which member is shown.
        return new MemberDetailPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_37);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // findViewById must run before initData, because initData dereferences every view field
        // and would throw on a null field otherwise.
        findViewById(view);
        initData();
        // setRefreshing(true) is set by hand because SwipeRefreshLayout shows its spinner by
        // itself only for a user pull; refreshComplete turns it off again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);

        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.name);
        call = view.findViewById(R.id.call);

        memberDataLayout = view.findViewById(R.id.memberDataLayout);
        memberImageLayout = view.findViewById(R.id.memberImageLayout);
        integralRecordLayout = view.findViewById(R.id.integralRecordLayout);
        consumeRecordLayout = view.findViewById(R.id.consumeRecordLayout);
        exchangeRecordLayout = view.findViewById(R.id.exchangeRecordLayout);
        maintainRecordLayout = view.findViewById(R.id.maintainRecordLayout);
        careRecordLayout = view.findViewById(R.id.careRecordLayout);
        inviteRecordLayout = view.findViewById(R.id.inviteRecordLayout);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // A pull calls the same presenter.refresh as init does, so both paths end in updateData
        // and refreshComplete.
        refresh.setOnRefreshListener(() -> presenter.refresh());

        call.setOnClickListener(v -> {
            // getDetail() may be null, which updateData also handles. The check runs at click time
            // and shows a toast instead of reading the mobile number from null.
            if (presenter.getDetail() == null) {
                toast(R.string.consume_record_38);
            } else {
                call(presenter.getDetail().getMobile());
            }
        });

        // Rows like this one need only the membership id and the store, so they open even before a
        // detail is present. The store is turned into a JSON string with fastjson so it fits a
        // Bundle string under the key "store".
        memberDataLayout.setOnClickListener(v -> {
            MemberDataFragment fragment = new MemberDataFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", presenter.getMembership_id());
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        // The image screen needs the avatar URL from the detail, so it is blocked until a detail
        // exists. The URL goes under MemberImageFragment.keyAvatar, the key that fragment's
        // arguments use.
        memberImageLayout.setOnClickListener(v -> {
            if (presenter.getDetail() == null) {
                toast(R.string.mine_member_38);
            } else {
                MemberImageFragment fragment = new MemberImageFragment();
                Bundle bundle = new Bundle();
                bundle.putString(MemberImageFragment.keyAvatar, presenter.getDetail().getHeadimgurl());
                bundle.putString("member_id", presenter.getMembership_id());
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        integralRecordLayout.setOnClickListener(v -> {
            // The same fixed string serves both as the result key and as the "requestKey"
            // argument, so the point record screen can post a result that reaches this listener.
            String requestKey = "查看会员的积分记录";
            // The listener is registered on the parent fragment manager with this fragment as
            // lifecycle owner, so it lives only while this fragment does. Registering again on the
            // next click replaces the earlier listener for the same key. The callback only logs
            // the key it received.
            getParentFragmentManager().setFragmentResultListener(requestKey, this, (requestKey1, result) -> {
                Log.d("===", "积分记录回调：" + requestKey1);
            });
            PointRecordFragment fragment = new PointRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("requestKey", requestKey);
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            bundle.putString("member_id", presenter.getMembership_id());
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        consumeRecordLayout.setOnClickListener(v -> {
            MemberConsumeRecordFragment fragment = new MemberConsumeRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", presenter.getMembership_id());
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        exchangeRecordLayout.setOnClickListener(v -> {
            ExchangeRecordMemberManageFragment fragment = new ExchangeRecordMemberManageFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", presenter.getMembership_id());
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        maintainRecordLayout.setOnClickListener(v -> {
            // The maintain record screen is given the member's display name from the detail, so
            // this row also waits for a detail.
            if (presenter.getDetail() == null) {
                toast(R.string.mine_member_38);
            } else {
                MemberMaintainRecordFragment fragment = new MemberMaintainRecordFragment();
                Bundle bundle = new Bundle();
                bundle.putString("member_id", presenter.getMembership_id());
                bundle.putString("member_name", presenter.getDetail().showName());
                fragment.setArguments(bundle);
                startFragment(fragment);
            }
        });

        // The care and invite record screens receive only the membership id, with no store.
        careRecordLayout.setOnClickListener(v -> {
            MemberCareRecordFragment fragment = new MemberCareRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", presenter.getMembership_id());
            fragment.setArguments(bundle);
            startFragment(fragment);
        });

        inviteRecordLayout.setOnClickListener(v -> {
            MemberInviteRecordFragment fragment = new MemberInviteRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", presenter.getMembership_id());
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
    }

    @Override
    public void updateData() {
        // With no detail, the header is reset to an empty name and the default avatar, so values
        // from an earlier member or load do not remain.
        if (presenter.getDetail() == null) {
            name.setText(null);
            avatar.setImageResource(R.mipmap.default_avatar);
        } else {
            name.setText(presenter.getDetail().showName());
            // The default avatar resource is passed to ImageUtil together with the URL.
            ImageUtil.skipFitCenter(avatar, presenter.getDetail().getHeadimgurl(), R.mipmap.default_avatar);
        }
    }

    @Override
    public void refreshComplete() {
        // This ends the spinner started in init or by a user pull.
        refresh.setRefreshing(false);
    }
}
