package com.elritra.superadvise.data.widget.text;

import android.annotation.SuppressLint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空模板：every "<...>" of the template shown in textView becomes a blank (ReplaceSpan) numbered
 * from 0 in order. A tap on a blank goes to the listener, which edits it in the input laid over
 * it (setEditXY). The input must share the TextView's parent, so that their coordinates match.
 */
public class SpansManager {

    private static final Pattern Blank = Pattern.compile("<.*?>");

    private final ReplaceSpan.OnClickListener mListener;
    private final EditText mInput;
    private final TextView mTextView;
    private final List<ReplaceSpan> mSpans = new ArrayList<>();
    private SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    /**
     * The blank edited before the one tapped last; -1 before any tap.
     */
    private int mOldSpan = -1;
    private ReplaceSpan mChecked;

    @SuppressLint("ClickableViewAccessibility")
    public SpansManager(ReplaceSpan.OnClickListener listener, EditText input, TextView textView) {
        mListener = listener;
        mInput = input;
        mTextView = textView;
        mTextView.setOnTouchListener(this::onTouch);
    }

    /**
     * Shows the template with its placeholders as empty blanks. "/n" in the template is a line
     * break.
     */
    public void doFillBlank(String template) {
        String text = template == null ? "" : template.replaceAll("/n", "\n");
        mBuilder = new SpannableStringBuilder(text);
        mSpans.clear();
        mChecked = null;
        mOldSpan = -1;
        Matcher matcher = Blank.matcher(text);
        while (matcher.find()) {
            ReplaceSpan span = new ReplaceSpan(mSpans.size());
            mBuilder.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpans.add(span);
        }
        refresh();
    }

    /**
     * Puts text into blank id; color, when not null, is its text colour. An id that is not a blank
     * (such as -1) is ignored.
     */
    public void setData(String text, Integer color, int id) {
        if (id < 0 || id >= mSpans.size()) return;
        ReplaceSpan span = mSpans.get(id);
        span.setText(text);
        if (color != null) span.setColor(color);
        refresh();
    }

    public int getOldSpan() {
        return mOldSpan;
    }

    public void setOldSpan(int oldSpan) {
        mOldSpan = oldSpan;
    }

    /**
     * The text of every blank, in order. The list is new, so it may be changed.
     */
    public List<String> getMyAnswer() {
        List<String> answers = new ArrayList<>();
        for (ReplaceSpan span : mSpans) {
            answers.add(span.getText());
        }
        return answers;
    }

    /**
     * The blank being edited, null before any tap.
     */
    public ReplaceSpan getCheckedReplaceSpan() {
        return mChecked;
    }

    public void setSpanChecked(int id) {
        mChecked = null;
        for (ReplaceSpan span : mSpans) {
            span.setChecked(span.getId() == id);
            if (span.getId() == id) mChecked = span;
        }
        refresh();
    }

    /**
     * Where the blank is drawn, in the TextView's own coordinates; empty before the TextView is
     * laid out.
     */
    public RectF drawSpanRect(ReplaceSpan span) {
        Layout layout = mTextView.getLayout();
        int start = mBuilder.getSpanStart(span);
        if (layout == null || start < 0) return new RectF();
        int end = mBuilder.getSpanEnd(span);
        int line = layout.getLineForOffset(start);
        float left = layout.getPrimaryHorizontal(start) + mTextView.getTotalPaddingLeft();
        float top = layout.getLineTop(line) + mTextView.getTotalPaddingTop();
        float width = span.getSize(mTextView.getPaint(), mBuilder, start, end, null);
        float bottom = layout.getLineBottom(line) + mTextView.getTotalPaddingTop();
        return new RectF(left, top, left + width, bottom);
    }

    /**
     * Lays the input over rect (from drawSpanRect) and gives it the focus.
     */
    public void setEditXY(RectF rect) {
        mInput.setX(mTextView.getX() + rect.left);
        mInput.setY(mTextView.getY() + rect.top);
        mInput.setVisibility(View.VISIBLE);
        mInput.requestFocus();
    }

    private void refresh() {
        mTextView.setText(mBuilder);
    }

    /**
     * A touch that starts and ends on a blank is a tap on it.
     */
    private boolean onTouch(View view, MotionEvent event) {
        ReplaceSpan span = spanAt(event.getX(), event.getY());
        if (span == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            mListener.OnClick(mTextView, span.getId(), span);
        }
        return true;
    }

    private ReplaceSpan spanAt(float x, float y) {
        for (ReplaceSpan span : mSpans) {
            if (drawSpanRect(span).contains(x, y)) return span;
        }
        return null;
    }
}
