/*
 * Shows a member's points history as a paged list, with a header holding two swipeable chart pages
 * (points obtained and points used), a dot indicator for those pages, and a radio-group filter.
 * The presenter, built from the fragment arguments, does the fetching. It calls back through the
 * view interface to fill, append to or empty the list, stop the spinners, set the balance and feed
 * the charts. It reads getStatus to learn the current filter. Setup runs in init, and every
 * refresh path (pull, filter change, retry button) shows the spinner before calling
 * presenter.refresh.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.home.base.mine.member.ChartExplain;
import com.elritra.superadvise.model.home.base.mine.member.IntegralChart;
import com.elritra.superadvise.model.home.base.mine.member.IntegralRecord;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.IntegralRecordPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IIntegralRecordView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.Arrays;
import java.util.List;

public class IntegralRecordFragment extends BaseFragment<IIntegralRecordView, IntegralRecordPresenter> implements IIntegralRecordView{

    //数据显示
    private TextView integral;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    /**
     * List adapter that owns the records, the header, the load-more footer and the empty views; it
     * is created in initData.
     */
    private BaseQuickAdapter<IntegralRecord, BaseViewHolder> adapter;

    /**
     * 过滤选择
     */
    private RadioGroup group;

    /**
     * Holds the two dot ImageViews built in initData; index 0 marks the obtained chart and index 1
     * the used chart.
     */
    private LinearLayout indicator;
    //图表显示
    private ChartFragment obtain, use;

    @Override
    public IntegralRecordPresenter initPresenter() {
        return new IntegralRecordPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_integral_record_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_41);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        //初始化控件
        findViewById(view);

        //初始化数据显示
        initData();

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * 初始化控件
     */
    private void findViewById(View view) {
        integral = view.findViewById(R.id.integral);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
    }

    /**
     * 初始化列表与图表显示
     */
    private void initData() {
        //刷新数据
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<IntegralRecord, BaseViewHolder>(R.layout.mine_member_integral_record_item) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralRecord item) {
                int color = 0;
                String str = null;
                // The sign is taken from the text: a value containing "-" is shown as-is in the
                // spent colour, and anything else gets a "+" prefix, so "-20" stays "-20" and "15"
                // becomes "+15".
                if (item.getPoint_value().contains("-")) {
                    color = R.color.mine_member_use;
                    str = item.getPoint_value();
                } else {
                    color = R.color.text_dark_gray;
                    str = "+" + item.getPoint_value();
                }

                helper.setText(R.id.pointFrom, item.getPoint_from())
                        .setText(R.id.createDate, DateUtil.date2Str(item.getCreate_date(),  "yyyy-MM-dd"))
                        .setText(R.id.pointValue, str)
                        .setTextColor(R.id.pointValue, getResources().getColor(color));
            }
        };
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // The listener is bound to the recycler so the adapter can trigger presenter.load when the
        // list scrolls to its end.
        adapter.setOnLoadMoreListener(() ->
                presenter.load(), recycler);
        // The header is inflated against the recycler's parent for layout params only (attach is
        // false); the adapter then owns it.
        View head = getLayoutInflater().inflate(R.layout.mine_member_integral_record_head, (ViewGroup) recycler.getParent(), false);
        adapter.setHeaderView(head);
        // Keeps the chart header visible even when the list shows its empty view.
        adapter.setHeaderAndEmpty(true);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        //viewPager标签控件
        QMUIViewPager viewPager = head.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only two dots exist, so each page selection switches each dot between selected
                // and normal; indicator is assigned further down in initData, before any page
                // change can occur.
                indicator.getChildAt(0).setBackgroundResource(i == 0 ? R.drawable.mine_member_integral_record_dot_select
                        : R.drawable.mine_member_integral_record_dot_normal);
                indicator.getChildAt(1).setBackgroundResource(i == 1 ? R.drawable.mine_member_integral_record_dot_select
                        : R.drawable.mine_member_integral_record_dot_normal);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        //viewPager数据填充
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        obtain = new ChartFragment();
        Bundle bundle = new Bundle();
        // Each chart page receives its label through the "label" argument; the order of
        // addFragment calls sets page 0 to obtained and page 1 to used, matching the indicator
        // dots.
        bundle.putString("label", getString(R.string.mine_member_58));
        obtain.setArguments(bundle);
        pagerAdapter.addFragment(obtain);
        use = new ChartFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("label", getString(R.string.mine_member_59));
        use.setArguments(bundle2);
        pagerAdapter.addFragment(use);
        //ViewPager的indicator
        indicator = head.findViewById(R.id.indicator);
        //生成指示器
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the dot spacing does not scale with screen density.
        params.setMargins(5, 0, 5, 0);
        // Creates exactly two dots, one per chart page, with the first preselected to match the
        // pager's starting page.
        for (int i = 0; i < 2; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.mine_member_integral_record_dot_select);
            } else {
                imageView.setBackgroundResource(R.drawable.mine_member_integral_record_dot_normal);
            }
            indicator.addView(imageView, params);
        }

        //过滤控件
        group = head.findViewById(R.id.group);
        // The lambda parameter shadows the group field, so the field is reached through
        // IntegralRecordFragment.this. "use" shows line1, "all" shows line2, and "obtain" hides
        // both. Every change reloads from the first page, because getStatus now returns a
        // different filter.
        group.setOnCheckedChangeListener((group, checkId) -> {
            int vis1 = View.INVISIBLE, vis2 = View.INVISIBLE;
            if (checkId == R.id.use) {
                vis1 = View.VISIBLE;
            } else if (checkId == R.id.all) {
                vis2 = View.VISIBLE;
            }
            IntegralRecordFragment.this.group.findViewById(R.id.line1).setVisibility(vis1);
            IntegralRecordFragment.this.group.findViewById(R.id.line2).setVisibility(vis2);
            refresh.setRefreshing(true);
            presenter.refresh();
        });
    }

    @Override
    public void addData(List<IntegralRecord> data) {
        // Appends a page fetched by presenter.load to the end of the existing records.
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<IntegralRecord> data) {
        //如果没有任何数据
        if (data == null || data.size() == 0) {
            toast(R.string.toast_3);
            setEmptyDataView();
            return;
        }
        adapter.setNewData(data);
    }

    @Override
    public void setEmptyErrorView() {
        //网络错误界面
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        // The retry button repeats a full refresh, with the spinner shown as on the other refresh
        // paths.
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        // Clearing the data first is what makes the adapter show the empty view, which it only
        // does when the list has no items.
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        //空数据界面
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_data, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        adapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        adapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        adapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        adapter.loadMoreFail();
    }

    @Override
    public String getStatus() {
        // Maps the checked radio button to the filter code sent by the presenter: all gives "1",
        // obtain gives "2" and use gives "3". When no button is checked, "1" is returned, the same
        // as all.
        if (group.getCheckedRadioButtonId() == R.id.all) {
            return "1";
        } else if (group.getCheckedRadioButtonId() == R.id.obtain) {
            return "2";
        } else if (group.getCheckedRadioButtonId() == R.id.use) {
            return "3";
        }
        return "1";
    }

    @Override
    public boolean notNull(String s) {
        // Keys "use" and "obtain" ask the matching chart page, and "point" checks whether the
        // balance text is non-empty; any other key returns true.
        switch (s) {
            case "use":
                return use.notNull();
            case "obtain":
                return obtain.notNull();
            case "point":
                return !TextUtils.isEmpty(integral.getText().toString());
        }
        return true;
    }

    @Override
    public void updatePoint(String point) {
        this.integral.setText(point);
    }

    @Override
    public void updateObtain(List<IntegralChart> data) {
        // A fresh array is built on each call, so totals do not carry over between refreshes. The
        // cases below reach indices 0 through 10, so initObtain must return at least eleven
        // entries.
        ChartExplain[] explains = ChartExplain.initObtain();
        for (IntegralChart chart : data) {
            // A null title becomes "", which matches no case and falls into the default bucket at
            // index 10.
            switch (chart.getTitle() == null ? "" : chart.getTitle()) {
                case "会员导入_积分值":
                    // Each case adds the record's value to its bucket and sets the check flag from
                    // the running total. For example, two "签到" records worth 5 and 3 raise
                    // explains[5] by 8 and leave it checked. A later negative record could bring
                    // the total back to zero or below and clear the flag.
                    explains[9].setValue(explains[9].getValue() + chart.getPoint_value());
                    explains[9].setCheck(explains[9].getValue() > 0);
                    break;
                case "推荐人获得被推荐人下单奖励":
                case "分享注册积分奖励":
                    explains[0].setValue(explains[0].getValue() + chart.getPoint_value());
                    explains[0].setCheck(explains[0].getValue() > 0);
                    break;
                case "等级奖励(钻石)":
                case "等级奖励(铂金)":
                case "等级奖励(黄金)":
                    explains[3].setValue(explains[3].getValue() + chart.getPoint_value());
                    explains[3].setCheck(explains[3].getValue() > 0);
                    break;
                case "初次下单积分奖励":
                // Several titles share one bucket through fall-through, so these three
                // order-related titles all add into explains[1].
                case "非黄金、铂金类订单":
                case "黄金、铂金类订单":
                    explains[1].setValue(explains[1].getValue() + chart.getPoint_value());
                    explains[1].setCheck(explains[1].getValue() > 0);
                    break;
                case "签到":
                    explains[5].setValue(explains[5].getValue() + chart.getPoint_value());
                    explains[5].setCheck(explains[5].getValue() > 0);
                    break;
                case "生日月下单积分奖励":
                    explains[2].setValue(explains[2].getValue() + chart.getPoint_value());
                    explains[2].setCheck(explains[2].getValue() > 0);
                    break;
                case "注册积分奖励":
                case "额外积分奖励-注册":
                    explains[6].setValue(explains[6].getValue() + chart.getPoint_value());
                    explains[6].setCheck(explains[6].getValue() > 0);
                    break;
                case "完善会员个人信息 姓名":
                case "完善会员个人信息 性别":
                case "完善会员个人信息 钻石":
                case "完善会员个人信息 款式":
                case "完善会员个人信息 礼品":
                case "完善会员个人信息 价格":
                case "完善会员个人信息 品类":
                case "完善会员个人信息 偏好":
                case "完善会员个人信息 职业":
                case "完善会员个人信息 兴趣":
                case "完善会员个人信息 邮件":
                case "完善会员个人信息 亲属":
                    explains[4].setValue(explains[4].getValue() + chart.getPoint_value());
                    explains[4].setCheck(explains[4].getValue() > 0);
                    break;
                case "人工操作-专属积分":
                case "人工操作-通用积分":
                case "退货":
                    explains[7].setValue(explains[7].getValue() + chart.getPoint_value());
                    explains[7].setCheck(explains[7].getValue() > 0);
                    break;
                case "活动积分奖励":
                    explains[8].setValue(explains[8].getValue() + chart.getPoint_value());
                    explains[8].setCheck(explains[8].getValue() > 0);
                    break;
                // Any title not listed above, including new titles the server may add, is counted
                // in the catch-all bucket.
                default:
                    explains[10].setValue(explains[10].getValue() + chart.getPoint_value());
                    explains[10].setCheck(explains[10].getValue() > 0);
                    break;
            }
        }
        obtain.update(Arrays.asList(explains));
    }

    @Override
    public void updateUsed(List<IntegralChart> data) {
        // Same aggregation as updateObtain, with three buckets. Index 1 and index 0 each take one
        // specific title, and index 2 takes every other title, a null title included.
        ChartExplain[] explains = ChartExplain.initUse();

        for (IntegralChart chart : data) {
            switch (chart.getTitle() == null ? "" : chart.getTitle()) {
                case "积分兑换":
                    explains[1].setValue(explains[1].getValue() + chart.getPoint_value());
                    explains[1].setCheck(explains[1].getValue() > 0);
                    break;
                case "积分抵扣":
                    explains[0].setValue(explains[0].getValue() + chart.getPoint_value());
                    explains[0].setCheck(explains[0].getValue() > 0);
                    break;
                default:
                    explains[2].setValue(explains[2].getValue() + chart.getPoint_value());
                    explains[2].setCheck(explains[2].getValue() > 0);
                    break;
            }
        }
        use.update(Arrays.asList(explains));
    }
}
