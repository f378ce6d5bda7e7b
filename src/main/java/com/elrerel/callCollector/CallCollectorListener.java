/*
 * Callback for CallCollector results, always delivered on the main thread.
 */
package com.elrerel.callCollector;

public interface CallCollectorListener
{
	void onActionResponse(String action, String status, Object param);
	
	void noInternetConnection();
}
