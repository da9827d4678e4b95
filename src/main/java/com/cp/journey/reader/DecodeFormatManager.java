/*
 * Turns a scan intent's extras into a set of ZXing formats for the decode hints, where null means
 * no restriction.
 */
package com.cp.journey.reader;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * Reads the barcode formats a scan intent asks for: the SCAN_FORMATS list, else the SCAN_MODE.
 */
final class DecodeFormatManager {
	private DecodeFormatManager() {}

	/**
	 * Returns null when the intent names no known format, so every format is tried.
	 */
	static Collection<BarcodeFormat> parseDecodeFormats(final Intent intent) {
		final EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		final String list = intent.getStringExtra("SCAN_FORMATS");
		if (list != null) {
			// Names must match BarcodeFormat constants, as in "QR_CODE, EAN_13"; spaces around
			// each name are trimmed.
			for (final String name : list.split(",")) {
				try {
					formats.add(BarcodeFormat.valueOf(name.trim()));
				} catch (final IllegalArgumentException iae) {
					// Unknown names are skipped.
				}
			}
		} else {
			// String.valueOf turns a missing SCAN_MODE into the text "null", which matches no
			// mode, so no format is added.
			final String mode = String.valueOf(intent.getStringExtra("SCAN_MODE"));
			if (mode.equals("QR_CODE_MODE")) {
				formats.add(BarcodeFormat.QR_CODE);
			} else if (mode.equals("DATA_MATRIX_MODE")) {
				formats.add(BarcodeFormat.DATA_MATRIX);
			} else if (mode.equals("AZTEC_MODE")) {
				formats.add(BarcodeFormat.AZTEC);
			} else if (mode.equals("PDF417_MODE")) {
				formats.add(BarcodeFormat.PDF_417);
			} else if (mode.equals("PRODUCT_MODE") || mode.equals("ONE_D_MODE")) {
				formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
						BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
				// ONE_D_MODE gets the product formats added above plus the other one-dimensional
				// formats.
				if (mode.equals("ONE_D_MODE")) {
					formats.addAll(EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
							BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
				}
			}
		}
		// A SCAN_FORMATS list containing only unknown names also ends up as null here, which means
		// every format.
		return formats.isEmpty() ? null : formats;
	}
}
