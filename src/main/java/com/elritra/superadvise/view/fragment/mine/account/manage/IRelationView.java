/*
 * List view of RelateAccount items that also receives a callback once relating succeeds.
 */
package com.elritra.superadvise.view.fragment.mine.account.manage;

import com.elritra.superadvise.base.BaseListView;
import com.elritra.superadvise.model.mine.account.manage.RelateAccount;

public interface IRelationView extends BaseListView<RelateAccount> {
    void relateSuccess();
}
