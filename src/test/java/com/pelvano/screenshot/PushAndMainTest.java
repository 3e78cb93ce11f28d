package com.pelvano.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.pelvano.screenshot.activity.*;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.utils.PreferenceUtil;

import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushAndMainTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(Intent extras) {
        app.sendBroadcast(extras.setAction("com.igexin.sdk.action.screenshot"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification post(String payload) {
        NotificationManager m = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        m.cancelAll();
        ShadowNotificationManager nm = shadowOf(m);
        push(new Intent().putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        List<Notification> all = nm.getAllNotifications();
        assertTrue(all.size() <= 1);
        return all.isEmpty() ? null : all.get(0);
    }

    private static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void clientIdIsSentWithNextLogin() throws Exception {
        String user = "139" + (10000000 + new Random().nextInt(90000000)), cid = "cid" + user;
        TestSupport.backend("POST", "api/Login_registCaptcha?userName=" + user);
        String code = TestSupport.backend("GET", "sms?userName=" + user);
        TestSupport.backend("POST", "api/Login_regist?passWord=pw1234&userName=" + user + "&captcha=" + code);
        push(new Intent().putExtra("action", 10002).putExtra("clientid", cid));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_pass)).setText("pw1234");
        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertTrue(TestSupport.backend("GET", "debug/account?userName=" + user).contains("\"channelId\":\"" + cid + "\""));
    }

    @Test
    public void urlPayloadOpensTheUrl() {
        Notification n = post("{\"open_type\":1,\"title\":\"T\",\"description\":\"D\",\"url\":\"http://127.0.0.1:8390/x\"}");
        assertEquals("T", shadowOf(n).getContentTitle());
        Intent i = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(Uri.parse("http://127.0.0.1:8390/x"), i.getData());
    }

    @Test
    public void plainPayloadOpensMainThenHomePage() {
        Intent[] is = shadowOf(post("{\"title\":\"T\"}").contentIntent).getSavedIntents();
        assertEquals(2, is.length);
        assertEquals(MainGroupActivity.class.getName(), cls(is[0]));
        assertEquals(SectWebActivity.class.getName(), cls(is[1]));
    }

    @Test
    public void userPayloadOpensNamedScreenOnlyForStoredUser() {
        PreferenceUtil.saveLongValue(app, "userId", 77);
        String act = ",\"Activity\":{\"className\":\"WebActivity\",\"webUrl\":\"http://127.0.0.1:8390/\"}}}";
        Intent[] is = shadowOf(post("{\"custom_content\":{\"userId\":77" + act).contentIntent).getSavedIntents();
        assertEquals(3, is.length);
        assertEquals(MainGroupActivity.class.getName(), cls(is[0]));
        assertEquals(SectWebActivity.class.getName(), cls(is[1]));
        assertEquals(WebActivity.class.getName(), cls(is[2]));
        assertEquals("http://127.0.0.1:8390/", is[2].getStringExtra("webUrl"));
        assertNull(post("{\"custom_content\":{\"userId\":78" + act));
        assertNull(post("not json"));
    }

    // Robolectric's TabHost only records each tab's intent: the tab's screen is built from it here
    private static Activity mineTab(MainGroupActivity main) {
        Intent i = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("mine")).getContentAsIntent();
        assertEquals(SectMineActivity.class.getName(), cls(i));
        return Robolectric.buildActivity(SectMineActivity.class, i).setup().get();
    }

    @Test
    public void launcherShowsHomeThenMineAndLogOutRebuildsTheTabs() throws Exception {
        long id = MembershipTest.login().getLong("id");
        UserDbManager.getInstance(app).saveMemberInfo(new MemberInfo(id, "nick", "", 1, "免费用户", "", "正常"));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainGroupActivity.class.getName(), cls(launch));
        MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, launch).setup().get();
        TabHost tabs = main.getTabHost();
        assertEquals(SectWebActivity.class.getName(), cls(shadowOf(shadowOf(tabs).getSpecByTag("home")).getContentAsIntent()));
        assertEquals("home", tabs.getCurrentTabTag());
        Activity mine = mineTab(main);
        assertEquals("nick", MembershipTest.text(mine, R.id.user_name));
        mine.findViewById(R.id.user_set).performClick();
        IntentForResult toSet = shadowOf(mine).getNextStartedActivityForResult();
        LogoutActivity set = Robolectric.buildActivity(LogoutActivity.class, toSet.intent).setup().get();
        set.findViewById(R.id.logout_btn).performClick();
        TestSupport.waitFor(set::isFinishing);
        shadowOf(mine).receiveResult(toSet.intent, shadowOf(set).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainGroupActivity.class.getName(), cls(again));
        main = Robolectric.buildActivity(MainGroupActivity.class, again).setup().get();
        assertEquals("home", main.getTabHost().getCurrentTabTag());
        mine = mineTab(main);
        assertEquals("未登录", MembershipTest.text(mine, R.id.user_name));
        assertEquals("", MembershipTest.text(mine, R.id.member_type));
    }
}
