/*
 * Plain int constants; the values only need to be different from each other.
 */
package com.cp.journey.reader;

/**
 * How the scanner was started: by another activity's intent (the result goes back to it), by a
 * link, or directly.
 */
final class IntentSource {
	static final int NATIVE_APP_INTENT = 0;
	static final int LINK = 1;
	static final int NONE = 2;

	private IntentSource() {}
}
