/* Stand-in for the Facebook SDK (see com.facebook.AccessToken): the link that the share screen posts. */
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    private final String _title;
    private final String _description;
    private final Uri _contentUrl;
    private final Uri _imageUrl;

    private ShareLinkContent(Builder builder) {
        _title = builder._title;
        _description = builder._description;
        _contentUrl = builder._contentUrl;
        _imageUrl = builder._imageUrl;
    }

    public String getContentTitle() {
        return _title;
    }

    public String getContentDescription() {
        return _description;
    }

    public Uri getContentUrl() {
        return _contentUrl;
    }

    public Uri getImageUrl() {
        return _imageUrl;
    }

    public static class Builder {
        private String _title;
        private String _description;
        private Uri _contentUrl;
        private Uri _imageUrl;

        public Builder setContentTitle(String title) {
            _title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            _description = description;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            _contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            _imageUrl = imageUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
