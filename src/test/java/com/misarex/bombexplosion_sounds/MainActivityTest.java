/*
 * Robolectric tests that drive MainActivity through its UI: loading the list, playing, saving a
 * tone, each entry of the options dialog, and the error toasts. launch makes AsyncTask work run
 * inline and idles the main looper, so the list is already full when each test starts. The save
 * helper taps a row's save button and waits for the copy to finish, pick clicks an entry in the
 * options dialog, and later assertions read the saved path from the static SettingDialog.filePath
 * that the save left behind.
 */
package com.misarex.bombexplosion_sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miritro.javafile.SettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private Activity activity;
	private ListView list;

	@Before
	public void launch() {
		// Runnable::run runs each AsyncTask's background work on the thread that calls execute, so
		// loading finishes inside setup.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		list = activity.findViewById(R.id.main_grid_view);
	}

	/**
	 * Passing a null convertView always inflates a fresh row whose buttons carry the listener for
	 * this position.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Polls every 10 ms for up to 10 s, idling the main looper each time so that posted UI work
	 * such as dismissing dialogs and showing toasts can run; the final assert fails the test on
	 * timeout.
	 */
	private void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Taps the row's save button and waits for the copy; returns the progress dialog. */
	private Dialog save(int position) throws InterruptedException {
		// Moves the simulated clock on by 1 ms, so each save in one test starts at a distinct
		// time.
		SystemClock.sleep(1);
		row(position).findViewById(R.id.btn_setting1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// The progress dialog closing marks the end of the copy; after this the options dialog is
		// the latest one.
		waitFor(() -> !progress.isShowing());
		return progress;
	}

	private void pick(int option) {
		// The options dialog's ListView also uses the id main_grid_view, so this looks it up
		// inside the dialog and not in the activity.
		ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
		shadowOf(options).performItemClick(option);
	}

	@Test
	public void listsTheTwentyTonesOnceLoaded() {
		// Whatever dialog loading showed must already be closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(20, list.getAdapter().getCount());
		for (int i = 0; i < 20; i++) {
			// Titles count from 1 while positions count from 0: row 0 reads "Bomb Explosion 1".
			assertEquals("Bomb Explosion " + (i + 1),
					((TextView) row(i).findViewById(R.id.tv_title)).getText().toString());
		}
	}

	@Test
	public void playStopsTheEarlierToneAndPlaysTheRowsTone() {
		// Gives every source a 1000 ms length and no prepare delay, so MediaPlayer.create succeeds
		// on raw resources.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Players are recorded in creation order: index 0 from row 2, index 1 from row 5.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		row(2).findViewById(R.id.btn_play1).performClick();
		row(5).findViewById(R.id.btn_play1).performClick();

		// END means the second tap released the first player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		// Raw names count from 1, so row 5 plays ringtone_6.
		assertEquals(R.raw.ringtone_6, shadowOf(players.get(1)).getSourceResId());
		assertTrue(players.get(1).isPlaying());
	}

	@Test
	public void saveCopiesTheToneAndOpensTheOptions() throws Exception {
		Dialog progress = save(3);

		String path = SettingDialog.filePath;
		File saved = new File(path);
		assertEquals(Environment.getExternalStorageDirectory(), saved.getParentFile());
		assertTrue(saved.getName().matches("tone\\d+\\.mp3"));
		try (InputStream raw = activity.getResources().openRawResource(R.raw.ringtone_4)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		// Integer division: a 50,000-byte file gives 48, so the text expected is "Downloaded 48KB
		// / 48KB (100%)".
		int kb = (int) saved.length() / 1024;
		assertEquals("Downloaded " + kb + "KB / " + kb + "KB (100%)",
				((TextView) progress.findViewById(R.id.cur_pg_tv)).getText().toString());
		Dialog options = ShadowDialog.getLatestDialog();
		assertTrue(options.isShowing());
		assertEquals("Save As a", shadowOf(options).getTitle().toString());
	}

	@Test
	public void optionsZeroToTwoSetOnlyTheirOwnDefault() throws Exception {
		// Ordered to match options 0, 1 and 2.
		int[] types = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_ALARM,
				RingtoneManager.TYPE_NOTIFICATION };
		for (int option = 0; option < 3; option++) {
			Uri[] before = new Uri[3];
			for (int t = 0; t < 3; t++)
				before[t] = RingtoneManager.getActualDefaultRingtoneUri(activity, types[t]);
			save(option);
			pick(option);

			assertEquals("Set", ShadowToast.getTextOfLatestToast());
			// Each earlier pass made exactly one insert, so insert number option belongs to this
			// pass.
			ContentValues inserted = shadowOf(activity.getContentResolver()).getInsertStatements()
					.get(option).getContentValues();
			assertEquals(SettingDialog.filePath, inserted.getAsString(MediaStore.MediaColumns.DATA));
			for (int t = 0; t < 3; t++) {
				Uri now = RingtoneManager.getActualDefaultRingtoneUri(activity, types[t]);
				if (t == option) {
					assertNotEquals(before[t], now);
					assertEquals(MediaStore.AUTHORITY, now.getAuthority());
				} else {
					assertEquals(before[t], now);
				}
			}
		}
	}

	@Test
	public void contactOptionSetsThePickedContactsRingtone() throws Exception {
		save(0);
		pick(3);

		// receiveResult hands the intent that was started for a result back to onActivityResult
		// with its request code.
		Intent pickIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pickIntent.getAction());
		// Any contact URI will do; the test only checks that this same URI is the one updated.
		Uri contact = Uri.withAppendedPath(Contacts.CONTENT_URI, "7");
		shadowOf(activity).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().setData(contact));

		ShadowContentResolver.UpdateStatement update =
				shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
		assertEquals(contact, update.getUri());
		assertEquals(SettingDialog.filePath,
				update.getContentValues().getAsString(Contacts.CUSTOM_RINGTONE));
	}

	@Test
	public void shareOptionOffersTheSavedFileAsAudio() throws Exception {
		save(0);
		pick(4);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real send intent in EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(new File(SettingDialog.filePath)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void mistakesShowTheirToasts() throws Exception {
		save(0);
		// With the copied file gone, option 0 must show the 404 toast and insert nothing.
		new File(SettingDialog.filePath).delete();
		pick(0);
		assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

		// Pointing external storage at a directory that does not exist makes the copy fail; the
		// wait looks for the "Error : " prefix, which the earlier "Error--404" toast does not
		// match.
		ShadowEnvironment.setExternalStorageDirectory(new File(activity.getCacheDir(), "gone").toPath());
		row(0).findViewById(R.id.btn_setting1).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error : "));
		assertFalse(progress.isShowing());
	}
}
