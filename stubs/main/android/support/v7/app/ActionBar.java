// Stand-in for the Android support library's ActionBar: a view of the activity's framework
// android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {

    private final android.app.ActionBar actionBar;

    ActionBar(android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // setDisplayHomeAsUpEnabled
    public void a(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    // setHomeButtonEnabled
    public void b(boolean enabled) {
        actionBar.setHomeButtonEnabled(enabled);
    }

    // setTitle
    public void a(CharSequence title) {
        actionBar.setTitle(title);
    }
}
