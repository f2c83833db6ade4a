package com.elritra.superadvise.data.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * Pager of fragments that the subclass makes by position. Each page's fragment is asked for once
 * and then kept by the fragment manager.
 */
public abstract class BasePagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract QMUIFragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
