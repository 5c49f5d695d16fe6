/*
 * In-memory, thread-safe register of upload and download records keyed by keyid. The skip-list map
 * keeps keys sorted, so getUpDownloadList and getUdMap iterate in ascending keyid order. Putting a
 * record whose keyid already exists replaces the old one, and the returned collection is a live
 * view.
 */
package com.jalnorio.fzkc.http;

import com.jalnorio.fzkc.http.entity.UpDownloadFileEntity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * 上传下载记录缓存
 * 
 */
public class DBCacheUtil {

	private static Map<Long, UpDownloadFileEntity> udMap = new ConcurrentSkipListMap<Long, UpDownloadFileEntity>();

	public static void putUpDownload(UpDownloadFileEntity ud) {
		udMap.put(ud.getKeyid(), ud);
	}

	public static void removeUpDownload(UpDownloadFileEntity ud) {
		udMap.remove(ud.getKeyid());
	}

	public static Collection<UpDownloadFileEntity> getUpDownloadList() {
		return udMap.values();
	}

	public static Map<Long, UpDownloadFileEntity> getUdMap() {
		return udMap;
	}

	public static UpDownloadFileEntity getUpDownloadEntity(Long key) {
		return udMap.get(key);
	}

}
