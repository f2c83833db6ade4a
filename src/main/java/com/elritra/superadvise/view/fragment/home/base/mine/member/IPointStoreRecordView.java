/*
 * Store point record screen contract with no methods beyond BaseIView.
 */
package com.elritra.superadvise.view.fragment.home.base.mine.member;

import com.elritra.superadvise.base.BaseIView;

public interface IPointStoreRecordView extends BaseIView {
}
