/*
 * Empty view contract: implementers supply only what BaseIView itself declares.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseIView;

public interface IWebView extends BaseIView {
}
