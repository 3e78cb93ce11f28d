/*
 * Robolectric tests that run the account screens against the backend: register and reset by SMS
 * code, log in and out, change password, quick log-in, form checks and the handling of server
 * answers. Each test starts logged out, opens real activities, types into fields and clicks, then
 * waits for the toast or activity result that should follow. Results travel between screens by
 * hand through the shadows, since Robolectric does not launch a started activity by itself.
 */
package com.pelvano.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.pelvano.screenshot.activity.*;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.dao.back.CustomRequestCallBack;
import com.pelvano.screenshot.db.DbHelper;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.response.base.CommonResponse;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.views.TimeButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Ids of the phone, code and password fields; the log-in, register and reset screens share
     * them, so one set serves every check call.
     */
    private static final int N = R.id.login_name, C = R.id.login_code, P = R.id.login_pass;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() throws Exception {
        TestSupport.waitFor(() -> true);
        prefs("", "", "");
        PreferenceUtil.saveLongValue(app, "userId", 0);
        DbHelper.getInstance(app).db.delete("userRecord", null, null);
    }

    private void prefs(String sid, String name, String pass) {
        PreferenceUtil.saveStringValue(app, "sessionId", sid);
        PreferenceUtil.saveStringValue(app, "userName", name);
        // passWordDigest reads the user name from preferences, so the name must be saved first for
        // the digest to match it.
        PreferenceUtil.saveStringValue(app, "passWord", PreferenceUtil.passWordDigest(app, pass));
    }

    private static String phone() {
        // An 11-digit number starting 139, zero-padded: nextInt 4217 gives 13900004217; randomness
        // keeps repeated runs from reusing a registered number.
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void toast(String s) throws Exception {
        // The toast may follow an asynchronous request, so this waits until the latest toast
        // equals s instead of reading it once.
        TestSupport.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types id/value pairs, clicks btn and waits for the toast msg. */
    private static void check(Activity a, int btn, String msg, Object... kv) throws Exception {
        // kv alternates field id and text, so it must have even length; fields not listed keep
        // what earlier calls typed.
        for (int i = 0; i < kv.length; i += 2) ((EditText) a.findViewById((Integer) kv[i])).setText((String) kv[i + 1]);
        ShadowToast.reset();
        click(a, btn);
        toast(msg);
    }

    private long loggedIn(LoginActivity l, String name, String pass) throws Exception {
        TestSupport.waitFor(l::isFinishing);
        assertEquals(1, shadowOf(l).getResultCode());
        long id = PreferenceUtil.readLongValue(app, "userId");
        assertTrue(id > 0);
        assertFalse(PreferenceUtil.readStringValue(app, "sessionId").isEmpty());
        assertEquals(name, PreferenceUtil.readStringValue(app, "userName"));
        // An empty pass marks a quick log-in, after which the stored password is the empty string
        // rather than any digest.
        assertEquals(pass.isEmpty() ? "" : PreferenceUtil.passWordDigest(app, pass), PreferenceUtil.readStringValue(app, "passWord"));
        assertNotNull(UserDbManager.getInstance(app).getMemberInfo("" + id));
        return id;
    }

    /** From the log-in screen's link: SMS code, password, btn; the log-in screen then logs in. */
    private long viaCode(int link, int btn, String phone, String pass) throws Exception {
        LoginActivity l = open(LoginActivity.class);
        click(l, link);
        // The link opens the register or reset screen for a result with request code 1; that
        // screen is then built from the same intent.
        IntentForResult req = shadowOf(l).getNextStartedActivityForResult();
        assertEquals(1, req.requestCode);
        Activity a = Robolectric.buildActivity(Class.forName(req.intent.getComponent().getClassName())
                .asSubclass(Activity.class), req.intent).setup().get();
        check(a, R.id.phone_code, "短信发送成功，请注意查看信息！", N, phone);
        TimeButton tb = a.findViewById(R.id.phone_code);
        assertFalse(tb.isEnabled());
        // The first tick shows the full 60 seconds before counting down; the pattern accepts 50 to
        // 69 so a few elapsed ticks still match.
        assertTrue(tb.getText().toString().matches("[56]\\d秒后重新获取"));
        // Stops the countdown so its timer does not keep posting ticks while the rest of the test
        // runs.
        tb.timer.cancel();
        check(a, btn, btn == R.id.register_btn ? "注册成功，正在登录" : "密码修改成功，重新登录",
                C, TestSupport.backend("GET", "sms?userName=" + phone), P, pass);
        assertTrue(a.isFinishing());
        // Hands the finished screen's result code and data back to the log-in screen, which must
        // then finish logged in.
        shadowOf(l).receiveResult(req.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        return loggedIn(l, phone, pass);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        String p = phone();
        long id = viaCode(R.id.register, R.id.register_btn, p, "pw1");
        assertEquals(id, new JSONObject(TestSupport.backend("GET", "debug/account?userName=" + p)).getLong("id"));
        LogoutActivity o = open(LogoutActivity.class);
        check(o, R.id.logout_btn, "已退出登录");
        assertTrue(o.isFinishing());
        assertEquals(1, shadowOf(o).getResultCode());
        // After log-out every one of these is the empty string, the password included.
        for (String k : new String[] { "sessionId", "userName", "passWord" })
            assertEquals("", PreferenceUtil.readStringValue(app, k));
        assertEquals(0, PreferenceUtil.readLongValue(app, "userId"));
        assertNull(UserDbManager.getInstance(app).getMemberInfo("" + id));
        LoginActivity l = open(LoginActivity.class);
        check(l, R.id.login_btn, "登录成功", N, p, P, "pw1");
        assertEquals(id, loggedIn(l, p, "pw1"));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        String p = phone();
        viaCode(R.id.register, R.id.register_btn, p, "old");
        prefs("", "", "");
        viaCode(R.id.forget_pass, R.id.finish_btn, p, "new");
    }

    @Test
    public void changePasswordThenOldOneIsRefused() throws Exception {
        String p = phone();
        viaCode(R.id.register, R.id.register_btn, p, "old");
        ModifyPassActivity m = open(ModifyPassActivity.class);
        assertEquals(p, text(m, R.id.user_name));
        int o = R.id.original_password, n = R.id.new_password;
        // Each check sets only the named field, so the checks build on one another: empty
        // original, wrong original, right original with no new one, new equal to old, then a new
        // one accepted.
        check(m, R.id.modify, "请输入原密码", o, "");
        check(m, R.id.modify, "原密码填写错误", o, "x");
        check(m, R.id.modify, "请输入新密码", o, "old");
        check(m, R.id.modify, "新密码与原密码不能相同", n, "old");
        check(m, R.id.modify, "密码修改成功", n, "new");
        assertTrue(m.isFinishing());
        assertEquals(PreferenceUtil.passWordDigest(app, "new"), PreferenceUtil.readStringValue(app, "passWord"));
        LoginActivity l = open(LoginActivity.class);
        check(l, R.id.login_btn, "用户名或密码错误", N, p, P, "old");
        // A refused log-in leaves the screen open; the next check changes only the password and
        // keeps the phone typed before.
        assertFalse(l.isFinishing());
        check(l, R.id.login_btn, "登录成功", P, "new");
        loggedIn(l, p, "new");
    }

    @Test
    public void quickLogInWithEachPlatform() throws Exception {
        long prev = 0;
        for (int b : new int[] { R.id.login_wx, R.id.login_qq }) {
            // Seeds a name and password so the test shows quick log-in replaces them with an empty
            // name and empty password.
            prefs("", "u", "p");
            LoginActivity l = open(LoginActivity.class);
            click(l, b);
            long id = loggedIn(l, "", "");
            assertNotEquals(prev, id);
            prev = id;
            // For a quick log-in account the change-password screen shows this notice where the
            // user name would be.
            assertEquals("快捷登录不提供修改密码服务", text(open(ModifyPassActivity.class), R.id.user_name));
        }
    }

    @Test
    public void formChecksShowToasts() throws Exception {
        LoginActivity l = open(LoginActivity.class);
        check(l, R.id.login_btn, "请输入手机号", P, "x");
        check(l, R.id.login_btn, "请输入密码", N, "13900000000", P, "");
        Object[][] screens = { { RegisterActivity.class, R.id.register_btn }, { ForgetPassActivity.class, R.id.finish_btn } };
        for (Object[] s : screens) {
            Activity a = open(((Class<?>) s[0]).asSubclass(Activity.class));
            int btn = (Integer) s[1];
            // Checks follow the screen's order: the code button rejects an empty phone and a
            // 10-digit one; submit rejects a number starting with 2, then a missing code, a
            // missing password and finally a code that was never sent.
            check(a, R.id.phone_code, "请输入手机号");
            check(a, R.id.phone_code, "手机号错误", N, "1390000000");
            check(a, btn, "手机号错误", N, "23900000000");
            check(a, btn, "请输入验证码", N, phone());
            check(a, btn, "请输入新密码", C, "123456");
            check(a, btn, "验证码错误", P, "pw");
            assertFalse(a.isFinishing());
        }
    }

    @Test
    public void serverAnswersBecomeToastsOrTheLogInScreen() throws Exception {
        // An unknown session id makes the change request fail as not logged in, which opens the
        // log-in screen with request code 2 and shows no toast.
        prefs("stale", "u", "a");
        ModifyPassActivity m = open(ModifyPassActivity.class);
        ((EditText) m.findViewById(R.id.original_password)).setText("a");
        ((EditText) m.findViewById(R.id.new_password)).setText("b");
        click(m, R.id.modify);
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        IntentForResult req = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), req.intent.getComponent().getClassName());
        assertEquals(2, req.requestCode);
        assertNull(ShadowToast.getTextOfLatestToast());
        // Drives the callback directly: a code-0 message becomes a toast of its text, an HTTP
        // failure the server-error string, a body that is not JSON the parse-error string, and the
        // not-logged-in message the log-in screen again.
        CustomRequestCallBack<CommonResponse> cb = new CustomRequestCallBack<>(new CallBackHandler(m), CommonResponse.class);
        cb.onSuccess(new ResponseInfo<>("{\"code\":0,\"msg\":\"坏了\"}"));
        toast("坏了");
        cb.onFailure(new HttpException(500, "down"), "down");
        toast(app.getString(R.string.msg_text_server_error));
        cb.onSuccess(new ResponseInfo<>("not json"));
        toast(app.getString(R.string.msg_text_parser_error));
        cb.onSuccess(new ResponseInfo<>("{\"code\":0,\"msg\":\"对不起，您没有登陆\"}"));
        TestSupport.waitFor(() -> shadowOf(m).peekNextStartedActivityForResult() != null);
        assertEquals(2, shadowOf(m).getNextStartedActivityForResult().requestCode);
    }
}
