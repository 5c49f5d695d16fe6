/*
 * Runs basic cloud file operations in the background and reports their results through
 * CloudReceive. Each public method wraps its arguments and a WHAT_CLOUD_ code in a CloudThread and
 * hands it to CloudReceive.executorThread. run() switches on that code, builds the URL from
 * UIConstants, sends it through the engine's SDK HTTP agent, parses the JSON reply with
 * HttpUploadAgent's Gson and calls onCloudReceiver with the code. After a successful create,
 * delete or rename, the only callback is the refreshed listing from getMetadata under code 100. A
 * successful move sends SUCCESS first and then that listing.
 */
package com.jalnorio.fzkc.http.agent;

import android.util.Log;

import com.jalnorio.fzkc.http.CloudReceive;
import com.jalnorio.fzkc.http.UIConstants;
import com.jalnorio.fzkc.http.entity.CloudOpResult;
import com.jalnorio.fzkc.http.entity.FileDetail;
import com.jalnorio.fzkc.http.entity.MetaDataResult;
import com.jalnorio.fzkc.http.entity.ParameterHead;
import com.jalnorio.fzkc.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 文件基本操作代理类
 * */
public class CloudAgent extends BaseAgent {

	public CloudAgent(CloudEngine centralEngine) {
		super(centralEngine);
	}

	/**
	 * 获取文件列表
	 * @param path
	 */
	public void getMetadata(String path) {
		// The listing reaches CloudReceive under WHAT_CLOUD_METADATA as a sorted
		// ArrayList<FileDetail>, or as null when parsing fails.
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_METADATA));
	}
	
	/**
	 * 获取json文件封面文件流
	 * @param path
	 */
	public void getJsonCoverPath(String path) {
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_JSONCOVERPATH));
	}
	
	/**
	 * 获取MP4文件封面文件流
	 * @param path
	 */
	public void getMp4CoverPath(String path) {
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_MP4COVERPATH));
	}
	
	public void getPdfCoverPath(String path) {
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_PDFCOVERPATH));
	}
	
	/**
	 * 新建目标文件夹
	 * @param path
	 */
	public void createFolder(String path) {
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_CREADEFOLDER));
	}
	
	/**
	 * 获取目录列表树
	 * @param path
	 */
	public void getDirsTree(String path) {
		CloudReceive.executorThread(new CloudThread(path, WHAT_CLOUD_DIRSTREE));
	}
	
	/**
	 * 复制/移动文件或文件夹
	 * @param dirname
	 * @param basenames
	 * @param dst
	 * @param isMove
	 */
	public void copyMoveFileops(String dirname, String basenames, String dst, boolean isMove) {
		// isMove picks code 107 over 106. Both go to the same case in run(), which differs only in
		// refreshing the source folder after a move.
		CloudReceive.executorThread(new CloudThread(dirname, basenames, dst, isMove ? WHAT_CLOUD_MOVEFILEOPS : WHAT_CLOUD_COPYFILEOPS));
	}
	
	/**
	 * 删除文件或文件夹
	 * @param dirname
	 * @param basenames
	 */
	public void delFileops(String dirname, String basenames) {
		// run() URL-encodes basenames but sends dirname as given; dirname is also the folder
		// refreshed on success.
		CloudReceive.executorThread(new CloudThread(dirname, basenames, WHAT_CLOUD_DELFILEOPS));
	}
	
	/**
	 * 重命名
	 * @param src
	 * @param dst
	 */
	public void renameFileops(String src, String dst) {
		// src is the full path and dst the new name; on success, the folder holding src is
		// refreshed.
		CloudReceive.executorThread(new CloudThread(src, dst, WHAT_CLOUD_RENAMEFILEOPS));
	}
	
	@Override
	public void halt() {
		
	}
	
	/**
	 * One queued request. para1–para3 hold the caller's arguments in order, and what selects the
	 * branch in run() and is the code passed back with the result.
	 */
	private class CloudThread implements Runnable {
		private String para1;
		private String para2;
		private String para3;
		private short what;
		/**
		 * Each branch assigns a fresh map before filling it, so no parameters carry over between
		 * branches.
		 */
		private Map<String, Object> paraMap;
		public CloudThread(String para1, short what) {
			this.para1 = para1;
			this.what = what;
		}
		
		public CloudThread(String para1, String para2, short what) {
			this.para1 = para1;
			this.para2 = para2;
			this.what = what;
		} 
		
		public CloudThread(String para1, String para2, String dst, short what) {
			this.para1 = para1;
			this.para2 = para2;
			this.para3 = dst;
			this.what = what;
		} 
		
		@Override
		public void run() {
			switch (what) {
			/**
			 * 获取文件列表
			 */
			case WHAT_CLOUD_METADATA: {
				paraMap = new HashMap<String, Object>();
				paraMap.put("path", para1);
				paraMap.put("include_deleted", false);		//默认false
				String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(what), paraMap);
				String result = cloudEngine.getSdkHttp().requestGet(url);
				ArrayList<FileDetail> files = null;
				try {
					MetaDataResult dataResult = HttpUploadAgent.getGson().fromJson(result, MetaDataResult.class);
					// A missing status line counts as success here, whereas file-operation replies
					// need exactly "200". If there are no contents, files stays null.
					if((dataResult.getStatusLine() == null || "200".equals(dataResult.getStatusLine())) && dataResult.getContents() != null) {
						files = new ArrayList<FileDetail>();
						List<FileDetail> fdl = Arrays.asList(dataResult.getContents());
						// 目录在前，按修改时间从新到旧排序
						Map<String, FileDetail> sortedMap = new TreeMap<String, FileDetail>();
						// The key is "<not isDir>_<constant minus modified>_<name>". "false" sorts
						// before "true" in the TreeMap, so folders come first. Within a group, a
						// later modified time gives a smaller difference and therefore an earlier
						// key when the differences have equal length. Entries with identical keys
						// collapse to the last one put.
						for(FileDetail fd : fdl) {
							sortedMap.put((!fd.isIs_dir())+"_"+(2540277453247L-fd.getModified())+"_"+fd.getDisplayName(),fd);
						}
						files.addAll(sortedMap.values());
					}
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
				}
				// This line is also reached after a parsing error, in which case files is still
				// null.
				CloudReceive.onCloudReceiver(what, files);
			}
				break;

			/**
			 * 新建文件夹
			 */
			case WHAT_CLOUD_CREADEFOLDER: {
				paraMap = new HashMap<String, Object>();
				paraMap.put("path", para1);
				String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(what), paraMap);
				// The parent of the new folder is the listing to refresh: "/docs/new" gives
				// "/docs". "/new" gives an empty cut, which falls back to "/" when
				// TextUtils.isNull flags it.
				String path = para1.substring(0, para1.lastIndexOf("/"));
				cloud_op(url, TextUtils.isNull(path) ? "/" : path);
			}
				break;
			
			/**
			 * 删除文件或文件夹
			 */
			case WHAT_CLOUD_DELFILEOPS: {
				paraMap = new HashMap<String, Object>();
				paraMap.put("dirname", para1);
				try {
					// If encoding fails, the basenames parameter is left out. Java guarantees
					// UTF-8 support, so that catch is not reached in practice.
					paraMap.put("basenames", URLEncoder.encode(para2, "utf-8"));
				} catch (UnsupportedEncodingException e) {
				}
				String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(what), paraMap);
				cloud_op(url, para1);
			}
				break;
			
			/**
			 * 复制或移动文件或文件夹
			 */
			case WHAT_CLOUD_COPYFILEOPS:
			case WHAT_CLOUD_MOVEFILEOPS:
				// The parameters go into an ordered ParameterHead list, each value URL-encoded,
				// and the POST is sent with a null body.
				paraMap = new HashMap<String, Object>();
				boolean opOk = false;
				try {
					List<ParameterHead> parameterList = new ArrayList<ParameterHead>();
					
					parameterList.add(new ParameterHead("dirname", URLEncoder.encode(para1, "utf-8")));
					parameterList.add(new ParameterHead("basenames", URLEncoder.encode(para2, "utf-8")));
					parameterList.add(new ParameterHead("dst", URLEncoder.encode(para3, "utf-8")));
					String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(what), parameterList);
					String msg = cloudEngine.getSdkHttp().requestPost(url, null);
					Log.d("CloudThread", url + "--->" + msg);
					CloudOpResult opResult = HttpUploadAgent.getGson().fromJson(msg, CloudOpResult.class);
					// Success needs a status line of exactly "200". If Gson gets a null reply it
					// returns null, and reading its status throws; the catch leaves opOk false.
					opOk = "200".equals(opResult.getStatusLine());
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
				}
				if (opOk) {
					CloudReceive.onCloudReceiver(what, UIConstants.SUCCESS);
				} else {
					CloudReceive.onCloudReceiver(what, UIConstants.ERROR);
				}
				// Only a move refreshes para1, the source folder the items left; a copy leaves the
				// current listing as it is.
				if (opOk && WHAT_CLOUD_MOVEFILEOPS == what) {
					getMetadata(para1);
				}
				break;
			
			/**
			 * 重命名
			 */
			case WHAT_CLOUD_RENAMEFILEOPS: {
				/**
				 * 当重命名的时候，传递过来的para2是新命名
				 */
				paraMap = new HashMap<String, Object>();
				try {
					// para2 is the new name. Both values are encoded before going into the map,
					// and an encoding failure ends the branch with no callback.
					paraMap.put("dst", URLEncoder.encode(para2, "utf-8"));
					paraMap.put("src", URLEncoder.encode(para1, "utf-8"));
					String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(what), paraMap);
					String path = para1;
					// Refresh the folder that holds src: "/a/b.txt" gives "/a", and a path without
					// "/" is refreshed as given.
					if (path.indexOf("/") != -1) {
						path = path.substring(0, path.lastIndexOf("/"));
					}
					cloud_op(url, path);
				} catch (UnsupportedEncodingException e) {
				}
			}
				break;
	
			/**
			 * 获取文件目录列表
			 * */
			case WHAT_CLOUD_DIRSTREE: {
				ArrayList<FileDetail> result = null;
				paraMap = new HashMap<String, Object>();
				paraMap.put("path", para1);
				paraMap.put("include_deleted", false);		//默认false
				// Reuses the listing path of code 100 but answers under WHAT_CLOUD_DIRSTREE. The
				// list holds only entries whose is_dir flag is set, in server order, and is null
				// on failure.
				String url = HttpUploadAgent.getUrl(UIConstants.getSdkCloudUrl(WHAT_CLOUD_METADATA), paraMap);
				String data = cloudEngine.getSdkHttp().requestGet(url);
				try {
					MetaDataResult dataResult = HttpUploadAgent.getGson().fromJson(data, MetaDataResult.class);
					Log.d(getClass().getSimpleName(), dataResult.toString());
					if((dataResult.getStatusLine() == null || "200".equals(dataResult.getStatusLine())) && dataResult.getContents() != null) {
						result = new ArrayList<FileDetail>();
						for (FileDetail fd : dataResult.getContents()) {
							if (fd.isIs_dir()) {
								result.add(fd);
							}
						}
					}
				} catch (Exception e) {
					Log.e(getClass().getSimpleName(), e.getLocalizedMessage(), e);
				}
				CloudReceive.onCloudReceiver(what, result);
			}
				break;
				
			/**
			 * 获取MP4文件封面流地址
			 * */
			case WHAT_CLOUD_MP4COVERPATH: {
				// Builds a download URL without sending any request. The receiver gets it under
				// code 110, or an empty string if building fails.
				String url = "";
				try {
					paraMap = new HashMap<String, Object>();
					String dirname = "";
					String basename = para1;
					// "/v/clip.mp4" splits into dirname "/v" and basename "clip.mp4"; a name
					// without "/" keeps an empty dirname.
					if(para1.indexOf("/") != -1) {
						dirname = para1.substring(0, para1.lastIndexOf("/"));
						basename = para1.substring(para1.lastIndexOf("/") +1);
					}
					paraMap.put("dirname", URLEncoder.encode(dirname, "utf-8"));
					paraMap.put("basename", URLEncoder.encode(basename, "utf-8"));
					url = HttpUploadAgent.getUrl(UIConstants.getSdkDownUpUrl(WHAT_DOWNUP_DOWNLOAD), paraMap);
				} catch (Exception e) {
				}
				CloudReceive.onCloudReceiver(what, url);
			}
			break;
			
			default: break;
			}
		}
		
		/**
		 * 执行文件操作，成功后刷新目标目录的文件列表
		 * */
		private void cloud_op(String url, String skipPath) {
			try {
				String msg = cloudEngine.getSdkHttp().requestPost(url, null);
				CloudOpResult dataResult = HttpUploadAgent.getGson().fromJson(msg, CloudOpResult.class);
				if("200".equals(dataResult.getStatusLine())) {
					getMetadata(skipPath);
				} else {
					CloudReceive.onCloudReceiver(what, UIConstants.ERROR);
					Log.e("CloudThread", url + "--->>" +msg);
				}
			} catch (Exception e) {
				Log.e(getClass().getSimpleName(), url, e);
				CloudReceive.onCloudReceiver(what, UIConstants.ERROR);
			}
		}
	}

}
