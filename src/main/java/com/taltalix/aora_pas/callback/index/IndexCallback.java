/*
 * Callback that passes one int index back to its listener.
 */
package com.taltalix.aora_pas.callback.index;

public interface IndexCallback {
	void onIndex(int index);
}
