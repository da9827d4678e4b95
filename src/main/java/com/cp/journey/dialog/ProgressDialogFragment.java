/*
 * Shows a full-screen, black, title-less progress view whose text is the string stored under
 * "message" in the fragment's arguments.
 */
package com.cp.journey.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ProgressDialogFragment extends android.app.DialogFragment {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside do not dismiss the progress view. getDialog() is used unchecked here, so it must
        // be non-null.
        getDialog().setCanceledOnTouchOutside(false);
        // attachToRoot is false because the dialog fragment adds the returned view to its dialog
        // itself.
        final View view = inflater.inflate(com.cp.journey.R.layout.fragment_progress_dialog, container, false);
        ((TextView) view.findViewById(com.cp.journey.R.id.text_message)).setText(getArguments().getString("message"));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created with this theme, which happens after
        // onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
