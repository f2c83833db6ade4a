/*
 * Builds the form for creating a care message task: the user picks a care type, chooses a system
 * template from a pager or writes custom text, sets target stores and members, a push channel and
 * a send time, then saves. CareAddPresenter holds the chosen type, the selected stores and the
 * member screen. This fragment calls presenter.refresh() to load templates and
 * presenter.memberNumber(...) to recount members, and the presenter answers through updateData,
 * the two empty views, updateMemberNumber and refreshComplete. View visibility doubles as state:
 * the save handler reads which groups are visible and checked to decide each request field.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.FragmentPagerAdapter;
import com.elritra.superadvise.data.constant.Url;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Setting;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.CareAddPresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.home.work.care.ICareAddView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareAddFragment extends BaseFragment<ICareAddView, CareAddPresenter> implements ICareAddView, CareTemplateFragment.Callback {
    /**
     * Pull-to-refresh whose spinner is shown while templates reload and cleared in
     * refreshComplete.
     */
    private SwipeRefreshLayout refresh;
    private TextView careType;
    /**
     * Picker over the care_type array; the index of an entry plus 6 is the care type code stored
     * in the presenter.
     */
    private CustomSinglePicker careTypePicker;
    private RadioGroup templateGroup;
    private View emptyView;
    private View noData, noNet;
    private View systemTemplate;
    private QMUIViewPager viewPager;
    private TextView wordNumber;
    private TextView smsNumber;
    private View left, right;
    private LinearLayout indicator;
    /**
     * Index of the highlighted indicator segment and of the template page whose callback points at
     * this fragment; the arrows and onPageSelected keep it moving with the pager.
     */
    private int select;
    /**
     * Pager adapter of template pages; a count of 0 means there is no system template to send.
     */
    private FragmentPagerAdapter<CareTemplateFragment> adapter;
    private View customTemplate;
    private EditText customInput;
    private TextView surplus;
    private RadioGroup storeGroup;
    private TextView currentStore;
    private TextView storeNumber;
    private RadioGroup memberGroup;
    private TextView allMember;
    private TextView memberNumber;
    /**
     * Request codes for the store picker and the member screen, matched against requestCode in
     * onFragmentResult.
     */
    private final int codeSearch = 10001, codeStore = 10002;
    private RadioGroup channelGroup;
    private TextView sendHint;
    private View sendDateLayout;
    private RadioGroup dateGroup;
    /**
     * Scheduled-date radio button whose text holds the chosen send time as "yyyy-MM-dd 09:00";
     * save appends seconds to it.
     */
    private TextView dateRadio;
    private View dateArrow;
    /**
     * Date-only picker bounded from tomorrow to the end of 2099.
     */
    private CustomDatePicker sendDatePicker;
    private CheckBox enabled;
    private CheckBox agree;
    private TextView clause;
    private View save;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (careTypePicker != null) {
            careTypePicker.onDestroy();
        }
        if (sendDatePicker != null) {
            sendDatePicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (data != null) {

            if (requestCode == codeStore && resultCode == 20001) {
                // The store picker returns its selection as a JSON array under "store", which
                // replaces the presenter's selected stores.
                List<Store> list = JSONArray.parseArray(data.getStringExtra("store"), Store.class);
                presenter.setSelectStore(list);
                // text stays null for an empty list, which clears the store count label.
                String text = null;
                if (null != list && !list.isEmpty()) {
                    text = getString(R.string.flash_sale_98).replace("xx", String.format("%s", list.size()));
                }
                storeNumber.setText(text);
                // A new store set clears the advise filter in the saved screen, then members are
                // recounted with true, the same flag used for the partial member choice.
                presenter.getScreen().setAdvise(null);
                presenter.memberNumber(true);
            } else if (requestCode == codeSearch && resultCode == 20001) {
                // The member screen returns its filter as JSON under "screen", which replaces the
                // presenter's screen before the recount.
                presenter.setScreen(JSONObject.parseObject(data.getStringExtra("screen"), Search.class));
                presenter.memberNumber(true);
            }
        }
    }

    @Override
    public CareAddPresenter initPresenter() {
        return new CareAddPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.care_detail_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.care_1);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
        initViewPager();
        updateType(presenter.getType());
    }

    /**
     * Binds every view field and schedules the one-time guide popup.
     */
    private void findViewById(View view) {
        this.refresh = view.findViewById(R.id.refresh);
        this.careType = view.findViewById(R.id.careType);
        this.templateGroup = view.findViewById(R.id.templateGroup);
        this.emptyView = view.findViewById(R.id.emptyView);
        this.noData = view.findViewById(R.id.noData);
        this.noNet = view.findViewById(R.id.noNet);
        this.systemTemplate = view.findViewById(R.id.systemTemplate);
        this.viewPager = view.findViewById(R.id.viewPager);
        this.wordNumber = view.findViewById(R.id.wordNumber);
        this.smsNumber = view.findViewById(R.id.smsNumber);
        this.left = view.findViewById(R.id.left);
        this.right = view.findViewById(R.id.right);
        this.indicator = view.findViewById(R.id.indicator);
        this.customTemplate = view.findViewById(R.id.customTemplate);
        this.customInput = view.findViewById(R.id.customInput);
        this.surplus = view.findViewById(R.id.surplus);
        this.storeGroup = view.findViewById(R.id.storeGroup);
        this.currentStore = view.findViewById(R.id.currentStore);
        this.storeNumber = view.findViewById(R.id.storeNumber);
        this.memberGroup = view.findViewById(R.id.memberGroup);
        this.allMember = view.findViewById(R.id.allMember);
        this.memberNumber = view.findViewById(R.id.memberNumber);
        this.channelGroup = view.findViewById(R.id.channelGroup);
        this.sendHint = view.findViewById(R.id.sendHint);
        this.sendDateLayout = view.findViewById(R.id.sendDateLayout);
        this.dateGroup = view.findViewById(R.id.dateGroup);
        this.dateRadio = view.findViewById(R.id.dateRadio);
        this.dateArrow = view.findViewById(R.id.dateArrow);
        this.enabled = view.findViewById(R.id.enabled);
        this.agree = view.findViewById(R.id.agree);
        this.clause = view.findViewById(R.id.clause);
        this.save = view.findViewById(R.id.save);

        // guide
        View popupGuide = LayoutInflater.from(getContext()).inflate(R.layout.care_detail_popup_guide, null, false);
        // The -1 sizes make the popup fill the window; the true flag makes it focusable so it
        // takes touches until dismissed.
        PopupWindow guide = new PopupWindow(popupGuide, -1, -1, true);
        popupGuide.findViewById(R.id.confirm).setOnClickListener(v -> guide.dismiss());
        Setting setting = Setting.getCache();
        // The guide shows only while the care-hint setting holds the first value; it is posted so
        // it opens after layout, and the setting is then switched and saved so later visits skip
        // it.
        if ("开启".equals(setting.getCare_hint())) {
            view.post(() -> {
                guide.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                setting.setCare_hint("关闭");
                setting.save();
            });
        }
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Maps the picked index onto a type code, e.g. the third entry (index 2) becomes type 8.
        careTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int current, String number) {
                updateType(current + 6);
            }

            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.care_type)));
        careType.setOnClickListener(v -> careTypePicker.show(careType.getText().toString()));
        // Switching template source toggles among the system pager, the empty view and the custom
        // input.
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.templateRadio) {
                // Type 11 offers no system template, so choosing it toasts and reverts to custom,
                // which re-enters this listener with customRadio.
                if (presenter.getType() == 11) {
                    toast(R.string.care_43);
                    templateGroup.check(R.id.customRadio);
                    return;
                }

                customTemplate.setVisibility(View.INVISIBLE);
                // With pages the pager shows, otherwise the empty view with its retry targets.
                boolean data = adapter.getCount() > 0;
                emptyView.setVisibility(data ? View.INVISIBLE : View.VISIBLE);
                systemTemplate.setVisibility(data ? View.VISIBLE : View.INVISIBLE);
            } else if (checkedId == R.id.customRadio) {
                emptyView.setVisibility(View.INVISIBLE);
                systemTemplate.setVisibility(View.INVISIBLE);
                customTemplate.setVisibility(View.VISIBLE);
            }
        });
        storeGroup.check(R.id.allStoreRadio);
        // Users for whom isDzOrJms is false see only their current store; the others get the
        // all/part store choice, labelled first with the count of all their stores.
        currentStore.setVisibility(UserInfo.getCache().isDzOrJms() ? View.GONE : View.VISIBLE);
        storeGroup.setVisibility(UserInfo.getCache().isDzOrJms() ? View.VISIBLE : View.GONE);
        storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.format("%s", UserInfo.getCache().getStores().size())));
        // Click listeners are used instead of a checked-change listener so tapping the part radio
        // again reopens the store picker.
        storeGroup.findViewById(R.id.allStoreRadio).setOnClickListener(v -> {
            if (storeGroup.getVisibility() == View.GONE) {
                return;
            }
            // Going back to all stores resets the count label and recounts, passing true only
            // while the partial member screen is in use.
            storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.format("%s", UserInfo.getCache().getStores().size())));
            if (memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio) {
                presenter.memberNumber(false);
            } else if (memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio) {
                presenter.memberNumber(true);
            }
        });
        storeGroup.findViewById(R.id.partStoreRadio).setOnClickListener(v -> {
            if (storeGroup.getVisibility() == View.GONE) {
                return;
            }
            jumpStore();
        });
        memberGroup.check(R.id.allMemberRadio);
        // Mirrors the rule in the date listener: all members cannot be combined with immediate
        // sending, so such a check reverts to part members.
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (memberGroup.getVisibility() == View.GONE) {
                return;
            }
            if (checkedId == R.id.allMemberRadio && sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                toast(R.string.care_44);
                memberGroup.check(R.id.partMemberRadio);
            }
        });
        // All members recounts with false; part members opens the member screen.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v -> presenter.memberNumber(false));
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v -> jumpSearch());
        channelGroup.check(R.id.memberCenterRadio);
        // A channel change refreshes the hint using the current date choice.
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> setSendHint(dateGroup.getCheckedRadioButtonId(), checkedId));
        // The send date section stays hidden until updateType shows it for types 10 and 11.
        sendDateLayout.setVisibility(View.GONE);
        sendDatePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picker offers no time, so the label always carries a fixed 09:00.
                dateRadio.setText(DateUtil.long2Str(timestamp, "yyyy-MM-dd 09:00"));
            }

            @Override
            public void onDismiss() {
            }
        }, DateUtil.getTomorrow(), DateUtil.str2Long("2099-12-31", "yyyy-MM-dd"));
        sendDatePicker.setCanShowPreciseTime(false);
        // Defaults to tomorrow at 09:00 with a scheduled date; care_48 is the hint setSendHint
        // gives for that date with the default member-centre channel.
        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        sendHint.setText(R.string.care_48);
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int memberAction = memberGroup.getCheckedRadioButtonId();
            // Immediate sending to all members is refused and the scheduled date is restored
            // before the hint is updated.
            if (checkedId == R.id.nowRadio && memberAction == R.id.allMemberRadio) {
                toast(R.string.care_51);
                dateGroup.check(R.id.dateRadio);
                return;
            }
            setSendHint(checkedId, channelGroup.getCheckedRadioButtonId());
        });
        dateArrow.setOnClickListener(v -> sendDatePicker.show(dateRadio.getText().toString()));
        enabled.setChecked(false);
        agree.setChecked(false);
        agree.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Setting setting = Setting.getCache();
            // The first time agree is ticked while the clause setting holds the first value, the
            // terms page opens and the setting is switched so it does not open again on its own.
            if (isChecked && "开启".equals(setting.getCare_clause())) {
                jumpWeb(Url.Html.TermSheet);
                setting.setCare_clause("关闭");
                setting.save();
            }
        });
        String string = getString(R.string.care_52);
        String keyText = getString(R.string.care_53);
        // Only keyText inside the clause sentence is highlighted and tappable; a tap always opens
        // the terms page and marks them as seen.
        LightClickText.setTextLightClick(clause, string, keyText, new LightClickText(getColor(R.color.color_theme), v -> {
            Setting setting = Setting.getCache();
            if ("开启".equals(setting.getCare_clause())) {
                setting.setCare_clause("关闭");
                setting.save();
            }
            jumpWeb(Url.Html.TermSheet);
        }));
        // Validates in order (agreement, content, stores, members) and stops at the first failure
        // with a toast, so presenter.save runs only with a complete request.
        save.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            if (!agree.isChecked()) {
                toast(R.string.care_54);
                return;
            }
            if (templateGroup.getCheckedRadioButtonId() == R.id.templateRadio) {
                if (adapter.getCount() == 0) {
                    toast(R.string.care_55);
                    return;
                }
                // System content comes from the page currently shown in the pager.
                params.put("msg_content", adapter.getFragments().get(viewPager.getCurrentItem()).getTemplate());
            } else if (templateGroup.getCheckedRadioButtonId() == R.id.customRadio) {
                String input = customInput.getText().toString();
                if (input.isEmpty()) {
                    toast(R.string.care_56);
                    return;
                } else if (input.length() > 240) {
                    toast(R.string.care_57);
                    return;
                }
                params.put("msg_content", input);
            }
            // The store fields follow the visible layout: current store only sends type 1 with the
            // user's own department id, all stores sends type 1 with every store id, part stores
            // sends type 0 with the picked ids.
            if (currentStore.getVisibility() == View.VISIBLE) {
                params.put("department_type", 1);
                List<String> list = new ArrayList<>();
                list.add(UserInfo.getCache().getDepartment_id());
                params.put("department_ids", list);
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
                params.put("department_type", 1);
                params.put("department_ids", Store.storeIDs(UserInfo.getCache().getStores()));
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
                params.put("department_type", 0);
                List<String> list = Store.storeIDs(presenter.selectStore());
                // An empty store pick is rejected rather than sent as type 0 with no ids.
                if (list.isEmpty()) {
                    toast(R.string.care_58);
                    return;
                }
                params.put("department_ids", list);
            }
            // send_type is 1 for all members, which types 6 to 9 always are, and 0 for part
            // members.
            if (allMember.getVisibility() == View.VISIBLE) {
                params.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio) {
                params.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio) {
                params.put("send_type", 0);
                // A partial audience needs a nonzero member count, as shown by the label that
                // updateMemberNumber fills.
                if (TextUtils.isEmpty(memberNumber.getText().toString()) || "0".equals(memberNumber.getText().toString())) {
                    toast(R.string.maintain_record_9);
                    return;
                }
            }
            // Conditions come from the presenter's member screen, built with the same true flag
            // used for partial counts.
            params.put("conditions", presenter.paramsMap(true));
            params.put("is_msg", true);
            params.put("is_wxmsg", false);
            // Only is_sms depends on the channel radios; is_msg and is_wxmsg are fixed.
            params.put("is_sms", channelGroup.getCheckedRadioButtonId() == R.id.smsPushRadio);
            if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.dateRadio) {
                params.put("immediately_send", 0);
                // A scheduled label such as "yyyy-MM-dd 09:00" gains ":00" to become a full
                // "yyyy-MM-dd 09:00:00" time.
                params.put("send_date", dateRadio.getText().toString() + ":00");
            } else if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                params.put("immediately_send", 1);
                // Immediate sending stamps the current minute with seconds set to 00; when the
                // date section is hidden neither send field is added.
                params.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
            }
            params.put("is_enabled", enabled.isChecked());
            presenter.save(params);
        });
    }

    /**
     * Chooses one of six hints for the date and channel pair; any other pair leaves the current
     * hint.
     */
    private void setSendHint(int dateId, int channelId) {
        if (dateId == R.id.nowRadio && channelId == R.id.memberCenterRadio) {
            sendHint.setText(R.string.care_45);
        } else if (dateId == R.id.nowRadio && channelId == R.id.wechatPushRadio) {
            sendHint.setText(R.string.care_46);
        } else if (dateId == R.id.nowRadio && channelId == R.id.smsPushRadio) {
            sendHint.setText(R.string.care_47);
        } else if (dateId == R.id.dateRadio && channelId == R.id.memberCenterRadio) {
            sendHint.setText(R.string.care_48);
        } else if (dateId == R.id.dateRadio && channelId == R.id.wechatPushRadio) {
            sendHint.setText(R.string.care_49);
        } else if (dateId == R.id.dateRadio && channelId == R.id.smsPushRadio) {
            sendHint.setText(R.string.care_50);
        }
    }

    private void jumpStore() {
        SelectStoreFragment fragment = new SelectStoreFragment();
        Bundle bundle = new Bundle();
        // The current selection goes over as JSON so the picker can show it; its answer arrives
        // under codeStore.
        bundle.putString("select_store", JSONArray.toJSONString(presenter.selectStore()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeStore);
    }

    private void jumpSearch() {
        ScreenFragment fragment = new ScreenFragment();
        Bundle bundle = new Bundle();
        // The screen receives the stores chosen so far (see storeIds) and the current filter, and
        // answers under codeSearch.
        bundle.putString("store_ids", storeIds());
        bundle.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeSearch);
    }

    private void initViewPager() {
        noData.setVisibility(View.GONE);
        // Tapping either empty view shows the spinner and reloads the templates.
        noData.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
        });
        noNet.setVisibility(View.GONE);
        noNet.setOnClickListener(v -> {
            refresh.setRefreshing(true);
            presenter.refresh();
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
                // Counts characters with a fixed 13 added and divides by 57, rounding up; e.g. 100
                // typed characters give 113 and ceil(113 / 57) = 2, an empty box gives 13 and 1.
                int all = s.toString().length() + 13;
                int value = (int) Math.ceil((double) all / 57d);
                surplus.setText(getString(R.string.sms_manage_59).replace("xx", String.valueOf(all)).replace("yy", String.valueOf(value)));
            }
        });
        // Setting null fires the watcher once so the counter starts at its empty-box values.
        customInput.setText(null);
        left.setOnClickListener(v -> {
            int cache = viewPager.getCurrentItem();
            // On the first page the left arrow does nothing; otherwise the old segment is reset
            // and the previous page selected.
            if (cache > 0) {
                indicator.getChildAt(cache).setBackgroundResource(R.color.care_indicator_normal);
                select = cache - 1;
                viewPager.setCurrentItem(select);
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_select);
            }
        });
        right.setOnClickListener(v -> {
            int cache = viewPager.getCurrentItem();
            // The right arrow stops at the last page, so select + 1 never passes the adapter
            // count.
            if (cache < adapter.getCount() - 1) {
                indicator.getChildAt(cache).setBackgroundResource(R.color.care_indicator_normal);
                select += 1;
                viewPager.setCurrentItem(select);
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_select);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the callback from the old page to the new one, so only the visible
                // template reports counts through onUpdate.
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_normal);
                adapter.getFragments().get(select).setCallback(null);
                select = position;
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_select);
                adapter.getFragments().get(select).setCallback(CareAddFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Uses the child fragment manager so template pages belong to this fragment; it stays
        // empty until updateData.
        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Stores the type, shows its picker label at index type - 6, sets the matching template source
     * and sections, then reloads templates and recounts members with false.
     */
    private void updateType(int type) {
        presenter.setType(type);
        careType.setText(careTypePicker.getData().get(type - 6));
        templateGroup.check(type == 11 ? R.id.customRadio : R.id.templateRadio);
        // Types 6 to 9 always target all members with no send date; types 10 and 11 show the
        // member choice and the date section.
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
        refresh.setRefreshing(true);
        presenter.refresh();
        presenter.memberNumber(false);
    }

    @Override
    public void updateData(List<CareDetail> list) {
        select = 0;
        indicator.removeAllViews();
        // Each template gets an equal share of the indicator's measured width; e.g. 300 px over 3
        // templates gives 100 px segments.
        int width = indicator.getMeasuredWidth() / list.size();
        int height = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        for (int i = 0; i < list.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundResource(R.color.care_indicator_normal);
            if (select == i) {
                image.setBackgroundResource(R.color.care_indicator_select);
            }
            indicator.addView(image, params);
        }
        List<CareTemplateFragment> fragments = new ArrayList<>();
        // Every page receives the same placeholder map, filling <storename> and <storephone> from
        // the cached user.
        Map<String, String> map = new HashMap<>();
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());
        for (CareDetail bean : list) {
            CareTemplateFragment fragment = new CareTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template_content", bean.getTmpl_content());
            bundle.putString("map", JSONObject.toJSONString(map));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);
        // The first page starts as the callback target, matching select = 0.
        adapter.getFragments().get(select).setCallback(this);
        viewPager.setCurrentItem(select);
        // Clearing first makes the following check fire the listener even when the same radio was
        // already checked, so visibility follows the new page count.
        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);
    }

    @Override
    public void setEmptyErrorView() {
        // Empties the pager and re-runs the template radio so the empty view appears, then shows
        // the network retry view.
        adapter.updateData(new ArrayList<>());
        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);
        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyDataView() {
        // Same as the error case but shows the no-data view instead.
        adapter.updateData(new ArrayList<>());
        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);
        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void refreshComplete() {
        // Ends the spinner started by updateType or the retry taps.
        refresh.setRefreshing(false);
    }

    @Override
    public void updateMemberNumber(String number) {
        // The label written here is what save checks for a zero partial audience.
        memberNumber.setText(number);
    }

    @Override
    public void onUpdate(int word, int sms) {
        // Called by the attached template page with its word and SMS counts.
        wordNumber.setText(getText2(getString(R.string.care_59), String.valueOf(word)));
        smsNumber.setText(getText2(getString(R.string.care_60), String.valueOf(sms)));
    }

    @Override
    public void success() {
        // Leaves the form once the presenter reports a successful save.
        popBackStack();
    }

    @Override
    public String storeIds() {
        // Users for whom isDzOrJms is false always target their own department; others get the ids
        // of all stores or of the picked ones, built by Store.storeID.
        if (!UserInfo.getCache().isDzOrJms()) {
            return UserInfo.getCache().getDepartment_id();
        }
        if (storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
            return Store.storeID(UserInfo.getCache().getStores());
        } else if (storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
            return Store.storeID(presenter.selectStore());
        }
        // No store radio checked yields an empty string.
        return "";
    }
}
