package com.xd;

/**
 * One named parameter handed to a channel SDK call.
 */
public class XParam {
    /**
     * Both are final and set only by the constructor; value may be any object, or null.
     */
    private final String key;
    private final Object value;

    public XParam(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
