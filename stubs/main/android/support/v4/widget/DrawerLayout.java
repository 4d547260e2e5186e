// Stand-in for the Android support library's DrawerLayout: a FrameLayout whose child with a left
// or right layout_gravity (start/end) is a drawer, kept GONE until it is opened, by the drawer
// toggle or by a swipe to the right that starts at the left edge. A tap beside an open drawer
// closes it. Listeners hear when a drawer opens or closes.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    // The library's DrawerListener, with the two calls the drawer toggle takes.
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    private final List<DrawerListener> listeners = new ArrayList<>();
    private final int edgeSize;
    private final int touchSlop;
    private boolean edgeSwipe;
    private float downX;
    private float downY;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = Math.round(20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (side(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void openDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() != VISIBLE) {
            drawer.setVisibility(VISIBLE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerOpened(drawer);
            }
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = findDrawer(gravity);
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            drawer.setVisibility(GONE);
            for (DrawerListener listener : new ArrayList<>(listeners)) {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return takesGesture(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the touch: keep the events while an edge swipe may start.
        return takesGesture(ev) || edgeSwipe || super.onTouchEvent(ev);
    }

    // Follows a touch; true once it opened or closed the left drawer.
    private boolean takesGesture(MotionEvent ev) {
        View drawer = findDrawer(Gravity.LEFT);
        if (drawer == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                edgeSwipe = false;
                if (drawer.getVisibility() == VISIBLE) {
                    if (ev.getX() > drawer.getRight()) {
                        closeDrawer(Gravity.LEFT);
                        return true;
                    }
                } else if (ev.getX() < edgeSize) {
                    edgeSwipe = true;
                    downX = ev.getX();
                    downY = ev.getY();
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (edgeSwipe && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    edgeSwipe = false;
                    openDrawer(Gravity.LEFT);
                    return true;
                }
                return false;
            default:
                edgeSwipe = false;
                return false;
        }
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side(child) == side) {
                return child;
            }
        }
        return null;
    }

    // Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content.
    private int side(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        if (gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            return 0;
        }
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }
}
