/*
 * Callbacks for player events: create, destroy, item setup, stop, play, pause and position change.
 */
package com.fendator.laguaz.util;

import com.renvinor.frame.object.BaseObject;

public interface MediaPlayerLifecycle {
	void created();
	void destroyed();
	void inited(final BaseObject item);
	void stopped();
	void playing();
	void paused();
	void changed(int position);
}
