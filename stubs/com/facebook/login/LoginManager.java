// Stand-in for the Facebook SDK (a sign-in service that can't run here): only the members the app calls.
package com.facebook.login;

/** Nothing signs in through the stand-in; logOut clears whatever account it holds. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    public String account;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        account = null;
    }
}
