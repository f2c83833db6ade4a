/*
 * Hosts three reservation lists (all, unassigned and assigned) as pages of a view pager, with tabs
 * kept in step with the pages. Each child fragment reports back through its own Callback. When a
 * tab finishes refreshing, false goes to that tab's presenter setter. When the unassigned tab
 * reports a distribution, true goes to all three setters and the visible page reloads. On a page
 * change, the matching refreshAll, refreshUnassigned or refreshAssigned result decides whether
 * that page reloads. Invite requests go through the presenter, which may then call toInvite to
 * open the invite screen. The top-bar button is shown only on the unassigned tab and toggles its
 * edit mode.
 */
package com.elritra.superadvise.ui.fragment.home.base.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.presenter.fragment.home.base.activity.SubscribePresenter;
import com.elritra.superadvise.ui.fragment.home.work.invite.InviteFragment;
import com.elritra.superadvise.view.fragment.home.base.activity.ISubscribeView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

public class SubscribeFragment extends BaseFragment<ISubscribeView, SubscribePresenter> implements ISubscribeView {

    private QMUITabSegment mTabs;
    private QMUIViewPager mViewPager;
    private AllFragment mAll;
    private UnassignedFragment mUnassigned;
    private AssignedFragment mAssigned;
    private Button mEdit;

    @Override
    public SubscribePresenter initPresenter() {
        return new SubscribePresenter();
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topbar) {
        super.initTopBar(topbar);
        mEdit = topbar.addRightTextButton("取消", R.id.zds_right);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initViewPager();
        initTagSegment();
        initData();
        initEvent();
    }

    /**
     * Hooks from a child list back to this host. Each of the three instances below maps
     * refreshComplete to its own tab's setter. Only the unassigned tab's instance acts on
     * distribute.
     */
    public interface Callback {
        void refreshComplete();

        void invitePermissions();

        void distribute();
    }

    @Override
    public void findViewById(View rootView) {
        mTabs = rootView.findViewById(R.id.zds_tabs);
        mViewPager = rootView.findViewById(R.id.zds_viewpager);
    }

    @Override
    public void initViewPager() {
        mAll = new AllFragment();
        mAll.setCallback(new Callback() {
            @Override
            public void refreshComplete() {
                presenter.setAll(false);
            }

            @Override
            public void invitePermissions() {
                presenter.invitePermissions();
            }

            @Override
            public void distribute() {

            }
        });

        mUnassigned = new UnassignedFragment();
        mUnassigned.setCallback(new Callback() {
            @Override
            public void refreshComplete() {
                presenter.setUnassigned(false);
            }

            @Override
            public void invitePermissions() {
                presenter.invitePermissions();
            }

            // A distribution changes every list, so all three tabs are marked with true, and the
            // page now visible reloads at once. The others reload when they are next selected,
            // depending on the presenter's answer.
            @Override
            public void distribute() {
                presenter.setAll(true);
                presenter.setUnassigned(true);
                presenter.setAssigned(true);
                switch (mViewPager.getCurrentItem()) {
                    case 0:
                        mAll.refresh();
                        break;
                    case 1:
                        mUnassigned.refresh();
                        break;
                    case 2:
                        mAssigned.refresh();
                        break;
                }
            }
        });
        mAssigned = new AssignedFragment();
        mAssigned.setCallback(new Callback() {
            @Override
            public void refreshComplete() {
                presenter.setAssigned(false);
            }

            @Override
            public void invitePermissions() {
                presenter.invitePermissions();
            }

            @Override
            public void distribute() {

            }
        });

        // Hands back the three fragments created above, not new ones, so the callbacks stay wired.
        // Any position other than 1 or 2 gets the all tab.
        BasePagerAdapter pagerAdapter = new BasePagerAdapter(getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                switch (position) {
                    case 1:
                        return mUnassigned;
                    case 2:
                        return mAssigned;
                }
                return mAll;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions match the tab order: 0 all, 1 unassigned, 2 assigned. The edit button
                // is visible only on position 1.
                switch (position) {
                    case 0:
                        mEdit.setVisibility(View.GONE);
                        if (presenter.refreshAll()) {
                            mAll.refresh();
                        }
                        break;
                    case 1:
                        mEdit.setVisibility(View.VISIBLE);
                        if (presenter.refreshUnassigned()) {
                            mUnassigned.refresh();
                        }
                        break;
                    case 2:
                        mEdit.setVisibility(View.GONE);
                        if (presenter.refreshAssigned()) {
                            mAssigned.refresh();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three pages alive, so switching tabs does not rebuild them.
        // Reloads then depend only on the presenter checks above.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void initTagSegment() {
        QMUITabSegment.Tab tab0 = new QMUITabSegment.Tab("全部");
        QMUITabSegment.Tab tab2 = new QMUITabSegment.Tab("未分配");
        QMUITabSegment.Tab tab3 = new QMUITabSegment.Tab("已分配");
        mTabs.addTab(tab0);
        mTabs.addTab(tab2);
        mTabs.addTab(tab3);
        mTabs.setDefaultNormalColor(getResources().getColor(R.color.tab_text_normal_1));
        mTabs.setDefaultSelectedColor(getResources().getColor(R.color.tab_text_select_1));
        // Passing false keeps the three tabs added above instead of taking titles from the pager
        // adapter.
        mTabs.setupWithViewPager(mViewPager, false, true);
    }

    @Override
    public void initData() {
        mEdit.setVisibility(View.GONE);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void initEvent() {
        mEdit.setOnClickListener(v -> {
            // The label doubles as the mode flag. The button starts as the cancel label, so the
            // first tap sets the edit label and calls updateEdit(false). A second tap returns to
            // the cancel label and calls updateEdit(true).
            boolean bool = "编辑".equals(mEdit.getText().toString());
            mEdit.setText(bool ? "取消" : "编辑");
            mUnassigned.updateEdit(bool);
        });
    }

    @Override
    public void toInvite(String permissions, String stores) {
        // The invite screen gets both values as string arguments under the keys permissions and
        // stores.
        InviteFragment fragment = new InviteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("permissions", permissions);
        bundle.putString("stores", stores);
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_activity_manage;
    }

    @Override
    public String getTitle() {
        return "预约信息";
    }

}
