/*
 * Abstract base for the personal-account registration screens; it draws a step indicator above
 * each screen's own fields. After the base init, initTop compares the subclass's getTitle() with
 * known step titles to decide which step is current. It then styles each step's checkbox, label,
 * check image and connector line through setTopStyle. Subclasses also get helpers that mark a
 * label as required with a red star and that block space and newline input in text fields.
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
import com.elritra.superadvise.presenter.fragment.mine.bank.PrivatePresenter;
import com.elritra.superadvise.view.fragment.mine.bank.IPrivateView;

public abstract class PrivateFragment<V extends IPrivateView, P extends PrivatePresenter<V>> extends BaseFragment<V, P> implements IPrivateView {

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        initTop(rootView);
    }

    /**
     * The current step is chosen only by string equality between getTitle() and the step-title
     * resources, so a subclass must return exactly one of them to show the indicator. For example,
     * the register_19 title marks basic info done, store photo current, and account info and
     * success default. A title matching none hides the whole top section.
     */
    protected void initTop(View rootView) {
        CheckBox basicInfoBox = rootView.findViewById(R.id.basicInfoBox);
        CheckBox storePhotoBox = rootView.findViewById(R.id.storePhotoBox);
        CheckBox accountInfoBox = rootView.findViewById(R.id.accountInfoBox);
        CheckBox successBox = rootView.findViewById(R.id.successBox);
        TextView basicInfoLabel = rootView.findViewById(R.id.basicInfoLabel);
        TextView storePhotoLabel = rootView.findViewById(R.id.storePhotoLabel);
        TextView accountInfoLabel = rootView.findViewById(R.id.accountInfoLabel);
        TextView successLabel = rootView.findViewById(R.id.successLabel);
        ImageView basicInfoImage = rootView.findViewById(R.id.basicInfoImage);
        ImageView storePhotoImage = rootView.findViewById(R.id.storePhotoImage);
        ImageView accountInfoImage = rootView.findViewById(R.id.accountInfoImage);
        ImageView successImage = rootView.findViewById(R.id.successImage);
        View line1 = rootView.findViewById(R.id.line1);
        View line2 = rootView.findViewById(R.id.line2);
        View line3 = rootView.findViewById(R.id.line3);

        // The four branches assign states in order: steps before the current one are done, the
        // current one is selected, and the rest are default. The complete title marks every step
        // done.
        if (getString(R.string.register_18).equals(getTitle())) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "选中");

            // 店铺照片
            setTopStyle(storePhotoBox, storePhotoLabel, storePhotoImage, line2, "默认");

            // 账号信息
            setTopStyle(accountInfoBox, accountInfoLabel, accountInfoImage, line3, "默认");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getString(R.string.register_19).equals(getTitle())) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 店铺照片
            setTopStyle(storePhotoBox, storePhotoLabel, storePhotoImage, line2, "选中");

            // 账号信息
            setTopStyle(accountInfoBox, accountInfoLabel, accountInfoImage, line3, "默认");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getString(R.string.register_20).equals(getTitle())) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 店铺照片
            setTopStyle(storePhotoBox, storePhotoLabel, storePhotoImage, line2, "完成");

            // 账号信息
            setTopStyle(accountInfoBox, accountInfoLabel, accountInfoImage, line3, "选中");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "默认");
        } else if (getString(R.string.complete).equals(getTitle())) {
            // 基础信息
            setTopStyle(basicInfoBox, basicInfoLabel, basicInfoImage, line1, "完成");

            // 店铺照片
            setTopStyle(storePhotoBox, storePhotoLabel, storePhotoImage, line2, "完成");

            // 账号信息
            setTopStyle(accountInfoBox, accountInfoLabel, accountInfoImage, line3, "完成");

            // 注册成功
            setTopStyle(successBox, successLabel, successImage, null, "完成");
        } else rootView.findViewById(R.id.top).setVisibility(View.GONE);
    }

    /**
     * 设置个人账户注册流程
     */
    private void setTopStyle(CheckBox checkBox, TextView label, ImageView image,
                             View line, String stepInfo) {
        // Maps a state string to colours and visibility. "选中" is the current step and "完成" a
        // finished one. Any other string, such as "默认", falls to the default styling. For a
        // finished step the checkbox text is made transparent and the check image shown, so the
        // image takes the place of the step number.
        int labelColor, lineColor, textColor, imageVisibility;
        boolean isVisibility = false;
        // Only the current and finished states check the box; the default state leaves it
        // unchecked and greys out its text.
        switch (stepInfo) {
            case "选中":
                labelColor = getResources().getColor(R.color.text_light_gray);
                lineColor = Color.parseColor("#FFD1D1D1");
                isVisibility = true;
                textColor = Color.WHITE;
                imageVisibility = View.GONE;
                break;
            case "完成":
                labelColor = getResources().getColor(R.color.color_theme);
                lineColor = getResources().getColor(R.color.color_theme);
                isVisibility = true;
                textColor = Color.TRANSPARENT;
                imageVisibility = View.VISIBLE;
                break;
            default:
                labelColor = getResources().getColor(R.color.text_light_gray);
                lineColor = Color.parseColor("#FFD1D1D1");
                isVisibility = false;
                textColor = getResources().getColor(R.color.text_dark_gray);
                imageVisibility = View.GONE;
                break;
        }

        image.setVisibility(imageVisibility);
        label.setTextColor(labelColor);
        // The last step has no connector line after it and is passed null, hence the guard.
        if (line != null) line.setBackgroundColor(lineColor);
        checkBox.setTextColor(textColor);
        checkBox.setChecked(isVisibility);
        // Disabled so the indicator reflects progress only and cannot be toggled by touch.
        checkBox.setEnabled(false);  // 设置不可用
    }

    /**
     * 设置星星样式
     */
    protected void setRed(TextView label, int content) {
        // Prefixes the string resource with "*" and lets TextStyleUtil.redStyle style the "*"
        // part; the 0 is passed through to redStyle unchanged.
        label.setText(TextStyleUtil.redStyle("*" + getString(content), "*", 0, getContext()));
    }

    /**
     * 禁止输入空格
     * @return editText
     */
    protected EditText banInputSpace(EditText editText) {
        // setFilters replaces any filters already on the field, such as a length limit. The filter
        // drops an insertion only when the inserted text is exactly one space or one newline, by
        // returning an empty string. Returning null keeps every other insertion as typed.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source.toString().equals(" ") || source.toString().contentEquals("\n"))
                return "";
            return null;
        }});
        // Returns the same field so the call can be chained where the field is assigned.
        return editText;
    }
}
