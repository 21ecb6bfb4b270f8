/*
 * Reports a pushed download command back to the server by sending a GET request with the device
 * MAC, the command ID and the received and done counts.
 */
package com.garvetro.meeting.runnable;

import android.content.Context;

import com.garvetro.meeting.config.AppConfig;
import com.test.HttpLoader;

public class PostDownloadFileRunnable implements Runnable {
	private int pushCommandId;
	private Context mContext;
	int received ;
	int done;

	public PostDownloadFileRunnable(Context context,int pushCommandId,int received,int done) {
		this.pushCommandId = pushCommandId;
		this.received = received;
		this.done = done;
		this.mContext = context;
	}

	@Override
	public synchronized void run() {
		StringBuilder url = new StringBuilder(AppConfig.getUrlDownloadFileCommand());
		// Builds a URL such as ...?useMac=M&pushCommandId=7&received=1&done=0; the response is
		// ignored.
		url.append("?useMac=").append(AppConfig.MAC).append("&pushCommandId=").append(pushCommandId).append("&received=").append(received).append("&done=").append(done);
		HttpLoader.getInstance(mContext).downloadString(url.toString());
	}
}
