/*
 * Stand-in for T Store's in-app purchase plugin (an app store and its billing service, which are
 * not rebuilt). It answers each request on the looper of the thread that got the plugin, as JSON
 * {"result": {"code", "message", "txid", "receipt", "product": [{"id", "name", "price", "kind",
 * "validity"}]}}. A payment answers unpaid (code 9100) unless a test sets paying; product info
 * answers from the products that a test or the example lists (none by default); the purchase
 * history lists only what it sold to that app, and subtract_points takes a sold item back.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IapPlugin
{
    public interface RequestCallback
    {
        void onResponse(String json);

        void onError(String code, String message);
    }

    /** Products on sale, product id -> {name, price, kind}; none unless a test or the example lists some. */
    public static final Map<String, String[]> products = new ConcurrentHashMap<String, String[]>();

    /** Whether payments go through: false unless a test's own call sets it. */
    public static volatile boolean paying;

    /** What the store sold, "appid;product id" -> {name, price, kind}. */
    private static final Map<String, String[]> sold = new HashMap<String, String[]>();

    private static int transactions;

    private final Handler handler = new Handler(Looper.myLooper());

    public static IapPlugin getPlugin(Context context)
    {
        return new IapPlugin();
    }

    /** Takes a request "appid=..&product_id=..&api_version=.." and charges for the product. */
    public Bundle sendPaymentRequest(String req, RequestCallback callback)
    {
        Map<String, String> param = new HashMap<String, String>();
        for (String pair : req.split("&"))
        {
            String[] kv = pair.split("=", 2);
            param.put(kv[0], kv.length == 2 ? kv[1] : "");
        }
        String id = param.get("product_id");
        String[] product = products.get(id);
        synchronized (sold)
        {
            if (product == null)
                return answer(callback, 1, "Unknown product " + id, null, null, null);
            if (!paying)
                return answer(callback, 9100, "Not paid", null, null, null);
            sold.put(param.get("appid") + ";" + id, product);
            String txid = "TX" + ++transactions;
            return answer(callback, 0, "Paid", txid, "receipt of " + txid + " for " + id, null);
        }
    }

    /** Takes a JSON request {"method", "param": {"appid", "action", "product_id": [...]}}. */
    public Bundle sendCommandRequest(String req, final RequestCallback callback)
    {
        try
        {
            JSONObject request = new JSONObject(req);
            JSONObject param = request.getJSONObject("param");
            String method = request.getString("method");
            String app = param.getString("appid") + ";";
            JSONArray ids = param.optJSONArray("product_id");
            JSONArray list = new JSONArray();
            synchronized (sold)
            {
                if (method.equals("request_product_info"))
                {
                    for (int i = 0; i < ids.length(); i++)
                    {
                        String[] p = products.get(ids.getString(i));
                        if (p != null)
                            list.put(product(ids.getString(i), p, sold.containsKey(app + ids.getString(i))));
                    }
                }
                else if (method.equals("request_purchase_history"))
                {
                    for (Map.Entry<String, String[]> e : sold.entrySet())
                        if (e.getKey().startsWith(app))
                            list.put(product(e.getKey().substring(app.length()), e.getValue(), true));
                }
                else if (method.equals("change_product_properties") && param.optString("action").equals("subtract_points"))
                {
                    for (int i = 0; i < ids.length(); i++)
                        sold.remove(app + ids.getString(i));
                }
                else
                    throw new JSONException("Unknown method " + method);
            }
            return answer(callback, 0, "OK", null, null, list);
        }
        catch (final JSONException e)
        {
            handler.post(() -> callback.onError("-1", e.getMessage()));
            return new Bundle();
        }
    }

    public void exit()
    {
        handler.removeCallbacksAndMessages(null);
    }

    private static JSONObject product(String id, String[] p, boolean owned) throws JSONException
    {
        return new JSONObject().put("id", id).put("name", p[0]).put("price", p[1]).put("kind", p[2])
                .put("validity", owned ? 1 : 0);
    }

    private Bundle answer(final RequestCallback callback, int code, String message, String txid, String receipt,
            JSONArray list)
    {
        try
        {
            final String json = new JSONObject().put("result", new JSONObject().put("code", code)
                    .put("message", message).put("txid", txid).put("receipt", receipt).put("product", list))
                    .toString();
            handler.post(() -> callback.onResponse(json));
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
        return new Bundle();
    }
}
