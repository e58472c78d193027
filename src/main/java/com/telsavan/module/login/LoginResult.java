package com.telsavan.module.login;

import com.xd.framework.module.login.XdLoginResult;

/**
 * Login result of the CN SDK: uid, session and token of XdLoginResult plus the real-name state
 * (identity, 0 when not verified).
 */
public class LoginResult extends XdLoginResult {

    /**
     * Stays 0 until a login answer sets it; a successful identity() request sets 1.
     */
    private int identity = 0;

    public int getIdentity() {
        return identity;
    }

    public LoginResult setIdentity(int identity) {
        this.identity = identity;
        return this;
    }

    /**
     * Covariant so that setIdentity(..).setSession(..) chains stay LoginResult.
     */
    @Override
    public LoginResult setSession(String session) {
        super.setSession(session);
        return this;
    }
}
