/*
 * Shows the Facebook share dialog for a link post built from five strings passed through
 * Gateway.execute. shareViaDialog fills only the non-empty fields, checks that the dialog can show
 * the content, binds a result callback to the CallbackManager from Facebook.onAppCreate and then
 * shows it; the user's choice reaches native code later through Gateway.onShareMessageSuccess or
 * onShareMessageFailed.
 */
package com.jalvenex.Facebook;

import android.net.Uri;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.cpp.AppActivity;

public class Share
{
    /**
     * ShareViaDialog
     * @param _title
     * @param _description
     * @param _url
     * @param _thumbnailUrl
     * @param _quote
     * @return If method was sent to SDK, native functions will be callback.
     */
    public static boolean shareViaDialog(final String _title, final String _description, final String _url, final String _thumbnailUrl, final String _quote)
    {
        // LOG
        Facebook.LOG("Share.shareViaDialog");

        // Protection
        try
        {
            // Ensure activity
            if(AppActivity.shared() == null) throw new Exception("SharedActivity is NULL");

            // Get content from given data
            ShareLinkContent.Builder contentBuilder = new ShareLinkContent.Builder();
            // An empty string leaves the field unset, e.g. an empty title with a non-empty URL
            // yields content holding only the URL; a null argument throws here and the method
            // returns false.
            if(_title.equals("") == false) contentBuilder.setContentTitle(_title);
            if(_description.equals("") == false) contentBuilder.setContentDescription(_description);
            if(_url.equals("") == false) contentBuilder.setContentUrl(Uri.parse(_url));
            if(_thumbnailUrl.equals("") == false) contentBuilder.setImageUrl(Uri.parse(_thumbnailUrl));
            if(_quote.equals("") == false) contentBuilder.setQuote(_quote);

            // Get built content
            ShareLinkContent shareContent = contentBuilder.build();

            // Create Share dialog
            ShareDialog shareDialog = new ShareDialog(AppActivity.shared());
            // Checked before the callback is bound, so content the dialog cannot show returns
            // false without any native callback.
            if(shareDialog.canShow(shareContent) == false) throw new Exception("Cannot show dialog");

            // Bind callback to Dialog
            shareDialog.registerCallback(Facebook._callbackManager, new FacebookCallback<Sharer.Result>() {

                @Override
                public void onSuccess(Sharer.Result result) {

                    // LOG
                    Facebook.LOG("Share.shareViaDialog.onSuccess");

                    // Callback method
                    Gateway.onShareMessageSuccess();
                }

                // Only the word "Error" is sent to native code; the SDK message goes to the log.
                @Override
                public void onError(FacebookException e) {
                    // LOG
                    Facebook.LOG("Share.shareViaDialog.onError=" + e.getLocalizedMessage());

                    // Notify
                    Gateway.onShareMessageFailed("Error");
                }

                // Cancellation goes through the same failure callback and is told apart only by
                // its text.
                @Override
                public void onCancel() {

                    // LOG
                    Facebook.LOG("Share.shareViaDialog.onCancel");

                    // Notify
                    Gateway.onShareMessageFailed("Cancel");
                }
            });

            // Show
            shareDialog.show(shareContent);

            //Finished
            return true;
        }
        catch(Exception ex)
        {
            Facebook.LOG("Share.shareViaDialog.Error=" + ex.getLocalizedMessage());
            // False reports a failure before or while showing the dialog.
            return false;
        }
    }
}
