// Stand-in for Umeng share's UMImage (service not rebuilt): just remembers the image url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final String url;

    public UMImage(Context context, String imageUrl) {
        url = imageUrl;
    }

    public String toUrl() {
        return url;
    }
}
