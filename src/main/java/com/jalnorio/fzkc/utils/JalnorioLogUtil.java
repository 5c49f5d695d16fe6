package com.jalnorio.fzkc.utils;

import android.content.Context;
import android.util.Log;

import com.jalnorio.fzkc.mc.JalnorioLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 上传日志
 */
public class JalnorioLogUtil {
	
	/**
	 * 上传日志信息
	 *
	 * @param cxt
	 */
	public static void recordJalnorioLog(final Context cxt) {
		// Network work runs on a new thread per call, off the caller's thread.
		new Thread() {
			public void run() {
				String result = "";
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
			        params.clear();
			        String log="";
			        // A missing or unreadable log file is ignored, and the POST is still sent with
			        // no fields.
			        try{
			        	log=JalnorioLog.is2Str(cxt.openFileInput("fzkt_student.txt"));
						// Entries are separated by "@@"; the piece before the first separator is
						// skipped, so "a@@b@@c" sends "b" and "c" as repeated "info" fields.
						String[] t=log.split("@@");
						for (int i = 0; i <t.length; i++) {
							try{
			                       if(t.length<1)
			                               break;
			                       if(i!=0)
			                       params.add(new BasicNameValuePair("info",t[i]));
			                       }catch(Exception e){
			                               e.printStackTrace();
			                       }
						}
				           
			        }catch(Exception e){
			        	
			        }
			        HttpPost httpPost = new HttpPost("http://upload.example/2.was");
			        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			        HttpClient httpClient = new DefaultHttpClient(); 
			        // Both the connect and read timeouts are 30*1000 = 30000 ms.
			        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30*1000);
			        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30*1000);
			        HttpResponse httpResponse = httpClient.execute(httpPost);
			        //判断是否请求成功
			        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			            //获得响应信息
			            result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			            Log.i("HttpPost", "HttpPost方式请求成功，返回数据如下：");
			            Log.i("result", result);
						// The file is deleted only after an HTTP 200; on any other status or an
						// exception it stays and is read again on the next call.
						File f=new File(cxt.getFilesDir().getAbsolutePath()+"/"+"fzkt_student.txt");
						if(f.exists()){
							f.delete();
							Log.e("UploadUtil", "日志上传成功并已删除！");
						}
			        } else {                                                         
			            Log.e("UploadUtil", "日志上传失败！");
			        }
				} catch (Exception e) {
					Log.e("UploadUtil", "日志上传失败！"+e.getMessage());
					e.printStackTrace();
				}
			}
		}.start();
	}
	

}
