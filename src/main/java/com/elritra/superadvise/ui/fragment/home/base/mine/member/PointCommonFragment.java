/*
 * Shows one member's point history as a refreshable, paged list, plus two swipeable chart pages,
 * for whichever point type its callback reports. The type string picks the layouts, the row
 * rendering and the chart codes. The checked radio button becomes a status code that the presenter
 * can read through getStatus. The presenter drives the view through the IPointCommonView methods:
 * list pages go to the adapter, the total goes to the header, and chart data goes to the two
 * PointChartFragment pages. setCallback has to be called before the layout is requested, because
 * every type lookup goes through mCallback.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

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

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.load.CustomLoadMoreView;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.PointCommonPresenter;
import com.elritra.superadvise.view.fragment.home.base.mine.member.IPointCommonView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.List;

public class PointCommonFragment extends BaseFragment<IPointCommonView, PointCommonPresenter> implements IPointCommonView {

    /**
     * Supplies the member id, store and type; PointRecordFragment sets it right after creating
     * this fragment.
     */
    private PointRecordFragment.Callback mCallback;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> mAdapter;

    private SwipeRefreshLayout mRefresh;
    private TextView mPointValue;
    private QMUIViewPager mViewPager;
    private LinearLayout mIndicator;
    /**
     * Left chart page, fed by updateGetData; mUseFragment is the right page, fed by updateUseData.
     */
    private PointChartFragment mGetFragment;
    private PointChartFragment mUseFragment;
    private RecyclerView mRecycler;
    private RadioGroup mGroup;

    public void setCallback(PointRecordFragment.Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public PointCommonPresenter initPresenter() {
        return new PointCommonPresenter();
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getLayoutResID() {
        // Only the exact string "通用积分" gets the common layout; any other value, including null,
        // gets the store layout.
        return "通用积分".equals(mCallback.getType()) ? R.layout.point_common_fragment : R.layout.point_store_fragment;
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRefresh = view.findViewById(R.id.refresh);
        mPointValue = view.findViewById(R.id.pointValue);
        mViewPager = view.findViewById(R.id.viewPager);
        mIndicator = view.findViewById(R.id.indicator);
        mGroup = view.findViewById(R.id.group);
        mRecycler = view.findViewById(R.id.recycler);
    }

    @Override
    protected void init(View view) {
        super.init(view);

        // The chart pages are built before the first refresh below, so mGetFragment and
        // mUseFragment are already set when chart updates come in.
        initChart();

        mRefresh.setColorSchemeResources(R.color.color_theme);
        mRefresh.setOnRefreshListener(() -> presenter.refresh());

        // The row layout and the binding both switch on the type; a type other than the two
        // handled below leaves rows with their layout's default content.
        mAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>("通用积分".equals(getType()) ? R.layout.point_common_item : R.layout.point_store_item) {
            @Override
            protected void convert(BaseViewHolder holder, JSONObject object) {
                if ("通用积分".equals(getType())) {
                    // General points carry their sign in point_value: -20 shows as "-20" in the
                    // use colour, while 0 or 15 show as "+0" or "+15" in dark gray.
                    int pv = object.getIntValue("point_value");
                    if (pv < 0) {
                        holder.setText(R.id.pointValue, String.valueOf(pv))
                                .setTextColor(R.id.pointValue, getColor(R.color.mine_member_use));
                    } else {
                        holder.setText(R.id.pointValue, "+" + pv)
                                .setTextColor(R.id.pointValue, getColor(R.color.text_dark_gray));
                    }
                    holder.setText(R.id.pointFrom, object.getString("point_from"))
                            .setText(R.id.createDate, DateUtil.date2Str(object.getDate("create_date"), "yyyy-MM-dd"));
                } else {
                    if ("金喜积分".equals(getType())) {
                        int original = object.getIntValue("original");

                        // A store record counts as spent when original is negative or the checked
                        // filter maps to status 2, 4 or 5, and its magnitude is then shown
                        // negated. So 30 under status "2" shows "-30", -30 under status "1" also
                        // shows "-30", and 30 under status "1" shows "+30".
                        if (original < 0
                                || "2".equals(getStatus())
                                || "4".equals(getStatus())
                                || "5".equals(getStatus())
                        ) { //使用
                            holder.setText(R.id.pointValue, String.valueOf(-Math.abs(original)))
                                    .setTextColor(R.id.pointValue, getColor(R.color.mine_member_use));
                        } else {
                            holder.setText(R.id.pointValue, "+" + original)
                                    .setTextColor(R.id.pointValue, getColor(R.color.text_dark_gray));
                        }

                        // Unlike the general branch, createDate is shown exactly as the server
                        // string, with no date formatting.
                        holder.setText(R.id.departmentName, object.getString("departmentName"))
                                .setText(R.id.createDate, object.getString("createDate"));
                    }
                }
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Scrolling to the end of mRecycler asks the presenter for the next page; results come
        // back through addData and the loadMore methods.
        mAdapter.setOnLoadMoreListener(() -> presenter.load(), mRecycler);

        mRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler.setAdapter(mAdapter);

        // Changing the filter reloads from the first page with the spinner on, because getStatus
        // now returns a different code.
        mGroup.setOnCheckedChangeListener((group, checkedId) -> {
            mRefresh.setRefreshing(true);
            presenter.refresh();
        });

        // Initial load: the spinner goes on, then a first-page request is made.
        mRefresh.setRefreshing(true);
        presenter.refresh();
    }

    private void initChart() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int sel = R.drawable.mine_member_integral_record_dot_select;
                int nor = R.drawable.mine_member_integral_record_dot_normal;

                // There are only two dots, one per chart page, so positions 0 and 1 are the only
                // cases; the selected page's dot gets the select drawable and the other dot gets
                // the normal one.
                mIndicator.getChildAt(0).setBackgroundResource(position == 0 ? sel : nor);

                mIndicator.getChildAt(1).setBackgroundResource(position == 1 ? sel : nor);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);

        // Each chart page reads its title from the type here and keeps it in its arguments.
        adapter.addFragment(mGetFragment = new PointChartFragment(
                () -> "通用积分".equals(mCallback.getType()) ? "已获取" : "已获取（按门店）"
        ));
        adapter.addFragment(mUseFragment = new PointChartFragment(
                () -> "通用积分".equals(mCallback.getType()) ? "已使用" : "已使用（按门店）"
        ));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, 5 on each side, because LayoutParams.setMargins takes
        // pixels.
        params.setMargins(5, 0, 5, 0);
        // Two dots are added to match the two chart pages; dot 0 starts selected because the pager
        // opens on page 0.
        for (int i = 0; i < 2; i++) {
            ImageView iv = new ImageView(getContext());
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.mine_member_integral_record_dot_select);
            } else {
                iv.setBackgroundResource(R.drawable.mine_member_integral_record_dot_normal);
            }
            mIndicator.addView(iv, params);
        }
    }

    @Override
    public String getMemberId() {
        return mCallback.getMemberId();
    }

    @Override
    public Store getStore() {
        return mCallback.getStore();
    }

    @Override
    public String getType() {
        return mCallback.getType();
    }

    @Override
    public String getStatus() {
        // The all/get/use buttons give "1", "2" and "3", and group1 to group5 give "1" to "5".
        // When nothing is checked (id -1), or the id is none of these, the result falls back to
        // "1".
        if (mGroup.getCheckedRadioButtonId() == R.id.all) {
            return "1";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.get) {
            return "2";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.use) {
            return "3";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.group1) {
            return "1";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.group2) {
            return "2";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.group3) {
            return "3";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.group4) {
            return "4";
        } else if (mGroup.getCheckedRadioButtonId() == R.id.group5) {
            return "5";
        }
        return "1";
    }

    @Override
    public void addData(List<JSONObject> t) {
        // A null or empty page leaves the list unchanged.
        if (t != null && !t.isEmpty()) {

            mAdapter.addData(t);
        }
    }

    @Override
    public void setNewData(List<JSONObject> t) {
        mAdapter.setNewData(t);

        // An empty first page ends paging and keeps the end footer visible, because gone is false.
        if (t == null || t.isEmpty()) {
            loadMoreEnd(false);
        }
    }

    @Override
    public void setEnableLoadMore(boolean enable) {
        mAdapter.setEnableLoadMore(enable);
    }

    @Override
    public void refreshComplete() {
        mRefresh.setRefreshing(false);
    }

    @Override
    public void loadMoreComplete() {
        mAdapter.loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(boolean gone) {
        mAdapter.loadMoreEnd(gone);
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void updatePointValue(int value) {
        mPointValue.setText(String.valueOf(value));
    }

    @Override
    public void updateGetData(List<JSONObject> t) {
        // The second argument depends on the type: 1 for "通用积分", otherwise 3. updateUseData
        // likewise passes 2 or 4.
        mGetFragment.updateData(t, "通用积分".equals(mCallback.getType()) ? 1 : 3);
    }

    @Override
    public void updateUseData(List<JSONObject> t) {
        mUseFragment.updateData(t, "通用积分".equals(mCallback.getType()) ? 2 : 4);
    }
}
