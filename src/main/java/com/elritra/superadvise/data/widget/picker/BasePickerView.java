/*
 * Draws a wheel column of texts and turns touches into a selection. mSelected is the index at the
 * centre and mOffset the pixel shift of the column away from rest. onDraw derives the drawn texts
 * from both, touches change mOffset, and settle folds the offset into a new mSelected, animates
 * the offset back to zero and calls onPicked. Subclasses supply texts through setTexts and receive
 * each settle. setTexts and setSelected reset the offset without reporting.
 */
package com.elritra.superadvise.data.widget.picker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮列：shows a column of texts with the selected one in the middle. A drag moves the column and
 * settles on the nearest text; a tap on a text above or below the middle moves to it. Each settle
 * done by the user is reported through onPicked; setSelected moves silently.
 */
abstract class BasePickerView extends View {

    /**
     * Five rows are visible, so the wheel asks for five row heights.
     */
    private static final int VISIBLE_COUNT = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    /**
     * 40dp per row, so the wheel wants 200dp of height.
     */
    private final float mItemHeight;
    private final int mTouchSlop;

    private final List<String> mTexts = new ArrayList<>();
    private int mSelected;
    private boolean mCanScroll = true;
    /**
     * With looping the column wraps from the last text to the first; without it, drags stop at the
     * ends.
     */
    private boolean mCanScrollLoop = true;
    private boolean mCanShowAnim = true;

    /**
     * Distance the column is moved from the selected text, in pixels (down is positive).
     */
    private float mOffset;
    private float mDownY, mLastY;
    private boolean mDragging;
    private ValueAnimator mAnimator;

    BasePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mTextSize = 16 * density;
        mItemHeight = 40 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Called after the user settles on the text at index.
     */
    abstract void onPicked(int index);

    void setTexts(List<String> texts) {
        mTexts.clear();
        if (texts != null) mTexts.addAll(texts);
        // Keeps the old selection if it is still in range; for example, selection 7 with a new
        // list of 3 becomes 2. An empty list gives max(0, min(7, -1)) = 0, and onDraw and
        // onTouchEvent then return early.
        mSelected = Math.max(0, Math.min(mSelected, mTexts.size() - 1));
        mOffset = 0;
        invalidate();
    }

    /**
     * Selects the text at index (kept within the list) without reporting it.
     */
    public void setSelected(int index) {
        if (mTexts.isEmpty()) return;
        // A running settle animation would keep writing mOffset after the jump, so it is cancelled
        // first.
        stopAnimation();
        mSelected = Math.max(0, Math.min(index, mTexts.size() - 1));
        mOffset = 0;
        invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    public void setCanScrollLoop(boolean canScrollLoop) {
        mCanScrollLoop = canScrollLoop;
    }

    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    public void onDestroy() {
        stopAnimation();
    }

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 200dp wish unless the parent's spec limits or fixes the height;
        // the result is then applied as an exact height.
        int height = resolveSize((int) (mItemHeight * VISIBLE_COUNT), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mTexts.size();
        if (count == 0) return;
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // shift is the number of whole rows the offset covers and rest is what remains; with 40px
        // rows and an offset of 100, shift is 3 and rest is -20.
        int shift = Math.round(mOffset / mItemHeight);
        float rest = mOffset - shift * mItemHeight;
        // i runs from -3 to 3, one row beyond the five visible on each side, so a row scrolling in
        // is already drawn at the edge.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            // A downward (positive) offset brings earlier texts towards the centre, so shift is
            // subtracted.
            int index = mSelected - shift + i;
            if (mCanScrollLoop) {
                // Wraps negative indexes as well: with 10 texts, -1 becomes ((-1 % 10) + 10) % 10
                // = 9.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * mItemHeight + rest;
            // distance is 0 at the centre and reaches 1 three rows away; the text size scales from
            // 1.2 down to 0.8 times 16dp.
            float distance = Math.min(1f, Math.abs(y - centerY) / (mItemHeight * half));
            mPaint.setTextSize(mTextSize * (1.2f - 0.4f * distance));
            mPaint.setColor(i == 0 && Math.abs(rest) < mItemHeight / 2 ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // drawText takes a baseline, so subtracting the mean of ascent and descent centres the
            // glyphs on y.
            canvas.drawText(mTexts.get(index), centerX, y - (metrics.ascent + metrics.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mTexts.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAnimation();
                mDownY = mLastY = event.getY();
                mDragging = false;
                // Stops a scrolling parent from taking the gesture for its own scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mCanScroll) return true;
                // Movement within the touch slop still counts as a possible tap.
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) mDragging = true;
                if (mDragging) {
                    // Adds only the movement since the last event, so the column follows the
                    // finger.
                    mOffset += event.getY() - mLastY;
                    // Without looping the offset stays within the ends; for example, with 10
                    // texts, selection 2 and 40px rows, it stays in [-280, 80].
                    if (!mCanScrollLoop) {
                        // Not past the first or last text.
                        mOffset = Math.max(-(mTexts.size() - 1 - mSelected) * mItemHeight, Math.min(mSelected * mItemHeight, mOffset));
                    }
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // A drag settles on the text now nearest the centre: an offset of -90 with 40px
                // rows rounds to -2, so the target is mSelected + 2. A tap 85px below the centre
                // rounds 2.125 to 2, two texts down.
                if (mDragging) {
                    settle(mSelected - Math.round(mOffset / mItemHeight));
                } else if (mCanScroll) {
                    // A tap: the text under the finger.
                    settle(mSelected + Math.round((event.getY() - getHeight() / 2f) / mItemHeight));
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture returns to the current text without reporting anything.
                mOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves to the text target (wrapped when looping, else kept within the list) and reports it.
     */
    private void settle(int target) {
        int count = mTexts.size();
        // Wraps when looping and clamps otherwise; for example, with 10 texts a target of 12 gives
        // 2 when looping and 9 when not.
        int index = mCanScrollLoop ? ((target % count) + count) % count : Math.max(0, Math.min(count - 1, target));
        if (!mCanScrollLoop) target = index;
        // Keeps the column where it is on screen: the new selection's rest position is (target -
        // mSelected) rows away. The target is left unwrapped when looping, so this is the distance
        // on screen. For example, an offset of -90 with target two rows on and 40px rows gives
        // -10, which is then animated to 0.
        float from = mOffset + (target - mSelected) * mItemHeight;
        mSelected = index;
        mOffset = from;
        if (mCanShowAnim && from != 0) {
            mAnimator = ValueAnimator.ofFloat(from, 0);
            mAnimator.setDuration(200);
            mAnimator.addUpdateListener(animation -> {
                mOffset = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mOffset = 0;
            invalidate();
        }
        // Reported even when the index is unchanged, and at the start of the animation rather than
        // its end.
        onPicked(index);
    }
}
