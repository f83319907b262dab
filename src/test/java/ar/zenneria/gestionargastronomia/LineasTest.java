/*
 * Exercises order lines on the order screen. It covers the quantity dialog and its half-portion
 * option, removing a line by its X button and by swipe, reordering by dragging the handle, and
 * half-portion pricing as sent to the server. Lines are read back as text through lineas, and
 * gestures are synthesised MotionEvents dispatched to the RecyclerView.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.util.Arrays;

import org.junit.Test;

public class LineasTest extends PedidoBase {

    @Test
    public void cantidadMediaPorcionQuitarDeslizarYArrastrar() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("1");
        agregar(a, "Entradas", "Empanada");
        agregar(a, "Principales", "Milanesa");
        agregar(a, "Entradas", "Provoleta");
        agregar(a, "Entradas", "Rabas");

        View dialogo = cantidad(a, 1);
        // The half-portion button is shown for Milanesa but hidden for Empanada, so its presence
        // follows the product.
        assertEquals(View.VISIBLE, dialogo.findViewById(R.id.media_porcion).getVisibility());
        dialogo.findViewById(R.id.media_porcion).performClick();
        dialogo = cantidad(a, 0);
        assertEquals(View.GONE, dialogo.findViewById(R.id.media_porcion).getVisibility());
        escribir(dialogo, "3");
        // 3 Empanadas at 1200 give 3600. Milanesa's half portion reads "1 ½" at 4200, not half of
        // its 7000, so it has a price of its own.
        assertEquals(Arrays.asList("3 Empanada carne 3600", "1 ½ Milanesa napo 4200", "1 Provoleta 4500",
                "1 Rabas 6800"), lineas(a));

        // The X on the third row asks for confirmation. Answering yes removes Provoleta, which
        // moves Rabas up to row 2.
        filas(a).get(2).findViewById(R.id.lista_btnX).performClick();
        responder(true);
        RecyclerView rv = vista(a, R.id.adicionados_lv);
        View rabas = filas(a).get(2);
        // A horizontal move of 80% of the list width, starting a third into the Rabas row, removes
        // it without any dialog.
        tocar(rv, rabas.getWidth() / 3f, rabas.getTop() + rabas.getHeight() / 2f, rv.getWidth() * 0.8f, 0);
        assertEquals(Arrays.asList("3 Empanada carne 3600", "1 ½ Milanesa napo 4200"), lineas(a));

        View handle = filas(a).get(0).findViewById(R.id.handle);
        // Dragging the first row's handle down by one and a half row heights moves Empanada below
        // Milanesa.
        tocar(rv, handle.getWidth() / 2f, handle.getHeight() / 2f, 0, filas(a).get(0).getHeight() * 1.5f);
        assertEquals(Arrays.asList("1 ½ Milanesa napo 4200", "3 Empanada carne 3600"), lineas(a));
    }

    @Test
    public void mediaPorcionSinPrecioPropioEsLaMitadYOtraCantidadLaDeshace() throws Exception {
        // Product 6 gets half portions without a price of its own, so its half is shown at half
        // the full price, 3100.
        sqlServidor("update productos set permitemediaporcion = 1 where id = 6");
        SeleccionaRubroYPlato a = abrirMesa("2");
        agregar(a, "Principales", "Ravioles");
        agregar(a, "Principales", "Milanesa");
        cantidad(a, 0).findViewById(R.id.media_porcion).performClick();
        cantidad(a, 1).findViewById(R.id.media_porcion).performClick();
        // Entering 2 on the half-portion Milanesa undoes the half. The line becomes 2 at 7000
        // each, totalling 14000.
        escribir(cantidad(a, 1), "2");
        assertEquals(Arrays.asList("1 ½ Ravioles tuco 3100", "2 Milanesa napo 14000"), lineas(a));
        enviar(a);
        esperar("pedido en el servidor", () -> Globals.ventas.stream().allMatch(v -> v.sent));
        // A half portion is sent as quantity 1.0 with "½ " before the name and the halved price.
        assertEquals(Arrays.asList("2|E|6|½ Ravioles tuco|3100.0|1.0||0", "2|E|4|Milanesa napo|7000.0|2.0||0"), items());
    }

    /** Taps a row's quantity and returns the quantity dialog's view. */
    private View cantidad(SeleccionaRubroYPlato a, int fila) {
        filas(a).get(fila).findViewById(R.id.lista_cant).performClick();
        // The dialog is added as a fragment transaction, so idle() must run before its view can be
        // found by the "dialog" tag.
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static void escribir(View dialogo, String valor) {
        ((EditText) dialogo.findViewById(R.id.input_value)).setText(valor);
        dialogo.findViewById(R.id.aceptar).performClick();
        idle();
    }

    /** A finger put down at (x, y) in the list, moved by (dx, dy) in steps and lifted. */
    private static void tocar(RecyclerView rv, float x, float y, float dx, float dy) {
        // All events share down time t. The moves come in ten equal steps 50 ms apart so the list
        // sees a gradual gesture, and the lift follows at t+600.
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            idle();
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        idle();
    }
}
