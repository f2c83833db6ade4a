package com.elritra.superadvise.data.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

/**
 * Builder whose dialog body is one layout inflated from the id given to setLayout, inside
 * QMUI's dialog root.
 */
public class CustomDialogBuilder extends QMUIDialogBuilder {

    private final Context context;
    private int mLayoutId;

    public CustomDialogBuilder(Context context) {
        super(context);
        this.context = context;

    }


    /**
     * Call before create; otherwise mLayoutId stays 0, which is not a layout that can be inflated.
     */
    public CustomDialogBuilder setLayout(int layoutId) {
        mLayoutId = layoutId;
        return this;
    }

    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        // QMUI 2.0.1: the builder adds the returned view to the dialog view itself.
        return LayoutInflater.from(context).inflate(mLayoutId, parent, false);
    }

    @Override
    public QMUIDialog create(final int themeResId) {
        // QMUI 2.0.1 builds the root, dialog view, title, content and actions in super.create.
        mDialog = super.create(themeResId);

        // The dialog always closes on back press or an outside tap.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }
}
