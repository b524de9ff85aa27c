/*
 * Pulls fields out of a server JSON response string: the integer code, the msg error text, and the
 * result, data, result.data and data.listData values as raw strings. Each public getter parses the
 * whole string afresh through getJSONObject and catches any failure, logging it and returning a
 * fallback: 0 for the code, null for the string fields, and ConfigConstants.NETWORK_STATE for the
 * error.
 */
package com.work.yangwaba.utils.http;

import com.work.yangwaba.utils.ConfigConstants;

import org.json.JSONException;
import org.json.JSONObject;

import zuo.biao.library.util.Log;

/**
 * 解析获取json数据
 */

public class GetJsonUtils {

	private static String TAG = GetJsonUtils.class.getSimpleName();

	private static String CODE = "code";
	private static String ERROR = "msg";
	private static String RESULT = "result";
	private static String DATA = "data";

	/**
	 * Returns null when the text is not a valid JSON object; the caller's next get call then
	 * throws, and its catch block turns that into the fallback value.
	 */
	private static JSONObject getJSONObject(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * 获取结果码，取不到时为0
	 */
	public static int getResponseCode(String json) {
		int code = 0;
		try {
			JSONObject jsonObject = getJSONObject(json);
			code = jsonObject.getInt(CODE);
		} catch (Exception e) {
			Log.e(TAG, "getResponseCode No value for status");
		}
		return code;
	}

	/**
	 * 获取结果json
	 */
	public static String getResponseResult(String json) {
		String result = null;
		try {
			JSONObject jsonObject = getJSONObject(json);
			result = jsonObject.getString(RESULT);
		} catch (Exception e) {
			Log.e(TAG, "getResponseData No value for result");
		}
		return result;
	}

	/**
	 * 获取data的json
	 */
	public static String getResponseData(String json) {
		String data = null;
		try {
			JSONObject jsonObject = getJSONObject(json);
			data = jsonObject.getString(DATA);
		} catch (Exception e) {
			Log.e(TAG, "getResponseData No value for data");
		}
		return data;
	}

	/**
	 * 获取result.data的json
	 */
	public static String getResponseResultData(String json) {
		String resultData = null;
		try {
			// This is a nested read: the result field is itself a JSON string, which is parsed
			// again to take its data; a missing result gives null here and then the fallback.
			String result = getResponseResult(json);
			JSONObject jsonObject = getJSONObject(result);
			resultData = jsonObject.getString(DATA);
		} catch (Exception e) {
			Log.e(TAG, "getResponseData No value for result data");
		}
		return resultData;
	}

	/**
	 * 获取data的json下的listData
	 */
	public static String getResponseDataListData(String json) {
		String listData = null;
		try {
			JSONObject jsonObject = getJSONObject(getResponseData(json));
			listData = jsonObject.getString("listData");
		} catch (Exception e) {
			Log.e(TAG, "getResponseData No value for data");
		}
		return listData;
	}

	/**
	 * 获取错误信息
	 */
	public static String getResponseError(String json) {
		String error = ConfigConstants.NETWORK_STATE;
		try {
			JSONObject jsonObject = getJSONObject(json);
			error = jsonObject.getString(ERROR);
		} catch (Exception e) {
			Log.e(TAG, "getResponseData No value for error");
		}
		return error;
	}
}
