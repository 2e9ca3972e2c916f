/*
 * Callback through which MyHttpUtils2 reports each POST result.
 */
package com.talneren.kuaixun.utils;

public interface MyResponse {
	//网络跑通后的操作
	void onSuccessful(String response);
	//网络请求失败后的操作
	void onFailed(String exception);
}
