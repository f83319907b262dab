/*
 * Shows a list of Plato rows in a RecyclerView, each with a name, a quantity button, a line total,
 * observations, a nested list of valued extras drawn by ValorizadosAdapter, a delete button and a
 * drag handle. The list given to the constructor is held by reference, so drags, swipes, deletes
 * and quantity edits change the caller's list and then notify the view. ItemTouchHelper drives
 * onItemMove and onItemDismiss, and setTouchHelper must be called before any handle is touched
 * because the handle starts drags through it. Rows whose Plato has estado 5 cannot be moved,
 * swiped away, deleted or edited, and get a fixed background colour.
 */
package ar.zenneria.gestionargastronomia.gui.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.gui.adapters.helpers.ItemTouchHelperAdapter;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputCantidad;

import java.util.Collections;
import java.util.List;

public class AdicionadosAdapter extends RecyclerView.Adapter<AdicionadosAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private Context mContext;
    /**
     * Replaced on every bind because each nested list gets its own manager, so this field only
     * holds the most recent one.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    List<Plato> lista;
    /**
     * Its adapter is asked to refresh every row after changes whose positions are not tracked one
     * by one.
     */
    RecyclerView adicionados_ly;
    Activity activity;
    /**
     * Run when a row's name or observations are tapped, after Globals.position is set; it is also
     * handed to every nested ValorizadosAdapter.
     */
    Runnable onShowOpciones;
    ItemTouchHelper touchHelper;


    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    // This is the rearrangement function.
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Refusing either end keeps estado-5 rows in place; returning false leaves both the list
        // and the view unchanged.
        if (lista.get(fromPosition).getEstado()==5) return false;
        if (lista.get(toPosition).getEstado()==5) return false;

        // Moves the item one step at a time with adjacent swaps, so the rows in between shift by
        // one. Example: [A,B,C,D] moved from 1 to 3 swaps (1,2) then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(lista, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(lista, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public boolean onItemDismiss(int position) {
        // The row stays in the list, and refreshing all rows rebinds the swiped row so it is drawn
        // in its place again.
        if (lista.get(position).getEstado()==5) {
            adicionados_ly.getAdapter().notifyDataSetChanged();
            return false;
        }

        lista.remove(position);
        notifyItemRemoved(position);
        return true;
    }


    public AdicionadosAdapter(Context c, RecyclerView adicionados_ly,Activity _activity, List<Plato> lista, Runnable onShowOpciones) {
        this.onShowOpciones = onShowOpciones;
        this.adicionados_ly = adicionados_ly;
        this.activity = _activity;
        this.lista = lista;
        mContext = c;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LinearLayout ly = (LinearLayout) LayoutInflater.from(mContext)
                .inflate(R.layout.adiciones_item_view, parent, false);

        return new ViewHolder(ly);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Plato plato = lista.get(position);


        // A fresh layout manager and nested adapter are made on each bind, since a recycled holder
        // may have shown another Plato's extras.
        mLayoutManager = new LinearLayoutManager(mContext);
        holder.valorizados.setLayoutManager(mLayoutManager);


        holder.valorizados.setAdapter(new ValorizadosAdapter(mContext,plato.getAdicionalesValorizados(), onShowOpciones));

        holder.textView.setText(plato.getNombreComanda());

        // The line total is unit price times quantity, so a precio of 150 with cantidad 2 shows as
        // 300 through Funciones.fn.
        holder.precio.setText(Funciones.fn(plato.getPrecio() * plato.getCantidad()));
        // The Plato is kept on the view so the delete action removes the object now shown, not a
        // position captured at bind time.
        holder.textView.setTag(plato);

        holder.cant.setText(Funciones.fn(plato.getCantidad()));
        String ob = plato.getTextObservaciones().trim();
        holder.tobservaciones.setVisibility(ob.isEmpty() ? View.GONE : View.VISIBLE);
        holder.tobservaciones.setText(ob);



        // Both branches set visibility, enablement and background because holders are recycled
        // between estado-5 rows and other rows.
        if (plato.getEstado()==5) {
            holder.btnX.setVisibility(View.INVISIBLE);
            // A disabled button does not fire its click listener, so the quantity dialog cannot
            // open for this row.
            holder.cant.setEnabled(false);
            holder.handleView.setVisibility(View.INVISIBLE);
            holder.ly.setBackgroundColor(Color.parseColor("#ffffba"));
            // A recycled holder may keep the options listener of an unlocked row.
            holder.textView.setOnClickListener(null);
            holder.tobservaciones.setOnClickListener(null);
        } else {
            holder.cant.setEnabled(true);
            holder.btnX.setVisibility(View.VISIBLE);
            holder.handleView.setVisibility(View.VISIBLE);
            holder.ly.setBackgroundColor(Color.TRANSPARENT);
        }

        if (plato.getEstado()!=5) {


        //region //** CANTIDAD //
        holder.cant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pre-fills the dialog with the current quantity; the dialog hands its answer back
                // in the same static field.
                InputCantidad.value=Funciones.fn(plato.getCantidad());

                InputCantidad.ask(activity,new Runnable() {
                    @Override
                    public void run() {
                        // Only the exact text "0.5" means a half portion: quantity becomes 1 and
                        // the half price is charged. Example: precioLista1 800 with
                        // precioMediaPorcion 0 gives precio 400, shown as 400 for quantity 1.
                        if (InputCantidad.value.equals("0.5")) {
                            holder.cant.setText("1");
                            plato.setCantidad(1D);
                            // The contains checks stop the "½ " prefix from being added twice when
                            // a half portion is chosen again.
                            if (!plato.getNombre().contains("½")) {
                                plato.setNombre("½ " + plato.getNombre());
                            }

                            if (!plato.getNombreComanda().contains("½")) {
                                plato.setNombreComanda("½ " + plato.getNombreComanda());
                            }

                            if (plato.getPrecioMediaPorcion() == 0)
                                plato.setPrecio(plato.getPrecioLista1() / 2);
                            else
                                plato.setPrecio(plato.getPrecioMediaPorcion());

                            adicionados_ly.getAdapter().notifyDataSetChanged();

                        } else {
                            // Leaving a half portion strips the prefix and restores precioLista1,
                            // but the price is restored only when nombre carried the prefix.
                            if (plato.getNombre().contains("½ ")) {
                                plato.setNombre(plato.getNombre().replace("½ ", ""));
                                plato.setPrecio(plato.getPrecioLista1());
                            }

                            if (plato.getNombreComanda().contains("½ ")) {
                                plato.setNombreComanda(plato.getNombreComanda().replace("½ ", ""));
                            }

                            holder.cant.setText(InputCantidad.value);
                            plato.setCantidad(Funciones.cv_d(InputCantidad.value));
                            adicionados_ly.getAdapter().notifyDataSetChanged();
                        }
                    }
                }, plato.isPermiteMediaPorcion());

            }
        });
        //endregion //** CANTIDAD //

        //region //** OPCIONES //
        View.OnClickListener obscl = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is read at click time because drags and deletes can move the row
                // after binding; NO_POSITION means the row is gone or awaiting layout, so the tap
                // is ignored.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }

                Globals.position = currentPosition;

                // Fades the tapped view from 30% to full opacity over 2000 ms as tap feedback.
                Animation animation1 = new AlphaAnimation(0.3f, 1.0f);
                animation1.setDuration(2000);
                view.startAnimation(animation1);

                if (onShowOpciones != null) {
                    onShowOpciones.run();
                }

            }
        };
        holder.textView.setOnClickListener(obscl);
        holder.tobservaciones.setOnClickListener(obscl);
        //endregion //** OPCIONES //

        //region //** DELETE //
        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Funciones.yesNoBox("Esta seguro?", new Runnable() {
                    @Override
                    public void run() {
                        // Removing by the object from the view tag still finds the right Plato
                        // after the row has been moved.
                        Plato p = (Plato) holder.textView.getTag();
                        lista.remove(p);
                        adicionados_ly.getAdapter().notifyDataSetChanged();
                    }
                }, null, activity);

            }
        };

        holder.btnX.setOnClickListener(ocl);
        //endregion //** DELETE //

        //region //** DRAG //
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Starting the drag on ACTION_DOWN lets the handle drag at once, without a long
                // press; returning false lets the event continue to other handlers.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });

            //endregion //** DRAG //
        }

    }

    @Override
    public long getItemId(int position) {
        // Rows for the same article return the same id.
        return lista.get(position).getIdArticulo();
    }

    @Override
    public int getItemCount() {
        return lista.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView handleView;

        LinearLayout ly;


        TextView textView;
        Button cant;
        TextView tobservaciones;
        TextView precio;
        Button bobs;
        Button btnX;
        RecyclerView valorizados;


        public ViewHolder(LinearLayout v) {
            super(v);
            ly = v;
            textView = ly.findViewById(R.id.lista_adicion);
            cant = ly.findViewById(R.id.lista_cant);
            btnX = ly.findViewById(R.id.lista_btnX);
            precio = ly.findViewById(R.id.lista_precio);
            tobservaciones = ly.findViewById(R.id.lista_obs);
            valorizados = ly.findViewById(R.id.valorizados);
            handleView = itemView.findViewById(R.id.handle);

        }
    }
}
