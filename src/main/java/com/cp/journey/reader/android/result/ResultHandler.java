/*
 * Parses the raw barcode once, in the constructor, with the library's ResultParser. The two
 * getters answer from that parsed result: whether its type is Wi-Fi, and its display text.
 */
package com.cp.journey.reader.android.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;

/**
 * Reads a decoded barcode as a typed result (a link, text, a Wi-Fi network...), for the text
 * shown and copied.
 */
public final class ResultHandler {
	private final ParsedResult result;

	public ResultHandler(final Result rawResult) {
		result = ResultParser.parseResult(rawResult);
	}

	/**
	 * Wi-Fi network settings hold a password, so they are not copied to the clipboard.
	 */
	public final boolean areContentsSecure() {
		return result.getType() == ParsedResultType.WIFI;
	}

	public final CharSequence getDisplayContents() {
		// Drops carriage returns, so lines ending in CRLF show as single line breaks.
		return result.getDisplayResult().replace("\r", "");
	}
}
