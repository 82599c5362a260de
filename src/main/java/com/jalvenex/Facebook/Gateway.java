/*
 * Single entry point through which native code drives the Facebook helpers: execute picks a helper
 * by method name, runs it on the UI thread and blocks until its string answer is ready. The native
 * methods declared here carry the reverse direction, called from the Login, Share, Friends and
 * UserProfile callbacks to deliver asynchronous results.
 */
package com.jalvenex.Facebook;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.cocos2dx.cpp.AppActivity;

public class Gateway
{
    // To be run on Cocos. (Facebook Data)
    protected static native void onFetchFriends(String friendsArray);
    protected static native void onRequestProfileMe(String profileData);

    // Native callback-to-cocos
    protected static native void onLoginSuccess();
    protected static native void onLoginFailed(String errorMessage);
    protected static native void onShareMessageSuccess();
    protected static native void onShareMessageFailed(String errorMessage);

    /**
     * Entry point.
     * @param _method Method to be called.
     * @param _arg1 Argument
     * @return Response
     */
    public static String execute(final String _method, final String _arg1, final String _arg2, final String _arg3, final String _arg4, final String _arg5){

        // LOG
        Facebook.LOG("Gateway: Execute=" + _method);

        // Protection
        try
        {
            // Ensure Activity
            if(AppActivity.shared() == null) throw new Exception("SharedActivity is NULL");

            // Create runnable task
            FutureTask<String> task = new FutureTask<String>(new Callable<String>(){
                // Runs on the UI thread, immediately if execute was itself called there, so
                // task.get does not wait on itself; an exception thrown here is rethrown from
                // task.get and lands in the outer catch.
                @Override
                public String call() throws Exception{

                    boolean isSuccess = false;

                    // A method name that matches no case leaves isSuccess false, so unknown names
                    // answer FAILED.
                    switch (_method)
                    {
                        case "login":
                            // The first argument is a comma-separated permission list, e.g.
                            // "email,public_profile" becomes a two-element list; a null argument
                            // throws and the call answers FAILED.
                            isSuccess = Login.login(Arrays.asList(_arg1.split(",")));
                            break;

                        case "isLoggedIn":
                            // The only case whose answer is neither SUCCESS nor FAILED.
                            return Login.isLoggedIn() ? "LOGGED-IN" : "NOT-LOGGED-IN";

                        case "logout":
                            isSuccess = Login.logout();
                            break;

                        case "requestProfileMe":
                            isSuccess = UserProfile.requestProfileMe();
                            break;

                        case "fetchFriends":
                            isSuccess = Friends.fetchFriends();
                            break;

                        case "shareViaDialog":
                            isSuccess = Share.shareViaDialog(_arg1, _arg2, _arg3, _arg4, _arg5);
                            break;
                    }

                    // Finished
                    return isSuccess ? "SUCCESS" : "FAILED";
                }
            });

            // Run UI Thread
            AppActivity.shared().runOnUiThread(task);

            // Process
            return task.get();
        }
        catch(Exception ex)
        {
            Facebook.LOG("Gateway: ERROR=" + ex.getLocalizedMessage());
            // Covers a missing activity as well as any exception raised by the task or by waiting
            // on it.
            return "FAILED";
        }
    }
}
