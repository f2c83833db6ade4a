/*
 * Edits a product-name filter and hands it back to the caller. The current filter arrives as a
 * JSON string under keyParamsMap and is pre-filled into the field. Reset only clears the field.
 * Confirm returns a fresh JSON string with result code 20004, then pops the fragment.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.flash.sale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.common.EmptyPresenter;
import com.elritra.superadvise.view.fragment.common.IEmptyView;

public class SearchFragment extends BaseFragment<IEmptyView, EmptyPresenter> implements IEmptyView {
    /** 搜索条件 */
    public static final String keyParamsMap = "paramsMap";

    private EditText productName;
    private TextView hint;
    private View reset;
    private View confirm;

    /**
     * Parsed incoming filter; initBundle must run before initData, which reads it.
     */
    private JSONObject paramsMap;

    @Override
    public EmptyPresenter initPresenter() {
        return new EmptyPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.cloud_flash_sale_search_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_24);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);
        findViewById(rootView);
        initBundle(getArguments());
        initData();
    }

    private void findViewById(View rootView) {
        productName = rootView.findViewById(R.id.productName);
        hint = rootView.findViewById(R.id.hint);
        reset = rootView.findViewById(R.id.reset);
        confirm = rootView.findViewById(R.id.confirm);
    }

    private void initBundle(Bundle arguments) {
        if (arguments != null) {
            paramsMap = JSONObject.parseObject(arguments.getString(keyParamsMap));
        }
    }

    private void initData() {
        // Only productName is read from the incoming map, so other keys are not carried into the
        // result.
        productName.setText(paramsMap.getString("productName"));
        hint.setText(R.string.flash_sale_25);

        reset.setOnClickListener((v)->productName.setText(null));
        confirm.setOnClickListener((v)->{
            JSONObject resultObj = new JSONObject();
            // A blank name leaves the key out, so the result is "{}". Entering "shoe" gives
            // {"productName":"shoe"}.
            if (!TextUtils.isEmpty(productName.getText().toString())) {
                resultObj.put("productName", productName.getText().toString());
            }
            Intent intent = new Intent();
            intent.putExtra(keyParamsMap, resultObj.toJSONString());
            setFragmentResult(20004, intent);
            popBackStack();
        });
    }
}
