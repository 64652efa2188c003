/*
 * Response carrying a TextResult and a plain text field; BaseResponse.setCode does not report its
 * codes to the monitor.
 */
package com.bytedance.sdk.dp.proguard.response;

import com.bytedance.sdk.dp.proguard.model.TextResult;

/**
 * 返回码不参与上报的返回数据
 */
public class TextResponse extends BaseResponse<TextResult> {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
