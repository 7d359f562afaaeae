/*
 * Shows a list of actions for one tone file and carries out the one the user taps: registering the
 * file with the media store and making it the default ringtone, alarm or notification sound,
 * opening a contact picker, or sharing the file. The constructor records the path and builds the
 * dialog. showDialog then fills the list from the setting_dialog string array and makes this
 * object its click listener. onItemClick maps the tapped row to an action and closes the dialog.
 */
package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.misarex.bombexplosion_sounds.R;

import java.io.File;

public class SettingDialog implements AdapterView.OnItemClickListener {

	private Dialog dialog;
	private Activity act;
	private String[] optionArray;
	/**
	 * Static, so each new SettingDialog replaces the path seen by every instance and by any code
	 * that reads it later, such as after the contact picker returns.
	 */
	public static String filePath;
	/**
	 * Request code for the contact picker, so the activity's onActivityResult can tell its result
	 * apart from others.
	 */
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;

	public SettingDialog(Activity activity, String filepath) {
		this.act = activity;
		filePath = filepath;

		dialog = new Dialog(activity);
		dialog.setTitle("Save As a");
	}

	public void showDialog() {
		dialog.setContentView(R.layout.layout_listview);
		ListView listView = dialog.findViewById(R.id.main_grid_view);

		optionArray = act.getResources().getStringArray(
				R.array.setting_dialog);

		listView.setAdapter(new ArrayAdapter<String>(act,
				android.R.layout.simple_list_item_1, optionArray));
		listView.setOnItemClickListener(this);
		listView.setBackgroundColor(Color.WHITE);
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Rows must follow the order of the setting_dialog array: row 1 passes the alarm flag and
		// row 2 the notification flag, so the array's second and third entries must name them in
		// that order.
		switch (position) {
		case 0:
			useToneAs(true, false, false);
			break;
		case 1:
			useToneAs(false, false, true);
			break;
		case 2:
			useToneAs(false, true, false);
			break;
		case 3:
			contactRingtone();
			break;
		case 4:
			shareRingtone();
			break;
		default:
			break;
		}
		// Runs after every tap, including rows that fall to default.
		dialog.dismiss();
	}

	public void shareRingtone() {
		Uri audioUri = Uri.fromFile(new File(filePath));
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("audio/*");
		sendIntent.putExtra(Intent.EXTRA_STREAM, audioUri);
		act.startActivity(Intent.createChooser(sendIntent, "Share Via"));
	}

	public void contactRingtone() {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
		contactPickerIntent.setType(Contacts.CONTENT_TYPE);
		act.startActivityForResult(contactPickerIntent,
				CONTACT_CHOOSER_ACTIVITY_CODE);
	}

	/**
	 * Only the first true flag, checked in ring, notification, alarm order, changes a default.
	 * With all three false the row is still inserted and "Set" is still shown.
	 */
	public void useToneAs(boolean ring, boolean notification, boolean alarm) {

		File tone = new File(filePath);

		if (tone.exists()) {

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, tone.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, "ring");
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
			values.put(MediaStore.MediaColumns.SIZE, tone.length());
			values.put(MediaStore.Audio.Media.ARTIST,
					"tone" + SystemClock.elapsedRealtime());
			// All three tone flags are set whatever the choice, so the row is offered under every
			// tone type while only one default is changed below.
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			values.put(MediaStore.Audio.Media.IS_ALARM, true);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			// Insert it into the database
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(tone.getAbsolutePath());
			// newUri is the inserted row, and it is what becomes the chosen default below.
			Uri newUri = act.getContentResolver().insert(uri, values);

			try {

				if (ring) {
					RingtoneManager.setActualDefaultRingtoneUri(act, RingtoneManager.TYPE_RINGTONE, newUri);
					Log.i("ring_path", tone.getAbsolutePath());
				} else if (notification) {
					RingtoneManager.setActualDefaultRingtoneUri(act,RingtoneManager.TYPE_NOTIFICATION, newUri);
					Log.i("notification_path", tone.getAbsolutePath());
				} else if (alarm) {
					RingtoneManager.setActualDefaultRingtoneUri(act,RingtoneManager.TYPE_ALARM, newUri);
					Log.i("alarm_path", tone.getAbsolutePath());
				}
				Toast.makeText(act, "Set", Toast.LENGTH_SHORT).show();

			} catch (Throwable t) {
				t.printStackTrace();
				Toast.makeText(act, "Error : " + t, Toast.LENGTH_SHORT).show();
			}
		} else {
			// Reached when the file at filePath no longer exists, for example because it was
			// deleted after the copy.
			Log.i("file path", tone.getAbsolutePath());
			Toast.makeText(act, "Error--404", Toast.LENGTH_SHORT).show();
		}
	}
}
