// Stand-in for the support library's ViewPager.OnPageChangeListener (the two callbacks the code uses).
package android.support.v4.view;

public interface bk {
    /** onPageSelected. */
    void a(int position);

    /** onPageScrollStateChanged: 0 idle, 1 dragging, 2 settling. */
    void b(int state);
}
