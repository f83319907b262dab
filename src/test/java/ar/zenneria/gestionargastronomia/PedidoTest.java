/*
 * Exercises the order screen end to end: choosing dishes by rubro and by search, diner seats,
 * quantity buttons, a special dish and a waiter change, then sending and reading what the loopback
 * server stored. abrir opens the plan, taps the table and builds the order activity from the
 * Intent the plan started. The search test checks case and accent folding, word order, separators
 * and the search-all checkbox.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PedidoTest extends PruebaMesa {

    private SeleccionaRubroYPlato abrir(String mesa) throws Exception {
        Plano p = plano(false);
        tocarMesa(mesa);
        return lanzar(p, SeleccionaRubroYPlato.class).get();
    }

    /** The dish names the grid shows, without prices. */
    private static List<String> platos(SeleccionaRubroYPlato o) {
        // Each grid cell shows the dish name, a newline and its price, so only the part before the
        // first newline is kept.
        return celdas(vista(o, R.id.gplatos_ly)).stream().map(t -> t.split("\n")[0]).collect(Collectors.toList());
    }

    @Test
    public void tomarPedidoConComensalesCantidadBusquedaEspecialYMozo() throws Exception {
        // With diner identification on, tapping a dish before picking a seat only shows a toast
        // and adds nothing.
        Configuracion.saveSetting("identificar_comensales", "1");
        SeleccionaRubroYPlato o = abrir("1");
        GridView platos = vista(o, R.id.gplatos_ly);
        celda(vista(o, R.id.rubros_ly), "Principales");
        esperar("platos del rubro", () -> platos(o).equals(Arrays.asList("Milanesa napolitana", "Bife de chorizo", "Ravioles con tuco")));
        celda(platos, "Milanesa");
        assertEquals("Debes seleccionar un puesto de comensal", ShadowToast.getTextOfLatestToast());
        // With seats C1 and C2 chosen and b3 pressed twice, the Milanesa line later shows as
        // "(C1/C2) Milanesa napolitana 3" and is stored with cantidad 3.0.
        vista(o, R.id.comensal_btn_c1).performClick();
        vista(o, R.id.comensal_btn_c2).performClick();
        vista(o, R.id.b3).performClick();
        vista(o, R.id.b3).performClick();
        celda(platos, "Milanesa");
        vista(o, R.id.comensal_btn_c3).performClick();
        ((EditText) vista(o, R.id.search_plato_edittext)).setText("EMPANÁDA");
        esperar("busqueda", () -> platos(o).equals(Arrays.asList("Empanada de carne")));
        vista(o, R.id.b2).performClick();
        celda(platos, "Empanada");
        ((NavigationView) vista(o, R.id.navigationView)).getMenu().performIdentifierAction(R.id.platoEspecial, 0);
        View d = dialogo(o);
        ((TextView) d.findViewById(R.id.nombre)).setText("Torta");
        ((TextView) d.findViewById(R.id.precio)).setText("2500");
        d.findViewById(R.id.aceptar).performClick();
        TextView mozo = vista(o, R.id.bmozo);
        mozo.performClick();
        // Waiter 9 is rejected and the button keeps 1; waiter 2 is accepted. Every stored line
        // carries mozo 2, so the waiter in effect when sending applies even to lines added
        // earlier.
        numero(o, "9");
        assertEquals("Mozo invalido, intente nuevamente", mensaje());
        assertEquals("1", mozo.getText().toString());
        mozo.performClick();
        numero(o, "2");
        assertEquals("2", mozo.getText().toString());
        List<View> filas = filas(vista(o, R.id.adicionados_lv));
        assertEquals("Torta", texto(filas.get(filas.size() - 1), R.id.lista_adicion));
        assertEquals("(C1/C2) Milanesa napolitana 3", texto(filas.get(0), R.id.lista_adicion) + " " + texto(filas.get(0), R.id.lista_cant));
        vista(o, R.id.cingreso).performClick();
        responder(true);
        // Sending reaches the server asynchronously, so the three item rows are waited for before
        // reading them.
        esperarServidor("select count(*) from items", "3");
        // listagg ordered by id gives the lines in insertion order, one "idArticulo nombre
        // cantidad mozo" group each.
        assertEquals("4 (C1/C2) Milanesa napolitana 3.0 2;1 (C3) Empanada de carne 1.0 2;-36 Torta 1.0 2",
                valorServidor("select listagg(idArticulo || ' ' || nombre || ' ' || cantidad || ' ' || mozo, ';')"
                        + " within group (order by id) from items"));
        assertEquals("2500.0", valorServidor("select precio from items where idArticulo = -36"));
    }

    @Test
    public void busquedaSinAcentosNiMayusculasEnTodosOEnElRubro() throws Exception {
        // Adds a dish whose name begins with Ñ, so the search must fold Ñ to N to find it with
        // "NOQUIS".
        sqlServidor("insert into productos values (13, 2, 0, 'Noquis', 'Ñoquis a la crema', 5000, 5000, 5000, 0, 0, 'Verde', 4, 0)");
        SeleccionaRubroYPlato o = abrir("1");
        celda(vista(o, R.id.rubros_ly), "Postres");
        esperar("postres", () -> platos(o).size() == 3);
        EditText buscar = vista(o, R.id.search_plato_edittext);
        // Words match in any order and may be separated by spaces, commas or hyphens; surrounding
        // spaces are ignored. With search-all checked, results come from every rubro, not only the
        // open Postres.
        buscar.setText("  CREMA, NOQUIS ");
        esperar("en todos", () -> platos(o).equals(Arrays.asList("Ñoquis a la crema")));
        buscar.setText("leche-PANQUEQUE");
        assertEquals(Arrays.asList("Panqueque con dulce de leche"), platos(o));
        ((CheckBox) vista(o, R.id.search_all_checkbox)).setChecked(false);
        buscar.setText("noquis");
        assertEquals(Arrays.asList(), platos(o));
        buscar.setText("DULCE");
        esperar("en el rubro", () -> platos(o).equals(Arrays.asList("Flan con dulce de leche", "Panqueque con dulce de leche")));
        // An empty search restores the whole rubro in its original order.
        buscar.setText("");
        assertEquals(Arrays.asList("Helado", "Flan con dulce de leche", "Panqueque con dulce de leche"), platos(o));
    }
}
