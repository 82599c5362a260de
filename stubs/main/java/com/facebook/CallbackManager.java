package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Stand-in for the Facebook SDK: hands activity results to the callback registered for their
 * request code. A result with an "error" extra is an error, else RESULT_OK a success and any
 * other code a cancel.
 */
public final class CallbackManager
{
    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private final Map<Integer, BiConsumer<Integer, Intent>> callbacks = new HashMap<>();

    /**
     * @param result Makes the success result from the returned data; throws FacebookException when it cannot.
     */
    public <R> void registerCallback(int requestCode, final FacebookCallback<R> callback, final Function<Intent, R> result)
    {
        callbacks.put(requestCode, (resultCode, data) -> {
            String error = data == null ? null : data.getStringExtra("error");
            R success = null;
            if(error == null && resultCode == Activity.RESULT_OK)
            {
                try { success = result.apply(data); }
                catch(FacebookException ex) { error = ex.getMessage(); }
            }
            if(success != null) callback.onSuccess(success);
            else if(error != null) callback.onError(new FacebookException(error));
            else callback.onCancel();
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        BiConsumer<Integer, Intent> callback = callbacks.get(requestCode);
        if(callback == null) return false;
        callback.accept(resultCode, data);
        return true;
    }
}
