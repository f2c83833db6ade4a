/*
 * Shows a message template whose <...> placeholders become tappable blanks, lets the user fill
 * them through one shared EditText, and reports the resulting text length and message count. init
 * finds the views and passes the presenter's template to initTemplate. initTemplate builds a
 * SpansManager over the input and template views, prefills blanks from the presenter's map and
 * recounts on every edit. Tapping a blank saves the input into the previously checked blank and
 * loads the tapped blank's text into the input. getTemplate rebuilds the full text, and
 * updateNumber hands its counts to the host's Callback.
 */
package com.elritra.superadvise.ui.fragment.home.work.invite;

import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.widget.text.ReplaceSpan;
import com.elritra.superadvise.data.widget.text.SpansManager;
import com.elritra.superadvise.presenter.fragment.home.work.invite.InviteTemplatePresenter;
import com.elritra.superadvise.view.fragment.home.work.invite.IInviteTemplateView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteTemplateFragment extends BaseFragment<IInviteTemplateView, InviteTemplatePresenter> implements IInviteTemplateView, ReplaceSpan.OnClickListener {

    private TextView mTemplate;
    private EditText mInput;
    private SpansManager mSpansManager;
    private Callback mCallback;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_work_invite_template;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public InviteTemplatePresenter initPresenter() {
        return new InviteTemplatePresenter(getArguments());
    }

    @Override
    protected void init(View root) {
        super.init(root);
        findViewById(root);
        initTemplate(presenter.getTemplate());
    }

    @Override
    public void findViewById(View root) {
        mInput = (EditText) root.findViewById(R.id.zds_input);
        mTemplate = (TextView) root.findViewById(R.id.zds_system_template);
    }

    @Override
    public void initTemplate(String template) {
        mTemplate.setText(template);
        // SpansManager must exist before updateData and updateNumber run, because both use it;
        // until then getTemplate returns an empty string.
        mSpansManager = new SpansManager(this, mInput, mTemplate);
        mSpansManager.doFillBlank(template);
        updateData(presenter.getMap());
        updateNumber();
        // getTemplate reads the checked blank's live text from mInput, so the counts are refreshed
        // on every keystroke.
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNumber();
            }
        });
    }

    @Override
    public String getTemplate() {
        if (mSpansManager == null) {
            return "";
        }
        List<String> list = mSpansManager.getMyAnswer();
        // The checked blank's span is emptied on tap and its text lives in mInput, so that text
        // overrides its slot in the answer list.
        if (mSpansManager.getCheckedReplaceSpan() != null) {
            list.set(mSpansManager.getCheckedReplaceSpan().getId(), mInput.getText().toString());
        }
        // Literal "/n" sequences in the template become real line breaks before the placeholders
        // are filled.
        String template = presenter.getTemplate().replaceAll("/n", "\n");
        for (String str : list) {
            // Answers fill placeholders left to right. Each answer is quoted so replaceFirst
            // keeps it literal. Surplus answers find no placeholder, and unfilled placeholders
            // stay as they are.
            template = template.replaceFirst("<.*?>", Matcher.quoteReplacement(str));
        }
        return template;
    }

    @Override
    public void updateData(String str, String key) {
        Pattern pattern = Pattern.compile("<.*?>");
        Matcher matcher = null;
        try {
            matcher = pattern.matcher(presenter.getTemplate());
        } catch (Exception e) {

        }
        if (matcher == null) {
            return;
        }
        int index = 0;
        // Placeholders are counted in template order to find the blank's index. For "Hi <name>, at
        // <time>" and key "<time>", index is 1. The key must include the angle brackets. Only the
        // first match is set, and an unknown key changes nothing.
        while (matcher.find()) {
            if (key.equals(matcher.group())) {
                mSpansManager.setData(str, null, index);
                return;
            }
            ++index;
        }
    }

    @Override
    public void updateData(HashMap<String, String> data) {
        Iterator iterator = data.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            String str = data.get(key);
            updateData(str, key);
        }
        // The count is taken once after all entries are applied, not once per entry.
        updateNumber();
    }

    @Override
    public void updateNumber() {
        if (mCallback != null) {
            String template = getTemplate();
            // 13 extra characters are counted; each 63 characters make one message
            int number = template.length() + 13;
            mCallback.onUpdate(number,
                    (int) Math.ceil(
                            (double) (number) / 63D
                    )
            );
        }
    }

    @Override
    public void OnClick(TextView textView, int id, ReplaceSpan blankSpan) {
        // The input is saved into the old blank before the tapped id becomes the old one; swapping
        // these two steps would write the text into the wrong blank.
        mSpansManager.setData(mInput.getText().toString(), null, mSpansManager.getOldSpan());
        mSpansManager.setOldSpan(id);
        mInput.setText(TextUtils.isEmpty(blankSpan.getText()) ? "" : blankSpan.getText());
        mInput.setSelection(blankSpan.getText().length());
        // The tapped blank's text now lives in mInput, which getTemplate reads instead of the
        // span.
        blankSpan.setText("");
        RectF rectF = mSpansManager.drawSpanRect(blankSpan);
        mSpansManager.setEditXY(rectF);
        mSpansManager.setSpanChecked(id);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
        // Counting right away gives the host its first values without waiting for an edit.
        updateNumber();
    }

    public interface Callback {

        void onUpdate(int number, int smsNum);
    }
}
