/*
 * Lets the user build a list of recovered old-material entries. The editable row is kept at the
 * end of the list, and the single button either saves that row or appends a new blank one. Edit
 * rows bind two shared pickers, three numeric inputs and a radio group. In system mode every input
 * change recomputes the offset value as weight × loss × unit price through count(); in custom mode
 * the user types it. All listeners and count() read the adapter's last item rather than the row
 * they were bound from, so they rely on the edited row being last, and getData hands out only
 * saved rows.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.data.adapter.BaseViewHolder;
import com.elritra.superadvise.data.adapter.CustomItemDecoration;
import com.elritra.superadvise.data.util.DateUtil;
import com.elritra.superadvise.data.util.TextStyleUtil;
import com.elritra.superadvise.data.widget.picker.CustomSinglePicker;
import com.elritra.superadvise.model.home.top.open.order.RecoveryData;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.RecoveryPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IRecoveryView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements IRecoveryView through getData, which returns saved rows, and clearData, which resets
 * the list to one blank edit row.
 */
public class RecoveryFragment extends BaseFragment<IRecoveryView, RecoveryPresenter> implements IRecoveryView {

    private RecyclerView recycler;
    /**
     * Its text doubles as state: equal to Save while the last row is being edited, equal to Add
     * once that row is saved or the list is empty.
     */
    private QMUIRoundButton addAndSave;

    private BaseQuickAdapter<RecoveryData, BaseViewHolder> adapter;

    /**
     * Cached in findViewById and compared with the button's current text to decide what a click
     * does.
     */
    private String Save;
    private String Add;

    /**
     * Shared by every edit row; each bind of an edit row replaces the callback, so a selection
     * goes to the most recently bound row.
     */
    private CustomSinglePicker conditionPicker;
    private CustomSinglePicker typePicker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks cover a destroy that happens before initData has created the pickers.
        if (conditionPicker != null) {
            conditionPicker.onDestroy();
        }
        if (typePicker != null) {
            typePicker.onDestroy();
        }
    }

    @Override
    public RecoveryPresenter initPresenter() {
        return new RecoveryPresenter();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_recovery_fragment;
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        // Views and strings must be looked up first, because initData uses recycler, addAndSave,
        // Save and Add.
        findViewById(rootView);

        initData();
    }

    /**
     * 获取页面上所有Id
     *
     * @param v 父控件
     */
    private void findViewById(View v) {

        recycler = v.findViewById(R.id.recycler);
        addAndSave = v.findViewById(R.id.addAndSave);

        Save = getString(R.string.save);
        Add = getString(R.string.add);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // Starts with no data; the layout for each row comes from the multi-type delegate set
        // below.
        adapter = new BaseQuickAdapter<RecoveryData, BaseViewHolder>(null) {
            @Override
            protected void convert(BaseViewHolder holder, RecoveryData item) {
                boolean isSave = item.isSave();// 是否保存，判断是编辑布局还是非编辑布局

                // The number shown is the 1-based position; the delete button is wired in both
                // layouts.
                holder.setText(R.id.number, String.valueOf(holder.getBindingAdapterPosition() + 1))
                        .addOnClickListener(R.id.delete);

                if (isSave) {// 非编辑布局

                    // Save validation has already required weight and unit price, rejected a loss
                    // outside (0, 1] and filled a missing loss with 1.00, so these fields are set
                    // when a row reaches this layout.
                    holder.setText(R.id.conditionLabel, R.string.open_order_39)
                            .setText(R.id.condition, item.getCondition())
                            .setText(R.id.type, item.getType())

                            .setText(R.id.weightLabel, R.string.open_order_23)
                            .setText(R.id.weight, item.getWeight().toString())
                            .setText(R.id.lossLabel, R.string.open_order_40)
                            .setText(R.id.loss, item.getLoss().toString())
                            .setText(R.id.unitPriceLabel, R.string.open_order_24)
                            .setText(R.id.unitPrice, item.getUnitPrice().toString())

                            .setText(R.id.offsetValueLabel, R.string.open_order_37)
                            .setText(R.id.offsetValue, item.getOffsetValue().toString());

                } else {// 编辑布局

                    // 成色
                    holder.setText(R.id.conditionLabel, TextStyleUtil.redStyle(RecoveryFragment.this.getString(R.string.open_order_26), "*", 0, RecoveryFragment.this.getContext()));
                    // The picker callback is replaced here so a selection updates both this
                    // TextView and this item.
                    TextView condition = holder.getView(R.id.condition);
                    conditionPicker.setCallback(new CustomSinglePicker.Callback() {
                        @Override
                        public void onNumberSelected(int num, String showNum) {
                            condition.setText(showNum);
                            item.setCondition(showNum);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    condition.setText(item.getCondition());
                    // The field's current text is passed to show each time the picker opens.
                    condition.setOnClickListener(v -> conditionPicker.show(condition.getText().toString()));

                    // 旧料类型
                    TextView type = holder.getView(R.id.type);
                    typePicker.setCallback(new CustomSinglePicker.Callback() {
                        @Override
                        public void onNumberSelected(int num, String showNum) {
                            type.setText(showNum);
                            item.setType(showNum);
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    type.setText(item.getType());
                    type.setOnClickListener(v -> typePicker.show(type.getText().toString()));

                    // 冲抵值
                    holder.setText(R.id.offsetValueLabel, R.string.open_order_37);
                    EditText offsetValue = holder.getView(R.id.offsetValue);
                    // The one-argument overload only attaches the focus listener that stores a
                    // typed offset in custom mode.
                    bindListener(offsetValue);

                    RadioGroup group = holder.getView(R.id.group);
                    // The listener is attached before group.check below, so a change of checked
                    // button during bind sets up the field for the item's mode.
                    group.setOnCheckedChangeListener((group1, checkedId) -> {
                        if (checkedId == R.id.system) {
                            item.setFixedPrice(false);

                            offsetValue.setFocusableInTouchMode(false);// 无法获取焦点
                            offsetValue.setFocusable(false);
                            offsetValue.setCursorVisible(false);// 隐藏光标
                            offsetValue.setHint(R.string.open_order_38);

                            // count() reads the adapter's last item, not this item, and can return
                            // null or an empty string; new BigDecimal then throws and the offset
                            // is cleared to null.
                            String count = count();

                            offsetValue.setText(count);
                            try {
                                item.setOffsetValue(new BigDecimal(count));
                            } catch (Exception e) {
                                item.setOffsetValue(null);
                            }

                        } else if (checkedId == R.id.custom) {
                            item.setFixedPrice(true);

                            offsetValue.setFocusableInTouchMode(true);// 能获取焦点
                            offsetValue.setFocusable(true);
                            offsetValue.setCursorVisible(true);// 显示光标
                            offsetValue.setHint(R.string.open_order_41);
                            // A rebound row shows the offset the item keeps.
                            if (item.getOffsetValue() != null) {
                                offsetValue.setText(DateUtil.round2(item.getOffsetValue().toString()));
                            }
                        }
                    });
                    // Picks the radio button from the item's flag, so a rebound row returns to the
                    // mode it was in.
                    group.check(item.isFixedPrice() ? R.id.custom : R.id.system);

                    // 克重
                    holder.setText(R.id.weightLabel, TextStyleUtil.redStyle(RecoveryFragment.this.getString(R.string.open_order_28), "*", 0, RecoveryFragment.this.getContext()));
                    EditText weight = holder.getView(R.id.weight);
                    // Each numeric input is refilled from the item and gets a watcher that writes
                    // back into it and, in system mode, refreshes offsetValue.
                    bindListener(weight, offsetValue);

                    // 损耗
                    holder.setText(R.id.lossLabel, R.string.open_order_30);
                    EditText loss = holder.getView(R.id.loss);
                    bindListener(loss, offsetValue);

                    // 单价（元/克）
                    holder.setText(R.id.unitPriceLabel, TextStyleUtil.redStyle(RecoveryFragment.this.getString(R.string.open_order_32), "*", 0, RecoveryFragment.this.getContext()));
                    EditText unitPrice = holder.getView(R.id.unitPrice);
                    bindListener(unitPrice, offsetValue);
                }
            }
        };

        // 设置布局类型
        MultiTypeDelegate<RecoveryData> delegate = new MultiTypeDelegate<RecoveryData>() {
            @Override
            protected int getItemType(RecoveryData recoveryData) {
                // Saved rows use type 0 (read-only layout); unsaved rows use type 1 (edit layout).
                if (recoveryData.isSave()) {
                    return 0;// 非编辑布局
                }
                return 1;// 编辑布局
            }
        };

        delegate.registerItemType(0, R.layout.open_order_recovery_item_save)
                .registerItemType(1, R.layout.open_order_recovery_item_edit)
        ;

        adapter.setMultiTypeDelegate(delegate);

        // After a delete, the button text is derived from the new last row. For example, with
        // [saved, unsaved], deleting index 1 leaves a saved row last, so the text becomes Add; an
        // empty list also gives Add.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {

            RecoveryData item = (RecoveryData) adapter.getItem(position);
            if (item != null) {
                switch (view.getId()) {
                    case R.id.delete:// 删除
                        this.adapter.remove(position);

                        if (this.adapter.getItemCount() == 0) {
                            addAndSave.setText(Add);
                        } else {
                            RecoveryData data = this.adapter.getItem(this.adapter.getItemCount() - 1);
                            if (data != null && data.isSave()) {
                                addAndSave.setText(Add);
                            } else {
                                addAndSave.setText(Save);
                            }
                        }
                        break;
                }
            }
        });

        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        int space1 = getResources().getDimensionPixelSize(R.dimen.dp_11);
        int space2 = getResources().getDimensionPixelSize(R.dimen.dp_13);
        // Pixel sizes come from dimension resources so spacing follows the device density.
        recycler.addItemDecoration(new CustomItemDecoration(space1, space2, space1));
        recycler.setAdapter(adapter);

        // The list starts with one blank row in the edit layout, matching the Save text set below.
        adapter.addData(new RecoveryData());

        // 成色Picker
        conditionPicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int num, String showNum) {
            }

            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.condition)));

        // 旧料类型Picker
        typePicker = new CustomSinglePicker(getContext(), new CustomSinglePicker.Callback() {
            @Override
            public void onNumberSelected(int num, String showNum) {
            }

            @Override
            public void onDismiss() {
            }
        }, Arrays.asList(getResources().getStringArray(R.array.type)));

        addAndSave.setText(Save);
        addAndSave.setOnClickListener(view -> {
            String text = addAndSave.getText().toString();
            if (text.equals(Save)) {

                // Saving always validates the last row. Checks run in order and stop at the first
                // failure: condition, weight, loss range, unit price, then a custom offset. For
                // example, loss 0 or 1.2 is rejected and 0.95 passes.
                RecoveryData recoveryData = adapter.getItem(adapter.getItemCount() - 1);
                if (recoveryData != null) {
                    if (recoveryData.getCondition() == null) {
                        toast(R.string.open_order_42);
                        return;
                    }
                    if (recoveryData.getWeight() == null) {
                        toast(R.string.open_order_43);
                        return;
                    }
                    // A null loss is allowed here and replaced with 1.00 after all checks pass.
                    if (recoveryData.getLoss() != null && (recoveryData.getLoss().doubleValue() <= 0 || recoveryData.getLoss().doubleValue() > 1)) {
                        toast(R.string.open_order_44);
                        return;
                    }
                    if (recoveryData.getUnitPrice() == null) {
                        toast(R.string.open_order_45);
                        return;
                    }
                    if (recoveryData.isFixedPrice() && recoveryData.getOffsetValue() == null) {
                        toast(R.string.open_order_46);
                        return;
                    }
                    if (recoveryData.getLoss() == null) {
                        recoveryData.setLoss(BigDecimal.ONE.setScale(2, RoundingMode.HALF_UP));
                    }

                    addAndSave.setText(Add);
                    recoveryData.setSave(true);

                    // Rebinding every row lets the saved row switch to the read-only layout,
                    // because its item type is recomputed from isSave.
                    adapter.notifyItemRangeChanged(0, adapter.getData().size());
                    return;
                }
            } else if (text.equals(Add)) {
                addAndSave.setText(Save);
                // A new blank row becomes the last item, so all last-item listeners now act on it.
                adapter.addData(new RecoveryData());
            }
        });
    }

    /**
     * 绑定失去焦点事件
     *
     * @param offsetValue 计算显示值
     */
    private void bindListener(EditText offsetValue) {
        // In custom mode, losing focus parses the field. A parsable value is redisplayed through
        // DateUtil.round2 and stored; an unparsable or empty one stores null, which the Save check
        // then reports.
        offsetValue.setOnFocusChangeListener((v, hasFocus) -> {
            RecoveryData recoveryData = adapter.getItem(adapter.getData().size() - 1);
            if (!hasFocus && recoveryData != null) {
                if (recoveryData.isFixedPrice()) {
                    String s = offsetValue.getText().toString();
                    BigDecimal bigDecimal = null;
                    try {
                        bigDecimal = new BigDecimal(s);
                    } catch (Exception ignored) {
                    }
                    if (bigDecimal != null) {
                        offsetValue.setText(DateUtil.round2(s));
                    }
                    recoveryData.setOffsetValue(bigDecimal);
                }
            }
        });
    }

    /**
     * 绑定监听事件
     *
     * @param weight      输入框（克重、损耗或单价）
     * @param offsetValue 计算显示值
     */
    private void bindListener(EditText weight, EditText offsetValue) {

        // The tag holds the watcher from a previous bind of this recycled EditText; removing it
        // stops an old watcher from firing alongside the new one.
        if (weight.getTag() != null && weight.getTag() instanceof TextWatcher) {
            weight.removeTextChangedListener((TextWatcher) weight.getTag());
        }
        // The field is refilled from the item before the new watcher is attached, so refilling
        // writes nothing into the item.
        RecoveryData data = adapter.getItem(adapter.getItemCount() - 1);
        BigDecimal value = null;
        if (data != null) {
            // The field id chooses which value to restore; any id other than weight or loss is
            // treated as the unit price.
            value = weight.getId() == R.id.weight ? data.getWeight()
                    : weight.getId() == R.id.loss ? data.getLoss() : data.getUnitPrice();
        }
        weight.setText(value == null ? null : value.toString());

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Empty or non-numeric text parses to null, which clears that value in the item.
                BigDecimal bigDecimal = null;
                try {
                    bigDecimal = new BigDecimal(text);
                } catch (Exception ignored) {
                }

                RecoveryData recoveryData = adapter.getItem(adapter.getItemCount() - 1);
                if (recoveryData != null) {
                    if (weight.getId() == R.id.weight) {
                        recoveryData.setWeight(bigDecimal);
                    }
                    if (weight.getId() == R.id.loss) {
                        recoveryData.setLoss(bigDecimal);
                    }
                    if (weight.getId() == R.id.unitPrice) {
                        recoveryData.setUnitPrice(bigDecimal);
                    }

                    // A hand-entered offset in custom-price mode is kept as it is.
                    if (recoveryData.isFixedPrice()) {
                        return;
                    }

                    // In system mode, every change recomputes the offset and writes it both to the
                    // field and to the item.
                    String result = count();
                    offsetValue.setText(result);

                    try {
                        recoveryData.setOffsetValue(new BigDecimal(result));
                    } catch (Exception e) {
                        recoveryData.setOffsetValue(null);
                    }
                }
            }
        };

        weight.addTextChangedListener(textWatcher);
        weight.setTag(textWatcher);
    }

    /**
     * 计算冲抵值
     *
     * @return 冲抵值
     */
    private String count() {

        // Returns an empty string when there are no rows. It returns null when weight or unit
        // price is missing or loss exceeds 1, and treats a missing loss as 1. For example, weight
        // 10, loss 0.95 and unit price 400 give 9.50 × 400 = 3800.00, returned as "3800.00".
        RecoveryData recoveryData = adapter.getItem(adapter.getItemCount() - 1);
        if (recoveryData == null) {
            return "";
        }

        BigDecimal weight = recoveryData.getWeight();// 克重
        BigDecimal loss = recoveryData.getLoss();// 损耗
        BigDecimal unitPrice = recoveryData.getUnitPrice();// 单价

        String offsetValue = null;

        if (weight == null) {
            return offsetValue;
        }

        if (loss == null) {
            loss = new BigDecimal(1);

        } else {
            if (loss.doubleValue() > 1) {
                return offsetValue;
            }
        }

        if (unitPrice == null) {
            return offsetValue;
        }

        BigDecimal w = weight.multiply(loss);// (克重 * 损耗)

        BigDecimal bigDecimal = w.multiply(unitPrice);// 冲抵值

        // HALF_UP at scale 2 fixes the result to two decimals whatever the inputs' scales.
        offsetValue = bigDecimal.setScale(2, RoundingMode.HALF_UP).toString();

        return offsetValue;
    }

    @Override
    public void clearData() {
        // Does nothing before initData has built the adapter; otherwise it leaves one blank edit
        // row with the button showing Save.
        if (adapter != null) {
            adapter.setNewData(null);
            adapter.addData(new RecoveryData());
            addAndSave.setText(Save);
        }
    }

    @Override
    public List<RecoveryData> getData() {

        if (adapter == null) {
            return new ArrayList<>();
        }
        // Returns a new list, but its RecoveryData objects are the adapter's own.
        List<RecoveryData> data = adapter.getData();
        if (data.isEmpty()) {
            return new ArrayList<>();
        }
        List<RecoveryData> list = new ArrayList<>(data);// 复制列表

        RecoveryData item = list.get(list.size() - 1);

        if (item != null) {
            // The last row is dropped when unsaved. For example, [saved, saved, unsaved] yields
            // two rows.
            if (!item.isSave()) {// 若最后一项为未保存，则移除
                list.remove(list.size() - 1);
            }
        }

        return list;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
