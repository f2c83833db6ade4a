package com.elritra.superadvise.data.util.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elritra.superadvise.R;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;

/**
 * Builder whose dialog body is one layout inflated from the id given to setLayout, inside the
 * app's own dialog_two_qmui root.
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
    protected void onCreateContent(QMUIDialog dialog, ViewGroup parent, Context context) {
        // Passing parent with attachToRoot false resolves the XML root's layout params against
        // parent; the view is then added explicitly.
        View content = LayoutInflater.from(context).inflate(mLayoutId, parent, false);
        parent.addView(content);
    }

    @Override
    public QMUIDialog create(final int themeResId) {
        // The dialog view and both anchors are assigned before the onCreate hooks run, so the
        // hooks can use them.
        mDialog = new QMUIDialog(context, themeResId);

        Context context = mDialog.getContext();
        mRootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_two_qmui, null);

        mDialogView = (QMUIDialogView) mRootView.findViewById(R.id.dialog);
        mDialogView.setOnDecorationListener(null);

        mAnchorTopView = mRootView.findViewById(R.id.anchor_top);
        mAnchorBottomView = mRootView.findViewById(R.id.anchor_bottom);

        onCreateTitle(mDialog, mDialogView, context);
        onCreateContent(mDialog, mDialogView, context);
        onCreateHandlerBar(mDialog, mDialogView, context);
        mDialog.addContentView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The dialog always closes on back press or an outside tap.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        onAfter(mDialog, mRootView, context);
        return mDialog;
    }
}
