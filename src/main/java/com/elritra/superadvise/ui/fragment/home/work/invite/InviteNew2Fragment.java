/*
 * Builds and submits an invitation message form: invite type, title, a system or custom message
 * template, activity link, start and end dates, target stores and members, send channel and time,
 * voucher images, an enabled flag and agreement to a clause sheet. init finds the views, wires the
 * listeners, then calls updateType, which stores the type on the presenter and asks it to reload
 * settings, templates and the member count. The presenter owns the form state (type, stores,
 * screen filter, uploaded voucher) and calls back through the view methods here, such as
 * updateData, setEmptyDataView, refreshMemberNumber, upload and delete. Template pages sit in a
 * child pager and receive date placeholders built by getMap. The save handler reads every widget
 * into one JSON object and passes its string to the presenter.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.PermissionUtil;
import com.elritra.superadvise.data.util.glide.GlideLoader;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.model.home.work.invite.InviteStore;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteNew2Presenter;
import com.elritra.superadvise.ui.activity.common.CommonWebActivity;
import com.elritra.superadvise.ui.fragment.common.BigViewFragment;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteNew2View;
import com.lcw.library.imagepicker.ImagePicker;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Serves both as the view the presenter drives and as the callback that template pages are given;
 * onPageSelected and updateData decide which page holds it.
 */
public class InviteNew2Fragment extends BaseFragment<IInviteNew2View, InviteNew2Presenter> implements IInviteNew2View, InviteTemplateFragment.Callback {

    private SwipeRefreshLayout refresh;
    private TextView inviteType;//邀约类型
    private CustomSinglePicker inviteTypePicker;
    private EditText title;//活动标题

    private RadioGroup templateGroup;//模板选择方式
    //模板为空
    private ConstraintLayout emptyView;
    private TextView noData;
    private TextView noNet;
    //系统模板
    private ConstraintLayout systemTemplate;
    private QMUIViewPager viewPager;
    private ImageButton left;
    private ImageButton right;
    private LinearLayout indicator;
    /**
     * Index of the template page whose indicator cell is highlighted; left, right, onPageSelected
     * and updateData all read or reset it.
     */
    private int mSelect;
    /**
     * Created in initViewPager, so every listener that calls adapter.getFragments() or getCount()
     * relies on init having run first; an empty list means no templates are loaded.
     */
    private FragmentPagerAdapter<InviteTemplateFragment> adapter;
    private TextView wordNumber;//消息字数
    private TextView smsNumber;//预计消耗短信数
    //自定义模板
    private ConstraintLayout customTemplate;
    private EditText customInput;
    private TextView surplus;

    private EditText link;//活动链接
    private TextView startDate;//开始时间
    private CustomDatePicker startDatePicker;
    private TextView endDate;//结束时间
    private CustomDatePicker endDatePicker;

    private RadioGroup storeGroup;//门店
    private TextView allStore;//当前门店
    private TextView selectStore;//已选择

    private RadioGroup memberGroup;//会员
    private TextView allMember;//全部会员
    private TextView selectMember;//已选会员数

    private RadioGroup channelGroup;//发送渠道
    private RadioGroup dateGroup;//发送时间
    private ConstraintLayout sendDateLayout;
    private RadioButton dateRadio;
    private ImageButton dateArrow;
    private CustomDatePicker sendDatePicker;
    private TextView sendHint;//发送提示

    private RecyclerView recycler;//活动凭证图片
    private BaseQuickAdapter<ImageData, BaseViewHolder> adapterImage;
    private CheckBox enabled;//是否启用
    private CheckBox agree;//同意条款说明书
    private TextView clause;//条款说明书
    private QMUIRoundButton save;//保存

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (inviteTypePicker != null) inviteTypePicker.onDestroy();
        if (startDatePicker != null) startDatePicker.onDestroy();
        if (endDatePicker != null) endDatePicker.onDestroy();
        if (sendDatePicker != null) sendDatePicker.onDestroy();
    }

    /**
     * Store and screen results come back through onFragmentResult from fragments started with
     * startFragmentForResult; the image result comes back through onActivityResult from the image
     * picker activity.
     */
    private static final int RequestCodeStore = 10002;
    private static final int RequestCodeImage = 10003;
    private static final int RequestCodeScreen = 10004;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result may deliver no Intent, in which case nothing changes.
        if (data == null) return;
        if (requestCode == RequestCodeImage) {
            List<String> mResults = data.getStringArrayListExtra("selectItems");
            List<ImageData> images = new ArrayList<>();
            int number = 0;
            // The last grid item is the add placeholder when its url is empty, so new numbers
            // start at its position: two images plus the placeholder gives itemCount 3 and a first
            // number of 2. With no placeholder, numbering starts after the last image.
            ImageData image = adapterImage.getItem(adapterImage.getItemCount() - 1);
            if (image != null) {
                number = TextUtils.isEmpty(image.getUrl())? adapterImage.getItemCount() - 1 : adapterImage.getItemCount();
            }
            // Each picked path gets a consecutive number, which upload later uses as the index to
            // insert the finished image at.
            for (int i = 0; i < mResults.size(); i++) {
                image = new ImageData();
                image.setNumber(number + i);
                image.setUrl(mResults.get(i));
                images.add(image);
            }
            // Images are compressed before upload; compress passes each result, together with its
            // numbered ImageData, to the presenter.
            compress(images);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == RequestCodeStore) {
            // The store selector returns its choice as a JSON array string; a null or empty list
            // leaves the label text null, which clears it.
            List<InviteStore> stores = JSONArray.parseArray(data.getStringExtra("store"), InviteStore.class);
            presenter.setStore(stores);
            String store = null;
            if (stores != null && stores.size() !=0) {
                store = "已选择" + stores.size() + "家门店";
            }
            selectStore.setText(store);
        }
        else if (requestCode == RequestCodeScreen) {
            // The screening filter comes back as a JSON object. It is stored on the presenter
            // before memberNumber runs, so the new count is computed with that filter.
            Screen screen = JSONObject.parseObject(data.getStringExtra("screen"), Screen.class);
            presenter.setScreen(screen);
            presenter.memberNumber(true);
        }
    }

    @Override
    public InviteNew2Presenter initPresenter() {
        // The fragment arguments go to the presenter, which keeps the form state that this class
        // reads through its getters.
        return new InviteNew2Presenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_invite_detail2;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initPopup(view);
        initData();
        initRecycler();
        initViewPager();
        updateType(presenter.getType());
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        inviteType = view.findViewById(R.id.inviteType);
        title = view.findViewById(R.id.title);

        templateGroup = view.findViewById(R.id.templateGroup);
        emptyView = view.findViewById(R.id.emptyView);
        noData = view.findViewById(R.id.noData);
        noNet = view.findViewById(R.id.noNet);
        systemTemplate = view.findViewById(R.id.systemTemplate);
        wordNumber = view.findViewById(R.id.wordNumber);
        smsNumber = view.findViewById(R.id.smsNumber);
        viewPager = view.findViewById(R.id.viewPager);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        indicator = view.findViewById(R.id.indicator);
        customTemplate = view.findViewById(R.id.customTemplate);
        customInput = view.findViewById(R.id.customInput);
        surplus = view.findViewById(R.id.surplus);

        link = view.findViewById(R.id.link);
        startDate = view.findViewById(R.id.startDate);
        endDate = view.findViewById(R.id.endDate);

        storeGroup = view.findViewById(R.id.storeGroup);
        allStore = view.findViewById(R.id.allStore);
        selectStore = view.findViewById(R.id.selectStore);

        memberGroup = view.findViewById(R.id.memberGroup);
        allMember = view.findViewById(R.id.allMember);
        selectMember = view.findViewById(R.id.selectMember);

        channelGroup = view.findViewById(R.id.channelGroup);
        dateGroup = view.findViewById(R.id.dateGroup);
        sendDateLayout = view.findViewById(R.id.sendDateLayout);
        dateRadio = view.findViewById(R.id.dateRadio);
        dateArrow = view.findViewById(R.id.dateArrow);
        sendHint = view.findViewById(R.id.sendHint);

        recycler = view.findViewById(R.id.recycler);
        enabled = view.findViewById(R.id.enabled);
        agree = view.findViewById(R.id.agree);
        clause = view.findViewById(R.id.clause);
        save = view.findViewById(R.id.save);
    }

    /**
     * Shows a full-screen guide popup once. It appears when the cached invite_hint setting holds
     * the on value ("开启"), and the off value ("关闭") is then saved so later visits skip it.
     */
    private void initPopup(View root) {
        NestedScrollView scroll = root.findViewById(R.id.scroll);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.popup_home_work_invite_guide, null);
        PopupWindow popup = new PopupWindow(inflate, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        View topMargin = inflate.findViewById(R.id.topMargin);
        // On KitKat and older the popup's top spacer is given the status bar height as its top
        // margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) topMargin.getLayoutParams();
            lp.topMargin = QMUIStatusBarHelper.getStatusbarHeight(getContext());
            topMargin.setLayoutParams(lp);
        }
        inflate.findViewById(R.id.confirm).setOnClickListener(v -> {
            popup.dismiss();
            // The guide scrolls the form to the template section, so confirming returns the form
            // to the top.
            scroll.scrollTo(0, 0);
        });
        Setting setting = Setting.getCache();
        if ("开启".equals(setting.getInvite_hint())) {
            // Both steps are posted so they run after layout, when templateLayout has a real top
            // position and getView can anchor the popup.
            scroll.post(() -> scroll.scrollTo(0, root.findViewById(R.id.templateLayout).getTop()));
            root.post(() -> {
                popup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                setting.setInvite_hint("关闭");
                setting.save();
            });
        }
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        // Pull-to-refresh reloads only the template list.
        refresh.setOnRefreshListener(() -> presenter.template());
        inviteTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String item) {
                // Picker index maps to invite type by adding 15, so the first entry of the
                // invite_type array is type 15; updateType reverses this with type - 15.
                updateType(index + 15);
            }
            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.invite_type)));
        inviteType.setOnClickListener(view -> inviteTypePicker.show(inviteType.getText().toString()));
        startDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // Rejects a start after the current end, compared at minute precision. Otherwise
                // the label is updated and every template page gets fresh date placeholders
                // through getMap.
                if (timestamp > DateUtil.str2Long(endDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                    toast("开始时间不能大于结束时间");
                } else {
                    startDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm"));
                    for (InviteTemplateFragment fragment : adapter.getFragments()) {
                        fragment.updateData(getMap());
                    }
                }
            }

            @Override
            public void onDismiss() {
            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        startDatePicker.setCanShowPreciseTime(true);
        long tomorrow = DateUtil.getTomorrow();
        // The pattern itself writes 09:00, so the defaults are tomorrow at nine and the day after
        // at nine, in the yyyy-MM-dd HH:mm form that the pickers parse back.
        startDate.setText(DateUtil.long2Str(tomorrow, "yyyy-MM-dd 09:00"));
        startDate.setOnClickListener(view -> startDatePicker.show(startDate.getText().toString()));
        endDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                // Mirror of the start check: an end before the current start is rejected, and an
                // accepted end refreshes every template page's placeholders.
                if (timestamp < DateUtil.str2Long(startDate.getText().toString(), "yyyy-MM-dd HH:mm")) {
                    toast("结束时间不能小于开始时间");
                } else {
                    endDate.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd HH:mm"));
                    for (InviteTemplateFragment fragment : adapter.getFragments()) {
                        fragment.updateData(getMap());
                    }
                }
            }

            @Override
            public void onDismiss() {
            }
        }, System.currentTimeMillis(), DateUtil.str2Long("2099-12-31 23:59:59", "yyyy-MM-dd HH:mm:ss"));
        endDatePicker.setCanShowPreciseTime(true);
        long afterTomorrow = DateUtil.getAfterTomorrow();
        endDate.setText(DateUtil.long2Str(afterTomorrow,"yyyy-MM-dd 09:00"));
        endDate.setOnClickListener(view -> endDatePicker.show(endDate.getText().toString()));
        // Switches between the custom editor, the template pager and the empty view. Type 20
        // cannot use system templates, so picking the template radio bounces back to custom, and
        // that check runs this listener again for the custom case.
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.customRadio:
                    emptyView.setVisibility(View.INVISIBLE);
                    systemTemplate.setVisibility(View.INVISIBLE);
                    customTemplate.setVisibility(View.VISIBLE);
                    break;
                case R.id.templateRadio:
                    if (presenter.getType() == 20) {
                        toast("自定义邀约无法选择模板");
                        templateGroup.check(R.id.customRadio);
                    } else {
                        customTemplate.setVisibility(View.INVISIBLE);
                        // With no template pages loaded, the empty view takes the pager's place.
                        boolean isEmpty = adapter.getCount() <= 0;
                        emptyView.setVisibility(isEmpty? View.VISIBLE : View.INVISIBLE);
                        systemTemplate.setVisibility(isEmpty? View.INVISIBLE : View.VISIBLE);
                    }
                    break;
            }
        });
        channelGroup.check(R.id.memberCenterRadio);
        // Rebuilds the send hint from the checked time option and this channel. For example, the
        // date option with SMS reads "预计上午9点，消息将发送至短信".
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int date = dateGroup.getCheckedRadioButtonId();
            String time = date == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至";
            String channel = checkedId == R.id.memberCenterRadio ? "会员中心" : checkedId == R.id.wechatPushRadio ? "微信公众号" : "短信";
            sendHint.setText(time + channel);
        });
        storeGroup.check(R.id.allStoreRadio);
        // Permission "0" or "2" hides the store choice and shows a fixed current-store label
        // counting one store. Permission "1" shows the all/part choice and counts every store from
        // presenter.getStoreAll(). Any other value changes neither.
        switch (presenter.getPermissions()) {
            case "0":
            case "2":
                allStore.setVisibility(View.VISIBLE);
                storeGroup.setVisibility(View.GONE);
                allStore.setText("当前门店");
                selectStore.setText("已选择1家门店");
                break;
            case "1":
                allStore.setVisibility(View.GONE);
                storeGroup.setVisibility(View.VISIBLE);
                selectStore.setText("已选择" + InviteStore.storeIds(presenter.getStoreAll()).size() + "家门店");
                break;
        }
        storeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Changes are ignored while the group is hidden.
            if (storeGroup.getVisibility() == View.GONE) return;
            switch (checkedId) {
                case R.id.allStoreRadio:
                    selectStore.setText("已选择" + InviteStore.storeIds(presenter.getStoreAll()).size() + "家门店");
                    break;
                case R.id.partStoreRadio:
                    // The part option opens the store selector with all stores and the current
                    // selection as JSON strings; its result returns under RequestCodeStore.
                    SelectStoreFragment select = new SelectStoreFragment();
                    Bundle args = new Bundle();
                    args.putString("store_all", JSONArray.toJSONString(presenter.getStoreAll()));
                    args.putString("default", JSONArray.toJSONString(presenter.getStore()));
                    select.setArguments(args);
                    startFragmentForResult(select, RequestCodeStore);
                    break;
            }
        });
        memberGroup.check(R.id.allMemberRadio);
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (memberGroup.getVisibility() == View.GONE) return;
            // All members together with immediate send is not allowed while the send-time section
            // is shown. This listener and the date listener below each enforce it by re-checking
            // the other radio.
            if (checkedId == R.id.allMemberRadio && sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                toast("立即发送时不可以选择全部会员");
                memberGroup.check(R.id.partMemberRadio);
            }
        });
        // These click listeners run on every tap, even on an already checked radio, so tapping the
        // part option again reopens the member screen with the current filter and store ids.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(view -> presenter.memberNumber(false));
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(view -> {
            ScreenFragment screen = new ScreenFragment();
            Bundle args = new Bundle();
            args.putString("store", storeIds());
            args.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
            screen.setArguments(args);
            startFragmentForResult(screen, RequestCodeScreen);
        });
        // The send date picker has day precision and starts tomorrow; whatever day is picked, the
        // label always ends in 09:00, matching the "上午9点" hint.
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {

            @Override
            public void onTimeSelected(long timestamp) {
                dateRadio.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00"));
            }

            @Override
            public void onDismiss() {
            }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
        sendDatePicker.setCanShowPreciseTime(false);
        // Uses the same tomorrow as the start default, so the first scheduled send matches the
        // activity start.
        dateRadio.setText(DateUtil.long2Str(tomorrow, "yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        // The initial hint matches the defaults checked above: the date option and the member
        // center channel.
        sendHint.setText("预计上午9点，消息将发送会员中心");
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int member = memberGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.nowRadio && member == R.id.allMemberRadio) {
                toast("全部会员时不可以选择立即发送");
                dateGroup.check(R.id.dateRadio);
            } else {
                int channel = channelGroup.getCheckedRadioButtonId();
                String time = checkedId == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至";
                String type = channel == R.id.memberCenterRadio ? "会员中心" : channel == R.id.wechatPushRadio ? "微信公众号" : "短信";
                sendHint.setText(time + type);
            }
        });
        dateArrow.setOnClickListener(view -> sendDatePicker.show(dateRadio.getText().toString()));
        enabled.setChecked(false);
        agree.setChecked(false);
        // The first time the box is ticked while invite_clause holds the on value, the clause
        // sheet opens and the flag is saved as off, so later ticks do not open it.
        agree.setOnCheckedChangeListener((check, isChecked) -> {
            Setting setting = Setting.getCache();
            if (isChecked && "开启".equals(setting.getInvite_clause())) {
                toTermSheet();
                setting.setInvite_clause("关闭");
                setting.save();
            }
        });
        String content = "该消息内容符合公司规定，如有违规，自行承担《条款说明书》";
        String sheet = "《条款说明书》";
        // Only the 《条款说明书》 part of the sentence is tinted and clickable. Tapping it always opens
        // the sheet and also clears the first-time flag.
        LightClickText.setTextLightClick(clause, content, sheet,
                new LightClickText(getResources().getColor(R.color.color_theme), view -> {
                    Setting setting = Setting.getCache();
                    if ("开启".equals(setting.getInvite_clause())) {
                        setting.setInvite_clause("关闭");
                        setting.save();
                    }
                    toTermSheet();
                }));
        save.setOnClickListener(view -> {
            // Each check below shows a toast and returns before presenter.save, so a form that
            // fails any check is never sent.
            JSONObject object = new JSONObject();
            if (!agree.isChecked()) {
                toast("请先同意条款说明书");
                return;
            }
            object.put("invite_type", presenter.getType());
            object.put("msg_title", title.getText().toString());
            // Labels hold minutes only, so seconds are appended; a label ending in 09:00 is sent
            // ending in 09:00:00.
            object.put("start_date", startDate.getText().toString() + ":00");
            object.put("end_date", endDate.getText().toString() + ":00");
            switch (templateGroup.getCheckedRadioButtonId()) {
                case R.id.customRadio:
                    String content1 = customInput.getText().toString();
                    if (content1.length() == 0) {
                        toast("请输入模板内容");
                        return;
                    }
                    // Custom content must be 1 to 240 Java chars.
                    if (content1.length() > 240) {
                        toast("模板内容长度不能超出限制");
                        return;
                    }
                    object.put("msg_content", content1);
                    break;
                case R.id.templateRadio:
                    if (adapter.getCount() == 0) {
                        toast("暂无可选模板，请自定义模板");
                        return;
                    }
                    // Sends the text of the page the pager currently shows.
                    object.put("msg_content", adapter.getFragments().get(viewPager.getCurrentItem()).getTemplate());
                    break;
            }
            object.put("activity_page", link.getText().toString());
            // is_msg is true for all three channels; SMS and WeChat each add their own flag on top
            // of it.
            switch (channelGroup.getCheckedRadioButtonId()) {
                case R.id.memberCenterRadio:
                    object.put("is_msg", true);
                    object.put("is_wxmsg", false);
                    object.put("is_sms", false);
                    break;
                case R.id.smsPushRadio:
                    object.put("is_msg", true);
                    object.put("is_wxmsg", false);
                    object.put("is_sms", true);
                    break;
                case R.id.wechatPushRadio:
                    object.put("is_msg", true);
                    object.put("is_wxmsg", true);
                    object.put("is_sms", false);
                    break;
            }
            // A visible current-store label (permission "0" or "2") sends the user's own
            // department with department_type 1. Otherwise the all/part radio decides, and part
            // needs at least one selected store.
            if (allStore.getVisibility() == View.VISIBLE) {
                object.put("department_type", 1);
                List<String> departments = new ArrayList<>();
                departments.add(UserInfo.getCache().getDepartment_id());
                object.put("department_ids", departments);
            }
            else if (storeGroup.getVisibility() == View.VISIBLE) {
                switch (storeGroup.getCheckedRadioButtonId()) {
                    case R.id.allStoreRadio:
                        object.put("department_type", 1);
                        object.put("department_ids", InviteStore.storeIds(presenter.getStoreAll()));
                        break;
                    case R.id.partStoreRadio:
                        object.put("department_type", 0);
                        List<String> departments = InviteStore.storeIds(presenter.getStore());
                        if (departments.size() == 0) {
                            toast("请选择目标门店");
                            return;
                        }
                        object.put("department_ids", departments);
                        break;
                }
            }
            // send_type is 1 for the whole membership, which types 22 to 24 always use. Part is 0
            // and needs a count label that is neither empty nor "0".
            if (allMember.getVisibility() == View.VISIBLE) {
                object.put("send_type", 1);
            }
            else if (memberGroup.getVisibility() == View.VISIBLE) {
                switch (memberGroup.getCheckedRadioButtonId()) {
                    case R.id.allMemberRadio:
                        object.put("send_type", 1);
                        break;
                    case R.id.partMemberRadio:
                        object.put("send_type", 0);
                        if (TextUtils.isEmpty(selectMember.getText().toString()) || "0".equals(selectMember.getText().toString())) {
                            toast("请选择会员");
                            return;
                        }
                        break;
                }
            }
            object.put("conditions", presenter.paramsMap(true));
            // Send time is included only while its section is shown (types 15 to 21). Immediate
            // send stamps the current minute, and a scheduled send uses the date label plus
            // seconds.
            if (sendDateLayout.getVisibility() == View.VISIBLE) {
                switch (dateGroup.getCheckedRadioButtonId()) {
                    case R.id.nowRadio:
                        object.put("immediately_send", 1);
                        object.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
                        break;
                    case R.id.dateRadio:
                        object.put("immediately_send", 0);
                        object.put("send_date", dateRadio.getText().toString() + ":00");
                        break;
                }
            }
            // The voucher is the object id of the presenter's upload address.
            object.put("voucher", presenter.getUploadAddress().getObjectId());
            object.put("is_enabled", enabled.isChecked());
            object.put("permissions", presenter.getPermissions());
            presenter.save(object.toJSONString());
        });
    }

    /**
     * Opens the clause sheet from the app's bundled HTML asset in the common web activity.
     */
    private void toTermSheet() {
        Intent intent = new Intent(getActivity(), CommonWebActivity.class);
        intent.putExtra("url", "file:///android_asset/term_sheet.html");
        startActivity(intent);
    }

    private void initRecycler() {
        // The grid starts with one placeholder item (number -1, no url) that shows the add icon.
        // Items with a url show their image and a delete button.
        List<ImageData> images = new ArrayList<>();
        ImageData image = new ImageData();
        image.setNumber(-1);
        images.add(image);
        adapterImage = new BaseQuickAdapter<ImageData, BaseViewHolder>(R.layout.item_common_select_image, images) {
            @Override
            protected void convert(BaseViewHolder helper, ImageData item) {
                if (TextUtils.isEmpty(item.getUrl())) {
                    helper.setImageResource(R.id.zds_item_image, R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, false);
                } else {
                    helper.loadCache(R.id.zds_item_image, item.getUrl(), R.mipmap.integral_supplement_d)
                            .setGone(R.id.zds_item_delete, true);
                }
                helper.addOnClickListener(R.id.zds_item_image).addOnClickListener(R.id.zds_item_delete);
            }
        };
        // Tapping the placeholder asks for camera and storage permissions, then opens the picker
        // allowing 5 minus its position images; a placeholder at position 2 allows 3 more. Tapping
        // an image opens it full size.
        adapterImage.setOnItemChildClickListener((adapter, view, position) -> {
            ImageData data = (ImageData) adapter.getItem(position);
            if (data == null) return;
            switch (view.getId()) {
                case R.id.zds_item_delete:
                    // The presenter receives the item to delete; the view's delete below removes
                    // it by url and renumbers the grid.
                    presenter.delete(data);
                    break;
                case R.id.zds_item_image:
                    if (TextUtils.isEmpty(data.getUrl())) {
                        final int number = position;
                        PermissionUtil.getInstance().checkPermissions(getActivity(), R.string.dialog_3, new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionUtil.IPermissionsResult() {
                            @Override
                            public void passPermissions() {
                                // The picker needs an attached activity, so without one nothing
                                // starts.
                                if (getActivity() == null) return;
                                ImagePicker.getInstance()
                                        .setTitle("选取活动凭证")
                                        .showCamera(true)
                                        .showVideo(false)
                                        .showImage(true)
                                        .setSingleType(false)
                                        .setMaxCount(5 - number)
                                        .setImageLoader(new GlideLoader())
                                        .start(getActivity(), RequestCodeImage);
                            }
                            @Override
                            public void refusePermissions() {
                            }
                        });
                    }
                    else {
                        BigViewFragment big = new BigViewFragment();
                        Bundle args = new Bundle();
                        args.putString("url", data.getUrl());
                        big.setArguments(args);
                        startFragment(big);
                    }
                    break;
            }
        });
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapterImage);
    }

    private void initViewPager() {

        noData.setVisibility(View.GONE);
        // Both retry views restart the refresh spinner and reload templates; refreshComplete stops
        // the spinner.
        noData.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.template();
        });

        noNet.setVisibility(View.GONE);
        noNet.setOnClickListener(view -> {
            refresh.setRefreshing(true);
            presenter.template();
        });

        customInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 13 extra characters for the fixed SMS signature and unsubscribe suffix
                int count = s.toString().length() + 13;
                // SMS count rounds up in 63-char segments: 50 typed chars give 63 and one message,
                // 51 give 64 and two.
                surplus.setText(String.format("字数/消耗短信数 （已含【示例品牌商】【退订TD】）：%d/%d", count, (int) Math.ceil(count / 63.0)));
            }

        });
        // Setting the text runs afterTextChanged once, so the counter shows 13/1 before anything
        // is typed.
        customInput.setText(null);
        // Each button moves one page within bounds and updates the indicator cells and mSelect
        // before the pager changes page.
        left.setOnClickListener(view -> {
            int index = viewPager.getCurrentItem();
            if (index > 0) {
                indicator.getChildAt(index).setBackgroundResource(R.color.indicator_normal);
                mSelect = index - 1;
                indicator.getChildAt(index - 1).setBackgroundResource(R.color.indicator_select);
                viewPager.setCurrentItem(mSelect);
            }
        });
        right.setOnClickListener(view -> {
            int index = viewPager.getCurrentItem();
            if (index < adapter.getCount() - 1) {
                indicator.getChildAt(index).setBackgroundResource(R.color.indicator_normal);
                mSelect = index + 1;
                indicator.getChildAt(index + 1).setBackgroundResource(R.color.indicator_select);
                viewPager.setCurrentItem(mSelect);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }
            @Override
            public void onPageSelected(int i) {
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_normal);
                adapter.getFragments().get(mSelect).setCallback(null);
                mSelect = i;
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_select);
                adapter.getFragments().get(mSelect).setCallback(InviteNew2Fragment.this);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        // The pager starts with an empty adapter; updateData and the empty views fill or clear it.
        adapter =  new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Applies an invite type. It stores the type, shows its name, and forces the custom template
     * for type 20. Types 15 to 21 show the member choice and send time, and types 22 to 24 show
     * the fixed all-members label instead. It then starts a refresh that reloads settings,
     * templates and the member count.
     */
    private void updateType(int type) {
        presenter.setType(type);
        inviteType.setText(inviteTypePicker.getData().get(type - 15));
        templateGroup.check(type == 20 ? R.id.customRadio : R.id.templateRadio);
        switch (type) {
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
                allMember.setVisibility(View.GONE);
                memberGroup.setVisibility(View.VISIBLE);
                sendDateLayout.setVisibility(View.VISIBLE);
                break;
            case 22:
            case 23:
            case 24:
                allMember.setVisibility(View.VISIBLE);
                memberGroup.setVisibility(View.GONE);
                sendDateLayout.setVisibility(View.GONE);
                break;
        }
        refresh.setRefreshing(true);
        presenter.isSetting();
        presenter.template();//更新模板列表
        presenter.memberNumber(false);
    }

    @Override
    public String storeIds() {
        return "0".equals(presenter.getPermissions()) ?
                InviteStore.storeToIds(presenter.getStoreAll()) :
                "2".equals(presenter.getPermissions()) ? UserInfo.getCache().getDepartment_id() :
                        "1".equals(presenter.getPermissions()) && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio
                                ? InviteStore.storeToIds(presenter.getStoreAll()) : "1".equals(presenter.getPermissions()) && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio ?
                        InviteStore.storeToIds(presenter.getStore()) : "";
    }

    @Override
    public void updateData(List<CareDetail> templates) {
        indicator.removeAllViews();
        mSelect = 0;
        int width = indicator.getMeasuredWidth() / templates.size(), height = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        for (int i = 0; i < templates.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundResource(R.color.indicator_normal);
            if (mSelect == i) image.setBackgroundResource(R.color.indicator_select);
            indicator.addView(image, params);
        }
        List<InviteTemplateFragment> scenes = new ArrayList<>();
        // Each page gets the date placeholders plus the user's store name and phone, as a JSON map
        // in its arguments.
        HashMap<String, String> map = getMap();
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());
        for (CareDetail template : templates) {
            InviteTemplateFragment scene = new InviteTemplateFragment();
            Bundle args = new Bundle();
            args.putString("template", template.getTmpl_content());
            args.putString("map", JSONObject.toJSONString(map));
            scene.setArguments(args);
            scenes.add(scene);
        }
        adapter.updateData(scenes);
        viewPager.setCurrentItem(mSelect);
        // Only the first page is handed this fragment as its callback until the user changes page.
        adapter.getFragments().get(mSelect).setCallback(this);
        // Type 20 stays on the custom editor even after templates load; every other type switches
        // to the pager.
        if (presenter.getType() == 20) {
            templateGroup.check(R.id.customRadio);
            customTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            systemTemplate.setVisibility(View.INVISIBLE);
        }
        else {
            templateGroup.check(R.id.templateRadio);
            systemTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            customTemplate.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the placeholder values from the current start and end labels; DateUtil extracts the
     * month and day.
     */
    private HashMap<String, String> getMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("<smonth>", DateUtil.getMonth(startDate.getText().toString()));
        map.put("<sday>", DateUtil.getDay(startDate.getText().toString()));
        map.put("<emonth>", DateUtil.getMonth(endDate.getText().toString()));
        map.put("<eday>", DateUtil.getDay(endDate.getText().toString()));
        return map;
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void setEmptyDataView() {
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyErrorView() {
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void compress(List<ImageData> images) {
        for (ImageData data : images) {
            Luban.with(getActivity()).load(data.getUrl()).ignoreBy(400).setCompressListener(new OnCompressListener() {

                @Override
                public void onStart() {
                    loading("压缩图片", Color.GRAY);
                }

                @Override
                public void onSuccess(File file) {
                    loadComplete();
                    presenter.upload(file, data);
                }

                @Override
                public void onError(Throwable e) {
                    loadComplete();
                }
            }).launch();
        }
    }

    @Override
    public void upload(ImageData image) {
        // Inserts the image at its number when that index is below the item count, otherwise just
        // before the last item. It then trims to five, so five images plus the placeholder make
        // six items and index 5, the placeholder, is removed.
        boolean update = false;
        for (int i = 0; i < adapterImage.getItemCount(); i++) {
            if (i == image.getNumber()) {
                update = true;
                adapterImage.addData(i, image);
                break;
            }
        }
        if (!update) {
            adapterImage.addData(adapterImage.getItemCount() - 1, image);
        }
        if (adapterImage.getItemCount() > 5) {
            adapterImage.remove(5);
        }
    }

    @Override
    public void delete(ImageData image) {
        List<ImageData> images = adapterImage.getData();
        for (int i = 0; i < images.size(); i++) {
            if (image.getUrl().equals(images.get(i).getUrl())) {
                images.remove(i);
                break;
            }
        }
        List<ImageData> data = new ArrayList<>();
        for (int i = 0; i < images.size(); i++){
            image = images.get(i);
            image.setNumber(i);
            data.add(image);
            if (i == images.size() - 1 && !TextUtils.isEmpty(image.getUrl())) {
                image = new ImageData();
                image.setNumber(-1);
                data.add(image);
            }
        }
        adapterImage.setNewData(data);
    }

    @Override
    public void onUpdate(int word, int sms) {
        wordNumber.setText(String.format("消息字数：%d".toLowerCase(), word));
        smsNumber.setText(String.format("预计消耗短信数：%d".toLowerCase(), sms));
    }

    @Override
    public void saveSuccess() {
        popBackStack();
    }

    @Override
    public void refreshMemberNumber(String number) {
        selectMember.setText(number);
    }

    @Override
    public String getTitle() {
        return "邀约";
    }
}
