package com.pelvano.screenshot.views;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The SMS code button: once started it counts down each second ("N秒后重新获取"), then shows the
 * before-text and is enabled again. A countdown still running when its screen goes away is kept
 * and carried on by the next onCreate.
 */
public class TimeButton extends Button {

	private long length = 60 * 1000;
	private String textBefore = "获取验证码";
	public String textAfter = "秒后重新获取";
	public long time;
	public Timer timer;
	public TimerTask timerTask;
	/** Remaining time and when it was kept, of a countdown whose screen went away; 0 when none. */
	private static long keptTime, keptAt;

	private final Handler tickHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (time <= 0) {
				clearTimer();
				setEnabled(true);
				setText(textBefore);
			} else {
				// The text is shown before the subtraction, so 60000 ms shows 60 down to 1, then
				// the before-text on the next tick.
				setText(time / 1000 + textAfter);
				time -= 1000;
			}
		}
	};

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This does not schedule anything; the caller starts timerTask on timer.
	 */
	public void initTimer() {
		time = length;
		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so view changes go through the main-looper handler.
				tickHandler.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** Carries on a countdown that was running when the previous screen went away. */
	public void onCreate(Bundle bundle) {
		// The time since keptAt is taken off: 40000 ms kept 15000 ms ago carries on at 25000.
		long remaining = keptTime - (System.currentTimeMillis() - keptAt);
		// Cleared at once, so only one onCreate picks up a kept countdown.
		keptTime = 0;
		if (remaining > 0) {
			initTimer();
			time = remaining;
			setEnabled(false);
			timer.schedule(timerTask, 0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// timer is null before a start and after the countdown ends, so only a running countdown
		// is kept.
		if (timer != null) {
			keptTime = time;
			keptAt = System.currentTimeMillis();
			clearTimer();
		}
	}

	public TimeButton setTextAfter(String text) {
		textAfter = text;
		return this;
	}

	public TimeButton setTextBefore(String text) {
		textBefore = text;
		return this;
	}

	public TimeButton setLength(long length) {
		this.length = length;
		return this;
	}
}
