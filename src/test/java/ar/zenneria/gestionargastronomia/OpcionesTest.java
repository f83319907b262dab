/*
 * Tests the options screen for a dish. Option groups come from the product, some ticked with a
 * price and others counted with add and remove buttons, along with a free-text note, removing the
 * dish, and minimum and maximum checks. The order screen is paused while the options screen runs
 * and resumed after it finishes. Only then does its row show the chosen observations and priced
 * extras, which are later sent as item rows.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.ObservacionesPlatos;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OpcionesTest extends PedidoBase {

    @Test
    public void opcionesDelPlatoLleganAlServidorConElAdicionalValorizado() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("3");
        agregar(a, "Principales", "Bife");
        ObservacionesPlatos o = opciones(a);
        assertEquals("Guarnicion", ((TextView) o.findViewById(R.id.gobs1).findViewById(R.id.titulo)).getText().toString());
        assertEquals("Salsas", ((TextView) o.findViewById(R.id.gobs2).findViewById(R.id.titulo)).getText().toString());
        // Bife has two option groups, so the third group view is hidden.
        assertEquals(View.GONE, o.findViewById(R.id.gobs3).getVisibility());
        // A priced option shows its price as a second text, here $ 900 for Papas fritas.
        assertEquals(Arrays.asList("Papas fritas", "$ 900"), textos(fila(o, R.id.gobs1, 0)));
        fila(o, R.id.gobs1, 0).findViewById(R.id.checkBox).performClick();
        fila(o, R.id.gobs2, 0).findViewById(R.id.btnAdd).performClick();
        fila(o, R.id.gobs2, 0).findViewById(R.id.btnAdd).performClick();
        fila(o, R.id.gobs2, 0).findViewById(R.id.btnRemove).performClick();
        // Clicking separador clears the checkboxes while keeping the picks so far. Papas fritas
        // still reaches the dish and the server, and a "------------" row is sent after it.
        o.findViewById(R.id.separador).performClick();
        idle();
        assertFalse(((CheckBox) fila(o, R.id.gobs1, 0).findViewById(R.id.checkBox)).isChecked());
        fila(o, R.id.gobs1, 1).findViewById(R.id.checkBox).performClick();
        fila(o, R.id.gobs2, 1).findViewById(R.id.btnAdd).performClick();
        ((EditText) o.findViewById(R.id.opcion_texto)).setText("a punto");
        o.findViewById(R.id.aceptar).performClick();
        assertTrue(o.isFinishing());
        orden.resume();
        View bife = filas(a).get(0);
        // The free text comes first, then the chosen names. Papas fritas is priced, so it appears
        // under valorizados instead.
        assertEquals("a punto, Chimichurri, Ensalada, Criolla", ((TextView) bife.findViewById(R.id.lista_obs)).getText().toString());
        assertEquals(Arrays.asList("", "Papas fritas", "900"), textos(bife.findViewById(R.id.valorizados)));

        agregar(a, "Principales", "Bife");
        o = opciones(a);
        // eliminar asks for confirmation, and yes removes the second Bife, leaving a single row.
        o.findViewById(R.id.eliminar).performClick();
        responder(true);
        assertTrue(o.isFinishing());
        orden.resume();
        assertEquals(1, filas(a).size());

        enviar(a);
        esperar("pedido en el servidor", () -> Globals.ventas.stream().allMatch(v -> v.sent));
        // The priced extra follows the dish as its own row with id -35 and Bife's id 5 in the last
        // field, then the separator row at 0.0.
        assertEquals(Arrays.asList("3|E|5|Bife chorizo|9500.0|1.0|a punto, Chimichurri, Ensalada, Criolla|0",
                "3|E|-35|ad. Papas fritas|900.0|1.0||5", "3|E|-35|------------|0.0|1.0||5"), items());

        // With no product set, the options screen finishes as soon as it starts.
        ObservacionesPlatos.producto = null;
        assertTrue(Robolectric.buildActivity(ObservacionesPlatos.class).setup().get().isFinishing());
    }

    @Test
    public void minimoYMaximoDeLasOpciones() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("3");
        agregar(a, "Principales", "Bife");
        ObservacionesPlatos o = opciones(a);
        o.findViewById(R.id.aceptar).performClick();
        idle();
        // Accepting with nothing chosen fails Salsas' minimum of one, and the screen stays open.
        assertEquals("Debe seleccionar al menos 1 opciones de Salsas\n", mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(o.isFinishing());
        for (int i = 0; i < 3; i++) fila(o, R.id.gobs1, i).findViewById(R.id.checkBox).performClick();
        for (int i = 0; i < 3; i++) fila(o, R.id.gobs2, i).findViewById(R.id.btnAdd).performClick();
        idle();
        // Salsas allows two picks, so the third add is refused with a dialog and its count stays
        // 0.
        assertEquals("Puede tildar hasta 2 Opciones ", mensaje(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("0", ((TextView) fila(o, R.id.gobs2, 2).findViewById(R.id.qty)).getText().toString());
        // Removing one Salsas count frees room for the third option, Provenzal.
        fila(o, R.id.gobs2, 0).findViewById(R.id.btnRemove).performClick();
        fila(o, R.id.gobs2, 2).findViewById(R.id.btnAdd).performClick();
        o.findViewById(R.id.aceptar).performClick();
        assertTrue(o.isFinishing());
        orden.resume();
        // The leading ", " is the empty free-text slot before the chosen names.
        assertEquals(", Ensalada, Sin sal, Criolla, Provenzal",
                ((TextView) filas(a).get(0).findViewById(R.id.lista_obs)).getText().toString());
    }

    /** Launches the options screen the order screen started, pausing the order screen meanwhile. */
    private ObservacionesPlatos opciones(SeleccionaRubroYPlato a) {
        ActivityController<ObservacionesPlatos> c =
                Robolectric.buildActivity(ObservacionesPlatos.class, siguiente(a, ObservacionesPlatos.class));
        // The order screen is paused before the options screen is set up. Callers resume orden
        // once the options screen finishes.
        orden.pause();
        c.setup();
        idle();
        return c.get();
    }

    private static View fila(ObservacionesPlatos o, int grupo, int i) {
        // Rows are taken from the group's ListView by child index, which counts only rows that
        // have been laid out.
        return ((ListView) o.findViewById(grupo).findViewById(R.id.opciones)).getChildAt(i);
    }
}
