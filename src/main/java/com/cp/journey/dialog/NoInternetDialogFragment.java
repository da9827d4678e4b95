/*
 * Shows a full-screen no-internet page in a frameless, transparent dialog with the app font
 * applied. Its try-again button calls retryCallback once the network is back, and releasing the
 * back key finishes the activity. Without a callback, as with the no-argument constructor, the
 * button gets no listener.
 */
package com.cp.journey.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cp.journey.MainApplication;
import com.cp.journey.util.FontUtils;

public final class NoInternetDialogFragment extends android.app.DialogFragment {
    Handler.Callback retryCallback;

    public NoInternetDialogFragment() {
        this(null);
    }

    public NoInternetDialogFragment(Handler.Callback retryCallback) {
        this.retryCallback = retryCallback;
        setStyle(STYLE_NO_FRAME, com.cp.journey.R.style.Journey_TransparentDialog);
    }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      int layoutRes = com.cp.journey.R.layout.fragment_no_internet;
      View parentView = inflater.inflate(layoutRes, null);
      // The font is applied only when the activity is set.
      if(getActivity() != null) {
          MainApplication application = (MainApplication) getActivity().getApplication();
          FontUtils.applyFont(application, parentView);
      }
      // NoInternetRetryListener calls retryCallback without a null check, so it is attached only
      // when the callback is set.
      if (this.retryCallback != null && parentView != null) {
          parentView.findViewById(com.cp.journey.R.id.btn_try_again).setOnClickListener(new NoInternetRetryListener(this));
      }
      // getDialog() is called without a null check here, so this fragment must be shown as a
      // dialog.
      getDialog().setOnKeyListener(new NoInternetBackKeyListener(this));
      getDialog().setCancelable(false);
      getDialog().setCanceledOnTouchOutside(false);
      return parentView;
  }
}
