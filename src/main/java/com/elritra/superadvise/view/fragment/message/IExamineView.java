/*
 * View contract with a single no-argument callback signalling that an operation succeeded.
 */
package com.elritra.superadvise.view.fragment.message;

import com.elritra.superadvise.base.BaseIView;

public interface IExamineView extends BaseIView {
    void success();
}
