/*
 * Builds and holds one set of agents plus two HttpUploadAgent instances, returned as the SDK and
 * app HTTP agents. Each new engine is passed to its agents. Because CloudAgent stores the engine
 * in BaseAgent's static field, the latest engine is the one CloudAgent uses.
 */
package com.jalnorio.fzkc.http.agent;

/**
 * 文件管理引擎
 * */
public class CloudEngine {
	
	private CloudAgent cloudAgent;
	private UploadAgent uploadAgent;
	private DownloadAgent downloadAgent;
	private HttpUploadAgent sdkHttp;
	private HttpUploadAgent appHttp;
	
	public CloudEngine() {
		cloudAgent = new CloudAgent(this);
		uploadAgent = new UploadAgent(this);
		downloadAgent = new DownloadAgent(this);
		// The HTTP agents are created after CloudAgent. CloudAgent reads getSdkHttp only inside
		// CloudThread.run, which runs after construction has finished.
		sdkHttp = new HttpUploadAgent(true);
		appHttp = new HttpUploadAgent(false);
	}

	public CloudAgent getCloudAgent() {
		return cloudAgent;
	}

	public HttpUploadAgent getSdkHttp() {
		return sdkHttp;
	}

	public HttpUploadAgent getAppHttp() {
		return appHttp;
	}

	public UploadAgent getUploadAgent() {
		return uploadAgent;
	}

	public DownloadAgent getDownloadAgent() {
		return downloadAgent;
	}
	
}
