/*
 * Lets the user pick a client for the current sale held in Globals.venta. Typed text drives a
 * background database query whose results fill a RecyclerView, and tapping a row copies the
 * client's id, name and address into the sale and closes the screen. The clear button empties
 * those three fields instead. The label at the top shows the name and address currently in the
 * sale. The static show method guards entry and opens the screen only when Globals.hasClientes is
 * set.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Cliente;

import java.util.ArrayList;
import java.util.List;

public class SeleccionarCliente extends AppCompatActivity {

    private EditText searchInput;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView selectedLabel;
    private View selectedContainer;
    private View clearButton;
    private ClienteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seleccionar_cliente);

        searchInput = findViewById(R.id.search_cliente_input);
        recyclerView = findViewById(R.id.clientes_recycler);
        emptyView = findViewById(R.id.clientes_empty_view);
        selectedLabel = findViewById(R.id.selected_cliente_text);
        selectedContainer = findViewById(R.id.selected_cliente_container);
        clearButton = findViewById(R.id.btn_clear_cliente);

        adapter = new ClienteAdapter(this::onClienteSelected);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // An empty query loads every client, so the list is full before the user types anything.
        loadClientes("");

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // Each edit starts a new thread and query, and nothing cancels earlier ones, which is
            // why loadClientes checks each result against the current text.
            @Override public void afterTextChanged(Editable s) {
                loadClientes(s == null ? "" : s.toString());
            }
        });

        clearButton.setOnClickListener(v -> {
            Globals.venta.setClienteId(null);
            Globals.venta.setClienteNombre(null);
            Globals.venta.setClienteDireccion(null);
            updateSelectedClienteLabel();
            Funciones.showToast("Cliente desasignado", this);
        });

        updateSelectedClienteLabel();
    }

    /**
     * The database work runs on a new thread, and only the adapter update is posted back to the
     * main thread. If appDatabase is still null, nothing is loaded and the list keeps what it had.
     */
    private void loadClientes(String query) {
        new Thread(() -> {
            try {
                if (Globals.appDatabase == null) {
                    return;
                }
                // The trimmed text is wrapped in % wildcards, for example " ana " becomes "%ana%".
                // A blank or whitespace-only query goes to getAll instead of search.
                String like = "%" + (query == null ? "" : query.trim()) + "%";
                List<Cliente> data;
                if (query != null && !query.trim().isEmpty()) {
                    data = Globals.appDatabase.clienteDao().search(like);
                } else {
                    data = Globals.appDatabase.clienteDao().getAll();
                }
                // A null result from the DAO becomes an empty list, which then shows the empty
                // view.
                final List<Cliente> finalData = data == null ? new ArrayList<>() : data;
                // Only the answer for the text now in the box is shown, as queries may end out of
                // order.
                Funciones.runOnMain(() -> {
                    if (query.equals(searchInput.getText().toString())) adapter.setItems(finalData, emptyView);
                });
            } catch (Exception e) {
                // Any failure clears the list and shows the empty view rather than leaving old
                // rows on screen.
                Funciones.runOnMain(() -> {
                    adapter.setItems(new ArrayList<>(), emptyView);
                    Funciones.showToast("Error cargando clientes", this);
                });
            }
        }).start();
    }

    /**
     * Writes the chosen client into the shared sale and then closes the screen. No result Intent
     * is set, so the choice reaches other screens through Globals.venta.
     */
    private void onClienteSelected(Cliente cliente) {
        Globals.venta.setClienteId(cliente.getId());
        Globals.venta.setClienteNombre(cliente.getNombres());
        Globals.venta.setClienteDireccion(cliente.getDireccion());
        updateSelectedClienteLabel();
        Funciones.showToast("Cliente: " + cliente.getNombres(), this);
        finish();
    }

    /**
     * This is the entry point for other screens. When Globals.hasClientes is false, it shows a
     * toast and does not start the activity.
     */
    public static void show(Activity activity) {
        if (!Globals.hasClientes) {
            Funciones.showToast("No hay clientes disponibles", activity);
            return;
        }
        activity.startActivity(new Intent(activity, SeleccionarCliente.class));
    }

    private void updateSelectedClienteLabel() {
        // The view fields are null until onCreate has found them, so the method does nothing if it
        // is called earlier.
        if (selectedContainer == null || selectedLabel == null || clearButton == null) {
            return;
        }
        if (Globals.venta == null) {
            selectedContainer.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            selectedLabel.setText("");
            return;
        }
        String nombre = Globals.venta.getClienteNombre();
        String direccion = Globals.venta.getClienteDireccion();
        // Without a name the block is hidden even if an address is set. With both, the label shows
        // two lines, the name and then the address below it.
        if (TextUtils.isEmpty(nombre)) {
            selectedContainer.setVisibility(View.GONE);
            clearButton.setVisibility(View.GONE);
            selectedLabel.setText("");
            return;
        }
        if (!TextUtils.isEmpty(direccion)) {
            selectedLabel.setText(nombre + "\n" + direccion);
        } else {
            selectedLabel.setText(nombre);
        }
        selectedContainer.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
    }

    private static class ClienteAdapter extends RecyclerView.Adapter<ClienteAdapter.ViewHolder> {

        private final List<Cliente> items = new ArrayList<>();
        private final OnClienteClick listener;

        ClienteAdapter(OnClienteClick listener) {
            this.listener = listener;
        }

        /**
         * Replaces the whole list rather than merging, and redraws every row through
         * notifyDataSetChanged. The items are copied into the adapter's own list, so later changes
         * to nuevos do not affect it, and a null list counts as empty.
         */
        void setItems(List<Cliente> nuevos, TextView emptyView) {
            items.clear();
            if (nuevos != null) {
                items.addAll(nuevos);
            }
            notifyDataSetChanged();
            if (emptyView != null) {
                emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View v = inflater.inflate(R.layout.item_cliente, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Cliente cliente = items.get(position);
            holder.nombre.setText(cliente.getNombres());
            holder.direccion.setText(cliente.getDireccion());
            // The click listener is set again on each bind, so a recycled row reports the client
            // currently bound to it rather than an earlier one.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(cliente);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView nombre;
            TextView direccion;
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                nombre = itemView.findViewById(R.id.item_cliente_nombre);
                direccion = itemView.findViewById(R.id.item_cliente_direccion);
            }
        }

        /**
         * The activity passes this callback in as this::onClienteSelected.
         */
        interface OnClienteClick {
            void onClick(Cliente cliente);
        }
    }
}
