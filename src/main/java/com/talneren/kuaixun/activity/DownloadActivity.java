/*
 * Shows queued downloads from DataSet at the top and finished files from the local database below,
 * and drives DownloadServices through its binder. Binding in onCreate supplies the binder, which
 * is also shared through Const; until it arrives, taps on queued rows do nothing. A handler task
 * copies the service's progress into the matching DataSet entry once a second, and download
 * broadcasts reload both lists, with a finished download starting the next waiting entry. Deleting
 * a row removes it from each store it is kept in and deletes its file.
 */
package com.talneren.kuaixun.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.kuaixun.R;
import com.talneren.kuaixun.adapter.DownloadViewAdapter;
import com.talneren.kuaixun.adapter.MyBaseAdapter;
import com.talneren.kuaixun.application.DemoApplication;
import com.talneren.kuaixun.database.DataSet;
import com.talneren.kuaixun.db.DBDownloadUtil;
import com.talneren.kuaixun.db.DBUtil;
import com.talneren.kuaixun.entity.DownloadInfo;
import com.talneren.kuaixun.service.DownloadServices;
import com.talneren.kuaixun.utils.Const;
import com.talneren.kuaixun.utils.ShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的下载：上面是正在下载的视频（点击暂停/继续，长按删除），下面是已下载的视频（点击播放，长按删除）
 */
public class DownloadActivity extends Activity {
	private ListView downloadingList;
	private ListView downloadedList;
	/**
	 * Working copies filled by refresh(); the adapters hold these lists, so they are cleared and
	 * refilled in place, never replaced.
	 */
	private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();
	private List<Map<String, Object>> downloaded = new ArrayList<Map<String, Object>>();
	private DownloadViewAdapter downloadingAdapter;
	private MyBaseAdapter<Map<String, Object>> downloadedAdapter;
	private DBUtil dbUtil;
	private DBDownloadUtil dbDownloadUtil;
	/**
	 * Null before the service connects and after it disconnects; each use in this class checks for
	 * null first.
	 */
	private DownloadServices.DownloadBinder binder;
	private DownloadReceiver receiver;
	private Handler handler = new Handler();

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = (DownloadServices.DownloadBinder) service;
			// Published so DownLoadCourseActivity can tell whether the service is busy.
			Const.setBinder(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}
	};

	// 每秒把正在下载的视频的进度写到列表上
	private Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			// Only the entry named by the binder's current title is updated, and only when
			// progress text exists.
			if (binder != null && !binder.isStop()) {
				DownloadInfo info = DataSet.getDownloadInfo(binder.getTitle());
				if (info != null && binder.getProgressText() != null) {
					info.setProgress(binder.getProgress());
					info.setProgressText(binder.getProgressText());
					downloadingAdapter.notifyDataSetChanged();
				}
			}
			// Reposts itself on each run, so the loop lasts until onDestroy removes the callback.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download);
		DemoApplication.app.addStack(this);
		dbUtil = new DBUtil(this);
		dbDownloadUtil = new DBDownloadUtil(this);

		LinearLayout back = (LinearLayout) findViewById(R.id.ll_download_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		downloadingList = (ListView) findViewById(R.id.lv_downloading);
		downloadingAdapter = new DownloadViewAdapter(this, downloadInfos);
		downloadingList.setAdapter(downloadingAdapter);
		downloadingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onDownloadingClick(downloadInfos.get(position));
			}
		});
		downloadingList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final DownloadInfo info = downloadInfos.get(position);
				showDeleteDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The running download is cancelled only if it is this entry; otherwise
						// just the stored records and the file are removed.
						if (binder != null && !binder.isStop() && info.getTitle().equals(binder.getTitle())) {
							binder.cancel();
						}
						// The entry is removed from DataSet, from the download table and from
						// Const's map, all keyed by title; then its partial file is deleted and
						// both lists reload.
						DataSet.removeDownloadInfo(info.getTitle());
						dbDownloadUtil.deleteValue(new String[]{info.getTitle()});
						Const.remove(info.getTitle());
						new File(info.getPath()).delete();
						refresh();
					}
				});
				return true;
			}
		});

		downloadedList = (ListView) findViewById(R.id.lv_downloaded);
		downloadedAdapter = new MyBaseAdapter<Map<String, Object>>(this, downloaded) {
			@Override
			public int getItemResource() {
				return R.layout.item_downloaded;
			}

			@Override
			public View getItemView(int position, View convertView, ViewGroup parent, ViewHolder holder, Context context) {
				TextView name = holder.getView(R.id.tv_downloaded_name);
				name.setText((String) data.get(position).get("name"));
				return convertView;
			}
		};
		downloadedList.setAdapter(downloadedAdapter);
		downloadedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 播放本地文件
				Intent intent = new Intent(DownloadActivity.this, MediaPlayActivity.class);
				intent.putExtra("path", (String) downloaded.get(position).get("url"));
				intent.putExtra("videoType", (String) downloaded.get(position).get("video_type"));
				startActivity(intent);
			}
		});
		downloadedList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final Map<String, Object> map = downloaded.get(position);
				showDeleteDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finished rows are keyed by the database "_id"; the "url" value is the
						// local file path, used both to play and to delete.
						dbUtil.delete((Integer) map.get("_id"));
						new File((String) map.get("url")).delete();
						refresh();
					}
				});
				return true;
			}
		});

		receiver = new DownloadReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("demo.service.downloading");
		filter.addAction("demo.service.downloaded");
		registerReceiver(receiver, filter);
		// BIND_AUTO_CREATE creates the service if needed; the connection callback comes later, so
		// binder is still null during the first refresh and the first progress tick.
		bindService(new Intent(this, DownloadServices.class), serviceConnection, Context.BIND_AUTO_CREATE);
		refresh();
		// Starts the one-second progress loop at once.
		handler.post(progressTask);
	}

	/**
	 * 服务正在下载这个视频时暂停/继续；服务空闲时开始下载这个视频
	 */
	private void onDownloadingClick(DownloadInfo info) {
		if (binder == null) {
			return;
		}
		// While the service is busy, another title only gets a wait message; for the current one,
		// status 200 leads to pause and any other status to download().
		if (!binder.isStop()) {
			if (!info.getTitle().equals(binder.getTitle())) {
				ShowUtils.showMsg(this, "请等待当前视频下载完成");
			} else if (binder.getDownloadStatus() == 200) {
				binder.pause();
			} else {
				binder.download();
			}
		} else {
			startDownload(info);
		}
	}

	/**
	 * Passes the same extras DownLoadCourseActivity sends, so the service gets title, path and
	 * video type either way.
	 */
	private void startDownload(DownloadInfo info) {
		Intent intent = new Intent(this, DownloadServices.class);
		intent.putExtra("title", info.getTitle());
		intent.putExtra("path", info.getPath());
		intent.putExtra("videoType", info.getVideoType());
		startService(intent);
	}

	private void showDeleteDialog(DialogInterface.OnClickListener onDelete) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage("确定删除该视频吗？")
				.setPositiveButton("确定", onDelete)
				.setNegativeButton("取消", null).show();
	}

	private void refresh() {
		downloadInfos.clear();
		downloadInfos.addAll(DataSet.getDownloadInfos());
		downloadingAdapter.notifyDataSetChanged();
		downloaded.clear();
		// The database may return null, which leaves the finished list empty.
		List<Map<String, Object>> data = dbUtil.findData();
		if (data != null) {
			downloaded.addAll(data);
		}
		downloadedAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		DemoApplication.app.removeStack(this);
		handler.removeCallbacks(progressTask);
		unregisterReceiver(receiver);
		// Teardown mirrors onCreate: the progress loop, the receiver and the binding are all
		// released before super.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// refresh runs first so the loop reads current DataSet entries; the first entry with
			// status 100 in list order is started, and none is if no entry has that status.
			if (intent.getAction().equals("demo.service.downloaded")) {
				refresh();
				// 下载完一个后接着下载排队等待的下一个
				for (DownloadInfo info : downloadInfos) {
					if (info.getStatus() == 100) {
						startDownload(info);
						break;
					}
				}
			} else {
				refresh();
			}
		}
	}
}
