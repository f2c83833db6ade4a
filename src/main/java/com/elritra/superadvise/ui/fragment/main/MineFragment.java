/*
 * Builds the profile page: cached user info, a grade and experience bar, shortcuts that open web
 * pages, a fixed menu list and a logout button. init finds the views, wires listeners and the
 * menu, and then shows UserInfo.getCache(), which also asks the presenter for grade data. The
 * IMineView methods updateData, updateCache, updateGrade and refreshComplete update the page when
 * they are called. Navigation that needs a result goes through the parent MainFragment, and the
 * other pages open through startFragment directly.
 */
package com.elritra.superadvise.ui.fragment.main;

import android.content.Intent;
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
import com.elritra.superadvise.base.BaseFragment;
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
import com.elritra.superadvise.ui.fragment.mine.ComplainSuggestFragment;
import com.elritra.superadvise.ui.fragment.mine.SystemNoticeFragment;
import com.elritra.superadvise.ui.fragment.mine.info.UserInfoFragment;
import com.elritra.superadvise.ui.fragment.mine.setting.SettingFragment;
import com.elritra.superadvise.view.fragment.main.IMineView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的
 */
public class MineFragment extends BaseFragment<IMineView, MinePresenter> implements IMineView {

    private SwipeRefreshLayout refresh;
    private QMUIRadiusImageView avatar;
    private TextView name;
    private TextView address;
    private QMUIRoundFrameLayout expBg;
    /**
     * expBg, expTube and expPoint form the experience bar. The tube's width is a fraction of the
     * background's width, and the point is moved to the tube's end.
     */
    private QMUIRoundFrameLayout expTube;
    private QMUIRadiusImageView expPoint;
    private TextView grade;
    private TextView exp;
    private View interact;
    private View favorites;
    private View task;
    private RecyclerView recycler;
    private View logout;

    private BaseQuickAdapter<MineModel, BaseViewHolder> adapter;

    /**
     * 父容器
     *
     */
    private MainFragment mainFragment;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result for 10401, from the user info page opened by jumpInfo, triggers a reload
        // whatever the result code or data.
        if (requestCode == 10401) {
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public MinePresenter initPresenter() {
        return new MinePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.main_mine_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_1);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout tb) {
        tb.setTitle(getTitle());
    }

    @Override
    protected void init(View v) {
        super.init(v);
        // Views must be found before initData wires them and before updateData writes the cached
        // user info into them.
        findViewById(v);
        initData();
        updateData(UserInfo.getCache());
    }

    private void findViewById(View v) {
        refresh = v.findViewById(R.id.refresh);
        avatar = v.findViewById(R.id.avatar);
        name = v.findViewById(R.id.name);
        address = v.findViewById(R.id.address);
        expBg = v.findViewById(R.id.expBg);
        expTube = v.findViewById(R.id.expTube);
        expPoint = v.findViewById(R.id.expPoint);
        grade = v.findViewById(R.id.grade);
        exp = v.findViewById(R.id.exp);
        interact = v.findViewById(R.id.interact);
        favorites = v.findViewById(R.id.favorites);
        task = v.findViewById(R.id.task);
        recycler = v.findViewById(R.id.recycler);
        logout = v.findViewById(R.id.logout);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());

        avatar.setOnClickListener(view -> jumpInfo());
        name.setOnClickListener(view -> jumpInfo());
        address.setOnClickListener(view -> jumpInfo());

        // All four web shortcuts use the community_1 string as the page title.
        exp.setOnClickListener(view -> jumpWeb(Url.Html.GrowthValue, getStr(R.string.community_1)));
        interact.setOnClickListener(view -> jumpWeb(Url.Html.Interact, getStr(R.string.community_1)));
        favorites.setOnClickListener(view -> jumpWeb(Url.Html.Favorites, getStr(R.string.community_1)));
        task.setOnClickListener(view -> jumpWeb(Url.Html.MineTask, getStr(R.string.community_1)));

        // Rows are identified later by their label text, both in the click handler and in
        // updateCache, so labels must stay distinct. Only the cache row starts with a value, "0B".
        // Setting, service, notice and complaint rows have null values and therefore get the
        // arrow.
        List<MineModel> list = new ArrayList<>();
        list.add(new MineModel(R.mipmap.mine_setting, getStr(R.string.mine_8), null));
        list.add(new MineModel(R.mipmap.mine_service, getStr(R.string.mine_9), null));
        list.add(new MineModel(R.mipmap.mine_notice, getStr(R.string.system_notice_1), null));
        list.add(new MineModel(R.mipmap.mine_cache, getStr(R.string.mine_11), "0B"));
        list.add(new MineModel(R.mipmap.mine_complain_suggest, getStr(R.string.complain_suggest_1), null));
        adapter = new BaseQuickAdapter<MineModel, BaseViewHolder>(R.layout.main_mine_item, list) {
            @Override
            protected void convert(BaseViewHolder holder, MineModel mineModel) {
                holder.setImageResource(R.id.icon, mineModel.getIcon())
                        .setText(R.id.label, mineModel.getLabel())
                        .setText(R.id.value, mineModel.getValue());
                TextView textValue = holder.getView(R.id.value);
                textValue.setText(mineModel.getValue());
                // 长度为0则显示箭头
                textValue.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        TextUtils.isEmpty(mineModel.getValue()) ? MineFragment.this.getDrawable(R.mipmap.arrow_gray_right) : null, null);
            }
        };
        // Chooses the action by comparing the row label to the same string resources that built
        // the list.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MineModel m = (MineModel) adapter.getItem(position);
            if (m == null) {
                return;
            }
            if (m.getLabel().equals(getStr(R.string.mine_8))) {
                jumpSetting();
            } else if (m.getLabel().equals(getStr(R.string.mine_9))) {
                jumpWeb(Url.Html.Contact);
            } else if (m.getLabel().equals(getStr(R.string.system_notice_1))) {
                jumpSystemNotice();
            } else if (m.getLabel().equals(getStr(R.string.mine_11))) {
                // Confirming clears Glide's memory cache on the UI thread and its disk cache on a
                // new thread, as Glide requires for each. It then clears the app cache through
                // CacheUtil and shows "0B" without measuring again.
                new DialogUtil(getContext()).two(getStr(R.string.mine_11), () -> {
                    getActivity().runOnUiThread(() -> Glide.get(getContext()).clearMemory());
                    new Thread(() -> Glide.get(getContext()).clearDiskCache()).start();

                    CacheUtil.clearCache(getActivity());

                    updateCache(false);
                }).show();
            } else if (m.getLabel().equals(getStr(R.string.complain_suggest_1))) {
                jumpComplainSuggest();
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycler.setAdapter(adapter);

        logout.setOnClickListener(view -> {
            // After confirmation, clears the stored Setting and Token, opens the login activity
            // and finishes the hosting activity so that back does not return here.
            new DialogUtil(getContext()).two(getStr(R.string.dialog_4), () -> {
                Setting.logout();
                Token.logout();
                startActivity(new Intent(getContext(), LoginFragmentActivity.class));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }).show();
        });
    }

    /**
     * 跳转到我的资料
     */
    private void jumpInfo() {
        startFragmentForResult(new UserInfoFragment(), 10401);
    }

    /**
     * 跳转到设置
     *
     */
    private void jumpSetting() {
        // Opened with startFragment directly, not through MainFragment, and without a result.
        startFragment(new SettingFragment());
    }

    /**
     * 跳转到系统消息
     */
    private void jumpSystemNotice() {
        startFragment(new SystemNoticeFragment());
    }

    /**
     * 跳转到投诉建议
     *
     */
    private void jumpComplainSuggest() {
        startFragment(new ComplainSuggestFragment());
    }

    @Override
    public void setMainFragment(MainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Override
    public MainFragment getMainFragment() {
        return mainFragment;
    }

    @Override
    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        // Routed through MainFragment; while that is unset, the request from jumpInfo is dropped.
        if (getMainFragment() == null) {
            return;
        }
        getMainFragment().startFragmentForResult(fragment, requestCode);
    }

    @Override
    public void updateData(UserInfo info) {
        // Fills name, address and avatar, with default_avatar passed to ImageUtil; grade and
        // experience are not taken from UserInfo here.
        name.setText(info.getRealname());
        address.setText(info.getAddress());
        ImageUtil.skipFitCenter(avatar, info.getHeadimg(), R.mipmap.default_avatar);

        // 等级+经验
        presenter.getGradeInfo();
    }

    @Override
    public void updateCache(boolean calculate) {
        // When calculate is true, the size is measured through CacheUtil; when false, "0B" is
        // written without measuring. Every row labelled mine_11 is updated and redrawn, and
        // nothing happens before the adapter exists.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (getStr(R.string.mine_11).equals(adapter.getData().get(i).getLabel())) {
                adapter.getData().get(i).setValue(calculate ? CacheUtil.getTotalCacheSize(getContext()) : "0B");
                adapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void updateGrade(String grade, int exp, int maxExp) {
        // Skipped when MainFragment or its activity is missing, because exp() takes the
        // application context from that activity.
        if (getMainFragment() == null || getMainFragment().getActivity() == null) {
            return;
        }
        ConstraintLayout.LayoutParams pTube = (ConstraintLayout.LayoutParams) expTube.getLayoutParams();
        // maxExp -1 fills the whole bar and 0 empties it. Otherwise the width is proportional,
        // multiplying before the integer division: a 300px background with exp 50 of 200 gives
        // 300*50/200 = 75px.
        pTube.width = maxExp == -1 ? expBg.getMeasuredWidth() : (maxExp == 0 ? 0 : expBg.getMeasuredWidth() * exp / maxExp);
        expTube.setLayoutParams(pTube);

        ConstraintLayout.LayoutParams pPoint = (ConstraintLayout.LayoutParams) expPoint.getLayoutParams();
        // Centres the point on the tube's end: dp_30 plus the tube width minus half the point
        // width. For example, a 75px tube and a 20px point give dp_30 + 65.
        pPoint.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dp_30) + pTube.width - (int) (0.5 * expPoint.getMeasuredWidth());
        expPoint.setLayoutParams(pPoint);

        exp(exp, maxExp);
        grade(grade);
    }

    private void exp(int value, int max) {
        // Stores the raw value as the view's tag. Shows the mine_3 text, the value, then "/max",
        // or "/--" when max is -1. Only the value segment gets the sp_15 size and the mine_exp
        // colour; the other two entries are 0.
        exp.setTag(value);
        String[] s = new String[]{
                getStr(R.string.mine_3), String.valueOf(value),
                max == -1 ? "/--" : "/" + max
        };
        CharSequence exp = TextStyleUtil.style(
                s,
                new int[]{0, R.dimen.sp_15, 0},
                new int[]{0, R.color.mine_exp, 0},
                getMainFragment().getActivity().getApplicationContext());
        this.exp.setText(exp);
    }

    private void grade(String value) {
        // Prefixes the grade name with the mine_2 text.
        String grade = getStr(R.string.mine_2) + value;
        this.grade.setText(grade);
    }

    @Override
    public void refreshComplete() {
        // Only hides the pull-to-refresh spinner.
        refresh.setRefreshing(false);
    }
}
