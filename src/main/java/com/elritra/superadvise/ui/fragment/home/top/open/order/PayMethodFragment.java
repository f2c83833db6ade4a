/*
 * Shows the amount due and one input per payment method, with the wechat and alipay rows hidden
 * when notGoogle() is false. Fields are pre-filled from a saved pay-method string in the
 * arguments. Editing the round field recomputes the odd figure, which is the amount due minus the
 * round value. The presenter reads the fields back through the BigDecimal getters, which give null
 * for blank or unparseable input. The confirm button returns the presenter's method string, the
 * amount and the round value as a fragment result, then closes the screen.
 */
package com.elritra.superadvise.ui.fragment.home.top.open.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elritra.superadvise.R;
import com.elritra.superadvise.base.BaseFragment;
import com.elritra.superadvise.presenter.fragment.home.top.open.order.PayMethodPresenter;
import com.elritra.superadvise.view.fragment.home.top.open.order.IPayMethodView;

import java.math.BigDecimal;

public class PayMethodFragment extends BaseFragment<IPayMethodView, PayMethodPresenter> implements IPayMethodView {

    private TextView payAmountLabel;
    private TextView payAmount;
    private TextView payOddLabel;
    private TextView payOdd;

    private EditText round;
    private EditText shop;
    private EditText cash;
    private EditText card;
    private EditText wechat;
    private EditText alipay;
    private EditText other;

    private View confirm;

    @Override
    public PayMethodPresenter initPresenter() {
        // The presenter is built from this fragment's arguments, which supply the amount, currency
        // symbol and any earlier pay-method string.
        return new PayMethodPresenter(getArguments());
    }

    @Override
    public int getLayoutResID() {
        return R.layout.open_order_pay_method_fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.open_order_47);
    }

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        findViewById(rootView);
        initData();
    }

    private void findViewById(View view) {
        payAmountLabel = view.findViewById(R.id.payAmountLabel);
        payAmount = view.findViewById(R.id.payAmount);
        payOddLabel = view.findViewById(R.id.payOddLabel);
        payOdd = view.findViewById(R.id.payOdd);
        round = view.findViewById(R.id.round);
        shop = view.findViewById(R.id.shop);
        cash = view.findViewById(R.id.cash);
        card = view.findViewById(R.id.card);
        wechat = view.findViewById(R.id.wechat);
        alipay = view.findViewById(R.id.alipay);
        other = view.findViewById(R.id.other);
        confirm = view.findViewById(R.id.confirm);

        // Whether the wechat and alipay rows show depends only on notGoogle(); the other inputs
        // are always shown.
        view.findViewById(R.id.wechatLayout).setVisibility(notGoogle()? View.VISIBLE: View.GONE);
        view.findViewById(R.id.alipayLayout).setVisibility(notGoogle()? View.VISIBLE: View.GONE);
    }

    private void initData() {
        payAmountLabel.setText(replaceSymbolNative(R.string.open_order_48, presenter.getSymbolNative()));
        payAmount.setText(presenter.getPayAmount().toString());
        payOddLabel.setText(replaceSymbolNative(R.string.open_order_49, presenter.getSymbolNative()));
        // Until a round value is known, the odd figure equals the full amount due.
        payOdd.setText(presenter.getPayAmount().toString());

        String payMethod = presenter.getPayMethod();
        if(!TextUtils.isEmpty(payMethod)) {
            // Each comma-separated entry must look like label:prefix value. For example, "A:S
            // 5.00" gives label "A" and value "5.00", the second space-separated token after the
            // colon.
            String[] properties = payMethod.split(",");
            for (String property : properties) {
                String label = property.split(":")[0];
                String value = property.split(":")[1].split(" ")[1];
                
                // labels() order fixes the field for each entry: index 0 round, then shop, cash,
                // card, wechat, alipay, other. An entry whose label matches none of them is
                // skipped.
                if(labels()[0].equals(label)) {
                    round.setText(value);
                    // The watcher is attached only after this loop, so this setText does not fire
                    // it and the odd figure is set here directly. For example, amount 100 and
                    // round 0.50 give 99.50.
                    payOdd.setText(presenter.getPayAmount().subtract(new BigDecimal(value)).toString());
                } else if(labels()[1].equals(label)) {
                    shop.setText(value);
                } else if(labels()[2].equals(label)) {
                    cash.setText(value);
                } else if(labels()[3].equals(label)) {
                    card.setText(value);
                } else if(labels()[4].equals(label)) {
                    wechat.setText(value);
                } else if(labels()[5].equals(label)) {
                    alipay.setText(value);
                } else if(labels()[6].equals(label)) {
                    other.setText(value);
                }
            }
        }
        
        round.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }

            @Override
            public void afterTextChanged(Editable s) {
                BigDecimal round;
                try {
                    // Blank or non-numeric round text counts as zero here, so the odd figure falls
                    // back to the full amount.
                    round = new BigDecimal(s.toString());
                } catch (Exception ex) {
                    round = BigDecimal.ZERO;
                }
                payOdd.setText(presenter.getPayAmount().subtract(round).toString());
            }
        });

        confirm.setOnClickListener(v -> {
            // Nothing is returned unless presenter.check() passes; the screen then stays open.
            if(presenter.check()) {
                Intent intent = new Intent();
                intent.putExtra("pay_method_method", presenter.getPayMethod());
                intent.putExtra("pay_method_amount", presenter.getPayAmount().toString());
                // The odd extra carries the round field's value, not the payOdd text, and is null
                // when the field is blank or unparseable.
                intent.putExtra("pay_method_odd", round() == null? null: round().toString());
                // Result code 20000 is set before popBackStack so the caller receives it when this
                // screen closes.
                setFragmentResult(20000, intent);
                popBackStack();
            }
        });
    }

    /**
     * Unlike the watcher, which treats bad input as zero, each getter returns null for blank or
     * non-numeric text.
     */
    @Override
    public BigDecimal round() {
        try {
            return new BigDecimal(round.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal shop() {
        try {
            return new BigDecimal(shop.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal cash() {
        try {
            return new BigDecimal(cash.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal card() {
        try {
            return new BigDecimal(card.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal wechat() {
        try {
            return new BigDecimal(wechat.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal alipay() {
        try {
            return new BigDecimal(alipay.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public BigDecimal other() {
        try {
            return new BigDecimal(other.getText().toString());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * A fresh array is built from string resources on each call. Its order is the index mapping
     * used when parsing the pay-method string in initData.
     */
    @Override
    public String[] labels() {
        return new String[] {
                getString(R.string.open_order_128),
                getString(R.string.open_order_52),
                getString(R.string.open_order_53),
                getString(R.string.open_order_54),
                getString(R.string.open_order_55),
                getString(R.string.open_order_56),
                getString(R.string.open_order_57)
        };
    }
}
