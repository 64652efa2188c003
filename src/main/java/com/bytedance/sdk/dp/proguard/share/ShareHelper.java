/*
 * Defines the four share action identifiers and tests whether a string is one of them.
 */
package com.bytedance.sdk.dp.proguard.share;

public class ShareHelper {

    public static final String REPORT = "report";

    public static final String COPY_LINK = "copy_link";

    public static final String PRIVACY_SETTING = "privacy_setting";

    public static final String DISLIKE = "dislike";

    public static class TypeChecker {

        /**
         * Exact, case-sensitive match against the four constants; null counts as unsupported.
         */
        public static boolean isSupportedType(String type) {
            if (type != null) {
                return type.equals(REPORT)
                        || type.equals(COPY_LINK)
                        || type.equals(PRIVACY_SETTING)
                        || type.equals(DISLIKE);
            }
            return false;
        }
    }
}
