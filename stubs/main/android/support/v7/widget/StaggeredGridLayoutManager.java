// Stand-in for the Android support library's StaggeredGridLayoutManager: a RecyclerView shows its
// items in spanCount vertical columns, dealt to the columns in turn.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 1;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private final int spanCount;

    // Only vertical grids are used, so the orientation is not kept.
    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = spanCount;
    }

    // Columns are filled anew on every change, so they never have gaps to move items into.
    public void setGapStrategy(int gapStrategy) {
    }

    @Override
    int spanCount() {
        return spanCount;
    }
}
