/*
 * Runs downloads keyed by url. Public calls add a Task to sTasks and submit it to a pool of two
 * threads. download() then fetches the file, sets status and sizes on the shared DownloadFileInfo,
 * and saves the record. Every state change is posted to the main thread for the registered
 * listeners. sFiles, sTasks and the database are guarded by the FileDownloader.class lock, and
 * each Task's stop flag is the only way to halt its worker. A stopped worker reports PAUSED, or
 * stays silent when its record was deleted or replaced. init must run before any other call.
 */
package com.jalnorio.fzkc.filedownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jalnorio.fzkc.filedownloader.base.Log;
import com.jalnorio.fzkc.filedownloader.listener.OnDeleteDownloadFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnDetectBigUrlFileListener;
import com.jalnorio.fzkc.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import static com.jalnorio.fzkc.filedownloader.DownloadFileInfo.*;

/**
 * 文件下载器：按 url 管理下载任务，后台线程用 HttpURLConnection 下载（暂停后用 Range 续传），
 * 状态和进度在主线程回调给注册的监听；下载记录存在自己的 SQLite 表中，重启应用后仍可列出、续传。
 * 使用前在 Application 中调用一次 {@link #init(Context)}。
 */
public final class FileDownloader {

    private static final String TAG = "FileDownloader";
    private static final String TABLE = "download_file";
    /** 同时下载的任务数，其余排队等待 */
    private static final int MAX_RUNNING = 2;
    /** 进度回调及保存的间隔，毫秒 */
    private static final long NOTIFY_INTERVAL = 300;

    /**
     * Daemon threads, so queued or running downloads never keep the process from exiting.
     */
    private static final ThreadFactory THREADS = r -> {
        Thread t = new Thread(r, TAG);
        t.setDaemon(true);
        return t;
    };

    /** url -> 下载记录，按创建先后排列 */
    private static final Map<String, DownloadFileInfo> sFiles = new LinkedHashMap<>();
    /** url -> 排队中或下载中的任务 */
    private static final Map<String, Task> sTasks = new HashMap<>();
    /**
     * Copy-on-write, so the main thread can loop over the listeners while other threads register
     * or unregister without locking.
     */
    private static final List<OnFileDownloadStatusListener> sListeners = new CopyOnWriteArrayList<>();
    /**
     * These four fields are replaced on every init. Every other method reads them, so calling one
     * before init hits a null field.
     */
    private static DbHelper sDbHelper;
    private static Handler sMainHandler;
    private static ExecutorService sDownloadExecutor;
    private static ExecutorService sDetectExecutor;

    private FileDownloader() {
    }

    /**
     * 初始化：打开记录表并读入已有记录。上次进程结束时未下完的记录标为中断（9），可再 start 续传。
     */
    public static synchronized void init(Context context) {
        // Discards tasks from an earlier init, so their workers end without saving or notifying.
        for (Task task : sTasks.values()) {
            task.stop = Task.DISCARD;
        }
        sTasks.clear();
        sFiles.clear();
        sListeners.clear();
        // Both executors are created together, so checking one is enough.
        if (sDownloadExecutor != null) {
            sDownloadExecutor.shutdownNow();
            sDetectExecutor.shutdownNow();
        }
        if (sDbHelper != null) {
            sDbHelper.close();
        }
        // With two threads, a third queued task keeps STATUS_WAITING until a running one finishes.
        sDownloadExecutor = Executors.newFixedThreadPool(MAX_RUNNING, THREADS);
        sDetectExecutor = Executors.newCachedThreadPool(THREADS);
        sMainHandler = new Handler(Looper.getMainLooper());
        sDbHelper = new DbHelper(context.getApplicationContext());
        // Ordered by create_time so sFiles keeps creation order, which getDownloadFileById relies
        // on to return the newest match.
        Cursor c = sDbHelper.getReadableDatabase().query(TABLE, null, null, null, null, null, "create_time");
        try {
            while (c.moveToNext()) {
                DownloadFileInfo info = new DownloadFileInfo(c.getString(c.getColumnIndex("url")),
                        c.getString(c.getColumnIndex("file_dir")), c.getString(c.getColumnIndex("file_name")),
                        c.getString(c.getColumnIndex("res_id")), c.getString(c.getColumnIndex("course_name")),
                        c.getString(c.getColumnIndex("user_id")), c.getLong(c.getColumnIndex("create_time")));
                info.fileSize = c.getLong(c.getColumnIndex("file_size"));
                info.downloadedSize = c.getLong(c.getColumnIndex("downloaded_size"));
                int status = c.getInt(c.getColumnIndex("status"));
                // Stored statuses 1 to 4 mean the last process died mid-task, so they load as 9
                // and start() can resume them. A stored 5, 6 or 7 loads unchanged.
                info.status = status >= STATUS_WAITING && status <= STATUS_DOWNLOADING ? STATUS_INTERRUPTED : status;
                sFiles.put(info.url, info);
            }
        } finally {
            c.close();
        }
        Log.i(TAG, "init, " + sFiles.size() + " records");
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        // Ignores null and duplicates, so each listener gets each event once.
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        sListeners.remove(listener);
    }

    /**
     * 检测 url：已有下载记录时回调 onDetectUrlFileExist；否则请求一次该地址，可下载时回调
     * onDetectNewDownloadFile（文件名、默认目录、大小），请求失败时回调 onDetectUrlFileFailed。
     */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        // The lock covers only the lookup, never the network request.
        synchronized (FileDownloader.class) {
            if (sFiles.containsKey(url)) {
                // Even a known url is answered by a post, so the listener always runs on the main
                // thread and never inside this call.
                sMainHandler.post(() -> listener.onDetectUrlFileExist(url));
                return;
            }
        }
        // Captured now, so the background job posts to the handler in place at call time even if
        // init replaces it.
        final Handler handler = sMainHandler;
        sDetectExecutor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                // from 0 adds no Range header, so this is a plain request. Only the status and
                // headers are read, never the body.
                conn = open(url, 0);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new IOException("HTTP " + code);
                }
                // -1 when the server gives no length. It is passed to the listener unchanged.
                final long size = conn.getHeaderFieldLong("Content-Length", -1);
                String name = conn.getHeaderField("Content-Disposition");
                if (name != null && name.contains("filename=")) {
                    // E.g. attachment; filename="a.pdf" gives a.pdf: everything after "filename=",
                    // with quotes removed.
                    name = name.substring(name.indexOf("filename=") + 9).replace("\"", "").trim();
                } else {
                    name = Uri.parse(url).getLastPathSegment();
                }
                final String fileName = name;
                // Default directory suggested to the listener; detect itself writes nothing there.
                final String saveDir = Environment.getExternalStorageDirectory().getPath() + "/download_file";
                handler.post(() -> listener.onDetectNewDownloadFile(url, fileName, saveDir, size));
            } catch (Exception e) {
                Log.i(TAG, "detect failed: " + url + " " + e);
                handler.post(() -> listener.onDetectUrlFileFailed(url,
                        new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.toString(), e)));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * 新建下载记录并开始下载，文件保存为 saveDir/fileName。
     *
     * @param id         资源 id（存为 lastModified，用 getDownloadFileById 查找）
     * @param courseName 课程名（存为 acceptRangeType，用 getDownloadFilesByName 查找）
     */
    public static void createAndStart(String url, String saveDir, String fileName, String id, String courseName, String userId) {
        // The create time is now, so this record sorts last both in memory and on the next init.
        DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName, id, courseName, userId, System.currentTimeMillis());
        synchronized (FileDownloader.class) {
            // The old task is discarded and the old entry removed before the put. The new record
            // therefore moves to the end of sFiles, and the old worker's later save() calls are
            // rejected because sFiles now maps the url to a different object.
            stopTask(url, Task.DISCARD);
            sFiles.remove(url);
            sFiles.put(url, info);
        }
        save(info);
        startTask(info);
    }

    /**
     * 继续已有记录的下载（暂停、失败、中断的从已下载处续传；文件丢失的重新下载）。
     * 已完成或正在进行的不做处理。
     */
    public static void start(String url) {
        DownloadFileInfo info = getDownloadFile(url);
        // Uses getStatus, so a completed record whose file vanished passes and downloads again.
        // The missing file fails download's resume check, so it starts from byte 0.
        if (info != null && info.getStatus() != STATUS_COMPLETED) {
            startTask(info);
        }
    }

    /**
     * 从头重新下载已有记录（正在进行的不做处理）。
     */
    public static void reStart(String url) {
        DownloadFileInfo info = getDownloadFile(url);
        synchronized (FileDownloader.class) {
            // A waiting or running task is left alone.
            if (info == null || sTasks.containsKey(url)) {
                return;
            }
            // With downloadedSize 0, download() sends no Range header and opens the file without
            // append, overwriting it.
            info.downloadedSize = 0;
        }
        startTask(info);
    }

    public static void pause(String url) {
        Task task;
        synchronized (FileDownloader.class) {
            task = sTasks.get(url);
            if (task == null) {
                return;
            }
            // Set first, so the worker either returns before starting or reports PAUSED instead of
            // its own result.
            task.stop = Task.PAUSE;
            // 已在下载的由下载线程停下后回调暂停；还在排队的直接取消
            if (task.started) {
                return;
            }
            // cancel(false) never interrupts. If a worker already took the task but has not yet
            // set started, it sees stop != RUN under this same lock and returns without callbacks.
            task.future.cancel(false);
            sTasks.remove(url);
            task.info.status = STATUS_PAUSED;
            save(task.info);
        }
        notifyStatus(task.info, STATUS_PAUSED, 0, -1, null);
    }

    /**
     * 删除下载记录（停止其下载），deleteDownloadedFile 为 true 时同时删除文件。在调用线程上回调。
     */
    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo info = getDownloadFile(url);
        if (info == null) {
            // Every callback in this method runs synchronously on the caller's thread. An unknown
            // url gets Failed with a null record and no Prepared.
            listener.onDeleteDownloadFileFailed(null,
                    new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("没有该下载记录：" + url));
            return;
        }
        listener.onDeleteDownloadFilePrepared(info);
        synchronized (FileDownloader.class) {
            // DISCARD makes the worker end silently. save() also rejects the record from here on,
            // because it is no longer in sFiles.
            stopTask(url, Task.DISCARD);
            sFiles.remove(url);
            sDbHelper.getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
        }
        File file = new File(info.getFilePath());
        // A missing file, or deleteDownloadedFile false, counts as success. The record is already
        // gone before the file delete, so a failed delete leaves a file with no record.
        if (deleteDownloadedFile && file.exists() && !file.delete()) {
            listener.onDeleteDownloadFileFailed(info,
                    new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("文件删除失败：" + file));
            return;
        }
        listener.onDeleteDownloadFileSuccess(info);
    }

    /** 按资源 id 查找下载记录，有多条时取最新的 */
    public static synchronized DownloadFileInfo getDownloadFileById(String id) {
        DownloadFileInfo found = null;
        // Keeps the last match in creation order, which makes it the newest record.
        for (DownloadFileInfo info : sFiles.values()) {
            if (info.lastModified != null && info.lastModified.equals(id)) {
                found = info;
            }
        }
        return found;
    }

    /** 某用户某课程的全部下载记录 */
    public static synchronized List<DownloadFileInfo> getDownloadFilesByName(String courseName, String userId) {
        List<DownloadFileInfo> list = new ArrayList<>();
        for (DownloadFileInfo info : sFiles.values()) {
            // TextUtils.equals treats two nulls as equal, so a null courseName or userId matches
            // records that store null.
            if (TextUtils.equals(info.acceptRangeType, courseName) && TextUtils.equals(info.userId, userId)) {
                list.add(info);
            }
        }
        return list;
    }

    private static synchronized DownloadFileInfo getDownloadFile(String url) {
        return sFiles.get(url);
    }

    private static void startTask(DownloadFileInfo info) {
        final Task task = new Task(info);
        synchronized (FileDownloader.class) {
            // At most one task per url: starting again while one is waiting or downloading does
            // nothing.
            if (sTasks.containsKey(info.url)) {
                return;
            }
            sTasks.put(info.url, task);
            info.status = STATUS_WAITING;
            save(info);
            notifyStatus(info, STATUS_WAITING, 0, -1, null);
            // Submitted while the lock is held, so task.future is set before pause or stopTask can
            // find the task in sTasks and call cancel on it.
            task.future = sDownloadExecutor.submit(() -> download(task));
        }
    }

    /** 调用时须持有 FileDownloader.class 锁 */
    private static void stopTask(String url, int stop) {
        // Removed first, so a worker that finishes later finds it is no longer the registered task
        // and leaves sTasks alone.
        Task task = sTasks.remove(url);
        if (task != null) {
            task.stop = stop;
            // No interrupt. A running worker stops at its next loop check, or when a blocked read
            // times out.
            task.future.cancel(false);
        }
    }

    private static void download(Task task) {
        DownloadFileInfo info = task.info;
        // Stays PAUSED when the read loop ends because stop changed.
        int result = STATUS_PAUSED;
        Exception error = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        synchronized (FileDownloader.class) {
            // Checked under the lock shared with pause(). Either pause sees started and leaves the
            // report to this thread, or this check sees the stop and returns with no callback.
            if (task.stop != Task.RUN) {
                return;
            }
            task.started = true;
        }
        try {
            step(task, STATUS_PREPARING);
            File file = new File(info.getFilePath());
            // 文件与记录一致时从已下载处续传，否则从头下载
            long done = file.exists() && file.length() == info.downloadedSize ? info.downloadedSize : 0;
            // E.g. the record says 4096 bytes and the file holds 4096, so Range starts at 4096. If
            // the file holds 5000, done is 0 and the whole file is requested.
            conn = open(info.url, done);
            int code = conn.getResponseCode();
            // 200 means the server sent the whole body despite any Range, so the file restarts
            // from 0. 206 is accepted only when a range was asked for.
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL || done == 0) {
                throw new IOException("HTTP " + code);
            }
            long length = conn.getHeaderFieldLong("Content-Length", -1);
            // On a 206, Content-Length counts only the remaining bytes: done 4096 plus length 6000
            // gives a total of 10096. An unknown length is stored as 0.
            info.fileSize = length < 0 ? 0 : done + length;
            info.downloadedSize = done;
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = conn.getInputStream();
            // Appends only when resuming; otherwise the file is truncated.
            out = new FileOutputStream(file, done > 0);
            // PREPARED and DOWNLOADING are reported back to back, once the stream is open.
            step(task, STATUS_PREPARED);
            step(task, STATUS_DOWNLOADING);
            byte[] buffer = new byte[8192];
            long lastTime = System.currentTimeMillis();
            long lastSize = done;
            int n;
            // stop is checked before each read, so a pause or delete takes effect within one 8 KB
            // buffer, or at the 30 s read timeout if a read blocks.
            while (task.stop == Task.RUN && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                info.downloadedSize += n;
                long now = System.currentTimeMillis();
                // Progress is saved and reported at most every 300 ms, not on every buffer.
                if (now - lastTime >= NOTIFY_INTERVAL) {
                    // KB/s over the last interval: e.g. 153600 bytes in 300 ms is 150 KB / 0.3 s =
                    // 500 KB/s.
                    float speed = (info.downloadedSize - lastSize) / 1024f / ((now - lastTime) / 1000f);
                    // Seconds left: e.g. 5120000 bytes left at 500 KB/s is 5000 KB / 500 = 10 s.
                    // The result is -1 when the size is unknown or the speed is 0.
                    long remaining = info.fileSize > 0 && speed > 0
                            ? (long) ((info.fileSize - info.downloadedSize) / 1024f / speed) : -1;
                    lastTime = now;
                    lastSize = info.downloadedSize;
                    // Checked again so that no progress is saved or sent once a stop has been
                    // seen.
                    if (task.stop == Task.RUN) {
                        save(info);
                        notifyStatus(info, STATUS_DOWNLOADING, speed, remaining, null);
                    }
                }
            }
            // Closed here so a failed final write ends as ERROR. The close in finally is then a
            // harmless repeat.
            out.close();
            if (task.stop == Task.RUN) {
                // A stream that ends before the announced size is an error. With an unknown size,
                // stored as 0, any end of stream counts as complete.
                if (info.fileSize > 0 && info.downloadedSize < info.fileSize) {
                    throw new IOException("连接中断，已下载 " + info.downloadedSize + "/" + info.fileSize);
                }
                // Sets the total to the bytes actually received, which also fills in an unknown
                // size.
                info.fileSize = info.downloadedSize;
                result = STATUS_COMPLETED;
            }
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "download failed: " + info.url + " " + e);
            result = STATUS_ERROR;
            error = e;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        synchronized (FileDownloader.class) {
            // A deleted or replaced record ends with no save and no callback.
            if (task.stop == Task.DISCARD) {
                return;
            }
            // A pause wins over any outcome, even an error, so listeners see PAUSED.
            if (task.stop == Task.PAUSE) {
                result = STATUS_PAUSED;
                error = null;
            }
            // Removes only its own entry, in case the url now maps to a newer task.
            if (sTasks.get(info.url) == task) {
                sTasks.remove(info.url);
            }
            info.status = result;
            save(info);
        }
        notifyStatus(info, result, 0, -1, error == null ? null
                : new OnFileDownloadStatusListener.FileDownloadStatusFailReason(error.toString(), error));
    }

    private static void step(Task task, int status) {
        // Skipped once stopped, so no intermediate state follows a pause. The final state comes
        // from the end of download().
        if (task.stop == Task.RUN) {
            task.info.status = status;
            notifyStatus(task.info, status, 0, -1, null);
        }
    }

    /**
     * Only prepares the connection. The request goes out when the caller calls getResponseCode.
     */
    private static HttpURLConnection open(String url, long from) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        // Asks for no compression, so Content-Length matches the bytes read and byte ranges line
        // up with the file.
        conn.setRequestProperty("Accept-Encoding", "identity");
        if (from > 0) {
            conn.setRequestProperty("Range", "bytes=" + from + "-");
        }
        return conn;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 保存记录（已删除或已被替换的记录不再写入） */
    private static synchronized void save(DownloadFileInfo info) {
        if (sFiles.get(info.url) != info) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", info.url);
        values.put("file_dir", info.fileDir);
        values.put("file_name", info.fileName);
        values.put("res_id", info.lastModified);
        values.put("course_name", info.acceptRangeType);
        values.put("user_id", info.userId);
        values.put("create_time", info.createTime);
        values.put("status", info.status);
        values.put("file_size", info.fileSize);
        values.put("downloaded_size", info.downloadedSize);
        // url is the primary key, so CONFLICT_REPLACE makes each save an upsert of the whole row.
        sDbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void notifyStatus(final DownloadFileInfo info, final int status, final float speed,
                                     final long remaining, final OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
        // status, speed and remaining are fixed at call time, but info is the live object, so its
        // sizes may have moved on by delivery.
        sMainHandler.post(() -> {
            for (OnFileDownloadStatusListener listener : sListeners) {
                switch (status) {
                    case STATUS_WAITING:
                        listener.onFileDownloadStatusWaiting(info);
                        break;
                    case STATUS_PREPARING:
                        listener.onFileDownloadStatusPreparing(info);
                        break;
                    case STATUS_PREPARED:
                        listener.onFileDownloadStatusPrepared(info);
                        break;
                    case STATUS_DOWNLOADING:
                        listener.onFileDownloadStatusDownloading(info, speed, remaining);
                        break;
                    case STATUS_PAUSED:
                        listener.onFileDownloadStatusPaused(info);
                        break;
                    case STATUS_COMPLETED:
                        listener.onFileDownloadStatusCompleted(info);
                        break;
                    // The shown callers send only STATUS_ERROR to this branch, always with a
                    // non-null reason.
                    default:
                        listener.onFileDownloadStatusFailed(info.url, info, reason);
                        break;
                }
            }
        });
    }

    private static class Task {
        /**
         * RUN keeps downloading. PAUSE ends the task with a PAUSED save and callback. DISCARD ends
         * it with neither.
         */
        static final int RUN = 0, PAUSE = 1, DISCARD = 2;
        final DownloadFileInfo info;
        volatile int stop = RUN;
        /**
         * Set by the worker under the class lock. It tells pause() whether the worker will report
         * the pause itself.
         */
        volatile boolean started;
        volatile Future<?> future;

        Task(DownloadFileInfo info) {
            this.info = info;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "file_downloader.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_dir TEXT, file_name TEXT, res_id TEXT,"
                    + " course_name TEXT, user_id TEXT, create_time INTEGER, status INTEGER, file_size INTEGER,"
                    + " downloaded_size INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
