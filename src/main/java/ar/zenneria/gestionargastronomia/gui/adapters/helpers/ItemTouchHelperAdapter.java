/*
 * Move and swipe callbacks for rows; each returns whether applied.
 */
package ar.zenneria.gestionargastronomia.gui.adapters.helpers;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    boolean onItemDismiss(int position);
}
