/*
 * Builds the decode hints for a scan from its intent extras: one hint for each DecodeHintType
 * whose name is an extra key.
 */
package com.cp.journey.reader;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * Reads decode hints from a scan intent's extras, each named as its DecodeHintType (for example
 * TRY_HARDER as a boolean, CHARACTER_SET as a string, ALLOWED_LENGTHS as an int array).
 */
final class DecodeHintManager {
	private DecodeHintManager() {}

	/**
	 * Returns null when the intent carries no hint. Formats and the result point callback are
	 * set elsewhere, so their extras are ignored here.
	 */
	static Map<DecodeHintType, Object> parseDecodeHints(final Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		for (final DecodeHintType type : DecodeHintType.values()) {
			final Object value = extras.get(type.name());
			if (value == null || type == DecodeHintType.POSSIBLE_FORMATS
					|| type == DecodeHintType.NEED_RESULT_POINT_CALLBACK) {
				continue;
			}
			final Class<?> valueType = type.getValueType();
			// Void-typed hints carry no value, so like the boolean ones they are stored as TRUE.
			if (valueType.equals(Void.class) || valueType.equals(Boolean.class)) {
				// Flag hints count only when the extra is true (or a non-boolean marker).
				if (!Boolean.FALSE.equals(value)) {
					hints.put(type, Boolean.TRUE);
				}
			} else if (valueType.isInstance(value)) {
				// Reached only when the extra already has the hint's value type; for example, a
				// string given where an int array is expected is dropped without notice.
				hints.put(type, value);
			}
		}
		// An intent with extras but no usable hint also gives null.
		return hints.isEmpty() ? null : hints;
	}
}
