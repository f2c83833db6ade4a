/*
 * Edits one existing care message rule: the message content (a system template from a pager or
 * custom text), which members get it, the delivery channel, the send time and an enabled flag. The
 * presenter drives it: refresh() leads to updateData(CareDetail) with the saved record and
 * updateData(List) with the available templates, or to setEmptyDataView/setEmptyErrorView. The
 * care type from the presenter decides which controls are shown, and the save handler reads those
 * same visibility states back to decide which JSON fields to send to presenter.update. Member
 * filtering is done in a ScreenFragment whose result returns through onFragmentResult. The field
 * mSelect is shared by the arrows, the pager listener and the template loader to track the current
 * page.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Screen;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.CareUpdate2Presenter;
import com.elritra.superadvise.ui.activity.common.CommonWebActivity;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.view.fragment.home.work.care.ICareUpdate2View;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareUpdate2Fragment extends BaseFragment<ICareUpdate2View, CareUpdate2Presenter>
        implements ICareUpdate2View, CareTemplateFragment.Callback {
    /**
     * Request code for the member ScreenFragment; onFragmentResult only handles results that carry
     * this code.
     */
    public static final int RequestCode = 10001;
    private SwipeRefreshLayout refresh;
    private TextView careType;
    private CustomSinglePicker careTypePicker;
    private RadioGroup templateGroup;
    private ConstraintLayout emptyView, systemTemplate;
    private TextView noData, noNet;
    private QMUIViewPager viewPager;
    private TextView wordNumber, smsNumber;
    private ImageButton left, right;
    private LinearLayout indicator;
    private ConstraintLayout customTemplate;
    private EditText customInput;
    private TextView surplus;
    private RadioGroup memberGroup;
    private TextView allMember;
    private TextView selectMember;
    private RadioGroup channelGroup;
    private TextView sendHint;
    private ConstraintLayout sendDateLayout;
    private RadioGroup dateGroup;
    private RadioButton dateRadio;
    private ImageButton dateArrow;
    private CustomDatePicker sendDatePicker;
    private CheckBox enabled;
    private CheckBox agree;
    private TextView clause;
    private QMUIRoundButton save;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The picker is created in initData, so it is null if init never ran; the check avoids
        // calling onDestroy on nothing.
        if (sendDatePicker != null)
            sendDatePicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result with no Intent, for example when the member screen is left without confirming,
        // keeps the current member filter unchanged.
        if (data == null) return;
        if (requestCode == RequestCode) {
            // The screen returns its filter as a JSON string extra. It is parsed back into a
            // Screen and stored on the presenter, and memberNumber(true) then asks for the count
            // of members that match the new filter.
            Screen screen = JSONObject.parseObject(data.getStringExtra("screen"), Screen.class);
            presenter.setScreen(screen);
            presenter.memberNumber(true);
        }
    }

    @Override
    public CareUpdate2Presenter initPresenter() {
        // The presenter is built from this fragment's argument bundle.
        return new CareUpdate2Presenter(getArguments());
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        // The order matters here. Views must be bound first. initViewPager must create the adapter
        // before updateType runs, because updateType checks templateRadio, which fires the
        // templateGroup listener, and that listener reads adapter.getCount().
        findViewById(rootView);
        initData();
        initViewPager();
        updateType(presenter.getType());
        // The spinner is turned on by hand because setRefreshing does not call the refresh
        // listener. refreshComplete turns it off again.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View rootView) {
        refresh = rootView.findViewById(R.id.refresh);
        careType = rootView.findViewById(R.id.careType);
        templateGroup = rootView.findViewById(R.id.templateGroup);
        emptyView = rootView.findViewById(R.id.emptyView);
        noData = rootView.findViewById(R.id.noData);
        noNet = rootView.findViewById(R.id.noNet);
        systemTemplate = rootView.findViewById(R.id.systemTemplate);
        viewPager = rootView.findViewById(R.id.viewPager);
        wordNumber = rootView.findViewById(R.id.wordNumber);
        smsNumber = rootView.findViewById(R.id.smsNumber);
        left = rootView.findViewById(R.id.left);
        right = rootView.findViewById(R.id.right);
        indicator = rootView.findViewById(R.id.indicator);
        customTemplate = rootView.findViewById(R.id.customTemplate);
        customInput = rootView.findViewById(R.id.customInput);
        surplus = rootView.findViewById(R.id.surplus);
        memberGroup = rootView.findViewById(R.id.memberGroup);
        allMember = rootView.findViewById(R.id.allMember);
        selectMember = rootView.findViewById(R.id.selectMember);
        channelGroup = rootView.findViewById(R.id.channelGroup);
        sendHint = rootView.findViewById(R.id.sendHint);
        sendDateLayout = rootView.findViewById(R.id.sendDateLayout);
        dateGroup = rootView.findViewById(R.id.dateGroup);
        dateRadio = rootView.findViewById(R.id.dateRadio);
        dateArrow = rootView.findViewById(R.id.dateArrow);
        enabled = rootView.findViewById(R.id.enabled);
        agree = rootView.findViewById(R.id.agree);
        clause = rootView.findViewById(R.id.clause);
        save = rootView.findViewById(R.id.save);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        careType.setCompoundDrawables(null, null, null, null);
        // Choosing templateRadio on a type 11 rule is undone. Re-checking customRadio fires this
        // listener again through the custom branch. Otherwise the template area shows the pager
        // when pages exist and the empty view when there are none.
        templateGroup.setOnCheckedChangeListener((group, id) -> {
            switch (id) {
                case R.id.templateRadio:
                    if (presenter.getType() == 11) {
                        toast("自定义关怀无法选择模板");
                        templateGroup.check(R.id.customRadio);
                        return;
                    }
                    customTemplate.setVisibility(View.INVISIBLE);
                    boolean container = adapter.getCount() > 0;
                    emptyView.setVisibility(container ? View.INVISIBLE : View.VISIBLE);
                    systemTemplate.setVisibility(container ? View.VISIBLE : View.INVISIBLE);
                    break;
                case R.id.customRadio:
                    emptyView.setVisibility(View.INVISIBLE);
                    systemTemplate.setVisibility(View.INVISIBLE);
                    customTemplate.setVisibility(View.VISIBLE);
                    break;
            }
        });
        // The default is checked before the listener is attached, so this first check runs no
        // validation.
        memberGroup.check(R.id.allMemberRadio);
        memberGroup.setOnCheckedChangeListener((group, id) -> {
            // For types 6 to 9 the group is hidden and the send goes to all members, so its rules
            // do not apply.
            if (memberGroup.getVisibility() == View.GONE) return;
            // Sending to all members and sending immediately cannot both be chosen. Picking all
            // members while "now" is selected switches the choice back to part of the members,
            // with a toast.
            if (id == R.id.allMemberRadio && sendDateLayout.getVisibility() == View.VISIBLE) {
                if (dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                    toast("立即发送时不可以选择全部会员");
                    memberGroup.check(R.id.partMemberRadio);
                }
            }
        });
        // A click on the all-members radio asks for the total count. The false argument is the
        // opposite of the filtered count requested after a screen result.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener((v) -> {
            presenter.memberNumber(false);
        });
        // A click on the part-members radio opens the member filter screen. It passes the user's
        // store ids and the current filter as JSON so the screen can open with it prefilled.
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener((v) -> {
            ScreenFragment fragment = new ScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putString("store", UserInfo.getCache().storeIds());
            bundle.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCode);
        });
        channelGroup.check(R.id.memberCenterRadio);
        // Rebuilds the hint from two parts: an "immediately" or "around 9 am" prefix taken from
        // the date group, and the channel name. An unmatched id keeps the SMS label.
        channelGroup.setOnCheckedChangeListener((group, id) -> {
            String date = dateGroup.getCheckedRadioButtonId() == R.id.nowRadio ?
                    "消息将立即发送至" : "预计上午9点，消息将发送至";
            String type = "短信";
            switch (id) {
                case R.id.memberCenterRadio:
                    type = "会员中心";
                    break;
                case R.id.smsPushRadio:
                    type = "短信";
                    break;
                case R.id.wechatPushRadio:
                    type = "微信公众号";
                    break;
            }
            sendHint.setText(date + type);
        });
        // Hidden by default. updateType shows it only for types 10 and 11.
        sendDateLayout.setVisibility(View.GONE);
        // Dates can be picked from tomorrow up to the end of 2099. A picked day D is written as "D
        // 09:00", because scheduled messages always go out at 9 am.
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override public void onDismiss() {}
            @Override public void onTimeSelected(long timestamp) {
                dateRadio.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00"));
            }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
        // Only a day is chosen; the time of day is fixed.
        sendDatePicker.setCanShowPreciseTime(false);
        // The default is a scheduled send tomorrow at 9:00 to the member center, and the hint text
        // is set to match that default directly.
        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        sendHint.setText("预计上午9点，消息将发送至会员中心");
        // This mirrors the member rule: "now" is refused while all members is checked. Re-checking
        // dateRadio fires this listener again and rebuilds the hint for the scheduled case.
        dateGroup.setOnCheckedChangeListener((group, id) -> {
            int member = memberGroup.getCheckedRadioButtonId();
            if (id == R.id.nowRadio) {
                if (member == R.id.allMemberRadio) {
                    toast("全部会员时不可以选择立即发送");
                    dateGroup.check(R.id.dateRadio);
                    return;
                }
            }
            int channel = channelGroup.getCheckedRadioButtonId();
            String date = id == R.id.nowRadio ? "消息将立即发送至" : "预计上午9点，消息将发送至";
            String type = "短信";
            switch (channel) {
                case R.id.memberCenterRadio:
                    type = "会员中心";
                    break;
                case R.id.smsPushRadio:
                    type = "短信";
                    break;
                case R.id.wechatPushRadio:
                    type = "微信公众号";
                    break;
            }
            sendHint.setText(date + type);
        });
        // Opens the picker on the day currently shown in the date radio text.
        dateArrow.setOnClickListener(v -> sendDatePicker.show(
                DateUtil.str2Long(dateRadio.getText().toString(), "yyyy-MM-dd")));
        // A new state starts disabled with the clause already accepted. updateData(CareDetail)
        // later overwrites the enabled flag.
        enabled.setChecked(false);
        agree.setChecked(true);
        // Only the bracketed clause title inside the sentence is clickable. It opens a bundled
        // HTML asset in the web activity.
        LightClickText.setTextLightClick(clause, "该消息内容符合公司规定，如有违规，自行承担《条款说明书》",
                "《条款说明书》", new LightClickText(getResources().getColor(R.color.color_theme), v -> {
                    Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                    intent.putExtra("url", "file:///android_asset/term_sheet.html");
                    startActivity(intent);
                }));
        // Checks run in this order: edit permission, clause agreement, message content, then the
        // member selection. The first failure shows a toast and returns, so presenter.update is
        // never called with a partial request.
        save.setOnClickListener(v -> {
            JSONObject condition = new JSONObject();
            if (!presenter.isSave()) {
                toast("没有修改权限");
                return;
            }
            if (!agree.isChecked()) {
                toast("请先同意条款说明书");
                return;
            }
            switch (templateGroup.getCheckedRadioButtonId()) {
                case R.id.customRadio:
                    String input = customInput.getText().toString();
                    // Custom text must be 1 to 240 characters long.
                    if (input.length() == 0) {
                        toast("请输入模板内容");
                        return;
                    } else if (input.length() > 240) {
                        toast("模板内容长度不能超出限制");
                        return;
                    }
                    condition.put("msg_content", input);
                    break;
                case R.id.templateRadio:
                    // The message content is the template on the page currently shown, not the
                    // saved record's content.
                    if (adapter.getCount() == 0) {
                        toast("暂无可选模板，请选择自定义模板");
                        return;
                    }
                    condition.put("msg_content", adapter.getFragments()
                            .get(viewPager.getCurrentItem()).getTemplate());
                    break;
            }
            // When allMember is visible (types 6 to 9), send_type is always 1. When the member
            // group is shown, all members gives 1, and part gives 0 but needs a count that is
            // neither empty nor "0".
            if (allMember.getVisibility() == View.VISIBLE) {
                condition.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE) {
                switch (memberGroup.getCheckedRadioButtonId()) {
                    case R.id.allMemberRadio:
                        condition.put("send_type", 1);
                        break;
                    case R.id.partMemberRadio:
                        condition.put("send_type", 0);
                        if (TextUtils.isEmpty(selectMember.getText().toString()) ||
                                "0".equals(selectMember.getText().toString())) {
                            toast("请选择会员");
                            return;
                        }
                        break;
                }
            }
            // The member filter conditions come from the presenter, including when all members is
            // chosen.
            condition.put("conditions", presenter.paramsMap(true));
            // is_msg is true for every channel. The SMS and WeChat choices each set one more flag.
            switch (channelGroup.getCheckedRadioButtonId()) {
                case R.id.memberCenterRadio:
                    condition.put("is_msg", true);
                    condition.put("is_wxmsg", false);
                    condition.put("is_sms", false);
                    break;
                case R.id.smsPushRadio:
                    condition.put("is_msg", true);
                    condition.put("is_wxmsg", false);
                    condition.put("is_sms", true);
                    break;
                case R.id.wechatPushRadio:
                    condition.put("is_msg", true);
                    condition.put("is_wxmsg", true);
                    condition.put("is_sms", false);
                    break;
            }
            // Date fields are only sent for types that show the date layout. A scheduled send
            // appends seconds to the "yyyy-MM-dd HH:mm" text, giving "... 09:00:00". An immediate
            // send uses the current time with the seconds set to 00.
            if (sendDateLayout.getVisibility() == View.VISIBLE) {
                switch (dateGroup.getCheckedRadioButtonId()) {
                    case R.id.dateRadio:
                        condition.put("immediately_send", 0);
                        condition.put("send_date", dateRadio.getText().toString() + ":00");
                        break;
                    case R.id.nowRadio:
                        condition.put("immediately_send", 1);
                        condition.put("send_date", DateUtil.long2Str(System.currentTimeMillis(),
                                "yyyy-MM-dd HH:mm:00"));
                        break;
                }
            }
            // The identity, type and permissions come from the presenter, and the whole object
            // goes to update as one JSON string.
            condition.put("is_enabled", enabled.isChecked());
            condition.put("id", presenter.getCareId());
            condition.put("care_type", presenter.getType());
            condition.put("permissions", presenter.getPermissions());
            presenter.update(condition.toJSONString());
        });
    }

    /**
     * Index of the template page the arrows, indicator and callback wiring treat as current. It is
     * reset and then set to the matched template in updateData(List).
     */
    private int mSelect;
    private void initViewPager() {
        noData.setVisibility(View.GONE);
        // Both retry labels reload only the template list, not the whole care record.
        noData.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.template();
        });
        noNet.setVisibility(View.GONE);
        noNet.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.template();
        });
        customInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // 13 extra characters for the appended signature and unsubscribe suffix, 63 characters per SMS
                int count = s.toString().length() + 13;
                surplus.setText(String.format("字数/消耗短信数 （已含【周大生珠宝】【退订TD】）：%d/%d", count, ((int) Math.ceil(count / 63.0))));
            }
        });
        // Setting the text runs the watcher once, so the counter reads 13/1 before anything is
        // typed.
        customInput.setText(null);
        // Steps one page back and moves the highlight strip. setCurrentItem also fires
        // onPageSelected, which moves the template callback.
        left.setOnClickListener(v -> {
            int select = viewPager.getCurrentItem();
            if (select > 0) {
                indicator.getChildAt(select).setBackgroundResource(R.color.indicator_normal);
                select--;
                mSelect = select;
                viewPager.setCurrentItem(select);
                indicator.getChildAt(select).setBackgroundResource(R.color.indicator_select);
            }
        });
        right.setOnClickListener(v -> {
            int select = viewPager.getCurrentItem();
            // Advances only while a later page exists, counting from mSelect, and highlights the
            // strip at the new index.
            if (select < adapter.getCount() - 1) {
                indicator.getChildAt(select).setBackgroundResource(R.color.indicator_normal);
                int next = ++mSelect;
                viewPager.setCurrentItem(next);
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_select);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override
            public void onPageSelected(int position) {
                // Resets the old strip and detaches this fragment as callback from the previously
                // selected template, then attaches it to the new page. Only the shown template
                // reports back.
                indicator.getChildAt(mSelect).setBackgroundResource(R.color.indicator_normal);
                CareTemplateFragment fragment = adapter.getFragments() .get(mSelect);
                fragment.setCallback(null);
                mSelect = position;
                indicator.getChildAt(position).setBackgroundResource(R.color.indicator_select);
                fragment = adapter.getFragments().get(mSelect);
                fragment.setCallback(CareUpdate2Fragment.this);
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // The adapter exists from here on. Listeners set up earlier in initData only read it after
        // this point.
        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private FragmentPagerAdapter<CareTemplateFragment> adapter;

    /**
     * The care_type array starts at type 6, so type 6 reads index 0 and type 11 reads index 5;
     * type must be at least 6 for the lookup.
     */
    private void updateType(int type) {
        // care types start at 6 in the care_type array
        careType.setText(getResources().getStringArray(R.array.care_type)[type - 6]);
        // Types 6 to 10 start on system templates, and type 11 uses custom text only.
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                templateGroup.check(R.id.templateRadio);
                break;
            case 11:
                templateGroup.check(R.id.customRadio);
                break;
        }
        // Types 6 to 9 always go to all members with no date choice. Types 10 and 11 let the user
        // pick members and a send time, and the save handler keys off these visibility states.
        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
                allMember.setVisibility(View.VISIBLE);
                memberGroup.setVisibility(View.GONE);
                sendDateLayout.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                allMember.setVisibility(View.GONE);
                memberGroup.setVisibility(View.VISIBLE);
                sendDateLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void updateData(CareDetail detail) {
        customInput.setText(detail.getTmpl_content());
        memberGroup.check("1".equals(detail.getSend_type()) ? R.id.allMemberRadio : R.id.partMemberRadio);
        presenter.setScreen(Screen.toScreen(detail.getConditions()));
        // A send_type of "0" means part of the members, so the filtered count is requested;
        // otherwise the total is requested.
        presenter.memberNumber("0".equals(detail.getSend_type()));
        if (detail.isIs_wxmsg())
            channelGroup.check(R.id.wechatPushRadio);
        else if (detail.isIs_sms())
            channelGroup.check(R.id.smsPushRadio);
        else channelGroup.check(R.id.memberCenterRadio);
        dateGroup.check("1".equals(detail.getImmediately_send()) ? R.id.nowRadio : R.id.dateRadio);
        // Replaces the default tomorrow 9:00 with the saved send time, formatted to minutes.
        dateRadio.setText(DateUtil.date2Str(detail.getSend_date(), "yyyy-MM-dd HH:mm"));
        enabled.setChecked(detail.isIs_enabled());
    }

    @Override
    public void updateData(List<CareDetail> list) {
        // Resets to the first page so strip 0 is highlighted before the saved template is looked
        // for.
        mSelect = 0;
        indicator.removeAllViews();
        // Each strip gets an equal share of the indicator's measured width, for example 300 px
        // across 3 templates gives 100 px each.
        int width = indicator.getMeasuredWidth() / list.size();
        int height = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        for (int i = 0; i < list.size(); i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.color.indicator_normal);
            if (mSelect == i) imageView.setBackgroundResource(R.color.indicator_select);
            indicator.addView(imageView, params);
        }
        List<CareTemplateFragment> fragments = new ArrayList<>();
        // Store name and phone replace the placeholders in each template. The map is passed to
        // every page as JSON.
        Map<String, String> map = new HashMap<>();
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());
        for (CareDetail detail : list) {
            CareTemplateFragment fragment = new CareTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template", detail.getTmpl_content());
            bundle.putString("map", JSONObject.toJSONString(map));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);
        boolean isTemplate = false;
        // Looks for the saved content among the templates by exact string match. The first match
        // becomes the selected page.
        for (int i = 0; i < list.size(); i++) {
            CareDetail detail = list.get(i);
            if (detail.getTmpl_content().equals(presenter.getCareDetail().getTmpl_content())) {
                isTemplate = true;
                mSelect = i;
                break;
            }
        }
        // Saved content that matches no template is treated as custom text, but an input that
        // already has text keeps it.
        if (!isTemplate && TextUtils.isEmpty(customInput.getText().toString())) {
            customInput.setText(presenter.getCareDetail().getTmpl_content());
        }
        CareTemplateFragment fragment1 = adapter.getFragments() .get(mSelect);
        // The callback is attached directly because setCurrentItem does not fire onPageSelected
        // when the item is already current, for example when mSelect is 0.
        fragment1.setCallback(this);
        viewPager.setCurrentItem(mSelect);
        // Type 11 always shows the custom editor. Other types switch to the template pager, even
        // if the saved text was moved into the custom input.
        if (presenter.getType() == 11) {
            templateGroup.check(R.id.customRadio);
            customTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            systemTemplate.setVisibility(View.INVISIBLE);
        } else {
            templateGroup.check(R.id.templateRadio);
            systemTemplate.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
            customTemplate.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void setEmptyErrorView() {
        // The template pages are cleared. The empty view is shown only in template mode, with the
        // no-network retry label.
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error case, but the no-data retry label is shown instead.
        adapter.updateData(new ArrayList<>());
        systemTemplate.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(templateGroup.getCheckedRadioButtonId() == R.id.templateRadio ? View.VISIBLE : View.INVISIBLE);
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void onUpdate(int wordNumber, int smsNumber) {
        // Shows the word count and SMS count reported for the current template.
        this.wordNumber.setText(String.format("消息字数：%d".toLowerCase(), wordNumber));
        this.smsNumber.setText(String.format("预计消耗短信数：%d".toLowerCase(), smsNumber));
    }

    @Override
    public void refreshMemberNumber(String number) {
        // The save handler treats an empty value or "0" here as no member selected.
        selectMember.setText(number);
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_care_detail2;
    }

    @Override
    public String getTitle() {
        return "关怀";
    }
}
