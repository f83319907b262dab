/*
 * Drives the plano's "update data" menu entry against the test server. After rows are added on the
 * server, a refresh must show the new table and the new salon. When the server's query fails, a
 * toast reports the error and the loading flag ends up false. With the server stopped, the menu
 * shows a no-connection dialog instead.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import ar.zenneria.gestionargastronomia.gui.Plano;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DatosTest extends PruebaPlanoBase {

    @Test
    public void actualizarDatosTraeLasMesasYSalonesNuevosDelServidor() throws Exception {
        Plano plano = iniciarPlano();
        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        // The first salon is selected beforehand so plano_ly already lists that salon's tables
        // when the refresh brings table "9" with idsalon 1.
        sqlServidor("insert into mesas (id, nombre, idsalon, x, y) values (13, '9', 1, 260, 2080)");
        sqlServidor("insert into salones (id, nombre) values (3, 'Patio')");
        menu(plano, R.id.menu_actualizar_datos);
        // The refresh completes off the main thread, so the test polls for the new label "9"
        // before comparing the full lists.
        esperar("mesa nueva en el plano", () -> textos(vista(plano, R.id.plano_ly)).contains("9"));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9"), textos(vista(plano, R.id.plano_ly)));
        assertEquals(Arrays.asList("Salon", "Terraza", "Patio"), textos(vista(plano, R.id.salonesPH)));
    }

    @Test
    public void actualizarDatosConErrorDelServidorOSinConexionAvisa() throws Exception {
        Plano plano = iniciarPlano();
        // Dropping salones makes the server's data query fail, which takes the error-toast path
        // rather than the no-connection one.
        sqlServidor("drop table salones");
        menu(plano, R.id.menu_actualizar_datos);
        esperar("aviso de error", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Error al obtener datos: "));
        assertFalse(Globals.loadingDataFromServer);

        servidor.detener();
        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        // The test waits until Globals.net_ok() turns false after the server stops, because the
        // no-connection dialog depends on that state.
        esperar("sin conexion", () -> !Globals.net_ok());
        menu(plano, R.id.menu_actualizar_datos);
        assertEquals("Sin conexion, intente nuevamente",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
