// Stand-in for Google's PublisherAdView (Google Mobile Ads SDK): a plain empty view.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

public class PublisherAdView extends View {
    public PublisherAdView(Context context) {
        super(context);
    }
}
