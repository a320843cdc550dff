/*
 * Collects the form fields and headers for one request through chained calls; a multipart body can
 * sit alongside them.
 */
package com.ww.network;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求参数和请求头
 */
public class AjaxParams {

	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	/**
	 * Not set by this class; the fields are package-private so other classes in this package read
	 * and set them directly.
	 */
	MultipartEntity multiEntity;
	List<Header> headers = new ArrayList<Header>();

	public AjaxParams addHeader(String name, String value) {
		headers.add(new BasicHeader(name, value));
		return this;
	}

	public AjaxParams addParameters(String key, String value) {
		nameValuePairs.add(new BasicNameValuePair(key, value));
		return this;
	}
}
