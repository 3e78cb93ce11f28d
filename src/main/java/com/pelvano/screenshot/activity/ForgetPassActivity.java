/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code with a new password. Both buttons go through btnClick, which runs the matching validation
 * first, so a request reaches the login DAO only with a phone number of 1 followed by ten digits.
 * A successful code request starts the TimeButton countdown. A successful reset hands the phone
 * number and new password back to the caller with result code 1 and closes the screen. The shared
 * progress dialog shows during each request and is dismissed when its handler runs.
 */
package com.pelvano.screenshot.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.dao.CollectionHelper;
import com.pelvano.screenshot.dao.back.CallBackHandler;
import com.pelvano.screenshot.utils.SCToastUtil;
import com.pelvano.screenshot.views.TimeButton;

/**
 * 忘记密码界面
 */
@ContentView(R.layout.ac_forget_pass)
public class ForgetPassActivity extends BaseActivity {
    @ViewInject(R.id.login_name)
    EditText loginName;
    @ViewInject(R.id.login_code)
    EditText loginCode;
    @ViewInject(R.id.login_pass)
    EditText loginPass;
    @ViewInject(R.id.phone_code)
    TimeButton timeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // The TimeButton gets the saved state bundle and a countdown length of 60 * 1000 = 60000
        // ms; textAfter follows the seconds count once a code has been sent.
        timeBtn.onCreate(savedInstanceState);
        timeBtn.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLength(60 * 1000L);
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

    /**
     * 获取验证码：表单验证
     */
    private boolean codeValidateInput() {
        if (loginName.getText().toString().length() == 0) {
            SCToastUtil.showToast(ForgetPassActivity.this, "请输入手机号");
            return false;
        } else if (!loginName.getText().toString().matches("^1\\d{10}$")) {
            SCToastUtil.showToast(ForgetPassActivity.this, "手机号错误");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 找回密码：表单验证
     */
    private boolean passWordValidateInput() {
        // Repeats the phone checks, then requires a non-empty code and new password, and reports
        // only the first failure.
        if (loginName.getText().toString().length() == 0) {
            SCToastUtil.showToast(ForgetPassActivity.this, "请输入手机号");
            return false;
        } else if (!loginName.getText().toString().matches("^1\\d{10}$")) {
            SCToastUtil.showToast(ForgetPassActivity.this, "手机号错误");
            return false;
        } else if (loginCode.getText().toString().length() == 0) {
            SCToastUtil.showToast(ForgetPassActivity.this, "请输入验证码");
            return false;
        } else if (loginPass.getText().toString().length() == 0) {
            SCToastUtil.showToast(ForgetPassActivity.this, "请输入新密码");
            return false;
        } else {
            return true;
        }
    }

    @OnClick({R.id.phone_code, R.id.finish_btn})
    void btnClick(View v) {
        switch (v.getId()) {
            case R.id.phone_code:
                if (codeValidateInput()) {
                    findPassCaptcha();
                }
                break;
            case R.id.finish_btn:
                if (passWordValidateInput()) {
                    findPassWord();
                }
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void findPassCaptcha() {
        startProgress(this);
        CollectionHelper.getInstance().getLoginDao().findPassCaptcha(loginName.getText().toString(), new CallBackHandler(ForgetPassActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Dismissed before the switch, so the dialog closes whatever the result.
                cancelProgress();
                // On OK the timer is reinitialised, the label becomes the remaining seconds plus
                // textAfter, the button is disabled, and the task runs at once and then every 1000
                // ms; other results only close the dialog.
                switch (msg.what) {
                    case CallBackHandler.OK:
                        SCToastUtil.showToast(context, "短信发送成功，请注意查看信息！");
                        timeBtn.initTimer();
                        timeBtn.setText("" + (timeBtn.time / 1000) + timeBtn.textAfter);
                        timeBtn.setEnabled(false);
                        timeBtn.timer.schedule(timeBtn.timerTask, 0, 1000);
                        break;
                }
            }
        });
    }

    /**
     * 找回密码
     */
    private void findPassWord() {
        startProgress(this);
        CollectionHelper.getInstance().getLoginDao().findPassWord(loginName.getText().toString(), loginPass.getText().toString(), loginCode.getText().toString(), new CallBackHandler(ForgetPassActivity.this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Closed before the result is checked, so a failed reset leaves the form open
                // without the dialog.
                cancelProgress();
                switch (msg.what) {
                    case CallBackHandler.OK:
                        SCToastUtil.showToast(context, "密码修改成功，重新登录");
                        // The caller receives userName and passWord extras under result code 1.
                        Intent intent = new Intent();
                        intent.putExtra("userName", loginName.getText().toString());
                        intent.putExtra("passWord", loginPass.getText().toString());
                        setResult(1, intent);
                        finish();
                        break;
                }
            }
        });
    }
}
