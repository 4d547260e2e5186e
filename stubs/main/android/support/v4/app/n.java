// Stand-in for the Android support library's FragmentManager (shrunk name n): a view of the
// framework's android.app.FragmentManager of the activity, whose back stack it uses as it is.
// Transactions and pops are carried out at once, so their result is seen by the next line.
package android.support.v4.app;

public class n {

    private final android.app.FragmentManager manager;

    public n(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    // beginTransaction
    public FragmentTransaction a() {
        return new FragmentTransaction(manager);
    }

    // findFragmentById
    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    // findFragmentByTag
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    // popBackStack
    public void b() {
        manager.popBackStack();
        runPending(manager);
    }

    // getBackStackEntryCount
    public int d() {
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
