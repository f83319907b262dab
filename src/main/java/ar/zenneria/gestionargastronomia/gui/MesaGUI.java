/*
 * A TextView that also carries a public Mesa reference, so a table's view can lead back to its
 * table. The constructors only forward to TextView, leaving mesa null until it is set.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.db.Mesa;

public class MesaGUI extends TextView {
    public Mesa mesa;

    public MesaGUI(Context context) {
        super(context);
    }

    public MesaGUI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MesaGUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
