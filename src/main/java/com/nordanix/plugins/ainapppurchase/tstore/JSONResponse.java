/*
 * Wraps a store answer: the constructor parses the text, takes its required "result" object and
 * builds a Result, which reads the required integer "code" and wraps each entry of an optional
 * "product" array. The other fields are looked up in the held JSON on each call.
 */
package com.nordanix.plugins.ainapppurchase.tstore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * T Store's JSON answer to a request
 */
public class JSONResponse {
	/**
	 * One product in an answer
	 */
	public static class Product {
		private final JSONObject json;

		Product(JSONObject json) {
			this.json = json;
		}

		public String id() {
			// optString gives "" for a missing key here, while the Result getters below default to
			// null.
			return json.optString("id");
		}

		public String name() {
			return json.optString("name");
		}

		public String price() {
			return json.optString("price");
		}

		public String kind() {
			return json.optString("kind");
		}

		public int validity() {
			// A missing or non-numeric validity reads as 0.
			return json.optInt("validity");
		}
	}

	/**
	 * Result of a request
	 */
	public static class Result {
		private final int code;
		private final JSONObject json;
		private final List<Product> products = new ArrayList<Product>();

		Result(JSONObject json) throws JSONException {
			// A missing or non-integer code throws JSONException out of the constructor;
			// RequestTask passes that to its handler's onError.
			this.code = json.getInt("code");
			this.json = json;
			JSONArray array = json.optJSONArray("product");
			// Without a "product" array the list stays empty.
			for (int i = 0; array != null && i < array.length(); ++i)
				products.add(new Product(array.getJSONObject(i)));
		}

		public int code() {
			return code;
		}

		public String message() {
			return json.optString("message", null);
		}

		public String txID() {
			return json.optString("txid", null);
		}

		public String receipt() {
			return json.optString("receipt", null);
		}

		public List<Product> products() {
			return products;
		}
	}

	private final Result result;

	public JSONResponse(String json) throws JSONException {
		result = new Result(new JSONObject(json).getJSONObject("result"));
	}

	public Result result() {
		return result;
	}
}
