/*
 * Read-only view of a submitted evaluation. The detail comes from a JSON string argument, and init
 * builds five star images and four label chips. It then fills stars up to the score, shows the
 * matching star text, highlights the chips named in the evaluation and shows the written content.
 * The presenter is empty, so nothing is loaded; everything comes from the argument.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.model.home.base.subscribe.EvaluationDetail;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;

public class EvaluationFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {

    /**
     * Argument key whose value is the evaluation as JSON text, parsed into mDetail in
     * initArguments.
     */
    public static final String keyEvaluate = "evaluate_detail";

    private QMUIFloatLayout mStars;
    private TextView mLabel;
    private QMUIFloatLayout mContents;
    private TextView mContent;

    private EvaluationDetail mDetail;

    @Override
    public EmptyPresenter initPresenter(){
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID(){
        return R.layout.subscribe_evaluate_fragment;
    }

    @Override
    public String getTitle(){
        return getString(R.string.subscribe_message_23);
    }

    @Override
    protected void initArguments(Bundle arguments){
        super.initArguments(arguments);
        // mDetail is used later in init without a null check.
        mDetail = JSONObject.parseObject(arguments.getString(keyEvaluate)).toJavaObject(EvaluationDetail.class);
    }

    @Override
    protected void findView(View v){
        super.findView(v);
        mStars = v.findViewById(R.id.stars);
        mLabel = v.findViewById(R.id.label);
        mContents = v.findViewById(R.id.contents);
        mContent = v.findViewById(R.id.content);
    }

    @Override
    protected void init(View v){
        super.init(v);

        String[] starTexts = new String[]{getString(R.string.subscribe_message_30), getString(R.string.subscribe_message_31),
                getString(R.string.subscribe_message_32), getString(R.string.subscribe_message_33),
                getString(R.string.subscribe_message_34)};
        String[] contentTexts = new String[]{getString(R.string.subscribe_message_35), getString(R.string.subscribe_message_36),
                getString(R.string.subscribe_message_37), getString(R.string.subscribe_message_38)};
        {
            // Clearing first keeps exactly five stars even if the container already holds
            // children.
            mStars.removeAllViews();
            for(int i = 0; i < 5; i++){
                ImageView item = new ImageView(mStars.getContext());
                item.setTag(i);
                item.setImageResource(R.mipmap.subscribe_evaluate_normal);

                mStars.addView(item);
            }
        }
        {
            mContents.removeAllViews();
            // The chips start disabled and grey, and the highlight loop below turns on the
            // matching ones.
            for(int i = 0; i < 4; i++){
                String text = contentTexts[i];

                TextView item = new TextView(mContents.getContext());
                item.setGravity(Gravity.CENTER);
                item.setText(text);
                item.setBackgroundResource(R.drawable.subscribe_evaluate);
                item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
                item.setTextColor(Color.parseColor("#FF737373"));
                item.setEnabled(false);

                mContents.addView(item);
            }
        }

        // A null star counts as 0. With star = 3, children 0–2 get the selected icon and 3–4 the
        // normal one; a value above 5 selects all five.
        for(int i = 0; i < mStars.getChildCount(); i++){
            ImageView item = (ImageView) mStars.getChildAt(i);
            int start = (mDetail.getStar() == null ? 0 : mDetail.getStar());
            item.setImageResource(i < start ? R.mipmap.subscribe_evaluate_select : R.mipmap.subscribe_evaluate_normal);
        }
        if(mDetail.getStar() != null){
            // Star 1–5 takes the matching starTexts entry (star = 3 is starTexts[2]). Other values
            // leave the label unchanged.
            if(mDetail.getStar() >= 1 && mDetail.getStar() <= 5){
                mLabel.setText(starTexts[mDetail.getStar() - 1]);
            }
        }

        // highlight the content labels that the evaluation contains
        for(int i = 0; i < 4; i++){
            TextView content = (TextView) mContents.getChildAt(i);
            // A matching chip is enabled and turned orange. A chip that does not match is reset to
            // the disabled grey of its creation.
            if(mDetail.getEvaluationLabel().contains(contentTexts[i])){
                content.setEnabled(true);
                content.setTextColor(Color.parseColor("#FFDE7800"));
            }else{
                content.setEnabled(false);
                content.setTextColor(Color.parseColor("#FF737373"));
            }
        }

        // The free-text part of the evaluation, shown below the chips.
        mContent.setText(mDetail.getEvaluationContent());
    }
}
