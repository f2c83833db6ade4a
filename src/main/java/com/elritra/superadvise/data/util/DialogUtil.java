/*
 * Builds QMUI dialogs bound to the Context given to the constructor: a one-button notice, a
 * two-button prompt, a prompt with a check box, and a detail sheet for an exchange order or an
 * activity record. Public overloads supply defaults (the resource title, the cancel and confirm
 * labels, centred gravity, colour 0) and pass everything to two private init methods, which
 * inflate a layout, find views by id and attach click listeners. Apart from init(int), the
 * builders return the dialog without showing it, so the caller must call show(). In the generic
 * dialogs a button click dismisses the dialog first and then calls the optional callback interface
 * declared at the end.
 */
package com.elritra.superadvise.data.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.R;
import com.elritra.superadvise.data.util.dialog.CustomDialogBuilder;
import com.elritra.superadvise.data.widget.text.LightClickText;
import com.elritra.superadvise.model.home.base.exchange.record.ActivityRecord;
import com.elritra.superadvise.model.home.base.exchange.record.Exchange;
import com.elritra.superadvise.model.home.base.exchange.record.PointOrderDetail;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DialogUtil {

    /**
     * Used to build every dialog and to resolve the default strings for as long as this helper
     * lives.
     */
    private final Context context;

    public DialogUtil(Context context) {

        this.context = context;
    }

    /* 判断Context是否已经存在 */
    public static boolean isContextExisted(Context context) {
        // An Activity counts as alive until it is finishing, and an Application always counts as
        // alive. Null and any other kind of Context, such as a Service or a wrapper, count as
        // gone.
        if (context != null) {
            if (context instanceof Activity) {
                return !((Activity)context).isFinishing();
            } else {
                return context instanceof Application;
            }
        }
        return false;
    }

    /* 判断Context是否已经销毁 */
    public static boolean isContextDestroy(Context context) {
        // A plain negation, so null and contexts that are neither an Activity nor an Application
        // report as destroyed.
        return !isContextExisted(context);
    }

    /**
     * Default title for the overloads that take no title.
     */
    private String title(Context context) {
        return context.getResources().getString(R.string.dialog_9);
    }

    private String cancel(Context context) {
        return context.getResources().getString(R.string.cancel);
    }

    private String confirm(Context context) {
        return context.getResources().getString(R.string.confirm);
    }

    public void init(@LayoutRes int layoutId) {
        // The one-element array lets the click lambda reach the dialog. This path uses QMUI's own
        // builder, not the CustomDialogBuilder used elsewhere.
        final QMUIDialog[] dialog = {new QMUIDialog.CustomDialogBuilder(context).setLayout(layoutId).create()};
        // The layout must contain a view with id close, or findViewById returns null and the next
        // line throws.
        View contentView = dialog[0].findViewById(R.id.close);
        contentView.setOnClickListener(v -> dialog[0].dismiss());
        // If the Activity is finishing, the dialog is built but never shown, and no reference to
        // it is returned.
        if (isContextExisted(context)) {
            dialog[0].show();
        }
    }

    public QMUIDialog one(CharSequence content, Confirm confirm) {
        return init(title(context), 0, content, Gravity.CENTER, null, confirm);
    }

    public QMUIDialog one(CharSequence title, CharSequence content, CharSequence btnText) {
        // title.toString() throws if title is null.
        return init(title.toString(), 0, content, Gravity.CENTER, btnText, null);
    }

    public QMUIDialog one(CharSequence content, int gravity, CharSequence btnText) {
        return init(title(context), 0, content, gravity, btnText, null);
    }

    public QMUIDialog one(String title, @ColorInt int color, CharSequence content, Confirm confirm) {
        return init(title, color, content, Gravity.CENTER, null, confirm);
    }

    /**
     * Shared body of the one() overloads, built on dialog_one. A colour of 0 keeps the layout's
     * title colour. A null or empty btnText keeps the layout's button label.
     */
    private QMUIDialog init(String title, @ColorInt int color, CharSequence content, int gravity, CharSequence btnText, Confirm confirm) {
        final QMUIDialog[] dialog = {new CustomDialogBuilder(context).setLayout(R.layout.dialog_one).create()};
        TextView titleView = dialog[0].findViewById(R.id.title);
        titleView.setText(title);
        if (color != 0) {
            titleView.setTextColor(color);
        }
        TextView contentView = dialog[0].findViewById(R.id.content);
        contentView.setGravity(gravity);
        contentView.setText(content);
        TextView confirmView = dialog[0].findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(btnText)) {
            confirmView.setText(btnText);
        }
        // The dialog is dismissed before confirm runs, and a null confirm only closes it.
        confirmView.setOnClickListener(v -> {
            dialog[0].dismiss();
            if (confirm != null) {
                confirm.todo();
            }
        });
        return dialog[0];
    }

    public QMUIDialog two(CharSequence content, Confirm confirm) {
        // Uses the default title and the resource labels for cancel and confirm. Cancel only
        // dismisses, because no Cancel callback is passed.
        return init(title(context), 0, content, Gravity.CENTER, null, null, cancel(context), confirm(context), null, confirm);
    }

    public QMUIDialog two(CharSequence content, int gravity, Confirm confirm) {
        return init(title(context), 0, content, gravity, null, null, cancel(context), confirm(context), null, confirm);
    }

    public QMUIDialog two(CharSequence content, String cancel, String confirm, Cancel cancel1, Confirm confirm1) {
        return init(title(context), 0, content, Gravity.CENTER, null, null, cancel, confirm, cancel1, confirm1);
    }

    public QMUIDialog two(String title, int color, CharSequence content, String cancel, String confirm, Cancel cancel1, Confirm confirm1) {
        return init(title, color, content, Gravity.CENTER, null, null, cancel, confirm, cancel1, confirm1);
    }

    public QMUIDialog two(String title, @ColorInt int color, CharSequence content, String[] links, LightClickText[] clicks, String cancel, String confirm) {
        // Parts of content named in links become clickable through clicks. Both buttons only
        // dismiss.
        return init(title, color, content, Gravity.CENTER, links, clicks, cancel, confirm, null, null);
    }

    /**
     * Shared body of the two() overloads, built on dialog_two. Unlike the one-button path, both
     * button labels are set every time, so a null label replaces the layout's text.
     */
    private QMUIDialog init(String title, @ColorInt int color, CharSequence content, int gravity, String[] links, LightClickText[] clicks, String cancel, String confirm, Cancel cancel1, Confirm confirm1) {
        final QMUIDialog[] dialog = {new CustomDialogBuilder(context).setLayout(R.layout.dialog_two).create()};
        TextView titleView = dialog[0].findViewById(R.id.title);
        titleView.setText(title);
        if (color != 0) {
            titleView.setTextColor(color);
        }
        TextView contentView = dialog[0].findViewById(R.id.content);
        contentView.setText(content);
        contentView.setGravity(gravity);
        // Links are applied only when both arrays are given, and content must then be non-null
        // because toString() is called on it.
        if (links != null && clicks != null) {
            LightClickText.setTextLightClick(contentView, content.toString(), links, clicks);
        }
        Button cancelView = dialog[0].findViewById(R.id.cancel);
        cancelView.setText(cancel);
        cancelView.setOnClickListener(v -> {
            dialog[0].dismiss();
            if (cancel1 != null) {
                cancel1.todo();
            }
        });
        Button confirmView = dialog[0].findViewById(R.id.confirm);
        confirmView.setText(confirm);
        confirmView.setOnClickListener(v -> {
            dialog[0].dismiss();
            if (confirm1 != null) {
                confirm1.todo();
            }
        });
        return dialog[0];
    }

    /**
     * Reuses dialog_two and makes its check box visible, labelled checkName and preset to checked.
     * The button labels stay as the layout defines them.
     */
    public QMUIDialog openOrder(String title, CharSequence content, String checkName, boolean checked, OpenOrderConfirm confirm) {
        final QMUIDialog[] dialog = {new CustomDialogBuilder(context).setLayout(R.layout.dialog_two).create()};
        TextView titleView = dialog[0].findViewById(R.id.title);
        titleView.setText(title);
        TextView contentView = dialog[0].findViewById(R.id.content);
        contentView.setText(content);
        CheckBox checkView = dialog[0].findViewById(R.id.check);
        checkView.setText(checkName);
        checkView.setChecked(checked);
        checkView.setVisibility(View.VISIBLE);
        dialog[0].findViewById(R.id.cancel).setOnClickListener(v -> dialog[0].dismiss());
        dialog[0].findViewById(R.id.confirm).setOnClickListener(v -> {
            dialog[0].dismiss();
            if (confirm != null) {
                // Passes the box's state at the moment of the click, not the checked value it
                // started with.
                confirm.todo(checkView.isChecked());
            }
        });
        return dialog[0];
    }

    /**
     * Parses the raw JSON as an ActivityRecord or as an Exchange, depending on isActivityRecord,
     * and fills the same write-off layout. None of these listeners dismisses the dialog, and
     * callback is used without a null check, so it must be non-null.
     */
    public QMUIDialog exchangeOrder(JSONObject object, boolean isActivityRecord, ExchangeOrderCallback callback) {
        final QMUIDialog[] dialog = {new CustomDialogBuilder(context).setLayout(R.layout.exchange_record_dialog_writeoff).create()};

        if (isActivityRecord) {
            ActivityRecord entity = object.toJavaObject(ActivityRecord.class);

            // Loads the image centre-cropped, with default_image as the placeholder.
            ImageUtil.cacheCenterCrop((ImageView) dialog[0].findViewById(R.id.image), entity.getUrlImg(), R.mipmap.default_image);

            ((TextView)(dialog[0].findViewById(R.id.productName))).setText(entity.getProduct_name());
            ((TextView)(dialog[0].findViewById(R.id.number))).setText(dialog[0].getContext().getString(R.string.x_number, entity.getNumber()));
            ((TextView)(dialog[0].findViewById(R.id.productValue))).setText(null);
            ((TextView)(dialog[0].findViewById(R.id.orderStatus))).setText(entity.isIs_receive() ? "已完成" : "待领取");

            dialog[0].findViewById(R.id.customerMobile).setOnClickListener(v -> {
                callback.call(entity.getMobile());
            });

            ((TextView)(dialog[0].findViewById(R.id.customerMobile))).setText(entity.getMobile());
            ((TextView)(dialog[0].findViewById(R.id.address))).setText(entity.getAddress());
            ((TextView)(dialog[0].findViewById(R.id.payDateLabel))).setText("领奖时间：");
            ((TextView)(dialog[0].findViewById(R.id.payDate))).setText(DateUtil.date2Str(entity.getCreate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"));
            // Activity records have no write-off start date, so that row is hidden. The end-date
            // row shows the update date.
            dialog[0].findViewById(R.id.writeOffStartDateLayout).setVisibility(View.GONE);
            ((TextView)(dialog[0].findViewById(R.id.writeOffEndDate))).setText(DateUtil.date2Str(entity.getUpdate_date(), "yyyy-MM-dd HH:mm:ss", "暂无"));
            ((TextView)(dialog[0].findViewById(R.id.waybill))).setText(!TextUtils.isEmpty(entity.getLogistics_number()) ? entity.getLogistics_number() : "暂无上传此物流单号");
            ((TextView)(dialog[0].findViewById(R.id.copyOrSee))).setText("复制");

            // The copy button appears only when a logistics number exists, and the click checks
            // again before calling copy.
            dialog[0].findViewById(R.id.copyOrSee).setVisibility(TextUtils.isEmpty(entity.getLogistics_number()) ? View.GONE : View.VISIBLE);
            dialog[0].findViewById(R.id.copyOrSee).setOnClickListener(v -> {
                if (!TextUtils.isEmpty(entity.getLogistics_number())) callback.copy(entity.getLogistics_number());
            });

            dialog[0].findViewById(R.id.cancel).setOnClickListener(v -> callback.cancel());
            dialog[0].findViewById(R.id.confirm).setOnClickListener(v -> callback.confirm(entity.getInstanceid(), entity.getProduct_ticket_code(), entity.isIs_receive()));
            // INVISIBLE keeps the confirm button's space while the receive marker is shown. For
            // records not yet received the marker is GONE.
            dialog[0].findViewById(R.id.confirm).setVisibility(entity.isIs_receive() ? View.INVISIBLE : View.VISIBLE);
            dialog[0].findViewById(R.id.receive).setVisibility(entity.isIs_receive() ? View.VISIBLE : View.GONE);

        } else {

            // For example, order_status, waybill and order_from here come from the Exchange
            // object, while the product fields come from its first detail.
            Exchange order = object.toJavaObject(Exchange.class);
            PointOrderDetail detail = new PointOrderDetail();
            // Only the first PointOrderDetail is shown. A null or empty list falls back to a new,
            // empty detail, so the name, number and value fields are filled from that empty
            // object.
            if (order.getPointOrderDetails() != null && !order.getPointOrderDetails().isEmpty()) {
                detail = order.getPointOrderDetails().get(0);
            }
            // Builds the price label from a points part and a money part, each skipped when null
            // or zero. For example, value 100 and money 1234.5 give "100积分+¥1,234.50". Zero for
            // both leaves the label empty.
            String value = "";
            if (detail.getProduct_value() != null && detail.getProduct_value() != 0) {
                value = detail.getProduct_value() + "积分";
            }
            if (detail.getProduct_money() != null && detail.getProduct_money().compareTo(BigDecimal.ZERO) != 0) {
                if (!TextUtils.isEmpty(value)) {
                    value += "+";
                }
                // The pattern groups thousands and always prints two decimals, so 5 becomes
                // "5.00".
                DecimalFormat df = new DecimalFormat(",##0.00");
                value = value + "¥" + df.format(detail.getProduct_money());
            }

            ImageUtil.cacheCenterCrop((ImageView) dialog[0].findViewById(R.id.image), order.getAvatar(), R.mipmap.default_image);

            ((TextView)(dialog[0].findViewById(R.id.productName))).setText(detail.getProduct_name());
            ((TextView)(dialog[0].findViewById(R.id.number))).setText(dialog[0].getContext().getString(R.string.x_string, detail.getNumber()));
            ((TextView)(dialog[0].findViewById(R.id.productValue))).setText(value);
            ((TextView)(dialog[0].findViewById(R.id.orderStatus))).setText(order.getOrder_status());

            dialog[0].findViewById(R.id.customerMobile).setOnClickListener(v -> {
                callback.call(order.getCustomer_mobile());
            });

            ((TextView)(dialog[0].findViewById(R.id.customerMobile))).setText(order.getCustomer_mobile());
            ((TextView)(dialog[0].findViewById(R.id.address))).setText(order.getAddress());
            ((TextView)(dialog[0].findViewById(R.id.payDate))).setText(order.payDate());
            ((TextView)(dialog[0].findViewById(R.id.writeOffStartDate))).setText(order.verifyStart());
            // Shown explicitly in this branch, in contrast to the activity branch, which hides it.
            dialog[0].findViewById(R.id.writeOffStartDateLayout).setVisibility(View.VISIBLE);
            ((TextView)(dialog[0].findViewById(R.id.writeOffEndDate))).setText(order.verifyEnd());
            ((TextView)(dialog[0].findViewById(R.id.waybill))).setText(!TextUtils.isEmpty(order.getWaybill()) ? order.getWaybill() : "暂无上传此物流单号");
            ((TextView)(dialog[0].findViewById(R.id.copyOrSee))).setText(!TextUtils.isEmpty(order.getOrder_from()) ? "查看物流" : "复制");

            // Hidden when there is no waybill. When shown, its label depends on order_from, as set
            // just above.
            dialog[0].findViewById(R.id.copyOrSee).setVisibility(TextUtils.isEmpty(order.getWaybill()) ? View.GONE : View.VISIBLE);
            // With an empty order_from the button copies the waybill. Otherwise it passes the
            // order number to log.
            dialog[0].findViewById(R.id.copyOrSee).setOnClickListener(v -> {
                if (TextUtils.isEmpty(order.getOrder_from())) {
                    callback.copy(order.getWaybill());
                } else {
                    callback.log(order.getOrder_no());
                }
            });

            dialog[0].findViewById(R.id.cancel).setOnClickListener(v -> callback.cancel());
            // Exchange orders carry no ticket code, so null goes in that position.
            dialog[0].findViewById(R.id.confirm).setOnClickListener(v -> callback.confirm(order.getOrder_no(), null, order.isReceive()));
            dialog[0].findViewById(R.id.confirm).setVisibility(order.isReceive() ? View.INVISIBLE : View.VISIBLE);
            dialog[0].findViewById(R.id.receive).setVisibility(order.isReceive() ? View.VISIBLE : View.GONE);
        }

        return dialog[0];
    }

    public interface Confirm {
        void todo();
    }

    public interface Cancel {
        void todo();
    }
    public interface OpenOrderConfirm {
        void todo(boolean checked);
    }

    /**
     * Receives every action from the exchangeOrder sheet. cancel and confirm are called while the
     * dialog is still open.
     */
    public interface ExchangeOrderCallback {
        void cancel();
        void call(String mobile);
        void copy(String text);
        void log(String orderNo);
        void confirm(String instanceId, String productTicketCode, boolean receive);
    }
}
