/*
 * Adds nothing to LoginListener; it is the listener type that CnSDK.login takes.
 */
package com.telsavan.open;

import com.telsavan.module.login.LoginListener;

public interface CnSDKLoginListener extends LoginListener {
}
