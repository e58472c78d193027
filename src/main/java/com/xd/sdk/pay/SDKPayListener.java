package com.xd.sdk.pay;

import com.xd.result.ErrorMsg;

/**
 * Pay results; may be told more than once per order while it is checked again.
 */
public interface SDKPayListener {

    /**
     * Every call reaches the page as a "pay" event carrying the same orderId.
     */
    void onSucceed();

    void onFail(ErrorMsg errorMsg);
}
