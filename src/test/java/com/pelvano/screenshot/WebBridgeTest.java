package com.pelvano.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.pelvano.screenshot.activity.*;
import com.pelvano.screenshot.config.GlobalConfig;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.ContentVo;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.views.MyImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Activity act;
    private WebView wv;

    private void open(Class<? extends Activity> c, String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
        if (url != null) i.putExtra("webUrl", url);
        act = Robolectric.buildActivity(c, i).setup().get();
        wv = act.findViewById(R.id.web_view);
    }

    private JSONObject call(String m, String types, Object... args) throws Exception {
        JSONArray t = new JSONArray();
        for (char ch : types.toCharArray()) t.put("" + ch);
        String msg = new JSONObject().put("method", m).put("types", t).put("args", new JSONArray(args)).toString();
        JsPromptResult r = new JsPromptResult(x -> { });
        assertTrue(wv.getWebChromeClient().onJsPrompt(wv, wv.getUrl(), msg, "", r));
        return new JSONObject(r.getStringResult());
    }

    private Object res(String m, String types, Object... args) throws Exception {
        JSONObject o = call(m, types, args);
        assertEquals(o.toString(), 200, o.getInt("code"));
        return o.get("result");
    }

    @Test
    public void pagesLoadTheirAddressAndGetTheBridge() throws Exception {
        open(WebActivity.class, "http://a/p");
        assertEquals("http://a/p", wv.getUrl());
        open(SectWebActivity.class, null);
        assertEquals(GlobalConfig.SERVER_URL, wv.getUrl());
        wv.getWebChromeClient().onProgressChanged(wv, 100);
        assertTrue(wv.getUrl().contains("window.HostApp={") && wv.getUrl().contains("getImagePathByAlbums:function"));
    }

    @Test
    public void bridgeMatchesMethodByNameAndArgTypes() throws Exception {
        open(SecondWebActivity.class, "http://a/");
        assertEquals(Build.VERSION.SDK_INT, res("getOsSdk", ""));
        assertEquals("k: v", res("passJson2Java", "O", new JSONObject("{\"k\":\"v\"}")));
        assertEquals(7, res("overloadMethod", "N", 7));
        assertEquals("7", res("overloadMethod", "S", "7"));
        assertEquals(500, call("overloadMethod", "B", true).getInt("code"));
        assertEquals(500, call("noSuchMethod", "").getInt("code"));
    }

    @Test
    public void memberInfoBeforeAndAfterLogIn() throws Exception {
        open(SecondWebActivity.class, "http://a/");
        assertEquals(0, new JSONObject((String) res("getMemberInfo", "")).getInt("code"));
        long id = 100000 + (long) (Math.random() * 1e6);
        UserDbManager.getInstance(act).saveMemberInfo(new MemberInfo(id, "n", "", 2, "会员", "2030-01-02", "正常"));
        PreferenceUtil.saveLongValue(act, "userId", id);
        JSONObject m = new JSONObject((String) res("getMemberInfo", ""));
        assertEquals(1, m.getInt("code"));
        assertEquals(2, m.getJSONObject("data").getInt("memberType"));
        assertEquals("2030-01-02", m.getJSONObject("data").getString("memberExpireTime"));
    }

    @Test
    public void bridgeTitlesOpensPagesToastsAlertsAndGoesBack() throws Exception {
        open(SecondWebActivity.class, "http://a/");
        res("setPageTitle", "S", "标题");
        assertEquals("标题", ((TextView) act.findViewById(R.id.header_title)).getText().toString());
        for (Class<?> c : new Class<?>[] { WebActivity.class, SecondWebActivity.class }) {
            res(c == WebActivity.class ? "openNewTabPage" : "openNewTabJsBridgePage", "S", "http://b/");
            Intent i = shadowOf(act).getNextStartedActivity();
            assertEquals(c.getName(), i.getComponent().getClassName());
            assertEquals("http://b/", i.getStringExtra("webUrl"));
        }
        res("openToast", "S", "{\"alertMsg\":\"hi\"}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        res("alert", "S", "msg");
        assertEquals("msg", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        res("goBack", "");
        assertTrue(act.isFinishing());
    }

    @Test
    public void albumPicturePathReachesPageCallback() throws Exception {
        open(SectWebActivity.class, null);
        res("getImagePathByAlbums", "NSF", 1, "cb", 3);
        ShadowActivity.IntentForResult f = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, f.intent.getAction());
        assertEquals(2, f.requestCode);
        shadowOf(act).receiveResult(f.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/p.png")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:HostApp.callback(3,\"\\/sdcard\\/p.png\");", shadowOf(wv).getLastLoadedUrl());
    }

    @Test
    public void shareSheetSharesEachPlatformAndCopiesLink() throws Exception {
        open(SecondWebActivity.class, "http://a/");
        SHARE_MEDIA[] p = { SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT };
        for (int i = 0; i < 6; i++) {
            int n = ShareAction.SHARED.size();
            res("openAppShare", "S", "{\"title\":\"T\",\"desc\":\"D\",\"link\":\"http://l/\",\"image\":\"http://i/x.png\"}");
            PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(pw.isShowing());
            ((GridView) pw.getContentView().findViewById(R.id.share_grid)).performItemClick(null, i, i);
            assertFalse(pw.isShowing());
            assertEquals(i < 5 ? n + 1 : n, ShareAction.SHARED.size());
            if (i < 5) {
                ShareAction s = ShareAction.SHARED.get(n);
                assertEquals(p[i], s.platform);
                assertEquals(i == 1 ? "T\nD" : "T", s.title);
                assertEquals(i == 1 ? "T\nD" : "D", s.text);
                assertEquals("http://l/", s.targetUrl);
                assertEquals("http://i/x.png", s.media.url);
            }
        }
        assertEquals("http://l/", act.getSystemService(ClipboardManager.class).getText().toString());
    }

    private static String png(File dir, String name, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        for (int x = w / 2; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, right);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
        return f.getAbsolutePath();
    }

    private static int ink(Bitmap b, int y0, int y1) {
        int n = 0;
        for (int x = 0; x < 108; x++) for (int y = y0; y < y1; y++) if (Color.red(b.getPixel(x, y)) < 64) n++;
        return n;
    }

    private String text(int y, int style, String font) {
        return "{'contentType':2,'x':10,'y':" + y + ",'w':0,'h':0,'content':'WWW','color':'#000000','fontSize':30,'fontStyle':" + style + ",'fontName':'" + font + "'}";
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void composerDrawsItemsAtEachSizeAndSavesToAlbum() throws Exception {
        open(SecondWebActivity.class, "http://a/");
        int grey = Color.rgb(128, 128, 128);
        String bg = png(act.getCacheDir(), "bg.png", 10, 10, grey, grey), pic = png(act.getCacheDir(), "pic.png", 40, 20, Color.RED, Color.BLUE);
        String json = "{'url':'" + bg + "','width':200,'height':150,'contents':[{'contentType':1,'x':10,'y':10,'w':40,'h':40,'color':'#00FF00'},"
                + "{'contentType':12,'x':60,'y':10,'w':40,'h':40,'color':'#FF00FF'}," + text(55, 1, "Arial") + "," + text(100, 0, "微软雅黑")
                + ",{'contentType':31,'x':110,'y':60,'w':80,'h':40,'arcW':8,'arcH':8,'content':'" + pic + "'}]}";
        String path = (String) res("getUrlByPaintImage", "S", json.replace('\'', '"'));
        Bitmap b = BitmapFactory.decodeFile(path);
        assertEquals(200, b.getWidth());
        assertEquals(grey, b.getPixel(5, 145));
        assertEquals(Color.GREEN, b.getPixel(30, 30));
        boolean edge = false;
        for (int x = 58; x <= 62; x++) edge |= Color.red(b.getPixel(x, 30)) > 150 && Color.green(b.getPixel(x, 30)) < 100;
        assertTrue(edge);
        int bold = ink(b, 53, 95), plain = ink(b, 95, 140);
        assertTrue(bold + " " + plain, plain > 0 && plain * 10 < bold * 9);
        assertEquals(Color.RED, b.getPixel(130, 80));
        assertEquals(Color.BLUE, b.getPixel(170, 80));
        assertEquals(grey, b.getPixel(110, 60));
        path = (String) res("getUrlByPaintImage", "S", "{\"url\":\"" + bg + "\",\"width\":120,\"height\":90,\"contents\":[]}");
        b = BitmapFactory.decodeFile(path);
        assertEquals(120 + "x" + 90, b.getWidth() + "x" + b.getHeight());
        assertEquals(1, new JSONObject((String) res("saveImageToAlbums", "S", path)).getInt("code"));
        assertFalse(new File(path).exists());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").list().length);
        assertEquals(0, new JSONObject((String) res("saveImageToAlbums", "S", bg)).getInt("code"));
        assertTrue(new File(bg).exists());
        path = (String) res("getUrlByPaintImage", "S", "{\"url\":\"none.png\",\"width\":20,\"height\":20,\"contents\":[]}");
        assertEquals(Color.WHITE, BitmapFactory.decodeFile(path).getPixel(10, 10));
        MyImageView red = render("#FF0000");
        render("#0000FF");
        assertEquals(Color.RED, red.getmBitmap().getPixel(5, 5));
    }

    private MyImageView render(String color) {
        ContentVo v = new ContentVo();
        v.setContentType(1);
        v.setW(10);
        v.setH(10);
        v.setColor(color);
        MyImageView m = new MyImageView(act, Collections.singletonList(v), 10, 10, "");
        m.run();
        return m;
    }
}
