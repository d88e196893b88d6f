/*
 * Keeps the running Application in a static field and, at startup, prepares a looping ringtone
 * from the bundled raw alert sound.
 */
package com.belrevik.livenewst.util;

import android.app.Application;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.belrevik.livenewst.R;

public class MyApplication extends Application {
	private static MyApplication singleton;
	public static MyApplication getInstance(){
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		try {
			alarmSound = Uri
					.parse("android.resource://" + singleton.getPackageName()
							+ "/" + R.raw.alert);
			r = RingtoneManager.getRingtone(singleton, alarmSound);
			r.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	static Ringtone r;
	static Uri alarmSound;

	/**
	 * Passing true starts the looping alert, and false stops it only while it plays. Both paths
	 * rely on onCreate having already set r.
	 */
	public static void isPlaysing(boolean b) {
		if (b) {
			r.play();
			Log.e("TAG", "playing....");
		} else if (r.isPlaying()) {
			r.stop();
		}
	}

}
