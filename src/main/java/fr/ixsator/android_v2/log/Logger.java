/*
 * Hands out two shared loggers: one that writes to Android's logcat through android.util.Log, and
 * one file logger.
 */
package fr.ixsator.android_v2.log;

import android.util.Log;

/**
 * Gives the loggers: logcat ({@link #getLogger()}) and file ({@link #getFileLogger()}).
 */
public class Logger {

	private static final LoggerWrapper LOGCAT = new LoggerWrapper() {
		@Override
		public void d(String tag, String message) {
			Log.d(tag, message);
		}

		@Override
		public void i(String message) {
			// The single-argument form logs under the fixed tag "Logger".
			Log.i("Logger", message);
		}

		@Override
		public void i(String tag, String message) {
			Log.i(tag, message);
		}

		@Override
		public void e(String tag, String message, Throwable error) {
			Log.e(tag, message, error);
		}
	};

	/**
	 * Both loggers are created once when the class loads, and every call returns the same
	 * instances.
	 */
	private static final LoggerWrapper FILE = new LoggerWrapperFile();

	public static LoggerWrapper getLogger() {
		return LOGCAT;
	}

	public static LoggerWrapper getFileLogger() {
		return FILE;
	}
}
