/*
 * Covers tapping a table on the plano. With cubiertos required the app asks for them and opens the
 * order screen with earlier items locked, and with MozoPorMesa another waiter's table is refused.
 * A table with a near reservation shows a dialog to cancel, annul or confirm it. That dialog
 * appears only for reservations from about 20 minutes past to 120 ahead on a free table. Server
 * rows are set before plano(...) loads the data.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.util.List;

import org.junit.Test;

public class MesaTest extends PruebaMesa {

    @Test
    public void abrirMesaPideCubiertosYMuestraLoYaPedidoBloqueado() throws Exception {
        // registry holds server settings, and chkCubiertosObligatorio set to 1 makes the cubiertos
        // prompt appear.
        sqlServidor("update registry set valor = '1' where nombre = 'chkCubiertosObligatorio'");
        // Table 2 is opened under ticket 7 with one item already on it, which the order screen
        // must show.
        sqlServidor("update mesas set estado = 1, idticket = 7, ultimomozo = 1 where nombre = '2'");
        sqlServidor("insert into items (idticket, tipo, idArticulo, nombre, precio, cantidad, idCategoria, observaciones,"
                + " idArticuloPrincipal, idAdicional, mozo) values (7, 'E', 1, 'Empanada carne', 1200, 2, 1, '', 0, 0, '1')");
        Plano p = plano(true);
        tocarMesa("2");
        assertEquals("Cubiertos:", texto(dialogo(p), R.id.input_caption));
        // The 3 entered here is what tcubiertos shows on the order screen.
        numero(p, "3");
        SeleccionaRubroYPlato o = lanzar(p, SeleccionaRubroYPlato.class).get();
        assertEquals("2", ((TextView) vista(o, R.id.bmesa)).getText().toString());
        assertEquals("3", ((TextView) vista(o, R.id.tcubiertos)).getText().toString());
        List<View> filas = filas(vista(o, R.id.adicionados_lv));
        assertEquals(1, filas.size());
        assertEquals("Empanada carne", texto(filas.get(0), R.id.lista_adicion));
        assertEquals("2", texto(filas.get(0), R.id.lista_cant));
        // Lines already on the server are locked, with a hidden X button and a disabled quantity.
        assertEquals(View.INVISIBLE, filas.get(0).findViewById(R.id.lista_btnX).getVisibility());
        assertFalse(filas.get(0).findViewById(R.id.lista_cant).isEnabled());
    }

    @Test
    public void mesaDeOtroMozoRechazadaConMozoPorMesa() throws Exception {
        sqlServidor("update registry set valor = '1' where nombre = 'MozoPorMesa'");
        // With MozoPorMesa on, table 3's last waiter is 2, so the tap is refused and no order
        // screen starts.
        sqlServidor("update mesas set estado = 1, idticket = 7, ultimomozo = 2 where nombre = '3'");
        Plano p = plano(true);
        tocarMesa("3");
        esperar("aviso", () -> mensaje().contains("Mesa adjudicada a otro mozo"));
        assertFalse(inicio(p, SeleccionaRubroYPlato.class));
    }

    @Test
    public void reservaCerrarAnularYConfirmar() throws Exception {
        // Reservation 2, ten minutes ahead, is linked to table 6. Table 5's reservation, id 1, is
        // already in the server data.
        sqlServidor("insert into reservas values (2, 6, 'Carlos Ruiz', dateadd(minute, 10, localtimestamp(0)), 3, 0)");
        sqlServidor("update mesas set nombreCliente = 'Carlos Ruiz', idnextreserva = 2,"
                + " HoraNextReserva = (select fecha from reservas where id = 2) where nombre = '6'");
        Plano p = plano(false);
        tocarMesa("5");
        View d = dialogo(p);
        assertTrue(texto(d, R.id.detalleReserva).startsWith("Se aproxima una reserva a nombre de Laura Fernandez en la mesa 5"));
        // Cancel only closes the dialog, and no cubiertos loading starts.
        d.findViewById(R.id.cancela).performClick();
        idle();
        assertFalse(mensaje().startsWith("Cargando cubiertos"));
        tocarMesa("5");
        // Annul sets reservation 1 to estado 2 and clears table 5's idnextreserva, then the order
        // screen opens.
        dialogo(p).findViewById(R.id.anula).performClick();
        lanzar(p, SeleccionaRubroYPlato.class);
        esperarServidor("select estado from reservas where id = 1", "2");
        assertEquals("0", valorServidor("select idnextreserva from mesas where nombre = '5'"));
        tocarMesa("6");
        // Confirm sets reservation 2 to estado 1 and opens table 6 with its 3 persons as cubiertos
        // and HoraNextReserva cleared.
        dialogo(p).findViewById(R.id.confirma).performClick();
        lanzar(p, SeleccionaRubroYPlato.class);
        esperarServidor("select estado from reservas where id = 2", "1");
        assertEquals("1", valorServidor("select count(*) from mesas where nombre = '6' and estado = 1 and cubiertos = 3"
                + " and HoraNextReserva is null"));
    }

    @Test
    public void reservaSoloDentroDeLaVentanaYConLaMesaLibre() throws Exception {
        // Each pair is a table name and a reservation offset in minutes. -21 and 121 fall outside
        // the window and -19 and 119 inside, while table 6 at 30 is inside but occupied below.
        String[][] casos = {{"1", "-21"}, {"2", "-19"}, {"3", "119"}, {"4", "121"}, {"6", "30"}};
        for (String[] c : casos) {
            sqlServidor("update mesas set nombreCliente = 'Ana', HoraNextReserva = dateadd(minute, " + c[1]
                    + ", localtimestamp(0)) where nombre = '" + c[0] + "'");
        }
        sqlServidor("update mesas set estado = 1 where nombre = '6'");
        Plano p = plano(false);
        for (String[] c : casos) {
            tocarMesa(c[0]);
            // Only tables 2 and 3 show the reservation dialog. The others open the order screen
            // directly with no dialog fragment.
            if (c[0].equals("2") || c[0].equals("3")) {
                View d = dialogo(p);
                assertTrue(texto(d, R.id.detalleReserva).contains("Ana en la mesa " + c[0]));
                d.findViewById(R.id.cancela).performClick();
            } else {
                esperar("pedido de la mesa " + c[0], () -> inicio(p, SeleccionaRubroYPlato.class));
                assertNull(p.getSupportFragmentManager().findFragmentByTag("dialog"));
            }
        }
    }
}
