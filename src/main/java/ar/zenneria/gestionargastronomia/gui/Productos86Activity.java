/*
 * Shows the 86 product list in a pull-to-refresh list. onCreate first fills the adapter from the
 * cache kept by Producto86Helper, then fetch86 asks the server through rmi_client on a background
 * thread. The reply is normalized, parsed and applied to that cache, and the results are posted
 * back to the main thread, which updates the list and the empty-state text. When the server gives
 * a legacy landing response or the endpoint is not found, the feature is marked unavailable and
 * the screen closes. When applying the payload reports a change, external data is reloaded.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Producto86;
import ar.zenneria.gestionargastronomia.Producto86Helper;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.gui.adapters.Productos86Adapter;

import java.util.ArrayList;
import java.util.List;

import multiserver.EndpointNotFoundException;
import multiserver.rmi_client;

public class Productos86Activity extends AppCompatActivity {

    private static final String TAG = "Productos86";

    private Productos86Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView emptyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_86);

        // The check runs before any view is looked up, so a disabled feature closes the screen
        // without starting a fetch; the return keeps the rest of onCreate from running after
        // finish.
        if (!Globals.isProductos86Enabled()) {
            Funciones.showToast(getString(R.string.productos_86_not_supported), this);
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        emptyState = findViewById(R.id.emptyState);

        adapter = new Productos86Adapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(() -> fetch86(true));

        // The cache is loaded from preferences before the snapshot is taken, so the last known
        // items appear at once while the network fetch runs.
        Producto86Helper.ensureCacheLoadedFromPrefs();
        List<Producto86> cached = Producto86Helper.snapshot();
        adapter.setItems(cached);
        emptyState.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        fetch86(false);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * fromSwipe picks the progress indicator: a swipe already shows the refresh spinner, so the
     * wait dialog is shown and hidden only for the fetch started from onCreate.
     */
    private void fetch86(boolean fromSwipe) {
        if (!fromSwipe) {
            Funciones.showWait(getString(R.string.productos_86_loading), this);
        }
        new Thread(() -> {
            List<Producto86> parsed = new ArrayList<>();
            boolean success = false;
            boolean changed = false;
            boolean endpointMissing = false;

            try {
                String raw = rmi_client.get86();
                if (Globals.isLegacyLandingResponse(raw)) {
                    endpointMissing = true;
                    Globals.markProductos86Unavailable(this);
                } else {
                    String normalized = Producto86Helper.normalizePayload(raw);
                    parsed = Producto86Helper.parsePayload(normalized);
                    // parsePayload reports a bad payload as null; parsed is then reset to an empty
                    // list so the value handed to the main thread is not null.
                    success = parsed != null;
                    if (success) {
                        changed = Producto86Helper.applyPayload(normalized, parsed);
                        Globals.markProductos86Available();
                    } else {
                        parsed = new ArrayList<>();
                        Log.e(TAG, "Error parsing payload 86: " + raw);
                    }
                }
            } catch (EndpointNotFoundException e) {
                endpointMissing = true;
                Globals.markProductos86Unavailable(this);
            }

            // Lambdas can only capture effectively final locals, so the results are copied into
            // final variables before being posted to the main thread.
            List<Producto86> finalParsed = parsed;
            boolean finalSuccess = success;
            boolean finalChanged = changed;
            boolean finalEndpointMissing = endpointMissing;

            Funciones.runOnMain(() -> {
                if (!fromSwipe) {
                    Funciones.hideWait();
                }
                // The spinner is stopped before the early returns below, so it also stops when the
                // endpoint is missing or parsing fails.
                swipeRefreshLayout.setRefreshing(false);

                if (finalEndpointMissing) {
                    finish();
                    return;
                }

                // A failed parse clears the list and shows the empty state, even when cached items
                // were on screen before.
                if (!finalSuccess) {
                    Funciones.showToast(getString(R.string.productos_86_error), this);
                    emptyState.setVisibility(View.VISIBLE);
                    adapter.setItems(new ArrayList<>());
                    return;
                }

                adapter.setItems(finalParsed);
                emptyState.setVisibility(finalParsed.isEmpty() ? View.VISIBLE : View.GONE);

                if (finalChanged) {
                    // The 86 list changed; reload external data.
                    triggerActualizarDatos();
                }
            });
        }).start();
    }

    private void triggerActualizarDatos() {
        Globals.loadExternalData(this, () ->
                Funciones.showToast(getString(R.string.productos_86_refetched), this));
    }
}
