/*
 * Scanner screen callbacks for file generation from a URL, delivering a scan result, a delayed
 * preview restart and the request code.
 */
package com.elritra.superadvise.view.fragment.common;

import com.elritra.superadvise.base.BaseIView;

public interface IScanView extends BaseIView {

    void generateFile(String url);

    void scanSuccess(Object object);

    void restartPreviewAfterDelay(long delayMS);

    int getRequestCode();
}
