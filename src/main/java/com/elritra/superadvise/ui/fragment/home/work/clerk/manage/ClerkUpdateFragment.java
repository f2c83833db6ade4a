/*
 * Edits one clerk's profile and permissions and lists the members tied to that clerk below the
 * form. The arguments carry the clerk and the store as JSON strings; initData fills the form from
 * the clerk, then init starts a member refresh through the presenter. The list callbacks fill the
 * adapter as in ClerkMemberFragment. Saving checks the fields in update and sends them with the
 * clerk id to presenter.update. Switching a clerk off first calls presenter.check, and code110
 * takes the member, friend and remaining counts: it updates at once when all are zero and asks for
 * confirmation otherwise. updateSuccess returns result code 20000 and closes the page.
 */
package com.elritra.superadvise.ui.fragment.home.work.clerk.manage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.model.cache.AreaCode;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.home.base.mine.member.MemberDetail;
import com.elritra.superadvise.model.home.work.clerk.manage.ClerkDetail;
import com.elritra.superadvise.model.picker.Gender;
import com.elritra.superadvise.presenter.fragment.home.work.clerk.manage.ClerkUpdatePresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.MemberDetailFragment;
import com.elritra.superadvise.view.fragment.home.work.clerk.manage.IClerkUpdateView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

public class ClerkUpdateFragment extends BaseFragment<IClerkUpdateView, ClerkUpdatePresenter> implements IClerkUpdateView {
    /**
     * Clerk being edited, parsed from the clerk_detail argument; its id keys both check and
     * update.
     */
    private ClerkDetail detail;
    /**
     * Store from the arguments, serialized again for member detail pages.
     */
    private Store store;

    /**
     * Gender chooser, created in initData and released in onDestroy.
     */
    private CustomObjectPicker<Gender> genderPicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker exists only after initData has run, hence the null check.
        if (genderPicker != null) {
            genderPicker.onDestroy();
        }
    }



    @Override
    public ClerkUpdatePresenter initPresenter() {
        return new ClerkUpdatePresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.clerk_manage_update_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.clerk_manage_17);
    }



    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initArguments();
        // initData reads detail, so the arguments must be parsed before it runs.
        initData();
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private QMUIRoundButton save;
    private EditText realname;
    private TextView gender;
    private EditText mobile;
    private EditText password;
    private CheckBox enabled;
    private CheckBox crm;
    private CheckBox cus;
    private CheckBox shop;
    private CheckBox pos;
    private View allLayout;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;

    private void findViewById(View rootView) {
        save = rootView.findViewById(R.id.save);
        realname = rootView.findViewById(R.id.realname);
        gender = rootView.findViewById(R.id.gender);
        areaCodeView = rootView.findViewById(R.id.areaCode);
        mobile = rootView.findViewById(R.id.mobile);
        password = rootView.findViewById(R.id.password);
        enabled = rootView.findViewById(R.id.enabled);
        crm = rootView.findViewById(R.id.crm);
        cus = rootView.findViewById(R.id.cus);
        shop = rootView.findViewById(R.id.shop);
        pos = rootView.findViewById(R.id.pos);
        allLayout = rootView.findViewById(R.id.allLayout);
        refresh = rootView.findViewById(R.id.refresh);
        recycler = rootView.findViewById(R.id.recycler);
    }

    private void initArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        detail = JSONObject.parseObject(bundle.getString("clerk_detail")).toJavaObject(ClerkDetail.class);
        store = JSONObject.parseObject(bundle.getString("store")).toJavaObject(Store.class);
    }

    private void initData() {
        realname.setText(detail.getRealname());
        // Gender options come from resources, and the same list feeds both the picker and the
        // lookup of the clerk's current gender.
        List<Gender> data = Gender.initData(getResources());
        genderPicker = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<Gender>() {
            @Override
            public void onSelected(int i, Gender o) {
                // The chosen Gender is kept in the view's tag, and update reads its code from
                // there; the text only shows the label.
                gender.setTag(o);
                gender.setText(o.getLabel());
            }

            @Override
            public void onDismiss() {

            }
        }, data);
        gender.setOnClickListener(v -> {
            // The picker is opened with the current label.
            genderPicker.show(gender.getText().toString());
        });
        // Prefills the clerk's gender, setting both the label and the tag so saving works without
        // opening the picker.
        Gender gender1 = detail.gender(data);
        gender.setText(gender1.getLabel());
        gender.setTag(gender1);
        mobile.setText(detail.getMobile());
        // The area code picker is set up before setAreaMobileData is given the stored number.
        setAreaMobilePicker();
        setAreaMobileData(mobile, detail.getMobile());
        // The checkboxes mirror the clerk's enabled flag and the four systems; update turns them
        // back into isEnabled and joinSys.
        enabled.setChecked(detail.isIs_enabled());
        crm.setChecked(detail.isCRM());
        cus.setChecked(detail.isCUS());
        shop.setChecked(detail.isSHOP());
        pos.setChecked(detail.isPOS());


        // Opens the full member list for this clerk, reusing this page's arguments because both
        // fragments read the same clerk_detail and store keys.
        allLayout.setOnClickListener(v -> {
            ClerkMemberFragment fragment = new ClerkMemberFragment();
            fragment.setArguments(getArguments());
            startFragment(fragment);
        });
        save.setOnClickListener(v -> {
            // An enabled clerk is saved at once; switching a clerk off goes through
            // presenter.check with the clerk id instead.
            if (enabled.isChecked()) {
                update();
            } else{
                presenter.check(detail.getId());
            }

        });

        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        adapter = new BaseQuickAdapter<MemberDetail, BaseViewHolder>(R.layout.clerk_manage_member_item) {

            @Override
            protected void convert(BaseViewHolder helper, MemberDetail item) {
                helper.loadCache(R.id.avatar, item.getAvatar(), R.mipmap.default_avatar)
                        .setText(R.id.name, item.showName())
                        .setText(R.id.from, getString(R.string.clerk_manage_18) + item.dataFrom())
                        .setText(R.id.gradeName, item.getMemberGradeName())
                        .setGone(R.id.topLine, !(helper.getAdapterPosition() == 0));
            }
        };
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MemberDetail item = (MemberDetail) adapter.getItem(position);
            if (item == null) {
                return;
            }
            MemberDetailFragment fragment = new MemberDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("member_id", item.getMembership_id());
            bundle.putString("store", JSONObject.toJSONString(store));
            fragment.setArguments(bundle);
            startFragment(fragment);
        });
        // Nested scrolling is off for this list, and unlike ClerkMemberFragment it registers no
        // load-more listener.
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    private void update() {
        JSONObject params = new JSONObject();
        // Fields are checked in order: name, then gender tag, then mobile. The first one that
        // fails shows a toast and returns before presenter.update, so no partial request is sent.
        if (TextUtils.isEmpty(realname.getText().toString())) {
            toast(R.string.clerk_manage_6);
            return;
        }
        params.put("realname",realname.getText().toString());
        if (gender.getTag() == null) {
            toast(R.string.id_card_info_6);
            return;
        }
        params.put("gender", ((Gender) gender.getTag()).getCode());
        // The number joins the area code picker and the field text, and an empty result blocks
        // saving.
        String mobileNumber = AreaCode.areaMobile(areaCodeView, mobile);
        if (TextUtils.isEmpty(mobileNumber)) {
            toast(R.string.clerk_manage_7);
            return;
        }
        params.put("mobile", mobileNumber);

        // An empty password field leaves password out of params. A non-empty one must pass
        // validatePassword: onFail shows the message, onSuccess adds presenter.str2md5 of the
        // text, and a failed check stops the save.
        String pwd = password.getText().toString();
        if (StringUtil.isNotEmpty(pwd)
                && !StringUtil.validatePassword(pwd, new StringUtil.validatePasswordCallback() {
            @Override
            public void onFail(String message) {
                toast(message);
            }

            @Override
            public void onSuccess() {
                params.put("password",presenter.str2md5(pwd));
            }
        })) {
            return;
        }

        params.put("isEnabled", enabled.isChecked());
        // joinSys lists the checked systems in the fixed order crm, cus, shop, pos, joined by
        // commas, e.g. crm and shop give "crm,shop", only cus and pos give "cus,pos", and none
        // gives an empty string.
        String joinSys = "";
        if (crm.isChecked()) {
            joinSys = "crm";
        }
        if (cus.isChecked()) {
            joinSys = joinSys.concat(joinSys.isEmpty() ? "cus" : ",cus");
        }
        if (shop.isChecked()) {
            joinSys = joinSys.concat(joinSys.isEmpty() ? "shop" : ",shop");
        }
        if (pos.isChecked()) {
            joinSys = joinSys.concat(joinSys.isEmpty() ? "pos" : ",pos");
        }
        params.put("joinSys", joinSys);

        // The request is keyed by the clerk id from the arguments.
        presenter.update(detail.getId(), params);
    }

    private BaseQuickAdapter<MemberDetail, BaseViewHolder> adapter;

    @Override
    public void addData(List<MemberDetail> data) {
        adapter.addData(data);
    }

    @Override
    public void setNewData(List<MemberDetail> data) {
        // A null or empty page shows a toast and the empty-data view.
        if (data == null || data.isEmpty()) {
            toast(R.string.toast_3);
            setEmptyDataView();
        } else {
            adapter.setNewData(data);
        }
    }

    @Override
    public void setEmptyErrorView() {
        // Inflated against the list's parent without attaching it. Clearing the data then makes
        // the adapter show it, and its retry restarts the refresh with the spinner on.
        View empty = getLayoutInflater().inflate(R.layout.item_common_empty_net, (ViewGroup) recycler.getParent(), false);
        empty.findViewById(R.id.zds_click_retry).setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        adapter.setNewData(null);
        adapter.setEmptyView(empty);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error view with the no-data layout; unlike ClerkMemberFragment there is no
        // title count to reset.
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
    public ClerkDetail getClerkDetail() {
        return detail;
    }

    @Override
    public void updateSuccess() {
        // Without an activity nothing can be posted; otherwise the result and the pop run on the
        // UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // Result code 20000, with an empty Intent, goes to the fragment that started this one
            // before the page closes.
            setFragmentResult(20000, new Intent());
            popBackStack();
        });
    }

    @Override
    public void code110(JSONObject json) {
        // A null json counts as all zeros, so update then runs without a dialog.
        int memberTotal = json == null ? 0 : json.getIntValue("memberTotal");
        int friendTotal = json == null ? 0 : json.getIntValue("friendTotal");
        int remainTotal = json == null ? 0 : json.getIntValue("remainTotal");
        // The template's three xx placeholders are filled in order with friendTotal, memberTotal,
        // remainTotal, e.g. counts 2, 5, 0 fill the first, second and third xx with 2, 5 and 0.
        String format = getString(R.string.clerk_manage_22)
                .replaceFirst("xx",String.valueOf(friendTotal))
                .replaceFirst("xx",String.valueOf(memberTotal))
                .replaceFirst("xx",String.valueOf(remainTotal));
        // With all three counts zero the save goes ahead at once; e.g. 2+5+0 = 7 shows a
        // two-button dialog instead, where one button only shows a toast and the other calls
        // update.
        if (memberTotal + friendTotal + remainTotal == 0) {
            update();
        } else{
            DialogUtil dialog = new DialogUtil(getContext());
            dialog.two(getString(R.string.clerk_manage_21),0,format,getString(R.string.clerk_manage_23), getString(R.string.clerk_manage_24), () -> {
                toast(R.string.clerk_manage_25);
            }, () -> {
                update();
            }).show();
        }

    }

}
