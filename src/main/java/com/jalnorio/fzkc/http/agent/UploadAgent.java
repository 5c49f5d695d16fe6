/*
 * Uploads files to a cloud disk, running one transfer at a time. upload builds a transfer entity,
 * saves it to the DB cache and passes it to start. start either runs an UploadThread on the
 * CloudReceive executor or marks the entity as queued. The thread hashes the file in 512 KiB
 * blocks, asks the server whether the file exists, initialises a multipart upload, streams each
 * block as its own POST, and then commits the block list. The fields fileSize, curPosition and tag
 * are set by each upload call and copied into the thread when it is built. State codes on the
 * entity are 3 when running, 4 when queued, 2 when stopped or incomplete, and 5 when the record is
 * dropped. Progress and results reach listeners through CloudReceive callbacks.
 */
package com.jalnorio.fzkc.http.agent;

import android.util.Base64;
import android.util.Log;

import com.jalnorio.fzkc.MyApplication;
import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.http.DBCacheUtil;
import com.jalnorio.fzkc.http.UIConstants;
import com.jalnorio.fzkc.http.entity.CloudOpResult;
import com.jalnorio.fzkc.http.entity.CompleteUploadResult;
import com.jalnorio.fzkc.http.entity.InitUploadResult;
import com.jalnorio.fzkc.http.entity.UpDownloadFileEntity;
import com.jalnorio.fzkc.utils.MyTextUtils;
import com.jalnorio.fzkc.utils.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 上传操作实现
 * 
 */
public class UploadAgent extends BaseAgent {

	/**
	 * Size given to the last upload call. Each UploadThread copies it at construction and sends it
	 * as the "size" query parameter instead of the length read from disk.
	 */
	private long fileSize;
	/**
	 * Every public control call sets this to true; a finishing thread calls startFromQueue only
	 * when it is true.
	 */
	private boolean isNormal;
	/**
	 * Parsed commit response shared with the running thread; the thread's finally block reads it
	 * for fallback callbacks and then resets it to null.
	 */
	private CompleteUploadResult completeUploadResult;
	private CloudOpResult YunPanReturn;

	/**
	 * Set once the commit step has sent its own callback, so the finally block does not send a
	 * second one; reset after each run.
	 */
	private boolean isSend = false;
	/**
	 * List position from the last upload call, echoed back in every callback; it is 999 until the
	 * first call.
	 */
	private int curPosition = 999;
	// 正在上传的任务，key=记录ID，value=上传线程
	private Map<Long, UploadThread> upMap = new ConcurrentHashMap<Long, UploadAgent.UploadThread>();

	/**
	 * Record ids that arrived while another upload was running; stop takes an id out of this list
	 * when no live thread exists for it.
	 */
	private List<Long> queue = new ArrayList<Long>();
	/**
	 * Caller tag passed with the tagged callbacks; it is -1 when the four-argument upload is used.
	 */
	private Serializable tag = -1;

	public UploadAgent(CloudEngine cloudEngine) {
		super(cloudEngine);
	}

	/**
	 * 上传
	 * 
	 * @param diskFile
	 *            sd卡上文件完整路径
	 * @param cloudParentPath
	 *            网盘目录
	 */
	public synchronized void upload(String diskFile, String cloudParentPath, int position, long fileSize) {
		// Delegates with tag -1, the same value the field starts with.
		upload(diskFile, cloudParentPath,position,fileSize,-1);
	}
	
	/**
	 * Writes position, size and tag to the shared fields before start, so a thread built inside
	 * start snapshots them. The cloud path is the parent path plus "/" plus the file name; for
	 * example "/docs" and "/sdcard/a.jpg" give "/docs/a.jpg". That path also serves as the file
	 * id.
	 */
	public synchronized void upload(String diskFile, String cloudParentPath, int position, long fileSize, Serializable tag) {
		this.fileSize=fileSize;
		this.curPosition = position;
		this.tag=tag;
		File file = new File(diskFile);
		UpDownloadFileEntity upVo = new UpDownloadFileEntity();
		upVo.setOpType(1);
		upVo.setState(0);
		// 云端目录
		upVo.setCloudFilePath(cloudParentPath + "/" + file.getName());
		upVo.setDiskFilePath(diskFile);
		upVo.setFileId(upVo.getCloudFilePath());
		upVo.setFileName(file.getName());
		// Length on disk; at the end the thread compares uploadsize against this value, not
		// against the fileSize argument.
		upVo.setTotalSize(file.length());
		// 保存上传信息
		DBCacheUtil.putUpDownload(upVo);
		// 开始上传
		start(upVo);
	}

	public synchronized void delete(UpDownloadFileEntity upVo) {
		// isDel true makes the thread's finally set state 5 and remove the record, instead of
		// marking it stopped.
		isNormal = true;
		stop(upVo, true);
	}

	public synchronized void start(UpDownloadFileEntity upVo) {
		isNormal = true;
		if (upVo != null) {
			// 上传过程中禁止重复提交
			if (!upMap.containsKey(upVo.getKeyid())) {
				// While any thread is running, new entities get state 4 and are appended to the
				// queue. The queue does not check for an id it already holds.
				if(upMap.size() >= 1){
					// 修改状态
					upVo.setState(4);
					queue.add(upVo.getKeyid());
				}else{
					UploadThread fDownTheard = new UploadThread(upVo);
					// The thread is registered before it is handed to the executor, so a second
					// start for the same key is refused at once.
					upMap.put(upVo.getKeyid(), fDownTheard);
					CloudReceive.executorThread(fDownTheard);
					upVo.setState(3);
				}
			}
		}
		// A null payload tells listeners to refresh after any change.
		CloudReceive.onUpDownloadReceiver(null);
	}

	public synchronized void stop(UpDownloadFileEntity upVo, boolean isDel) {
		isNormal = true;
		// Taking the thread out of upMap before close lets start launch the same key again
		// immediately.
		UploadThread upThread = upMap.remove(upVo.getKeyid());
		if (upThread != null) {
			upThread.isDel = isDel;
			upThread.close();
		}else{
			// Only an id that was actually queued has its state changed to 2.
			boolean flag = queue.remove(upVo.getKeyid());
			if(flag){
				upVo.setState(2);
			}
		}
		CloudReceive.onUpDownloadReceiver(null);
	}
	
	private synchronized void startFromQueue() {
	}

	public synchronized boolean stopAll() {
		isNormal = true;
		// Computed before halt, so the result is true when anything was queued or running at the
		// time of the call.
		boolean flag = queue.isEmpty() && upMap.isEmpty();
		halt();
		return !flag;
	}
	
	@Override
	public synchronized void halt() {
	}

	/**
	 * 
	 * 为HttpPost设置InputStream，关闭后会自动调用InputStream的close方法以便关闭相关资源。
	 */
	class MyInputStreamEntity extends InputStreamEntity {

		private BlockUploadStream content;
		private long length;

		public MyInputStreamEntity(BlockUploadStream content, long length) {
			super(content, length);
			this.content = content;
			this.length = length;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			final InputStream instream = content;
			try {
				final byte[] buffer = new byte[OUTPUT_BUFFER_SIZE];

				if (this.length < 0) {
					// Read until EOF
					int l;
					while ((l = instream.read(buffer)) != -1) {
						outstream.write(buffer, 0, l);
					}
				} else {
					// Read until EOF or content limit reached
					int l;
					long remaining = this.length;
					// BlockUploadStream returns 0 instead of -1 once stopped, so checking
					// content.isStart here is what ends the body after a cancel.
					while (content.isStart && (remaining > 0)) {
						// Each request asks for min(4096, remaining); for example, with 10000
						// bytes remaining the requests are 4096, 4096, then 1808.
						l = instream.read(buffer, 0, (int) Math.min(OUTPUT_BUFFER_SIZE, remaining));
						if (l == -1) {
							break;
						}
						outstream.write(buffer, 0, l);
						remaining -= l;
					}
				}
			} finally {
				instream.close();
			}
		}
	}

	/**
	 * Supplies one block's bytes from the shared RandomAccessFile, starting at the file pointer
	 * that the thread has just set with seek. After each read it passes the byte count to the
	 * callback, which tracks progress and can abort by throwing.
	 */
	class BlockUploadStream extends InputStream {
		FileBlock block = null;
		RandomAccessFile fd = null;
		long length = 0;
		long byteOffset = 0;
		BlockUploadStreamCallBack callback = null;
		/**
		 * Copy of the thread's flag, set through setStart; close clears it so that reads and
		 * writeTo stop.
		 */
		boolean isStart;

		BlockUploadStream(FileBlock block, RandomAccessFile ras, BlockUploadStreamCallBack callback) throws IOException {
			this.block = block;
			this.fd = ras;
			this.callback = callback;
			length = block.blocksize;
		}

		void nextblock() throws IOException {
			if (callback != null) {
				// The thread's callback throws IOException when cancelled; the exception leaves
				// read and aborts the HTTP request.
				callback.update(this, readSize);// 回调进行数据更新
			}
		}

		/**
		 * Bytes returned by the latest read; reset to 0 at the start of each call.
		 */
		int readSize = 0;

		@Override
		public int read(byte[] buffer, int offset, int count) throws IndexOutOfBoundsException, IOException {
			if (offset < 0 || count < 0 || offset + count > buffer.length) {
				throw new IndexOutOfBoundsException();
			}
			readSize = 0;
			// Reads only while started and while fewer than length bytes have been counted;
			// otherwise it returns 0.
			if (isStart && byteOffset < length) {
				int maxlen = fd.read(buffer);
				byteOffset += maxlen;
				readSize = maxlen;
				nextblock();
			}
			return readSize;
		}

		@Override
		public int read() throws IOException {
			// MyInputStreamEntity only uses the array form of read.
			return -1;
		}

		public void setStart(boolean isStart) {
			this.isStart = isStart;
		}

	}

	public interface BlockUploadStreamCallBack {
		/**
		 * Called after each read with the number of bytes just read; an IOException thrown here
		 * propagates out of read.
		 */
		void update(BlockUploadStream uploadStream, long byteread) throws IOException;
	}

	/**
	 * hash表中的byte[]需要转换成这个类型
	 * 
	 */
	class HashtableByteArray {
		/**
		 * Private copy, so later changes to the caller's array cannot alter a key's hash. Because
		 * of this wrapper, equal contents give equal HashMap keys, while a raw byte array would
		 * compare by identity.
		 */
		private final byte[] data;

		public HashtableByteArray(byte[] arr) {
			data = Arrays.copyOf(arr, arr.length);
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(data);
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof HashtableByteArray) {
				return Arrays.equals(this.data, ((HashtableByteArray) obj).data);
			}
			return false;
		}
	}

	class FileBlock {
		/**
		 * Byte offset of the block, which is blocknum times 524288.
		 */
		public long offset;
		public int blocksize;
		/**
		 * A non-null value marks the block as stored on the server; an empty array is enough for
		 * that.
		 */
		public byte[] blockid = null;
		/**
		 * The 20-byte SHA-1 digest of this block's bytes.
		 */
		public byte[] hash = null;
		public boolean nohash = false;
		/**
		 * Zero-based index, sent as partIndex.
		 */
		public int blocknum;
	}

	/**
	 * One upload job. run performs hashing, the existence query, init, the block uploads and the
	 * commit. Its finally block sets the final state, refreshes the parent folder's metadata and
	 * removes this thread from upMap. stop can call close from another thread.
	 */
	private class UploadThread implements Runnable {

		private UpDownloadFileEntity upVo;
		private DefaultHttpClient httpclient;
		private RandomAccessFile inputStream = null;// 文件输入流
		/**
		 * Cleared by close; every loop in run and getSHAFileHash checks it, so a stop ends hashing
		 * or uploading.
		 */
		private boolean isStart = true;
		/**
		 * Bytes counted as done. getNeedUploadBlocks adds the size of each marked block, and the
		 * stream callback adds each read.
		 */
		private long uploadsize = 0;
		/**
		 * Filled by getSHAFileHash, one entry per 512 KiB block.
		 */
		private FileBlock[] fileblocks;

		/**
		 * Set by stop before close; when true, finally removes the record even if the upload is
		 * unfinished.
		 */
		private boolean isDel;
		private BlockUploadStream uploadStream;
		/**
		 * Starts true and is false only from the start of the block loop until the commit request
		 * returns.
		 */
		private boolean isCommit = true;
		// Values taken when this task is created, so later submissions do not change them.
		private final long fileSize = UploadAgent.this.fileSize;
		private final int curPosition = UploadAgent.this.curPosition;
		private final Serializable tag = UploadAgent.this.tag;

		/**
		 * Time of the last progress callback, used by setUpdate's once-per-second rule.
		 */
		long currtime = System.currentTimeMillis();

		public UploadThread(UpDownloadFileEntity upVo) {
			this.upVo = upVo;
		}

		@Override
		public void run() {
			try {
				String path = upVo.getDiskFilePath();
				File file = new File(path); 
			
				String strHash;
				if (file.isFile() && file.exists()) {
					// Hashing always runs because it fills fileblocks; a hash already stored on
					// the entity is kept and not replaced.
					strHash = getSHAFileHash(file);
					if(TextUtils.isNull(upVo.getHash())){
						if(strHash != null){
							upVo.setHash(strHash);
						}else{
							// 获取hash失败
							upVo.setState(5);
							DBCacheUtil.removeUpDownload(upVo);
							return;
						}
					}
				} else {
					// 文件不存在
					upVo.setState(5);
					DBCacheUtil.removeUpDownload(upVo);
					return;
				}

				if (isStart) {
					httpclient = cloudEngine.getSdkHttp().getHttpclient();
					Map<String, Object> querymap = new HashMap<String, Object>();
					// The path is URL-encoded here; the hash was already URL-encoded by
					// getSHAFileHash.
					querymap.put("path", URLEncoder.encode(upVo.getCloudFilePath(), "utf-8"));
					querymap.put("hash", upVo.getHash());
					querymap.put("size", fileSize);
					querymap.put("resType", "");
					// The sig is added only when a login token exists. It is the MD5 hex of the
					// cloud account token followed by a fixed string.
					if(!TextUtils.isNull(MyApplication.getUser_2().getLoginToken()))
					{
						String cloudAccountToken = MyApplication.getUser_2().getCloudAccountToken();
						String forSigString = "YOUR_SIG_SALT";
						String fromMd5 = new StringBuffer(cloudAccountToken).append(forSigString).toString();
						String sig = MyTextUtils.secretMd5HexStr(fromMd5.getBytes());
						querymap.put("sig", sig);
					}
					
					// 查询整个云盘中是否已存在该文件
					String url = HttpUploadAgent.getUrl(UIConstants.getSdkDownUpUrl(304), querymap);
					byte[] rt = cloudEngine.getSdkHttp().doPostResult(httpclient, url, null);
					String returnBack =  new String(rt);
					// 解析返回
					CloudOpResult YunPanReturn = HttpUploadAgent.getGson().fromJson(new String(rt), CloudOpResult.class);
					UploadAgent.this.YunPanReturn = YunPanReturn;
					if((YunPanReturn.getError_code() != null) && !("NOTFOUND".equals(YunPanReturn.getError_code()))){
						// 返回错误码时抛出异常
						throw new Exception(YunPanReturn.getError_code());
					}
					// When the server returns a different path, the entity's path, id and name
					// follow it. The name is the text after the last "/", so "/docs/a(1).jpg"
					// gives "a(1).jpg".
					if(YunPanReturn.getPath() != null){
						if(!(YunPanReturn.getPath().equals(upVo.getCloudFilePath()))){
							upVo.setCloudFilePath(YunPanReturn.getPath());
							upVo.setFileId(YunPanReturn.getPath());
							String tt = YunPanReturn.getPath();
							int m = tt.indexOf("/");
							if(m != -1){
								tt = tt.substring(tt.lastIndexOf("/")+1);
							}
							upVo.setFileName(tt);
							CloudReceive.onUpDownloadReceiver(null);
						}
					}
					
					// 初始化分块上传
					if(isStart){
						// The same query map gains the token; service 308 returns signature,
						// expires, uploadId and objectKey, which every block request and the
						// commit reuse.
						querymap.put("token", MyApplication.getUser_2().getCloudAccountToken());
						url = HttpUploadAgent.getUrl(UIConstants.getSdkDownUpUrl(308), querymap);
						rt = cloudEngine.getSdkHttp().doPostResult(httpclient, url, null);
						InitUploadResult initupresult = HttpUploadAgent.getGson().fromJson(new String(rt), InitUploadResult.class);
						
						String signature = initupresult.getData().getSignature();
						String expires = initupresult.getData().getExpires();
						String uploadId = initupresult.getData().getUploadId();
						String objectKey = initupresult.getData().getObjectKey();
						
						// fileblocks was just rebuilt with no blockids, so every block is pending
						// here. setUpdate does nothing while uploadsize is 0.
						FileBlock[] needUploadBlocks = getNeedUploadBlocks();
						setUpdate();
						if(needUploadBlocks.length > 0){
							Map<HashtableByteArray, FileBlock> map = new HashMap<HashtableByteArray, FileBlock>();
							for (FileBlock fb : needUploadBlocks) {
								map.put(new HashtableByteArray(fb.hash), fb);
							}
							// 分块上传中的异常在提交之后再抛出
							Exception uploadException = null;
							try {
								// 上传
								isCommit = false;
								inputStream = new RandomAccessFile(file, "r");
								Map<String, Object> blockMap = new HashMap<String, Object>();
								blockMap.put("signature", signature);
								blockMap.put("expires", expires);
								blockMap.put("uploadId", uploadId);
								blockMap.put("objectKey", objectKey);
								for (int i=0; isStart && i<needUploadBlocks.length; i++) {
									// Seeking to the byte count read so far makes each block
									// continue where the previous one stopped.
									inputStream.seek(uploadsize);
									FileBlock b = needUploadBlocks[i];
									uploadStream = new BlockUploadStream(b, inputStream, new BlockUploadStreamCallBack() {
										@Override
										public void update(BlockUploadStream uploadStream, long byteread) throws IOException {
											uploadsize = uploadsize + byteread;
											setUpdate();
											if (!isStart) {
												throw new IOException("upload cancel");
											}
										}
									});
									uploadStream.setStart(isStart);
									// partIndex and partSize are overwritten in the shared map for
									// each block.
									blockMap.put("partIndex", b.blocknum);
									blockMap.put("partSize", b.blocksize);
									HttpUriRequest request = blockuploads(uploadStream, blockMap);
									
									HttpResponse res = httpclient.execute(request);
									int statusCode = res.getStatusLine().getStatusCode();
									// The entity is consumed so the next block can reuse the same
									// client connection.
									res.getEntity().consumeContent();// 释放连接，下一块才能复用同一个 httpclient
									// Any other status leaves the block unmarked, which later
									// keeps the commit from running.
									if (statusCode == 200) {
										// A block counts as uploaded once it has a non-null
										// blockid. Only the first unmarked block matching both
										// hash and size is marked per response.
										for (FileBlock b1 : fileblocks) {
											if (b1.blockid == null && Arrays.equals(b1.hash, b.hash)) {
												if (b1.blocksize == b.blocksize) {
													b1.blockid = new byte[0];
													break;
												}
											}
										}
									}
								}
							} catch (Exception ex) {
								uploadException = ex;
							}
							// Reset because getNeedUploadBlocks below re-adds the size of every
							// marked block. After full success uploadsize therefore equals the
							// file length.
							uploadsize = 0;
							// The commit runs only when every block is marked.
							if (getNeedUploadBlocks().length ==0) {// 上传完毕
								// 上传所有的块数据
								Map<String, Object> blockMap = new HashMap<String, Object>();
								blockMap.put("signature", signature);
								blockMap.put("expires", expires);
								blockMap.put("uploadId", uploadId);
								blockMap.put("objectKey", objectKey);
								// Service 307 commits the upload. The body is each block's 20-byte
								// hash followed by its empty blockid, so three blocks give a
								// 60-byte body.
								HttpUriRequest blockup = uploadwithblocks(upVo.getHash(), upVo.getCloudFilePath(), file.length(), getUploadBlockData(), blockMap);
								HttpResponse response = cloudEngine.getSdkHttp().getHttpclient().execute(blockup);
								isCommit = true;
								// On a non-200 reply the error message "error=-=" plus the
								// position is sent twice: once without the tag and once with it.
								if (response.getStatusLine().getStatusCode() != 200) {// 上传失败
									CloudReceive.onUpDownloadReceiver("error=-=" + curPosition);
									CloudReceive.onUpDownloadReceiver("error=-=" + curPosition,tag);
									isSend = true;
								} else {// 上传成功
									// 解析返回信息
									String result = "";
									// The body is collected line by line into one string and then
									// parsed with Gson.
									InputStream inputStream = response.getEntity().getContent();
									InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
									BufferedReader reader = new BufferedReader(inputStreamReader);
									StringBuffer sb = new StringBuffer("");
									String line = "";
									String lineSeparator = System.getProperty("line.separator");
									while((line = reader.readLine()) != null){
										sb.append(line + lineSeparator);
									}
									reader.close();
									result = sb.toString();
									
									completeUploadResult = HttpUploadAgent.getGson().fromJson(result, CompleteUploadResult.class);
									
									// 发送消息
									CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition);
									// isSend, set next, stops finally from repeating these
									// callbacks.
									CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition,tag);

									isSend = true;
								}
							}
							if (uploadException != null) {
								throw uploadException;
							}
						}
					}
				}
			} catch (Exception ex) {
				// Any failure is logged and listeners are refreshed; the record is dropped from
				// the cache unless a stop already cleared isStart.
				Log.e("UploadThread", upVo.toString(),ex);
				CloudReceive.onUpDownloadReceiver(null);
				if (isStart) {
					DBCacheUtil.removeUpDownload(upVo);
				}
			} finally {
				close();
				// For example, with a fully uploaded 1 MiB file, the two 524288-byte blocks
				// re-added after the reset give 1048576, which equals totalSize. isCommit is also
				// true, so the state becomes 5.
				if (!isDel && (!isCommit || uploadsize != upVo.getTotalSize())) {
					upVo.setState(2);
				}else{
					upVo.setState(5);
					DBCacheUtil.removeUpDownload(upVo);// 完成或删除时移除记录
				}
				// The parent folder is refreshed: "/docs/a.jpg" gives "/docs", "/a.jpg" gives an
				// empty string, and a path without "/" keeps "/".
				String cd = "/";
				String tt = upVo.getCloudFilePath();
				int m = tt.indexOf("/");
				if(m != -1){
					cd = tt.substring(0,tt.lastIndexOf("/"));
				}
				CloudReceive.getCloudEngine().getCloudAgent().getMetadata(cd);
				// 是否返回了 基本的返回(错误信息等)
				if(!isSend && (completeUploadResult != null) && (completeUploadResult.getData() != null)){
					if("NOTFOUND".equals(completeUploadResult.getCode())){
						//back index
						CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition);
						//back position+data
						CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition,tag);
					}else{
						// 是否有返回path字段
						if(android.text.TextUtils.isEmpty(completeUploadResult.getData().getPath())){
							CloudReceive.onUpDownloadReceiver("error=-=" + curPosition);
							CloudReceive.onUpDownloadReceiver("error=-=" + curPosition,tag);
						}else{
							CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition);
							CloudReceive.onUpDownloadReceiver(completeUploadResult.getData(),curPosition,tag);
						}
					}
				}
				isSend = false;
				completeUploadResult = null;
				((ConcurrentHashMap<Long, UploadThread>) upMap).remove(upVo.getKeyid(), this);
				if (isNormal) {
					startFromQueue();
				}
			}
		}

		private void setUpdate() {
			// Progress is uploadsize times 100 over totalSize, truncated; 786432 of 1048576 gives
			// 75. Listeners are notified only when the percentage rises, when more than 1000 ms
			// have passed, or at 100.
			if(uploadsize == 0){
				return;
			}
			upVo.setOpSize(uploadsize);
			int progress = (int) ((1.0*uploadsize/upVo.getTotalSize())*1.0*100);
			if (progress > upVo.getProcess() || System.currentTimeMillis() - currtime > 1000 || progress==100) {
				currtime = System.currentTimeMillis();
				upVo.setProcess(progress);
				CloudReceive.onUpDownloadReceiver(null);
			}
		}

		// 已有上传的块数据
		byte[] getUploadBlockData() {
			// Called only after every block is marked, so each block contributes its 20 hash bytes
			// plus its blockid, in block order.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			for (FileBlock fb : fileblocks) {
				try {
					bout.write(fb.hash);
					bout.write(fb.blockid);
				} catch (IOException e) {
				}
			}
			return bout.toByteArray();
		}

		// 需要向服务器查询的块数据
		byte[] getQueryBlockData() {
			// Collects, in order, the hashes of blocks that have no blockid and whose nohash flag
			// is false.
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			for (FileBlock fb : fileblocks) {
				if (fb.blockid == null && !fb.nohash) {
					try {
						bout.write(fb.hash);
					} catch (IOException e) {
					}
				}
			}
			return bout.toByteArray();
		}

		// 需要上传的块数据
		FileBlock[] getNeedUploadBlocks() {
			// Besides listing the unmarked blocks, this adds the size of every marked block to
			// uploadsize.
			ArrayList<FileBlock> alist = new ArrayList<FileBlock>();
			for (FileBlock fb : fileblocks) {
				if (fb.blockid == null) {
					alist.add(fb);
				} else {
					uploadsize += fb.blocksize;
				}
			}
			FileBlock[] dests = new FileBlock[0];
			return alist.toArray(dests);
		}

		HttpUriRequest uploadwithblocks(String hash, String cloudfilePath, long size, byte[] blockdata, Map<String, Object> map) throws UnsupportedEncodingException {
			// Writes hash, encoded path and size into the caller's map, which already holds the
			// init values, and sends the token as a header.
			map.put("hash", hash);
			map.put("path", URLEncoder.encode(cloudfilePath, "utf-8"));
			map.put("size", size);
			String url = HttpUploadAgent.getUrl(UIConstants.getSdkDownUpUrl(307), map);

			HttpPost post = new HttpPost(url);
			ByteArrayEntity bae = new ByteArrayEntity(blockdata);
			post.setEntity(bae);
			post.setHeader("token", MyApplication.getUser_2().getCloudAccountToken());

			return post;
		}

		HttpUriRequest blockuploads(BlockUploadStream uploadStream, Map<String, Object> map) {
			// Service 306 receives the block parameters; the entity declares the block's size as
			// its content length.
			String url = HttpUploadAgent.getUrl(UIConstants.getSdkOssUploadUrl(306), map);
			HttpPost post = new HttpPost(url);
			MyInputStreamEntity mise = new MyInputStreamEntity(uploadStream, uploadStream.length);
			post.setEntity(mise);

			return post;
		}

		/**
		 * 查询块数据时分析结果
		 */
		FileBlock[] reedBlock(byte[] data) {
			// Parses 40-byte records: a 20-byte hash, a 16-byte blockid and a 4-byte big-endian
			// size. Trailing bytes shorter than a record are ignored, so 85 bytes give two
			// records.
			ArrayList<FileBlock> alist = new ArrayList<FileBlock>();
			int off = 0;
			while ((off + 40) <= data.length) {
				FileBlock fb = new FileBlock();
				fb.hash = Arrays.copyOfRange(data, off, (off += 20));
				fb.blockid = Arrays.copyOfRange(data, off, (off += 16));
				
				fb.blocksize = ByteBuffer.wrap(Arrays.copyOfRange(data, off, (off += 4))).getInt();
				alist.add(fb);
			}
			
			FileBlock[] dests = new FileBlock[0];
			return alist.toArray(dests);
		}

		/*
		 * 按块计算SHA-1，再对各块的hash计算整个文件的hash
		 */
		public String getSHAFileHash(File file) {
			RandomAccessFile fd = null;
			String strHash = null;
			try {
				fd = new RandomAccessFile(file, "r");
				// The block count rounds up. For 1200000 bytes, (1200000 + 524287) / 524288 = 3,
				// giving blocks of 524288, 524288 and 151424 bytes.
				final int MAXBLOCKSIZE = 524288;
				int blocks = (int) ((file.length() + MAXBLOCKSIZE - 1) / MAXBLOCKSIZE);

				fileblocks = new FileBlock[blocks];
				MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
				int len = 0;
				byte[] buffer = new byte[MAXBLOCKSIZE];
				int blocknum = 0;
				// Each read result becomes one block record with its own digest.
				while (isStart && (len = fd.read(buffer)) != -1) {
					messageDigest.reset();
					messageDigest.update(buffer, 0, len);
					// 生成当前块的SHA1值
					fileblocks[blocknum] = new FileBlock();
					fileblocks[blocknum].hash = messageDigest.digest();
					fileblocks[blocknum].offset = blocknum * MAXBLOCKSIZE;
					fileblocks[blocknum].blocksize = len;
					fileblocks[blocknum].blocknum = blocknum;
					blocknum++;
				}
				// The whole-file hash is SHA-1 over the concatenated block digests. It is then
				// Base64-encoded with DEFAULT flags, which append a newline, and URL-encoded. null
				// is returned if hashing stopped or the number of reads differs from the computed
				// block count.
				if (isStart && blocks == blocknum) {
					messageDigest.reset();
					int idx = 0;
					for (; isStart && idx < blocks; idx++) {
						messageDigest.update(fileblocks[idx].hash);
					}
					if (isStart && blocks == idx) {
						byte[] strHashtemp = messageDigest.digest();
						strHash = new String(Base64.encode(strHashtemp,Base64.DEFAULT));
						strHash = URLEncoder.encode(strHash,"utf-8");
						return strHash;
					}
				}
			} catch (Exception e) {
				// Any error returns null, and run treats null as a hash failure.
				return strHash;
			} finally {
				if (fd != null) {
					try {
						fd.close();
					} catch (IOException e) {
					}
				}
			}
			return strHash;
		}

		private synchronized void closeCon() {

			// Each resource is closed in its own try, so one failure does not skip the others.
			if (null != httpclient) {
				try {
					httpclient.getConnectionManager().shutdown();
					httpclient = null;
				} catch (Exception e) {
				}
			}
			if (null != inputStream) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (Exception e) {
				}
			}
			if (null != uploadStream) {
				try {
					uploadStream.close();
				} catch (Exception e) {
				}
			}
		}

		public synchronized void close() {
			// isStart is cleared and passed to the stream before resources are closed, so read
			// loops and writeTo stop. stop and run's finally both call this.
			isStart = false;
			if (null != uploadStream) {
				uploadStream.setStart(isStart);// 防止无法退出
			}
			closeCon();
		}
	}

	/**
	 * Chunk size used by writeTo.
	 */
	private static final int OUTPUT_BUFFER_SIZE = 4096;
	private static final int MAXBLOCKSIZE = 512 * 1024;

}
