package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import com.google.android.material.navigation.NavigationView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A table with an order on the server, the plan with waiter 1 logged in, and the order screen's menu. */
abstract class CuentaBase extends PruebaBase {

    protected ActivityController<Plano> plano;
    protected ActivityController<SeleccionaRubroYPlato> orden;

    /** Puts an order on the table as the server's COMANDA does: 2 x 1200 and 1 x 7000, 9400 in all. */
    protected void pedidoEnServidor(String mesa) throws Exception {
        sqlServidor("update mesas set estado = 1, idticket = next value for seq_ticket, cubiertos = 2, ultimomozo = 1,"
                + " hora = localtimestamp(0) where nombre = '" + mesa + "'");
        String t = valorServidor("select idticket from mesas where nombre = '" + mesa + "'");
        sqlServidor("insert into items (idticket, tipo, idArticulo, nombre, precio, cantidad, idCategoria, observaciones,"
                + " idArticuloPrincipal, idAdicional, mozo) values (" + t + ", 'E', 1, 'Empanada de carne', 1200, 2, 1,"
                + " '', 0, 0, '1'), (" + t + ", 'P', 4, 'Milanesa napolitana', 7000, 1, 2, '', 0, 0, '1')");
    }

    /** Starts the plan and logs waiter 1 in with his PIN. */
    protected void entrar() {
        plano = abrirPlano();
        entrarComoJuan(plano.get());
    }

    /** The table's button on the plan, after tapping the first salon (tables "1".."8"). */
    protected MesaGUI mesaEnPlano(String mesa) {
        ((LinearLayout) vista(plano.get(), R.id.salonesPH)).getChildAt(0).performClick();
        return mesa((RelativeLayout) vista(plano.get(), R.id.plano_ly), mesa);
    }

    /** Taps the table on the plan and launches the order screen it opens. */
    protected SeleccionaRubroYPlato abrir(String mesa) {
        mesaEnPlano(mesa).performClick();
        Intent i = siguiente(plano.get(), SeleccionaRubroYPlato.class);
        plano.pause();
        orden = Robolectric.buildActivity(SeleccionaRubroYPlato.class, i).setup();
        return orden.get();
    }

    /** Closes the order screen with its table button and brings the plan back. */
    protected void alPlano() {
        vista(orden.get(), R.id.bmesa).performClick();
        orden.pause().stop().destroy();
        plano.resume();
    }

    /** Picks a visible entry of the order screen's drawer and launches the screen it starts. */
    protected <T extends Activity> T menu(int id, Class<T> cls) {
        MenuItem item = ((NavigationView) vista(orden.get(), R.id.navigationView)).getMenu().findItem(id);
        assertTrue(item.getTitle() + " visible", item.isVisible());
        ((NavigationView) vista(orden.get(), R.id.navigationView)).getMenu().performIdentifierAction(id, 0);
        return Robolectric.buildActivity(cls, siguiente(orden.get(), cls)).setup().get();
    }

    protected static String texto(Activity a, int id) {
        return ((TextView) vista(a, id)).getText().toString();
    }

    /** Lets the payment screen's 3 s status poll run once and waits until its reply is handled. */
    protected static void sondeo(Activity a) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Handler h = (Handler) campo(a, "pollHandler");
        Runnable r = (Runnable) campo(a, "pollRunnable");
        esperar("respuesta del sondeo", () -> !(Boolean) campo(a, "polling") || h.hasCallbacks(r));
    }

    private static Object campo(Object o, String nombre) {
        try {
            Field f = o.getClass().getDeclaredField(nombre);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
