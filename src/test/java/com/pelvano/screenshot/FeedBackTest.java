/*
 * Robolectric tests, with native graphics so bitmaps really encode and decode, of the feedback
 * screen: picking pictures through the grid's trailing add cell, upload size rules, a limit of
 * four pictures with removal, and sending feedback that the backend then lists. Picked files are
 * PNGs written to external storage and handed back as file: URIs.
 */
package com.pelvano.screenshot;

import static com.pelvano.screenshot.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.Environment;
import android.widget.*;
import com.pelvano.screenshot.activity.*;
import com.pelvano.screenshot.utils.UpLoadImage;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {

    static File png(String name, int w, int h) throws Exception {
        int[] px = new int[w * h];
        Random r = new Random();
        // Alpha is forced opaque and the rest is noise, which PNG barely compresses: 640x480 ends
        // up over 300 KB, 4x4 under 1 KB.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | r.nextInt();
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    static GridView grid(Activity a) {
        return a.findViewById(R.id.pics_grid);
    }

    static String item(Activity a, int i) {
        return (String) grid(a).getAdapter().getItem(i);
    }

    static String pick(FeedBackActivity a, File f) throws Exception {
        int n = grid(a).getCount(), t = ShadowToast.shownToastCount();
        // The grid's last cell must be the add cell, item default_url; clicking it starts a
        // GET_CONTENT pick.
        assertEquals("default_url", item(a, n - 1));
        grid(a).performItemClick(null, n - 1, n - 1);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, req.getAction());
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // Waits for either outcome: a new failure toast, giving null, or the add cell replaced by
        // the uploaded picture's URL, which is returned.
        waitFor(() -> ShadowToast.shownToastCount() > t || !item(a, n - 1).equals("default_url"));
        return ShadowToast.shownToastCount() > t ? null : item(a, n - 1);
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    static void send(Activity a, String toast) {
        a.findViewById(R.id.feed_back_btn).performClick();
        // Validation toasts are asserted right away; pass null when the answer comes later.
        if (toast != null) assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendFeedbackWithPicturesFromSettings() throws Exception {
        MembershipTest.login();
        // Reaches feedback from the settings screen's entry and builds it from the intent that
        // entry started.
        Activity set = Robolectric.setupActivity(LogoutActivity.class);
        set.findViewById(R.id.feed_back).performClick();
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        send(a, "请输入标题");
        String title = "t" + System.nanoTime();
        ((EditText) a.findViewById(R.id.back_title)).setText(title);
        send(a, "请输入问题和意见");
        ((EditText) a.findViewById(R.id.back_content)).setText("内容");
        String u1 = pick(a, png("a.png", 8, 8)), u2 = pick(a, png("b.png", 8, 8));
        ((EditText) a.findViewById(R.id.back_title)).setText(" ");
        ShadowToast.reset();
        send(a, null);
        waitFor(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("default_url", item(a, 2));
        ((EditText) a.findViewById(R.id.back_title)).setText(title);
        send(a, null);
        waitFor(a::isFinishing);
        assertEquals("您反馈的信息已发送成功", ShadowToast.getTextOfLatestToast());
        JSONArray all = new JSONArray(backend("GET", "feedback"));
        String got = null;
        for (int i = 0; i < all.length(); i++)
            if (all.getJSONObject(i).getString("title").equals(title))
                got = all.getJSONObject(i).getString("content") + "|" + all.getJSONObject(i).getString("images");
        assertEquals("内容|" + u1 + "," + u2, got);
    }

    @Test
    public void uploadRules() throws Exception {
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        // A missing file gives the failure toast and leaves only the add cell.
        assertNull(pick(a, new File(Environment.getExternalStorageDirectory(), "missing.png")));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(a).getCount());
        File small = png("small.png", 4, 4), big = png("big.png", 640, 480);
        assertTrue(small.length() < 1024 && big.length() > 300 * 1024);
        // A small picture is uploaded byte for byte unchanged.
        assertArrayEquals(Files.readAllBytes(small.toPath()), fetch(pick(a, small)));
        byte[] b = fetch(pick(a, big));
        // A large one comes back re-encoded as JPEG, starting FF D8, and halved from 640x480 to
        // 320x240.
        assertTrue(b[0] == (byte) 0xFF && b[1] == (byte) 0xD8);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(b, 0, b.length, o);
        assertEquals(320 + "x" + 240, o.outWidth + "x" + o.outHeight);
        File junk = new File(Environment.getExternalStorageDirectory(), "junk.png");
        // 400 KB of random bytes is not a picture, and picking it fails with the same toast.
        byte[] noise = new byte[400 * 1024];
        new Random().nextBytes(noise);
        Files.write(junk.toPath(), noise);
        assertNull(pick(a, junk));
        assertEquals("获取图片失败", ShadowToast.getTextOfLatestToast());
        File c = png("c.png", 4, 4), d = png("d.png", 4, 4);
        StringBuilder first = new StringBuilder(), second = new StringBuilder();
        // Two uploads in flight at once each get the URL of their own file.
        UpLoadImage.upload(a, c, c.getName(), first::append);
        UpLoadImage.upload(a, d, d.getName(), second::append);
        waitFor(() -> first.length() > 0 && second.length() > 0);
        assertArrayEquals(Files.readAllBytes(c.toPath()), fetch(first.toString()));
        assertArrayEquals(Files.readAllBytes(d.toPath()), fetch(second.toString()));
    }

    @Test
    public void fourPicturesAtMostAndRemovalBringsAddCellBack() throws Exception {
        FeedBackActivity a = Robolectric.setupActivity(FeedBackActivity.class);
        String[] u = new String[4];
        for (int i = 0; i < 4; i++) u[i] = pick(a, png(i + ".png", 4, 4));
        GridView g = grid(a);
        assertEquals(4, g.getCount());
        for (int i = 0; i < 4; i++) assertEquals(u[i], item(a, i));
        // With four pictures there is no add cell; tapping a picture opens no picker but the
        // remove popup, and clicking its content removes that picture and brings the add cell back
        // at the end.
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals(4, g.getCount());
        assertEquals(u[0] + u[2] + u[3] + "default_url", item(a, 0) + item(a, 1) + item(a, 2) + item(a, 3));
    }
}
