package com.pelvano.screenshot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.pelvano.screenshot.activity.MainGroupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): builds the manifest's launcher activity
 * with the backend stand-in running and prints what the screen shows and where its tabs lead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Class.forName(TestSupport.class.getName()); // starts the backend stand-in
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainGroupActivity.class, launch).setup().get();
        TabHost tabs = ((MainGroupActivity) main).getTabHost();
        System.out.println("main screen tabs (current: " + tabs.getCurrentTabTag() + "):");
        for (String tag : new String[] { "home", "mine" }) {
            Intent content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
            Class<? extends Activity> screen = Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("  tab " + tag + " -> " + screen.getSimpleName());
            print(Robolectric.buildActivity(screen, content).setup().get().getWindow().getDecorView(), "    ");
        }
    }

    private static void print(View view, String indent) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof android.webkit.WebView) {
            System.out.println(indent + "WebView: " + ((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
