/*
 * Builds a member filter screen. It takes a serialized Search and a store-id string as arguments,
 * shows each criterion in a text or edit field, and lets the user change criteria through pickers
 * or a separate advisor-selection fragment. The Search in mScreen is the shared state:
 * initArguments creates it, updateData copies it into the views, and the advisor result writes
 * into it directly. The confirm button copies every view back into it and returns it as JSON under
 * codeSearch. init must build the gender picker before it calls updateData, because the gender
 * label is looked up through that picker.
 */
package com.elritra.superadvise.ui.fragment.home.base.mine.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.AnimUtil;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.widget.picker.CustomDatePicker;
import com.elritra.superadvise.data.widget.picker.CustomObjectPicker;
import com.elritra.superadvise.data.widget.picker.CustomRecyclerPicker;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.base.mine.member.Advise;
import com.elritra.superadvise.model.home.base.mine.member.Search;
import com.elritra.superadvise.model.picker.Gender;
import com.elritra.superadvise.presenter.fragment.home.base.mine.member.ScreenPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//会员筛选
public class ScreenFragment extends BaseFragment<IEmptyView, ScreenPresenter> implements IEmptyView {
    /**
     * Argument keys and the result code are public so the caller can build the arguments and
     * recognise the returned filter; keySearch names both the incoming argument and the outgoing
     * result extra.
     */
    public static final String keyStoreIDs = "store_ids";//筛选字段
    public static final String keySearch = "screen";//筛选字段
    /**
     * Result code passed to setFragmentResult when the user confirms; a caller should compare
     * against it before reading keySearch from the returned Intent.
     */
    public static final int codeSearch = 20001;//筛选
    private ConstraintLayout mRelationLayout;
    private TextView mRelation;//关联
    private View mRelationArrow;
    private ConstraintLayout mAdviseLayout;
    private TextView mAdvise;//客户顾问

    private TextView mRegisterStartTime;//注册时间
    private View mRegisterStartTimeArrow;
    private TextView mRegisterEndTime;//注册时间
    private View mRegisterEndTimeArrow;
    private TextView mGrade;//会员等级
    private View mGradeArrow;
    private EditText mOrderNumMin;//消费次数
    private EditText mOrderNumMax;//消费次数
    private TextView mConsumeType;//消费类型
    private View mConsumeTypeArrow;
    private TextView mConsumeStartTime;//消费时间
    private View mConsumeStartTimeArrow;
    private TextView mConsumeEndTime;//消费时间
    private View mConsumeEndTimeArrow;
    private EditText mTotalStart;//消费金额
    private EditText mTotalEnd;//消费金额
    private EditText mPointValueMin;//积分
    private EditText mPointValueMax;//积分
    private TextView mAgeStartTime;//年龄
    private View mAgeStartTimeArrow;
    private TextView mAgeEndTime;//年龄
    private View mAgeEndTimeArrow;
    private TextView mBirthday;//生日月份
    private View mBirthdayArrow;
    private TextView mGender;//性别
    private View mGenderArrow;
    private QMUIRoundButton mReset;//重置
    private QMUIRoundButton mConfirm;//确认

    /**
     * Store id text from the arguments; a comma in it is treated as more than one store, which
     * hides the advisor row in init.
     */
    private String mStoreIDs;
    /**
     * Working filter state, never null after initArguments; the reset button replaces it, and the
     * advisor callback and confirm button write into it.
     */
    private Search mScreen;
    /**
     * The pickers are created once in init and each writes only to its own text view; onDestroy
     * releases whichever of them exist.
     */
    private CustomSinglePicker mRelationPicker;//关联
    private CustomDatePicker mRegisterStartTimePicker;//注册时间
    private CustomDatePicker mRegisterEndTimePicker;//注册时间
    private CustomSinglePicker mGradePicker;//会员等级
    private CustomRecyclerPicker mConsumeTypePicker;//消费类型
    private CustomDatePicker mConsumeStartTimePicker;//消费时间
    private CustomDatePicker mConsumeEndTimePicker;//消费时间
    private CustomSinglePicker mAgeStartTimePicker;//年龄
    private CustomSinglePicker mAgeEndTimePicker;//年龄
    private CustomRecyclerPicker mBirthdayPicker;//月
    private CustomObjectPicker<Gender> mGenderPicker;//性别

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRelationPicker != null) {
            mRelationPicker.onDestroy();
        }
        if (mRegisterStartTimePicker != null) {
            mRegisterStartTimePicker.onDestroy();
        }
        if (mRegisterEndTimePicker != null) {
            mRegisterEndTimePicker.onDestroy();
        }
        if (mGradePicker != null) {
            mGradePicker.onDestroy();
        }
        if (mConsumeTypePicker != null) {
            mConsumeTypePicker.onDestroy();
        }
        if (mConsumeStartTimePicker != null) {
            mConsumeStartTimePicker.onDestroy();
        }
        if (mConsumeEndTimePicker != null) {
            mConsumeEndTimePicker.onDestroy();
        }
        if (mAgeStartTimePicker != null) {
            mAgeStartTimePicker.onDestroy();
        }
        if (mAgeEndTimePicker != null) {
            mAgeEndTimePicker.onDestroy();
        }
        if (mBirthdayPicker != null) {
            mBirthdayPicker.onDestroy();
        }
        if (mGenderPicker != null) {
            mGenderPicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // 10008 must match the request code used in jumpAdvise.
            case 10008://选择客户顾问
                if (resultCode == 20000) {
                    // The advisor goes straight into mScreen rather than into a view, so confirm
                    // does not need to read it back; the label is then refreshed from the stored
                    // object.
                    mScreen.setAdvise(JSONObject.parseObject(data.getStringExtra("advise")).toJavaObject(Advise.class));
                    mAdvise.setText(mScreen.adviseName());
                }
                break;
        }
    }

    @Override
    public ScreenPresenter initPresenter() {
        return new ScreenPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.mine_member_screen_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.mine_member_4);
    }

    @Override
    protected void initArguments(Bundle data) {
        super.initArguments(data);
        mStoreIDs = data.getString(keyStoreIDs);
        //json 转换
        mScreen = JSONObject.parseObject(data.getString(keySearch), Search.class);
        if (mScreen == null) {
            mScreen = new Search();
        }
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mRelationLayout = view.findViewById(R.id.relationLayout);
        mRelation = view.findViewById(R.id.relation);
        mRelationArrow = view.findViewById(R.id.relationArrow);

        mAdviseLayout = view.findViewById(R.id.adviseLayout);
        mAdvise = view.findViewById(R.id.advise);

        mRegisterStartTime = view.findViewById(R.id.registerStartTime);
        mRegisterStartTimeArrow = view.findViewById(R.id.registerStartTimeArrow);
        mRegisterEndTime = view.findViewById(R.id.registerEndTime);
        mRegisterEndTimeArrow = view.findViewById(R.id.registerEndTimeArrow);

        mGrade = view.findViewById(R.id.grade);
        mGradeArrow = view.findViewById(R.id.gradeArrow);

        mConsumeType = view.findViewById(R.id.consumeType);
        mConsumeTypeArrow = view.findViewById(R.id.consumeTypeArrow);
        mConsumeStartTime = view.findViewById(R.id.consumeStartTime);
        mConsumeStartTimeArrow = view.findViewById(R.id.consumeStartTimeArrow);
        mConsumeEndTime = view.findViewById(R.id.consumeEndTime);
        mConsumeEndTimeArrow = view.findViewById(R.id.consumeEndTimeArrow);

        mAgeStartTime = view.findViewById(R.id.ageStartTime);
        mAgeStartTimeArrow = view.findViewById(R.id.ageStartTimeArrow);
        mAgeEndTime = view.findViewById(R.id.ageEndTime);
        mAgeEndTimeArrow = view.findViewById(R.id.ageEndTimeArrow);

        mBirthday = view.findViewById(R.id.birthday);
        mBirthdayArrow = view.findViewById(R.id.birthdayArrow);

        mGender = view.findViewById(R.id.gender);
        mGenderArrow = view.findViewById(R.id.genderArrow);

        mReset = view.findViewById(R.id.reset);
        mConfirm = view.findViewById(R.id.confirm);

        mOrderNumMin = view.findViewById(R.id.orderNumMin);
        mOrderNumMax = view.findViewById(R.id.orderNumMax);

        mTotalStart = view.findViewById(R.id.totalStart);
        mTotalEnd = view.findViewById(R.id.totalEnd);

        mPointValueMin = view.findViewById(R.id.pointValueMin);
        mPointValueMax = view.findViewById(R.id.pointValueMax);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        //特定角色需要显示关联
        if (UserInfo.getCache().isDzOrJms()) {
            mRelationLayout.setVisibility(View.VISIBLE);
            //多个门店不显示客户顾问
            if (StringUtil.isNotEmpty(mStoreIDs)) {
                // A comma means several stores, for example "12,15", and then the advisor row is
                // hidden. A single id such as "12", or no id at all, shows it and makes it open
                // the advisor selection.
                if (mStoreIDs.contains(",")) {
                    mAdviseLayout.setVisibility(View.GONE);
                } else {
                    mAdviseLayout.setVisibility(View.VISIBLE);
                    //跳转客户顾问
                    mAdvise.setOnClickListener(v -> jumpAdvise());
                }
            } else {
                mAdviseLayout.setVisibility(View.VISIBLE);
                //跳转客户顾问
                mAdvise.setOnClickListener(v -> jumpAdvise());
            }
        } else {
            mRelationLayout.setVisibility(View.GONE);
            mAdviseLayout.setVisibility(View.GONE);
        }

        // Relation offers three fixed labels; the selected label text itself is what confirm
        // stores in the filter.
        mRelationPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String number) {
                mRelation.setText(number);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mRelationArrow);
            }
        }, Arrays.asList(
                getString(R.string.all),//全部
                getString(R.string.mine_member_5),
                getString(R.string.mine_member_6)
        ));
        // Each picker opens with the arrow animated in and the current text preselected; the
        // picker's onDismiss animates the arrow back.
        mRelation.setOnClickListener(v -> {
            AnimUtil.show(mRelationArrow);
            mRelationPicker.show(mRelation.getText().toString());
        });

        mRegisterStartTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The picked timestamp is formatted as yyyy-MM-dd, the same text the end-date
                // check and the Search object use.
                String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                //时间反转 不保存 且提示
                if (DateUtil.reject(end, mRegisterEndTime.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                mRegisterStartTime.setText(end);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mRegisterStartTimeArrow);
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        // Turns off the time part of the picker, matching the date-only text written above.
        mRegisterStartTimePicker.setCanShowPreciseTime(false);
        mRegisterStartTime.setOnClickListener(v -> {
            AnimUtil.show(mRegisterStartTimeArrow);
            // An empty field opens the picker on today's date; otherwise it opens on the date
            // already shown.
            if (TextUtils.isEmpty(mRegisterStartTime.getText().toString())) {
                mRegisterStartTimePicker.show(DateUtil.getToday());
            } else {
                mRegisterStartTimePicker.show(mRegisterStartTime.getText().toString());
            }
        });
        mRegisterEndTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                //时间反转 不保存 且提示
                if (DateUtil.reject(mRegisterStartTime.getText().toString(), end)) {
                    toast(R.string.toast_9);
                    return;
                }
                mRegisterEndTime.setText(end);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mRegisterEndTimeArrow);
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        mRegisterEndTimePicker.setCanShowPreciseTime(false);
        mRegisterEndTime.setOnClickListener(v -> {
            AnimUtil.show(mRegisterEndTimeArrow);
            if (TextUtils.isEmpty(mRegisterEndTime.getText().toString())) {
                mRegisterEndTimePicker.show(DateUtil.getToday());
            } else {
                mRegisterEndTimePicker.show(mRegisterEndTime.getText().toString());
            }
        });

        // Member grade offers three fixed labels, and the label text is what gets stored.
        mGradePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String number) {
                mGrade.setText(number);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mGradeArrow);
            }
        }, Arrays.asList(
                getString(R.string.mine_member_7),
                getString(R.string.mine_member_8),
                getString(R.string.mine_member_9)
        ));
        mGrade.setOnClickListener(v -> {
            AnimUtil.show(mGradeArrow);
            mGradePicker.show(mGrade.getText().toString());
        });

        // Multi-select picker over seven consumption-type labels; the 3 passed here is a picker
        // setting whose meaning lies in CustomRecyclerPicker.
        mConsumeTypePicker = new CustomRecyclerPicker(getContext(), 3, new CustomRecyclerPicker.Callback() {
            @Override
            public void onSelected(List<String> data) {
                // Clearing every choice empties the field, which confirm then stores as an empty
                // consume type.
                if (data == null || data.isEmpty()) {
                    mConsumeType.setText(null);
                } else {
                    // Joins the chosen labels with commas, for example A, B and C give "A,B,C";
                    // one label gives just that label with no comma.
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        stringBuilder.append(data.get(i));
                        if (data.size() > 1) {
                            if (i < data.size() - 1) {
                                stringBuilder.append(",");
                            }
                        }
                    }
                    mConsumeType.setText(stringBuilder.toString());
                }
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mConsumeTypeArrow);
            }
        }, Arrays.asList(
                getString(R.string.mine_member_11),
                getString(R.string.mine_member_12),
                getString(R.string.mine_member_13),
                getString(R.string.mine_member_14),
                getString(R.string.mine_member_15),
                getString(R.string.mine_member_16),
                getString(R.string.maintain_record_5)
        ));
        mConsumeType.setOnClickListener(v -> {
            AnimUtil.show(mConsumeTypeArrow);
            if (TextUtils.isEmpty(mConsumeType.getText().toString())) {
                mConsumeTypePicker.show();
            } else {
                // Splits the stored comma list back into labels so the picker can preselect them,
                // the reverse of the join in onSelected.
                List<String> data = Arrays.asList(mConsumeType.getText().toString().split(","));
                mConsumeTypePicker.show(data);
            }
        });

        // Consumption start and end dates follow the same rules as the registration dates:
        // yyyy-MM-dd text, checked against the other bound through DateUtil.reject.
        mConsumeStartTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                //时间反转 不保存 且提示
                if (DateUtil.reject(end, mConsumeEndTime.getText().toString())) {
                    toast(R.string.toast_8);
                    return;
                }
                mConsumeStartTime.setText(end);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mConsumeStartTimeArrow);
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        mConsumeStartTimePicker.setCanShowPreciseTime(false);
        mConsumeStartTime.setOnClickListener(v -> {
            AnimUtil.show(mConsumeStartTimeArrow);
            if (TextUtils.isEmpty(mConsumeStartTime.getText().toString())) {
                mConsumeStartTimePicker.show(DateUtil.getToday());
            } else {
                mConsumeStartTimePicker.show(mConsumeStartTime.getText().toString());
            }
        });
        mConsumeEndTimePicker = new CustomDatePicker(getContext(), new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String end = DateUtil.long2Str(timestamp, "yyyy-MM-dd");
                //时间反转 不保存 且提示
                if (DateUtil.reject(mConsumeStartTime.getText().toString(), end)) {
                    toast(R.string.toast_9);
                    return;
                }
                mConsumeEndTime.setText(end);
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mConsumeEndTimeArrow);
            }
        }, "1900-01-01 00:00:00", "2099-12-31 23:59:59");
        mConsumeEndTimePicker.setCanShowPreciseTime(false);
        mConsumeEndTime.setOnClickListener(v -> {
            AnimUtil.show(mConsumeEndTimeArrow);
            if (TextUtils.isEmpty(mConsumeEndTime.getText().toString())) {
                mConsumeEndTimePicker.show(DateUtil.getToday());
            } else {
                mConsumeEndTimePicker.show(mConsumeEndTime.getText().toString());
            }
        });

        // Shared age choices for both age pickers, the strings "1" through "150"; the loop stops
        // before 151.
        List<String> numbers = new ArrayList<>();
        for (int i = 1; i < 151; i++) {
            numbers.add(String.valueOf(i));
        }
        mAgeStartTimePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String number) {
                // With no upper age set, any start is accepted. Otherwise both texts are parsed as
                // integers, which holds because they only ever come from the numbers list or the
                // saved filter.
                if (TextUtils.isEmpty(mAgeEndTime.getText().toString())) {
                    mAgeStartTime.setText(number);
                } else {
                    // A start above the end is refused with a toast: with end 25, picking 40 gives
                    // 40 > 25, so the field stays as it was; picking 25 is accepted because equal
                    // bounds pass.
                    if (Integer.parseInt(number) > Integer.parseInt(mAgeEndTime.getText().toString())) {
                        toast(R.string.toast_8);
                    } else {
                        mAgeStartTime.setText(number);
                    }
                }
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mAgeStartTimeArrow);
            }
        }, numbers);
        mAgeStartTime.setOnClickListener(v -> {
            AnimUtil.show(mAgeStartTimeArrow);
            if (TextUtils.isEmpty(mAgeStartTime.getText().toString())) {
                // An empty age field opens the picker preselected on 30.
                mAgeStartTimePicker.show("30");
            } else {
                mAgeStartTimePicker.show(mAgeStartTime.getText().toString());
            }
        });
        mAgeEndTimePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String number) {
                if (TextUtils.isEmpty(mAgeStartTime.getText().toString())) {
                    mAgeEndTime.setText(number);
                } else {
                    // The mirror check for the upper age: with start 40, picking 25 is refused,
                    // while 40 or higher is set.
                    if (Integer.parseInt(mAgeStartTime.getText().toString()) > Integer.parseInt(number)) {
                        toast(R.string.toast_9);
                    } else {
                        mAgeEndTime.setText(number);
                    }
                }
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mAgeEndTimeArrow);
            }
        }, numbers);
        mAgeEndTime.setOnClickListener(v -> {
            AnimUtil.show(mAgeEndTimeArrow);
            if (TextUtils.isEmpty(mAgeEndTime.getText().toString())) {
                mAgeEndTimePicker.show("30");
            } else {
                mAgeEndTimePicker.show(mAgeEndTime.getText().toString());
            }
        });

        // Multi-select over the twelve month names; 4 is passed as a picker setting, and the
        // displayed text holds month numbers rather than names.
        mBirthdayPicker = new CustomRecyclerPicker(getContext(), 4, new CustomRecyclerPicker.Callback() {
            @Override
            public void onSelected(List<String> data) {
                if (data == null || data.isEmpty()) {
                    mBirthday.setText(null);
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < data.size(); i++) {
                        // A comma goes before every item except the first, so three months give
                        // two separators.
                        if (i != 0) {
                            stringBuilder.append(",");
                        }
                        // Each selected month name is swapped for its number string from
                        // resources, so the field and the saved filter hold a comma list of month
                        // numbers.
                        stringBuilder.append(data.get(i)
                                .replace(getString(R.string.december), getString(R.string.number_12))
                                .replace(getString(R.string.november), getString(R.string.number_11))
                                .replace(getString(R.string.october), getString(R.string.number_10))
                                .replace(getString(R.string.september), getString(R.string.number_09))
                                .replace(getString(R.string.august), getString(R.string.number_08))
                                .replace(getString(R.string.july), getString(R.string.number_07))
                                .replace(getString(R.string.june), getString(R.string.number_06))
                                .replace(getString(R.string.may), getString(R.string.number_05))
                                .replace(getString(R.string.april), getString(R.string.number_04))
                                .replace(getString(R.string.march), getString(R.string.number_03))
                                .replace(getString(R.string.february), getString(R.string.number_02))
                                .replace(getString(R.string.january), getString(R.string.number_01))
                        );
                    }
                    mBirthday.setText(stringBuilder.toString());
                }
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mBirthdayArrow);
            }
        }, Arrays.asList(
                getString(R.string.january),//1
                getString(R.string.february),//2
                getString(R.string.march),//3
                getString(R.string.april),//4
                getString(R.string.may),//5
                getString(R.string.june),//6
                getString(R.string.july),//7
                getString(R.string.august),//8
                getString(R.string.september),//9
                getString(R.string.october),//10
                getString(R.string.november),//11
                getString(R.string.december)//12
        ));
        mBirthday.setOnClickListener(v -> {
            AnimUtil.show(mBirthdayArrow);
            if (TextUtils.isEmpty(mBirthday.getText().toString())) {
                mBirthdayPicker.show();
            } else {
                // Turns the stored number list back into month names before splitting, so the
                // picker can preselect the same months; it is the reverse of the mapping in
                // onSelected.
                List<String> data = Arrays.asList(
                        mBirthday.getText().toString()
                                .replace(getString(R.string.number_12), getString(R.string.december))
                                .replace(getString(R.string.number_11), getString(R.string.november))
                                .replace(getString(R.string.number_10), getString(R.string.october))
                                .replace(getString(R.string.number_09), getString(R.string.september))
                                .replace(getString(R.string.number_08), getString(R.string.august))
                                .replace(getString(R.string.number_07), getString(R.string.july))
                                .replace(getString(R.string.number_06), getString(R.string.june))
                                .replace(getString(R.string.number_05), getString(R.string.may))
                                .replace(getString(R.string.number_04), getString(R.string.april))
                                .replace(getString(R.string.number_03), getString(R.string.march))
                                .replace(getString(R.string.number_02), getString(R.string.february))
                                .replace(getString(R.string.number_01), getString(R.string.january))
                                .split(","));
                mBirthdayPicker.show(data);
            }
        });

        // The gender picker works with Gender objects built from resources: the view shows a
        // label, and confirm and updateData convert between label and id through this picker.
        mGenderPicker = new CustomObjectPicker<>(getContext(), new CustomObjectPicker.Callback<Gender>() {
            @Override
            public void onSelected(int index, Gender data) {
                mGender.setText(data.getLabel());
            }

            @Override
            public void onDismiss() {
                AnimUtil.dismiss(mGenderArrow);
            }
        }, Gender.initData(getResources()));
        mGender.setOnClickListener(v -> {
            AnimUtil.show(mGenderArrow);
            mGenderPicker.show(mGender.getText().toString());
        });

        mReset.setOnClickListener(v -> {
            // Reset replaces the whole filter, including the advisor, with a new Search and
            // redraws every field from it; nothing is returned until confirm.
            mScreen = new Search();
            updateData();
        });
        mConfirm.setOnClickListener(v -> {
            // Confirm reads each view's current text into mScreen. The relation is copied even
            // when its row is hidden, and the advisor is already in mScreen from the selection
            // result.
            mScreen.setRelation(mRelation.getText().toString());//关联

            mScreen.setRegisterStartTime(mRegisterStartTime.getText().toString());//注册时间
            mScreen.setRegisterEndTime(mRegisterEndTime.getText().toString());//注册时间
            mScreen.setGrade(mGrade.getText().toString());//会员等级
            mScreen.setOrderNumMin(mOrderNumMin.getText().toString());//消费次数
            mScreen.setOrderNumMax(mOrderNumMax.getText().toString());//消费次数
            mScreen.setConsumeType(mConsumeType.getText().toString());//消费类型
            mScreen.setConsumeStartTime(mConsumeStartTime.getText().toString());//消费时间
            mScreen.setConsumeEndTime(mConsumeEndTime.getText().toString());//消费时间
            mScreen.setTotalStart(mTotalStart.getText().toString());//消费金额
            mScreen.setTotalEnd(mTotalEnd.getText().toString());//消费金额
            mScreen.setPointValueMin(mPointValueMin.getText().toString());//积分
            mScreen.setPointValueMax(mPointValueMax.getText().toString());//积分
            mScreen.setAgeStartTime(mAgeStartTime.getText().toString());//年龄
            mScreen.setAgeEndTime(mAgeEndTime.getText().toString());//年龄
            mScreen.setBirthday(mBirthday.getText().toString());//生日月份
            // The gender is stored as an id looked up from the shown label, not as the label text.
            mScreen.setGender(mGenderPicker.getIdByLabel(mGender.getText().toString()));//性别

            Intent intent = new Intent();
            // The whole filter is returned as a JSON string under keySearch with result code
            // codeSearch, and then the fragment is closed.
            intent.putExtra(keySearch, JSONObject.toJSONString(mScreen));
            setFragmentResult(codeSearch, intent);
            popBackStack();
        });
        // Runs after every picker exists, because filling the gender field needs mGenderPicker.
        updateData();
    }

    private void jumpAdvise() {
        // Opens the advisor selection, passing the store ids as "store_id" and the current advisor
        // as JSON so the next screen can know it; request code 10008 routes the answer to
        // onFragmentResult.
        SelectAdviseFragment selectAdviseFragment = new SelectAdviseFragment();
        Bundle args = new Bundle();
        args.putString("store_id", mStoreIDs);
        args.putString("advise", JSONObject.toJSONString(mScreen.getAdvise()));
        selectAdviseFragment.setArguments(args);
        startFragmentForResult(selectAdviseFragment, 10008);
    }

    private void updateData() {
        // Copies every stored value into its view. Editable fields take their text directly, and
        // the gender id is turned into its label through the picker.
        mRelation.setText(mScreen.getRelation());
        mAdvise.setText(mScreen.adviseName());
        mRegisterStartTime.setText(mScreen.getRegisterStartTime());
        mRegisterEndTime.setText(mScreen.getRegisterEndTime());
        mGrade.setText(mScreen.getGrade());
        mOrderNumMin.setText(mScreen.getOrderNumMin());
        mOrderNumMax.setText(mScreen.getOrderNumMax());
        mConsumeType.setText(mScreen.getConsumeType());
        mConsumeStartTime.setText(mScreen.getConsumeStartTime());
        mConsumeEndTime.setText(mScreen.getConsumeEndTime());
        mTotalStart.setText(mScreen.getTotalStart());
        mTotalEnd.setText(mScreen.getTotalEnd());
        mPointValueMin.setText(mScreen.getPointValueMin());
        mPointValueMax.setText(mScreen.getPointValueMax());
        mAgeStartTime.setText(mScreen.getAgeStartTime());
        mAgeEndTime.setText(mScreen.getAgeEndTime());
        mBirthday.setText(mScreen.getBirthday());
        mGender.setText(mGenderPicker.getLabelById(mScreen.getGender()));
    }
}
