/*
 * Abstract base for the enterprise-account registration screens; it draws a five-step indicator
 * and handles image upload after compression. After the base init, initTop matches getTitle()
 * against step titles and styles each step through setTopStyle. It then collapses the agent step
 * when methodId() reports the oneself registration method. Subclasses get helpers for red-star
 * labels and for blocking space and newline input. They also get a callback factory that stores
 * the first compressed image in an ImageData and passes it to the presenter's uploadFile.
 */
package com.elritra.superadvise.ui.fragment.mine.bank;

import android.graphics.Color;
import android.text.InputFilter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.common.ImageData;
import com.elritra.superadvise.presenter.fragment.mine.bank.PublicPresenter;
import com.elritra.superadvise.view.fragment.mine.bank.IPublicView;

import java.io.File;
import java.util.List;

public abstract class PublicFragment<V extends IPublicView, P extends PublicPresenter<V>> extends BaseFragment<V, P> implements IPublicView  {

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        initTop(rootView);
    }

    /**
     * Works like the personal-account version but has five steps: basic info, legal person, agent,
     * bank account and success. The title must equal one of the step-title resources exactly;
     * otherwise the top section is hidden. The oneself adjustment at the end still runs in that
     * case.
     */
    protected void initTop(View rootView) {
        CheckBox basicInfoBox = rootView.findViewById(R.id.basicInfoBox);
        CheckBox legalPersonBox = rootView.findViewById(R.id.legalPersonBox);
        CheckBox agentBox = rootView.findViewById(R.id.agentBox);
        CheckBox bankAccountBox = rootView.findViewById(R.id.bankAccountBox);
        CheckBox successBox = rootView.findViewById(R.id.successBox);
        TextView basicInfoLabel = rootView.findViewById(R.id.basicInfoLabel);
        TextView legalPersonLabel = rootView.findViewById(R.id.legalPersonLabel);
        TextView agentLabel = rootView.findViewById(R.id.agentLabel);
        TextView bankAccountLabel = rootView.findViewById(R.id.bankAccountLabel);
        TextView successLabel = rootView.findViewById(R.id.successLabel);
        ImageView basicInfoImage = rootView.findViewById(R.id.basicInfoImage);
        ImageView legalPersonImage = rootView.findViewById(R.id.legalPersonImage);
        ImageView agentImage = rootView.findViewById(R.id.agentImage);
        ImageView bankAccountImage = rootView.findViewById(R.id.bankAccountImage);
        ImageView successImage = rootView.findViewById(R.id.successImage);
        View line1 = rootView.findViewById(R.id.line1);
        View line2 = rootView.findViewById(R.id.line2);
        View line3 = rootView.findViewById(R.id.line3);
        View line4 = rootView.findViewById(R.id.line4);

        // For example, the register_74 title makes basic info and legal person done, agent
        // current, and bank account and success default. The complete title marks all five done.
        if (getTitle().equals(getString(R.string.register_18))) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "选中");

            // 法人代表
            setTopStyle(legalPersonBox, legalPersonLabel, legalPersonImage, line2, "默认");

            // 经办人
            setTopStyle(agentBox, agentLabel, agentImage, line3, "默认");

            // 银行账户
            setTopStyle(bankAccountBox, bankAccountLabel, bankAccountImage, line4, "默认");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getTitle().equals(getString(R.string.register_73))) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 法人代表
            setTopStyle(legalPersonBox, legalPersonLabel, legalPersonImage, line2, "选中");

            // 经办人
            setTopStyle(agentBox, agentLabel, agentImage, line3, "默认");

            // 银行账户
            setTopStyle(bankAccountBox, bankAccountLabel, bankAccountImage, line4, "默认");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getTitle().equals(getString(R.string.register_74))) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 法人代表
            setTopStyle(legalPersonBox, legalPersonLabel, legalPersonImage, line2, "完成");

            // 经办人
            setTopStyle(agentBox, agentLabel, agentImage, line3, "选中");

            // 银行账户
            setTopStyle(bankAccountBox, bankAccountLabel, bankAccountImage, line4, "默认");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getTitle().equals(getString(R.string.register_75))) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 法人代表
            setTopStyle(legalPersonBox, legalPersonLabel, legalPersonImage, line2, "完成");

            // 经办人
            setTopStyle(agentBox, agentLabel, agentImage, line3, "完成");

            // 银行账户
            setTopStyle(bankAccountBox, bankAccountLabel, bankAccountImage, line4, "选中");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getTitle().equals(getString(R.string.complete))) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 法人代表
            setTopStyle(legalPersonBox, legalPersonLabel, legalPersonImage, line2, "完成");

            // 经办人
            setTopStyle(agentBox, agentLabel, agentImage, line3, "完成");

            // 银行账户
            setTopStyle(bankAccountBox, bankAccountLabel, bankAccountImage, line4, "完成");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "完成");
        } else rootView.findViewById(R.id.top).setVisibility(View.GONE);

        // Runs after the styling above, so for the oneself method the agent step's box, label and
        // image are hidden whatever state they were given. The bank account and success boxes are
        // relabelled "3" and "4" so the visible numbering has no gap.
        if (methodId() == R.id.oneself) {
            bankAccountBox.setText("3");
            successBox.setText("4");
            agentBox.setVisibility(View.GONE);
            agentLabel.setVisibility(View.GONE);
            agentImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置企业账户注册流程
     */
    private void setTopStyle(CheckBox checkBox, TextView label, ImageView image,
            View line, String stepInfo) {
        // Same state mapping as the personal-account indicator: "选中" is current, "完成" is finished,
        // and any other string is default. Colours here come from the base class's getColor helper
        // rather than getResources().
        int labelColor, lineColor, textColor, imageVisibility;
        boolean isVisibility = false;
        switch (stepInfo) {
            case "选中":
                labelColor = getColor(R.color.text_light_gray);
                lineColor = Color.parseColor("#FFD1D1D1");
                isVisibility = true;
                textColor = Color.WHITE;
                imageVisibility = View.GONE;
                break;
            case "完成":
                labelColor = getColor(R.color.color_theme);
                lineColor = getColor(R.color.color_theme);
                isVisibility = true;
                textColor = Color.TRANSPARENT;
                imageVisibility = View.VISIBLE;
                break;
            default:
                labelColor = getColor(R.color.text_light_gray);
                lineColor = Color.parseColor("#FFD1D1D1");
                isVisibility = false;
                textColor = getColor(R.color.text_dark_gray);
                imageVisibility = View.GONE;
                break;
        }

        image.setVisibility(imageVisibility);
        label.setTextColor(labelColor);
        // The success step is passed a null line because nothing follows it.
        if (line != null) line.setBackgroundColor(lineColor);
        checkBox.setTextColor(textColor);
        checkBox.setChecked(isVisibility);
        // Disabled so the indicator reflects progress only and cannot be toggled by touch.
        checkBox.setEnabled(false);
    }

    /**
     * 设置星星
     */
    protected void setRed(TextView label, int content) {
        // Prefixes the string resource with "*" and has TextStyleUtil.redStyle style that star,
        // passing 0 through unchanged.
        label.setText(TextStyleUtil.redStyle("*" + getString(content), "*", 0, getContext()));
    }

    /**
     * 禁止输入空格
     * @return editText
     */
    protected EditText banInputSpace(EditText editText) {
        // Replaces any existing filters on the field. An insertion is dropped only when it is
        // exactly one space or one newline; every other insertion is kept by returning null.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source.toString().equals(" ") || source.toString().contentEquals("\n"))
                return "";
            return null;
        }});

        return editText;
    }

    /**
     * 压缩后上传返回的图片
     */
    protected ActivityResultCallback initCallback(ImageData imageData, String type) {
        // The returned callback writes into the caller's ImageData instance, so the same object
        // passed here is the one the presenter uploads.
        return new ActivityResultCallback() {
            @Override
            public void onCompress(List<File> images) {
                // An empty result list means nothing to upload; only the first file is used when
                // several are returned.
                if (images.isEmpty()) return;

                imageData.setFile(images.get(0));

                // 上传
                presenter.uploadFile(imageData, type);
            }
        };
    }
}
