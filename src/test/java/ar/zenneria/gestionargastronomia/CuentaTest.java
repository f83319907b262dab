/*
 * Tests the PedirCuenta screen in three uses: listing a table's items, requesting the bill and
 * printing an e-ticket, and reading a detail from Globals._datos. Each test puts a 9400 order on
 * table 1 through CuentaBase, logs in and opens the screen from the order drawer. Server state is
 * then checked by SQL and through the files the test server writes to carpetaServidor.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.PedirCuenta;
import ar.zenneria.gestionargastronomia.gui.Plano;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CuentaTest extends CuentaBase {

    @Test
    public void verLosArticulosDeLaMesa() throws Exception {
        pedidoEnServidor("1");
        entrar();
        abrir("1");
        PedirCuenta pc = menu(R.id.menu_ver_art, PedirCuenta.class);
        assertEquals("Artículos Adicionados", texto(pc, R.id.caption));
        // Each line shows quantity, name and quantity times price, so 2 x 1200 gives 2400.
        assertEquals(Arrays.asList("2 Empanada de carne 2400", "1 Milanesa napolitana 7000"), lineas(pc));
        // The total is right-aligned in ten characters with two decimals.
        assertEquals(String.format("%10.2f", 9400d), texto(pc, R.id.txtTotal));
        assertEquals(View.INVISIBLE, vista(pc, R.id.btnPrefactura).getVisibility());
        assertEquals(View.INVISIBLE, vista(pc, R.id.btnETicket).getVisibility());
        // Renaming the table on the server makes the next request fail; the error must appear as a
        // toast.
        sqlServidor("update mesas set nombre = 'X1' where nombre = '1'");
        ((NavigationView) vista(orden.get(), R.id.navigationView)).getMenu().performIdentifierAction(R.id.menu_ver_art, 0);
        esperar("respuesta como aviso", () -> "Error: Mesa inexistente".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pedirLaCuentaEImprimirElETicket() throws Exception {
        pedidoEnServidor("1");
        entrar();
        abrir("1");
        PedirCuenta pc = menu(R.id.menu_solicitar_cierre, PedirCuenta.class);
        assertEquals("Pedir la cuenta", texto(pc, R.id.caption));
        vista(pc, R.id.btnPrefactura).performClick();
        esperar("cierre solicitado", pc::isFinishing);
        assertEquals("Cierre Solicitado", ShadowToast.getTextOfLatestToast());
        // After the request the server keeps the table at state 2, and the plan must draw it with
        // the yellow table image.
        assertEquals("2", valorServidor("select estado from mesas where nombre = '1'"));
        alPlano();
        MesaGUI uno = mesaEnPlano("1");
        esperar("mesa 1 amarilla", () -> fondo(uno) == R.drawable.mesadyellow);

        abrir("1");
        PedirCuenta ticket = menu(R.id.menu_solicitar_cierre, PedirCuenta.class);
        Spinner sp = vista(ticket, R.id.spPrintersTicket);
        esperar("impresoras", () -> vista(ticket, R.id.btnETicket).isEnabled());
        // The printer names come from the test server in this order, so index 1 picks Cocina.
        assertEquals(Arrays.asList("Caja", "Cocina"), impresoras(sp));
        sp.setSelection(1);
        vista(ticket, R.id.btnETicket).performClick();
        // The confirmation text must name the chosen printer before it is accepted.
        assertTrue(responder(true).contains("Cocina"));
        esperar("eticket", ticket::isFinishing);
        Intent plan = shadowOf(ticket).getNextStartedActivity();
        assertEquals(Plano.class.getName(), plan.getComponent().getClassName());
        // The server writes one file per printed ticket, named after the table. Its header and
        // total are checked, and the table must be left at state 0 with ticket 0.
        File[] tickets = carpetaServidor.listFiles((d, n) -> n.endsWith("-mesa-1.txt"));
        assertEquals(1, tickets.length);
        String t = new String(Files.readAllBytes(tickets[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(t, t.startsWith("Impresora: Cocina\nMesa: 1\n") && t.contains("Total: 9400.0"));
        assertEquals("0 0", valorServidor("select estado || ' ' || idticket from mesas where nombre = '1'"));
    }

    @Test
    public void leeElDetalleYMuestraLosErroresDelETicket() throws Exception {
        pedidoEnServidor("1");
        entrar();
        abrir("1");
        PedirCuenta pc = menu(R.id.menu_solicitar_cierre, PedirCuenta.class);
        esperar("impresoras", () -> vista(pc, R.id.btnETicket).isEnabled());
        ((Spinner) vista(pc, R.id.spPrintersTicket)).setSelection(1);
        vista(pc, R.id.btnETicket).performClick();
        // Declining the confirmation must print nothing; the folder check below covers this.
        responder(false);
        sqlServidor("delete from items");
        vista(pc, R.id.btnETicket).performClick();
        responder(true);
        esperar("sin consumos", () -> "La mesa 1 no tiene consumos".equals(ShadowToast.getTextOfLatestToast()));
        sqlServidor("drop table impresoras");
        vista(pc, R.id.btnETicket).performClick();
        esperar("error", () -> "ETicket no disponible en el servidor".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pc.isFinishing());
        // None of the three attempts may leave a ticket file.
        assertEquals(0, carpetaServidor.listFiles().length);

        // With imprimir false, the screen is expected to read its lines from Globals._datos: a
        // header line and then one line per item, split by "|". The last field, when present, is
        // the name shown. The first item is 2.0 at 1200 and the second is 1.5 at 100, so the lines
        // read 2400 and 150 and the total is 2550.
        Globals._datos = "ObtenerDetalleAdicion|9|2|1|1|3\n"
                + "E|1|2.0|Empanada|1200.0|1||0|0|Empanada de carne\n"
                + "P|4|1.5|Milanesa|100.0|2|, sin sal\n";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PedirCuenta.class)
                .putExtra("title", "Detalle").putExtra("imprimir", false);
        PedirCuenta detalle = Robolectric.buildActivity(PedirCuenta.class, i).setup().get();
        assertEquals(Arrays.asList("2 Empanada de carne 2400", "1.5 Milanesa 150"), lineas(detalle));
        assertEquals(String.format("%10.2f", 2550d), texto(detalle, R.id.txtTotal));
    }

    /**
     * Collects the spinner's entries in adapter order, so they can be compared with a list.
     */
    private static List<String> impresoras(Spinner sp) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) r.add(sp.getAdapter().getItem(i).toString());
        return r;
    }
}
