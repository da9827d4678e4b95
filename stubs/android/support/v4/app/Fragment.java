// Stand-in for the support library's Fragment: hands on to the platform android.app.Fragment (through
// DialogFragment, with dialog mode off, so that d can turn it on). The fields the code reads are set
// from the platform's state (K, which a(Bundle) may set, is handed on to it), and the short-named hooks
// are called from the matching platform hooks.
// The view is getView(): a field named R would hide the app's R class in every subclass.
package android.support.v4.app;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;

public class Fragment extends DialogFragment {
    /** The activity the fragment is attached to (null when detached). */
    public h C;
    /** The arguments (set on attach). */
    public Bundle q;
    /** The parent fragment when nested, else null. */
    public Fragment E;
    /** True while hidden. */
    public boolean I;
    /** Retain across activity re-creation; may be set in a(Bundle). */
    public boolean K;

    /** Sets the arguments. */
    public void e(Bundle args) {
        setArguments(args);
    }

    /** isAdded(). */
    public final boolean h() {
        return isAdded();
    }

    /** The child fragment manager. */
    public final n g() {
        return new n(getChildFragmentManager());
    }

    /** getString(int). */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity(Intent). */
    public void a(Intent intent) {
        startActivity(intent);
    }

    /** setHasOptionsMenu(boolean). */
    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    /** The layout inflater (getLayoutInflater()). */
    public final LayoutInflater b(Bundle savedInstanceState) {
        return getLayoutInflater();
    }

    /** Created (onCreate). */
    public void a(Bundle savedInstanceState) {
    }

    /** The activity's onCreate is done (onActivityCreated). */
    public void c(Bundle savedInstanceState) {
    }

    /** Saves state (onSaveInstanceState). */
    public void d(Bundle outState) {
    }

    /** Visible to the user or not (setUserVisibleHint, called by the pager). */
    public void d(boolean visibleToUser) {
    }

    /** The view's saved state is restored (onViewStateRestored). */
    public void f(Bundle savedInstanceState) {
    }

    /** Resumed (onResume). */
    public void l() {
    }

    /** Paused (onPause). */
    public void m() {
    }

    /** Destroyed (onDestroy). */
    public void n() {
    }

    @Override
    public void onAttach(Context context) {
        C = (h) getActivity();
        q = getArguments();
        E = (Fragment) getParentFragment();
        I = isHidden();
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(this instanceof d)) {
            setShowsDialog(false);
        }
        a(savedInstanceState);
        if (K) {
            setRetainInstance(true);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        c(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        f(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        d(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        d(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        I = hidden;
    }

    @Override
    public void onResume() {
        super.onResume();
        l();
    }

    @Override
    public void onPause() {
        super.onPause();
        m();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        n();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        C = null;
        E = null;
    }
}
