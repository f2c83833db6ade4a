/*
 * Shows one goods item of a product style for editing. It has a header, a list of spec groups
 * where one value is picked per group, and price, stock and store fields whose visibility depends
 * on the style's price type and the goods' data source. The GoodsEdit, ProductStyle, store and
 * edit permission all live in the presenter, so handlers read them when they run. Save validates
 * the form and sends a one-element JSON array to the presenter. Save and delete report back to the
 * caller through fragment results, and screens opened from here answer through request codes.
 */
package com.elritra.superadvise.ui.fragment.home.cloud.goods.manage;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecValue;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.GoodsEdit;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.EditPresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IEditView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditFragment extends BaseFragment<IEditView, EditPresenter> implements IEditView {

    /**
     * Argument keys whose literal strings are also used when this screen builds the arguments for
     * UpdateStyleFragment.
     */
    public static final String KeyStyleID = "style_id";
    public static final String KeyProductCode = "product_code";

    /**
     * Extra key under which saveSuccess passes the presenter's save result to the caller.
     */
    static final String KeySaveCode = "save_code";
    /**
     * Result codes sent with setFragmentResult: one after a save, one when delete is confirmed.
     * RequestCodeCreate is also compared with getTargetRequestCode to decide whether two screens
     * are popped.
     */
    static final int ResultCodeSave = 20002;
    static final int ResultCodeDelete = 20003;
    static final int RequestCodeCreate = 10002;
    /**
     * Request codes for screens opened from here; each one is matched in onFragmentResult.
     */
    private static final int RequestCodeStore = 10001;
    private static final int RequestCodeUpdate = 10003;
    private QMUIRadiusImageView image;

    private TextView productName;
    private TextView companyCode;
    private TextView productCode;
    private SwipeRefreshLayout refresh;
    private RecyclerView recycler;
    private TextView newOrEditStyle;
    private View sellPriceLayout;
    private EditText sellPrice;
    private View labelPriceLayout;
    private TextView labelPrice;
    private View conditionLayout;
    private TextView condition;
    private View weightLayout;
    private EditText weight;
    private View laborLayout;
    private EditText labor;
    private View stockLayout;
    private EditText stock;
    private CheckBox sale;
    private View saleStoreLayout;
    private TextView saleStore;
    private View delete;
    private View save;
    private BaseQuickAdapter<EditSpecGroup, BaseViewHolder> adapter;
    /**
     * Single-choice picker over the condition_name array. It is created in initData and released
     * in onDestroy.
     */
    private CustomSinglePicker conditionPicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before init has created the picker.
        if (conditionPicker != null) conditionPicker.onDestroy();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result without an Intent is dropped before any branch runs, including an update result
        // that would otherwise reload.
        if (data == null) return;
        // A store pick counts only with result code 20001. The JSON under result_store becomes a
        // Store for the presenter, and the label is then read back from the presenter's store.
        if (requestCode == RequestCodeStore && resultCode == 20001) {
            String json = data.getStringExtra("result_store");
            Store store = JSONObject.parseObject(json, Store.class);
            presenter.setStore(store);
            saleStore.setText(presenter.getStore().getDepartment_name());
        } else if (resultCode == 20004) {
            // pass the result on to the caller unchanged
            setFragmentResult(20004, data);
        } else if (requestCode == RequestCodeUpdate) {
            // Any result for the style update request, whatever its code, shows the spinner and
            // reloads, because the style shown here may have changed.
            refresh.setRefreshing(true);
            presenter.refresh();
        }
    }

    @Override
    public EditPresenter initPresenter() {
        // The fragment arguments go straight to the presenter; this class reads them nowhere else.
        return new EditPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_update_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_102);
    }


    /**
     * Order matters. Views must be bound before initData and updateData use them, and initData
     * creates the adapter that setNewData fills later. The spinner is turned on before refresh so
     * refreshComplete has one to turn off. The screen first shows whatever the presenter already
     * holds, then reloads.
     */
    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);
        initData(presenter.getGoodsEdit(), presenter.getStyle());
        updateData(presenter.getGoodsEdit(), presenter.getStyle());
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    /**
     * Binds every view field. All later methods assume these are set, so this runs first in init.
     */
    private void findViewById(View view) {
        image = view.findViewById(R.id.image);
        productName =  view.findViewById(R.id.productName);
        companyCode =  view.findViewById(R.id.companyCode);
        productCode =  view.findViewById(R.id.productCode);
        refresh =  view.findViewById(R.id.refresh);
        recycler =  view.findViewById(R.id.recycler);
        newOrEditStyle =  view.findViewById(R.id.newOrEditStyle);
        sellPriceLayout =  view.findViewById(R.id.sellPriceLayout);
        sellPrice =  view.findViewById(R.id.sellPrice);
        labelPriceLayout =  view.findViewById(R.id.labelPriceLayout);
        labelPrice =  view.findViewById(R.id.labelPrice);
        conditionLayout =  view.findViewById(R.id.conditionLayout);
        condition =  view.findViewById(R.id.condition);
        weightLayout =  view.findViewById(R.id.weightLayout);
        weight =  view.findViewById(R.id.weight);
        laborLayout =  view.findViewById(R.id.laborLayout);
        labor =  view.findViewById(R.id.labor);
        stockLayout =  view.findViewById(R.id.stockLayout);
        stock =  view.findViewById(R.id.stock);
        sale =  view.findViewById(R.id.sale);
        saleStoreLayout =  view.findViewById(R.id.saleStoreLayout);
        saleStore =  view.findViewById(R.id.saleStore);
        save =  view.findViewById(R.id.save);
        delete =  view.findViewById(R.id.delete);
    }

    /**
     * One-time setup of the header codes, condition picker, store row and the delete and save
     * handlers. updateData does not rewrite the header codes set here.
     */
    private void initData(GoodsEdit goodsEdit, ProductStyle style) {
        initRecycler();
        companyCode.setText(getString(R.string.goods_manage_13) + style.getSeriesno());
        productCode.setText(getString(R.string.goods_manage_14) + goodsEdit.getGoodsBarcode());

        // Picking an entry only writes its text into condition; save maps that text back to a
        // code.
        conditionPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int index, String item) {
                condition.setText(item);
            }

            @Override
            public void onDismiss() {

            }
        }, Arrays.asList(getResources().getStringArray(R.array.condition_name)));
        conditionLayout.setVisibility(View.VISIBLE);
        // The text currently shown is handed to the picker each time it opens.
        conditionLayout.setOnClickListener(v->conditionPicker.show(condition.getText().toString()));

        // Sale starts checked rather than being read from the GoodsEdit, and save sends whatever
        // state it has.
        sale.setChecked(true);
        // The arrow appears only when the user has more than one store. With a null list or a
        // single store the row has no drawable, and the click below does nothing.
        if (UserInfo.getCache().getStores() == null
                || UserInfo.getCache().getStores().size() <= 1) {
            saleStore.setCompoundDrawables(null, null, null, null);
        } else {
            saleStore.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.arrow_gray_right), null);
        }
        // The store label is prefilled only when the presenter already holds a store.
        if (presenter.getStore() != null) {
            saleStore.setText(presenter.getStore().getDepartment_name());
        }
        saleStore.setOnClickListener(v->{
            if (UserInfo.getCache().getStores() != null
                    && UserInfo.getCache().getStores().size() > 1) {
                startFragmentForResult(new SelectStoreFragment(), RequestCodeStore);
            }
        });

        delete.setVisibility(View.VISIBLE);
        // Nothing is deleted here. After confirmation the serialized GoodsEdit goes back under
        // goods_edit with ResultCodeDelete. If this screen was opened with RequestCodeCreate, two
        // screens are popped.
        delete.setOnClickListener(v->{
            new DialogUtil(getContext())
                    .two(getString(R.string.goods_manage_66), ()->{
                        Intent intent = new Intent();
                        intent.putExtra("goods_edit", JSONObject.toJSONString(presenter.getGoodsEdit()));
                        setFragmentResult(ResultCodeDelete, intent);
                        if (getTargetRequestCode() == RequestCodeCreate) {
                            popBackStack();
                            popBackStack();
                        }
                    }).show();
        });
        // Builds one JSON object from the form and validates fields in a fixed order. It stops
        // with a toast at the first failure; otherwise it hands a one-element array to the
        // presenter.
        save.setOnClickListener(v->{
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            List<String> values = new ArrayList<>();
            // Walks every spec group row and collects the spec id of each checked value. A row
            // whose view is not bound returns null and adds nothing.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                QMUIFloatLayout float_layout = (QMUIFloatLayout) adapter.getViewByPosition(recycler, i, R.id.specValueFloat);
                if (float_layout == null) continue;
                for (int j = 0; j < float_layout.getChildCount(); j++) {
                    TextView tv = (TextView) float_layout.getChildAt(j);
                    if ((boolean) tv.getTag(R.id.zds_check)) {
                        values.add((String) tv.getTag(R.id.zds_specid));
                    }
                }
            }
            // Each group must give one checked value, since the click handler allows at most one
            // per group. Example: three groups with picks in only two gives 2 < 3, so the save
            // stops.
            if (values.size() < adapter.getItemCount()) {
                toast(R.string.goods_manage_67);
                return;
            }
            // Key casing follows the data source: POS goods send specIds, others send specids. The
            // same split appears later for sellStoreId versus sellStoreid.
            jsonObject.put("POS".equals(presenter.getGoodsEdit().getDataSource())
                            ? "specIds"
                            : "specids",
                    values);
            // NBP styles take the sell price from the form. Gold weight and material fee are
            // copied from the loaded goods, with zero sent for null, and the material fee goes out
            // under laborFee.
            if ("NBP".equals(presenter.getStyle().getPriceType())) {
                if (TextUtils.isEmpty(sellPrice.getText().toString())) {
                    toast(R.string.goods_manage_68);
                    return;
                }
                jsonObject.put("sellPrice",
                        new BigDecimal(sellPrice.getText().toString()));
                jsonObject.put("goldWeight",
                        presenter.getGoodsEdit().getGoldWeight() == null
                                ? BigDecimal.ZERO
                                : presenter.getGoodsEdit().getGoldWeight());
                jsonObject.put("laborFee",
                        presenter.getGoodsEdit().getMaterialFee() == null
                                ? BigDecimal.ZERO
                                : presenter.getGoodsEdit().getMaterialFee());
            } else if ("WP".equals(presenter.getStyle().getPriceType())) {
                // WP styles are the reverse: condition, weight and labor must be filled in the
                // form, and sellPrice is the loaded label price or zero. Any other price type adds
                // no price fields at all.
                if (TextUtils.isEmpty(condition.getText().toString())) {
                    toast(R.string.open_order_42);
                    return;
                }
                // condition_name and condition_code are parallel arrays, so the index of the shown
                // name selects the code. Example: if the text equals names[2], goldCode becomes
                // codes[2].
                String[] names = getResources().getStringArray(R.array.condition_name);
                String[] codes = getResources().getStringArray(R.array.condition_code);
                jsonObject.put("goldCode",
                        codes[Arrays.asList(names).indexOf(condition.getText().toString())]);
                if (TextUtils.isEmpty(weight.getText().toString())) {
                    toast(R.string.open_order_29);
                    return;
                }
                jsonObject.put("goldWeight",
                        new BigDecimal(weight.getText().toString()));
                if (TextUtils.isEmpty(labor.getText().toString())) {
                    toast(R.string.goods_manage_69);
                    return;
                }
                // The labor field is sent as laborFee, the same key the NBP branch fills from the
                // material fee.
                jsonObject.put("laborFee",
                        new BigDecimal(labor.getText().toString()));
                jsonObject.put("sellPrice",
                        presenter.getGoodsEdit().getLabelPrice() == null
                                ? BigDecimal.ZERO
                                : presenter.getGoodsEdit().getLabelPrice());
            }
            // updateData hides the stock and store rows for POS goods. Here an empty stock becomes
            // zero, the store id comes straight from the presenter, and the record is identified
            // by its stock id.
            if ("POS".equals(presenter.getGoodsEdit().getDataSource())) {
                if (TextUtils.isEmpty(stock.getText().toString())) {
                    jsonObject.put("totalNumber", BigDecimal.ZERO);
                } else {
                    jsonObject.put("totalNumber",
                            new BigDecimal(stock.getText().toString()));
                }
                jsonObject.put("sellStoreId", presenter.getStore().getDepartment_id());
                jsonObject.put("id", presenter.getGoodsEdit().getStockid());
            } else {
                // Non-POS goods need a stock count and a store label. Only the label text is
                // checked; the id is still read from the presenter's store.
                if (TextUtils.isEmpty(stock.getText().toString())) {
                    toast(R.string.flash_sale_78);
                    return;
                }
                jsonObject.put("totalNumber",
                        new BigDecimal(stock.getText().toString()));
                if (TextUtils.isEmpty(saleStore.getText().toString())) {
                    toast(R.string.goods_manage_70);
                    return;
                }
                jsonObject.put("sellStoreid", presenter.getStore().getDepartment_id());
            }
            // These fields go out for every data source, including the whole GoodsEdit under
            // params.
            jsonObject.put("sale", sale.isChecked());
            jsonObject.put("params", presenter.getGoodsEdit());
            jsonObject.put("productName", presenter.getGoodsEdit().getGoodsName());
            jsonObject.put("productCode", presenter.getStyle().getProductcode());
            jsonObject.put("batchNo", presenter.getGoodsEdit().getGoodsBarcode());
            jsonArray.add(jsonObject);
            // The outcome of the save arrives later through saveSuccess.
            presenter.save(jsonArray.toJSONString());
        });
    }

    /**
     * Pull-to-refresh calls the same presenter refresh as init. Each row shows a spec group's name
     * and its values as chips.
     */
    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(()->presenter.refresh());
        adapter = new BaseQuickAdapter<EditSpecGroup, BaseViewHolder>(R.layout.goods_manage_update_spec) {
            @Override
            protected void convert(BaseViewHolder helper, EditSpecGroup item) {
                helper.setText(R.id.specName, item.getSpecname());
                QMUIFloatLayout float_layout = helper.getView(R.id.specValueFloat);
                setFloatData(item, float_layout);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Rebuilds the chips of one group on every bind. Selections live only in view tags, so they
     * reset to unchecked whenever the row is bound again. Each chip carries its spec id and a
     * check flag as tags.
     */
    private void setFloatData(EditSpecGroup group, QMUIFloatLayout float_layout) {
        float_layout.removeAllViews();
        for (EditSpecValue value : group.getSpecvalues()) {
            // Inflated against the float layout's parent only for layout params; it is not
            // attached there but added to the float layout below.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.goods_manage_update_spec_value, (ViewGroup) float_layout.getParent(), false);
            item.setText(value.getDictvalue());
            item.setTag(R.id.zds_specid, value.getSpecid());
            // Sets the zds_check tag before any click or save reads it, so the boolean casts
            // always find a value.
            specValueStyle(item, false);
            item.setOnClickListener(v->{
                TextView tv = (TextView) v;
                boolean is_check = (boolean) tv.getTag(R.id.zds_check);
                String tv_specid = (String) tv.getTag(R.id.zds_specid);
                // Clicking a chip that is already checked does nothing, so a group's choice can be
                // changed but not cleared. Otherwise the clicked chip is checked and every other
                // checked chip in the group is cleared, keeping one choice per group.
                if (!is_check) {
                    for (int i = 0; i < float_layout.getChildCount(); i++) {
                        TextView tv2 = (TextView) float_layout.getChildAt(i);
                        String tv2_specid = (String) tv2.getTag(R.id.zds_specid);
                        if (tv_specid.equals(tv2_specid)) {
                            specValueStyle(tv, true);
                        } else {
                            boolean is_check2 = (boolean) tv2.getTag(R.id.zds_check);
                            if (is_check2) specValueStyle(tv2, false);
                        }
                    }
                }
            });
            float_layout.addView(item);
        }
    }

    /**
     * Stores the check state in the zds_check tag, which save and the click handler read, and sets
     * the matching text color and background.
     */
    private void specValueStyle(TextView specValue, boolean is_check) {
        specValue.setTag(R.id.zds_check, is_check);
        specValue.setTextColor(Color.parseColor(is_check ? "#FF093888" : "#FF272727"));
        specValue.setBackgroundResource(is_check ? R.drawable.radio_button_on_1 : R.drawable.radio_button_off_1);
    }

    /**
     * Rewrites the parts that can change after a refresh; it runs from init and as a view
     * callback. NBP shows sell and label price and hides condition, weight and labor; every other
     * price type does the opposite.
     */
    @Override
    public void updateData(GoodsEdit goodsEdit, ProductStyle style) {
        // The image URL is the style image with a fixed suffix appended, and default_image is
        // shown until it loads.
        ImageUtil.skipCenterCrop(image, style.getProductimg()+"Middle=Main", R.mipmap.default_image);
        productName.setText(style.getProductname());
        // The price type is read from the presenter's style, not from the style argument.
        if ("NBP".equals(presenter.getStyle().getPriceType())) {
            // Without a label price, both fields show fixed resource strings instead of a number.
            if (goodsEdit.getLabelPrice() != null) {
                sellPrice.setText(String.format(goodsEdit.getLabelPrice().toString()));
                labelPrice.setText(String.format(goodsEdit.getLabelPrice().toString()));
            } else {
                sellPrice.setText(R.string.number_money);
                labelPrice.setText(R.string.none);
            }
            sellPriceLayout.setVisibility(View.VISIBLE);
            labelPriceLayout.setVisibility(View.VISIBLE);
            conditionLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            laborLayout.setVisibility(View.GONE);
        } else {
            sellPriceLayout.setVisibility(View.GONE);
            labelPriceLayout.setVisibility(View.GONE);

            // The stored gold code is turned back into its display name through the same parallel
            // arrays save uses. An empty code leaves the condition text as it was.
            if (!TextUtils.isEmpty(style.getGoldCode())) {
                String[] names = getResources().getStringArray(R.array.condition_name);
                String[] codes = getResources().getStringArray(R.array.condition_code);
                condition.setText(names[Arrays.asList(codes).indexOf(style.getGoldCode())]);
            }
            conditionLayout.setVisibility(View.VISIBLE);
            if (goodsEdit.getGoldWeight() != null) {
                weight.setText(String.format(goodsEdit.getGoldWeight().toString()));
            }
            weightLayout.setVisibility(View.VISIBLE);
            if (goodsEdit.getMaterialFee() != null) {
                labor.setText(String.format(goodsEdit.getMaterialFee().toString()));
            }
            laborLayout.setVisibility(View.VISIBLE);

        }
        // For POS goods the stock and store rows are hidden; no branch here makes them visible
        // again.
        if ("POS".equals(presenter.getGoodsEdit().getDataSource())) {
            stockLayout.setVisibility(View.GONE);
            saleStoreLayout.setVisibility(View.GONE);
        }
        setLightClickText(presenter.canEdit(), presenter.getGoodsEdit(), presenter.getStyle());
    }

    /**
     * Builds the clickable sentence under the header. The texts and LightClickText arrays are
     * paired by position: with edit rights both links appear, without them only the first. The
     * first opens CreateStyle2Fragment with the store and a Goods built from the current series
     * number, name and style id; the second opens UpdateStyleFragment for this style.
     */
    private void setLightClickText(boolean canEdit, GoodsEdit goodsEdit, ProductStyle style) {
        String[] texts;
        if (canEdit) {
            texts = new String[]{getString(R.string.goods_manage_73), getString(R.string.goods_manage_74)};
        } else {
            texts = new String[]{getString(R.string.goods_manage_73)};
        }
        String s = getString(canEdit ? R.string.goods_manage_71 : R.string.goods_manage_72);
        LightClickText store = new LightClickText(getColor(R.color.text_money), true, v-> {
            CreateStyle2Fragment createStyle2Fragment = new CreateStyle2Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            Goods goods = new Goods();
            goods.setSeriesno(presenter.getGoodsEdit().getCompanyNo());
            goods.setGoodsname(presenter.getGoodsEdit().getGoodsName());
            goods.setProductid(presenter.getStyle().getId());
            bundle.putString("goods", JSONObject.toJSONString(goods));
            createStyle2Fragment.setArguments(bundle);
            startFragmentForResult(createStyle2Fragment, RequestCodeCreate);
        });
        LightClickText style_info = new LightClickText(getColor(R.color.text_money), true, v->{
            UpdateStyleFragment updateStyleFragment = new UpdateStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("product_code", style.getProductcode());
            bundle.putString("style_id", style.getId());
            updateStyleFragment.setArguments(bundle);
            // onFragmentResult reloads on any result for this request, provided an Intent comes
            // back.
            startFragmentForResult(updateStyleFragment, RequestCodeUpdate);
        });
        if (canEdit) {
            LightClickText.setTextLightClick(newOrEditStyle,
                    s,
                    texts,
                    new LightClickText[]{store, style_info});
        } else {
            LightClickText.setTextLightClick(newOrEditStyle,
                    s,
                    texts,
                    new LightClickText[]{store});
        }
    }

    /**
     * Replaces the groups; rebinding each row clears its chip selections.
     */
    @Override
    public void setNewData(List<EditSpecGroup> groups) {
        adapter.setNewData(groups);
    }

    /**
     * Stops the spinner started in init, by a pull or after a style update.
     */
    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    /**
     * Returns the save result under save_code with ResultCodeSave. As with delete, two screens are
     * popped when this screen was opened with RequestCodeCreate.
     */
    @Override
    public void saveSuccess(String result) {
        Intent intent = new Intent();
        intent.putExtra(KeySaveCode, result);
        setFragmentResult(ResultCodeSave, intent);
        if (getTargetRequestCode() == RequestCodeCreate) {
            popBackStack();
            popBackStack();
        }
    }
}
