/*
 * Shows each Plato in a shared list as a row in a ListView, with its name, a quantity button, its
 * line total, its observations and a delete button. Edits change the Plato objects and the list
 * directly, then refresh through the ListView's own adapter. Tapping a row stores its position in
 * Globals.position and runs onShowOpciones.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.constants.Colors;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputNumber;

import java.util.List;

public class adicionados_lyAdapter extends BaseAdapter {
    Runnable onShowOpciones;
    ListView adicionados_ly;
    Activity activity;
    List<Plato> lista;
    private Context mContext;

    public adicionados_lyAdapter(Context c, ListView adicionados_ly, Activity activity, List<Plato> lista, Runnable onShowOpciones) {
        this.onShowOpciones = onShowOpciones;
        this.adicionados_ly = adicionados_ly;
        this.activity = activity;
        // The caller's list is kept as given, so removals made here change that same list.
        this.lista = lista;
        this.mContext = c;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout ly;
        if (convertView == null) {
            ly = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adiciones_item_view, parent, false);
        } else {
            // Recycled rows are reused, so every field, visibility and background is set again
            // below.
            ly = (LinearLayout) convertView;
        }

        final Plato plato = lista.get(position);

        final TextView textView = ly.findViewById(R.id.lista_adicion);
        final Button cant = ly.findViewById(R.id.lista_cant);
        final Button btnX = ly.findViewById(R.id.lista_btnX);
        final TextView precio = ly.findViewById(R.id.lista_precio);
        final TextView tobservaciones = ly.findViewById(R.id.lista_obs);

        textView.setText(plato.getNombre());
        // The line total is the unit price times the quantity. For example, 1500 × 2 shows 3000 as
        // formatted by Funciones.fn.
        precio.setText(Funciones.fn(plato.getPrecio() * plato.getCantidad()));
        textView.setTag(plato);
        cant.setText(Funciones.fn(plato.getCantidad()));
        String ob = plato.getTextObservaciones();
        // The observations line is hidden when it is empty.
        tobservaciones.setVisibility(ob.isEmpty() ? View.GONE : View.VISIBLE);
        tobservaciones.setText(ob);

        // A plato in state 5 has no delete button and an orange background.
        if (plato.getEstado() == 5) {
            btnX.setVisibility(View.GONE);
            ly.setBackgroundColor(Colors.RGB(201, 80, 0));
        } else {
            btnX.setVisibility(View.VISIBLE);
            // A recycled row may still have the orange background.
            ly.setBackgroundColor(Color.TRANSPARENT);
        }

        cant.setOnClickListener((view) -> {
            InputNumber.value = Funciones.fn(plato.getCantidad());
            // The dialog opens pre-filled with the current quantity. On confirm, the text is
            // parsed as a double, stored in the plato, and the list is redrawn so the line total
            // updates.
            InputNumber.ask(activity, "Cantidad", () -> {
                cant.setText(InputNumber.value);
                plato.setCantidad(Double.parseDouble(InputNumber.value));
                ((BaseAdapter) adicionados_ly.getAdapter()).notifyDataSetChanged();
            });
        });

        ly.setOnClickListener((view) -> {
            // Stored before the callback runs, so the callback can find the row that was tapped.
            Globals.position = position;
            Animation animation1 = new AlphaAnimation(0.3f, 1.0f);
            animation1.setDuration(2000);
            view.startAnimation(animation1);
            if (onShowOpciones != null) onShowOpciones.run();
        });

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Funciones.yesNoBox("¿Estás seguro?", new Runnable() {
                    @Override
                    public void run() {
                        // The plato is taken from the tag set in this same getView. remove(Object)
                        // drops the first element equal to it.
                        Plato p = (Plato) textView.getTag();
                        lista.remove(p);
                        ((BaseAdapter) adicionados_ly.getAdapter()).notifyDataSetChanged();
                    }
                }, null, activity);
            }
        };
        btnX.setOnClickListener(ocl);

        return ly;
    }
}
