/*
 * Sends a table's charge to a card terminal and waits for the outcome. cargarDatos fetches the
 * payment config and the table's pending total in one background thread, fills the terminal
 * spinner and pre-fills the amount. enviarCobro sends the amount, the table and the chosen
 * terminal's device id to cobroTarjeta. With the returned order id it then polls cobroEstado every
 * three seconds through a main-looper Handler. A rejection or cancellation re-enables the form so
 * the charge can be sent again, while an approval leaves only the Finalize button.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;

import java.util.ArrayList;
import java.util.List;

import multiserver.rmi_client;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagarTarjeta extends AppCompatActivity {

    private Activity activity;

    private TextView txtMesa, txtPendiente, txtEstado, txtEstadoDetalle;
    private EditText txtMonto;
    private Spinner spTerminal;
    private Button btnEnviar, btnCancelar, btnFinalizar;
    private LinearLayout panelEstado;
    private ProgressBar progressBar;

    private String mesaNombre;
    /**
     * Set from cobroTarjeta's reply. After a rejection or cancellation it keeps the old value
     * until a later send succeeds and replaces it.
     */
    private String orderId;
    /**
     * Checked before each status request and again when its answer arrives, so stopping
     * mid-request discards that answer.
     */
    private boolean polling = false;
    private Handler pollHandler;
    private static final int POLL_INTERVAL_MS = 3000;

    /**
     * Parallel lists indexed by spinner position: terminalNames feeds the adapter, and
     * terminalDeviceIds holds the id sent for the same index, so entries are always added to both
     * together.
     */
    private final List<String> terminalNames = new ArrayList<>();
    private final List<String> terminalDeviceIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_tarjeta);
        activity = this;

        txtMesa = findViewById(R.id.txtMesa);
        txtPendiente = findViewById(R.id.txtPendiente);
        txtMonto = findViewById(R.id.txtMonto);
        txtEstado = findViewById(R.id.txtEstado);
        txtEstadoDetalle = findViewById(R.id.txtEstadoDetalle);
        spTerminal = findViewById(R.id.spTerminal);
        btnEnviar = findViewById(R.id.btnEnviar);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnFinalizar = findViewById(R.id.btnFinalizar);
        panelEstado = findViewById(R.id.panelEstado);
        progressBar = findViewById(R.id.progressBar);

        pollHandler = new Handler(Looper.getMainLooper());

        mesaNombre = getIntent().getStringExtra("mesa");
        if (mesaNombre == null || mesaNombre.isEmpty()) {
            mesaNombre = (Globals.venta != null && Globals.venta.getMesa() != null)
                    ? Globals.venta.getMesa().getNombre() : "";
        }
        txtMesa.setText(mesaNombre);

        cargarDatos();

        btnEnviar.setOnClickListener(v -> enviarCobro());
        // Stops polling before finishing so no queued repost fires after the screen closes.
        btnCancelar.setOnClickListener(v -> { stopPolling(); finish(); });
        btnFinalizar.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Both requests run one after the other on the same thread, and the UI is updated once with
     * both answers. The send button stays disabled until the terminal list is known. The lists are
     * appended to, never cleared, so this runs once per screen from onCreate.
     */
    private void cargarDatos() {
        Funciones.showWait("Cargando...", activity);
        btnEnviar.setEnabled(false);
        new Thread(() -> {
            String configResp = rmi_client.getMpConfig();
            String totalResp = rmi_client.getMpTotalMesa(mesaNombre);

            Funciones.runOnMain(() -> {
                Funciones.hideWait();
                try {
                    JSONObject cfg = new JSONObject(configResp);
                    // Terminals are read only when the config reports success and tarjetaEnabled;
                    // otherwise the list stays empty and the placeholder below is used.
                    if (cfg.optBoolean("success") && cfg.optBoolean("tarjetaEnabled")) {
                        JSONArray terms = cfg.optJSONArray("terminales");
                        if (terms != null) {
                            for (int i = 0; i < terms.length(); i++) {
                                JSONObject t = terms.getJSONObject(i);
                                // A terminal without a name is labeled by its number, so number 2
                                // gives "Terminal 2" and a missing number gives "Terminal 0".
                                String name = t.optString("name", "Terminal " + t.optInt("number"));
                                String devId = t.optString("deviceId", "");
                                terminalNames.add(name);
                                terminalDeviceIds.add(devId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse error partway through the array keeps the terminals added before it,
                    // so the spinner may show a partial list.
                    Funciones.showToast("Error cargando terminales: " + e.getMessage(), activity);
                }

                // The placeholder keeps the spinner non-empty; its empty device id makes
                // enviarCobro reject it, independent of the button state.
                if (terminalNames.isEmpty()) {
                    terminalNames.add("(no hay terminales)");
                    terminalDeviceIds.add("");
                    btnEnviar.setEnabled(false);
                } else {
                    btnEnviar.setEnabled(true);
                }

                // The adapter wraps terminalNames itself, so spinner position i lines up with
                // terminalDeviceIds index i.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_spinner_item, terminalNames);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spTerminal.setAdapter(adapter);

                // Total de la mesa (solo para mostrar y sugerir el monto)
                try {
                    JSONObject tot = new JSONObject(totalResp);
                    if (tot.optBoolean("success")) {
                        double pendiente = tot.optDouble("pendiente", 0);
                        txtPendiente.setText(String.format("$ %.2f", pendiente));
                        // Locale-formatted, so it may contain a comma that enviarCobro turns into
                        // a dot.
                        txtMonto.setText(String.format("%.2f", pendiente));
                    } else {
                        txtPendiente.setText("Error");
                        Funciones.showToast(tot.optString("error", "Error"), activity);
                    }
                } catch (Exception e) {
                    txtPendiente.setText("Error");
                    Funciones.showToast("Error al consultar total: " + e.getMessage(), activity);
                }
            });
        }).start();
    }

    /**
     * Checks the selected terminal first, then the amount; an out-of-range position or an empty
     * device id stops with a toast before the amount is read.
     */
    private void enviarCobro() {
        int pos = spTerminal.getSelectedItemPosition();
        if (pos < 0 || pos >= terminalDeviceIds.size() || terminalDeviceIds.get(pos).isEmpty()) {
            Funciones.showToast("Seleccioná una terminal", activity);
            return;
        }

        // Example: "980,00" becomes "980.00" and parses to 980.0. Empty, non-numeric, zero or
        // negative input stops with a toast.
        String montoStr = txtMonto.getText().toString().trim().replace(',', '.');
        if (montoStr.isEmpty()) {
            Funciones.showToast("Ingresá un monto", activity);
            return;
        }
        double monto;
        try {
            monto = Double.parseDouble(montoStr);
        } catch (NumberFormatException e) {
            Funciones.showToast("Monto inválido", activity);
            return;
        }
        if (monto <= 0) {
            Funciones.showToast("El monto debe ser mayor a cero", activity);
            return;
        }

        // Captured before the worker starts, and the spinner is disabled below, so the id sent is
        // the one that was validated.
        String deviceId = terminalDeviceIds.get(pos);
        btnEnviar.setEnabled(false);
        txtMonto.setEnabled(false);
        spTerminal.setEnabled(false);
        Funciones.showWait("Enviando a terminal...", activity);

        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("mesa", mesaNombre);
                body.put("monto", monto);
                body.put("terminal_id", deviceId);
                body.put("descripcion", "Cobro mesa " + mesaNombre);

                // Exceptions here reach the outer catch. Every failure path calls resetForm, while
                // success swaps the form for the waiting panel.
                String resp = rmi_client.cobroTarjeta(body.toString());
                Funciones.runOnMain(() -> {
                    Funciones.hideWait();
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (json.optBoolean("success")) {
                            orderId = json.optString("order_id", "");
                            mostrarEstadoEsperando();
                            // An empty order_id still reaches startPolling, but pollRunnable
                            // returns at its first check without reposting.
                            startPolling();
                        } else {
                            String err = json.optString("error", "Error al enviar cobro");
                            Funciones.showToast(err, activity);
                            resetForm();
                        }
                    } catch (Exception e) {
                        Funciones.showToast("Error: " + e.getMessage(), activity);
                        resetForm();
                    }
                });
            } catch (Exception e) {
                Funciones.runOnMain(() -> {
                    Funciones.hideWait();
                    Funciones.showToast("Error: " + e.getMessage(), activity);
                    resetForm();
                });
            }
        }).start();
    }

    /**
     * Re-enables the three inputs locked by enviarCobro; callers restore the send button's
     * visibility themselves when needed.
     */
    private void resetForm() {
        btnEnviar.setEnabled(true);
        txtMonto.setEnabled(true);
        spTerminal.setEnabled(true);
    }

    private void mostrarEstadoEsperando() {
        btnEnviar.setVisibility(View.GONE);
        panelEstado.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        txtEstado.setText("Esperando pago en terminal...");
        txtEstadoDetalle.setText("El cliente debe acercar o insertar la tarjeta\nen la terminal seleccionada.");
    }

    private void startPolling() {
        polling = true;
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    private void stopPolling() {
        polling = false;
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Each run sends one status request for the "tarjeta" kind and reposts only after handling the
     * answer, so requests never overlap and the period is three seconds plus request time.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!polling || orderId == null || orderId.isEmpty()) return;

            new Thread(() -> {
                String resp = rmi_client.cobroEstado(orderId, "tarjeta");
                Funciones.runOnMain(() -> {
                    if (!polling) return;
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (json.optBoolean("success")) {
                            String status = json.optString("status", "pending");
                            // The switch is case-sensitive, so mixed spellings are listed. A value
                            // such as "Approved" matches nothing and polling continues, as it does
                            // for pending, unknown statuses, success=false and parse errors.
                            switch (status) {
                                case "approved":
                                case "processed":
                                case "FINISHED":
                                case "PROCESSED":
                                    onPagoAprobado(json);
                                    return;
                                case "rejected":
                                case "FAILED":
                                case "ERROR":
                                    onPagoRechazado(json);
                                    return;
                                case "cancelled":
                                case "CANCELED":
                                case "CANCELLED":
                                case "ABANDONED":
                                    onPagoCancelado();
                                    return;
                            }
                        }
                    } catch (Exception ignored) {}
                    if (polling) {
                        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
                    }
                });
            }).start();
        }
    };

    /**
     * The brand comes from "card_brand", else "cardBrand", and is appended only when non-empty;
     * amount 1200 with brand visa shows 1200 with two decimals followed by "(visa)".
     */
    private void onPagoAprobado(JSONObject json) {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        txtEstado.setText("¡Pago recibido!");
        txtEstado.setTextColor(0xFF2E7D32);
        // Falls back to "montoAprobado" when "amount" is absent, and to 0 when both are.
        double monto = json.optDouble("amount", json.optDouble("montoAprobado", 0));
        String brand = json.optString("card_brand", json.optString("cardBrand", ""));
        String detail = String.format("Se acreditaron $ %.2f", monto);
        if (!brand.isEmpty()) detail += " (" + brand + ")";
        txtEstadoDetalle.setText(detail);
        btnFinalizar.setVisibility(View.VISIBLE);
        btnCancelar.setVisibility(View.GONE);
    }

    /**
     * Besides the status text, this hides the status panel, resets the form and shows the send
     * button again, so the user can pick a terminal and resend.
     */
    private void onPagoRechazado(JSONObject json) {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        txtEstado.setText("Pago rechazado");
        txtEstado.setTextColor(0xFFC62828);
        txtEstadoDetalle.setText(json.optString("statusDetail", ""));
        btnCancelar.setText("Volver");
        resetForm();
        btnEnviar.setVisibility(View.VISIBLE);
        panelEstado.setVisibility(View.GONE);
    }

    /**
     * Same recovery as a rejection: form re-enabled and send button shown, with no detail text.
     */
    private void onPagoCancelado() {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        txtEstado.setText("Cobro cancelado");
        txtEstadoDetalle.setText("");
        btnCancelar.setText("Volver");
        resetForm();
        btnEnviar.setVisibility(View.VISIBLE);
        panelEstado.setVisibility(View.GONE);
    }
}
