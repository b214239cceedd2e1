/*
 * Stand-in for the Facebook SDK: sign-in is not rebuilt. Only the members that FacebookPlugin calls;
 * the current token is the one the sign-in screen's result gave, until LoginManager.logOut().
 */
package com.facebook;

public class AccessToken {
    private static AccessToken s_current = null;
    private final String _token;
    private final String _userId;

    public AccessToken(String token, String userId) {
        _token = token;
        _userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return s_current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        s_current = accessToken;
    }

    public String getToken() {
        return _token;
    }

    public String getUserId() {
        return _userId;
    }
}
