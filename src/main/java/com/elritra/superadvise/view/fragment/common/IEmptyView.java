/*
 * View contract with no methods of its own beyond BaseIView.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseIView;

public interface IEmptyView extends BaseIView {
}
