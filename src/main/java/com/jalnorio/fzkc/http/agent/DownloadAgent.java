/*
 * Runs cloud file downloads one at a time. download wraps a FileDetail in an UpDownloadEntity and
 * passes it to start, which either launches a DownloadThread on the CloudReceive executor or parks
 * the entry's key in downloadQueue. downMap holds the running worker by key. Both the synchronized
 * agent methods and the worker's finally block read it, and the finally block locks the agent
 * first. stop removes a worker from downMap before closing it, so the worker's cleanup still
 * records the final state. Each state change is announced through
 * CloudReceive.onUpDownloadReceiver.
 */
package com.jalnorio.fzkc.http.agent;

import android.util.Log;

import com.jalnorio.fzkc.beans.UpDownloadEntity;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.http.UIConstants;
import com.jalnorio.fzkc.http.entity.FileDetail;
import com.jalnorio.fzkc.utils.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadAgent extends BaseAgent {

	/**
	 * Maps each entry's key to its running worker. Only start adds to it, and start treats any
	 * non-empty map as busy, so it holds at most one worker.
	 */
	private Map<Long, DownloadThread> downMap = new ConcurrentHashMap<Long, DownloadThread>();// 下载中队列
	/**
	 * Keys of entries that arrived while a download was running. stop removes a key from here when
	 * that entry has no running worker.
	 */
	private List<Long> downloadQueue = new ArrayList<Long>(); // 添加下载队列
	private boolean isNormal;

	public DownloadAgent(CloudEngine cloudEngine) {
		super(cloudEngine);
	}

	// 文件下载
	public synchronized void download(String filePath, FileDetail fileDetail) {
		isNormal = true;
		// The cloud path also serves as the file id. Op type 2 is the only kind start accepts, and
		// start replaces state 0 with 3 or 4.
		UpDownloadEntity downVo = new UpDownloadEntity();
		downVo.setFileName(fileDetail.getDisplayName());
		downVo.setOpType(2);
		downVo.setState(0);
		downVo.setCloudFilePath(filePath);
		downVo.setFileId(filePath);
		downVo.setTotalSize(fileDetail.getSize());
		start(downVo);
	}

	public synchronized void delete(UpDownloadEntity downVo) {
		isNormal = true;
		stop(downVo, true);
	}

	/**
	 * Ignores null entries, other op types and keys that are already running, but still fires a
	 * refresh notification in every case.
	 */
	public synchronized void start(UpDownloadEntity downVo) {
		isNormal = true;
		DownloadThread downThread = null;
		if (downVo != null
				&& downVo.getOpType() == 2
				&& !downMap.containsKey(downVo.getKeyid())) {
			// With one worker already in downMap, the new entry gets state 4 and waits in
			// downloadQueue.
			if (downMap.size() >= 1) {
				// 添加下载
				downVo.setState(4);
				downloadQueue.add(downVo.getKeyid());
			} else {
				downThread = new DownloadThread(downVo);
				downMap.put(downVo.getKeyid(), downThread);
				CloudReceive.executorThread(downThread);
				downVo.setState(3);
			}
		}
		CloudReceive.onUpDownloadReceiver(null);
	}

	public synchronized void stop(UpDownloadEntity downVo, boolean isDel) {
		isNormal = true;
		// Because the entry is removed first, the worker's finally block finds no entry for this
		// key. Its identity check accepts that case and still sets state 5 or 2.
		DownloadThread downThread = downMap.remove(downVo.getKeyid());
		if (downThread != null) {
			downThread.isDel = isDel;
			downThread.close();
		} else {
			// With no running worker, a queued entry is taken out and marked 2. The partial file
			// is deleted here only for isDel, since a running worker deletes its own file after it
			// stops.
			if (downloadQueue.remove(downVo.getKeyid())) {
				downVo.setState(2);
			}
			if (isDel) {
				if (downVo.getDiskFilePath() != null) {
					new File(downVo.getDiskFilePath()).delete();
				}
			}
		}
		CloudReceive.onUpDownloadReceiver(null);
	}

	/**
	 * Fetches one entry from its current on-disk length to the end, writing into a
	 * RandomAccessFile and reporting progress. It stops when the stream ends or close clears
	 * isStart.
	 */
	private class DownloadThread implements Runnable {
		private boolean isStart = true;
		private UpDownloadEntity downVo;
		private InputStream input = null;
		private RandomAccessFile output = null;
		private boolean isDel;
		private HttpClient httpclient;

		public DownloadThread(UpDownloadEntity downVo) {
			this.downVo = downVo;
		}

		@Override
		public void run() {
			byte[] b = new byte[1024];
			File file = null;
			long start = 0;// 文件从已下载的位置开始下载
			long size = 0;
			int cuLen = 0;
			boolean first = true;// 是否是第一次写入
			int oldProcess = 0;
			long oldTime = System.currentTimeMillis();
			try {
				// On a first run it picks a save name and output file and records the path. A
				// later run resumes from the existing file's length, e.g. 4096 bytes on disk gives
				// the Range bytes=4096-.
				if (downVo.getDiskFilePath() == null) {
					String fileName = TextUtils.getSaveName(downVo.getFileName());
					downVo.setFileName(fileName);
					file = CloudReceive.getOutPutFile(fileName);
					downVo.setDiskFilePath(file.getAbsolutePath());
					CloudReceive.onUpDownloadReceiver(null);
				} else {
					file = new File(downVo.getDiskFilePath());
					if (file.exists()) {
						start = file.length();
					}
				}
				size = start;
				Map<String, Object> param = new HashMap<String, Object>();
				String fileDirName = "";
				String fileName = "";
				// Splits the path at its last slash, e.g. "/docs/a.txt" gives dirname "/docs" and
				// basename "a.txt". A path without a slash sends both as empty strings. The values
				// are encoded here because getUrl joins them unchanged.
				if (downVo.getCloudFilePath().indexOf("/") != -1) {
					fileDirName = downVo.getCloudFilePath().substring(0, downVo.getCloudFilePath().lastIndexOf("/"));
					fileName = downVo.getCloudFilePath().substring(downVo.getCloudFilePath().lastIndexOf("/") + 1);
				}
				param.put("dirname", URLEncoder.encode(fileDirName, "utf-8"));
				param.put("basename", URLEncoder.encode(fileName, "utf-8"));
				String url = HttpUploadAgent.getUrl(UIConstants.getSdkDownUpUrl(300), param);
				// A null entity from getDownloadFile makes getContent throw. The catch absorbs
				// that, and finally records the outcome.
				input = this.getDownloadFile(url, start).getContent();
				output = new RandomAccessFile(file, "rw");
				output.seek(start);
				oldProcess = (int) (size / downVo.getTotalSize());
				oldTime = System.currentTimeMillis();
				while (isStart && (cuLen = input.read(b)) != -1) {
					output.write(b, 0, cuLen);
					size += cuLen;
					// Percent of the total, e.g. 512 of 2048 bytes gives 25.
					int total = (int) (size * 1.0 / downVo.getTotalSize() * 100);
					long time = System.currentTimeMillis();
					// Notifications are sent on the first chunk, when the percent rises, at
					// exactly the total size, or 1000 ms after the last one.
					if (first || (total > oldProcess)
							|| (size == downVo.getTotalSize())
							|| ((time - oldTime) >= 1000)) {
						downVo.setProcess(total);
						downVo.setOpSize(size);
						CloudReceive.onUpDownloadReceiver(null);
						oldTime = time;
					}
					if (first) {
						first = false;
					}
					oldProcess = total;
				}
			} catch (Exception e) {
				// 下载中断，状态在 finally 中更新
			} finally {
				// Releases the HTTP connection whether the loop ended normally, by exception or
				// through stop.
				this.close();
				if (output != null) {
					try {
						output.close();
					} catch (IOException e2) {
					}
				}
				synchronized (DownloadAgent.this) {
					// Skips the update if downMap now holds a different worker for this key.
					// Otherwise it sets state 5 if the byte count reached the total size, else 2.
					DownloadThread current = downMap.get(downVo.getKeyid());
					if (current == null || current == this) {
						if (size >= downVo.getTotalSize()) {
							downVo.setState(5);
						} else {
							downVo.setState(2);
						}
						downMap.remove(downVo.getKeyid());
					}
				}
				if (isDel) {
					file = new File(downVo.getDiskFilePath());
					file.delete();
				}
				CloudReceive.onUpDownloadReceiver(null);
			}
		}

		/**
		 * Sends a GET with an open-ended Range and the engine's token header. It returns the
		 * entity for a status below 300, else null after logging. The client is kept so closeCon
		 * can shut it down.
		 */
		private HttpEntity getDownloadFile(String server, long start) {
			HttpEntity entity = null;
			try {
				HttpClient client = new DefaultHttpClient();
				HttpGet getMethod = new HttpGet(server);
				getMethod.addHeader("Range", "bytes={start}-".replace("{start}", start+""));
				getMethod.setHeader("token", BaseAgent.cloudEngine.getSdkHttp().getToken());
				HttpResponse response = client.execute(getMethod);
				if (response.getStatusLine().getStatusCode() < 300) {
					entity = response.getEntity();
					httpclient = client;
				} else {
					Log.d("DownloadThread", server + ">>>"
							+ response.getStatusLine().toString());
				}
			} catch (Exception e) {
				Log.e("DownloadThread", server, e);
			}
			return entity;
		}

		/**
		 * Called from stop's thread while run may be blocked reading. Shutting down the client
		 * closes the connection under that stream.
		 */
		private synchronized void closeCon() {
			if (httpclient != null) {
				try {
					httpclient.getConnectionManager().shutdown();
					httpclient = null;
				} catch (Exception e) {
				}
			}

			if (input != null) {
				try {
					input.close();
					input = null;
				} catch (Exception e) {
				}
			}
		}

		public synchronized void close() {
			isStart = false;
			closeCon();
		}
	}

	/**
	 * Reports whether any download was queued or running at call time, then calls halt.
	 */
	public synchronized boolean stopAll() {
		this.isNormal = true;
		boolean exist = (!this.downloadQueue.isEmpty() || !this.downMap
				.isEmpty());
		this.halt();
		return exist;
	}

	@Override
	public synchronized void halt() {
	}

}
