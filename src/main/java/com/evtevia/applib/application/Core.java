/*
 * Sets up shared HTTP configuration: init runs initHttp, which installs a one-item interceptor
 * list holding a HeaderInterceptor on LwyHttpClient and logs that it was added.
 */
package com.evtevia.applib.application;

import com.apkfuns.logutils.LogUtils;
import com.norlatix.common.net.LwyHttpClient;
import com.quaroren.base.network.HeaderInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class Core {
	public static void init() {
		initHttp();
	}

	public static void initHttp() {
		List<Interceptor> interceptors = new ArrayList<>();
		interceptors.add(new HeaderInterceptor());
		LogUtils.tag("sncode").i("add(new HeaderInterceptor()");
		LwyHttpClient.setInterceptors(interceptors);
	}
}
