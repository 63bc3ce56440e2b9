package fr.ixsator.android_v2.api;

/**
 * Something that logs its own messages.
 */
public interface ILogger {

	void log(String msg);
}
