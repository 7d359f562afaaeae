package com.miritro.javafile;

import android.app.Activity;
import android.media.MediaPlayer;

/**
 * Plays a raw tone. The player is shared, so a tone still playing from an earlier tap is stopped
 * before the next one starts.
 */
public class RingtonePlayer {

	private static MediaPlayer mediaPlayer;
	private int rawId;
	private Activity activity;

	public RingtonePlayer(int rawId, Activity activity) {
		this.rawId = rawId;
		this.activity = activity;
	}

	public void startPlaying() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = MediaPlayer.create(activity, rawId);
		mediaPlayer.start();
	}
}
