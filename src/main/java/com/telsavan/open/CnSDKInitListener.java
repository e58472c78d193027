/*
 * Adds nothing to InitListener; it is the listener type that CnSDK.init takes.
 */
package com.telsavan.open;

import com.telsavan.InitListener;

public interface CnSDKInitListener extends InitListener {
}
