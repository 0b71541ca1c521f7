/*
 * Shows an app-update prompt built from intent extras and steps its single button through three
 * states: 0 offers the download, 1 shows download progress, and 2 offers install. onResume chooses
 * 0 or 2 by whether a stored APK exists and matches the expected MD5, deleting a mismatched file.
 * startDownload queues a DownloadManager request and registers a content observer; each change it
 * sees starts a once-per-second poller that queries bytes and total size off the main thread and
 * posts them to progressHandler, which turns them into a percentage. A completion broadcast for
 * the same download id stops polling, verifies the file, and then installs it or falls back to
 * state 0.
 */
package com.jalmelio.assistant.setting.setting.update.dialog;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmelio.assistant.setting.SettingResources;
import com.jalmelio.assistant.setting.setting.update.util.ApkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateDialogActivity extends Activity {
	private boolean forceUpdate;
	private String newVersion;
	private String downloadUrl;
	private String fileName;
	private String fileMd5;
	private String notifyText;

	private DownloadManager downloadManager;
	/**
	 * Id returned by enqueue; the poller queries it and the completion receiver ignores broadcasts
	 * for any other id.
	 */
	private long downloadId;
	private DownloadProgressObserver progressObserver;
	private BroadcastReceiver downloadReceiver;

	/**
	 * 0 = ready to download, 1 = downloading, 2 = file ready to install; onBackPressed and
	 * onResume read it, and only showStateWithProgress writes it.
	 */
	private int state;

	private TextView messageView;
	private TextView updateButton;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(SettingResources.LayoutRes.as_activity_dialog_update);
		messageView = (TextView) findViewById(SettingResources.IdRes.tv_update_message);
		updateButton = (TextView) findViewById(SettingResources.IdRes.tv_update_button);

		// Extras are read once; a missing string extra stays null, which the empty checks in
		// onResume and startDownload treat as absent.
		forceUpdate = getIntent().getBooleanExtra("force", false);
		newVersion = getIntent().getStringExtra("new_version");
		downloadUrl = getIntent().getStringExtra("url");
		fileName = getIntent().getStringExtra("name");
		fileMd5 = getIntent().getStringExtra("md5");
		notifyText = getIntent().getStringExtra("notify_text");
	}

	@Override public void onBackPressed() {
		// 如果是强制更新则无法取消，如果下载中也无法取消
		if (!forceUpdate && state != 1) {
			super.onBackPressed();
		}
	}

	@Override protected void onResume() {
		super.onResume();

		// The message prefers notify_text, then the version text, then a generic line.
		if (TextUtils.isEmpty(notifyText)) {
			if (TextUtils.isEmpty(newVersion)) {
				messageView.setText("发现新版本！");
			} else {
				messageView.setText("发现新版本(" + newVersion + ")");
			}
		} else {
			messageView.setText(notifyText);
		}

		// a download still running keeps its state and its partial file
		if (state == 1) {
			return;
		}
		// A file that exists and matches fileMd5 gives state 2; one that exists but fails the
		// check is deleted and gives state 0, as does no file at all.
		if (ApkUtils.isApkExists(this, fileName)) {
			if (ApkUtils.checkMd5(this, fileName, fileMd5)) {
				showState(2);
			} else {
				ApkUtils.deleteApk(this, fileName);
				showState(0);
			}
		} else {
			showState(0);
		}
	}

	private void showState(int state) {
		showStateWithProgress(state, 0);
	}

	/**
	 * The field is set at once on the calling thread so back-press and resume checks see it, while
	 * the button is changed inside runOnUiThread; the runnable branches on the field, not on the
	 * parameter.
	 */
	private void showStateWithProgress(final int state, final int progress) {
		Log.d("devtag", "UpdateDialogActivity_refreshState: " + state + " progress: " + progress);
		this.state = state;
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (UpdateDialogActivity.this.state == 0) {
					updateButton.setText("升级");
					updateButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View view) {
							startDownload();
						}
					});
				} else if (UpdateDialogActivity.this.state == 1) {
					updateButton.setText("下载中(" + progress + "%)");
					// States 0 and 2 set a new click listener, which also makes the view clickable
					// again, so only state 1 leaves the button dead.
					updateButton.setClickable(false);
				} else if (UpdateDialogActivity.this.state == 2) {
					updateButton.setText("安装");
					updateButton.setOnClickListener(new View.OnClickListener() {
						@Override public void onClick(View view) {
							installApk();
						}
					});
				}
			}
		});
	}

	private void startDownload() {
		if (TextUtils.isEmpty(downloadUrl)) {
			Toast.makeText(this, "链接有误！", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Switching to state 1 before queuing blocks back press for the whole download.
		showStateWithProgress(1, 0);
		Log.d("devtag", "UpdateDialogActivity_startDownload: " + downloadUrl);
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		// a new try replaces the last one's observer and poller, and registers the same receiver again
		stopProgressPolling();
		unregisterDownloadObserver();
		// The observer's constructor also creates a fresh scheduler, replacing the one a previous
		// stopProgressPolling shut down.
		progressObserver = new DownloadProgressObserver();
		registerDownloadObserver();
		// The receiver object is created once and reused for every later download.
		if (downloadReceiver == null) {
			downloadReceiver = new DownloadCompleteReceiver();
		}
		registerDownloadReceiver();

		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
		request.setAllowedOverRoaming(false);
		request.setVisibleInDownloadsUi(true);
		// The file lands in the app's external files directory under "update" with fileName, the
		// same name the completion checks look up.
		request.setDestinationInExternalFilesDir(getApplicationContext(), "update", fileName);
		downloadId = downloadManager.enqueue(request);
		Log.d("devtag", "UpdateDialogActivity_startDownload_id: " + downloadId);
	}

	private void installApk() {
		ApkUtils.installApk(this, fileName);
	}

	private void registerDownloadObserver() {
		if (progressObserver != null) {
			// With notifyForDescendants false, changes to this app's download rows reach onChange
			// on progressHandler's thread.
			getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, progressObserver);
		}
	}

	private void unregisterDownloadObserver() {
		if (progressObserver != null) {
			getContentResolver().unregisterContentObserver(progressObserver);
		}
	}

	private void registerDownloadReceiver() {
		try {
			// Unregistering first means repeated calls leave one registration; on the first call
			// unregisterReceiver throws because nothing is registered yet.
			unregisterDownloadReceiver();
		} catch (Exception e) {
			// receiver was not registered yet
		}
		if (downloadReceiver != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			registerReceiver(downloadReceiver, filter);
		}
	}

	private void unregisterDownloadReceiver() {
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
		}
	}

	private class DownloadCompleteReceiver extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			// -1 stands for a missing extra, and the check below ignores it.
			long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			switch (intent.getAction()) {
			case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
				if (downloadId == id && id != -1) {
					if (downloadManager != null) {
						stopProgressPolling();
						// Verification tries the file by name first and then the content URI
						// DownloadManager reports for this id; if both fail the file is removed
						// and the button returns to 0, while an exception on the URI path is only
						// printed and leaves the state as it was.
						if (ApkUtils.isApkExists(context, fileName) && ApkUtils.checkMd5(context, fileName, fileMd5)) {
							Log.d("devtag", "DownLoadBroadcast_onReceive: " + fileName + "");
							ApkUtils.installApk(context, fileName);
							showState(2);
						} else {
							try {
								Uri apkUri = downloadManager.getUriForDownloadedFile(downloadId);
								if (apkUri != null && downloadedFileMatchesMd5(context, apkUri)) {
									Log.d("devtag", "DownLoadBroadcast_onReceive: " + apkUri.getPath());
									ApkUtils.installApkFromUri(context, apkUri);
									showState(2);
								} else {
									if (ApkUtils.isApkExists(context, fileName)) {
										ApkUtils.deleteApk(context, fileName);
									}
									showState(0);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Hashes the stream in 8 KB chunks so a large APK is never held whole, then formats each byte
	 * as two lower-case hex digits (a byte of -1 prints "ff") and compares ignoring case; a null
	 * stream, any exception, or a null fileMd5 gives false.
	 */
	private boolean downloadedFileMatchesMd5(Context context, Uri uri) {
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				digest.update(buffer, 0, read);
			}
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest()) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString().equalsIgnoreCase(fileMd5);
		} catch (Exception e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}

	/**
	 * Created with no looper argument during activity construction, so messages run on the main
	 * thread.
	 */
	public Handler progressHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Skips the -1 defaults and an unknown or zero total; the float math avoids int
			// overflow in arg1*100, e.g. 3,000,000 of 12,000,000 bytes gives 25.
			if (1 == msg.what && msg.arg1 >= 0 && msg.arg2 > 0) {
				int progress = (int) (msg.arg1 * 100.0f / msg.arg2);
				showStateWithProgress(1, progress);
			}
		}
	};

	private ScheduledExecutorService progressScheduler;

	private class DownloadProgressObserver extends ContentObserver {

		public DownloadProgressObserver() {
			super(progressHandler);
			progressScheduler = Executors.newSingleThreadScheduledExecutor();
		}

		@Override public void onChange(boolean selfChange) {
			// after the download ends the poller is shut down and a late change starts nothing
			if (!progressScheduler.isShutdown()) {
				// Starts at once and repeats every second.
				progressScheduler.scheduleAtFixedRate(progressPoller, 0, 1, TimeUnit.SECONDS);
			}
		}
	}

	private Runnable progressPoller = new Runnable() {
		@Override public void run() {
			// Runs on the scheduler thread; the status goes in obj, which handleMessage does not
			// read.
			final int[] bytesAndStatus = queryDownloadProgress(downloadId);
			progressHandler.sendMessage(progressHandler.obtainMessage(1, bytesAndStatus[0], bytesAndStatus[1], bytesAndStatus[2]));
		}
	};

	/**
	 * Shutting down stops further periodic runs, and clearing the handler drops queued progress
	 * messages so a late one cannot switch the button back to state 1 after completion.
	 */
	private void stopProgressPolling() {
		if (progressScheduler != null) {
			if (!progressScheduler.isShutdown()) {
				progressScheduler.shutdown();
			}
		}
		if (progressHandler != null) {
			progressHandler.removeCallbacksAndMessages(null);
		}
	}

	private int[] queryDownloadProgress(long fileId) {
		// Bytes, total and status default to -1, -1 and 0 when no row matches, which the handler
		// filter skips.
		int[] bytesAndStatus = new int[] {-1, -1, 0};
		DownloadManager.Query query = new DownloadManager.Query().setFilterById(fileId);
		Cursor c = null;
		try {
			c = downloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				bytesAndStatus[0] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				bytesAndStatus[1] = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				bytesAndStatus[2] = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return bytesAndStatus;
	}

	@Override public void onDestroy() {
		super.onDestroy();
		// Polling stops first so no progress message reaches the destroyed activity.
		stopProgressPolling();
		try {
			unregisterDownloadReceiver();
			unregisterDownloadObserver();
		} catch (Exception e) {
			// receiver or observer was not registered
		}
	}
}
