/*
 * Starts, checks and ends a Facebook login session for native code. login registers a callback on
 * the shared LoginManager using the CallbackManager created in Facebook.onAppCreate, then opens
 * the login flow; the outcome returns after Facebook.onActivityResult forwards the activity result
 * to that manager, and the callback reports it through Gateway. isLoggedIn and logout answer
 * synchronously.
 */
package com.jalvenex.Facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;

import org.cocos2dx.cpp.AppActivity;

public class Login
{
    /**
     * Login
     * Result is received asynchronously on Gateway.OnLogin*
     * @param _loginPermissions
     * @return If request was sent
     */
    public static boolean login(Collection<String> _loginPermissions)
    {
        // Protection
        try
        {
            // Checked first because logInWithReadPermissions below needs the activity; with no
            // activity, no callback is registered and false is returned.
            if(AppActivity.shared() == null) throw new Exception("SharedActivity is NULL");

            // Attempt Facebook Login
            Facebook.LOG("Login.login=" + _loginPermissions.toString());
            // Registration comes before logInWithReadPermissions so that a result delivered
            // through the callback manager already has a listener.
            LoginManager.getInstance().registerCallback(Facebook._callbackManager, new FacebookCallback<LoginResult>()
            {
                @Override
                public void onSuccess(LoginResult loginResult)
                {
                    // Notify
                    Facebook.LOG("FacebookCallback:Success");

                    // Native call
                    Gateway.onLoginSuccess();
                }

                // The SDK error text is prefixed with "Error=" so native code can tell it apart
                // from a cancellation, which sends the bare string "Cancel".
                @Override
                public void onError(FacebookException exception)
                {
                    // Notify
                    Facebook.LOG("FacebookCallback:Error:" + exception.getLocalizedMessage());

                    // Native call
                    Gateway.onLoginFailed("Error=" + exception.getLocalizedMessage());
                }

                @Override
                public void onCancel()
                {
                    // Notify
                    Facebook.LOG("FacebookCallback:Error:Cancel");

                    // Native call
                    Gateway.onLoginFailed("Cancel");
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(AppActivity.shared(), _loginPermissions);

            // Finished, the rest of the process will be handled by a callback.
            return true;
        }
        catch(Exception ex)
        {
            // Notify
            Facebook.LOG("Login.login.Error=" + ex.getLocalizedMessage());
            // False reports a failure to reach or start the login flow, such as a missing
            // activity.
            return false;
        }
    }

    /**
     * isLoggedIn
     * @return If user is already logged-in.
     */
    public static boolean isLoggedIn()
    {
        // A non-null current Profile counts as logged in; any exception while reading it counts as
        // logged out.
        try
        {
            // Request Profile object
            if(Profile.getCurrentProfile() == null)
            {
                // Notify
                Facebook.LOG("Login.isLoggedIn=NO");
                return false;
            }

            // Notify
            Facebook.LOG("Login.isLoggedIn=YES. UserId=" + Profile.getCurrentProfile().getId());
            return true;
        }
        catch(Exception ex)
        {
            // Notify
            Facebook.LOG("Login.isLoggedIn.Error=" + ex.getLocalizedMessage());
            return false;
        }
    }

    /**
     * logout
     */
    public static boolean logout()
    {
        try
        {
            // Logout from all account
            Facebook.LOG("Login.logout");
            // True only means logOut did not throw.
            LoginManager.getInstance().logOut();

            // Finished
            return true;
        }
        catch(Exception ex)
        {
            // Notify
            Facebook.LOG("Login.logout.Error=" + ex.getLocalizedMessage());
            return false;
        }
    }
}
