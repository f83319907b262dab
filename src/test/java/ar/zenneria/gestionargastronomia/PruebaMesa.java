package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The plan with a waiter in, tables tapped, and the screens and dialogs they open, through the app's views. */
@Config(qualifiers = "w480dp-h1400dp")
abstract class PruebaMesa extends PruebaBase {

    protected ActivityController<Plano> plano;

    @Before
    public void limpiarPedido() {
        Globals._rubroseleccionado = "";
    }

    @After
    public void dejarPedido() {
        Globals._rubroseleccionado = "";
        Globals.captionEPoB = "Pedido";
        Globals.color = 0;
    }

    /** Starts the plan; with PIN mode on the server, logs waiter Juan in with 1234. */
    protected Plano plano(boolean pin) throws Exception {
        if (!pin) sqlServidor("update users set mozos = '0'");
        plano = abrirPlano();
        if (pin) entrarComoJuan(plano.get());
        return plano.get();
    }

    /** Shows the salon of the table and taps it once its state came from the server. */
    protected void tocarMesa(String nombre) {
        Plano p = plano.get();
        LinearLayout salones = vista(p, R.id.salonesPH);
        RelativeLayout ly = vista(p, R.id.plano_ly);
        MesaGUI[] m = new MesaGUI[1];
        esperar("mesa " + nombre, () -> {
            for (int s = 0; s < salones.getChildCount() && m[0] == null; s++) {
                salones.getChildAt(s).performClick();
                for (int i = 0; i < ly.getChildCount(); i++) {
                    MesaGUI b = (MesaGUI) ly.getChildAt(i);
                    if (b.getText().toString().equals(nombre)) m[0] = b;
                }
            }
            return m[0] != null;
        });
        esperar("estado de la mesa " + nombre, () -> m[0].mesa.getNombreCliente() != null);
        m[0].performClick();
        idle();
    }

    /** Launches the activity of that class that a started, waiting for the start. */
    protected static <T extends Activity> ActivityController<T> lanzar(Activity a, Class<T> cls) {
        return Robolectric.buildActivity(cls, siguiente(a, cls)).setup();
    }

    /** Whether a started activity of that class is waiting. */
    protected static boolean inicio(Activity a, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return true;
        }
        return false;
    }

    /** The view of the dialog fragment shown on the activity. */
    protected static View dialogo(AppCompatActivity a) {
        Fragment[] f = new Fragment[1];
        esperar("dialogo", () -> (f[0] = a.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && f[0].getView() != null && f[0].isVisible());
        return f[0].getView();
    }

    /** Types into the InputNumber dialog and accepts. */
    protected static void numero(AppCompatActivity a, String valor) {
        View d = dialogo(a);
        ((EditText) d.findViewById(R.id.input_value)).setText(valor);
        d.findViewById(R.id.aceptar).performClick();
        idle();
    }

    /** Taps the cell of a GridView whose text starts with texto, as the adapter draws it. */
    protected static void celda(AdapterView<?> g, String texto) {
        esperar("celda " + texto, () -> {
            Adapter ad = g.getAdapter();
            for (int i = 0; i < ad.getCount(); i++) {
                View v = ad.getView(i, null, g);
                if (textos(v).stream().anyMatch(t -> t.startsWith(texto))) return v.performClick();
            }
            return false;
        });
        idle();
    }

    /** The texts of the cells a GridView's adapter draws. */
    protected static List<String> celdas(AdapterView<?> g) {
        idle();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < g.getAdapter().getCount(); i++) r.addAll(textos(g.getAdapter().getView(i, null, g)));
        return r;
    }

    /** The rows of an order list. */
    protected static List<View> filas(RecyclerView rv) {
        idle();
        List<View> r = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) r.add(rv.getChildAt(i));
        return r;
    }

    protected static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static AlertDialog alerta() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialogo", d);
        return d;
    }

    protected static String mensaje() {
        return shadowOf(alerta()).getMessage().toString();
    }

    /** Waits for the server to hold the query's first value. */
    protected void esperarServidor(String sql, String valor) {
        esperar(sql + " = " + valor, () -> {
            try {
                return valor.equals(valorServidor(sql));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
