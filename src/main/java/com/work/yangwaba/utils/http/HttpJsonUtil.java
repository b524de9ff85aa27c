/*
 * Builds request parameter lists for server API calls and hands them to HttpManager with the base
 * URL. A call first adds the stored token and user id from preferences, then the fixed g, m and a
 * routing values and the caller's paging fields, skipping any that are empty; the listener
 * receives the response tagged with requestCode.
 */
package com.work.yangwaba.utils.http;

import android.content.Context;
import android.text.TextUtils;

import com.work.yangwaba.utils.ConfigConstants;
import com.work.yangwaba.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import zuo.biao.library.manager.HttpManager;
import zuo.biao.library.model.Parameter;
import zuo.biao.library.util.StringUtil;

/**
 * Http连接请求实现类
 */

public class HttpJsonUtil {

	private static final String TAG = "HttpJsonUtil";

	private static final String URL_BASE = ConfigConstants.APP_SERVER_API;
	private static final String KEY_PAGE_NUM = ConfigConstants.PAGE_SIZE + "";

	public static String getServerUrl() {
		return URL_BASE;
	}

	/**
	 * 向Parameter集合添加参数，key或value为空时不添加
	 */
	private static void addExistParameter(Context context, List<Parameter> list, String key, Object value) {
		if (list == null) {
			list = new ArrayList<Parameter>();
		}
		// The same check is applied to both key and value, so a null or empty page or stage is
		// left out of the request.
		if (StringUtil.isNotEmpty(key, true) && StringUtil.isNotEmpty(value, true)) {
			Parameter parameter = new Parameter(key, value);
			list.add(parameter);
		}
	}

	/**
	 * 添加token到Parameter集合
	 */
	private static void addTokenParameter(Context context, List<Parameter> params) {
		// Token and user id are read from preferences under the keys token and id; each one is
		// sent only when it is stored and non-empty.
		String token = PreferenceUtils.getPrefString(context, "token", "");
		if (!TextUtils.isEmpty(token)) {
			Parameter parameterToken = new Parameter("token", token);
			params.add(parameterToken);
		}
		String userId = PreferenceUtils.getPrefString(context, "id", "");
		if (!TextUtils.isEmpty(userId)) {
			Parameter parameterUserId = new Parameter("user_id", userId);
			params.add(parameterUserId);
		}
	}

	/**
	 * 获取指导
	 */
	public static void getGuideList(Context context, String page, String stage, int requestCode, HttpManager.OnHttpResponseListener listener) {
		List<Parameter> params = new ArrayList<Parameter>();
		addTokenParameter(context, params);
		addExistParameter(context, params, "g", "client");
		addExistParameter(context, params, "m", "growup");
		addExistParameter(context, params, "a", "today");
		addExistParameter(context, params, "page", page);
		addExistParameter(context, params, "stage", stage);
		HttpManager.getInstance().get(params, URL_BASE, requestCode, listener);

	}

}
