/*
 * Groups articles under an order, label, summary and ratio; articles are appended one at a time
 * through addItem, and getUrl exposes the first article's image URL as the group's image.
 */
package com.bytedance.sdk.dp.proguard.model;

import java.util.ArrayList;
import java.util.List;

public class ArticleGroup {
    private int order;
    private String label;
    private String summary;
    private float ratio;
    /**
     * Stays null until the first non-null addItem, so getItems returns null for an empty group;
     * getItems returns this field itself, so changes made through it alter the group.
     */
    private List<Article> items;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public List<Article> getItems() {
        return items;
    }

    /**
     * Image URL of the first article, or null without articles.
     */
    public String getUrl() {
        return items == null || items.isEmpty() ? null : items.get(0).getImageUrl();
    }

    public void addItem(Article item) {
        if (item == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }

        items.add(item);
    }
}
