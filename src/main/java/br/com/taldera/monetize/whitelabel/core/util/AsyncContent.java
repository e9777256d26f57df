/*
 * Holds the description of one queued request: an int method code, a URL, an int status, an
 * optional key and an optional body. Instances come only from the three prepareContent factories,
 * which differ only in how many of the trailing fields they fill in. After creation, every field
 * can be read and changed through its getter and setter.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

public class AsyncContent {
	
	/**
	 * Starts as whatever Util.nullOf(String.class) returns, and keeps that value when the
	 * three-argument factory is used.
	 */
	private String key = Util.nullOf(String.class);
	private int method;
	private String url;
	private String body;
	private int status; 
	
	/**
	 * The constructors are private, so the static prepareContent overloads are the only way to
	 * build an instance; body stays null unless the five-argument form is used.
	 */
	private AsyncContent(int method, String url, int status) {
		super();
		this.method = method;
		this.url = url;
		this.status = status;
	}
	
	private AsyncContent(int method, String url, int status, String key) {
		super();
		this.method = method;
		this.url = url;
		this.status = status;
		this.key = key;
	}

	private AsyncContent(int method, String url, int status, String key, String body) {
		super();
		this.method = method;
		this.url = url;
		this.status = status;
		this.key = key;
		this.body = body;
	}

	public static AsyncContent prepareContent(int method, String url, int status) {
		return new AsyncContent(method, url, status);
	}
	
	public static AsyncContent prepareContent(int method, String url, int status, String key) {
		return new AsyncContent(method, url, status, key);
	}

	public static AsyncContent prepareContent(int method, String url, int status, String key, String body) {
		return new AsyncContent(method, url, status, key, body);
	}
	
	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	} 
}
