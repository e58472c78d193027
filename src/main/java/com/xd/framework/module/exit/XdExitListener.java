package com.xd.framework.module.exit;

/**
 * Told when the player confirmed leaving the game.
 */
public interface XdExitListener {
    /**
     * Takes no arguments; the call itself means the player confirmed.
     */
    void onGameExit();
}
