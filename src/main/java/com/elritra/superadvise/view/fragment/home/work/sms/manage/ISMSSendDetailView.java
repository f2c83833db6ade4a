package com.elritra.superadvise.view.fragment.home.work.sms.manage;

import com.elritra.superadvise.base.BaseIView;

import java.util.List;

/**
 * 功能描述: 短信发送详情View
 */
public interface ISMSSendDetailView extends BaseIView {
    /**
     * 刷新完成
     */
    void refreshComplete();

    /**
     * 更新UI
     */
    void updateDetail(List<String> list);
}
