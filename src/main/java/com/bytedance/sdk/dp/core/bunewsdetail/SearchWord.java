package com.bytedance.sdk.dp.core.bunewsdetail;

/**
 * A word and its hint, paired by index from the search-word response.
 */
public class SearchWord {
    public String hint;
    public String word;

    public SearchWord() {
    }

    public SearchWord(String word, String hint) {
        this.word = word;
        this.hint = hint;
    }
}
