package com.telsavan.module.pay;

import com.xd.result.ErrorMsg;

/**
 * Callbacks for one payment; the service keeps only the most recently supplied listener.
 */
public interface PayListener {
    /**
     * 支付失败回调
     *
     * @param errorMsg 失败的原因
     * <br><b>TIP:</b>
     * <br>resultMsg=PAY_FAIL - 支付失败
     */
    void onFail(ErrorMsg errorMsg);

    /**
     * 支付成功回调
     */
    void onSucceed();
}
