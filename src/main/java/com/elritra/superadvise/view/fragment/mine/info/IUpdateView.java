/*
 * Single callback telling the implementer an update succeeded.
 */
package com.elritra.superadvise.view.fragment.mine.info;

import com.elritra.superadvise.base.BaseIView;

public interface IUpdateView extends BaseIView {
    void updateSuccess();
}
