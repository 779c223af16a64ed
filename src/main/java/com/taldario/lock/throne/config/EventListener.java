/*
 * Callback for numbered events, each carrying a Bundle of arguments.
 */
package com.taldario.lock.throne.config;

import android.os.Bundle;

public interface EventListener {
	void onEvent(int id, Bundle args);
}
