/*
 * Binds one screen block (a caption, a RecyclerView and an empty area below it) to one
 * List<Plato>. The constructor does all the work through init. It sets the caption text and the
 * background color, and wires taps that publish this block's list to Globals before opening
 * SeleccionaRubroYPlato. It then attaches an AdicionadosAdapter plus an ItemTouchHelper built from
 * SimpleItemTouchHelperCallback. The same list object goes to the adapter and to
 * Globals.EPoBactual, so code working through that global acts on the list this RecyclerView was
 * given.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.gui.adapters.AdicionadosAdapter;
import ar.zenneria.gestionargastronomia.gui.adapters.helpers.SimpleItemTouchHelperCallback;

import java.util.List;

public class HandleListAdicion {
    Activity activity;
    RecyclerView adicionados_lv;
    LinearLayout emptyspace;
    TextView caption;
    private RecyclerView.LayoutManager mLayoutManager;
    ItemTouchHelper touchHelper;

    /**
     * pantalla must contain views with the ids caption, adicionados_lv and emptyspace. A missing
     * one comes back null and throws a NullPointerException at the first call on it.
     */
    public void init(LinearLayout pantalla, String caption, Activity activity, List<Plato> lista,int color) {

        this.activity = activity;

        this.caption = pantalla.findViewById(R.id.caption);
        this.caption.setText(caption);
        this.adicionados_lv = pantalla.findViewById(R.id.adicionados_lv);
        this.emptyspace = pantalla.findViewById(R.id.emptyspace);

        adicionados_lv.setBackgroundColor(color);
        emptyspace.setBackgroundColor(color);

        // One listener serves both the block and its empty area. Several blocks share the same
        // Globals fields, so each tap overwrites whatever caption, list and color an earlier block
        // stored there.
        View.OnClickListener ocl = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Globals.captionEPoB = caption;
                Globals.EPoBactual = lista;
                Globals.color = color;
                SeleccionaRubroYPlato.show(activity);
            }
        };

        pantalla.setOnClickListener(ocl);
        emptyspace.setOnClickListener(ocl);

        mLayoutManager = new LinearLayoutManager(pantalla.getContext());
        adicionados_lv.setLayoutManager(mLayoutManager);


        // The callback uses Globals.position as it stands when it runs, not a position handed over
        // by the adapter.
        final AdicionadosAdapter adicionadosAdapter = new AdicionadosAdapter(activity,adicionados_lv, activity, lista, new Runnable() {
            @Override
            public void run() {
                // The options screen deletes from Globals.EPoBactual, so it must be this block.
                Globals.EPoBactual = lista;
                Globals.showOpciones(Globals.position,lista, activity);
            }
        });

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adicionadosAdapter);

        touchHelper = new ItemTouchHelper(callback);

        // The same helper is given to the adapter and attached to the RecyclerView, so both refer
        // to one ItemTouchHelper.
        adicionados_lv.setAdapter(adicionadosAdapter);

        adicionadosAdapter.setTouchHelper(touchHelper);
        touchHelper.attachToRecyclerView(adicionados_lv);
    }


    public RecyclerView getAdicionados_lv() {
        return adicionados_lv;
    }

    /**
     * Setup lives entirely in init, which stays public, so calling it again rewires the block with
     * new arguments.
     */
    public HandleListAdicion(LinearLayout pantalla, String caption, Activity activity, List<Plato> lista,int color) {
        init(pantalla, caption, activity, lista,color);
    }


}
