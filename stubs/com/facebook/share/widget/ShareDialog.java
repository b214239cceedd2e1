/*
 * Stand-in for the Facebook SDK (see com.facebook.AccessToken): starts the share screen for a result,
 * with the link's url as its data and its title, description and image url as extras.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final int REQUEST_CODE_SHARE = 0xFB02;
    private final Activity _activity;

    public ShareDialog(Activity activity) {
        _activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE_SHARE, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE, content.getContentUrl());
        intent.putExtra("title", content.getContentTitle());
        intent.putExtra("description", content.getContentDescription());
        if (content.getImageUrl() != null) {
            intent.putExtra("image_url", content.getImageUrl().toString());
        }
        _activity.startActivityForResult(intent, REQUEST_CODE_SHARE);
    }
}
