// Stand-in for the support library's ViewPager (the platform has none): a plain pager of fragments. The
// adapter's fragments are added into the pager itself (its id is their container), each page as wide
// as the pager, side by side; the pager scrolls so that only the current page shows. Pages within the
// offscreen limit of the current one are attached (and then kept); the current page's fragment is the
// one visible to the user (setUserVisibleHint). A horizontal drag moves the pages with the finger;
// released past 40% of the width, or flung, it moves one page.
package android.support.v4.view;

import android.content.Context;
import android.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    /** Hears of the pager's page changes (the two callbacks the code uses). */
    public interface OnPageChangeListener {
        /**
         * This interface lacks onPageScrolled, which the support library's OnPageChangeListener
         * also declares.
         */
        void onPageSelected(int position);

        /** SCROLL_STATE_IDLE, _DRAGGING or _SETTLING. */
        void onPageScrollStateChanged(int state);
    }

    private FragmentPagerAdapter adapter;
    private Fragment[] pages = new Fragment[0];
    private Fragment primary;
    private int current;
    private int offscreenPageLimit = 1;
    private OnPageChangeListener listener;

    private final int touchSlop;
    private final float density;
    private float downX;
    private float downY;
    private long downTime;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        density = context.getResources().getDisplayMetrics().density;
    }

    /** Sets the adapter; the pager starts at its first page. */
    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        pages = new Fragment[adapter == null ? 0 : adapter.getCount()];
        primary = null;
        current = 0;
        populate();
        requestLayout();
    }

    /** How many pages on each side of the current one are kept attached (at least 1). */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    /** Shows the page (clamped to the pages there are); the listener hears of a change. */
    public void setCurrentItem(int item) {
        // Unlike the support library, which scrolls smoothly to the page once the pager has been
        // laid out, this stub jumps at once and reports SETTLING, then IDLE, within the same call.
        select(item, false);
    }

    private void select(int item, boolean afterDrag) {
        if (pages.length == 0) {
            return;
        }
        item = Math.max(0, Math.min(pages.length - 1, item));
        boolean changed = item != current;
        // Before the first layout nothing scrolls, so there is no scroll state to report.
        boolean settle = getWidth() > 0 && (changed || afterDrag);
        current = item;
        populate();
        if (settle) {
            scrollState(SCROLL_STATE_SETTLING);
        }
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
        scrollTo(current * getWidth(), 0);
        if (settle) {
            scrollState(SCROLL_STATE_IDLE);
        }
    }

    private void scrollState(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** Attaches the pages within the offscreen limit and makes the current one visible to the user. */
    private void populate() {
        if (adapter == null || pages.length == 0) {
            return;
        }
        int last = Math.min(pages.length - 1, current + offscreenPageLimit);
        for (int i = Math.max(0, current - offscreenPageLimit); i <= last; i++) {
            if (pages[i] == null) {
                // Pages that later fall outside the limit stay attached in this stub, unlike the
                // support library, where the pager has FragmentPagerAdapter detach them.
                pages[i] = adapter.page(this, i);
            }
        }
        if (pages[current] != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            primary = pages[current];
            primary.setMenuVisibility(true);
            primary.setUserVisibleHint(true);
        }
    }

    private int pageOf(View child) {
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] != null && pages[i].getView() == child) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(
                Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A view that is no page is put left of the first page, out of sight.
            int childLeft = pageOf(child) * width + getPaddingLeft();
            child.layout(childLeft, getPaddingTop(), childLeft + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) {
            scrollTo(current * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pages.length == 0) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                }
                if (dragging) {
                    int offset = current * getWidth() + (int) (downX - ev.getX());
                    scrollTo(Math.max(0, Math.min((pages.length - 1) * getWidth(), offset)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    float dx = ev.getActionMasked() == MotionEvent.ACTION_UP ? ev.getX() - downX : 0;
                    long time = Math.max(1, ev.getEventTime() - downTime);
                    boolean fling = Math.abs(dx) > 25 * density && Math.abs(dx) * 1000 / time > 400 * density;
                    boolean far = Math.abs(dx) > getWidth() * 0.4f;
                    select(fling || far ? current - (int) Math.signum(dx) : current, true);
                }
                break;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTime = ev.getEventTime();
        dragging = false;
    }

    private void startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            scrollState(SCROLL_STATE_DRAGGING);
        }
    }
}
