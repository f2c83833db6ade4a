/*
 * BaseListView over RefundDetail items, declaring nothing beyond what that base interface
 * provides.
 */
package com.elritra.superadvise.view.fragment.home.cloud.refund.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.home.cloud.refund.manage.RefundDetail;

public interface IRefundView extends BaseListView<RefundDetail> {
}
