package com.xd.sdk;

/**
 * Builds a channel SDK; SDKType.getFactoryName names the implementing class, which needs a public
 * no-arg constructor.
 */
public interface ISDKFactory {
    /**
     * A null return or a throw makes XdH5SDK answer INIT_FAIL.
     */
    ISDK createSDK();
}
