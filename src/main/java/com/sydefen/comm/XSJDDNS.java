/*
 * Looks up a pair of strings for a user id over HTTP. It tries three URLs in order, each built
 * from GlobalUtil.netHost and the id, and returns on the first 200 response that has a body. It
 * splits that body into two parts; a body carrying an error marker ends the search at once with
 * null.
 */
package com.sydefen.comm;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import com.video.h264.GlobalUtil;

public class XSJDDNS
{
	
	/**
	 * Returns {text before the first ':', text after it}, or null on an error marker, a malformed
	 * body or failure of all three URLs.
	 */
	public  String[] autoSocketXSJ(String userid)
	{

		String[] url = new String[3];
		url[0] = "http://" + GlobalUtil.netHost("uid.camera-ddns.example") + "/phonelogin.aspx?name="+userid;
		url[1] = "http://" + GlobalUtil.netHost("get10d.camera-ddns.example") + "/phonelogin.aspx?name="+userid;
		url[2] = "http://" + GlobalUtil.netHost("203.0.113.86") + "/phonelogin.aspx?name="+userid;

		// A new client with 10-second connect and read timeouts is built per attempt. A non-200
		// status, a null entity or an exception falls through to the next URL.
		for(int i=0;i<3;i++)
		{
			try
			{

				//创建httpost
				HttpPost httpRequest= new HttpPost(url[i]);
				//取得参数
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient httpClient = new DefaultHttpClient(httpParams); 
				//取得HTTP response
				HttpResponse httpResponse=httpClient.execute(httpRequest);
				int res = httpResponse.getStatusLine().getStatusCode();
				System.out.println("res-----resCode:"+res);
				//若状态码为200 ok
				if(res==HttpStatus.SC_OK)
				{
					//取出响应字符串
					HttpEntity entity = httpResponse.getEntity(); 
					if(entity!=null)
					{
						String info = EntityUtils.toString(entity); 
						System.out.println("info-----------"+info);
						String ttt = new String(info.getBytes());
						
						// Either marker returns null at once without trying the remaining URLs.
						if(ttt.indexOf("输入有误") != -1 || ttt.indexOf("INVALID") != -1)
						{
							return null;//用户名错误
						}
						else
						{
							try
							{
								int pos = ttt.indexOf("\r\n\r\n");
								if(pos==-1)
								{
									return null;
								}
								String info2 = ttt.substring(0, pos);//数据部分

								int pos2 = info2.indexOf(":");
								if(pos2 == -1)
								{
									return null;
								}
								else
								{
									// Splits at the first colon only, so "a:b:c" gives {"a",
									// "b:c"}.
									String[] ret = new String[]{info2.substring(0,pos2),info2.substring(pos2+1)};
									return ret;
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								return null;
							}

						}
					}
				}
			}
			catch(ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		// Reached when all three attempts failed or returned no usable 200 body.
		return null;
	}
}
