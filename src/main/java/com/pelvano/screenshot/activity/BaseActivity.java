/*
 * Base activity for the app's screens. On create it stores itself as a shared static context,
 * loads the saved session id and user id, records the screen size in pixels and, on KitKat and
 * later, makes the status bar translucent. The session values are read again on every resume, so a
 * returning screen sees values that another screen saved. Static helpers share one progress dialog
 * across activities and copy text to the clipboard through the shared context.
 */
package com.pelvano.screenshot.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.utils.SCToastUtil;
import com.pelvano.screenshot.views.Progress;

public class BaseActivity extends Activity {
    /**
     * Holds whichever subclass instance ran onCreate most recently; copy and the subclasses'
     * toasts use it.
     */
    public static Context context;
    public static long userId;
    public static String sessionId;
    public static int W = 0;
    public static int H = 0;
    /**
     * While this is non-null, startProgress does nothing, so nested starts never stack dialogs.
     */
    private static Progress progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        userId = PreferenceUtil.readLongValue(context, "userId");
        W = context.getResources().getDisplayMetrics().widthPixels;
        H = context.getResources().getDisplayMetrics().heightPixels;
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            this.setTranslucentStatus(true);
        }
    }

    public void onResume() {
        super.onResume();
        sessionId = PreferenceUtil.readStringValue(context, "sessionId");
        userId = PreferenceUtil.readLongValue(context, "userId");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back finishes the screen and reports the key as handled; every other key returns false
        // without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        }
        return handled;
    }

    /**
     * 使状态栏透明
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and keeps the other window flags;
            // setAttributes applies the change.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    public static void startProgress(Activity activity) {
        if (progress == null) {
            try {
                progress = Progress.createDialog(activity);
                progress.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * The field is cleared even when dismiss fails (its activity already gone), which lets
     * startProgress create a new dialog.
     */
    public static void cancelProgress() {
        if (progress != null) {
            try {
                progress.dismiss();
            } catch (Exception e) {
            }
            progress = null;
        }
    }

    @SuppressWarnings("deprecation")
    public static void copy(String content) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before copying, so content must not be null.
        cmb.setText(content.trim());
        SCToastUtil.showToast(context, "复制成功.");
    }
}
