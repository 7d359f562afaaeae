package com.miritro.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.AssetFileDescriptor;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.misarex.bombexplosion_sounds.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies a bundled raw resource into a new file under external storage and shows progress in a
 * modal dialog. When the copy finishes it opens SettingDialog on the saved file.
 */
public class FileDownloader {
	Activity c;
	int downloadedSize = 0;
	int totalSize = 0;
	TextView cur_val;
	Dialog dialog;
	ProgressBar pb;
	String localStoreFilePath, downloadedFileName;
	int dwnload_file_id;

	public FileDownloader(Activity context, int dwnload_Id) {
		this.c = context;
		this.dwnload_file_id = dwnload_Id;
	}

	public void startDownload() {
		// This must run first and on the UI thread, because the worker thread posts updates to pb,
		// cur_val and dialog, which are created here.
		showProgress(dwnload_file_id);
		// Creating new thread to download
		new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		}).start();
	}

	void downloadFile() {
		try {
			// file save location
			File SDCardRoot = Environment.getExternalStorageDirectory();

			// Generate file name from elapsed milliseconds
			downloadedFileName = "tone" + SystemClock.elapsedRealtime() + ".mp3";

			// The name comes from milliseconds since boot, so repeated saves usually get distinct
			// files, for example "tone123456.mp3".
			File file = new File(SDCardRoot, downloadedFileName);

			localStoreFilePath = file.getAbsolutePath();

			FileOutputStream fileOutput = new FileOutputStream(file);

			// Get the source file buffer stream.
			InputStream inputStream = c.getResources().openRawResource(
					dwnload_file_id);

			// Get source File size
			AssetFileDescriptor sampleFD = c.getResources()
					.openRawResourceFd(dwnload_file_id);

			// Temporary buffer memory
			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			// get total size source file
			totalSize = (int) sampleFD.getLength();
			sampleFD.close();

			// set total size to progress bar.
			c.runOnUiThread(new Runnable() {
				public void run() {
					// This is posted before any progress update, so the UI queue applies the
					// maximum before the first setProgress.
					pb.setMax(totalSize);
				}
			});

			// read source file stream to buffer memory.
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// writing into output file memory buffer.
				fileOutput.write(buffer, 0, bufferLength);
				// update downloaded size
				downloadedSize += bufferLength;
				// Update code.
				c.runOnUiThread(new Runnable() {
					public void run() {
						// The fields are read when the runnable runs, which can be later than when
						// it was posted. KB values use integer division, so 5120 of 20480 bytes
						// shows "5KB / 20KB (25%)", and files under 1024 bytes show 0KB.
						pb.setProgress(downloadedSize);
						// calculate progress
						float per = ((float) downloadedSize / totalSize) * 100f;
						cur_val.setText("Downloaded " + downloadedSize / 1024
								+ "KB / " + totalSize / 1024 + "KB (" + (int) per
								+ "%)");
					}
				});
			}
			// close the output stream when complete //
			fileOutput.close();
			inputStream.close();

			// This is reached only after the output file is closed, so the next dialog gets a
			// fully written file.
			c.runOnUiThread(new Runnable() {
				public void run() {
					dialog.dismiss();
					new SettingDialog(c, localStoreFilePath).showDialog();
				}
			});

		} catch (final Exception e) {
			// Any failure while creating, reading or writing ends up here, on the worker thread.
			showError("Error : Please check your internet connection " + e);
		}

	}

	/**
	 * This can be called from the worker thread, because the dismiss and the toast are posted to
	 * the UI thread.
	 */
	void showError(final String err) {
		c.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
				Toast.makeText(c, err, Toast.LENGTH_LONG).show();
			}
		});
	}

	// show downloading progress
	void showProgress(int rawId) {

		// It is not cancelable, so it stays on screen until dismissed after the copy or its error.
		dialog = new Dialog(c);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.myprogressdialog);
		dialog.setTitle("Download Progress");
		dialog.setCancelable(false);

		TextView text = dialog.findViewById(R.id.tv1);
		text.setText("Downloading... ");
		cur_val = dialog.findViewById(R.id.cur_pg_tv);
		cur_val.setText("Starting download...");
		dialog.show();

		pb = dialog.findViewById(R.id.progress_bar);
		pb.setProgress(0);
		pb.setProgressDrawable(c.getResources().getDrawable(
				R.drawable.green_progress));

	}
}
