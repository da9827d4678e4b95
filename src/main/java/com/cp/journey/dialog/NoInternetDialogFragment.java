package com.cp.journey.dialog;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cp.journey.MainApplication;
import com.cp.journey.util.FontUtils;

public final class NoInternetDialogFragment extends android.support.v4.app.d {
    Handler.Callback retryCallback;

    public NoInternetDialogFragment() {
        this(null);
    }

    public NoInternetDialogFragment(Handler.Callback retryCallback) {
        this.retryCallback = retryCallback;
        a(2, com.cp.journey.R.style.Journey_TransparentDialog);
    }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container) {
      int layoutRes = com.cp.journey.R.layout.fragment_no_internet;
      View parentView = inflater.inflate(layoutRes, null);
      // The font is applied only when C is set.
      if(this.C != null) {
          MainApplication application = (MainApplication) this.C.getApplication();
          FontUtils.applyFont(application, parentView);
      }
      // Without a retry callback the try-again button gets no listener, so tapping it does
      // nothing.
      if (this.retryCallback != null && parentView != null) {
          parentView.findViewById(com.cp.journey.R.id.btn_try_again).setOnClickListener(new NoInternetRetryListener(this));
      }
      // Cancelling is disabled, so only this key listener reacts to back.
      this.f_3.setOnKeyListener(new NoInternetBackKeyListener(this));
      this.f_3.setCancelable(false);
      this.f_3.setCanceledOnTouchOutside(false);
      return parentView;
  }
}
