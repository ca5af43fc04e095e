/*
 * Sends a chain of requests one at a time: run sends the chunk at next, and each answer or error
 * from the store calls run again, until run finds no chunk left and calls onDone. Chunks are to be
 * added before the first run; one added after onDone is never sent.
 */
package com.nordanix.plugins.ainapppurchase.tstore;

import android.os.Bundle;

import com.nordanix.plugins.ainapppurchase.common.ResultHandler;
import com.skplanet.dodo.IapPlugin;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Sends one T Store request for each chunk of products added, one after the
 * other. Each parsed answer goes to the handler's onResult and each failure to
 * its onError; onDone is called once after the last.
 */
public class RequestTask implements IapPlugin.RequestCallback {
	/**
	 * Builds and sends the requests of a task
	 */
	public interface Requester {
		String buildRequest(List<String> products);

		Bundle sendRequest(String req, IapPlugin.RequestCallback callback);
	}

	private final Logger log = Logger.getLogger(this.getClass().getName());

	private final Requester requester;

	private final ResultHandler<JSONResponse> handler;

	/**
	 * Name of the task, for the log
	 */
	private final String name;

	/**
	 * Product chunks, one request each
	 */
	private final List<List<String>> chunks = new ArrayList<List<String>>();

	/**
	 * Index of the next chunk to send
	 */
	private int next;

	public RequestTask(Requester requester,
			ResultHandler<JSONResponse> handler, String name) {
		this.requester = requester;
		this.handler = handler;
		this.name = name;
	}

	/**
	 * Add a chunk of products, sent as one request
	 * 
	 * @param products
	 *            Product IDs, or {@code null} for a request without products
	 */
	public void addProducts(List<String> products) {
		chunks.add(products);
	}

	/**
	 * Send the next request, or call onDone after the last
	 */
	public void run() {
		// With no chunks at all, the first run calls onDone at once.
		if (next == chunks.size()) {
			handler.onDone();
			return;
		}
		// next is advanced before sending, so a callback that arrives during sendRequest already
		// moves on to the following chunk.
		String req = requester.buildRequest(chunks.get(next++));
		log.fine(String.format("%s: %s", name, req));
		// A null bundle means nothing went out; onError reports it and calls run, so the chain
		// carries on. With two chunks whose first fails this way: onError, then the second is
		// sent, then onDone after its answer.
		if (requester.sendRequest(req, this) == null)
			onError(null, "Request not sent");
	}

	@Override
	public void onResponse(String json) {
		try {
			handler.onResult(new JSONResponse(json));
		} catch (JSONException e) {
			handler.onError(e);
		}
		// An answer that fails to parse still advances the chain.
		run();
	}

	@Override
	public void onError(String code, String message) {
		handler.onError(new Exception(String.format("%s: %s (code %s)",
				name, message, code)));
		run();
	}
}
