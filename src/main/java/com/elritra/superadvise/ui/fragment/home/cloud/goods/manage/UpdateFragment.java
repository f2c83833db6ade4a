/*
 * Edits one stock item. The user picks one value per spec group, fills in a sell price or the gold
 * condition, weight and labor fee (depending on the price type), and sets the stock count, sale
 * flag and sale store. save checks these fields, builds a JSON string and passes it to the
 * presenter's update. The presenter holds the item, the style, the store and the spec groups, and
 * calls back into updateData, setNewData, refreshComplete, updateSuccess and deleteSuccess. Child
 * screens for picking a store and for creating or editing a style report back through
 * onFragmentResult, which either changes the store or reloads.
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

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.DialogUtil;
import com.elritra.superadvise.data.util.ImageUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.cache.Store;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecGroup;
import com.elritra.superadvise.model.home.cloud.goods.manage.EditSpecValue;
import com.elritra.superadvise.model.home.cloud.goods.manage.Goods;
import com.elritra.superadvise.model.home.cloud.goods.manage.ProductStyle;
import com.elritra.superadvise.presenter.fragment.home.cloud.goods.manage.UpdatePresenter;
import com.elritra.superadvise.ui.fragment.common.SelectStoreFragment;
import com.elritra.superadvise.view.fragment.home.cloud.goods.manage.IUpdateView;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateFragment extends BaseFragment<IUpdateView, UpdatePresenter> implements IUpdateView {

    /**
     * deleteSuccess sends the deleted item back as JSON under KeyGoods.
     */
    public static final String KeyGoods = "goods";
    public static final String KeyStore = "store";

    private QMUIRadiusImageView       image;
    private TextView                  productName;
    private SwipeRefreshLayout        refresh;
    private RecyclerView              recycler;
    private BaseQuickAdapter<EditSpecGroup, BaseViewHolder> adapter;
    private View                      save;
    private View                      delete;
    private TextView                  newOrEditStyle;
    private TextView                  updateTime;

    private TextView productCode;
    private View     sellPriceLayout;
    private EditText sellPrice;
    private View     labelPriceLayout;
    private TextView labelPrice;
    private View     conditionLayout;
    private TextView condition;
    private View     weightLayout;
    private EditText weight;
    private View     laborLayout;
    private EditText labor;
    private View     stockLayout;
    private TextView stockLabel;
    private EditText stock;
    private CheckBox sale;
    private View     saleStoreLayout;
    private TextView saleStoreLabel;
    private TextView saleStore;
    private TextView companyCode;

    /**
     * Result codes handed back to the opening screen, one after a successful save and one after a
     * delete.
     */
    static final int ResultCodeUpdate = 20001;
    static final int ResultCodeDelete = 20002;

    /**
     * Request codes for the child screens; onFragmentResult branches on them.
     */
    private static final int RequestCodeStore  = 10001;
    private static final int RequestCodeUpdate = 10002;
    static final         int RequestCodeCreate = 10004;

    /**
     * Single-choice picker over the condition_name array. The chosen name is written into
     * condition, and onDestroy releases the picker.
     */
    private CustomSinglePicker conditionPicker;

    /**
     * Spec id picked by the user for each spec group id, kept apart from the row views.
     */
    private final Map<String, String> chosenSpecs = new HashMap<>();

    @Override
    public UpdatePresenter initPresenter() {
        // The presenter is built from this fragment's arguments.
        return new UpdatePresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.goods_manage_update_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.flash_sale_102);
    }

    @Override
    protected void init(View view) {
        super.init(view);
        findViewById(view);//控件
        initData();//数据
        // initData has already filled the form from the presenter's current data. The spinner is
        // turned on here and refreshComplete turns it off when the reload finishes.
        refresh.setRefreshing(true);
        presenter.refresh();
    }

    private void findViewById(View view) {
        image = view.findViewById(R.id.image);
        productName = view.findViewById(R.id.productName);//款式名称
        companyCode = view.findViewById(R.id.companyCode);
        productCode = view.findViewById(R.id.productCode);
        refresh = view.findViewById(R.id.refresh);
        recycler = view.findViewById(R.id.recycler);
        newOrEditStyle = view.findViewById(R.id.newOrEditStyle);

        sellPriceLayout = view.findViewById(R.id.sellPriceLayout);//销售价格
        sellPrice = view.findViewById(R.id.sellPrice);

        labelPriceLayout = view.findViewById(R.id.labelPriceLayout);//标签价格
        labelPrice = view.findViewById(R.id.labelPrice);//标签价格

        conditionLayout = view.findViewById(R.id.conditionLayout);//金料
        condition = view.findViewById(R.id.condition);
        weightLayout = view.findViewById(R.id.weightLayout);//金重
        weight = view.findViewById(R.id.weight);
        laborLayout = view.findViewById(R.id.laborLayout);//工费
        labor = view.findViewById(R.id.labor);

        stockLayout = view.findViewById(R.id.stockLayout);
        stockLabel = view.findViewById(R.id.stockLabel);
        stock = view.findViewById(R.id.stock);
        sale = view.findViewById(R.id.sale);
        saleStoreLayout = view.findViewById(R.id.saleStoreLayout);
        saleStoreLabel = view.findViewById(R.id.saleStoreLabel);
        saleStore = view.findViewById(R.id.saleStore);
        save = view.findViewById(R.id.save);
        delete = view.findViewById(R.id.delete);
        updateTime = view.findViewById(R.id.updateTime);
    }

    private void initData() {
        initRecycler();

        // The picker shows names only; save later turns the shown name back into a code through
        // the parallel condition_code array.
        conditionPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int parentId, String value) {
                condition.setText(value);
            }

            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.condition_name)));

        // Visible for now; updateData later hides or shows it according to the price type.
        conditionLayout.setVisibility(View.VISIBLE);
        conditionLayout.setOnClickListener(v -> conditionPicker.show(condition.getText().toString()));

        // The arrow appears only when the user has more than one cached store, so a single-store
        // user sees plain text.
        if (UserInfo.getCache().getStores() != null && UserInfo.getCache().getStores().size() > 1) {
            saleStore.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.mipmap.arrow_gray_right), null);
        } else {
            saleStore.setCompoundDrawables(null, null, null, null);
        }

        saleStore.setOnClickListener(v -> {
            // The store picker opens only when onlyStore() returns null; otherwise a tap does
            // nothing.
            if (UserInfo.getCache().onlyStore() == null) {
                startFragmentForResult(new SelectStoreFragment(), RequestCodeStore);
            }
        });

        // Stays hidden until updateData finds a stock update time.
        updateTime.setVisibility(View.GONE);
        delete.setVisibility(View.VISIBLE);
        // presenter.delete is passed to the confirmation dialog as its callback rather than run on
        // the tap itself.
        delete.setOnClickListener(v -> new DialogUtil(getContext()).two(getString(R.string.goods_manage_76), () -> presenter.delete()).show());
        // Fills the form at once from the presenter's cached item, in item mode (canEdit false),
        // before the refresh returns.
        updateData(false, presenter.getData(), presenter.getStyle());
    }

    private void initRecycler() {
        refresh.setColorSchemeResources(R.color.color_theme);
        refresh.setOnRefreshListener(() -> presenter.refresh());//刷新

        // Each row is one spec group: its name plus a row of value chips that setFloatData
        // rebuilds every time the row is bound.
        adapter = new BaseQuickAdapter<EditSpecGroup, BaseViewHolder>(R.layout.goods_manage_update_spec) {
            @Override
            protected void convert(BaseViewHolder helper, EditSpecGroup item) {
                helper.setText(R.id.specName, item.getSpecname());
                QMUIFloatLayout flowLayout = helper.getView(R.id.specValueFloat);
                setFloatData(item, flowLayout);
            }
        };
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
    }

    /**
     * Removes and re-inflates every chip on each bind, because recycled rows may hold another
     * group's chips. Each chip stores its spec id under zds_specid and its selected state under
     * zds_check. The selection comes from chosenSpecId, so a pick survives scrolling.
     */
    private void setFloatData(EditSpecGroup item, QMUIFloatLayout flowLayout) {
        flowLayout.removeAllViews();
        String specId = chosenSpecId(item);
        for (EditSpecValue specValue : item.getSpecvalues()) {//某种类型的规格
            // Inflated against the parent only to get layout params; the chip is attached by
            // addView at the end of the loop.
            TextView labelView = (TextView) getLayoutInflater().inflate(R.layout.goods_manage_update_spec_value, (ViewGroup) flowLayout.getParent(), false);
            labelView.setText(specValue.getDictvalue());//存储当前规格id的类型是什么，和是否选中
            labelView.setTag(R.id.zds_specid, specValue.getSpecid());
            // Example: a group has values A, B and C and the stored choice is B, so B is styled as
            // chosen and A and C as plain. Every chip gets its zds_check tag here, which the click
            // handler casts without a null check.
            specValueStyle(labelView, specValue.getSpecid().equals(specId));//是否选中
            labelView.setOnClickListener(v -> {
                TextView textView = (TextView) v;
                boolean chose = (boolean) textView.getTag(R.id.zds_check);
                String specId1 = (String) textView.getTag(R.id.zds_specid);
                // Tapping the chip that is already selected does nothing, so a group never goes
                // back to having no choice.
                if (!chose) {
                    // The pick is recorded before restyling, so save and later rebinds see it even
                    // if this row scrolls off.
                    chosenSpecs.put(item.getId(), specId1);
                    for (int i = 0; i < flowLayout.getChildCount(); i++) {//某种类型规格遍历
                        TextView valueText = (TextView) flowLayout.getChildAt(i);
                        // Chips are matched by spec id. The tapped chip is marked chosen, and only
                        // a chip currently tagged as chosen is unmarked, so the others are left as
                        // they are.
                        if (specId1.equals(valueText.getTag(R.id.zds_specid))) {
                            specValueStyle(textView, true);
                        } else if ((boolean) valueText.getTag(R.id.zds_check)) {
                            specValueStyle(valueText, false);
                        }
                    }
                }
            });
            flowLayout.addView(labelView);
        }
    }

    /**
     * The zds_check tag holds the selection state that the click handler reads; the text color and
     * background only mirror it.
     */
    private void specValueStyle(TextView labelView, boolean chose) {
        labelView.setTag(R.id.zds_check, chose);
        labelView.setTextColor(Color.parseColor(chose ? "#FF093888" : "#FF272727"));
        labelView.setBackgroundResource(chose ? R.drawable.radio_button_on_1 : R.drawable.radio_button_off_1);
    }

    /**
     * The user's pick for this group, else the stored spec value whose parent id is the group's
     * id. If neither exists, the result is empty and no chip is selected.
     */
    private String chosenSpecId(EditSpecGroup item) {
        String specId = chosenSpecs.get(item.getId());
        if (specId != null) {
            return specId;
        }
        specId = "";
        // Used only when the user has not picked a value for this group. The first stored value
        // whose parent id equals the group id wins.
        if (presenter.getData().getSpecvalues() != null) {
            for (EditSpecValue editSpecValue : presenter.getData().getSpecvalues()) {
                if (item.getId().equals(editSpecValue.getParentid())) {
                    specId = editSpecValue.getSpecid();//选中某种规格
                    break;
                }
            }
        }
        return specId;
    }

    /**
     * Checks the fields in a fixed order: specs, then the price fields, then stock, then sale
     * store. Each failure shows a toast and returns, so only the first problem is reported and
     * update is not called. isStyle chooses whether the price type comes from the style or from
     * the item.
     */
    public void save(boolean isStyle, Goods data, ProductStyle style) {
        JSONObject json = new JSONObject();
        List<String> specIds = new ArrayList<>();
        for (EditSpecGroup group : adapter.getData()) {
            // The selection is read from the kept choices, so rows that are not bound still count.
            String chosenId = chosenSpecId(group);
            for (EditSpecValue specValue : group.getSpecvalues()) {//某种规格的所有规格值
                // A kept id is added only if it is one of this group's values, so an id that
                // matches none of the group's values is not sent.
                if (specValue.getSpecid().equals(chosenId)) {
                    specIds.add(chosenId);//选中
                    break;
                }
            }
        }//选中集合
        // Every spec group must supply a selected value. Fewer ids than groups means at least one
        // group is unselected.
        if (specIds.size() < adapter.getItemCount()) {
            this.toast(R.string.goods_manage_67);
            return;
        }

        json.put("specids", specIds);

        String priceType = isStyle ? style.getPriceType() : data.getPriceType();
        // For price type "NBP", the sell price is parsed as a BigDecimal; input such as "12a"
        // throws NumberFormatException and shows the same toast. In item mode, the stored gold
        // weight and labor fee are sent as well, with null sent as zero.
        if ("NBP".equals(priceType)) {
            if (TextUtils.isEmpty(sellPrice.getText().toString())) {
                this.toast(R.string.goods_manage_68);
                return;
            } else {
                try {
                    json.put("sellPrice", new BigDecimal(sellPrice.getText().toString()));
                } catch (NumberFormatException e) {
                    this.toast(R.string.goods_manage_68);
                    return;
                }
                if (!isStyle) {
                    json.put("goldWeight", data.getGoldweight() == null ? BigDecimal.ZERO : data.getGoldweight());
                    json.put("laborFee", data.getLaborfee() == null ? BigDecimal.ZERO : data.getLaborfee());
                }
            }
        }
        // For price type "WP", the gold code is the condition_code entry at the index of the shown
        // name in condition_name. For example, if the text equals names[2], codes[2] is sent.
        // Weight and labor must parse as BigDecimal, and in item mode the stored sell price (or
        // zero) is also sent.
        if ("WP".equals(priceType)) {
            if (TextUtils.isEmpty(condition.getText().toString())) {
                this.toast(R.string.open_order_42);
                return;
            } else {
                String[] names = getResources().getStringArray(R.array.condition_name);
                String[] codes = getResources().getStringArray(R.array.condition_code);
                json.put("goldCode", codes[Arrays.asList(names).indexOf(condition.getText().toString())]);
            }
            if (TextUtils.isEmpty(weight.getText().toString())) {
                this.toast(R.string.open_order_29);
                return;
            } else {
                try {
                    json.put("goldWeight", new BigDecimal(weight.getText().toString()));
                } catch (NumberFormatException e) {
                    this.toast(R.string.open_order_29);
                    return;
                }
            }
            if (TextUtils.isEmpty(labor.getText().toString())) {
                this.toast(R.string.goods_manage_69);
                return;
            } else {
                try {
                    json.put("laborFee", new BigDecimal(labor.getText().toString()));
                } catch (NumberFormatException e) {
                    this.toast(R.string.goods_manage_69);
                    return;
                }
                if (!isStyle) {
                    json.put("sellPrice", data.getSellprice() == null ? BigDecimal.ZERO : data.getSellprice());
                }
            }
        }

        // Stock is parsed as a BigDecimal, so a value like "3.5" passes. Any parse failure shows
        // the literal message.
        if (TextUtils.isEmpty(stock.getText().toString())) {
            this.toast(R.string.flash_sale_78);
            return;
        } else {
            try {
                json.put("totalNumber", new BigDecimal(stock.getText().toString()));
            } catch (Exception e) {
                this.toast("请输入正确的库存数量");
                return;
            }
        }

        json.put("sale", sale.isChecked());
        // The check looks at the shown store text, but the id sent comes from
        // presenter.getStore(), which updateData or onFragmentResult set.
        if (TextUtils.isEmpty(saleStore.getText().toString())) {
            this.toast(R.string.goods_manage_70);
            return;
        } else {
            json.put("sellStoreid", presenter.getStore().getDepartment_id());
        }

        // The identifying fields always come from the item, even when isStyle is true.
        json.put("id", data.getStockid());
        json.put("productName", data.getProductname());
        json.put("productCode", data.getProductcode());
        json.put("batchNo", data.getBatchno());

        // A successful update comes back through updateSuccess.
        presenter.update(json.toJSONString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // conditionPicker is still null if initData never ran.
        if (conditionPicker != null) {
            conditionPicker.onDestroy();
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A child screen that closes without result data changes nothing here.
        if (data != null) {
            if (requestCode == RequestCodeStore) {
                // The selected store arrives as JSON in the "result_store" extra; it replaces the
                // presenter's store and its name is shown.
                Store store = JSONObject.parseObject(data.getStringExtra("result_store"), Store.class);
                presenter.setStore(store);
                saleStore.setText(presenter.getStore().getDepartment_name());
            } else if (requestCode == RequestCodeUpdate) {
                refresh.setRefreshing(true);
                presenter.refresh();
            } else if (requestCode == RequestCodeCreate) {
                // The new style's product code is handed to the presenter before the reload.
                presenter.setNewStyle(data.getStringExtra("productCode"));
                refresh.setRefreshing(true);
                presenter.refresh();
            }
        }
    }


    /**
     * Builds the style prompt with clickable spans. The first span opens style creation with the
     * store and item as JSON; the second, present only when presenter.canEdit() is true, opens
     * style editing with the item's product code and product id. updateData passes
     * presenter.canEdit() as canEdit, which keeps the number of texts equal to the number of
     * spans.
     */
    private void setLightClickText(boolean canEdit, Goods data) {
        String[] texts;
        if (canEdit) {
            texts = new String[]{getString(R.string.goods_manage_73), getString(R.string.goods_manage_74)};
        } else {
            texts = new String[]{getString(R.string.goods_manage_73)};
        }
        String update = getString(canEdit ? R.string.goods_manage_71 : R.string.goods_manage_72);
        LightClickText click1 = new LightClickText(getColor(R.color.text_money), true, v -> {
            CreateStyle2Fragment fragment = new CreateStyle2Fragment();
            Bundle bundle = new Bundle();
            bundle.putString("store", JSONObject.toJSONString(presenter.getStore()));
            bundle.putString("goods", JSONObject.toJSONString(data));
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeCreate);
        });
        LightClickText click2 = new LightClickText(getColor(R.color.text_money), true, v -> {
            UpdateStyleFragment fragment = new UpdateStyleFragment();
            Bundle bundle = new Bundle();
            bundle.putString("product_code", data.getProductcode());
            bundle.putString("style_id", data.getProductid());
            fragment.setArguments(bundle);
            startFragmentForResult(fragment, RequestCodeUpdate);
        });
        if (presenter.canEdit()) {
            LightClickText.setTextLightClick(newOrEditStyle, update, texts, new LightClickText[]{click1, click2});
        } else {
            LightClickText.setTextLightClick(newOrEditStyle, update, texts, new LightClickText[]{click1});
        }
    }

    @Override
    public void updateData(boolean canEdit, Goods data, ProductStyle style) {
        // canEdit chooses whether the image, name and price type come from the style or from the
        // item. The "Middle=Main" suffix is appended to whichever image URL is used.
        String url = (canEdit ? style.getProductimg() : data.getProductimg()) + "Middle=Main";
        ImageUtil.skipCenterCrop(image, url, R.mipmap.default_image);

        productName.setText(canEdit ? style.getProductname() : data.getProductname());//款式名称

        // Item-only fields (codes, stock, sale flag, store, update time and the POS lock) are
        // filled only when not in style mode.
        if (!canEdit) {
            companyCode.setText(getString(R.string.goods_manage_13) + data.getSeriesno());
            productCode.setText(getString(R.string.goods_manage_14) + data.getBatchno());

            stock.setText(String.valueOf(data.getQuantity()));
            sale.setChecked(data.isSale());
            // Matches the item's sale store id against the user's cached stores and shows the
            // matching store's name. With no cached stores, a Store holding only the id is set, so
            // save can still send sellStoreid.
            if (UserInfo.getCache().getStores() != null && UserInfo.getCache().getStores().size() > 0) {
                for (Store store : UserInfo.getCache().getStores()) {
                    if (data.getSalestoreid().equals(store.getDepartment_id())) {
                        presenter.setStore(store);
                        saleStore.setText(presenter.getStore().getDepartment_name());
                    }
                }
            } else {
                Store store = new Store();
                store.setDepartment_id(data.getSalestoreid());
                presenter.setStore(store);
            }
            if (data.getStockUpdateTime() != null) {
                updateTime.setText(getText2(getString(R.string.goods_manage_58), DateUtil.date2Str(data.getStockUpdateTime(), "yyyy-MM-dd HH:mm:ss")));
                updateTime.setVisibility(View.VISIBLE);
            }
            // For items whose data source is "POS", stock and sale store are grayed out and made
            // non-editable, and tapping them shows the same message.
            if ("POS".equals(data.getDataSource())) {
                String message = getString(R.string.goods_manage_75);
                stockLabel.setTextColor(getResources().getColor(R.color.text_light_gray));
                stock.setTextColor(getResources().getColor(R.color.text_light_gray));
                stock.setFocusable(false);
                stock.setFocusableInTouchMode(false);
                stock.setOnClickListener(v -> toast(message));
                stockLayout.setOnClickListener(v -> toast(message));
                saleStoreLabel.setTextColor(getResources().getColor(R.color.text_light_gray));
                saleStore.setTextColor(getResources().getColor(R.color.text_light_gray));
                saleStore.setClickable(false);
                saleStoreLayout.setOnClickListener(v -> toast(message));
            }
        }
        // Any price type other than "NBP" falls into the else branch and shows the gold fields.
        String priceType = canEdit ? style.getPriceType() : data.getPriceType();
        if ("NBP".equals(priceType)) {
            sellPrice.setText(data.getSellprice() == null ? getString(R.string.number_money) : data.getSellprice().toString());//销售价
            labelPrice.setText(data.getLabelPrice() == null ? getString(R.string.none) : data.getLabelPrice().toString());

            sellPriceLayout.setVisibility(View.VISIBLE);
            labelPriceLayout.setVisibility(View.VISIBLE);
            conditionLayout.setVisibility(View.GONE);
            weightLayout.setVisibility(View.GONE);
            laborLayout.setVisibility(View.GONE);
        } else {
            sellPriceLayout.setVisibility(View.GONE);
            labelPriceLayout.setVisibility(View.GONE);

            // The item's gold code is looked up in condition_code and the name at the same index
            // in condition_name is shown.
            if (!TextUtils.isEmpty(data.getGoldcode())) {
                String[] names = getResources().getStringArray(R.array.condition_name);
                String[] codes = getResources().getStringArray(R.array.condition_code);
                // This is the reverse lookup of the name-to-code mapping used in save, so it
                // relies on the same parallel arrays. A code missing from condition_code leaves
                // the field empty, so save asks for a pick.
                int index = Arrays.asList(codes).indexOf(data.getGoldcode());
                condition.setText(index >= 0 ? names[index] : null);
            }
            conditionLayout.setVisibility(View.VISIBLE);

            if (data.getGoldweight() != null) {
                weight.setText(data.getGoldweight().toString());
            }
            weightLayout.setVisibility(View.VISIBLE);

            if (data.getLaborfee() != null) {
                labor.setText(data.getLaborfee().toString());
            }
            laborLayout.setVisibility(View.VISIBLE);
        }

        // presenter.canEdit() is passed here, which is what keeps setLightClickText's texts and
        // spans the same length.
        setLightClickText(presenter.canEdit(), data);

        // The listener is replaced on every update, so it captures the latest data and canEdit;
        // the style is read from the presenter at click time.
        save.setOnClickListener(v -> save(canEdit, data, presenter.getStyle()));
    }

    @Override
    public void setNewData(List<EditSpecGroup> specs) {
        // New groups may differ from the old ones, so earlier picks are dropped and the chips fall
        // back to the item's stored spec values.
        chosenSpecs.clear();
        adapter.setNewData(specs);
    }

    @Override
    public void refreshComplete() {
        refresh.setRefreshing(false);
    }

    @Override
    public void updateSuccess() {
        // Tells the opener that the item changed, using the update result code and a message, then
        // closes this screen.
        Intent intent = new Intent();
        intent.putExtra("result", "更新成功，刷新列表");
        setFragmentResult(ResultCodeUpdate, intent);
        popBackStack();
    }

    @Override
    public void deleteSuccess() {
        Intent intent = new Intent();
        // Returns the deleted item as JSON under KeyGoods along with the delete result code, then
        // closes this screen.
        intent.putExtra(KeyGoods, JSONObject.toJSONString(presenter.getData()));
        setFragmentResult(ResultCodeDelete, intent);
        popBackStack();
    }
}
