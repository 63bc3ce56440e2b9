package fr.ixsator.android_v2.log;

/**
 * Logger interface: debug, two info levels and error.
 */
public interface LoggerWrapper {

	void d(String tag, String message);

	void i(String message);

	void i(String tag, String message);

	void e(String tag, String message, Throwable error);
}
