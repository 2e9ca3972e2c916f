/*
 * Thin wrappers over xUtils HttpUtils that build a new client per call. The two send overloads
 * POST params to url and pass either the error message or the response body string to a
 * MyResponse. download issues a GET that writes to savePath and reports through the caller's own
 * RequestCallBack.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class MyHttpUtils2 {

	/**
	 * Http请求
	 * @param mContext
	 * @param url  请求地址
	 * @param params  请求内容
	 * @param myResponse 结果回调
	 * @return 请求句柄
	 */
	public static HttpHandler send(Context mContext,String url, RequestParams params,final MyResponse myResponse) {
		// A fresh HttpUtils on every call, so requests share no client instance.
		HttpUtils httpUtils = new HttpUtils();
		// Only msg reaches the callback on failure; the HttpException itself is dropped.
		return httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						myResponse.onFailed(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myResponse.onSuccessful(responseInfo.result);
					}
				});
	}
	
	/**
	 * Http请求
	 * @param mContext
	 * @param returnType   未使用
	 * @param url  请求地址
	 * @param params  请求内容
	 * @param myResponse 结果回调
	 */
	public static void send(Context mContext,String returnType,String url, RequestParams params,final MyResponse myResponse) {
		HttpUtils httpUtils = new HttpUtils();
		 // Behaves like the first overload, but the handler is discarded, so the caller keeps no
		 // reference to the request.
		 httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						myResponse.onFailed(msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						myResponse.onSuccessful(responseInfo.result);
					}
				});
	}
	
	/**
	 * Unlike send, this uses GET and hands the raw callback straight through, with the saved File
	 * as its result.
	 */
	public static HttpHandler download(String url,RequestParams params,String savePath,RequestCallBack<File> callBack){
		HttpUtils httpUtils = new HttpUtils();
		return httpUtils.download(HttpRequest.HttpMethod.GET,
			     url, savePath, params, callBack);
	}
}
