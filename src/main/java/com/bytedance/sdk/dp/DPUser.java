/*
 * obtain() returns a new instance with user id 0, and userId() sets the id and returns the same
 * object, so the calls chain before the user is passed on.
 */
package com.bytedance.sdk.dp;

/**
 * 接入方用户信息，通过 {@link IDPWidgetFactory#notifyUserInfo(DPUser)} 告知 sdk
 */
public final class DPUser {

    private long mUserId;

    public static DPUser obtain() {
        return new DPUser();
    }

    public DPUser userId(long userId) {
        mUserId = userId;
        return this;
    }

    public long getUserId() {
        return mUserId;
    }

    @Override
    public String toString() {
        return "DPUser{mUserId=" + mUserId + '}';
    }

    private DPUser() {
    }
}
