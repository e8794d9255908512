// Stands in for the J2ME-on-Android runtime that the first commit lacks: its message bus.
package org.briviro.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages sent from any thread are delivered on the UI thread to the listeners in the order
 * they registered, until one consumes the message; an unconsumed message goes to the runtime.
 */
public final class MessageManager {
	public interface MessageListener {
		/** @return true when the message is consumed */
		boolean handleMessage(Message msg);
	}

	// A copy-on-write list, so that a listener can unregister from inside handleMessage.
	private static final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
	/** The runtime's own handling of messages that no listener consumed. */
	static MessageListener runtime;

	private MessageManager() {
	}

	public static void register(MessageListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public static void unregister(MessageListener l) {
		listeners.remove(l);
	}

	/** Queues message what for the UI thread; safe from any thread. */
	public static void send(final int what) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Message msg = Message.obtain();
				msg.what = what;
				for (MessageListener l : listeners) {
					if (l.handleMessage(msg)) {
						return;
					}
				}
				if (runtime != null) {
					runtime.handleMessage(msg);
				}
			}
		});
	}

	/** Drops all listeners (the runtime's end). */
	static void clear() {
		listeners.clear();
		runtime = null;
	}
}
