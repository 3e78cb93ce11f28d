// Stand-in for Umeng share's ShareAction (service not rebuilt). No share service exists here:
// share() records this action in SHARED (read it from tests) and answers onResult(platform).
package com.umeng.socialize;

import android.app.Activity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    /** Every action passed to share(), oldest first. */
    public static final List<ShareAction> SHARED =
            Collections.synchronizedList(new ArrayList<ShareAction>());

    public final Activity activity;
    public SHARE_MEDIA platform;
    public UMShareListener listener;
    public String title;
    public String text;
    public String targetUrl;
    public UMImage media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    /**
     * Unlike Umeng, which answers later, onResult runs before share() returns; onError and
     * onCancel never come.
     */
    public void share() {
        SHARED.add(this);
        if (listener != null) listener.onResult(platform);
    }
}
