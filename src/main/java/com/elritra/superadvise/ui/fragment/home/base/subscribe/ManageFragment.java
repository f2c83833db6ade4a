/*
 * Hosts the six reservation tabs in a ViewPager with a matching tab bar and gives every tab one
 * shared Callback. That callback turns row buttons into presenter requests (chat, evaluation,
 * completion, cancellation), into a phone dialer prompt, or into a transfer page opened for a
 * result. The presenter answers through toChat, evaluate, confirmCompleted or cancel. The last
 * two, and a transfer result with code 20001, call refresh. That flags every tab as stale and
 * reloads only the visible one, and each other tab reloads when it is next selected.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BasePagerAdapter;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.chat.Conversation;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.model.home.base.subscribe.SubscribeRecord;
import com.elritra.superadvise.presenter.fragment.home.base.subscribe.ManagePresenter;
import com.elritra.superadvise.ui.fragment.chat.ChatRecordFragment;
import com.elritra.superadvise.ui.fragment.home.base.activity.SelectUserFragment;
import com.elritra.superadvise.view.fragment.home.base.subscribe.IManageView;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITabSegment;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.HashMap;

public class ManageFragment extends BaseFragment<IManageView, ManagePresenter> implements IManageView {

    /**
     * Request code for the transfer page, matched again in onFragmentResult.
     */
    private static final int RequestCode = 10001;

    private QMUITabSegment tabs;
    private QMUIViewPager viewPager;

    private AllFragment all;
    private ServedFragment served;
    private EvaluatedFragment evaluated;
    private CompletedFragment completed;
    private CancelledFragment cancelled;
    private UntreatedFragment untreated;

    private HashMap<Page, QMUIFragment> pages;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without data is ignored even if its codes match; only result code 20001 on the
        // transfer request reloads the tabs.
        if(data == null){
            return;
        }
        switch (requestCode){
            case RequestCode:
                if(resultCode == 20001){
                    refresh();
                }
                break;
        }
    }

    @Override
    public ManagePresenter initPresenter() {
        return new ManagePresenter(getArguments());
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_base_subscribe_manage;
    }

    @Override
    public String getTitle() {
        return "预约消息";
    }

    private void findViewById(View view){
        tabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewPager);
    }

    private void initData() {
        pages = new HashMap<>();
        // One callback instance is shared by all six tabs, so every tab's buttons reach the same
        // presenter.
        Callback callback = new Callback() {
            @Override
            public void requestChat(String membershipId) {
                presenter.requestChat(membershipId);
            }

            @Override
            public void call(String mobile) {
                // A missing number ends here with a toast and never opens the dialer.
                if(TextUtils.isEmpty(mobile)){
                    toast("未获取到会员手机号码");
                    return;
                }
                new DialogUtil(getContext()).two("跳转到拨号页", () -> {
                    // ACTION_DIAL opens the dialer with the number filled in, and the user still
                    // places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }).show();
            }

            @Override
            public void seeEvaluate(String reservationId) {
                presenter.seeEvaluate(reservationId);
            }

            @Override
            public void confirmCompleted(String reservationId) {
                presenter.confirmCompleted(reservationId);
            }

            @Override
            public void orderTransfer(SubscribeRecord model) {
                // This is checked again at tap time because a row bound before its reservation
                // time keeps its transfer button afterwards. For example, a 10:00 booking bound at
                // 09:58 and tapped at 10:01 gets this dialog.
                if(model.getReservationDate() != null && System.currentTimeMillis() > model.getReservationDate().getTime()){
                    new DialogUtil(getContext()).one("预约时间已过，无法转交", null).show();
                    return;
                }
                SelectUserFragment fragment = new SelectUserFragment();
                Bundle bundle = new Bundle();
                // The store id comes from the presenter's store, and the transfer page reports
                // back under RequestCode.
                bundle.putString("reservationId", model.getId());
                bundle.putString("storeId", presenter.getStore().getDepartment_id());
                fragment.setArguments(bundle);
                startFragmentForResult(fragment, RequestCode);
            }

            @Override
            public void cancel(String reservationId) {
                presenter.cancel(reservationId);
            }

            @Override
            public Store getStore() {
                return presenter.getStore();
            }
        };

        // Each tab gets the callback before the pager creates its view, so its buttons can appear
        // from the very first bind.
        all = new AllFragment();
        all.setCallback(callback);
        pages.put(Page.All, all);
        served = new ServedFragment();
        served.setCallback(callback);
        pages.put(Page.Served, served);
        evaluated = new EvaluatedFragment();
        evaluated.setCallback(callback);
        pages.put(Page.Evaluated, evaluated);
        completed = new CompletedFragment();
        completed.setCallback(callback);
        pages.put(Page.Completed, completed);
        cancelled = new CancelledFragment();
        cancelled.setCallback(callback);
        pages.put(Page.Cancelled, cancelled);
        untreated = new UntreatedFragment();
        untreated.setCallback(callback);
        pages.put(Page.Untreated, untreated);

        BasePagerAdapter adapter = new BasePagerAdapter(
                getChildFragmentManager()) {
            @Override
            public QMUIFragment createFragment(int position) {
                // Pager positions are mapped through Page.getIndex, so page order follows the
                // enum's declaration order, and the count is the six entries in pages.
                return pages.get(Page.getIndex(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        };
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Selecting a tab reloads it only when its presenter has been flagged, so switching
            // between tabs does not refetch lists that have not changed.
            @Override
            public void onPageSelected(int position) {
                switch (Page.getIndex(position)) {
                    case All:
                        if (all.presenter.isRefresh()) {
                            all.refresh();
                        }
                        break;
                    case Served:
                        if (served.presenter.isRefresh()) {
                            served.refresh();
                        }
                        break;
                    case Evaluated:
                        if (evaluated.presenter.isRefresh()) {
                            evaluated.refresh();
                        }
                        break;
                    case Completed:
                        if (completed.presenter.isRefresh()) {
                            completed.refresh();
                        }
                        break;
                    case Cancelled:
                        if (cancelled.presenter.isRefresh()) {
                            cancelled.refresh();
                        }
                        break;
                    case Untreated:
                        if (untreated.presenter.isRefresh()) {
                            untreated.refresh();
                        }
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(adapter);
        // A limit equal to the tab count keeps every tab's fragment alive, so their lists and
        // refresh flags survive switching. Starting from position 0 it also builds all six views
        // at once.
        viewPager.setOffscreenPageLimit(pages.size());

        // Tabs are added in Page.values() order, the same order the pager uses, so tab i and page
        // i match.
        for (Page pa : Page.values()) {
            QMUITabSegment.Tab tab = new QMUITabSegment.Tab(pa.getText());
            tabs.addTab(tab);
        }
        tabs.setDefaultNormalColor(getResources().getColor(R.color.tab_text_normal_1));
        tabs.setDefaultSelectedColor(getResources().getColor(R.color.tab_text_select_1));
        tabs.setupWithViewPager(viewPager, false, true);
    }

    @Override
    public void toChat(Conversation conversation) {
        // Opens the chat page with the conversation passed as a JSON string under "conversation".
        ChatRecordFragment fragment = new ChatRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("conversation", JSONObject.toJSONString(conversation));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void evaluate(EvaluationDetail detail) {
        // Opens the evaluation page with the detail passed as a JSON string under
        // "evaluate_detail".
        EvaluationFragment fragment = new EvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("evaluate_detail", JSONObject.toJSONString(detail));
        fragment.setArguments(bundle);
        startFragment(fragment);
    }

    @Override
    public void confirmCompleted() {
        // A status change can alter several tabs' lists, so every tab is flagged and the visible
        // one reloads.
        refresh();
    }

    @Override
    public void cancel() {
        refresh();
    }

    private void refresh(){
        // Every presenter is flagged first and then only the tab on screen reloads. For example,
        // after a confirm on the 待服务 tab that tab reloads now, and 已完成 reloads when it is next
        // selected.
        all.presenter.setRefresh(true);
        served.presenter.setRefresh(true);
        evaluated.presenter.setRefresh(true);
        completed.presenter.setRefresh(true);
        cancelled.presenter.setRefresh(true);
        untreated.presenter.setRefresh(true);
        switch (Page.getIndex(viewPager.getCurrentItem())) {
            case All:
                all.refresh();
                break;
            case Served:
                served.refresh();
                break;
            case Evaluated:
                evaluated.refresh();
                break;
            case Completed:
                completed.refresh();
                break;
            case Cancelled:
                cancelled.refresh();
                break;
            case Untreated:
                untreated.refresh();
                break;
        }
    }

    /**
     * Each entry gives a tab label (text) and the status value its list page reports (status);
     * declaration order is also the tab and pager position.
     */
    public enum Page {
        All("全部", "all"),
        Served("待服务", "1"),
        Evaluated("待评价", "2"),
        Completed("已完成", "3"),
        Cancelled("已取消", "-1"),
        Untreated("已过期", "-2");
        private final String text, status;

        private Page(String text, String status) {
            this.text = text;
            this.status = status;
        }

        public String getText() {
            return this.text;
        }

        public String getStatus() {
            return this.status;
        }

        /**
         * Linear search by ordinal; an out-of-range index such as 6 or -1 falls back to All, so
         * callers never get null.
         */
        public static Page getIndex(int index) {
            for (Page p : Page.values()) {
                if (p.ordinal() == index) {
                    return p;
                }
            }
            return All;
        }
    }

    //交互事件回调
    public interface Callback{
        /**
         * Actions a list page hands to its host; getStore supplies the department id that
         * ListFragment.getDepartmentId returns.
         */
        Store getStore();
        void requestChat(String membershipId);
        void call(String mobile);
        void seeEvaluate(String reservationId);
        void confirmCompleted(String reservationId);
        void orderTransfer(SubscribeRecord model);
        void cancel(String reservationId);
    }
}
