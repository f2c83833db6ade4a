/*
 * Contract for creating a maintain record, which reports success through newSuccess.
 */
package com.elritra.superadvise.view.fragment.home.base.maintain.record;

import com.elritra.superadvise.base.BaseIView;

public interface IMaintainRecordNewView extends BaseIView {
    void newSuccess();
}
