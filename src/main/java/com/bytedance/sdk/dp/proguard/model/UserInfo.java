/*
 * Plain mutable holder for a feed item's author, reached through FeedItem's userInfo; setters
 * store values unchecked.
 */
package com.bytedance.sdk.dp.proguard.model;

/**
 * Author of a feed item.
 */
public class UserInfo {
    /**
     * All three fields stay null until set, and setters accept null as given.
     */
    private String userId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Address of the avatar image.
     */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
