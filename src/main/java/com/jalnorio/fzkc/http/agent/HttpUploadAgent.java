/*
 * Wraps Apache HttpClient calls: getUrl builds query strings, the getObjectGson helpers cut the
 * "object" value out of raw JSON text, and the request methods each open a fresh client and return
 * the whole body. requestPost, requestGet, requestCompress and logout delegate to doPostResult or
 * doGetResult. Those send the static token as a "token" header and read the response into a byte
 * array, and the caller shuts the client down in finally. Because token is static, every instance
 * sends the same value until shutDown clears it.
 */
package com.jalnorio.fzkc.http.agent;

import android.util.Log;

import com.google.gson.Gson;
import com.jalnorio.fzkc.http.entity.ParameterHead;
import com.jalnorio.fzkc.utils.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class HttpUploadAgent {
	private static final String TAG = HttpUploadAgent.class.getSimpleName();
	/**
	 * A single Gson instance, shared through getGson.
	 */
	private static final Gson gson = new Gson();
	/**
	 * Sent as the token header by doPostResult and doGetResult.
	 */
	public static String token;// 存储当前用户的token
	/**
	 * Stored lowercased with spaces removed, matching the normalization requestPost and requestGet
	 * apply to a response body before comparing.
	 */
	private static final String LINGOU_FLAG = "<script>window.location.href=\"/orgtrain/index.jsp\";</script>"
			.toLowerCase().replace(" ", "");

	private boolean isSdk;

	public HttpUploadAgent(boolean isSdk) {
		this.isSdk = isSdk;
	}

	public String getToken() {
		return token;
	}

	public void shutDown() {
		token = null;
	}

	/**
	 * Sets only the 5000 ms connect timeout; reads use the client's default.
	 */
	public DefaultHttpClient getHttpclient()
	{
		DefaultHttpClient httpclient = new DefaultHttpClient();
		// 连接超时
		httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
		return httpclient;
	}
	
	public static String getUrl(String url, Map<String, Object> params) {
		String data = "";
		if (url.indexOf("?") == -1) {
			url = url + "?";
		}
		StringBuffer buffer = new StringBuffer();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			buffer.append(entry.getKey());
			buffer.append("=");
			buffer.append(entry.getValue());
			buffer.append("&");
		}
		// Drops the trailing "&"; an empty buffer is left as is.
		if (buffer.length() > 1) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		data = url + buffer;
		return data;
	}

	/**
	 * Works like the Map version but keeps the list order of the ParameterHead entries.
	 */
	public static String getUrl(String url, List<ParameterHead> params) {
		String data = "";
		if (url.indexOf("?") == -1) {
			url = url + "?";
		}
		StringBuffer buffer = new StringBuffer();
		for (ParameterHead head : params) {
			buffer.append(head.getKey());
			buffer.append("=");
			buffer.append(head.getValue());
			buffer.append("&");
		}
		if (buffer.length() > 1) {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		data = url + buffer;
		return data;
	}

	/**
	 * Returns the text after the last {"object": key (10 characters), minus the final character,
	 * e.g. {"object":[1,2]} gives [1,2]. Failing that, it looks for the key after a closing brace
	 * (offset 11). It returns the input unchanged when neither is found.
	 */
	public String getObjectGson(String responseStr) {
		String objectStr = responseStr;
		int start = responseStr.lastIndexOf("{\"object\":");
		if (start != -1) {
			objectStr = responseStr.substring(start + 10,
					responseStr.length() - 1);
		} else {
			start = responseStr.lastIndexOf("},\"object\":");
			if (start != -1) {
				objectStr = responseStr.substring(start + 11,
						responseStr.length() - 1);
			}
		}
		return objectStr;
	}

	/**
	 * Extracts an object array that is followed by a "data" key. For example,
	 * {"c":0,"object":[{"id":1}],"data":2} gives [{"id":1}]: the start skips the 10-character
	 * ,"object": prefix and the end keeps the }]. Returns null for empty text or when either
	 * marker is missing.
	 */
	public String getObjectGsonHasData(String responseStr) {
		String objectStr = "";
		int indexObject = responseStr.indexOf(",\"object\":[{\"");
		if (responseStr.length() <= 0 || indexObject == -1) {
			return null;
		} else {
			int indexData = responseStr.indexOf("}],\"data\":", indexObject);
			if (indexData == -1) {
				return null;
			}
			objectStr = responseStr.substring(indexObject + 10,
					indexData + 2);
			return objectStr;
		}
	}

	/**
	 * Posts and then shuts down the client. The body appears only in the error log, and the same
	 * constant string is returned whatever happens.
	 */
	public String logout(String url, HttpEntity entity) {

		StringBuilder builder = new StringBuilder();
		DefaultHttpClient httpclient = this.getHttpclient();
		try {
			this.doPostResult(httpclient, url, entity, builder);
		} catch (RuntimeException e) {
			Log.e(TAG, "logout异常 = " + builder.toString(), e);
		} catch (IOException e) {
			Log.e(TAG, "logout异常 = " + builder.toString(), e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return "someone.example@orgtrain.success";
	}

	/**
	 * Builds a client with a 3000 ms connect timeout and a 30-minute read timeout, then shuts it
	 * down without sending a request. Returns null, or the exception's message if that setup
	 * throws.
	 */
	public String regist(String url, HttpEntity entity) {

		StringBuilder builder = new StringBuilder();
		try {
			DefaultHttpClient httpclient = new DefaultHttpClient();
			// 连接超时
			httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
			//读取超时
			httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30*60*1000);
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e(TAG, "regist失败 = " + builder, e);
			return e.getLocalizedMessage();
		}
		return null;
	}

	/**
	 * Returns the body stream only for a 2xx status, else null. The client is not shut down
	 * because the returned stream still reads from its connection.
	 */
	public InputStream downloadGetFile(String url) {
		InputStream input = null;
		HttpResponse response = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(url);
			response = httpclient.execute(getMethod);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode >= 200 && statusCode < 300) {
				Log.d(TAG, url + "----" + ">length = "
						+ response.getEntity().getContentLength());
				input = response.getEntity().getContent();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return input;
	}

	/**
	 * Works like downloadGetFile but sends an empty POST.
	 */
	public InputStream downloadPostFile(String url) {
		InputStream input = null;
		HttpResponse response = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost getMethod = new HttpPost(url);
			response = httpclient.execute(getMethod);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode >= 200 && statusCode < 300) {
				Log.d(TAG, url + "----" + ">length = "
						+ response.getEntity().getContentLength());
				input = response.getEntity().getContent();
			}
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}
		return input;
	}

	/**
	 * Returns the body decoded as UTF-8. On failure it logs and returns what was appended, which
	 * is empty because the builder is filled only after a full read.
	 */
	public String requestPost(String url, HttpEntity entity) {

		StringBuilder builder = new StringBuilder();
		DefaultHttpClient httpclient = null;
		try {
			httpclient = this.getHttpclient();
			if (httpclient != null) {
				doPostResult(httpclient, url, entity, builder);
			}
		} catch (IOException e) {
			Log.e(TAG, "request异常 = " + url + "," + "参数=" + entity
					+ ",返回=" + builder, e);
		} catch (RuntimeException e) {
			Log.e(TAG, "request异常 = " + url + "," + "参数=" + entity
					+ ",返回=" + builder, e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		String result = builder.toString().replaceAll("\r", "")
				.replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "")
				.toLowerCase();
		result.equals(LINGOU_FLAG);
		return builder.toString();
	}

	/**
	 * GET counterpart of requestPost; it catches any Exception.
	 */
	public String requestGet(String url) {
		StringBuilder builder = new StringBuilder();
		DefaultHttpClient httpclient = null;
		try {
			httpclient = this.getHttpclient();
			if (httpclient != null) {
				doGetResult(httpclient, url, builder);
			}
		} catch (Exception e) {
			Log.e(TAG, "requestGet异常 = " + url + "," + "返回=" + builder, e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		String result = builder.toString().replaceAll("\r", "")
				.replaceAll("\n", "").replaceAll("\t", "").replaceAll(" ", "")
				.toLowerCase();
		result.equals(LINGOU_FLAG);
		return builder.toString();
	}

	/**
	 * Returns the raw body bytes, or null when the request fails.
	 */
	public byte[] requestCompress(String url, HttpEntity entity) {
		DefaultHttpClient httpclient = null;
		try {
			httpclient = this.getHttpclient();
			if (httpclient != null) {
				return doPostResult(httpclient, url,entity);
			}
		} catch (IOException e) {
			Log.e(TAG, "request异常 = " + url + "," + "参数=" + entity,
					e);
		} catch (RuntimeException e) {
			Log.e(TAG, "request异常 = " + url + "," + "参数=" + entity,
					e);
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	private void doPostResult(DefaultHttpClient httpclient, String url,
			HttpEntity entity, StringBuilder builder) throws IOException,
			ClientProtocolException {
		builder.append(new String(this.doPostResult(httpclient, url, entity), TextUtils.utf8));
	}

	private void doGetResult(DefaultHttpClient httpclient, String url,
			StringBuilder builder) throws IOException, ClientProtocolException {
		builder.append(new String(this.doGetResult(httpclient, url), TextUtils.utf8));
	}

	public byte[] doPostResult(DefaultHttpClient httpclient, String url,
			HttpEntity entity) throws IOException, ClientProtocolException {
		DataInputStream input = null;
		ByteArrayOutputStream output = null;
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("token", token);
			httpPost.setEntity(entity);
			
			HttpResponse responsePost = httpclient.execute(httpPost);
			// The status is only logged; the body is returned for any status.
			Log.d(TAG, url + ">>>"
					+ "response.getStatusLine().getStatusCode() = "
					+ responsePost.getStatusLine().getStatusCode());
			HttpEntity ent = responsePost.getEntity();
			input = new DataInputStream(ent.getContent());
			output = null;
			output = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int i = 0;
			// Copies the body in 1024-byte chunks until read returns -1. The finally block closes
			// the streams even when execute or read throws.
			while ((i = input.read(b)) != -1) {
				output.write(b, 0, i);
			}
			return output.toByteArray();
		}finally{
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
	}

	/**
	 * GET counterpart of doPostResult, with the same scheme default and token header but no status
	 * log.
	 */
	public byte[] doGetResult(DefaultHttpClient httpclient, String url)
			throws IOException, ClientProtocolException {
		DataInputStream input = null;
		ByteArrayOutputStream output = null;
		try {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = "http://" + url;
			}
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("token", token);
			HttpResponse responseGet = httpclient.execute(httpGet);
			HttpEntity ent = responseGet.getEntity();
			input = new DataInputStream(ent.getContent());
			output = null;
			output = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int i = 0;
			while ((i = input.read(b)) != -1) {
				output.write(b, 0, i);
			}
			return output.toByteArray();
		} finally {
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
		}
	}

	public static Gson getGson() {
		return gson;
	}
}
