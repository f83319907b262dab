/*
 * Feeds a RecyclerView with rows built from Producto86 entries held in a private list. setItems
 * replaces that list and redraws every row. onCreateViewHolder inflates item_producto_86 and
 * ViewHolder keeps its two text views. onBindViewHolder then fills them, showing an empty name for
 * null and passing the date through formatFecha.
 */
package ar.zenneria.gestionargastronomia.gui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.Producto86;
import ar.zenneria.gestionargastronomia.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the 86 screen: one per product, with its name and date.
 */
public class Productos86Adapter extends RecyclerView.Adapter<Productos86Adapter.ViewHolder> {

    /**
     * The adapter owns this list and changes it only in setItems; getItemCount and
     * onBindViewHolder read it, so a position indexes straight into it.
     */
    private final List<Producto86> items = new ArrayList<>();

    /** Keeps a copy of the list, so later changes to the caller's list do not show. */
    public void setItems(List<Producto86> nuevos) {
        items.clear();
        // A null list leaves the adapter empty instead of throwing.
        if (nuevos != null) items.addAll(nuevos);
        // The old and new lists are not compared, so every row is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_producto_86, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Producto86 p = items.get(position);
        holder.nombre.setText(p.getNombre() == null ? "" : p.getNombre());
        holder.fecha.setText(formatFecha(p.getFechaIso()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** "2026-12-18T10:15:00" gives "18/12/2026 10:15"; text in any other form is shown as is. */
    static String formatFecha(String fechaIso) {
        if (fechaIso == null) return "";
        try {
            // A new formatter is made on each call, and parse and format both use the device's
            // default time zone, so the clock time stays as written. parse only needs a matching
            // prefix, so trailing text such as fractional seconds is ignored; a failed parse goes
            // to the catch.
            Date d = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(fechaIso);
            return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(d);
        } catch (Exception e) {
            return fechaIso;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nombre;
        TextView fecha;

        ViewHolder(View v) {
            super(v);
            nombre = v.findViewById(R.id.producto86_nombre);
            fecha = v.findViewById(R.id.producto86_fecha);
        }
    }
}
