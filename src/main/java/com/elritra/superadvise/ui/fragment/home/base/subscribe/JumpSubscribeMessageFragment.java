/*
 * Store-picker screen whose only own behaviour is naming its destination: BaseSelectStoreFragment
 * receives a new SubscribeMessageFragment from each call.
 */
package com.elritra.superadvise.ui.fragment.home.base.subscribe;

import com.elritra.superadvise.ui.fragment.common.BaseSelectStoreFragment;
import com.qmuiteam.qmui.arch.QMUIFragment;

/**
 * 跳转预约订购选门店
 */
public class JumpSubscribeMessageFragment extends BaseSelectStoreFragment{

    @Override
    protected QMUIFragment getJumpFragment(){
        return new SubscribeMessageFragment();
    }
}
