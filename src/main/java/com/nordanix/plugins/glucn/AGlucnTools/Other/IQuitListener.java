/*
 * Its one callback takes no arguments, so an implementation must hold whatever state it needs
 * itself.
 */
package com.nordanix.plugins.glucn.AGlucnTools.Other;

/**
 * Called by QuitManager.DoListeners when the game quits.
 */
public interface IQuitListener {
	void Callback();
}
