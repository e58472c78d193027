package com.xd;

import com.xd.result.ErrorMsg;

/**
 * Result of an asynchronous step: exactly one of the two methods is called.
 */
public interface XListener {
    /**
     * Called after the step succeeded; a failure calls onFail with the error instead.
     */
    void onSucceed();

    void onFail(ErrorMsg errorMsg);
}
