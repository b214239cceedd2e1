/*
 * Stand-in for the Facebook SDK (see AccessToken): hands a sign-in or share screen's result to the
 * callback registered for its request code. An "error" extra gives onError, RESULT_OK onSuccess,
 * anything else onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    private final Map<Integer, Callback<?>> _callbacks = new HashMap<Integer, Callback<?>>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * The SDK's CallbackManager has no such method and takes no success function; there,
     * LoginManager or a share dialog registers callbacks and reads results itself.
     */
    public <T> void registerCallback(int requestCode, FacebookCallback<T> callback, Function<Intent, T> success) {
        _callbacks.put(requestCode, new Callback<T>(callback, success));
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<?> callback = _callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.deliver(resultCode, data);
        return true;
    }

    private static class Callback<T> {
        private final FacebookCallback<T> _callback;
        private final Function<Intent, T> _success;

        Callback(FacebookCallback<T> callback, Function<Intent, T> success) {
            _callback = callback;
            _success = success;
        }

        void deliver(int resultCode, Intent data) {
            String error = data == null ? null : data.getStringExtra("error");
            if (error != null) {
                _callback.onError(new FacebookException(error));
            } else if (resultCode == Activity.RESULT_OK) {
                _callback.onSuccess(_success.apply(data));
            } else {
                _callback.onCancel();
            }
        }
    }
}
