/*
 * Holds an error's domain, codes and description; the shorter constructor sets internalCode to 0.
 */
package com.ss.ttvideoengine.utils;

/**
 * Stand-in for the video engine's error value (the engine is not available here).
 */
public class Error {

    public String domain;
    public int code;
    public int internalCode;
    public String description;

    public Error(String domain, int code, String description) {
        this(domain, code, 0, description);
    }

    public Error(String domain, int code, int internalCode, String description) {
        this.domain = domain;
        this.code = code;
        this.internalCode = internalCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "domain:" + domain + ", code:" + code + ", internalCode:" + internalCode
                + ", description:" + description;
    }
}
