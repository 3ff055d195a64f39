/*
 * Mutable holder for the result of one HTTP request: the HTTP status, hxResponseCode, an error
 * code and message, the payload as an Object, raw bytes and a JSONObject, the public url, and a
 * flag marking a cached result. Callers fill it through setters and read it through getters.
 * Success is judged only from the HTTP status.
 */
package com.github.norderel.android.ghttp;

import java.io.Serializable;

import org.json.JSONObject;

public class Response implements Serializable{
	private int httpResponseCode;
	private int hxResponseCode;
	private int errorCode;
	private String errorMessage;
	private Object data;
	private byte[] byteData;
	private JSONObject dataJsonObject;
	public String url;
	private boolean cache;
	
	public Response(){}
	
	/**
	 * Leaves httpResponseCode at 0, so a Response built this way reports isSuccess as false.
	 */
	public Response(int error_code, String error_msg){
		this.errorCode = error_code;
		this.errorMessage = error_msg;
	}
	
	public byte[] getByteData() {
		return byteData;
	}
	public Object getData(){
		return data;
	}
	public JSONObject getDataJsonObject() {
		return dataJsonObject;
	}
	public int getErrorCode(){
		return errorCode;
	}
	public String getErrorMessage(){
		return errorMessage;
	}
	public int getHttpResponseCode() {
		return httpResponseCode;
	}
	public int getHxResponseCode() {
		return hxResponseCode;
	}
	public boolean isCache() {
		return cache;
	}
	public boolean isSuccess(){
		// Only exactly 200 counts; 201 or 204 give false, and the error code and hxResponseCode
		// are not consulted.
		return 200 == httpResponseCode;
	}
	public void setByteData(byte[] byteData) {
		this.byteData = byteData;
	}
	public void setCache(boolean cache) {
		this.cache = cache;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public void setDataJsonObject(JSONObject dataJsonObject) {
		this.dataJsonObject = dataJsonObject;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public void setHttpResponseCode(int httpResponseCode) {
		this.httpResponseCode = httpResponseCode;
	}
	public void setHxResponseCode(int hxResponseCode) {
		this.hxResponseCode = hxResponseCode;
	}
}
