/*
 * View contract that shows used and remaining SMS counts, passed as strings, and signals when a
 * refresh ends.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSManagerView extends BaseIView {

    void refreshComplete();

    void updateSMSRemain(String usedNum, String residueNum);
}
