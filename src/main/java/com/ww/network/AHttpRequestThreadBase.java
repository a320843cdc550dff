/*
 * Builds and runs one HTTP request on a worker thread. Parameters go into nameValuePairs, an
 * optional multipart entity and extra headers, added one by one or taken from AjaxParams.
 * createHttpRquest turns them into a POST, GET, PUT or DELETE request. request() executes it with
 * a fresh client, parses the body as a JSON object and reports failures through requestFailure
 * codes. run() repeats request() up to mRetryTimes times, stopping on cancel or on the first
 * attempt that leaves isError false; that attempt's result goes to saveDataInDB and then
 * requestComplate.
 */
package com.ww.network;

import android.content.Context;
import android.os.Message;

import com.ww.db.DBHelper;
import com.ww.util.Debug;
import com.ww.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求接口，统一处理网络访问请求
 * 
 *
 */
public class AHttpRequestThreadBase extends HttpRequestThreadBase{

	/**
	 * Sent as a form-encoded body for POST and PUT, and as a query string for GET and DELETE. They
	 * are also copied into the multipart entity when one exists.
	 */
	public List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
	/**
	 * Created on the first file added. While it is non-null it becomes the POST and PUT body, and
	 * the form Content-Type header is left out.
	 */
	private MultipartEntity multiEntity;
	private List<Header> headers = new ArrayList<Header>();
	
	public enum RequestTypeEnum {
		POST, GET, PUT, DELETE
	}

	private RequestTypeEnum cRequestType = RequestTypeEnum.POST;
	
	public DBHelper mDb = DBHelper.getInstance();

	public AHttpRequestThreadBase(Context _context, String _url) {
		this(_context, _url, false);
	}


	public AHttpRequestThreadBase(Context _context, String _url, AjaxParams params) {
		this(_context, _url, false);
        setAjaxParams(params);
	}


	public AHttpRequestThreadBase(Context _context, String _url,
			boolean showDialog) {
		super(_context, _url, showDialog);
		mDb.initDBHelper(_context);
	}

	@Override
	public void run() {
		super.run();
		// A failed attempt leaves isError set, so the loop tries again; the failure was already
		// reported inside request(). When every attempt fails, nothing reaches requestComplate.
		for (int i = 0; i < mRetryTimes; i++) {
			JSONObject data = request();
			if (isCancel) {
				break;
			}
			if (!isError) {
				saveDataInDB(data);
				requestComplate(data);
				break;
			}
		}
	}
	
	/**
	 * 直接设置请求参数
	 * @param params
	 */
	public void setAjaxParams(AjaxParams params){
		// The fields take the AjaxParams references themselves, so later additions through either
		// object show up in both.
		this.nameValuePairs=params.nameValuePairs;
		this.multiEntity=params.multiEntity;
		this.headers = params.headers;
	}

	/**
	 * 添加参数
	 * 
	 * @param _key
	 * @param _value
	 */
	public void addParameters(String _key, String _value) {
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		this.nameValuePairs.add(createBasicNameValuePair(_key, _value));
	}
	
	/**
	 * The first file creates the entity in browser-compatible mode. From then on, POST and PUT
	 * send a multipart body.
	 */
	public void addParametersFile(String _key, File _file, String mimeType) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,mimeType);
		multiEntity.addPart(_key, binaryContent);
	}
	
	
	public void addParametersJPG(String _key, File _file) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,"image/jpg");
		multiEntity.addPart(_key, binaryContent);
	}
	
	public void addParametersPNG(String _key, File _file) {
		if (multiEntity == null) {
			multiEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
		}
		FileBody binaryContent = new FileBody(_file,"image/png");
		multiEntity.addPart(_key, binaryContent);
	}

	/**
	 * Joins the pairs as name=value separated by '&', with values URL-encoded in UTF-8; for
	 * example, a=1 and b="x y" give a=1&b=x+y. When a multipart entity exists, each call also adds
	 * every pair to it as a UTF-8 text part.
	 */
	public String getParameters(List<NameValuePair> _nameValuePairs) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0, size = _nameValuePairs.size(); i < size; i++) {
			try {
				if (multiEntity != null) {
					multiEntity.addPart(_nameValuePairs.get(i).getName(),new StringBody(_nameValuePairs.get(i).getValue(),Charset.forName("UTF-8")));
				}
				if (i == size - 1) {
					stringBuffer.append(_nameValuePairs.get(i).getName())
							.append("=")
							.append(URLEncoder.encode(
									_nameValuePairs.get(i).getValue(), "utf-8"));
				} else {
					stringBuffer.append(_nameValuePairs.get(i).getName())
							.append("=")
							.append(URLEncoder.encode(
									_nameValuePairs.get(i).getValue(), "utf-8"))
							.append("&");
				}
			} catch (UnsupportedEncodingException e) {
				// An encoding failure stops the loop, and the string built so far is returned.
				e.printStackTrace();
				break;
			}
		}
		return stringBuffer.toString();
	}

	/**
	 * 请求方式
	 * 
	 * @param en
	 */
	public void setHttpRequestType(RequestTypeEnum en) {
		cRequestType = en;
	}

	public UrlEncodedFormEntity getBaseEntity(List<NameValuePair> _nameValuePairs) {
		UrlEncodedFormEntity entiy = null;
		try {
			entiy = new UrlEncodedFormEntity(_nameValuePairs, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return entiy;
	}

	protected void saveDataInDB(JSONObject json) {

	}

	public BasicNameValuePair createBasicNameValuePair(String name, String value) {
		return new BasicNameValuePair(name, value);
	}

	public HttpUriRequest createHttpRquest() {
		HttpUriRequest request = null;
		if (cRequestType == RequestTypeEnum.POST) { // post方法
			request = new HttpPost(mUrl);
			if (multiEntity != null) {
			   // Called for its side effect of copying the form fields into the multipart entity;
			   // the returned string is only logged.
			   String body = getParameters(nameValuePairs);
			   ((HttpPost) request).setEntity(multiEntity);
			   String log = String.format("host： %s", mUrl);
			   Debug.logDebug(log + " \n " + body);
			   httpLog.append(log).append("\n").append(body);
			} else {
				// If building the form entity fails, the POST is sent without a body.
				UrlEncodedFormEntity entiy =getBaseEntity(nameValuePairs);
				if (entiy != null) {
					((HttpPost) request).setEntity(entiy);
					try {
						String log = String.format("host： %s", mUrl);
						String body = String.format("body : %s", EntityUtils.toString(entiy));
						Debug.logDebug(log + " \n " + body);
						httpLog.append(log).append("\n").append(body);
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (cRequestType == RequestTypeEnum.GET) { // get方式
			// The query string is appended only when there are fields. getParameters is evaluated
			// anew for the test, the URL and the log.
			request = new HttpGet(
					mUrl
							+ (Util
									.isEmpty(getParameters(nameValuePairs)) ? ""
									: "?" + getParameters(nameValuePairs)));
			Debug.logDebug(mUrl+"     "+ (Util
					.isEmpty(getParameters(nameValuePairs)) ? ""
					: "?" + getParameters(nameValuePairs)));
		} else if (cRequestType == RequestTypeEnum.PUT) {
			request = new HttpPut(mUrl);
			if (multiEntity != null) {
				getParameters(nameValuePairs);
				((HttpPut) request).setEntity(multiEntity);
			} else {
				UrlEncodedFormEntity entiy = getBaseEntity(nameValuePairs);
				if (entiy != null) {
					((HttpPut) request).setEntity(entiy);
					try {
						Debug.logDebug(mUrl + EntityUtils.toString(entiy));
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (cRequestType == RequestTypeEnum.DELETE) {
			request = new HttpDelete(
					mUrl
							+ (Util
									.isEmpty(getParameters(nameValuePairs)) ? ""
									: "?" + getParameters(nameValuePairs)));
			Debug.logDebug(mUrl
					+ (Util
							.isEmpty(getParameters(nameValuePairs)) ? ""
							: "?" + getParameters(nameValuePairs)));
		}
		// Multipart requests get their Content-Type, with its boundary, from the entity instead.
		if(multiEntity == null){
			request.addHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
		}
		request.addHeader("User-Agent", "fengqi");
		if(!headers.isEmpty())
		{
			for (Header header : headers) {
				request.addHeader(header);
			}
		}
		
		// This local array hides the headers field. It lists every header on the built request for
		// the debug log and httpLog.
		Header[] headers = request.getAllHeaders();
		StringBuffer result = new StringBuffer();
		result.append("Header: ");
		for (Header header : headers) {
			result.append(header.getName()).append(" == >> ").append(header.getValue()).append("\n");
		}
		httpLog.append("\n").append("header:").append(result.toString());
		Debug.logDebug(result.toString());
		return request;
	}

	public JSONObject request() {
		JSONObject json = null;
		// Reset on each attempt; run() reads it afterwards to decide whether to retry.
		isError = false;
		// A new client is made on each call, and the finally block shuts it down whatever the
		// outcome.
		mHttpClient = getHttpClient();
		try {
			HttpResponse http_response = mHttpClient.execute(createHttpRquest());
			// Only status 200 is parsed. Any other status is reported as "15" after a cancel
			// check, and null is returned.
			if (http_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (isRequestCancel()) {
					requestCancel();
					return null;
				}
				// 读取超时后按失败处理
				final Runnable r = new Runnable() {
					public void run() {
						Message m = new Message();
						m.what = 12;
						requestFailure(12+"");
						handler.sendMessage(m);
					}
				};
				
				// A 60-second timer covers reading and parsing the body. If it fires first, it
				// calls requestFailure("12") and sends a message with what 12 to the handler. The
				// finally block removes it once parsing ends or throws.
				handler.postDelayed(r, 60000);
				try {
					String result = getJson(http_response.getEntity());
					Debug.logDebug(String.format("result : %s", result));
					httpLog.append("\n").append(" result: ").append(result);
					json = new JSONObject(result);
				} finally {
					handler.removeCallbacks(r);
				}
				try {
					// Checking again after the read means a request cancelled during the read
					// returns null rather than its JSON.
					if (isRequestCancel()) {
						requestCancel();
						return null;
					}
					isDownLoadFinish = true;

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					requestFailure("9");
				}
			} else {
				if (isRequestCancel()) {
					requestCancel();
					return null;
				}
				requestFailure("15");
				Debug.logError("respons code:"
						+ http_response.getStatusLine().getStatusCode()
						+ "  "
						+ getJson(http_response.getEntity()));
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			requestFailure("9");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			requestFailure("3");
		} catch (IOException e) {
			e.printStackTrace();
			requestFailure("2");
		} catch (Exception e) {
			e.printStackTrace();
			requestFailure("10");
		} finally {
			mHttpClient.getConnectionManager().shutdown();
			mHttpClient = null;
		}
		return json;
	}

	/**
	 * Reads meta.status and falls back to a top-level status. {"meta":{"status":"1"}} gives "1"
	 * and {"status":"0"} gives "0". It gives "-1" when neither exists or obj is null.
	 */
	public String getStatus(JSONObject obj) {
		String status = "-1";
		try {
			JSONObject meta = obj.getJSONObject("meta");
			status = meta.getString("status");
		} catch (JSONException e) {
			try {
				status = obj.getString("status");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Returns meta.error_msg, or an empty string when meta, the field or obj is missing. Unlike
	 * getStatus, it has no top-level fallback.
	 */
	public String getErrorMsg(JSONObject obj){
		String error_msg = "";
		try {
			JSONObject meta = obj.getJSONObject("meta");
			error_msg = meta.getString("error_msg");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return error_msg;
	}
}
