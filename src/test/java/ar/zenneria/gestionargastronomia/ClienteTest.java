/*
 * Tests choosing, clearing and choosing again a client for table 4's order, then sending the order
 * and checking that the server stored client id 1. The order screen is kept in an
 * ActivityController, so it can be paused while the client screen runs and resumed afterwards. Its
 * client button text is checked after each resume.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;
import ar.zenneria.gestionargastronomia.gui.SeleccionarCliente;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ClienteTest extends PruebaMesa {

    private ActivityController<SeleccionaRubroYPlato> orden;

    /** Taps the client button of the order screen and opens the client screen it starts. */
    private SeleccionarCliente clientes() {
        vista(orden.get(), R.id.bcliente).performClick();
        // Paused here and resumed later by elegir or the test, as in a real switch between
        // screens.
        orden.pause();
        return lanzar(orden.get(), SeleccionarCliente.class).get();
    }

    private void elegir(SeleccionarCliente s, String buscar, String nombre) {
        RecyclerView rv = vista(s, R.id.clientes_recycler);
        // The unfiltered list holds two clients; the search text must narrow it to one before the
        // row is tapped.
        esperar("clientes", () -> filas(rv).size() == 2);
        ((EditText) vista(s, R.id.search_cliente_input)).setText(buscar);
        esperar("clientes " + buscar, () -> filas(rv).size() == 1);
        assertEquals(nombre, texto(filas(rv).get(0), R.id.item_cliente_nombre));
        filas(rv).get(0).performClick();
        // Tapping a row must close the client screen; resuming the order screen afterwards lets
        // the test read the updated button.
        assertTrue(s.isFinishing());
        orden.resume();
    }

    @Test
    public void elegirYQuitarClienteQueLlegaAlServidorConElPedido() throws Exception {
        Plano p = plano(false);
        tocarMesa("4");
        orden = lanzar(p, SeleccionaRubroYPlato.class);
        TextView boton = vista(orden.get(), R.id.bcliente);
        assertEquals("Seleccionar", boton.getText().toString());
        elegir(clientes(), "ruiz", "Carlos Ruiz");
        assertEquals("Carlos Ruiz", boton.getText().toString());
        SeleccionarCliente s = clientes();
        assertEquals("Carlos Ruiz\nBelgrano 456", ((TextView) vista(s, R.id.selected_cliente_text)).getText().toString());
        // Clearing is checked on the client screen itself: a toast appears and the selection block
        // is hidden.
        vista(s, R.id.btn_clear_cliente).performClick();
        assertEquals("Cliente desasignado", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, vista(s, R.id.selected_cliente_container).getVisibility());
        orden.resume();
        assertEquals("Seleccionar", boton.getText().toString());
        elegir(clientes(), "Laura", "Laura Fernandez");
        assertEquals("Laura Fernandez", boton.getText().toString());
        celda(vista(orden.get(), R.id.rubros_ly), "Bebidas");
        celda(vista(orden.get(), R.id.gplatos_ly), "Gaseosa");
        // cingreso sends the order. The confirmation is accepted, and then the server must report
        // client id 1 for table 4, where the second client chosen is the one stored.
        vista(orden.get(), R.id.cingreso).performClick();
        responder(true);
        esperarServidor("select idcliente from mesas where nombre = '4'", "1");
    }
}
