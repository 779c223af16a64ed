/*
 * Samples per-package CPU time from running processes on a handler thread, stores the samples
 * through RankDao, and rebuilds a ranking list from that stored history. init creates the DAO and
 * handler and queues the first sample; after that, a timer message resamples every 30 minutes
 * while the screen is on. Callers ask for the whole list or for one package's share, and loadData
 * passes the list to one-shot listeners. The dataReady flag is shared by sampling, deletion and
 * loading: true means rankList must be rebuilt before it is served.
 */
package com.ralvovio.battery.lib.rank;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 耗电排行榜
 *
 */
public class BatteryRankManager {

	private BatteryRankHandler handler = null;
	private Context context = null;
	private RankDao database = null;
	/**
	 * -1 means no sample has been taken yet, and setScreenOn only rearms the timer once this holds
	 * a real time.
	 */
	private long lastLoadTime = -1;
	private static final long CACHE_AGE = 30 * 60 * 1000; // 30 分钟
	private static final long THROW_DATA_RANGE = 24 * 60 * 60 * 1000; // 24 小时

	/**
	 * Starts true so the first request reloads; sampling and deletion set it back to true, and
	 * loadData sets it to false.
	 */
	private boolean dataReady = true;

	private boolean loadSucceeded = false;

	private boolean screenOn = true;

	private List<BatteryRankInfo> pendingList = null;
	private boolean loading = false;

	private static final int MSG_TIMER = 0;
	private static final int MSG_LOAD = 1;
	private static final int MSG_CLEAR = 2;

	public void init(Context context, Looper looper) {
		this.context = context.getApplicationContext();
		database = new RankDao(context);
		handler = new BatteryRankHandler(looper);
		scheduleLoad();
	}

	public void exit() {
		if (null != handler) {
			handler.removeMessages(MSG_TIMER);
			handler.removeMessages(MSG_LOAD);
			handler.removeMessages(MSG_CLEAR);
		}
		if (null != rankList) {
			rankList.clear();
		}
	}

	/**
	 * Turning the screen on keeps samples 30 minutes apart. A sample taken 10 minutes ago
	 * schedules the next in 20 minutes; one taken 40 minutes ago samples at once. Turning it off
	 * drops the queued timer.
	 */
	public void setScreenOn(boolean on) {
		screenOn = on;
		if (on) {
			if (lastLoadTime != -1) {
				long cur = System.currentTimeMillis();
				if (cur - lastLoadTime >= CACHE_AGE) {
					scheduleLoad();
				} else {
					scheduleLoadDelayed(CACHE_AGE - (cur - lastLoadTime));
				}
			}
		} else if (null != handler) {
			handler.removeMessages(MSG_TIMER);
		}
	}

	private void scheduleLoad() {
		if (handler != null && screenOn) {
			// Removing any pending timer first keeps at most one timer message queued.
			handler.removeMessages(MSG_TIMER);
			handler.sendEmptyMessage(MSG_TIMER);
		}
	}

	private void scheduleLoadDelayed(long delay) {
		if (handler != null && screenOn) {
			handler.removeMessages(MSG_TIMER);
			handler.sendEmptyMessageDelayed(MSG_TIMER, delay);
		}
	}

	private void scheduleNextLoad() {
		if (screenOn) {
			scheduleLoadDelayed(CACHE_AGE);
		}
	}

	/**
	 * Deletion is posted to the handler thread, so it runs in order with sampling and loading.
	 */
	public void delData(String packagenane) {
		if (null != handler) {
			Message.obtain(handler, MSG_CLEAR, packagenane).sendToTarget();
		}
	}

	private void requestLoad() {
		handler.removeMessages(MSG_LOAD);
		handler.sendEmptyMessage(MSG_LOAD);
	}

	private final class BatteryRankHandler extends Handler {
		public BatteryRankHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The loading flag skips a timer that arrives while a sample is still being written.
			case MSG_TIMER: {
				if (!loading) {
					loading = true;
					long now = System.currentTimeMillis();

					// A null list means the helper found no processes; the database is then left
					// untouched, but the timer still rearms.
					pendingList = buildRankList(now);
					if (pendingList != null) {
						int ret = database.refreshRecords(pendingList);
						// Prunes records stamped more than 24 hours before now, and any stamped
						// after now.
						database.deleteOlderThan(now - THROW_DATA_RANGE);
                        database.deleteNewerThan(now);
						pendingList.clear();
						if (0 == ret) {
							loadSucceeded = true;
						} else {
							loadSucceeded = false;
						}
					}
					lastLoadTime = now;
					dataReady = true;
					loading = false;
					scheduleNextLoad();
				}
				break;
			}
			case MSG_LOAD: {
				loadData();
				break;
			}
			case MSG_CLEAR: {
				String pkg = (String) msg.obj;
				RankDao dao = database;
				if (dao.db.open()) {
					// 转义单引号，防止包名破坏 SQL 条件
					String escapedPkg = pkg == null ? null : pkg.replace("'", "''");
					StringBuilder where = new StringBuilder("pkg").append(" = '" + escapedPkg + "'");
					try {
						dao.db.delete("b_r", where.toString());
					} catch (Exception e) {
					}
				}
				dao.db.close();
				// rankList may still list the deleted package, so the next request must reload.
				dataReady = true;
				break;
			}
			default:
				break;
			}
		}
	}

	private List<BatteryRankInfo> rankList = new ArrayList<BatteryRankInfo>();
	private IBatteryRankUI percentListener;
	private IBatteryRankUI dbRankListener = null;

	HashMap<String, BatteryRankInfo> packageCache = null;
	private volatile boolean updating = false;

	/**
	 * Rebuilds rankList from stored records and reports it to waiting listeners. updating is set
	 * under the lock, so a concurrent second call returns at once and leaves rankList and
	 * dataReady as they are.
	 */
	private void loadData() {
		synchronized (this) {
			if (updating)
				return;
			updating = true;
		}
		final long now = System.currentTimeMillis();
		database.deleteOlderThan(now - THROW_DATA_RANGE);
        database.deleteNewerThan(now);
		if (packageCache == null) {
			packageCache = new HashMap<String, BatteryRankInfo>();
		} else {
			packageCache.clear();
		}
		if (null != rankList)
			rankList.clear();
		// Folds each package's records into one entry, in the order forEachRecord delivers them.
		// Each later record adds the drop from the previous cputime to cputime_D, or the whole
		// previous value when the counter rose. Records 500, 300, 800 add 200 and then 300, for
		// cputime_D 500 and a final cputime of 800.
		database.forEachRecord(new RankRecordCallback() {
			@Override
			public boolean onRecord(BatteryRankInfo data) {
				BatteryRankInfo inCache = null;
				if (!packageCache.containsKey(data.packagename)) {
					packageCache.put(data.packagename, data);
				} else {
					inCache = packageCache.get(data.packagename);
					if (inCache.cputime - data.cputime < 0) {
						inCache.cputime_D += inCache.cputime;
						inCache.cputime = data.cputime;
					} else {
						inCache.cputime_D += (inCache.cputime - data.cputime);
						inCache.cputime = data.cputime;
					}
					packageCache.remove(data.packagename);
					packageCache.put(data.packagename, inCache);
				}
				return true;
			}
		});

		for (String key : packageCache.keySet()) {
			rankList.add(packageCache.get(key));
		}

		// With no stored history, a fresh sample becomes the list, each cputime_D is set to its
		// raw cputime, and the timer is rearmed.
		if (rankList.size() == 0) { // 如果缓存里的数据为0，查询是否需要更新db 重建数据
			List<BatteryRankInfo> built = buildRankList(now);
			if (null != built) {
				rankList = built;
				int ret = database.refreshRecords(rankList);

				for (BatteryRankInfo info : rankList) {
					info.cputime_D = info.cputime;
				}

				if (0 == ret) {
					loadSucceeded = true;
				} else {
					loadSucceeded = false;
				}
			}
			lastLoadTime = now;
			scheduleNextLoad();
		}

		// When hasConsistentCount holds, the shares use the raw cputime instead of the summed
		// differences.
		if (database.hasConsistentCount()) {
			for (BatteryRankInfo info : rankList) {
				info.cputime_D = info.cputime;
			}
		}

		// Each listener gets the list once and is then cleared.
		if (null != dbRankListener) {
			dbRankListener.onLoadDataFinish(rankList, loadSucceeded);
			dbRankListener = null;
		}

		if (null != percentListener) {
			percentListener.onLoadDataFinish(rankList, loadSucceeded);
			percentListener = null;
		}
		// Marks rankList as current, so later requests get it without reloading until the next
		// sample or delete.
		dataReady = false;
		packageCache.clear();
		System.gc();
		updating = false;
	}

    /**
     * Runs loadData on the caller's thread and returns a copy of the list. If a load is already
     * running elsewhere, loadData returns early, and the result holds rankList only if dataReady
     * is already false.
     */
    public List<BatteryRankInfo> getDBRankListCache() {
        List<BatteryRankInfo> result = new ArrayList<BatteryRankInfo>(50);
		loadData();

        if (!dataReady) {
            result.addAll(rankList);
        }

        return result;
    }

	/**
	 * If a reload is due, the callback waits for the handler's load; otherwise it is called at
	 * once with the cached list.
	 */
	public void getDBRankListCache(IBatteryRankUI callback) {
		dbRankListener = callback;
		if (dataReady) {
			requestLoad();
		} else {
			dbRankListener.onLoadDataFinish(rankList, loadSucceeded);
			dbRankListener = null;
		}
	}

	/**
	 * Reports packageName's cputime_D as a fraction of the summed cputime_D. A total of 400 with
	 * the package at 100 gives 0.25; a package missing from the list, or an empty list, gives 0.
	 */
	public void getRankPercent(final String packageName,
			final IBatteryRankCallback callback) {
		percentListener = new IBatteryRankUI() {
			@Override
			public void onLoadDataFinish(
					List<BatteryRankInfo> currentCachelist, boolean succeeded) {
				if (null != currentCachelist && currentCachelist.size() != 0) {
					long totalCPUTime = 0;
					long currentPackageCPUTime = 0;
					for (BatteryRankInfo itemRank : currentCachelist) {
						totalCPUTime += itemRank.cputime_D;
						if (TextUtils.equals(packageName, itemRank.packagename)) {
							currentPackageCPUTime = itemRank.cputime_D;
						}
					}
					if (null != callback) {
						callback.notifyRankPercent(((float) currentPackageCPUTime / totalCPUTime));
					}
				} else if (null != callback) {
					callback.notifyRankPercent(0);
				}
			}
		};

		if (dataReady) {
			requestLoad();
		} else {
			percentListener.onLoadDataFinish(rankList, loadSucceeded);
		}
	}

	/**
	 * Takes one CPU sample per listed process, stamped with cur, and returns null when the helper
	 * lists none.
	 */
	private final List<BatteryRankInfo> buildRankList(long cur) {
		ActivityManager am = (ActivityManager) context.getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);

		ProcessInfoHelper processInfoHeper = new ProcessInfoHelper(this.context, am, context.getPackageManager());
		int count = processInfoHeper.size();
		if (count <= 0) {
			return null;
		}
		List<BatteryRankInfo> listRet = new ArrayList<BatteryRankInfo>();
		for (int i = 0; i < count; i++) {
			addProcessCpu(listRet, processInfoHeper, i, cur); // 添加一个进程信息
		}
		return listRet;
	}

	/**
	 * Credits a process's CPU time to its single package, or to its process name when it lists
	 * none; processes shared by several packages are skipped. A second process of an already
	 * listed package adds its time to that entry, and a new package with zero time is left out.
	 */
	private static void addProcessCpu(List<BatteryRankInfo> listRet,
			ProcessInfoHelper processInfoHeper, int i, long cur) {
		String packageList[] = processInfoHeper.getPkgList(i);
		if (packageList.length > 1) { // 如果一个进程包含多个包名，则不添加
			return;
		}
		String packageName = processInfoHeper.getProcessName(i);
		if (packageList.length > 0)
			packageName = packageList[0];
		int pid = processInfoHeper.getPid(i);
		for (BatteryRankInfo info : listRet) { // 如果有多个进程占用了同一个包名
			if (info.packagename.equals(packageName)) { // 则累加CPU时间片
				long tmp = info.cputime;
				info.cputime = tmp + readCpuTime(pid);
				return;
			}
		}
		long cur_cpu = readCpuTime(pid); // 读取CPU时间
		if (0 != cur_cpu)
			listRet.add(new BatteryRankInfo(packageName, cur_cpu, cur));
	}

	/**
	 * Sums fields 14 to 17 of /proc/<pid>/stat, read zero-based as 13 to 16. A missing file, a
	 * short line or a parse error leaves 0, which addProcessCpu treats as nothing to record.
	 */
	private static long readCpuTime(int pid) {
		long cur_process_cpu = 0;
		String procPath = "/proc/" + pid + "/stat";
		FileInputStream mFileInputStream = null;
		try {
			mFileInputStream = new FileInputStream(procPath);
		} catch (FileNotFoundException fe) {
			mFileInputStream = null;
		}
		if (null != mFileInputStream) {
			BufferedReader rd = null;
			InputStreamReader is = null;
			try {
				is = new InputStreamReader(mFileInputStream, "UTF-8");
				rd = new BufferedReader(is);
				String line;
				while ((line = rd.readLine()) != null) {
					line = line.trim();
					String[] streams = line.split(" ");
					// utime + stime + cutime + cstime
					if (streams.length >= 18) {
						cur_process_cpu = Long.valueOf(streams[13])
								+ Long.valueOf(streams[14])
								+ Long.valueOf(streams[15])
								+ Long.valueOf(streams[16]);
					}
				}
			} catch (Exception e) {
			} finally {
				if (null != rd) {
					try {
						rd.close();
						rd = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (null != is) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cur_process_cpu;
	}
}
