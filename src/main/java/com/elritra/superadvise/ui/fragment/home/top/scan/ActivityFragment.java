/*
 * Shows one activity record for scan redemption and lets the user confirm it. The presenter is
 * built from the fragment's arguments. init binds the views, wires the confirm button and only
 * then calls refresh, because updateData writes straight into those views. The confirm button
 * calls the presenter, and dialog shows a message that can pop this fragment off the back stack.
 */
package com.elritra.superadvise.ui.fragment.home.top.scan;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.fragment.home.top.scan.ActivityPresenter;
import com.elritra.superadvise.view.fragment.home.top.scan.IActivityView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class ActivityFragment extends BaseFragment<IActivityView, ActivityPresenter> implements IActivityView {

    public static final String KeyID = "activity_id";

    private QMUIRoundButton confirm;
    private TextView activityName;
    private TextView giftName;
    private TextView memberName;
    private TextView mobile;
    private TextView storeName;

    @Override
    public ActivityPresenter initPresenter() { return new ActivityPresenter(getArguments()); }

    @Override
    public int getLayoutResID() { return R.layout.fragment_home_top_scan_activity; }

    @Override
    public String getTitle() { return "扫码核销"; }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initData();
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        confirm = rootView.findViewById(R.id.confirm);
        activityName = rootView.findViewById(R.id.activityName);
        giftName = rootView.findViewById(R.id.giftName);
        memberName = rootView.findViewById(R.id.memberName);
        mobile = rootView.findViewById(R.id.mobile);
        storeName = rootView.findViewById(R.id.storeName);
    }

    private void initData() {
        confirm.setOnClickListener(v -> presenter.confirm());
    }

    @Override
    public void updateData(JSONObject data) {
        // Each text is read by key; fastjson's getString gives null for a missing key, and
        // setText(null) shows empty text.
        activityName.setText(data.getString("title"));
        giftName.setText(data.getString("actproductname"));
        memberName.setText(data.getString("vipname"));
        mobile.setText(data.getString("mobile"));
        storeName.setText(data.getString("department_name"));
    }

    @Override
    public void dialog(boolean popBack, String msg) {
        // The callback given to DialogUtil's two pops this fragment only when popBack is true.
        new DialogUtil(getContext()).two(msg, () -> {
            if (popBack) popBackStack();
        }).show();
    }
}
