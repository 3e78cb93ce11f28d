/*
 * Building the popup also shows it at once, dropped down below the given parent view, with its
 * size taken from the inflated layout.
 */
package com.pelvano.screenshot.popwindow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelvano.screenshot.R;

/**
 * A small popup by the tapped view with one "删除" action; tapping it calls back and closes.
 */
public class TextViewPW extends PopupWindow {

    public TextViewPW(Activity context, View parent, final CallBack callBack) {
        View view = View.inflate(context, R.layout.pw_text_view, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together let a tap outside the popup, or the back key,
        // close it without running the callback.
        setFocusable(true);
        setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.back();
                dismiss();
            }
        });
        showAsDropDown(parent);
    }

    public interface CallBack {
        void back();
    }
}
