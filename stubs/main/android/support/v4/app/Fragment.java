// Stand-in for the Android support library's Fragment: a framework fragment (android.app.Fragment),
// whose fragment manager is seen through the support library's FragmentManager.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {

    public FragmentManager requireFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
