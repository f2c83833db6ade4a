// Stand-in for QMUI 1.x QMUIFragmentActivity (com.qmuiteam.qmui.arch): the arch package is not in
// the served qmui 2.0.1 AAR. Hosts the fragment stack in one container (getContextViewId) on the
// support FragmentManager: each started fragment replaces the top one and goes on the back stack;
// Back pops it, or finishes the activity when only one fragment is left.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class QMUIFragmentActivity extends AppCompatActivity {

    /** Id of the container the fragments are put in. */
    protected abstract int getContextViewId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(getContextViewId());
        setContentView(root);
    }

    /** The fragment on top of the stack, or null. */
    public QMUIFragment getCurrentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(getContextViewId());
        return fragment instanceof QMUIFragment ? (QMUIFragment) fragment : null;
    }

    public void startFragment(QMUIFragment fragment) {
        String tag = fragment.getClass().getSimpleName();
        getSupportFragmentManager().beginTransaction()
                .replace(getContextViewId(), fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Pops the top fragment and hands its result to the fragment that started it for a result;
     * with one fragment left the activity finishes.
     */
    public void popBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        try {
            // A pop asked for just before is done first, so that a second pop in a row takes the
            // next screen (which has got and may pass on the first one's result).
            manager.executePendingTransactions();
        } catch (IllegalStateException busy) {
            // called while the manager runs a transaction: the pop is queued behind it
        }
        if (manager.getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        QMUIFragment top = getCurrentFragment();
        manager.popBackStack();
        if (top != null) {
            top.sendResultToSource();
        }
    }

    @Override
    public void onBackPressed() {
        popBackStack();
    }
}
