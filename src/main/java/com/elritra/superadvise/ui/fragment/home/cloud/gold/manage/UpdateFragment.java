/*
 * Edits the price of one gold price entry held by the presenter, or deletes it. initData fills the
 * read-only name, effective date and department code and pre-fills the current price. The delete
 * and save buttons hand off to the presenter. The success view callback reports codeUpdate to the
 * caller and closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.gold.manage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.presenter.fragment.home.cloud.gold.manage.UpdatePresenter;
import com.elritra.superadvise.view.fragment.home.cloud.gold.manage.IUpdateView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.HashMap;

public class UpdateFragment extends BaseFragment<IUpdateView, UpdatePresenter> implements IUpdateView {
    /**
     * Result code sent with an empty Intent by success.
     */
    public static final int codeUpdate = 20001;

    private TextView name, executeDate, executeStore;
    private EditText price;
    private QMUIRoundButton delete, save;

    @Override
    public UpdatePresenter initPresenter() {
        return new UpdatePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.gold_manage_update_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.gold_manage_27);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData();
    }

    public void findViewById(View view) {
        name = view.findViewById(R.id.name);
        executeDate = view.findViewById(R.id.executeDate);
        executeStore = view.findViewById(R.id.executeStore);
        price = view.findViewById(R.id.price);
        delete = view.findViewById(R.id.delete);
        save = view.findViewById(R.id.save);
    }

    public void initData() {
        name.setText(presenter.getGoldPrice().getName());
        // The label is followed by the expire date formatted as a day only.
        executeDate.setText(new StringBuffer(getString(R.string.gold_manage_2)).append(" ").append(DateUtil.date2Str(presenter.getGoldPrice().getExpireDate(), "yyyy-MM-dd")));
        String text = getString(R.string.gold_manage_4) + " ";
        // The department code is appended only when present, so a null code leaves just the label.
        if (presenter.getGoldPrice().getDepartmentCode() != null)
            text = text + presenter.getGoldPrice().getDepartmentCode();
        executeStore.setText(text);
        // A null price leaves the field empty for the user to fill.
        if (presenter.getGoldPrice().getPrice() != null) {
            text = presenter.getGoldPrice().getPrice().toString();
            price.setText(text);
        }
        delete.setOnClickListener(v -> {
            // Deleting a price that takes effect today asks for confirmation first
            if (presenter.getGoldPrice().getExpireDate() != null && DateUtil.date2Str(presenter.getGoldPrice().getExpireDate(), "yyyy-MM-dd").equals(DateUtil.long2Str(System.currentTimeMillis(), "yyyy-MM-dd")))
                new DialogUtil(getContext()).two(getString(R.string.gold_manage_6), () -> presenter.delete()).show();
            else
                presenter.delete();
        });
        save.setOnClickListener(v -> {
            // An empty price blocks saving with a toast. Any other text is sent as typed together
            // with the entry id.
            if (TextUtils.isEmpty(price.getText().toString())) {
                toast(R.string.gold_manage_28);
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("goldPriceid", presenter.getGoldPrice().getId());
            params.put("newPrice", price.getText().toString());
            presenter.update(params);
        });
    }

    @Override
    public void success() {
        // The Intent carries no data, so the caller learns only that a change happened.
        setFragmentResult(codeUpdate, new Intent());
        popBackStack();
    }
}
