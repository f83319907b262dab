package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.process.RunnableTimed;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import multiserver.rmi_client;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import servidor.ServidorRestaurante;

/**
 * Starts the server stand-in on loopback for each test, points the app at it and resets the static state that
 * Globals keeps across the tests of one Robolectric sandbox.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected ServidorRestaurante servidor;
    protected File carpetaServidor;

    @Before
    public void prepararApp() throws Exception {
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        carpetaServidor = new File(ctx.getCacheDir(), "servidor");
        servidor = ServidorRestaurante.iniciar(Integer.getInteger("puerto", 0), carpetaServidor);
        detenerTimer();
        Globals.bgProcessesStarted = false;
        Globals.dbchecked = false;
        Globals.activityFirstTime = true;
        Globals.updateChecked = false;
        Globals.mozoNeedLogin = true;
        Globals.mozoActual = null;
        Globals.mozoConPin = false;
        Globals.loadingDataFromServer = false;
        Globals.mensajeVersionVieja = false;
        Globals.isDialogShowing = false;
        Globals.onSendStatusChange = null;
        Globals.newStatus = "";
        Globals.last86Payload = "";
        Globals.nroMozo = "1";
        Globals.timerTasks = new RunnableTimed[4];
        synchronized (Globals.productos86) {
            Globals.productos86.clear();
        }
        campo("productos86Enabled").set(null, true);
        campo("polling86").set(null, false);
        Field cache = Producto86Helper.class.getDeclaredField("cacheCargado");
        cache.setAccessible(true);
        cache.set(null, false);
        Plano.activity = null;
        Plano.mIsRunning = false;
        Plano.updateSalones = null;
        rmi_client.connected = false;
        Configuracion.datadir = ctx.getFilesDir().toString();
        Configuracion.saveSetting("IPSERVER", "127.0.0.1:" + servidor.puerto());
        Configuracion.saveSetting("remoteLogShow", "1");
    }

    @After
    public void detenerApp() throws Exception {
        detenerTimer();
        Globals.onSendStatusChange = null;
        servidor.detener();
    }

    private static Field campo(String nombre) throws Exception {
        Field f = Globals.class.getDeclaredField(nombre);
        f.setAccessible(true);
        return f;
    }

    private static void detenerTimer() throws Exception {
        Timer t = (Timer) campo("procesarColaSalida").get(null);
        if (t != null) t.cancel();
        campo("procesarColaSalida").set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after 20 seconds. */
    public static void esperar(String que, BooleanSupplier condicion) {
        long fin = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) return;
            assertTrue("Sin respuesta: " + que, System.currentTimeMillis() < fin);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Launches the floor plan as the launcher does and waits for the first data load from the server. */
    protected Plano iniciarPlano() {
        return abrirPlano().get();
    }

    /** The same, keeping the plan's controller. */
    protected ActivityController<Plano> abrirPlano() {
        ActivityController<Plano> c = Robolectric.buildActivity(Plano.class).setup();
        esperar("primera carga de datos", () -> Globals.updateChecked && !Globals.loadingDataFromServer
                && Globals.mesas != null && !Globals.mesas.isEmpty());
        return c;
    }

    /** On the login the plan started, taps the first waiter (Juan) and types his PIN 1234. */
    protected static void entrarComoJuan(Activity plano) {
        ActivityController<MozosLogin> c = Robolectric.buildActivity(MozosLogin.class, siguiente(plano, MozosLogin.class)).setup();
        GridView grilla = vista(c.get(), R.id.mozos_ly);
        esperar("mozos", () -> grilla.getChildCount() > 0);
        grilla.getChildAt(0).performClick();
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4}) vista(c.get(), id).performClick();
        c.pause().stop().destroy();
    }

    /** "cantidad nombre importe" of each row of the list of order lines. */
    protected static List<String> lineas(Activity a) {
        idle();
        RecyclerView rv = vista(a, R.id.adicionados_lv);
        List<String> r = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View f = rv.getChildAt(i);
            r.add(((TextView) f.findViewById(R.id.lista_cant)).getText() + " "
                    + ((TextView) f.findViewById(R.id.lista_adicion)).getText() + " "
                    + ((TextView) f.findViewById(R.id.lista_precio)).getText());
        }
        return r;
    }

    /** Runs SQL on the server stand-in's database. */
    protected void sqlServidor(String sql) throws Exception {
        try (Statement st = servidor.conexion().createStatement()) {
            st.execute(sql);
        }
        if (!servidor.conexion().getAutoCommit()) servidor.conexion().commit();
    }

    /** The first column of the first row of a query on the server stand-in's database. */
    protected String valorServidor(String sql) throws Exception {
        try (Statement st = servidor.conexion().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** The texts of the TextViews (buttons included) under a view, in order. */
    public static List<String> textos(View v) {
        List<String> r = new ArrayList<>();
        if (v instanceof TextView) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(textos(((ViewGroup) v).getChildAt(i)));
        }
        return r;
    }

    /** Waits for the app to start an activity of that class, skipping others, and gives its Intent. */
    protected static Intent siguiente(ContextWrapper a, Class<?> cls) {
        Intent[] r = new Intent[1];
        esperar("inicio de " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(a).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    r[0] = i;
                    return true;
                }
            }
            return false;
        });
        return r[0];
    }

    /** Runs the main looper, advancing the clock so frames, layouts and animations happen. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Answers the latest yes/no question and gives its message. */
    protected static String responder(boolean si) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("dialogo", d);
        String m = shadowOf(d).getMessage().toString();
        d.getButton(si ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return m;
    }

    /** The table of that name among those the plan draws. */
    protected static MesaGUI mesa(ViewGroup plano, String mesa) {
        for (int i = 0; i < plano.getChildCount(); i++) {
            MesaGUI b = (MesaGUI) plano.getChildAt(i);
            if (b.getText().toString().equals(mesa)) return b;
        }
        throw new AssertionError("mesa " + mesa + " no esta en el plano");
    }

    /** The drawable resource the table's background was made from. */
    protected static int fondo(View mesa) {
        return shadowOf(mesa.getBackground()).getCreatedFromResId();
    }

    protected static <T extends View> T vista(Activity a, int id) {
        return a.findViewById(id);
    }
}
