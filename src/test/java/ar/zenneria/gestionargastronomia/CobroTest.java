/*
 * Tests the two payment screens opened from the order screen's drawer against the test server.
 * Each test puts a 9400 order on table 1, opens the screen, checks the amount shown and starts a
 * payment that the server stores as pending. It then changes the stored status by SQL and runs one
 * status poll with sondeo to see how the screen reacts.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.PagarQR;
import ar.zenneria.gestionargastronomia.gui.PagarTarjeta;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CobroTest extends CuentaBase {

    /**
     * The same text is expected for every approved outcome, by QR or by card.
     */
    private static final String RECIBIDO = "¡Pago recibido!";

    @Test
    public void cobrarConQR() throws Exception {
        pedidoEnServidor("1");
        entrar();
        abrir("1");
        PagarQR qr = menu(R.id.menu_cobrar_qr, PagarQR.class);
        esperar("total", () -> !texto(qr, R.id.txtMonto).isEmpty());
        // Formatted with the default locale, so the decimal separator matches the screen's under
        // any locale.
        assertEquals(String.format("%.2f", 9400d), texto(qr, R.id.txtMonto));
        vista(qr, R.id.btnGenerarQR).performClick();
        ImageView img = vista(qr, R.id.imgQR);
        esperar("QR", () -> img.getVisibility() == View.VISIBLE);
        assertEquals("qr 9400.0 pending", valorServidor("select tipo || ' ' || monto || ' ' || status from pagos"));
        // Decodes the bitmap shown on screen and requires it to carry exactly the qr_data the
        // server stored for the payment.
        assertEquals(valorServidor("select qr_data from pagos"), leerQR(((BitmapDrawable) img.getDrawable()).getBitmap()));
        // The first poll runs while the payment is still pending, so the waiting message must
        // stay.
        sondeo(qr);
        assertEquals("Mostrá este QR al cliente", texto(qr, R.id.txtEstado));
        sqlServidor("update pagos set status = 'approved'");
        sondeo(qr);
        assertEquals(RECIBIDO, texto(qr, R.id.txtEstado));
        assertEquals(String.format("Se acreditaron $ %.2f", 9400d), texto(qr, R.id.txtEstadoDetalle));
        assertEquals(View.VISIBLE, vista(qr, R.id.btnFinalizar).getVisibility());
    }

    @Test
    public void cobrarConTarjeta() throws Exception {
        pedidoEnServidor("1");
        entrar();
        abrir("1");
        PagarTarjeta tj = menu(R.id.menu_cobrar_tarjeta, PagarTarjeta.class);
        Spinner sp = vista(tj, R.id.spTerminal);
        esperar("terminales", () -> sp.getAdapter() != null);
        assertEquals(1, sp.getAdapter().getCount());
        assertEquals("Caja 1", sp.getAdapter().getItem(0));
        assertEquals(String.format("%.2f", 9400d), texto(tj, R.id.txtMonto));
        vista(tj, R.id.btnEnviar).performClick();
        esperar("envio", () -> "Esperando pago en terminal...".equals(texto(tj, R.id.txtEstado)));
        assertEquals("tarjeta TERM-1 9400.0 pending",
                valorServidor("select tipo || ' ' || terminal_id || ' ' || monto || ' ' || status from pagos"));
        sondeo(tj);
        assertEquals("Esperando pago en terminal...", texto(tj, R.id.txtEstado));
        sqlServidor("update pagos set status = 'approved'");
        sondeo(tj);
        assertEquals(RECIBIDO, texto(tj, R.id.txtEstado));
        assertEquals(View.VISIBLE, vista(tj, R.id.btnFinalizar).getVisibility());
    }

    @Test
    public void estadosDelCobroConTarjeta() throws Exception {
        pedidoEnServidor("1");
        iniciarPlano();
        // Each pair is a status written to the server and the message expected for it. Lowercase
        // and uppercase spellings are both covered, with two spellings for each of the three
        // messages.
        String[][] casos = {{"rejected", "Pago rechazado"}, {"FAILED", "Pago rechazado"}, {"cancelled", "Cobro cancelado"},
                {"ABANDONED", "Cobro cancelado"}, {"processed", RECIBIDO}, {"FINISHED", RECIBIDO}};
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PagarTarjeta.class).putExtra("mesa", "1");
        PagarTarjeta tj = null;
        for (String[] c : casos) {
            // A new screen is built for the first case and whenever the last outcome showed
            // btnFinalizar; otherwise the same screen is reused, and its send button must be
            // visible and enabled again.
            if (tj == null || vista(tj, R.id.btnFinalizar).isShown()) {
                tj = Robolectric.buildActivity(PagarTarjeta.class, i).setup().get();
                View e = vista(tj, R.id.btnEnviar);
                esperar("terminales", e::isEnabled);
            }
            PagarTarjeta a = tj;
            View enviar = vista(a, R.id.btnEnviar);
            assertTrue(c[0], enviar.isShown() && enviar.isEnabled());
            enviar.performClick();
            esperar("envio", () -> vista(a, R.id.panelEstado).isShown());
            // Only the pending row is updated, so payments settled in earlier cases keep their
            // status.
            sqlServidor("update pagos set status = '" + c[0] + "' where status = 'pending'");
            sondeo(a);
            TextView estado = vista(a, R.id.txtEstado);
            assertEquals(c[0], c[1], estado.getText().toString());
            assertTrue(c[0], estado.isShown());
        }
    }

    /**
     * Copies the bitmap's ARGB pixels into an array, turns them into luminance and lets ZXing's
     * QRCodeReader decode the text; decode throws if no QR code is found.
     */
    private static String leerQR(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
