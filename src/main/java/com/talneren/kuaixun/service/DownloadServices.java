/*
 * Bound and started service that downloads one video at a time with a Downloader and reports on
 * it. onStartCommand takes title, videoType and path from the intent. It reuses a Downloader
 * cached under the title in Const, or builds one with credentials from shared preferences chosen
 * by videoType, and starts it. The listener callbacks update the progress fields, the
 * notification, the DataSet entry and the download table, and send demo.service.downloading
 * broadcasts that bound or listening clients can follow. Completion, failure or cancellation calls
 * resetDownloadService, so the next start request is accepted.
 */
package com.talneren.kuaixun.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.talneren.kuaixun.R;
import com.talneren.kuaixun.database.DataSet;
import com.talneren.kuaixun.db.DBDownloadUtil;
import com.talneren.kuaixun.db.DBUtil;
import com.talneren.kuaixun.entity.DownloadInfo;
import com.talneren.kuaixun.utils.Address;
import com.talneren.kuaixun.utils.Const;
import com.talneren.kuaixun.utils.ParamsUtil;
import com.talneren.kuaixun.utils.SharePrefUtil;

import java.io.File;

public class DownloadServices extends Service{
	/**
	 * The single notification ID used for progress, completion and cancellation, so each notify
	 * replaces the previous notification.
	 */
	private final int NOTIFY_ID = 10;
	private final String TAG = "com.bokecc.sdk.mobile.demo.download.DownloadService";
	
	private Downloader downloader;
	private File file;
	private String videoType;
	private String videoId;
	private String title;
	private String path;
	private Notification notification;
	private int progress;
	private String progressText;
	
	/**
	 * True while no download is running; handleProcess ignores progress while it is set, which
	 * keeps it away from a notification lacking the custom progress view.
	 */
	private boolean stop = true;
	
	private NotificationManager notificationManager;
	
	private DownloadBinder binder = new DownloadBinder();
	private DBDownloadUtil dbDownloadUtil;
	private DBUtil dBUtil;
	
	/**
	 * Handed to bound clients; its getters read the service fields directly, and the control
	 * methods do nothing while no Downloader exists.
	 */
	public class DownloadBinder extends Binder{
		public String getTitle(){
			return title;
		}
		
		public String getPath(){
			return path;
		}
		
		public String getVideoType(){
			return videoType;
		}
		
		public int getProgress(){
			return progress;
		}
		
		public String getProgressText(){
			return progressText;
		}
		
		public boolean isStop(){
			return stop;
		}
		
		public void pause(){
			if (downloader !=null) {
				downloader.pause();
			}
		}
		
		/**
		 * Starts a Downloader whose status is 100 and resumes one whose status is 300; the second
		 * check reads the status again after a possible start.
		 */
		public void download(){
			if (downloader !=null) {
				if (downloader.getStatus() == 100) {
					downloader.start();
				}
				if(downloader.getStatus() == 300){
					downloader.resume();
				}
			}
		}

		public void cancel(){
			if (downloader !=null) {
				downloader.cancel();
			}
		}
		
		public int getDownloadStatus(){
			// Reports 100 when no Downloader exists, the same value download() answers with start.
			return downloader == null ? 100 : downloader.getStatus();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		dBUtil = new DBUtil(this);
		dbDownloadUtil = new DBDownloadUtil(this);
		super.onCreate();
	}

	/**
	 * Takes the title text before the first '-', e.g. "abc123-2" gives "abc123"; a title without
	 * '-' is used whole, and one starting with '-' gives an empty string.
	 */
	private String getVideoId(String title){
		int start = -1;
		if (title == null) {
			return null;
		}else if (-1 != (start = title.indexOf('-'))){
			return title.substring(0, start);
		}else{
			return title;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A live Downloader makes the service ignore further start requests until
		// resetDownloadService clears it; each missing extra below also ends the request with
		// nothing started.
		if (intent == null || downloader != null) {
			return START_STICKY;
		}
		
		title = intent.getStringExtra("title");
		if (title == null) {
			return START_STICKY;
		}
		
		videoType = intent.getStringExtra("videoType");
		if (videoType == null) {
			return START_STICKY;
		}
		
		path = intent.getStringExtra("path");
		if (path == null) {
			return START_STICKY;
		}
		
		videoId = getVideoId(title);
		if (videoId == null) {
			return START_STICKY;
		}
		
	   /**
         * 优先复用已缓存的下载器，没有时再新建
         */
		downloader = Const.get(title);
		// A new file and Downloader are made only on a cache miss; any videoType other than CC or
		// CC2 leaves downloader null and ends the request.
		if (downloader == null) {
			file = Const.createFile(title);
			if (file == null) {
				return START_STICKY;
			}
			Log.i("infd", file.toString()+"--cc下载");
			if(videoType.equals("CC")){
				downloader = new Downloader(file, videoId,SharePrefUtil.getString(Address.CCAPPID), SharePrefUtil.getString(Address.CCAPPKEY));
			}

			if(videoType.equals("CC2")){
				downloader = new Downloader(file, videoId,SharePrefUtil.getString(Address.CCAPPID2),SharePrefUtil.getString(Address.CCAPPKEY2));
			}
			if (downloader == null) {
				return START_STICKY;
			}
			
			// Caching under the title lets a later request for the same title reuse this
			// Downloader; the completion branch removes the entry.
			Const.set(title, downloader);
		}
		
		// The listener is attached before start so status callbacks reach it; stop is cleared only
		// after setUpNotification has built the notification that handleProcess updates.
		downloader.setDownloadListener(downloadListener);
		downloader.start();
		Intent downIntent = new Intent("demo.service.downloading");
		downIntent.putExtra("status", 100);
		downIntent.putExtra("title", title);
		this.sendBroadcast(downIntent);
		setUpNotification();
		stop = false;
		return super.onStartCommand(intent, flags, startId);
	}

	/**
     * 任务被移除时取消下载，重置下载变量并清除通知
     */
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		if (downloader !=null) {
			downloader.cancel();
			resetDownloadService();
		}
		// The notification is cancelled even when no download was running.
		notificationManager.cancel(NOTIFY_ID);
		super.onTaskRemoved(rootIntent);
	}

    /**
     * 设置下载进度通知栏提示
     */
	private void setUpNotification() {
		RemoteViews rv = new RemoteViews(getPackageName(),R.layout.notice);
		rv.setTextViewText(R.id.fileName, title);
        Notification.Builder builder = new Notification.Builder(getApplicationContext()).setContentTitle("开始下载")
                .setContent(rv).setSmallIcon(R.drawable.logobaiq)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);
		notification = builder.getNotification();
	    // This assignment replaces every flag the builder set, leaving only the ongoing flag on
	    // the notification.
	    notification.flags = Notification.FLAG_ONGOING_EVENT;
	    notificationManager.notify(NOTIFY_ID, notification);
	}
	
    /**
     * 会话被正常释放时，需要重置下载变量，便于重建会话
     */
	private void resetDownloadService() {
		// Only progress, progressText, downloader and stop are cleared; title, path and videoType
		// stay, which the completion branch relies on after calling this.
		progress = 0;
		progressText = null;
		downloader = null;
		stop = true;
	}
	
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void handleStatus(String videoId, int status) {
			Intent downIntent = new Intent("demo.service.downloading");
			downIntent.putExtra("status", status);
			downIntent.putExtra("title", title);
			downIntent.putExtra("path", path);
			
			// Every status is written to DataSet and the download table before the switch, so
			// stored rows reflect it even when no broadcast follows.
			updateDownloadInfoByStatus(status);
			switch (status) {
			case 200:
                sendBroadcast(downIntent);
				break;
			case 300:
                sendBroadcast(downIntent);
				break;
			case 400:
				// Completion replaces the progress notification, stops the service, files the
				// title through dBUtil, removes it from DataSet and the download table, broadcasts
				// demo.service.downloaded and the status intent, then drops the cached Downloader.
				notification = new Notification.Builder(getBaseContext()).setAutoCancel(true).setContentTitle("下载完成").setContentText("文件已下载完毕").build();
				notificationManager.notify(NOTIFY_ID, notification);
				
				stopSelf();
				
				resetDownloadService();
				
                dBUtil.add(title, path, videoType);
                DataSet.removeDownloadInfo(title);
                dbDownloadUtil.deleteValue(new String[]{title});
                
				sendBroadcast(new Intent("demo.service.downloaded"));
                sendBroadcast(downIntent);
				
                Const.remove(title);
				break;
			default:
				break;
			}
		}
		@Override
		public void handleProcess(long currentSize, long fileSize, String videoId) {
			if (stop) 
			    return;
			// Percentage from the byte counts in double arithmetic, e.g. 3,000,000 of 10,000,000
			// gives 30; a zero fileSize with bytes already received gives Integer.MAX_VALUE, which
			// the next check drops.
			progress = (int) ((double) currentSize / (double) fileSize * 100);

			if(progress > 100){
				return;
			}
			
			progressText = ParamsUtil.byteToM(currentSize).concat(" M / ").concat(ParamsUtil.byteToM(fileSize).concat(" M"));
			// The notification is refreshed only at multiples of 10, e.g. at 30 but not at 35,
			// while progress and progressText change on every callback.
			if (progress %10 == 0) {
				notification.contentView.setProgressBar(R.id.progress, 100,	progress, false);
				notification.contentView.setTextViewText(R.id.progressRate, progress+"%");
				notificationManager.notify(NOTIFY_ID, notification);
			}
		}
		@Override
		public void handleException(DreamwinException exception, int errorStatus) {
			Log.i("Download exception", exception.getErrorCode().Value() + " : " + title);
			stopSelf();
			
			// The error status is stored while progress and progressText still hold their last
			// values, before the reset clears them.
			updateDownloadInfoByStatus(errorStatus);
			// As after a cancel, the next start request is taken again.
			resetDownloadService();
			Intent downIntent = new Intent("demo.service.downloading");
			// This broadcast carries an errorCode extra and no status extra.
			downIntent.putExtra("errorCode", exception.getErrorCode().Value());
			downIntent.putExtra("title", title);
			downIntent.putExtra("path", path);
            DownloadServices.this.sendBroadcast(downIntent);
			
			notificationManager.cancel(NOTIFY_ID);
		}
		// Cancellation stops the service and clears its state without updating DataSet or the
		// download table.
		@Override
		public void handleCancel(String videoId) {
			stopSelf();
			
			resetDownloadService();
			notificationManager.cancel(NOTIFY_ID);
		}
	};
	
	/**
	 * Looks up the entry by the current title and stores nothing if none exists; zero progress or
	 * null progressText leaves the stored values as they were, so values cleared by a reset do not
	 * overwrite them.
	 */
	private void updateDownloadInfoByStatus(int status) {
		DownloadInfo info = DataSet.getDownloadInfo(title);
		if (info != null) {
			info.setStatus(status);
			if (progress > 0) {
				info.setProgress(progress);
			}
			if (progressText !=null) {
				info.setProgressText(progressText);
			}
			DataSet.updateDownloadInfo(info, info.getTitle());
			
			ContentValues cv = new ContentValues();
			cv.put("videoId", info.getVideoId());
			cv.put("title", info.getTitle());
			cv.put("progress", info.getProgress());
			cv.put("progressText", info.getProgressText());
			cv.put("status", info.getStatus());
			cv.put("definition", info.getDefinition());
			cv.put("path", info.getPath());
			
			// The row matched by title receives all seven columns from the updated entry.
			dbDownloadUtil.updateValue(cv, new String[]{info.getTitle()});
		}
	}

}
