package com.xd.framework.module.login;

/**
 * Who is logged in. Every value is "" before a login, since UrlKey fills them into URLs.
 */
public class XdLoginResult {
    private String uid = "";
    private String session = "";
    private String token = "";

    public String getUid() {
        return uid;
    }

    public XdLoginResult setUid(String uid) {
        // null becomes "", so a null from the server never reaches a URL.
        this.uid = uid == null ? "" : uid;
        return this;
    }

    public String getSession() {
        return session;
    }

    public XdLoginResult setSession(String session) {
        this.session = session == null ? "" : session;
        return this;
    }

    public String getToken() {
        return token;
    }

    public XdLoginResult setToken(String token) {
        this.token = token == null ? "" : token;
        return this;
    }
}
