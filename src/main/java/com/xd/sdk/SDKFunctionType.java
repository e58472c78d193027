package com.xd.sdk;

/**
 * Functions a channel SDK offers (see SDKType).
 */
public enum SDKFunctionType {
    LOGIN,
    PAY,
    GAME,
    DELIVER,
    BIND,
    DELETE,
    NOTIFICATION,
    ADVERT,
}
