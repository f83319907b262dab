/*
 * Passes ItemTouchHelper gestures to an ItemTouchHelperAdapter given at construction.
 * getMovementFlags allows vertical drags and horizontal swipes on every row. onMove passes the
 * source and target positions and returns the adapter's answer, and onSwiped passes the swiped
 * position.
 */
package ar.zenneria.gestionargastronomia.gui.adapters.helpers;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes drags (up or down) to onItemMove and swipes (either side) to onItemDismiss. Long-press
 * drag is off: the adapter starts a drag from the row's handle.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        // The adapter's boolean is returned to ItemTouchHelper; when it is true, the row counts as
        // moved to the target position.
        return adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The position is read when the swipe ends. getAdapterPosition can return NO_POSITION (-1)
        // if the data changed during the gesture, and that value is passed on as it is.
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
