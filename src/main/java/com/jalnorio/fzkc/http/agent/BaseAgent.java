/*
 * Base class for the agents that send cloud requests. It defines the numeric request codes that
 * UIConstants' URL builders and the CloudReceive callbacks share, and keeps the engine the agents
 * talk to. Each subclass passes its engine to this constructor, which stores it in a single static
 * field, so all agents read the same engine.
 */
package com.jalnorio.fzkc.http.agent;

public abstract class BaseAgent {

	/**
	 * 用户登录
	 * */
	public final static short WHAT_USER_LOGIN = 1;
	/**
	 * 用户注销
	 * */
	public final static short WHAT_USER_LOGOUT = 2;
	/**
	 * 用户信息
	 * */
	public final static short WHAT_USER_INFO = 3;
	/**
	 * 用户升级
	 * */
	public final static short WHAT_USER_UPGRADE = 4;
	
	/**
	 * Code 5 is resolved by UIConstants.getFileServerUrl, not by the user URL table.
	 */
	public final static short WHAT_USER_PDF_PREVIEW = 5;
	/**
	 * ------------------------------------------------------
	 * 获取文件或文件目录信息列表
	 * */
	public final static short WHAT_CLOUD_METADATA = 100;
	
	/**
	 * pdf封面
	 */
	public final static short WHAT_CLOUD_PDFCOVERPATH = 102;
	
	/**
	 * json封面
	 */
	public final static short WHAT_CLOUD_JSONCOVERPATH = 103;
	
	/**
	 * 新建文件夹
	 * */
	public final static short WHAT_CLOUD_CREADEFOLDER = 104;
	/**
	 * 删除文件或文件夹
	 * */
	public final static short WHAT_CLOUD_DELFILEOPS = 105;
	/**
	 * 复制文件或文件夹
	 * */
	public final static short WHAT_CLOUD_COPYFILEOPS = 106;
	
	/**
	 * 移动文件或文件夹
	 * */
	public final static short WHAT_CLOUD_MOVEFILEOPS = 107;
	/**
	 * 重命名文件
	 * */
	public final static short WHAT_CLOUD_RENAMEFILEOPS = 108;
	/**
	 * 获取文件目录列表
	 * */
	public final static short WHAT_CLOUD_DIRSTREE = 109;
	
	/**
	 * MP4文件封面流地址
	 */
	public final static short WHAT_CLOUD_MP4COVERPATH = 110;
	
	/**
	 * MP4的视频预览流
	 */
	public final static short WHAT_CLOUD_GETVIDEOSTREAM = 111;
	
	/**
	 * ------------------------------------------------------
	 * 获取所有的共享文件列表
	 * */
	public final static short WHAT_SHARE_LISTSHARE = 200;
	/**
	 * 删除文件共享
	 * */
	public final static short WHAT_SHARE_DELETESHARE = 201;
	/**
	 * 创建文件共享
	 * */
	public final static short WHAT_SHARE_CREATESHARE = 202;
	/**
	 * 获取文件共享信息
	 * */
	public final static short WHAT_SHARE_GETSHAREINFOBYID = 203;
	/**
	 * 获取共享文件列表请求
	 * */
	public final static short WHAT_SHARE_GETSHAREMETADATABYIDANDPATH = 204;
	
	/**
	 * 分享
	 * */
	public final static short WHAT_SHARE_TO = 205;
	/**
	 * ------------------------------------------------------
	 * 文件上传、下载相关
	 * */
	public final static short WHAT_DOWNUP_DOWNLOAD = 300;
	/**
	 * Codes 303–308 select upload and download paths in both getSdkDownUpUrl and
	 * getSdkOssUploadUrl.
	 */
	public final static short WHAT_DOWNUP_UPLOADWITHHASH = 304;
	public final static short WHAT_DOWNUP_QUERYBLOCKS = 305;
	public final static short WHAT_DOWNUP_BLOCKUPLOADS = 306;
	public final static short WHAT_DOWNUP_UPLOADWITHBLOCKS = 307;
	public final static short WHAT_DOWNUP_INITUPLOAD = 308;
	public final static short WHAT_DOWNUP_SHARES_DOWNLOAD = 303;
	
	/**
	 * Shared by all agents and overwritten by every BaseAgent constructor, so the most recently
	 * constructed engine is the one each agent uses.
	 */
	public static CloudEngine cloudEngine;
	
	public BaseAgent(CloudEngine centralEngine) {
		BaseAgent.cloudEngine = centralEngine;
	}
	
	/**
	 * Each agent supplies its own version; CloudAgent's does nothing.
	 */
	public abstract void halt();
}
