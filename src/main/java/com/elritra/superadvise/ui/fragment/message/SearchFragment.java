/*
 * Edits the message search filter: message type and status come from single-choice pickers, and a
 * keyword is typed in. The previous filter arrives as JSON in the arguments and fills the fields.
 * Confirm builds a fresh filter from the field text, returns it with code 20001, and closes the
 * screen.
 */
package com.elritra.superadvise.ui.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.message.MessageSearch;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Arrays;

/**
 * 消息搜索
 */
public class SearchFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    private TextView mType;
    private TextView mStatus;
    private EditText mKey;
    private QMUIRoundButton mReset;
    private QMUIRoundButton mConfirm;

    /**
     * Created in `init` and released in `onDestroy`, so both picker references stay null until
     * `init` runs.
     */
    private CustomSinglePicker mTypePicker;
    private CustomSinglePicker mStatusPicker;

    /**
     * The filter the caller passed in, used only to prefill the three fields.
     */
    private MessageSearch mSearch;

    public static final int codeSearch = 20001;
    /**
     * Argument key and result-extra key alike; both hold a JSON-serialized `MessageSearch`.
     */
    public static final String keySearch = "search";

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover teardown happening before `init` created the pickers.
        if (mTypePicker != null) {
            mTypePicker.onDestroy();
        }
        if (mStatusPicker != null) {
            mStatusPicker.onDestroy();
        }
    }

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.message_search_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.message_search_1);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        // Expects the caller to always put a serialized `MessageSearch` under `keySearch`. The
        // parsed object only prefills the screen and is not edited later.
        mSearch = JSONObject.parseObject(arguments.getString(keySearch)).toJavaObject(MessageSearch.class);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        mType = view.findViewById(R.id.type);
        mStatus = view.findViewById(R.id.status);
        mKey = view.findViewById(R.id.key);
        mReset = view.findViewById(R.id.reset);
        mConfirm = view.findViewById(R.id.confirm);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        // Choosing an entry writes its text into the type field, and that text later goes into the
        // filter as is. Dismissing the picker changes nothing.
        mTypePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String number) {
                mType.setText(number);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList("定制订单提醒", "云店订单","预约订单", "积分补录", "短信充值", "积分失效提醒", "会员解绑提醒", "活动预约生成提醒"));
        mType.setText(mSearch.getType());
        // Passes the field's current text to `show`, so reopening the picker starts from the last
        // choice.
        mType.setOnClickListener(v -> mTypePicker.show(mType.getText().toString()));
        // Works like the type picker, with the four status labels as choices.
        mStatusPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int position, String number) {
                mStatus.setText(number);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList("待处理", "已处理", "已拒绝", "无需处理"));
        mStatus.setText(mSearch.getStatus());
        mStatus.setOnClickListener(v -> mStatusPicker.show(mStatus.getText().toString()));
        mKey.setText(mSearch.getKey());
        // Clears the fields only. Nothing is sent until confirm, and cleared fields then produce
        // empty strings in the filter.
        mReset.setOnClickListener(v -> {
            mType.setText(null);
            mStatus.setText(null);
            mKey.setText(null);
        });
        // Builds a new filter from the field text rather than editing `mSearch`, sends it back as
        // JSON under `keySearch` with `codeSearch`, then pops this screen.
        mConfirm.setOnClickListener(v -> {
            MessageSearch search = new MessageSearch();
            search.setType(mType.getText().toString());
            search.setStatus(mStatus.getText().toString());
            search.setKey(mKey.getText().toString());
            Intent intent = new Intent();
            intent.putExtra(keySearch, JSONObject.toJSONString(search));
            setFragmentResult(codeSearch, intent);
            popBackStack();
        });
    }
}
