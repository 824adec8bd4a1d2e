// Stand-in for the Sina Weibo SDK (not served here): a Weibo sign-in token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final long expiresTime;

    Oauth2AccessToken(String token, long expiresTime) {
        this.token = token;
        this.expiresTime = expiresTime;
    }

    public boolean isSessionValid() {
        return token != null && !token.isEmpty() && System.currentTimeMillis() < expiresTime;
    }

    @Override
    public String toString() {
        return "Oauth2AccessToken[token=" + token + ", expires=" + expiresTime + "]";
    }
}
