package com.nordanix.plugins.ainapppurchase.common;

/**
 * Receives the results of an asynchronous request
 * 
 * @param <T>
 *            Type of one result
 */
public interface ResultHandler<T> {
	/**
	 * Called for each result
	 */
	void onResult(T result);

	/**
	 * Called for each failure
	 */
	void onError(Throwable t);

	/**
	 * Called once, after the last result or failure
	 */
	void onDone();
}
