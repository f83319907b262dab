/*
 * Transfers a table's order through the TransferirMesa screen and checks the server after each
 * move. The first move goes to a free table. The second goes to an open table, which needs the
 * merge confirmation.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;
import ar.zenneria.gestionargastronomia.gui.TransferirMesa;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TransferenciaTest extends CuentaBase {

    /**
     * Gives the table's estado and the item count of its ticket as "estado count". A table with
     * idticket 0 counts no items, so a free table reads "0 0".
     */
    private static final String MESA = "select estado || ' ' || (select count(*) from items i where i.idticket = m.idticket"
            + " and m.idticket <> 0) from mesas m where nombre = ";

    @Test
    public void transferirAUnaMesaLibreYAUnaAbierta() throws Exception {
        pedidoEnServidor("1");
        pedidoEnServidor("3");
        entrar();
        MesaGUI tres = mesaEnPlano("3");
        esperar("mesa 3 abierta en el plano", () -> fondo(tres) == R.drawable.mesadblue);

        SeleccionaRubroYPlato a = abrir("1");
        TransferirMesa t = menu(R.id.transferir, TransferirMesa.class);
        assertEquals("Transferir la mesa 1 a:", texto(t, R.id.lblTransferirA));
        mesa((RelativeLayout) vista(t, R.id.plano_ly), "2").performClick();
        esperar("transferencia a la 2", a::isFinishing);
        assertEquals("Mesa Transferida correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals("0 0", valorServidor(MESA + "'1'"));
        assertEquals("1 2", valorServidor(MESA + "'2'"));

        alPlano();
        SeleccionaRubroYPlato b = abrir("2");
        t = menu(R.id.transferir, TransferirMesa.class);
        mesa((RelativeLayout) vista(t, R.id.plano_ly), "3").performClick();
        // Tapping an open table changes nothing until the merge dialog is accepted. Afterwards
        // table 3 holds its own two items plus the two moved ones.
        assertEquals("1 2", valorServidor(MESA + "'2'"));
        assertTrue(responder(true).contains("las mesas se juntaran"));
        esperar("transferencia a la 3", b::isFinishing);
        assertEquals("0 0", valorServidor(MESA + "'2'"));
        assertEquals("1 4", valorServidor(MESA + "'3'"));

        // With no origin table set, the screen finishes as soon as it starts.
        TransferirMesa.mesaOrigen = null;
        assertTrue(Robolectric.buildActivity(TransferirMesa.class).setup().get().isFinishing());
    }
}
