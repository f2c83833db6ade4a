/*
 * Edits a care message setup: it shows the care type, lets the user pick a system template page or
 * write custom text, and choose stores, members, push channel and send time. On save it reads the
 * widgets back into one JSON object and passes it to the presenter. init finds the views, sets the
 * listeners, builds the template pager and applies the care type, then starts a refresh; the
 * presenter answers through the ICareUpdateView methods. Store and member choices go out through
 * startFragmentForResult and come back in onFragmentResult. Several radio listeners undo choices
 * they do not allow by checking another button, so the checked state is what the save handler can
 * rely on.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.home.work.care.CareDetail;
import com.elritra.superadvise.presenter.fragment.home.work.care.CareUpdatePresenter;
import com.elritra.superadvise.ui.fragment.home.base.mine.member.ScreenFragment;
import com.elritra.superadvise.ui.fragment.home.work.invite.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.home.work.care.ICareUpdateView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareUpdateFragment extends BaseFragment<ICareUpdateView, CareUpdatePresenter> implements ICareUpdateView, CareTemplateFragment.Callback {
    /**
     * Request codes that onFragmentResult uses to tell the member screening result from the store
     * selection result.
     */
    private final int codeSearch = 10001;
    private final int codeStore = 10002;

    private TextView careType;
    private RadioGroup templateGroup;
    private View emptyView, noData, noNet, systemTemplate;
    private TextView wordNumber, smsNumber;
    private View left, right;
    private LinearLayout indicator;
    private QMUIViewPager viewPager;

    private FragmentPagerAdapter<CareTemplateFragment> adapter;
    /**
     * Index of the template page shown now. It must stay equal to the highlighted indicator child
     * and to the page that holds this fragment as its Callback.
     */
    private int select;


    private View customTemplate;
    private EditText customInput;
    private TextView surplus;

    private RadioGroup storeGroup;
    private TextView currentStore;
    private TextView storeNumber;

    private RadioGroup memberGroup;
    private TextView allMember, memberNumber;

    private RadioGroup channelGroup;
    private TextView sendHint;

    private View sendDateLayout;
    private RadioGroup dateGroup;
    private TextView dateRadio;
    private View dateArrow;
    private CustomDatePicker sendDatePicker;

    private CheckBox enabled, agree;

    private TextView clause;
    private View save;
    private SwipeRefreshLayout refresh;

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The picker is created in initData, so it is null only if the view was never initialised.
        if (sendDatePicker != null) {
            sendDatePicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // A result without an Intent carries no payload, so neither branch can parse anything.
        if (data == null) {
            return;
        }

        // Only result code 20001 is accepted; any other code leaves the current selection
        // unchanged.
        if (requestCode == codeStore && resultCode == 20001) {
            List<Store> stores = JSONArray.parseArray(data.getStringExtra("store"), Store.class);
            presenter.setSelectStore(stores);
            // An empty or unparsable store list clears the count label instead of showing "0".
            storeNumber.setText(stores != null && !stores.isEmpty() ? getString(R.string.flash_sale_98).replace("xx", String.valueOf(stores.size())) : null);
            // Clears the advise part of the member screen after a store change, then recounts
            // members with the screen conditions applied.
            presenter.getScreen().setAdvise(null);
            presenter.memberNumber(true);
        } else if (requestCode == codeSearch && resultCode == 20001) {
            presenter.setScreen(JSONObject.parseObject(data.getStringExtra("screen"), Search.class));
            presenter.memberNumber(true);
        }
    }

    @Override
    public CareUpdatePresenter initPresenter() {
        return new CareUpdatePresenter(getArguments());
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

        // Order matters: the listeners set in initData fire on the first check() in updateType and
        // read adapter.getCount(), so initViewPager must create the adapter before updateType
        // runs.
        findViewById(view);

        initData();

        initViewPager();

        updateType(presenter.getType());

        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        refresh = view.findViewById(R.id.refresh);
        careType = view.findViewById(R.id.careType);

        templateGroup = view.findViewById(R.id.templateGroup);

        emptyView = view.findViewById(R.id.emptyView);
        noData = view.findViewById(R.id.noData);
        noNet = view.findViewById(R.id.noNet);

        systemTemplate = view.findViewById(R.id.systemTemplate);
        viewPager = view.findViewById(R.id.viewPager);
        wordNumber = view.findViewById(R.id.wordNumber);
        smsNumber = view.findViewById(R.id.smsNumber);
        left = view.findViewById(R.id.left);
        right = view.findViewById(R.id.right);
        indicator = view.findViewById(R.id.indicator);

        customTemplate = view.findViewById(R.id.customTemplate);
        customInput = view.findViewById(R.id.customInput);
        surplus = view.findViewById(R.id.surplus);

        storeGroup = view.findViewById(R.id.storeGroup);
        currentStore = view.findViewById(R.id.currentStore);
        storeNumber = view.findViewById(R.id.storeNumber);

        memberGroup = view.findViewById(R.id.memberGroup);
        allMember = view.findViewById(R.id.allMember);
        memberNumber = view.findViewById(R.id.memberNumber);

        channelGroup = view.findViewById(R.id.channelGroup);
        sendHint = view.findViewById(R.id.sendHint);

        sendDateLayout = view.findViewById(R.id.sendDateLayout);
        dateGroup = view.findViewById(R.id.dateGroup);
        dateRadio = view.findViewById(R.id.dateRadio);
        dateArrow = view.findViewById(R.id.dateArrow);

        enabled = view.findViewById(R.id.enabled);
        agree = view.findViewById(R.id.agree);
        clause = view.findViewById(R.id.clause);
        save = view.findViewById(R.id.save);
    }

    private void initData() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> {
            presenter.refresh();
        });

        careType.setCompoundDrawables(null, null, null, null);

        // 模板
        templateGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    // Type 11 only allows custom text, so picking the template radio is undone
                    // with a toast.
                    if (checkedId == R.id.templateRadio) {
                        if (presenter.getType() == 11) {
                            toast(R.string.care_43);
                            templateGroup.check(R.id.customRadio);
                            return;
                        }

                        customTemplate.setVisibility(View.INVISIBLE);

                        // With no template pages the empty view (with its retry targets) replaces
                        // the pager.
                        boolean hasData = adapter.getCount() > 0;
                        emptyView.setVisibility(hasData ? View.INVISIBLE : View.VISIBLE);
                        systemTemplate.setVisibility(hasData ? View.VISIBLE : View.INVISIBLE);
                    } else if (checkedId == R.id.customRadio) {
                        emptyView.setVisibility(View.INVISIBLE);
                        systemTemplate.setVisibility(View.INVISIBLE);

                        customTemplate.setVisibility(View.VISIBLE);
                    }
                }
        );

        // 发送范围
        storeGroup.check(R.id.allStoreRadio);
        // When isDzOrJms is false, only the user's own store is shown and there is no store
        // choice; storeGroup and currentStore are never visible together.
        currentStore.setVisibility(UserInfo.getCache().isDzOrJms() ? View.GONE : View.VISIBLE);
        storeGroup.setVisibility(UserInfo.getCache().isDzOrJms() ? View.VISIBLE : View.GONE);
        storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
        // Handled as a click rather than a check change, so programmatic check() calls elsewhere
        // do not trigger a recount.
        storeGroup.findViewById(R.id.allStoreRadio).setOnClickListener(v -> {
            if (storeGroup.getVisibility() == View.GONE) {
                return;
            }

            storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(UserInfo.getCache().getStores().size())));
            // A partial member choice recounts with the screen conditions (true); all members
            // recounts without them (false).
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

        // 发送会员
        memberGroup.check(R.id.allMemberRadio);
        memberGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (memberGroup.getVisibility() == View.GONE) {
                return;
            }

            // Immediate sending to all members is not allowed. This listener and the dateGroup
            // listener below each undo their own half of that combination, so it cannot be reached
            // from either side.
            if (checkedId == R.id.allMemberRadio && sendDateLayout.getVisibility() == View.VISIBLE) {
                if (dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                    toast(R.string.care_44);
                    memberGroup.check(R.id.partMemberRadio);
                }
            }
        });
        // Tapping partial members always opens the screening page, even if it was already checked,
        // so the user can change the conditions.
        memberGroup.findViewById(R.id.allMemberRadio).setOnClickListener(v -> presenter.memberNumber(false));
        memberGroup.findViewById(R.id.partMemberRadio).setOnClickListener(v -> jumpSearch());

        // 推送渠道
        channelGroup.check(R.id.memberCenterRadio);
        channelGroup.setOnCheckedChangeListener((group, checkedId) -> setSendHint(dateGroup.getCheckedRadioButtonId(), checkedId));

        // 发送时间
        sendDateLayout.setVisibility(View.GONE);
        // Scheduled dates run from tomorrow to the end of 2099. The chosen day is always formatted
        // with a fixed 09:00 time, because precise time picking is turned off.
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
        dateRadio.setText(DateUtil.long2Str(DateUtil.getTomorrow(), "yyyy-MM-dd 09:00"));
        dateGroup.check(R.id.dateRadio);
        // Matches the setSendHint case for the defaults checked above (date radio and member
        // center). The listeners are attached after those checks, so nothing else sets the first
        // hint.
        sendHint.setText(R.string.care_48);
        dateGroup.setOnCheckedChangeListener((group, checkedId) -> {
            int selectMember = memberGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.nowRadio && selectMember == R.id.allMemberRadio) {
                toast(R.string.care_51);
                dateGroup.check(R.id.dateRadio);
                return;
            }

            setSendHint(checkedId, channelGroup.getCheckedRadioButtonId());
        });
        dateArrow.setOnClickListener(v -> {
            // Opens the picker on the date already shown; the text keeps the "yyyy-MM-dd HH:mm"
            // form the picker's callback writes.
            sendDatePicker.show(dateRadio.getText().toString());
        });

        // 启用
        enabled.setChecked(false);

        agree.setChecked(true);

        // 协议
        String source = getString(R.string.care_52);
        String sub = getString(R.string.care_53);
        LightClickText.setTextLightClick(clause, source, sub, new LightClickText(getColor(R.color.color_theme), v -> {
            jumpWeb(Url.Html.TermSheet);
        }));

        // 保存
        save.setOnClickListener(v -> {
            JSONObject params = new JSONObject();
            // Checks run in this order and the first failure shows a toast and stops the save:
            // presenter state, agreement, message content, stores, members.
            if (!presenter.isSave()) {
                toast(R.string.store_setting_4);
                return;
            }

            if (!agree.isChecked()) {
                toast(R.string.care_54);
                return;
            }

            if (templateGroup.getCheckedRadioButtonId() == R.id.templateRadio) {
                // The content is the processed text of the page shown now, returned by that page's
                // getTemplate().
                if (adapter.getCount() == 0) {
                    toast(R.string.care_55);
                    return;
                }

                params.put("msg_content", adapter.getFragments().get(viewPager.getCurrentItem()).getTemplate());
            } else if (templateGroup.getCheckedRadioButtonId() == R.id.customRadio) {
                String customText = customInput.getText().toString();
                if (customText.isEmpty()) {
                    toast(R.string.care_56);
                    return;
                }

                // Custom text must be between 1 and 240 characters; for example, 241 characters is
                // rejected here.
                if (customText.length() > 240) {
                    toast(R.string.care_57);
                    return;
                }

                params.put("msg_content", customText);
            }

            // department_type is 1 for the user's own store or all cached stores, and 0 for a
            // hand-picked list, which must not be empty.
            if (currentStore.getVisibility() == View.VISIBLE) {
                params.put("department_type", 1);

                List<String> ids = new ArrayList<>();
                ids.add(UserInfo.getCache().getDepartment_id());
                params.put("department_ids", ids);
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
                params.put("department_type", 1);
                params.put("department_ids", Store.storeIDs(UserInfo.getCache().getStores()));
            } else if (storeGroup.getVisibility() == View.VISIBLE && storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
                params.put("department_type", 0);
                List<String> ids = Store.storeIDs(presenter.selectStore());
                if (ids.isEmpty()) {
                    toast(R.string.care_58);
                    return;
                }

                params.put("department_ids", ids);
            }

            // allMember is visible only for types 6 to 9, which always send to all members. For a
            // partial choice, the last member count must be neither empty nor "0".
            if (allMember.getVisibility() == View.VISIBLE) {
                params.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.allMemberRadio) {
                params.put("send_type", 1);
            } else if (memberGroup.getVisibility() == View.VISIBLE && memberGroup.getCheckedRadioButtonId() == R.id.partMemberRadio) {
                params.put("send_type", 0);
                if (TextUtils.isEmpty(memberNumber.getText().toString()) || "0".equals(memberNumber.getText().toString())) {
                    toast(R.string.maintain_record_9);
                    return;
                }
            }
            // The screen conditions are sent whatever member option is chosen.
            params.put("conditions", presenter.paramsMap(true));

            params.put("is_msg", true);
            params.put("is_wxmsg", false);
            // Member center messages are always on and WeChat is always off. SMS follows the
            // channel radio.
            params.put("is_sms", channelGroup.getCheckedRadioButtonId() == R.id.smsPushRadio);

            // Types 6 to 9 hide the date section, so for them neither immediately_send nor
            // send_date is put. A scheduled text such as "yyyy-MM-dd 09:00" gains ":00" to match
            // the seconds in the immediate branch's format.
            if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.dateRadio) {
                params.put("immediately_send", 0);
                params.put("send_date", dateRadio.getText().toString() + ":00");
            } else if (sendDateLayout.getVisibility() == View.VISIBLE && dateGroup.getCheckedRadioButtonId() == R.id.nowRadio) {
                params.put("immediately_send", 1);
                params.put("send_date", DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:00"));
            }

            params.put("is_enabled", enabled.isChecked());
            presenter.update(params);
        });
    }

    /**
     * Picks one of six hints from the send time and channel pair. Any other id, such as -1 after
     * channelGroup.clearCheck(), leaves the current hint as it is.
     */
    private void setSendHint(int sendDateId, int pushChannelId) {
        if (sendDateId == R.id.nowRadio && pushChannelId == R.id.memberCenterRadio) {
            sendHint.setText(R.string.care_45);
        } else if (sendDateId == R.id.nowRadio && pushChannelId == R.id.wechatPushRadio) {
            sendHint.setText(R.string.care_46);
        } else if (sendDateId == R.id.nowRadio && pushChannelId == R.id.smsPushRadio) {
            sendHint.setText(R.string.care_47);
        } else if (sendDateId == R.id.dateRadio && pushChannelId == R.id.memberCenterRadio) {
            sendHint.setText(R.string.care_48);
        } else if (sendDateId == R.id.dateRadio && pushChannelId == R.id.wechatPushRadio) {
            sendHint.setText(R.string.care_49);
        } else if (sendDateId == R.id.dateRadio && pushChannelId == R.id.smsPushRadio) {
            sendHint.setText(R.string.care_50);
        }
    }

    /**
     * Passes the current store selection as JSON so the picker can start from it; the answer comes
     * back under codeStore.
     */
    private void jumpStore() {
        SelectStoreFragment fragment = new SelectStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("select_store", JSONArray.toJSONString(presenter.selectStore()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeStore);
    }

    /**
     * The screening page gets the store ids that apply now and the current screen, so its member
     * search matches this screen's scope.
     */
    private void jumpSearch() {
        ScreenFragment fragment = new ScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("store_ids", storeIds());
        bundle.putString("screen", JSONObject.toJSONString(presenter.getScreen()));
        fragment.setArguments(bundle);
        startFragmentForResult(fragment, codeSearch);
    }

    private void initViewPager() {
        noData.setVisibility(View.GONE);
        // Both empty-state views retry only the template load, not the whole refresh.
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
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 输入字数另加13个字符,每条短信按57个字符计
                int wordCount = s.toString().length();
                wordCount += 13;

                // 短信发送数
                int page = (int) Math.ceil(wordCount * 1.0 / 57);
                // The label shows the counted characters and the SMS count. For example, 100 typed
                // characters count as 113, and ceil(113 / 57) gives 2 messages.
                surplus.setText(getString(R.string.sms_manage_59).replace("xx", String.valueOf(wordCount)).replace("yy", String.valueOf(page)));
            }
        });
        // Setting null runs afterTextChanged once, so the label starts at 13 characters and 1
        // message before any typing.
        customInput.setText(null);

        left.setOnClickListener(v -> {
            // Does nothing on the first page; otherwise it clears the current indicator, moves to
            // the page before and highlights it.
            int step = viewPager.getCurrentItem();
            if (step > 0) {
                indicator.getChildAt(step).setBackgroundResource(R.color.care_indicator_normal);
                --step;
                select = step;
                viewPager.setCurrentItem(step);
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_select);
            }
        });

        right.setOnClickListener(v -> {
            int step = viewPager.getCurrentItem();
            // The last page is adapter.getCount() - 1, so the right arrow stops there.
            if (step < adapter.getCount() - 1) {
                indicator.getChildAt(step).setBackgroundResource(R.color.care_indicator_normal);
                ++select;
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
                // The page listener moves the Callback from the old page to the new one, so
                // onUpdate counts come from the template on screen.
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_normal);
                adapter.getFragments().get(select).setCallback(null);


                select = position;
                indicator.getChildAt(select).setBackgroundResource(R.color.care_indicator_select);
                adapter.getFragments().get(select).setCallback(CareUpdateFragment.this);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adapter = new FragmentPagerAdapter<>(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    private void updateType(int type) {
        // Clamps the type into 6..11, so 3 becomes 6 and 15 becomes 11. That keeps index type - 6
        // within 0..5, so R.array.care_type needs at least six entries.
        type = type < 6 ? 6 : type;
        type = type > 11 ? 11 : type;

        careType.setText(getResources().getStringArray(R.array.care_type)[type - 6]);
        // This check runs the template listener, which is why the adapter must exist before this
        // call.
        templateGroup.check(type == 11 ? R.id.customRadio : R.id.templateRadio);

        switch (type) {
            case 6:
            case 7:
            case 8:
            case 9:
                // Types 6 to 9 send to all members at once with no schedule; types 10 and 11 let
                // the user choose members and a send time.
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
    public void showDialog() {
        new DialogUtil(getContext()).one(getString(R.string.dialog_9), getColor(R.color.color_theme), getString(R.string.care_61), null).show();
    }

    @Override
    public void updateDetail(CareDetail detail) {
        // Loads the saved record into the widgets. The custom input gets the saved text first;
        // updateTemplate later selects a matching template page if one exists.
        customInput.setText(detail.getTmpl_content());

        // A missing department type counts as all stores, the same as type 1.
        if (detail.getDepartmentType() != null && detail.getDepartmentType() != 1) {
            storeGroup.check(R.id.partStoreRadio);
        } else {
            storeGroup.check(R.id.allStoreRadio);
        }

        if (detail.getDepartmentIds() != null && !detail.getDepartmentIds().isEmpty()) {
            List<Store> stores = new ArrayList<>();
            // The saved ids become Store objects with only department_id set. They fill the
            // selection used by the store picker and by storeIds().
            for (String id : detail.getDepartmentIds()) {
                Store store = new Store();
                store.setDepartment_id(id);
                stores.add(store);
            }
            presenter.setSelectStore(stores);
            storeNumber.setText(getString(R.string.flash_sale_98).replace("xx", String.valueOf(detail.getDepartmentIds().size())));
        } else {
            storeNumber.setText(null);
        }

        // Only "1" means all members; any other value, null included, selects partial members.
        // Only "0" makes the recount use the screen conditions.
        memberGroup.check("1".equals(detail.getSend_type()) ? R.id.allMemberRadio : R.id.partMemberRadio);
        presenter.setScreen(Search.toScreen(detail.getConditions(), getResources()));
        presenter.memberNumber("0".equals(detail.getSend_type()));

        if (detail.isIs_wxmsg()) {
            // A WeChat record leaves no channel checked. setSendHint then gets -1 and keeps the
            // hint it had.
            channelGroup.clearCheck();
        } else if (detail.isIs_sms()) {
            channelGroup.check(R.id.smsPushRadio);
        } else {
            channelGroup.check(R.id.memberCenterRadio);
        }

        // The dateGroup listener still applies here. An immediate send saved for all members is
        // switched back to the date radio with a toast.
        dateGroup.check("1".equals(detail.getImmediately_send()) ? R.id.nowRadio : R.id.dateRadio);
        dateRadio.setText(DateUtil.date2Str(detail.getSend_date(), "yyyy-MM-dd HH:mm"));

        enabled.setChecked(detail.isIs_enabled());
    }

    @Override
    public void updateTemplate(List<CareDetail> list) {
        // Expects a non-empty list, because its size divides the indicator width. For example, a
        // 300 px strip with 4 templates gives 75 px per child.
        select = 0;
        indicator.removeAllViews();
        int width = indicator.getMeasuredWidth() / list.size();
        int height = indicator.getMeasuredHeight();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        for (int index = 0; index < list.size(); ++index) {
            ImageView image = new ImageView(getContext());
            image.setBackgroundResource(R.color.care_indicator_normal);
            if (select == index) {
                image.setBackgroundResource(R.color.care_indicator_select);
            }
            indicator.addView(image, params);
        }

        List<CareTemplateFragment> fragments = new ArrayList<>();

        Map<String, String> map = new HashMap<>();
        // Each page gets the same placeholder map, taken from the cached user, to fill in the
        // store name and phone in its template text.
        map.put("<storename>", UserInfo.getCache().getDepartment_name());
        map.put("<storephone>", UserInfo.getCache().getMobile());

        for (CareDetail detail : list) {
            CareTemplateFragment fragment = new CareTemplateFragment();
            Bundle bundle = new Bundle();
            bundle.putString("template_content", detail.getTmpl_content());
            bundle.putString("map", JSONObject.toJSONString(map));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        adapter.updateData(fragments);

        // The callback and current page start on page 0. The loop below moves the pager to the
        // template that matches the saved detail content; its page listener moves select, the
        // callback and the indicator along.
        adapter.getFragments().get(select).setCallback(CareUpdateFragment.this);
        // Shows the first page before the search; setCurrentItem(0) does not call onPageSelected
        // if the pager is already on page 0.
        viewPager.setCurrentItem(select);

        int index = 0;
        for (; index < list.size(); ++index) {
            // Finds the first template whose text equals the saved record's text; moving the pager
            // to it runs the page listener.
            if (list.get(index).getTmpl_content().equals(presenter.getCareDetail().getTmpl_content())) {
                viewPager.setCurrentItem(index);
                break;
            }
        }

        // 没有匹配的模板时填入自定义内容
        if (index >= list.size() && TextUtils.isEmpty(customInput.getText().toString())) {
            // Fills the custom input only when no template matched and the input is still empty,
            // so text the user typed is not overwritten.
            customInput.setText(presenter.getCareDetail().getTmpl_content());
        }

        // Clearing first makes the following check fire the listener even when the same radio was
        // already checked. That lets the empty view and the pager update to the new page count.
        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void setEmptyErrorView() {
        // The empty list makes the template listener show emptyView; the two views differ only in
        // which retry view is shown.
        adapter.updateData(new ArrayList<>());

        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);

        noData.setVisibility(View.GONE);
        noNet.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmptyDataView() {
        adapter.updateData(new ArrayList<>());

        templateGroup.clearCheck();
        templateGroup.check(presenter.getType() == 11 ? R.id.customRadio : R.id.templateRadio);

        noData.setVisibility(View.VISIBLE);
        noNet.setVisibility(View.GONE);
    }

    @Override
    public void updateMemberNumber(String number) {
        memberNumber.setText(number);
    }

    @Override
    public void onUpdate(int word, int sms) {
        // Called by the Callback of the template page on screen, with its character and SMS
        // counts.
        wordNumber.setText(getText2(getString(R.string.care_59), String.valueOf(word)));
        smsNumber.setText(getText2(getString(R.string.care_60), String.valueOf(sms)));
    }

    @Override
    public void success() {
        popBackStack();
    }

    @Override
    public String storeIds() {
        // Returns a single id for users without a store choice. For others it builds the ids from
        // all cached stores or from the picked stores, and gives an empty string when neither
        // radio is checked.
        if (!UserInfo.getCache().isDzOrJms()) {
            return UserInfo.getCache().getDepartment_id();
        } else if (storeGroup.getCheckedRadioButtonId() == R.id.allStoreRadio) {
            return Store.storeID(UserInfo.getCache().getStores());
        } else if (storeGroup.getCheckedRadioButtonId() == R.id.partStoreRadio) {
            return Store.storeID(presenter.selectStore());
        }

        return "";
    }
}
