/*
 * Package-private, so only the reader package's code uses these values.
 */
package com.cp.journey.reader;

/**
 * The scan states of CaptureActivityHandler: waiting for a frame, holding a result, or shut down.
 */
enum State {
	PREVIEW, SUCCESS, DONE
}
