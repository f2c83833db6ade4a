/*
 * Marker view contract that adds nothing to BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

public interface ISMSRecovery extends BaseIView {
}
