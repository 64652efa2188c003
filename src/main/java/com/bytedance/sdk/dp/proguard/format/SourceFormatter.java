package com.bytedance.sdk.dp.proguard.format;

/**
 * Formats the source (publisher) name shown under a news title.
 */
public final class SourceFormatter {

    private SourceFormatter() {
    }

    /**
     * @return the name without surrounding blanks, "" for null
     */
    public static String format(String nickname) {
        return nickname == null ? "" : nickname.trim();
    }
}
