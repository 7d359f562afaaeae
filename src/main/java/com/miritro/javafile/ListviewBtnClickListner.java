package com.miritro.javafile;

import android.app.Activity;
import android.view.View;

import com.misarex.bombexplosion_sounds.R;

/**
 * There is one listener per list row. rawId holds a raw resource id that is passed to both the
 * copier and the player. Other view ids do nothing.
 */
public class ListviewBtnClickListner implements View.OnClickListener {

	int position;
	int rawId;
	Activity activity;
	private RingtonePlayer player;

	public ListviewBtnClickListner(int rawId, int position, Activity activity) {
		this.position = position;
		this.activity = activity;
		this.rawId = rawId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting1:
			new FileDownloader(activity, rawId).startDownload();
			break;
		case R.id.btn_play1:
			player = new RingtonePlayer(rawId, activity);
			player.startPlaying();
			break;
		default:
			break;
		}
	}
}
