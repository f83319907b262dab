/*
 * Charges a table's pending balance through a QR code. On start it asks rmi_client for the table's
 * pending amount and pre-fills the amount field. generarQR then sends the amount, draws the
 * returned qr_data as a bitmap and starts polling cobroEstado with the returned order id. Network
 * calls run on plain background threads, and their results are applied inside Funciones.runOnMain
 * callbacks. Polling is one Runnable reposted on a main-looper Handler every three seconds and
 * gated by the polling flag; it ends on a final status, when Cancel is pressed, or in onDestroy.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

import multiserver.rmi_client;

import org.json.JSONObject;

public class PagarQR extends AppCompatActivity {

    private Activity activity;

    private TextView txtMesa, txtPendiente, txtEstado, txtEstadoDetalle;
    private EditText txtMonto;
    private Button btnGenerarQR, btnCancelar, btnFinalizar;
    private LinearLayout panelEstado;
    private ProgressBar progressBar;
    private ImageView imgQR;

    /**
     * Comes from the "mesa" intent extra, else from Globals.venta's table, else the empty string;
     * it is sent with every request and used in the charge description.
     */
    private String mesaNombre;
    /**
     * Id returned by cobroQr; the poller does nothing while it is null or empty.
     */
    private String orderId;
    /**
     * True only between startPolling and stopPolling. It is checked before a status request and
     * again when the answer arrives, so a stop during an in-flight request discards that answer.
     */
    private boolean polling = false;
    /**
     * Bound to the main looper, so pollRunnable and its reposts run on the UI thread; only the
     * network call itself is moved off it.
     */
    private Handler pollHandler;
    private static final int POLL_INTERVAL_MS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pagar_qr);
        activity = this;

        txtMesa = findViewById(R.id.txtMesa);
        txtPendiente = findViewById(R.id.txtPendiente);
        txtMonto = findViewById(R.id.txtMonto);
        txtEstado = findViewById(R.id.txtEstado);
        txtEstadoDetalle = findViewById(R.id.txtEstadoDetalle);
        btnGenerarQR = findViewById(R.id.btnGenerarQR);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnFinalizar = findViewById(R.id.btnFinalizar);
        panelEstado = findViewById(R.id.panelEstado);
        progressBar = findViewById(R.id.progressBar);
        imgQR = findViewById(R.id.imgQR);

        pollHandler = new Handler(Looper.getMainLooper());

        mesaNombre = getIntent().getStringExtra("mesa");
        // With no extra, the current sale's table is used; if both are missing the name stays
        // empty and is still sent to the server.
        if (mesaNombre == null || mesaNombre.isEmpty()) {
            mesaNombre = (Globals.venta != null && Globals.venta.getMesa() != null)
                    ? Globals.venta.getMesa().getNombre() : "";
        }
        txtMesa.setText(mesaNombre);

        cargarTotalMesa();

        btnGenerarQR.setOnClickListener(v -> generarQR());
        // Cancel stops polling before finishing so no repost fires after the screen closes;
        // onDestroy stops it again, which removes nothing if nothing is pending.
        btnCancelar.setOnClickListener(v -> { stopPolling(); finish(); });
        btnFinalizar.setOnClickListener(v -> {
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    /**
     * Fetches the pending total off the UI thread and, on success, shows it and copies it into the
     * amount field. A success=false reply toasts the server's error, and an unparseable reply
     * toasts a generic one; both set the label to "Error" and leave the amount field unchanged.
     */
    private void cargarTotalMesa() {
        Funciones.showWait("Consultando total...", activity);
        new Thread(() -> {
            String resp = rmi_client.getMpTotalMesa(mesaNombre);
            Funciones.runOnMain(() -> {
                Funciones.hideWait();
                try {
                    JSONObject json = new JSONObject(resp);
                    if (json.optBoolean("success")) {
                        double pendiente = json.optDouble("pendiente", 0);
                        txtPendiente.setText(String.format("$ %.2f", pendiente));
                        // String.format uses the default locale, so the value may carry a comma
                        // decimal separator; generarQR turns commas back into dots before parsing.
                        txtMonto.setText(String.format("%.2f", pendiente));
                    } else {
                        String err = json.optString("error", "Error desconocido");
                        txtPendiente.setText("Error");
                        Funciones.showToast(err, activity);
                    }
                } catch (Exception e) {
                    txtPendiente.setText("Error");
                    Funciones.showToast("Error al consultar total: " + e.getMessage(), activity);
                }
            });
        }).start();
    }

    /**
     * Validates the typed amount, locks the field and the button, and requests a QR order. Every
     * failure path re-enables both controls so the user can retry; success hides the button and
     * starts polling instead.
     */
    private void generarQR() {
        // Example: "1500,75" becomes "1500.75" and parses to 1500.75. Empty, non-numeric, zero or
        // negative input stops here with a toast.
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

        btnGenerarQR.setEnabled(false);
        txtMonto.setEnabled(false);
        Funciones.showWait("Generando QR...", activity);

        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("mesa", mesaNombre);
                body.put("monto", monto);
                body.put("descripcion", "Cobro mesa " + mesaNombre);

                // An exception while building the body or making this call reaches the outer
                // catch; an unparseable reply is caught by the inner catch inside the callback.
                String resp = rmi_client.cobroQr(body.toString());
                Funciones.runOnMain(() -> {
                    Funciones.hideWait();
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (json.optBoolean("success")) {
                            orderId = json.optString("order_id", "");
                            String qrData = json.optString("qr_data", "");
                            mostrarQR(qrData);
                            // Polling starts even if order_id came back empty, but pollRunnable
                            // then returns at its first check without reposting, so no status is
                            // ever requested.
                            startPolling();
                        } else {
                            String err = json.optString("error", "Error al generar QR");
                            Funciones.showToast(err, activity);
                            btnGenerarQR.setEnabled(true);
                            txtMonto.setEnabled(true);
                        }
                    } catch (Exception e) {
                        Funciones.showToast("Error: " + e.getMessage(), activity);
                        btnGenerarQR.setEnabled(true);
                        txtMonto.setEnabled(true);
                    }
                });
            } catch (Exception e) {
                Funciones.runOnMain(() -> {
                    Funciones.hideWait();
                    Funciones.showToast("Error: " + e.getMessage(), activity);
                    btnGenerarQR.setEnabled(true);
                    txtMonto.setEnabled(true);
                });
            }
        }).start();
    }

    /**
     * Switches to the waiting view. If qrData is empty no image is drawn and the progress bar
     * stays visible; if encoding throws, the error replaces the detail text.
     */
    private void mostrarQR(String qrData) {
        btnGenerarQR.setVisibility(View.GONE);
        panelEstado.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        txtEstado.setText("Mostrá este QR al cliente");
        txtEstadoDetalle.setText("El cliente escanea con la app de MercadoPago");

        if (qrData != null && !qrData.isEmpty()) {
            try {
                Bitmap bmp = generarQRBitmap(qrData, 600);
                imgQR.setImageBitmap(bmp);
                imgQR.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                txtEstadoDetalle.setText("No se pudo generar imagen QR: " + e.getMessage());
            }
        }
    }

    /**
     * Has ZXing encode data at size by size with a one-module margin, then copies the matrix pixel
     * by pixel into the bitmap, with set bits black and the rest white. With size 600 that is
     * 360,000 setPixel calls; RGB_565 suffices because only two opaque colors are written.
     */
    private Bitmap generarQRBitmap(String data, int size) throws Exception {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = writer.encode(data, BarcodeFormat.QR_CODE, size, size, hints);
        Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                bmp.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bmp;
    }

    /**
     * The first status check is scheduled three seconds out rather than run at once.
     */
    private void startPolling() {
        polling = true;
        pollHandler.postDelayed(pollRunnable, POLL_INTERVAL_MS);
    }

    /**
     * Clears the flag and drops any pending repost. A request already in flight still finishes,
     * but its callback sees polling false and ends without reposting.
     */
    private void stopPolling() {
        polling = false;
        pollHandler.removeCallbacks(pollRunnable);
    }

    /**
     * Each run sends one status request and reposts itself only after that answer is handled.
     * Requests therefore never overlap, and the real period is three seconds plus the request
     * time.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!polling || orderId == null || orderId.isEmpty()) return;

            new Thread(() -> {
                String resp = rmi_client.cobroEstado(orderId, "qr");
                Funciones.runOnMain(() -> {
                    if (!polling) return;
                    try {
                        JSONObject json = new JSONObject(resp);
                        if (json.optBoolean("success")) {
                            String status = json.optString("status", "pending");
                            // Only approved, rejected and cancelled end polling. Pending, any
                            // other status, success=false and an unparseable reply (swallowed
                            // below) all fall through to the repost.
                            switch (status) {
                                case "approved":
                                    onPagoAprobado(json);
                                    return;
                                case "rejected":
                                    onPagoRechazado(json);
                                    return;
                                case "cancelled":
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
     * Hides the QR and the spinner and swaps Cancel for Finalize. The amount comes from "amount",
     * else "montoAprobado", else 0; a reply with only montoAprobado 250 shows 250 with two
     * decimals.
     */
    private void onPagoAprobado(JSONObject json) {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        imgQR.setVisibility(View.GONE);
        txtEstado.setText("¡Pago recibido!");
        txtEstado.setTextColor(0xFF2E7D32);
        double monto = json.optDouble("amount", json.optDouble("montoAprobado", 0));
        txtEstadoDetalle.setText(String.format("Se acreditaron $ %.2f", monto));
        btnFinalizar.setVisibility(View.VISIBLE);
        btnCancelar.setVisibility(View.GONE);
    }

    /**
     * Unlike approval, the QR image is left as it was and Finalize is not shown; relabeling Cancel
     * leaves closing the screen as the way forward.
     */
    private void onPagoRechazado(JSONObject json) {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        txtEstado.setText("Pago rechazado");
        txtEstado.setTextColor(0xFFC62828);
        txtEstadoDetalle.setText(json.optString("statusDetail", ""));
        btnCancelar.setText("Volver");
    }

    /**
     * Same end state as a rejection, with no detail text and the color left unchanged.
     */
    private void onPagoCancelado() {
        stopPolling();
        progressBar.setVisibility(View.GONE);
        txtEstado.setText("Cobro cancelado");
        txtEstadoDetalle.setText("");
        btnCancelar.setText("Volver");
    }
}
