/*
 * Lets the user fill the placeholders of a care message template, shown in a TextView. One
 * EditText holds the text of whichever blank is currently selected. SpansManager links the content
 * view, the input and this click listener, storing one answer per blank. getTemplate builds the
 * final text by putting the answers into the template's angle-bracket placeholders in order.
 * updateNumber reports the resulting length and line count to an optional Callback.
 */
package com.elritra.superadvise.ui.fragment.home.work.care;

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
import com.elritra.superadvise.presenter.fragment.home.work.care.CareTemplatePresenter;
import com.elritra.superadvise.view.fragment.home.work.care.ICareTemplateView;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CareTemplateFragment extends BaseFragment<ICareTemplateView, CareTemplatePresenter>
        implements ICareTemplateView, ReplaceSpan.OnClickListener {

    /**
     * Public bundle keys for this fragment's arguments, which go whole to the presenter.
     */
    public static final String keyContent = "template_content";
    public static final String keyMap = "map";

    private TextView content;
    private EditText input;
    private SpansManager spansManager;

    /**
     * Optional listener for the character and line count. Without it, updateNumber does nothing.
     */
    private CareTemplateFragment.Callback callback;

    @Override
    public CareTemplatePresenter initPresenter() {
        return new CareTemplatePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.care_template_fragment;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    public void setCallback(CareTemplateFragment.Callback callback) {
        this.callback = callback;
        // Gives a newly set callback the current count at once. Before init, getTemplate returns
        // "", so the count is 6.
        updateNumber();
    }

    public void findViewById(View view) {
        content = view.findViewById(R.id.content);
        input = view.findViewById(R.id.input);
    }

    private void initData() {
        content.setText(presenter.getContent());
        spansManager = new SpansManager(this, input, content);
        // Blanks are built from the same template text shown at 596. They must exist before
        // replace() below fills them.
        spansManager.doFillBlank(presenter.getContent());
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit in the blank's input recomputes the count.
                updateNumber();
            }
        });
        // Prefills blanks from the presenter's map, which needs spansManager to exist already.
        replace(presenter.getMap());
    }

    /**
     * 点击填空：先保存上一个空的输入，再把当前空的内容移入输入框并选中当前空
     */
    @Override
    public void OnClick(TextView textView, int position, ReplaceSpan replaceSpan) {
        spansManager.setData(input.getText().toString(), null, spansManager.getOldSpan());
        spansManager.setOldSpan(position);
        input.setText(TextUtils.isEmpty(replaceSpan.getText()) ? "" : replaceSpan.getText());
        input.setSelection(replaceSpan.getText().length());
        // The blank's text now lives in the input, so the span itself is emptied while being
        // edited.
        replaceSpan.setText("");
        RectF drawRect = spansManager.drawSpanRect(replaceSpan);
        spansManager.setEditXY(drawRect);
        spansManager.setSpanChecked(position);
    }

    @Override
    public String getTemplate() {
        // Guards calls that arrive before init has created the presenter or the SpansManager.
        if (spansManager == null || presenter == null) return "";
        List<String> answers = spansManager.getMyAnswer();
        if (spansManager.getCheckedReplaceSpan() != null) {
            // The selected blank's live input has not been saved into its span yet, so it is
            // patched into its slot here.
            answers.set(spansManager.getCheckedReplaceSpan().getId(), input.getText().toString());
        }

        // Turns each literal "/n" in the stored template into a real line break.
        String id = presenter.getContent().replaceAll("/n", "\n");
        for (String s : answers) {
            // The non-greedy pattern replaces the first remaining "<...>" each time, so answers
            // fill placeholders left to right. quoteReplacement keeps "$" and "\" in answers
            // literal.
            id = id.replaceFirst("<.*?>", Matcher.quoteReplacement(s));
        }
        return id;
    }

    @Override
    public void updateNumber() {
        if (callback != null) {
            // Adds 6 to the text length, then counts lines of 57 characters with floating
            // division. E.g. a 51-char text gives 57, which is 1 line; a 52-char text gives 58,
            // which is 2 lines.
            int number = getTemplate().length() + 6;
            callback.onUpdate(number, (int) Math.ceil(number / 57.));
        }
    }

    @Override
    public void replace(HashMap<String, String> map) {

        // Each key is a full placeholder including brackets. It is matched against the template's
        // placeholders in order, and the value is stored in the blank at that index.
        for (String key : map.keySet()) {
            String value = map.get(key);
            Pattern p = Pattern.compile("<.*?>");
            Matcher m = null;
            try {
                // If building the matcher throws, m stays null and this key is skipped.
                m = p.matcher(presenter.getContent());
            } catch (Exception e) {
            }
            if (m != null) {
                int i = 0;
                while (m.find()) {
                    // Stops at the first placeholder equal to the key. E.g. for "Hi <a>, <b>", the
                    // key "<b>" sets blank index 1.
                    if (key.equals(m.group())) {
                        spansManager.setData(value, null, i);
                        break;
                    }
                    i++;
                }
            }
        }
        updateNumber();
    }

    public interface Callback {
        /**
         * num is the adjusted character count and line is that count split into 57-character
         * lines.
         */
        void onUpdate(int num, int line);
    }
}
