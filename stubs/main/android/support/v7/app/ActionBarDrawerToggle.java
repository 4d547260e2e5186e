// Stand-in for the Android support library's ActionBarDrawerToggle: it puts a drawer icon (a
// plain square) or, with the indicator off, a back icon (a plain circle) on the toolbar's
// navigation button. A tap on that button opens or closes the start drawer while the indicator
// is on, and otherwise calls the toolbar navigation click listener.
package android.support.v7.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;

public class ActionBarDrawerToggle implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawerLayout;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private final Drawable drawerIcon;
    private final Drawable backIcon;
    private boolean indicatorEnabled = true;
    private View.OnClickListener navigationListener;

    public ActionBarDrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar,
                                 int openDescription, int closeDescription) {
        this.drawerLayout = drawerLayout;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
        int size = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        // Here the drawer icon is a flat grey square and the back icon a flat blue circle, unlike
        // the library's toggle, which draws a three-line icon that turns into an arrow as the
        // drawer slides.
        drawerIcon = icon(GradientDrawable.RECTANGLE, 0xFF455A64, size);
        backIcon = icon(GradientDrawable.OVAL, 0xFF1E88E5, size);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!indicatorEnabled) {
                    if (navigationListener != null) {
                        navigationListener.onClick(v);
                    }
                } else if (ActionBarDrawerToggle.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    ActionBarDrawerToggle.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    ActionBarDrawerToggle.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
    }

    private static Drawable icon(int shape, int color, int size) {
        GradientDrawable icon = new GradientDrawable();
        icon.setShape(shape);
        icon.setColor(color);
        icon.setSize(size, size);
        return icon;
    }

    // Shows the icon for the current indicator and drawer state.
    public void syncState() {
        if (indicatorEnabled) {
            toolbar.setNavigationIcon(drawerIcon);
            toolbar.setNavigationContentDescription(
                    drawerLayout.isDrawerOpen(Gravity.START) ? closeDescription : openDescription);
        } else {
            toolbar.setNavigationIcon(backIcon);
            toolbar.setNavigationContentDescription("Navigate up");
        }
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        syncState();
    }

    public boolean isDrawerIndicatorEnabled() {
        return indicatorEnabled;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(closeDescription);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (indicatorEnabled) {
            toolbar.setNavigationContentDescription(openDescription);
        }
    }

    public void setToolbarNavigationClickListener(View.OnClickListener listener) {
        navigationListener = listener;
    }
}
