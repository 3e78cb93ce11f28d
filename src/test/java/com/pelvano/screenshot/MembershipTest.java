/*
 * Robolectric tests of buying membership: the price screen loads three offers, shows the expiry
 * each would give and submits an order that opens a payment web page, while the mine screen
 * reflects the account's member state. register and login set accounts up straight through the
 * backend API; login also stores the session and user id in preferences so screens start logged
 * in, while register touches no preferences. Results between screens are passed by hand through
 * the shadows.
 */
package com.pelvano.screenshot;

import static com.pelvano.screenshot.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.*;
import com.pelvano.screenshot.activity.*;
import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.utils.PreferenceUtil;
import java.time.LocalDate;
import java.util.Random;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    static String register() throws Exception {
        String u = "139" + String.format("%08d", new Random().nextInt(100000000));
        backend("POST", "api/Login_registCaptcha?userName=" + u);
        // The SMS code is read back from the backend and used to register with password pw1.
        backend("POST", "api/Login_regist?passWord=pw1&userName=" + u + "&captcha=" + backend("GET", "sms?userName=" + u));
        return u;
    }

    static JSONObject login() throws Exception {
        String u = register();
        JSONObject d = new JSONObject(backend("POST", "api/Login_login?passWord=pw1&userName=" + u)).getJSONObject("data");
        var c = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveStringValue(c, "sessionId", d.getString("sessionId"));
        PreferenceUtil.saveLongValue(c, "userId", d.getLong("id"));
        return d;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static IntentForResult started(Activity a) throws Exception {
        IntentForResult[] r = new IntentForResult[1];
        // The one-element array carries the started request out of the lambda.
        waitFor(() -> (r[0] = shadowOf(a).getNextStartedActivityForResult()) != null);
        return r[0];
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView prices(Activity a) throws Exception {
        ListView l = a.findViewById(R.id.price_list);
        // The price list fills asynchronously; three offers are expected.
        waitFor(() -> l.getCount() == 3);
        return l;
    }

    static void assertChosen(ListView l, int chosen) {
        // A fixed measure and layout make the list create its row views, so each row's selected
        // state can be read.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800);
        assertEquals(3, l.getChildCount());
        for (int i = 0; i < 3; i++)
            assertEquals(i == chosen, l.getChildAt(i).findViewById(R.id.price_linear).isSelected());
    }

    static String due(LocalDate d) {
        return "开通后到期时间：" + d;
    }

    @Test
    public void buyFromMineScreenAfterLogIn() throws Exception {
        String u = register();
        SectMineActivity mine = open(SectMineActivity.class, null);
        mine.findViewById(R.id.buy_vip).performClick();
        IntentForResult toPrice = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(12, toPrice.requestCode);
        MemberPriceActivity price = open(MemberPriceActivity.class, toPrice.intent);
        // Without a stored session the price screen asks for log-in with request code 2.
        IntentForResult toLogin = started(price);
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(2, toLogin.requestCode);
        LoginActivity login = open(LoginActivity.class, toLogin.intent);
        ((EditText) login.findViewById(R.id.login_name)).setText(u);
        ((EditText) login.findViewById(R.id.login_pass)).setText("pw1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        shadowOf(price).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), null);
        ListView l = prices(price);
        for (int i = 0; i < 3; i++) {
            Spanned s = (Spanned) ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.original_price)).getText();
            // Each row's original price is struck through.
            assertEquals(1, s.getSpans(0, s.length(), StrikethroughSpan.class).length);
        }
        // The first offer is chosen by default and adds 30 days; the second adds 90.
        assertEquals(due(LocalDate.now().plusDays(30)), text(price, R.id.due_time));
        assertChosen(l, 0);
        l.performItemClick(null, 1, 1);
        assertEquals(due(LocalDate.now().plusDays(90)), text(price, R.id.due_time));
        assertChosen(l, 1);
        price.findViewById(R.id.submit_order).performClick();
        Intent[] web = new Intent[1];
        waitFor(() -> (web[0] = shadowOf(price).peekNextStartedActivity()).getComponent().equals(new ComponentName(price, SecondWebActivity.class)));
        // The order id is the tail of the payment URL after this prefix.
        String url = web[0].getStringExtra("webUrl"), pre = GlobalConfig.SERVER_URL + "pay/WapWangpayTran_usePay?tranOrderId=";
        assertTrue(url, url.startsWith(pre));
        price.findViewById(R.id.back).performClick();
        assertTrue(price.isFinishing());
        shadowOf(mine).receiveResult(toPrice.intent, shadowOf(price).getResultCode(), null);
        // Without payment the mine screen still shows a free user with no end date.
        waitFor(() -> text(mine, R.id.member_type).equals("免费用户"));
        assertEquals("永久免费", text(mine, R.id.expire_time));

        backend("POST", "pay/markPaid?tranOrderId=" + url.substring(pre.length()));
        // Once the backend marks the order paid, result code 1 makes the mine screen show a member
        // expiring 90 days from today.
        shadowOf(mine).receiveResult(toPrice.intent, 1, null);
        waitFor(() -> text(mine, R.id.member_type).equals("会员"));
        String exp = text(mine, R.id.expire_time);
        assertTrue(exp, exp.startsWith(LocalDate.now().plusDays(90).toString()));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.user_vip).getVisibility());
        mine.findViewById(R.id.buy_vip).performClick();
        MemberPriceActivity again = open(MemberPriceActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        prices(again);
        assertEquals("付款续费", text(again, R.id.submit_order));
        // For a member, renewal counts 30 days from the current expiry, the first ten characters
        // of the shown date.
        assertEquals(due(LocalDate.parse(exp.substring(0, 10)).plusDays(30)), text(again, R.id.due_time));
    }

    @Test
    public void expiryCountsFromTodayOrFromCurrentExpiry() throws Exception {
        long id = login().getLong("id");
        UserDbManager db = UserDbManager.getInstance(RuntimeEnvironment.getApplication());
        // Type 2 counts as a member: from the expiry 2032-02-28 the 30-day offer gives 2032-03-29
        // and the 365-day one 2033-02-27, 2032 being a leap year.
        db.saveMemberInfo(new MemberInfo(id, "", "", 2, "会员", "2032-02-28 23:00:00", "正常"));
        MemberPriceActivity a = open(MemberPriceActivity.class, null);
        ListView l = prices(a);
        assertEquals(due(LocalDate.of(2032, 3, 29)), text(a, R.id.due_time));
        l.performItemClick(null, 2, 2);
        assertEquals(due(LocalDate.of(2033, 2, 27)), text(a, R.id.due_time));
        // The same expiry with type 1, a free user, is ignored: days count from today and the
        // button offers to open rather than renew.
        db.saveMemberInfo(new MemberInfo(id, "", "", 1, "免费用户", "2032-02-28 23:00:00", "正常"));
        a = open(MemberPriceActivity.class, null);
        l = prices(a);
        assertEquals("付款开通", text(a, R.id.submit_order));
        l.performItemClick(null, 2, 2);
        assertEquals(due(LocalDate.now().plusDays(365)), text(a, R.id.due_time));
    }

    @Test
    public void orderWithoutSessionOpensLogIn() throws Exception {
        JSONObject d = login();
        MemberPriceActivity a = open(MemberPriceActivity.class, null);
        prices(a);
        // Logs the session out on the backend after the prices have loaded, so only the order
        // request meets a dead session.
        backend("POST", "api/Login_loginOut?sessionId=" + d.getString("sessionId"));
        a.findViewById(R.id.submit_order).performClick();
        IntentForResult r = started(a);
        assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(2, r.requestCode);
        a.findViewById(R.id.back).performClick();
        // Backing out of the price screen reports a cancelled result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
