// Stand-in for the support library's DialogFragment: the platform DialogFragment under Fragment, with
// dialog mode on (the platform's rule: on when shown with a(n, String), off when added to a container).
// The dialog comes from b() before the view hook a(LayoutInflater, ViewGroup) runs, so f_3 is set there.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class d extends Fragment {
    /** The dialog, from onCreateDialog until the view is destroyed. */
    public Dialog f_3;

    /** setStyle(style, theme). */
    public void a(int style, int theme) {
        setStyle(style, theme);
    }

    /** Makes the dialog; by default a plain dialog with the fragment's theme. */
    public Dialog b() {
        return super.onCreateDialog(null);
    }

    /** Makes the dialog's content view; null keeps the dialog's own content. */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** Shows the dialog: adds the fragment under the tag. */
    public void a(n manager, String tag) {
        show(manager.manager, tag);
    }

    /**
     * Dismisses the dialog and removes the fragment (allowing state loss when true). Out of its fragment
     * manager the fragment has no dialog left (f_3 goes with the view), so there is nothing to do then.
     */
    public void a(boolean allowStateLoss) {
        if (getFragmentManager() == null) {
            return;
        }
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        f_3 = b();
        return f_3;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        f_3 = null;
    }
}
