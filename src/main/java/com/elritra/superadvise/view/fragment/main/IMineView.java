/*
 * View contract for the personal page: it shows UserInfo, a cache state flag, the end of a refresh
 * and grade figures, and keeps a MainFragment reference.
 */
package com.elritra.superadvise.view.fragment.main;

import com.elritra.superadvise.base.BaseIView;
import com.elritra.superadvise.model.cache.UserInfo;
import com.elritra.superadvise.ui.fragment.main.MainFragment;

public interface IMineView extends BaseIView {

    void updateCache(boolean isWork);

    void updateData(UserInfo userInfo);

    void refreshComplete();

    MainFragment getMainFragment();

    void setMainFragment(MainFragment mainFragment);

    /**
     * The unused points arrive as a string, while the other two figures arrive as ints.
     */
    void updateGrade(String unusedPoints, int qq_points, int rank_levels);
}
