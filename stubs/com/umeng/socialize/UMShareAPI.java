// Stand-in for Umeng's UMShareAPI sign-in (service not rebuilt). No sign-in service exists here:
// getPlatformInfo answers onComplete at once, on the calling thread, with this device's account of
// that platform (ids stable per platform and device: "<platform>-<ANDROID_ID or 'device'>").
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    /** The action code passed to UMAuthListener for getPlatformInfo. */
    public static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Unlike Umeng, no platform app opens or needs onActivityResult forwarding; onError and
     * onCancel never come.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        String device = null;
        try {
            device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (device == null || device.isEmpty()) device = "device";
        String p = platform.name().toLowerCase(Locale.ROOT);
        Map<String, String> data = new HashMap<String, String>();
        data.put("openid", p + "-" + device);
        data.put("unionid", p + "-union-" + device);
        data.put("screen_name", platform.name() + "用户");
        data.put("profile_image_url", "");
        data.put("gender", "1");
        if (listener != null) listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }
}
