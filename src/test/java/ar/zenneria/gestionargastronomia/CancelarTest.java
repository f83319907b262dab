/*
 * Checks that cancelling a whole order on table 1 asks for confirmation and does nothing when
 * declined. When accepted, it must close the order screen, empty Globals.ventas and leave the
 * server with no items and the table at state 0.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;

import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CancelarTest extends PedidoBase {

    @Test
    public void cancelarTodaLaAdicionNoEnviaNadaYVuelveAlPlano() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("1");
        agregar(a, "Entradas", "Empanada");
        agregar(a, "Principales", "Milanesa");
        NavigationView menu = vista(a, R.id.navigationView);
        menu.getMenu().performIdentifierAction(R.id.menu_cancelar, 0);
        idle();
        assertEquals("¿Estas seguro de eliminar toda la adicion?", mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        // Declining must keep both added lines and leave the screen open.
        responder(false);
        assertEquals(2, lineas(a).size());
        assertFalse(a.isFinishing());
        menu.getMenu().performIdentifierAction(R.id.menu_cancelar, 0);
        idle();
        responder(true);
        assertTrue(a.isFinishing());
        assertTrue(Globals.ventas.isEmpty());
        volverAlPlano();
        a = reabrirMesa("1");
        assertEquals(0, lineas(a).size());
        // Both server checks show that nothing was sent: there are no item rows and the table is
        // still at state 0.
        assertEquals("0", valorServidor("select count(*) from items"));
        assertEquals("0", valorServidor("select estado from mesas where nombre = '1'"));
    }
}
