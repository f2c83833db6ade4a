/*
 * Edits a three-field search filter held by the presenter and hands it back to the opening screen
 * as JSON. init finds the views first, then initData fills the inputs from the presenter's search
 * object, hides the rows this screen doesn't use and wires the two buttons. Reset empties both the
 * model and the inputs. Confirm copies the input text into the model, serializes it with fastjson
 * under KeyResult, sets it as the fragment result with Activity.RESULT_OK and pops the back stack.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.SearchGoodsPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public class SearchPOSFragment extends BaseFragment<IEmptyView, SearchGoodsPresenter> implements IEmptyView {

    /**
     * Intent extra key under which confirm stores the serialized search object; the receiving
     * screen has to read the result with this same key.
     */
    public static final String KeyResult = "search";

    @Override
    public SearchGoodsPresenter initPresenter() {
        // The presenter is given this fragment's arguments, and the search object that initData
        // reads comes from it.
        return new SearchGoodsPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_home_cloud_goods_manage_search_goods;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_24);
    }

    @Override
    protected void init(View view) {
        // findViewById has to run before initData, because initData dereferences every view field.
        super.init(view);
        findViewById(view);
        initData();
    }

    private EditText productName, batchNo, seriesNo;
    private ConstraintLayout saleStoreLayout, startTimeLayout, endTimeLayout;
    private TextView hint;
    private QMUIRoundButton reset, confirm;

    private void findViewById(View view) {
        productName = view.findViewById(R.id.productName);
        batchNo = view.findViewById(R.id.batchNo);
        seriesNo = view.findViewById(R.id.seriesNo);
        saleStoreLayout = view.findViewById(R.id.saleStoreLayout);
        startTimeLayout = view.findViewById(R.id.startTimeLayout);
        endTimeLayout = view.findViewById(R.id.endTimeLayout);
        hint = view.findViewById(R.id.hint);
        reset = view.findViewById(R.id.reset);
        confirm = view.findViewById(R.id.confirm);
    }

    private void initData() {
        productName.setText(presenter.getSearch().getProductName());
        batchNo.setText(presenter.getSearch().getBatchNo());
        seriesNo.setText(presenter.getSearch().getSeriesNo());
        // The shared search layout also has store and start/end time rows; this screen hides all
        // three and uses only the text inputs.
        saleStoreLayout.setVisibility(View.GONE);
        startTimeLayout.setVisibility(View.GONE);
        endTimeLayout.setVisibility(View.GONE);
        hint.setText(R.string.goods_manage_92);
        reset.setOnClickListener(v -> {
            // Clears the model through reset() and the inputs by hand, so a later confirm reads
            // empty strings from the inputs rather than the old values.
            presenter.getSearch().reset();
            productName.setText(null);
            batchNo.setText(null);
            seriesNo.setText(null);
        });
        confirm.setOnClickListener(v -> {
            Intent intent = new Intent();
            // The inputs overwrite the model here, so edits made in the text fields only reach the
            // model on confirm.
            presenter.getSearch().setProductName(productName.getText().toString());
            presenter.getSearch().setBatchNo(batchNo.getText().toString());
            presenter.getSearch().setSeriesNo(seriesNo.getText().toString());
            // fastjson serializes the whole search object, not just the three fields edited on
            // this screen.
            intent.putExtra(KeyResult, JSONObject.toJSONString(presenter.getSearch()));
            setFragmentResult(Activity.RESULT_OK, intent);
            popBackStack();
        });
    }

}
