/*
 * Covers the 86 screen opened from the plan's drawer, listing products from the server, reloading
 * when the poll notices a change and closing itself when the server's Productos86 registry value
 * is 0, plus the helper that normalizes, parses and applies the payload. The screen test restarts
 * the app state mid-test by calling detenerApp and prepararApp directly, then restores IPSERVER by
 * hand. Toasts are reset before each test because assertions read only the latest one.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.Productos86Activity;

import com.google.android.material.navigation.NavigationView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Productos86Test extends PruebaBase {

    @Before
    public void limpiar() {
        ShadowToast.reset();
    }

    /** The product names shown in the 86 screen's rows, after laying the list out. */
    static List<String> filas(Productos86Activity a) {
        // The RecyclerView only creates rows once measured and laid out, so it gets a fixed 480 by
        // 1600 box first. Each row contributes two texts with the name first, so every other text
        // is kept.
        RecyclerView rv = vista(a, R.id.recyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        List<String> t = textos(rv);
        List<String> r = new java.util.ArrayList<>();
        for (int i = 0; i < t.size(); i += 2) r.add(t.get(i));
        return r;
    }

    private static String texto(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void laPantalla86ListaSondeaYSeDesactivaSinElEndpoint() throws Exception {
        Plano plano = iniciarPlano();
        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        NavigationView nav = vista(plano, R.id.navigationView);
        nav.getMenu().performIdentifierAction(R.id.menu_86, 0);
        Intent i = shadowOf(plano).getNextStartedActivity();
        Productos86Activity p = Robolectric.buildActivity(Productos86Activity.class, i).setup().get();
        // The single product listed in productos86 at start, by its name.
        String flan = valorServidor("select p.nombreAdicion from productos86 o join productos p on p.id = o.idProducto");
        esperar("la lista 86", () -> filas(p).equals(Arrays.asList(flan)));
        assertEquals(View.GONE, vista(p, R.id.emptyState).getVisibility());
        // The refetched toast marks a finished load; also waiting for loadingDataFromServer to
        // clear keeps the next step from overlapping a load in progress.
        esperar("recarga tras el cambio", () -> texto(R.string.productos_86_refetched).equals(ShadowToast.getTextOfLatestToast())
                && !Globals.loadingDataFromServer);

        sqlServidor("insert into productos86 (idProducto, fecha) values (8, LOCALTIMESTAMP(0))");
        ShadowToast.reset();
        // hurryUp on the 86 timer task makes the poll notice the new row within the test.
        Globals.timerTasks[Globals.TIMER_86].hurryUp();
        esperar("el sondeo nota el cambio", () -> texto(R.string.productos_86_refetched).equals(ShadowToast.getTextOfLatestToast())
                && !Globals.loadingDataFromServer);
        // After the 86 reload the plan's own refresh must still apply table state: estado 2 turns
        // table 3 yellow.
        sqlServidor("update mesas set estado = 2 where id = 3");
        Globals.timerTasks[Globals.TIMER_PLANO].hurryUp();
        esperar("el plano sigue el estado tras la recarga", () -> fondo(mesa(vista(plano, R.id.plano_ly), "3")) == R.drawable.mesadyellow);

        detenerApp();
        prepararApp();
        // prepararApp resets Globals, so IPSERVER is read back from the saved setting.
        Configuracion.IPSERVER = Configuracion.getSetting("IPSERVER");
        // With Productos86 at 0 the screen, built with create only, still shows both products,
        // then toasts not-supported and finishes.
        sqlServidor("update registry set valor = '0' where nombre = 'Productos86'");
        Productos86Activity p2 = Robolectric.buildActivity(Productos86Activity.class).create().get();
        assertEquals(Arrays.asList(flan, valorServidor("select nombreAdicion from productos where id = 8")), filas(p2));
        assertEquals(View.GONE, vista(p2, R.id.emptyState).getVisibility());
        esperar("sin endpoint", () -> texto(R.string.productos_86_not_supported).equals(ShadowToast.getTextOfLatestToast())
                && p2.isFinishing());

        // On a fresh plan, opening the 86 menu again gives a screen that toasts not-supported and
        // is already finishing after create.
        Plano plano2 = iniciarPlano();
        ShadowToast.reset();
        ((NavigationView) vista(plano2, R.id.navigationView)).getMenu().performIdentifierAction(R.id.menu_86, 0);
        Productos86Activity p3 = Robolectric.buildActivity(Productos86Activity.class,
                shadowOf(plano2).getNextStartedActivity()).create().get();
        assertEquals(texto(R.string.productos_86_not_supported), ShadowToast.getTextOfLatestToast());
        assertTrue(p3.isFinishing());
    }

    @Test
    public void elPayload86SeLeeYSoloUnCambioDeProductosCuenta() {
        // parsePayload gives null for null, empty or non-JSON text but an empty list for "[]";
        // normalizePayload turns null into "".
        assertNull(Producto86Helper.parsePayload(null));
        assertNull(Producto86Helper.parsePayload(""));
        assertNull(Producto86Helper.parsePayload("<html>Not found</html>"));
        assertEquals("", Producto86Helper.normalizePayload(null));
        assertTrue(Producto86Helper.parsePayload("[]").isEmpty());
        // normalizePayload drops the surrounding whitespace and the end marker after the JSON
        // array, leaving only the array.
        String uno = Producto86Helper.normalizePayload(
                " [{\"idProducto\":7,\"nombre\":\"Flan\",\"fecha\":\"2026-12-18T10:15:00\"}]%%'EOF'%%\n");
        assertEquals("[{\"idProducto\":7,\"nombre\":\"Flan\",\"fecha\":\"2026-12-18T10:15:00\"}]", uno);
        assertEquals(7, Producto86Helper.parsePayload(uno).get(0).getIdProducto());

        // applyPayload returns true only when the product list changes: an empty list over the
        // empty starting state is no change, the first uno is one, repeating it is not, and
        // swapping the id to 8 is one again, after which that payload is saved under
        // SETTING_LAST_86.
        assertFalse(Producto86Helper.applyPayload("[]", Producto86Helper.parsePayload("[]")));
        assertTrue(Producto86Helper.applyPayload(uno, Producto86Helper.parsePayload(uno)));
        assertFalse(Producto86Helper.applyPayload(uno, Producto86Helper.parsePayload(uno)));
        String otro = uno.replace(":7,", ":8,");
        assertTrue(Producto86Helper.applyPayload(otro, Producto86Helper.parsePayload(otro)));
        assertEquals(otro, Configuracion.getSetting(Globals.SETTING_LAST_86, ""));
    }
}
