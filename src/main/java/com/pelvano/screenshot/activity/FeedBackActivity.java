/*
 * Feedback form where the user enters a title and body, attaches up to four pictures and sends
 * them through the feedback DAO. imageList backs the picture grid and holds the uploaded image
 * strings plus a "default_url" placeholder, which stays last while fewer than four pictures are
 * attached. Tapping the placeholder opens a picker, and tapping a picture offers its removal. A
 * picked file is uploaded while the shared progress dialog shows, and the returned string goes in
 * just before the placeholder. On send, the attached strings are joined with commas into images,
 * and the screen closes only when the DAO reports OK.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.adapter.FeedBackAdapter;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.popwindow.TextViewPW;
import com.pelvano.screenshot.utils.ImagePath;
import com.pelvano.screenshot.utils.SCToastUtil;
import com.pelvano.screenshot.utils.UpLoadImage;
import com.pelvano.screenshot.views.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ContentView(R.layout.ac_feed_back)
public class FeedBackActivity extends BaseActivity {
    /**
     * Comma-joined picture strings built by btnClick and read by addFeedBack; empty when no
     * picture is attached.
     */
    private String images = "";
    private List<String> imageList = new ArrayList<String>();
    private FeedBackAdapter adapter;
    @ViewInject(R.id.header_title)
    TextView title;
    @ViewInject(R.id.pics_grid)
    MyGridView picsGrid;
    @ViewInject(R.id.back_title)
    EditText backTitle;
    @ViewInject(R.id.back_content)
    EditText backContent;
    /**
     * Grid position of the picture tapped last, read later by the removal callback.
     */
    private int tappedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        title.setText("建议意见");
        adapter = new FeedBackAdapter(this);
        // Starts with only the placeholder, so the grid first shows a single add-picture cell.
        imageList.add("default_url");
        picsGrid.setAdapter(adapter);
        adapter.setListData(imageList);
        picsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder cell opens the system content picker for images, and the result
                // arrives in onActivityResult with request code 2.
                if (adapter.getItem(position).equals("default_url")) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(intent, 2);
                } else {
                    tappedPosition = position;
                    new TextViewPW(FeedBackActivity.this, view, new TextViewPW.CallBack() {
                        @Override
                        public void back() {
                            // Removes the first entry equal to the tapped one, so of duplicate
                            // strings the earlier copy goes. The placeholder is then re-added at
                            // the end if a full list had lost it, e.g. [a,b,c,d] with b tapped
                            // becomes [a,c,d,default_url].
                            Iterator<String> iterator = imageList.iterator();
                            while (iterator.hasNext()) {
                                String item = iterator.next();
                                if (item.equals(imageList.get(tappedPosition))) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            if (!imageList.contains("default_url")) {
                                imageList.add("default_url");
                            }
                            adapter.setListData(imageList);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @OnClick(R.id.header_back)
    void back(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result starts an upload, but only request code 2 assigns file.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri uri = data.getData();
                    // ImagePath turns the content Uri into a filesystem path for File.
                    String picPath = ImagePath.getPath(context, uri);
                    file = new File(picPath);
                    break;
            }
            uploadImage();
        }
    }

    private void uploadImage() {
        // The thread only posts to uiHandler, which was created on the main thread. The upload
        // call itself therefore starts on the UI thread.
        Thread uploadImageThread = new Thread(new Runnable() {
            @Override
            public void run() {
                uiHandler.post(startUpload);
            }
        });
        uploadImageThread.start();
    }

    private File file = null;
    /**
     * Created along with the activity on the main thread, so anything posted to it runs there.
     */
    private Handler uiHandler = new Handler();

    /**
     * Shows the shared progress dialog and uploads file. The callback attaches the returned
     * string, or shows a failure toast when the string is empty.
     */
    private Runnable startUpload = new Runnable() {
        @Override
        public void run() {
            startProgress(FeedBackActivity.this);
            UpLoadImage.upload(FeedBackActivity.this, file, file.getName(), new UpLoadImage.Back() {
                @Override
                public void back(String avatar) {
                    cancelProgress();
                    if (!avatar.equals("")) {
                        // Below four entries the placeholder is last, so the new picture goes just
                        // before it: [a,default_url] becomes [a,new,default_url]. At four entries
                        // with three pictures, index 3 is the placeholder and gets replaced, which
                        // leaves four pictures and no add cell.
                        if (imageList.size() < 4) {
                            imageList.add(imageList.size() - 1, avatar);
                        } else {
                            imageList.set(3, avatar);
                        }
                        adapter.setListData(imageList);
                    } else {
                        SCToastUtil.showToast(context, "获取图片失败");
                    }
                }
            });
        }
    };

    /**
     * 表单验证
     */
    private boolean validateInput() {
        // The title is checked before the content, so only the first empty field is reported; text
        // of spaces alone passes.
        if (backTitle.getText().toString().length() == 0) {
            SCToastUtil.showToast(FeedBackActivity.this, "请输入标题");
            return false;
        } else if (backContent.getText().toString().length() == 0) {
            SCToastUtil.showToast(FeedBackActivity.this, "请输入问题和意见");
            return false;
        }
        return true;
    }

    @OnClick(R.id.feed_back_btn)
    void btnClick(View v) {
        if (!validateInput()) {
            return;
        }
        // The placeholder must not be sent, so it is removed while joining.
        Iterator<String> iterator = imageList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals("default_url")) {
                iterator.remove();
                break;
            }
        }
        images = "";
        // Joins with commas and no trailing separator: [a,b,c] gives "a,b,c", and an empty list
        // leaves images empty.
        if (imageList.size() > 0) {
            images = imageList.get(0);
            if (imageList.size() > 1) {
                for (int i = 1; i < imageList.size(); i++) {
                    images += "," + imageList.get(i);
                }
            }
        }
        // The add-picture cell comes back, so the form still works when the send fails.
        if (imageList.size() < 4) {
            imageList.add("default_url");
        }
        addFeedBack();
    }

    private void addFeedBack() {
        // Sends the current title and body text with the joined images; the handler runs when the
        // DAO reports a result.
        CollectionHelper.getInstance().getFeedBackDao().addFeedBack(backTitle.getText().toString(),
                backContent.getText().toString(), images, new CallBackHandler(FeedBackActivity.this) {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // Only OK closes the screen. Any other result leaves the form
                            // open for another try.
                            case CallBackHandler.OK:
                                SCToastUtil.showToast(context, "您反馈的信息已发送成功");
                                finish();
                                break;
                        }
                    }
                });
    }
}
