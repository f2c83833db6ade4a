/*
 * Extends BaseIView with recycler setup, notice refresh and receiver registration hooks, plus
 * result and destroy callbacks whose signatures match Android's onActivityResult and onDestroy.
 */
package com.elritra.superadvise.view.fragment.main;

import android.content.Intent;

import com.elritra.superadvise.base.BaseIView;

public interface IChatView extends BaseIView {
    void initRecycler();
    void refreshNotice();
    void registerReceiver();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onFragmentResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
}
