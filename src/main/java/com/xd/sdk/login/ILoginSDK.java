package com.xd.sdk.login;

import com.xd.XParam;

import java.util.List;

/**
 * A channel SDK that logs in.
 */
public interface ILoginSDK {

    /**
     * @param params channel parameters; the XD_CN channel reads the first value as the
     *               AccountType name
     */
    void login(SDKLoginListener listener, List<XParam> params);

    /**
     * There is no listener here. The page hears of logout only through the SDKLoginListener given
     * to login.
     */
    void logout();

    /**
     * Called after the player confirmed exiting; the listener's onGameExit ends the game.
     */
    void exitSDK(SDKExitListener listener);
}
