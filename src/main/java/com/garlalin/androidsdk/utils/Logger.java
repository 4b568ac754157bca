/*
 * Routes info, warning and error messages through a static LogSink that forwards each call to
 * every sink registered in listeners, in list order. With no sinks registered, messages are
 * dropped.
 */
package com.garlalin.androidsdk.utils;

import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {
	/**
	 * This is a copy-on-write list, so sinks can be added or removed from other threads while a
	 * dispatch reads it.
	 */
	static final List<LogSink> listeners = new CopyOnWriteArrayList<LogSink>();
	final static SparseBooleanArray DISABLE_FILTER_TAGS = new SparseBooleanArray();
	/**
	 * The root sink only dispatches and holds no state of its own.
	 */
	private final static LogSink logger = new LogSink();

	public static void logInfo(String logMessage, Object... objects) {
		logger.logInfo(logMessage, objects);
	}

	public static void logWarning(String logMessage, Object... objects) {
		logger.logWarning(logMessage, objects);
	}

	public static void logError(String logMessage, Object... objects) {
		logger.logError(logMessage, objects);
	}

	public static class LogSink {
		/**
		 * The constructor is package-private, so instances and subclasses can only be created
		 * inside this package.
		 */
		LogSink() {
		}

		public void logInfo(String logMessage, Object... objects) {
			for (int i = 0, listenersSize = listeners.size(); i < listenersSize; i++) {
				final LogSink logSink = listeners.get(i);
				logSink.logInfo(logMessage, objects);
			}
		}

		public void logWarning(String logMessage, Object... objects) {
			for (int i = 0, listenersSize = listeners.size(); i < listenersSize; i++) {
				final LogSink logSink = listeners.get(i);
				logSink.logWarning(logMessage, objects);
			}
		}

		public void logError(String logMessage, Object... objects) {
			for (int i = 0, size = listeners.size(); i < size; i++) {
				final LogSink logSink = listeners.get(i);
				logSink.logError(logMessage, objects);
			}
		}
	}

}
