// Stand-in for the Android support library's FragmentManager: a view of the framework's
// android.app.FragmentManager of the activity, whose back stack it uses as it is.
// Transactions and pops are carried out at once, so their result is seen by the next line.
package android.support.v4.app;

public class FragmentManager {

    private final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager);
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public void popBackStack() {
        manager.popBackStack();
        runPending(manager);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    // Carries out what was committed. While the manager is already busy (a commit made from a
    // fragment's own lifecycle call), it refuses; the work then runs when the busy run ends.
    static void runPending(android.app.FragmentManager manager) {
        try {
            manager.executePendingTransactions();
        } catch (IllegalStateException e) {
            // already executing transactions: the pending ones follow in that run
        }
    }
}
