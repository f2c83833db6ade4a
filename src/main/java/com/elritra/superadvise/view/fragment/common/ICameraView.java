/*
 * View contract that receives the JSON result of an upload.
 */
package com.elritra.superadvise.view.fragment.common;

import com.alibaba.fastjson.JSONObject;
import com.elritra.superadvise.base.BaseIView;

public interface ICameraView extends BaseIView {

    void uploadSuccess(JSONObject data);
}
