/*
 * Order detail screen for received orders. It reuses DetailFragment, hides the scan and save areas
 * and shows the explain text. Once the data arrives and the order has a delivery date and is not
 * flash, it schedules a task on the inherited timer. Every second the task writes into explain
 * either the time left in the seven days after delivery or a timeout message.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.order.manage;

import android.view.View;

import com.elritra.superadvise.R;
import com.elritra.superadvise.presenter.fragment.home.cloud.order.manage.DetailPresenter;
import com.elritra.superadvise.view.fragment.home.cloud.order.manage.IDetailView;

import java.util.Date;
import java.util.TimerTask;

public class ReceivedDetailFragment extends DetailFragment<IDetailView, DetailPresenter<IDetailView>> implements IDetailView {
    @Override
    public DetailPresenter<IDetailView> initPresenter() {
        return new DetailPresenter<>(getArguments());
    }

    @Override
    protected void initData() {
        // super.initData runs first so the inherited views are set up before they are changed
        // here.
        super.initData();
        title.setText(R.string.order_manage_6);
        explain.setVisibility(View.VISIBLE);
        scan.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
    }

    @Override
    public void successData() {
        super.successData();
        if (presenter.getOrderDetail().getDeliveryDate() != null && !presenter.getOrderDetail().isFlash()) {
            // counts down seven days from the delivery date, ticking on whole seconds
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // 604800000 ms is seven days. For an order delivered 6 days and 23 hours ago,
                    // diff is −1 hour, so out is false and 1 hour is left.
                    long diff = new Date().getTime() - presenter.getOrderDetail().getDeliveryDate().getTime() - 604800000;
                    boolean out = diff > 0;
                    if (!out) {
                        diff = -diff;
                    }
                    // Splits the absolute difference into parts: 90061000 ms gives 1 day, 1 hour,
                    // 1 minute and 1 second.
                    long days = diff / (24 * 60 * 60 * 1000);
                    long hours = (diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
                    long minutes = (diff % (60 * 60 * 1000) / (60 * 1000));
                    long seconds = (diff % (60 * 1000) / 1000);
                    // The texts are read through the view, which works after detach.
                    String s;
                    if (out) {
                        s = explain.getResources().getString(R.string.order_manage_77);
                    } else {
                        // Each replaceFirst fills the next "xx" in turn, in the order days, hours,
                        // minutes, seconds.
                        s = explain.getResources().getString(R.string.order_manage_78).replaceFirst("xx", String.valueOf(days))
                                .replaceFirst("xx", String.valueOf(hours))
                                .replaceFirst("xx", String.valueOf(minutes))
                                .replaceFirst("xx", String.valueOf(seconds));
                    }
                    // No activity means the task has nothing to post to, so this tick is skipped.
                    if (getActivity() != null) {
                        String finalS = s;
                        getActivity().runOnUiThread(() -> explain.setText(finalS));
                    }
                }
            };
            // The first delay lines ticks up with whole seconds: at a time ending in 567 ms, the
            // first run comes 433 ms later.
            timer.schedule(timerTask, 1000 - (new Date().getTime() % 1000), 1000);
        }
    }
}
