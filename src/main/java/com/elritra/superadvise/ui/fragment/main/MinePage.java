/*
 * Shows the signed-in user's profile page: name, address and avatar, a growth-value bar with the
 * grade, shortcut views that open web pages, a fixed settings menu and a logout button.
 * MinePresenter drives it. updateData fills the profile and then asks the presenter for grade
 * info, which comes back through updateGrade, while updateCache refreshes the cache-size row.
 * Pull-down and a return from the profile screen both reload through presenter.refresh(). Menu
 * rows are told apart by their label text, and clearing the cache or logging out needs a
 * confirmation dialog first.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFrameLayout;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.CacheUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Token;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.main.MineModel;
import com.elritra.superadvise.presenter.fragment.main.MinePresenter;
import com.elritra.superadvise.ui.activity.LoginFragmentActivity;
import com.elritra.superadvise.ui.fragment.common.CommonWebFragment;
import com.elritra.superadvise.ui.fragment.mine.ComplainSuggestFragment;
import com.elritra.superadvise.ui.fragment.mine.SystemNoticeFragment;
import com.elritra.superadvise.ui.fragment.mine.info.UserInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.SettingFragment;
import com.elritra.superadvise.view.fragment.main.IMineView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MinePage extends BaseFrameLayout<IMineView, MinePresenter> implements IMineView {
    // startFragmentForResult
    public static final int codeMine = 10500;
    public static final int codeInfo = 10502;

    private SwipeRefreshLayout refresh;
    private QMUIRadiusImageView avatar;
    private TextView name, address, grade, exp;
    private QMUIRoundFrameLayout expBg, expTube;
    private QMUIRadiusImageView expPoint;
    private View interact, favorites, task;
    private RecyclerView recycler;
    private View logout;
    /**
     * Adapter over the fixed menu built in initData; updateCache checks it for null, so calls made
     * before initData do nothing.
     */
    private BaseQuickAdapter<MineModel, BaseViewHolder> adapter;

    public MinePage(Context context) {
        super(context);
    }


    @Override
    protected MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.main_mine_fragment;
    }

    @Override
    protected String getTitle() {
        return getStr(R.string.mine_1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Any result from the profile screen reloads the page, whatever its result code or data,
        // since the user may have edited their info.
        if (requestCode == codeInfo) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    protected void init() {
        super.init();
        findViewById();
        initData();
    }

    private void findViewById() {
        refresh = findViewById(R.id.refresh);
        avatar = findViewById(R.id.avatar);
        name = findViewById(R.id.name);
        address = findViewById(R.id.address);
        expBg = findViewById(R.id.expBg);
        expTube = findViewById(R.id.expTube);
        expPoint = findViewById(R.id.expPoint);
        grade = findViewById(R.id.grade);
        exp = findViewById(R.id.exp);
        interact = findViewById(R.id.interact);
        favorites = findViewById(R.id.favorites);
        task = findViewById(R.id.task);
        recycler = findViewById(R.id.recycler);
        logout = findViewById(R.id.logout);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        avatar.setOnClickListener(v -> jumpInfo());
        name.setOnClickListener(v -> jumpInfo());
        address.setOnClickListener(v -> jumpInfo());
        // Each shortcut opens a web page with the same community_1 title; only the URL differs.
        exp.setOnClickListener(v -> jumpWeb(Url.Html.GrowthValue, getStr(R.string.community_1)));
        interact.setOnClickListener(v -> jumpWeb(Url.Html.Interact, getStr(R.string.community_1)));
        favorites.setOnClickListener(v -> jumpWeb(Url.Html.Favorites, getStr(R.string.community_1)));
        task.setOnClickListener(v -> jumpWeb(Url.Html.MineTask, getStr(R.string.community_1)));

        // The menu is fixed here; the cache row starts at "0B" until updateCache(true) writes the
        // real size.
        List<MineModel> data = new ArrayList<>();
        data.add(new MineModel(R.mipmap.mine_setting, getStr(R.string.mine_8), null));
        data.add(new MineModel(R.mipmap.mine_service, getStr(R.string.mine_9), null));
        data.add(new MineModel(R.mipmap.mine_notice, getStr(R.string.system_notice_1), null));
        data.add(new MineModel(R.mipmap.mine_cache, getStr(R.string.mine_11), "0B"));
        data.add(new MineModel(R.mipmap.mine_complain_suggest, getStr(R.string.complain_suggest_1), null));
        adapter = new BaseQuickAdapter<MineModel, BaseViewHolder>(R.layout.main_mine_item, data) {
            @Override
            protected void convert(BaseViewHolder helper, MineModel item) {
                helper.setImageResource(R.id.icon, item.getIcon()).setText(R.id.label, item.getLabel())
                        .setText(R.id.value, item.getValue());
                TextView tv = helper.getView(R.id.value);
                tv.setText(item.getValue());
                // The right arrow is drawn only on rows with an empty value, so a row showing a
                // value such as the cache size gets no arrow.
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, TextUtils.isEmpty(item.getValue()) ? getResources().getDrawable(R.mipmap.arrow_gray_right) : null, null);
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MineModel mineModel = (MineModel) adapter.getItem(position);
            if (mineModel == null) {
                return;
            }
            // Clicks are routed by comparing labels with the same string resources used to build
            // the rows, so each label must stay distinct.
            if (mineModel.getLabel().equals(getStr(R.string.mine_8))) {
                jumpSetting();
            } else if (mineModel.getLabel().equals(getStr(R.string.mine_9))) {
                jumpWeb(Url.Html.Contact, null);
            } else if (mineModel.getLabel().equals(getStr(R.string.system_notice_1))) {
                jumpSystemNotice();
            } else if (mineModel.getLabel().equals(getStr(R.string.mine_11))) {
                // 清除缓存
                new DialogUtil(getContext()).two(getStr(R.string.mine_11), () -> {
                    // 清除Glide缓存
                    MinePage.this.getActivity().runOnUiThread(() -> Glide.get(getContext()).clearMemory());
                    // Glide needs clearMemory on the main thread and clearDiskCache off it, hence
                    // the two threads. The row is reset to "0B" right away, without waiting for
                    // the disk clear to finish.
                    new Thread(() -> Glide.get(getContext()).clearDiskCache()).start();
                    // 清除文件缓存
                    CacheUtil.clearCache(MinePage.this.getActivity());
                    updateCache(false);
                }).show();
            } else if (mineModel.getLabel().equals(getStr(R.string.complain_suggest_1))) {
                jumpComplainSuggest();
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);

        // Logout clears the stored setting and token state, then replaces the current activity
        // with the login screen.
        logout.setOnClickListener(v -> new DialogUtil(getContext()).two(getStr(R.string.dialog_4), () -> {
            // 清除缓存，并设置未登录
            Setting.logout();
            Token.logout();
            startActivityAndFinish(new Intent(getContext(), LoginFragmentActivity.class));
        }).show());
    }

    private void jumpInfo() {
        startFragmentForResult(new UserInfoFragment(), codeInfo);
    }

    /**
     * The title extra is added only when non-empty, so the contact page, opened with null, gets no
     * title argument.
     */
    private void jumpWeb(String url, String title) {
        CommonWebFragment commonWebFragment = new CommonWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }
        commonWebFragment.setArguments(bundle);
        startFragment(commonWebFragment);
    }

    private void jumpSetting() {
        startFragment(new SettingFragment());
    }

    private void jumpSystemNotice() {
        startFragment(new SystemNoticeFragment());
    }

    private void jumpComplainSuggest() {
        startFragment(new ComplainSuggestFragment());
    }


    @Override
    public void updateData(UserInfo info) {
        name.setText(info.getRealname());
        address.setText(info.getAddress());
        ImageUtil.skipFitCenter(avatar, info.getHeadimg(), R.mipmap.default_avatar);

        // Grade info is requested only after the profile fields are filled, so each profile update
        // is followed by a grade request.
        presenter.getGradeInfo();
    }

    @Override
    public void updateCache(boolean update) {
        // With update true the size is recomputed through CacheUtil; with false "0B" is written
        // directly, as after clearing. Every row with the cache label is updated and redrawn.
        if (adapter != null) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (getStr(R.string.mine_11).equals(adapter.getData().get(i).getLabel())) {
                    adapter.getData().get(i).setValue(update ? CacheUtil.getTotalCacheSize(getContext()) : "0B");
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void updateGrade(String gradeStr, int value, int max) {
        // Returns when the main fragment or its activity is gone, since the text styling below
        // needs that activity's application context.
        if (getMainFragment() == null || getMainFragment().getActivity() == null) {
            return;
        }
        ConstraintLayout.LayoutParams bgParams = (ConstraintLayout.LayoutParams) expTube.getLayoutParams();
        int w = expBg.getMeasuredWidth();
        // A max of -1 fills the whole bar; otherwise the tube is scaled, e.g. bar width 600, value
        // 30 and max 120 give 600*30/120 = 150 px. Multiplying before dividing keeps integer
        // precision. The width comes from expBg's measured size, which is 0 until it has been laid
        // out.
        bgParams.width = max == -1 ? w : w * value / max;
        expTube.setLayoutParams(bgParams);
        ConstraintLayout.LayoutParams pointParams = (ConstraintLayout.LayoutParams) expPoint.getLayoutParams();
        // Centers the point on the tube's end: the dp_30 offset plus the tube width minus half the
        // point's width, e.g. tube 150 and point 40 give dp_30 + 130.
        pointParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_30) + bgParams.width - (int) (expPoint.getMeasuredWidth() * 0.5);
        expPoint.setLayoutParams(pointParams);

        // The raw value is kept as the view's tag next to the styled text.
        exp.setTag(value);
        // Only the middle part, the value, gets a size and color resource; the denominator shows
        // "/--" when max is -1, otherwise "/" followed by max.
        exp.setText(TextStyleUtil.style(new String[]{getStr(R.string.mine_3), String.valueOf(value), max == -1 ? "/--" : "/" + max}, new int[]{0, R.dimen.sp_15, 0}, new int[]{0, R.color.mine_exp, 0}, getMainFragment().getActivity().getApplicationContext()));
        grade.setText(getStr(R.string.mine_2) + gradeStr);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }
}
