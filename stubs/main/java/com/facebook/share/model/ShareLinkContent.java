package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK: a link to share; holds only the fields that were set.
 */
public final class ShareLinkContent
{
    public final Bundle fields;

    private ShareLinkContent(Bundle fields)
    {
        this.fields = fields;
    }

    public static class Builder
    {
        private final Bundle fields = new Bundle();

        public Builder setContentTitle(String title)
        {
            fields.putString("title", title);
            return this;
        }

        public Builder setContentDescription(String description)
        {
            fields.putString("description", description);
            return this;
        }

        public Builder setContentUrl(Uri url)
        {
            // A null url throws NullPointerException here, while the SDK's builder stores it.
            fields.putString("url", url.toString());
            return this;
        }

        public Builder setImageUrl(Uri url)
        {
            fields.putString("image_url", url.toString());
            return this;
        }

        public Builder setQuote(String quote)
        {
            fields.putString("quote", quote);
            return this;
        }

        public ShareLinkContent build()
        {
            return new ShareLinkContent(new Bundle(fields));
        }
    }
}
