package com.bytedance.sdk.dp.proguard.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索词返回数据: search words, their hints and the urls of their search pages, lists paired by
 * index.
 */
public class SearchWordResponse extends BaseResponse {

    private List<String> words = new ArrayList<>();
    private List<String> hints = new ArrayList<>();
    private List<String> urls = new ArrayList<>();

    public List<String> getWords() {
        return words;
    }

    public void setWords(List<String> words) {
        this.words = words;
    }

    public List<String> getHints() {
        return hints;
    }

    public void setHints(List<String> hints) {
        this.hints = hints;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
