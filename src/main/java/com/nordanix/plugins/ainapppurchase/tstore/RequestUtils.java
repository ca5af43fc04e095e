/*
 * Builds the JSON text of one store command: an outer object with "method" and "param", where
 * "param" always holds "appid" and holds "action" and "product_id" only when they are given.
 */
package com.nordanix.plugins.ainapppurchase.tstore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds T Store command requests
 */
public class RequestUtils {
	/**
	 * Build a JSON command request
	 * 
	 * @param appKey
	 *            Application key
	 * @param method
	 *            Command
	 * @param products
	 *            Product IDs, or {@code null} for none
	 * @return The request
	 */
	public static String buildRequest(String appKey, String method,
			List<String> products) {
		// Same as the four-argument form with no action.
		return buildRequest(appKey, method, null, products);
	}

	/**
	 * Build a JSON command request with an action
	 * 
	 * @param appKey
	 *            Application key
	 * @param method
	 *            Command
	 * @param action
	 *            Action of the command, or {@code null} for none
	 * @param products
	 *            Product IDs, or {@code null} for none
	 * @return The request
	 */
	public static String buildRequest(String appKey, String method,
			String action, List<String> products) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("appid", appKey);
		if (action != null)
			param.put("action", action);
		if (products != null)
			param.put("product_id", products);

		Map<String, Object> request = new HashMap<String, Object>();
		request.put("method", method);
		request.put("param", param);
		// Example: appKey "k", method "m", products gold and sword give
		// {"method":"m","param":{"appid":"k","product_id":["gold","sword"]}}, keys in any order
		// because both maps are HashMaps.
		return new JSONObject(request).toString();
	}
}
