package com.bytedance.sdk.dp.core.bunewsdetail;

/**
 * A word and its hint, paired by index from the search-word response, and the url of the word's
 * search page.
 */
public class SearchWord {
    public String url;
    public String hint;
    public String word;

    public SearchWord() {
    }

    public SearchWord(String word, String hint) {
        this.word = word;
        this.hint = hint;
    }
}
