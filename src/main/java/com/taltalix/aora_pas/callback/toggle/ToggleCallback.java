/*
 * Callback that reports an on/off boolean state to its listener.
 */
package com.taltalix.aora_pas.callback.toggle;

public interface ToggleCallback {
	void onToggle(boolean enabled);
}
