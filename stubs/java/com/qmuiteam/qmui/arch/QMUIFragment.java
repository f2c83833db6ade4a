// Stand-in for QMUI 1.x QMUIFragment (com.qmuiteam.qmui.arch): the arch package is not in the
// served qmui 2.0.1 AAR. A screen of the fragment stack kept by QMUIFragmentActivity: the root view
// comes from onCreateView() once and is kept, so a screen shown again after a pop keeps its state;
// startFragmentForResult/setFragmentResult/onFragmentResult carry a request code, result code and
// Intent back to the starting screen when the started one is popped.
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class QMUIFragment extends Fragment {

    public static final int RESULT_OK = Activity.RESULT_OK;

    private View mRootView;

    // Who started this screen for a result, with which request code, and the result it sets.
    private QMUIFragment mSourceFragment;
    private int mSourceRequestCode;
    private int mResultCode = Activity.RESULT_CANCELED;
    private Intent mResultData;

    // A result handed to this screen that waits until it is resumed.
    private boolean mHasPendingResult;
    private QMUIFragmentActivity mPoppedFrom;
    private int mPendingRequestCode;
    private int mPendingResultCode;
    private Intent mPendingData;

    /** Builds the root view of the screen; called once per fragment instance. */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = onCreateView();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    /** Offset of the swipe-back edge; there is no swipe-back drag in this stand-in. */
    protected int backViewInitOffset() {
        return 0;
    }

    /** The hosting activity when it is a QMUIFragmentActivity, else null. */
    public QMUIFragmentActivity getBaseFragmentActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof QMUIFragmentActivity ? (QMUIFragmentActivity) activity : null;
    }

    public void startFragment(QMUIFragment fragment) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            activity.startFragment(fragment);
        }
    }

    public void startFragmentForResult(QMUIFragment fragment, int requestCode) {
        fragment.mSourceFragment = this;
        fragment.mSourceRequestCode = requestCode;
        // Started screens read the code with getTargetRequestCode(); androidx allows a target only
        // within one fragment manager, so a pager page's request is not set as target.
        if (isAdded() && getActivity() != null
                && getParentFragmentManager() == getActivity().getSupportFragmentManager()) {
            fragment.setTargetFragment(this, requestCode);
        }
        startFragment(fragment);
    }

    /** Takes this screen off the stack (when it is the top one) and starts the given one. */
    public void startFragmentAndDestroyCurrent(QMUIFragment fragment) {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity == null) {
            return;
        }
        if (activity.getCurrentFragment() == this
                && activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
            activity.getSupportFragmentManager().popBackStack();
        }
        activity.startFragment(fragment);
    }

    /** The result handed to the starting screen when this one is popped. */
    public void setFragmentResult(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /** Called on the screen that used startFragmentForResult when the started one is popped. */
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /** Pops the top screen of the stack; on the last one the activity finishes. */
    public void popBackStack() {
        QMUIFragmentActivity activity = getBaseFragmentActivity();
        if (activity != null) {
            mPoppedFrom = activity;
        } else {
            // pops asked in a row by one screen: the first one has already closed it
            activity = mPoppedFrom;
        }
        if (activity != null) {
            activity.popBackStack();
        }
    }

    /** Hands this screen's result to the screen that started it for a result, once. */
    void sendResultToSource() {
        QMUIFragment source = mSourceFragment;
        if (source == null) {
            return;
        }
        mSourceFragment = null;
        source.mHasPendingResult = true;
        source.mPendingRequestCode = mSourceRequestCode;
        source.mPendingResultCode = mResultCode;
        source.mPendingData = mResultData;
        // A screen that stayed resumed (a pager page) gets it now; a replaced one when it comes back.
        if (source.isResumed()) {
            source.deliverPendingResult();
        }
    }

    private void deliverPendingResult() {
        if (mHasPendingResult) {
            mHasPendingResult = false;
            Intent data = mPendingData;
            mPendingData = null;
            onFragmentResult(mPendingRequestCode, mPendingResultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        deliverPendingResult();
    }
}
