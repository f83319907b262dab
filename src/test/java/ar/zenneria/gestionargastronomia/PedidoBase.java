package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plan, waiter login and an open table on the order screen, driven through the app's views. */
@Config(qualifiers = "w480dp-h1400dp")
abstract class PedidoBase extends PruebaBase {

    protected ActivityController<Plano> plano;
    protected ActivityController<SeleccionaRubroYPlato> orden;

    /** Starts the plan, logs waiter 1 in with his PIN and opens the table on the order screen. */
    protected SeleccionaRubroYPlato abrirMesa(String mesa) {
        plano = abrirPlano();
        entrarComoJuan(plano.get());
        return reabrirMesa(mesa);
    }

    /** Taps the table on the plan (salon of the table) and launches the order screen it starts. */
    protected SeleccionaRubroYPlato reabrirMesa(String mesa) {
        Plano p = plano.get();
        LinearLayout salones = vista(p, R.id.salonesPH);
        RelativeLayout ly = vista(p, R.id.plano_ly);
        for (int i = 0; i < salones.getChildCount() && boton(ly, mesa) == null; i++) {
            salones.getChildAt(i).performClick();
            idle();
        }
        MesaGUI b = (MesaGUI) boton(ly, mesa);
        assertNotNull("mesa " + mesa, b);
        b.performClick();
        return lanzarOrden(siguiente(p, SeleccionaRubroYPlato.class));
    }

    /** Launches the order screen the plan started, pausing the plan meanwhile. */
    protected SeleccionaRubroYPlato lanzarOrden(Intent i) {
        if (Plano.mIsRunning) plano.pause();
        orden = Robolectric.buildActivity(SeleccionaRubroYPlato.class, i).setup();
        GridView rubros = vista(orden.get(), R.id.rubros_ly);
        esperar("rubros", () -> rubros.getChildCount() > 0);
        return orden.get();
    }

    /** Closes the order screen the way Android does after finish() and brings the plan back. */
    protected void volverAlPlano() {
        orden.pause().stop().destroy();
        plano.resume();
    }

    protected static View boton(ViewGroup g, String texto) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(texto)) return v;
        }
        return null;
    }

    /** Taps a rubro, then the dish whose button starts with that name. */
    protected void agregar(SeleccionaRubroYPlato a, String rubro, String plato) {
        GridView rubros = vista(a, R.id.rubros_ly);
        boton(rubros, rubro).performClick();
        GridView platos = vista(a, R.id.gplatos_ly);
        esperar("plato " + plato, () -> boton(platos, plato) != null);
        boton(platos, plato).performClick();
        idle();
    }

    /** The rows of the order lines. */
    protected static List<View> filas(Activity a) {
        idle();
        RecyclerView rv = vista(a, R.id.adicionados_lv);
        List<View> r = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) r.add(rv.getChildAt(i));
        return r;
    }

    /** Waits for a new dialog on screen whose message starts with that text. */
    protected static AlertDialog esperarDialogo(String inicio, AlertDialog anterior) {
        esperar("dialogo " + inicio, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d != anterior && d.isShowing() && mensaje(d).startsWith(inicio);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String mensaje(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    /** The server's order lines: "mesa|tipo|idArticulo|nombre|precio|cantidad|observaciones|idArticuloPrincipal". */
    protected List<String> items() throws Exception {
        List<String> r = new ArrayList<>();
        try (Statement st = servidor.conexion().createStatement(); ResultSet rs = st.executeQuery(
                "select m.nombre, i.tipo, i.idArticulo, i.nombre, i.precio, i.cantidad, i.observaciones,"
                        + " i.idArticuloPrincipal from items i join mesas m on m.idticket = i.idticket order by i.id")) {
            while (rs.next()) {
                StringBuilder b = new StringBuilder(rs.getString(1));
                for (int c = 2; c <= 8; c++) b.append('|').append(rs.getString(c));
                r.add(b.toString());
            }
        }
        return r;
    }

    /** Taps "Enviar pedido" and confirms. */
    protected void enviar(SeleccionaRubroYPlato a) {
        ((Button) vista(a, R.id.cingreso)).performClick();
        idle();
        responder(true);
    }
}
