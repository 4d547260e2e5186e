// Stand-in for the Android support library's AppCompatActivity: a framework Activity whose action
// bar is the app's Toolbar (framework setActionBar, so fragments' options menus land on it), whose
// fragments are the framework's, and whose Back pops their back stack first.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    // Back closes an expanded action view, then pops the fragment back stack; only when neither
    // applies does the activity itself handle it.
    @Override
    public void onBackPressed() {
        android.app.ActionBar actionBar = getActionBar();
        if (actionBar != null && actionBar.collapseActionView()) {
            return;
        }
        android.app.FragmentManager manager = getFragmentManager();
        if (!manager.isStateSaved() && manager.popBackStackImmediate()) {
            return;
        }
        super.onBackPressed();
    }
}
