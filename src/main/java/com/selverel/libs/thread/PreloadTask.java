/*
 * Fills the CpuInfo cache off the UI thread. onPostExecute runs on the UI thread and sets
 * ThreadUtils.initialized, then clears initializing.
 */
package com.selverel.libs.thread;

import android.os.AsyncTask;

/**
 * The one-time preload ThreadUtils.startLoad starts: reads the CPU name off the UI thread, then
 * marks ThreadUtils initialized.
 */
class PreloadTask extends AsyncTask<Integer, Void, Void> {

	@Override
	protected Void doInBackground(Integer... params) {
		CpuInfo.getCpuName();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		ThreadUtils.initialized = true;
		ThreadUtils.initializing = false;
	}
}
