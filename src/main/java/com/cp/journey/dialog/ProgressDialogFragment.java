package com.cp.journey.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ProgressDialogFragment extends android.support.v4.app.d {

    public static ProgressDialogFragment newInstance() {
        return new ProgressDialogFragment();
    }

	@Override
	public View a(LayoutInflater inflater, ViewGroup container) {
        // Touches outside do not dismiss the progress view. f_3 is used unchecked here, so it must
        // be non-null.
        this.f_3.setCanceledOnTouchOutside(false);
        final View view = inflater.inflate(com.cp.journey.R.layout.fragment_progress_dialog, container, false);
        ((TextView) view.findViewById(com.cp.journey.R.id.text_message)).setText(this.q.getString("message"));
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        a(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
