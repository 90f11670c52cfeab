package org.calnelix.zurich.request;

import org.json.JSONObject;

/**
 * What AdRequest2 sends (toJson, once isReady) and hands the answer to.
 */
public interface AdRequestPayload {
	boolean isReady();

	JSONObject toJson();

	/**
	 * true when the answer was stored, false otherwise.
	 */
	boolean applyResponse(JSONObject root);
}
