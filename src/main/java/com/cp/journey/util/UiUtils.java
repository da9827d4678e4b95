/*
 * Static UI helpers: convert dp to pixels, turn text into a Spanned, draw a label into a SeekBar
 * thumb, and check the screen orientation.
 */
package com.cp.journey.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.cp.journey.MainApplication;
import com.cp.journey.R;

public final class UiUtils {
	public static int dpToPx(final Context context, final float dp) {
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 2.0 and 16.25
		// dp gives 32.5 + 0.5 = 33.
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	public static Spanned toSpanned(final String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		} else if (text.contains("\u221E")) {
			return Html.fromHtml(text.replace("\u221E", "&#8734;"));
		} else {
			return new SpannableString(text);
		}
	}

	public static void setThumbText(final MainApplication app, final SeekBar seek, final String label) {
		final Drawable thumb;
		// A mutable ARGB_8888 copy of the thumb drawable is made so the label can be drawn onto
		// it.
		final Bitmap mutableBitmap = BitmapFactory.decodeResource(app.getResources(),
				R.drawable.bg_progress_bar_thumb).copy(Bitmap.Config.ARGB_8888, true);
		final Canvas canvas = new Canvas(mutableBitmap);
		final Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(app.getResources().getColor(R.color.main_text));
		paint.setTypeface(app.getTypeface(Typeface.NORMAL));
		paint.setTextSize(dpToPx(app, 32));
		// ascent is negative, so this centres the text vertically, e.g. height 100, ascent -30,
		// descent 8 gives 50 + 11 = 61.
		final float y = mutableBitmap.getHeight() / 2 - (paint.descent() + paint.ascent()) / 2f;
		canvas.drawText(label, mutableBitmap.getWidth() / 2, y, paint);
		thumb = new BitmapDrawable(app.getResources(), mutableBitmap);
		thumb.setBounds(0, 0, thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight());

		final int max = seek.getMax();
		// A seek bar with max 0 or less is treated as 0% to avoid dividing by zero.
		final float percent = max > 0 ? seek.getProgress() / (float) max : 0;
		final int offset = seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight();
		// Example: width 500, padding 20 each side, progress 25 of 100 gives x = 460 * 0.25 = 115.
		final int x = (int) (offset * percent);
		thumb.setBounds(new Rect(x, 0, x + thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()));
		seek.setThumb(thumb);
	}

	public static boolean isLandscape(final Context context) {
		// A null context gives false rather than throwing.
		return context != null &&
				Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
	}

}
