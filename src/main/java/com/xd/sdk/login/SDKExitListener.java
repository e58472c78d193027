package com.xd.sdk.login;

/**
 * Told when the channel SDK lets the game exit.
 */
public interface SDKExitListener {
    /**
     * XdH5SDK calls this at once when the channel SDK has no login side.
     */
    void onGameExit();
}
