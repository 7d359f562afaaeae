/*
 * Lists the tones the loader delivers and gives a saved tone to a contact the user picks. onCreate
 * sets up the adapter and list before it starts the loader, so onResultLoad always has an adapter
 * to fill. The path written to a contact is the one SettingDialog holds in its static filePath
 * when the picker result arrives.
 */
package com.misarex.bombexplosion_sounds;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miritro.javafile.ListviewBtnClickListner;
import com.miritro.javafile.ResultLoadListner;
import com.miritro.javafile.RingtoneDetails;
import com.miritro.javafile.SettingDialog;
import com.miritro.javathread.LoadRingtonThread;

/**
 * The launcher activity: lists the tones that LoadRingtonThread hands it, each row with a play
 * and a save button, and sets a picked contact's ringtone to the saved tone.
 */
public class MainActivity extends Activity implements ResultLoadListner {

	private ArrayAdapter<RingtoneDetails> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_listview);

		adapter = new ArrayAdapter<RingtoneDetails>(this, R.layout.list_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows arrive as convertView and are reused; a fresh row is inflated only
				// when the list passes null.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.list_item, parent, false);
				RingtoneDetails details = getItem(position);
				((TextView) convertView.findViewById(R.id.tv_title)).setText(details.getTitle());
				// A new listener is built on each call, so a recycled row never keeps the previous
				// item's id or position; play and save share it and it tells them apart by the
				// clicked view.
				ListviewBtnClickListner listner = new ListviewBtnClickListner(
						details.getRingtoneid(), position, MainActivity.this);
				convertView.findViewById(R.id.btn_play1).setOnClickListener(listner);
				convertView.findViewById(R.id.btn_setting1).setOnClickListener(listner);
				return convertView;
			}
		};
		((ListView) findViewById(R.id.main_grid_view)).setAdapter(adapter);

		// Started last so the adapter above already exists when results are delivered.
		new LoadRingtonThread(this).execute();
	}

	@Override
	public void onResultLoad(RingtoneDetails... values) {
		// addAll appends, so a second delivery would add every tone to the list again.
		adapter.addAll(values);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The contact picker that SettingDialog started: give that contact the saved tone.
		if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE && resultCode == RESULT_OK) {
			ContentValues values = new ContentValues();
			values.put(Contacts.CUSTOM_RINGTONE, SettingDialog.filePath);
			// data.getData() is the picked contact's URI, so only that contact's row is updated.
			getContentResolver().update(data.getData(), values, null, null);
		}
	}
}
