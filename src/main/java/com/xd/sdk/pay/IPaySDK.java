package com.xd.sdk.pay;

/**
 * A channel SDK that takes payments.
 */
public interface IPaySDK {
    /**
     * XdH5SDK calls this only after init succeeded, with params parsed from the page's JSON.
     */
    void pay(SDKPayParams params, SDKPayListener listener);
}
