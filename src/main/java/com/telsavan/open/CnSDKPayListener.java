/*
 * Adds nothing to PayListener; it is the listener type that CnSDK.pay takes.
 */
package com.telsavan.open;

import com.telsavan.module.pay.PayListener;

public interface CnSDKPayListener extends PayListener {
}
