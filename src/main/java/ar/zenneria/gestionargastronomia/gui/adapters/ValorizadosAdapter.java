/*
 * Binds a list of Observacion items, which AdicionadosAdapter creates for each row's extras, into
 * rows showing name, quantity and price. Nothing here changes the list or sets tap listeners; each
 * bind only formats one item.
 */
package ar.zenneria.gestionargastronomia.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Observacion;

import java.util.List;

public class ValorizadosAdapter extends RecyclerView.Adapter<ValorizadosAdapter.ViewHolder> {

    private Context mContext;
    List<Observacion> lista;
    Runnable onShowOpciones;

    public ValorizadosAdapter(Context c, List<Observacion> lista, Runnable onShowOpciones) {
        this.onShowOpciones = onShowOpciones;
        this.lista = lista;
        mContext = c;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout ly = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.adapter_valorizados, parent, false);

        return new ViewHolder(ly);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Observacion obs = lista.get(position);

        // A quantity of exactly 1 is left blank, so a count shows only for other quantities.
        if (obs.getQty() == 1D) holder.cant.setText(""); else holder.cant.setText(Funciones.fn(obs.getQty()));
        holder.textView.setText(obs.getNombre());
        // A zero price is left blank; otherwise the shown price is unit price times quantity, so
        // 50 with qty 3 shows 150.
        if (obs.getPrecio().equals(0D)) holder.precio.setText(""); else holder.precio.setText(Funciones.fn(obs.getPrecio() * obs.getQty()));
        holder.textView.setTag(obs);

    }

    @Override
    public long getItemId(int position) {
        // Uses the Observacion id as the row id.
        return lista.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout ly;


        TextView textView;
        TextView cant;
        TextView precio;




        public ViewHolder(LinearLayout v) {
            super(v);
            ly = v;
            textView = ly.findViewById(R.id.lista_adicion);
            cant = ly.findViewById(R.id.lista_cant);
            precio = ly.findViewById(R.id.lista_precio);
        }
    }
}
