// Stand-in for the Android support library's RecyclerView: a vertical ScrollView that builds a
// real view for every item of its adapter (created by onCreateViewHolder, bound by
// onBindViewHolder), in as many columns as its layout manager asks for. It does not virtualise:
// all items are children, and notifyDataSetChanged rebinds them all.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ScrollView {
    private final LinearLayout columns;
    private final List<ViewHolder> holders = new ArrayList<>();
    private Adapter<?> adapter;
    private LayoutManager layoutManager;
    private int pendingScrollPosition = -1;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.views.remove(this);
        }
        this.adapter = adapter;
        holders.clear();
        if (adapter != null) {
            adapter.views.add(this);
        }
        rebuild();
    }

    // Scrolls the least distance that shows the item at this position (with its margins), once
    // it is laid out.
    public void scrollToPosition(int position) {
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int position = pendingScrollPosition;
        pendingScrollPosition = -1;
        if (position < 0 || position >= holders.size()) {
            return;
        }
        View item = holders.get(position).itemView;
        Rect rect = new Rect();
        item.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(item, rect);
        MarginLayoutParams margins = (MarginLayoutParams) item.getLayoutParams();
        rect.top -= margins.topMargin;
        rect.bottom += margins.bottomMargin;
        int viewTop = getScrollY();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (rect.top < viewTop) {
            scrollTo(0, rect.top);
        } else if (rect.bottom > viewTop + viewHeight) {
            scrollTo(0, Math.min(rect.top, rect.bottom - viewHeight));
        }
    }

    // Shows every item of the adapter again; holders are reused by position.
    private void rebuild() {
        columns.removeAllViews();
        int count = adapter == null || layoutManager == null ? 0 : adapter.getItemCount();
        while (holders.size() > count) {
            holders.remove(holders.size() - 1);
        }
        if (count == 0) {
            return;
        }
        int spanCount = layoutManager.spanCount();
        for (int span = 0; span < spanCount; span++) {
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        for (int position = 0; position < count; position++) {
            if (position == holders.size()) {
                holders.add(adapter.create(this));
            }
            ViewHolder holder = holders.get(position);
            adapter.bind(holder, position);
            View item = holder.itemView;
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            // Items are dealt to the columns in turn.
            ((ViewGroup) columns.getChildAt(position % spanCount)).addView(item);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        // No stable ids unless an adapter gives them.
        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) {
                view.rebuild();
            }
        }

        // The app's adapters have one view type, 0.
        private VH create(ViewGroup parent) {
            return onCreateViewHolder(parent, 0);
        }

        @SuppressWarnings("unchecked")
        private void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        // The number of columns the items are laid out in.
        abstract int spanCount();
    }
}
