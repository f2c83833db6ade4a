/*
 * Shows the user's saved bank card and lets them switch into an edit mode to replace it, or clear
 * it. The presenter loads the card and the bank and province/city lists, and answers through the
 * view callbacks below. Values that the text views cannot hold, such as the separate province and
 * city and the card image URL, are kept in the edit buffer editInfo. Saving reads from both the
 * text views and editInfo. Choosing a branch opens another fragment for a result, and the chosen
 * branch comes back as JSON that replaces editInfo.
 */
package com.elritra.superadvise.ui.fragment.mine.setting.card.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.util.StringUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.model.mine.setting.card.CardInfo;
import com.elritra.superadvise.presenter.fragment.mine.setting.card.bank.BankCardPresenter;
import com.elritra.superadvise.view.fragment.mine.seting.card.bank.IBankCardView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.io.File;
import java.util.List;

public class BankCardFragment extends BaseFragment<IBankCardView, BankCardPresenter> implements IBankCardView {
    /**
     * Request code passed to startFragmentForResult by jumpSelectSubbranchBank and matched again
     * in onFragmentResult.
     */
    private static final int codeSelectSubbranchBank = 10001;

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == codeSelectSubbranchBank) {
                // Only a result code of 20001 from the branch screen is applied; any other code
                // leaves the form unchanged.
                if (resultCode == 20001) {
                    // Replaces the whole edit buffer with the returned object, so the image URL
                    // and the province and city read by save now come from this JSON too. The card
                    // number, account name and mobile views keep the text the user typed.
                    editInfo = JSONObject.parseObject(data.getStringExtra("bank_info"), CardInfo.class);
                    bankName.setText(editInfo.getBankName());
                    provinceCity.setText(getText2(editInfo.getBankProvince(), editInfo.getBankCity()));
                    subbranch.setText(editInfo.getBankBranch());
                    subbranchCode.setText(editInfo.getBankCode());
                }
            }
        }
    }

    private SwipeRefreshLayout refresh;
    private TextView cardNumberLabel;
    private EditText cardNumber;
    private View scan;
    private TextView bankNameLabel;
    private TextView bankName;
    private TextView nameLabel;
    private EditText name;
    private TextView provinceCityLabel;
    private TextView provinceCity;
    private TextView subbranchLabel;
    private TextView subbranch;
    private TextView subbranchCodeLabel;
    private TextView subbranchCode;
    private TextView mobileLabel;
    private EditText mobile;
    private TextView bankPhotoLabel;
    private ImageView bankPhoto;
    private View delete;
    private View save;
    private View clean;

    private QMUITopBarLayout topBar;

    /**
     * Built only when the presenter delivers the bank list, so it stays null until then.
     */
    private OptionsPickerView<String> bankPicker;

    /**
     * Stays null until the lists arrive, and is set back to null if loading the lists into it
     * throws.
     */
    private OptionsPickerView<String> provinceCityPicker;

    /**
     * Recreated on every mode switch. Save reads province, city and the image URL from here rather
     * than from the views, because provinceCity shows only the combined text.
     */
    private CardInfo editInfo;

    /**
     * Every click handler that changes data returns early while this is false.
     */
    private boolean edit;

    @Override
    public BankCardPresenter initPresenter() {
        return new BankCardPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.bank_card_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.bank_info_1);
    }

    @Override
    protected void findView(View view) {
        super.findView(view);
        refresh = view.findViewById(R.id.refresh);
        cardNumberLabel = view.findViewById(R.id.cardNumberLabel);
        cardNumber = view.findViewById(R.id.cardNumber);
        bankNameLabel = view.findViewById(R.id.bankNameLabel);
        bankName = view.findViewById(R.id.bankName);
        nameLabel = view.findViewById(R.id.nameLabel);
        name = view.findViewById(R.id.name);
        provinceCityLabel = view.findViewById(R.id.provinceCityLabel);
        provinceCity = view.findViewById(R.id.provinceCity);
        subbranchLabel = view.findViewById(R.id.subbranchLabel);
        subbranch = view.findViewById(R.id.subbranch);
        subbranchCodeLabel = view.findViewById(R.id.subbranchCodeLabel);
        subbranchCode = view.findViewById(R.id.subbranchCode);
        mobileLabel = view.findViewById(R.id.mobileLabel);
        mobile = view.findViewById(R.id.mobile);
        bankPhotoLabel = view.findViewById(R.id.bankPhotoLabel);
        bankPhoto = view.findViewById(R.id.bankPhoto);
        scan = view.findViewById(R.id.scan);
        delete = view.findViewById(R.id.delete);
        save = view.findViewById(R.id.save);
        clean = view.findViewById(R.id.clean);
    }

    @Override
    protected void initTopBar(QMUITopBarLayout topBar) {
        super.initTopBar(topBar);
        this.topBar = topBar;
    }

    @Override
    protected void init(View view) {
        super.init(view);
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());
        // Starts in view mode, which also creates editInfo before any listener can read it.
        updateEditStatus(false);
        scan.setOnClickListener(v -> jumpScannerBank());
        bankName.setOnClickListener(v -> {
            if (!edit) return;
            // A null picker means the list has not arrived yet. Requesting it with show set to
            // true makes updateBankList open the picker once the list is ready.
            if (bankPicker == null) {
                presenter.getBankList(true);
            } else {
                bankPicker.show();
            }
        });
        provinceCity.setOnClickListener(v -> {
            if (!edit) return;
            if (provinceCityPicker == null) {
                presenter.getProvinceCityList(true);
            } else {
                provinceCityPicker.show();
            }
        });
        subbranch.setOnClickListener(v -> jumpSelectSubbranchBank());
        subbranchCode.setOnClickListener(v -> jumpSelectSubbranchBank());
        bankPhoto.setOnClickListener(v -> {
            if (!edit) return;
            // With no image yet, the tap opens the picker for one image; once a URL exists, it
            // shows the image at full size instead.
            if (StringUtil.isEmpty(editInfo.getBankCardImgUrl())) {
                jumpImagePicker(mSelectBankLauncher, 1);
            } else {
                jumpBigView(editInfo.getBankCardImgUrl());
            }
        });
        delete.setVisibility(View.GONE);
        delete.setOnClickListener(v -> {
            if (!edit) return;
            // Clears the URL only locally, so save refuses to submit until a new photo is
            // uploaded.
            editInfo.setBankCardImgUrl(null);
            bankPhoto.setImageResource(R.mipmap.mine_bank_add);
            delete.setVisibility(View.GONE);
        });
        save.setOnClickListener(v -> {
            // Fields are checked in on-screen order. The first empty or invalid one shows its
            // toast and stops, so the body is never sent partly filled.
            JSONObject body = new JSONObject();
            if (TextUtils.isEmpty(cardNumber.getText().toString())) {
                toast(R.string.bank_info_2);
                return;
            }
            // Only the length is checked, and 15 to 19 characters inclusive pass. For example, 16
            // digits pass, while 14 or 20 fail.
            if (cardNumber.getText().toString().length() < 15 || cardNumber.getText().toString().length() > 19) {
                toast(R.string.bank_info_3);
                return;
            }
            body.put("bankCardNo", cardNumber.getText().toString());
            if (TextUtils.isEmpty(bankName.getText().toString())) {
                toast(R.string.bank_info_4);
                return;
            }
            body.put("bankName", bankName.getText().toString());
            if (TextUtils.isEmpty(name.getText().toString())) {
                toast(R.string.bank_info_5);
                return;
            }
            body.put("accountName", name.getText().toString());
            if (TextUtils.isEmpty(provinceCity.getText().toString())) {
                toast(R.string.bank_info_6);
                return;
            }
            // Province and city come from editInfo because the view holds only their joined text.
            body.put("bankProvince", editInfo.getBankProvince());
            body.put("bankCity", editInfo.getBankCity());
            if (TextUtils.isEmpty(subbranch.getText().toString())) {
                toast(R.string.bank_info_7);
                return;
            }
            body.put("bankBranch", subbranch.getText().toString());
            if (TextUtils.isEmpty(subbranchCode.getText().toString())) {
                toast(R.string.bank_info_8);
                return;
            }
            body.put("bankCode", subbranchCode.getText().toString());
            if (TextUtils.isEmpty(mobile.getText().toString())) {
                toast(R.string.bank_info_9);
                return;
            }
            body.put("accountPhone", mobile.getText().toString());
            // The image URL is only checked to be present; it is not added to the body.
            if (TextUtils.isEmpty(editInfo.getBankCardImgUrl())) {
                toast(R.string.bank_info_10);
                return;
            }
            presenter.save(body);
        });
        clean.setOnClickListener(v -> new DialogUtil(getContext()).two(getString(R.string.bank_info_11), () -> presenter.clean()).show());
        // First load: the card is refreshed with the spinner showing. Both lists are requested
        // with show set to false, so the pickers are built without opening.
        refresh.setRefreshing(true);
        presenter.refresh();
        presenter.getBankList(false);
        presenter.getProvinceCityList(false);
    }

    /**
     * Created as a field so it is registered when the fragment is constructed. onCompress receives
     * the compressed images; an empty list is ignored, and otherwise the first file is uploaded
     * together with the card number currently typed.
     */
    private final ActivityResultLauncher<Intent> mSelectBankLauncher = createLauncher(new ActivityResultCallback(){
        @Override
        public void onCompress(List<File> files) {
            if (files.isEmpty()) return;
            presenter.upload(files.get(0), cardNumber.getText().toString());
        }
    }, true);

    private void jumpScannerBank() {
        if (!edit) return;
        // The result keys scan_result and bank_path match those that ScannerBankFragment puts in
        // its bundle. The scanned image is uploaded with the recognised number, and uploadSuccess
        // then fills both in.
        jumpBankPage("\u94f6\u884c\u5361\u4fe1\u606f\u9875\u8df3\u8f6c\u626b\u63cf\u94f6\u884c\u5361\u9875", (requestKey, result) -> {
            String bankCardNo = result.getString("scan_result");
            String path = result.getString("bank_path");
            presenter.upload(new File(path), bankCardNo);
        });
    }

    private void jumpSelectSubbranchBank() {
        if (!edit) return;
        SelectSubbranchBankFragment selectSubbranchBankFragment = new SelectSubbranchBankFragment();
        Bundle result = new Bundle();
        // Sends the current edit buffer as JSON under bank_info, the same key that
        // onFragmentResult reads back.
        result.putString("bank_info", JSONObject.toJSONString(editInfo));
        selectSubbranchBankFragment.setArguments(result);
        startFragmentForResult(selectSubbranchBankFragment, codeSelectSubbranchBank);
    }

    /**
     * Switches between view and edit mode. It always starts a fresh editInfo and then repaints
     * from the presenter's cached card, so cancelling throws away unsaved edits. In edit mode the
     * top bar offers cancel and the labels get a red leading star; in view mode it offers replace
     * and the plain labels return.
     */
    private void updateEditStatus(boolean edit) {
        editInfo = new CardInfo();
        this.edit = edit;
        if (edit) {
            topBar.removeAllRightViews();
            topBar.addRightTextButton(R.string.cancel, R.id.zds_right).setOnClickListener(v -> {updateEditStatus(false);});
            cardNumberLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_13), "*", 0, getContext()));
            bankNameLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_14), "*", 0, getContext()));
            nameLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_15), "*", 0, getContext()));
            provinceCityLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_16), "*", 0, getContext()));
            subbranchLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_17), "*", 0, getContext()));
            subbranchCodeLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_18), "*", 0, getContext()));
            mobileLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_19), "*", 0, getContext()));
            bankPhotoLabel.setText(TextStyleUtil.redStyle("*" + getString(R.string.bank_info_20), "*", 0, getContext()));
        } else {
            topBar.removeAllRightViews();
            topBar.addRightTextButton(R.string.replace, R.id.zds_right).setOnClickListener(v -> {updateEditStatus(true);});
            cardNumberLabel.setText(R.string.bank_info_13);
            bankNameLabel.setText(R.string.bank_info_14);
            nameLabel.setText(R.string.bank_info_15);
            provinceCityLabel.setText(R.string.bank_info_16);
            subbranchLabel.setText(R.string.bank_info_17);
            subbranchCodeLabel.setText(R.string.bank_info_18);
            mobileLabel.setText(R.string.bank_info_19);
            bankPhotoLabel.setText(R.string.bank_info_20);
        }
        // A resource id of 0 means no drawable, so the chevron arrows show only while editing.
        int arrow = edit ? R.mipmap.arrow_gray_right : 0;
        scan.setVisibility(edit ? View.VISIBLE: View.GONE);
        // Making the EditTexts non-focusable in both ways keeps them read-only in view mode
        // without disabling them.
        cardNumber.setFocusable(edit);
        cardNumber.setFocusableInTouchMode(edit);
        bankName.setClickable(edit);
        bankName.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        name.setFocusable(edit);
        name.setFocusableInTouchMode(edit);
        provinceCity.setClickable(edit);
        provinceCity.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        subbranch.setClickable(edit);
        subbranch.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        subbranchCode.setClickable(edit);
        subbranchCode.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0);
        mobile.setFocusable(edit);
        mobile.setFocusableInTouchMode(edit);
        save.setVisibility(edit ? View.VISIBLE: View.GONE);
        // The clean button is hidden while editing, or when the card reports hideClean.
        clean.setVisibility(presenter.getCardInfo().hideClean()||edit ? View.GONE: View.VISIBLE);
        updateData(presenter.getCardInfo());
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateData(CardInfo data) {
        // Only these six fields are copied into editInfo. The card number, account name and phone
        // are read back from their views when saving.
        editInfo.setBankName(data.getBankName());
        editInfo.setBankProvince(data.getBankProvince());
        editInfo.setBankCity(data.getBankCity());
        editInfo.setBankBranch(data.getBankBranch());
        editInfo.setBankCode(data.getBankCode());
        editInfo.setBankCardImgUrl(data.getBankCardImgUrl());
        // The delete button appears only in edit mode and only when an image URL exists.
        if (edit) {
            delete.setVisibility(TextUtils.isEmpty(editInfo.getBankCardImgUrl())?View.GONE:View.VISIBLE);
            clean.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            clean.setVisibility(data.hideClean() ? View.GONE:View.VISIBLE);
        }
        cardNumber.setText(data.getBankCardNo());
        bankName.setText(data.getBankName());
        name.setText(data.getAccountName());
        provinceCity.setText(data.provinceCity());
        subbranch.setText(data.getBankBranch());
        subbranchCode.setText(data.getBankCode());
        mobile.setText(data.getAccountPhone());
        ImageUtil.skipFitCenter(bankPhoto, data.getBankCardImgUrl(), R.mipmap.mine_bank_add);
    }

    @Override
    public void updateBankList(List<String> bankList, boolean show) {
        // Each call builds a new picker that replaces the old one. Picking a bank clears the
        // branch and branch code in both the views and editInfo, since those belonged to the
        // previous bank.
        bankPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            String bank = bankList.get(options1);
            bankName.setText(bank);
            editInfo.setBankName(bank);
            subbranch.setText(null);
            subbranchCode.setText(null);
            editInfo.setBankBranch(null);
            editInfo.setBankCode(null);
        }).build();
        bankPicker.setPicker(bankList);
        if (show) bankPicker.show();
    }

    @Override
    public void updateProvinceCityList(List<String> provinceList, List<List<String>> cityList, boolean show) {
        provinceCityPicker = new OptionsPickerBuilder(getContext(), (options1, options2, options3, v) -> {
            String province = provinceList.get(options1);
            // cityList is indexed by the province position, so its outer list must line up with
            // provinceList.
            String city = cityList.get(options1).get(options2);
            provinceCity.setText(getText2(province, city));
            editInfo.setBankProvince(province);
            editInfo.setBankCity(city);
            subbranch.setText(null);
            subbranchCode.setText(null);
            editInfo.setBankBranch(null);
            editInfo.setBankCode(null);
        }).build();
        // If the lists cannot be loaded into the picker, it is dropped and not shown, so the next
        // tap asks the presenter for the lists again.
        try {
            provinceCityPicker.setPicker(provinceList, cityList);
        } catch (Exception e) {
            provinceCityPicker = null;
            return;
        }
        if (show) provinceCityPicker.show();
    }

    @Override
    public void uploadSuccess(String number, String url) {
        // The returned number overwrites whatever card number was typed, and the delete button
        // appears because an image now exists.
        editInfo.setBankCardImgUrl(url);
        cardNumber.setText(number);
        ImageUtil.skipFitCenter(bankPhoto, url, R.mipmap.mine_bank_add);
        delete.setVisibility(View.VISIBLE);
    }

    @Override
    public void saveSuccess() {
        // After saving, the card is reloaded with the spinner showing and the screen returns to
        // view mode.
        refresh.setRefreshing(true);
        presenter.refresh();
        updateEditStatus(false);
    }

    @Override
    public void cleanSuccess() {
        // Same steps as after saving: reload the card with the spinner showing and leave edit
        // mode.
        refresh.setRefreshing(true);
        presenter.refresh();
        updateEditStatus(false);
    }
}
