/*
 * Holds the app-wide static state of the ordering client and runs the background work around it.
 * startApp runs once: it loads configuration, opens the local SQLite and Room databases, builds an
 * empty current Venta and starts a one-second Timer. On each tick, unless a server load is in
 * progress, that Timer drops stale ventas, sends unsent ones through rmi_client.COMANDA and
 * advances the RunnableTimed slots; startApp fills only the TIMER_86 slot. comandar turns the
 * current venta into text, queues it on ventas and replaces it with a fresh one. loadExternalData
 * refreshes permissions, catalog, clients and floor-plan tables on a worker thread, then updates
 * the UI on the main thread.
 */
package ar.zenneria.gestionargastronomia;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.room.Room;

import ar.zenneria.gestionargastronomia.ar.zenneria.comandamovil.utiles.Utiles;
import ar.zenneria.gestionargastronomia.db.AppDatabase;
import ar.zenneria.gestionargastronomia.db.Cliente;
import ar.zenneria.gestionargastronomia.db.Db;
import ar.zenneria.gestionargastronomia.db.GruposObservaciones;
import ar.zenneria.gestionargastronomia.db.GruposObservacionesOpciones;
import ar.zenneria.gestionargastronomia.db.GruposObservacionesProductos;
import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Mozos;
import ar.zenneria.gestionargastronomia.db.NetRecordset;
import ar.zenneria.gestionargastronomia.db.Observacion;
import ar.zenneria.gestionargastronomia.db.Rubro;
import ar.zenneria.gestionargastronomia.db.Salones;
import ar.zenneria.gestionargastronomia.db.Venta;
import ar.zenneria.gestionargastronomia.gui.ObservacionesPlatos;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.RemoteLogAcceptance;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;
import ar.zenneria.gestionargastronomia.gui.SelectEPB;
import ar.zenneria.gestionargastronomia.gui.Settings;
import ar.zenneria.gestionargastronomia.gui.TransferirMesa;
import ar.zenneria.gestionargastronomia.process.LogAndSent;
import ar.zenneria.gestionargastronomia.process.RunnableTimed;

import com.synerex.Objetos.Reservas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import multiserver.EndpointNotFoundException;
import multiserver.REST;
import multiserver.URLConsumer;
import multiserver.rmi_client;

import org.json.JSONArray;
import org.json.JSONObject;

public class Globals {
    /**
     * Send queue shared by the Timer thread and the screens; it stays null until startApp replaces
     * it with a CopyOnWriteArrayList.
     */
    public static List<Venta> ventas;
    public static List<Rubro> datosRubros;
    public static int color;
    /**
     * Points at the entradas list of the current venta and is reassigned whenever Globals.venta
     * changes: in startApp, in comandar and when an order in error is taken back for correction.
     */
    public static List<Plato> EPoBactual;
    public static List<Mesa> mesas;
    /**
     * Order being edited; comandar queues this object and puts a new Venta in its place.
     */
    public static Venta venta;
    public static Mozos mozoActual = null;
    /**
     * Last text passed to showSendChange, read by the onSendStatusChange callback on the main
     * thread.
     */
    public static String newStatus;
    private static final int BACKGROUND_86_INTERVAL_SECONDS = 300; // 5 minutes
    /**
     * Cleared under its own lock in markProductos86Unavailable.
     */
    public static final List<Producto86> productos86 = new ArrayList<>();
    /**
     * Reset to empty together with the SETTING_LAST_86 setting when the productos86 feature is
     * marked unavailable.
     */
    public static String last86Payload = "";
    /**
     * Inverse of the SETTING_86_DISABLED setting; poll86Timer does nothing while it is false.
     */
    private static boolean productos86Enabled = true;
    public static final String SETTING_LAST_86 = "last_86_payload";
    public static final String SETTING_86_DISABLED = "productos_86_disabled";
    /**
     * Indexes into timerTasks, whose length of 4 matches these four slots.
     */
    public static final int TIMER_86 = 0;
    public static final int TIMER_PLANO = 1;
    public static final int TIMER_EPB = 2;
    public static final int TIMER_VENTA = 3;
    /**
     * Main-thread callback for send status; while it is null, showSendChange neither records nor
     * shows anything.
     */
    public static Runnable onSendStatusChange;
    /**
     * Set to false by ventasEnError when it posts an error dialog.
     */
    public static boolean sendQueueRunning;
    /**
     * While true, ventasEnError posts no dialog.
     */
    public static boolean isDialogShowing;

    public static String captionEPoB = "Pedido";
    public static confirmarcierre _confirmarcierre = null;
    public static Funciones _funciones = null;
    /**
     * Text built by comandar and copied into the queued venta's dataToSend.
     */
    public static String datosenviar = "";
    public static String clickedView = "";

    public static  int idx_plato_seleccionado = 0;
    public static String _rubroseleccionado = "";
    public static String _platoseleccionado = "";

    public static String commandName = "";
    public static Db db;
    public static String _datos;
    /**
     * Readable handle opened in startApp and kept open until finish closes it.
     */
    public static SQLiteDatabase cn ;
    public static boolean dbchecked = false;

    /**
     * Guards startApp so lifecycle callbacks, databases and the send Timer are set up once per
     * process.
     */
    public static boolean bgProcessesStarted = false;
    public static Context context;
    /**
     * Both are read by checkUpdate, which limits the version check to the first activity of the
     * process.
     */
    public static boolean activityFirstTime = true;
    public static boolean updateChecked = false;
    private static Timer procesarColaSalida;

    public static String nroMozo = "1";
    public static boolean permiteVtaEspecial = false;
    public static boolean permiteTransferir = false;
    /**
     * Set on every pause and cleared on every resume; the delayed check in onActivityPaused reads
     * it.
     */
    public static boolean appExited = false;
    public static boolean socketInUse = false;
    public static boolean mozoConPin = false;
    /**
     * True while loadExternalData runs; the send tick and the productos86 poll skip their work
     * meanwhile.
     */
    public static boolean loadingDataFromServer = false;
    public static String lastError = "";
    public static ServerDiscovery serverDiscovery = new ServerDiscovery();

    public static int interval;

    /**
     * Slots indexed by the TIMER_ constants; null slots are skipped by the one-second tick.
     */
    public static RunnableTimed[] timerTasks = new RunnableTimed[4];
    public static boolean cubiertosObligatorio = false;
    /**
     * True when the Room client table holds at least one row; set at startup and after each
     * syncClientes.
     */
    public static boolean hasClientes = false;
    /**
     * Volatile because the Timer thread reads it and a worker thread writes it; it keeps a second
     * poll from starting while one is in flight.
     */
    private static volatile boolean polling86 = false;
    /**
     * Activity last resumed, cleared when that same activity pauses.
     */
    private static Activity foregroundActivity = null;
    /**
     * Set when the app has stayed in the background for five seconds; loadExternalData then shows
     * MozosLogin if mozoConPin is also true.
     */
    public static boolean mozoNeedLogin = true;
    public static AppDatabase appDatabase;
    public static int position;
    public static String commandParameters;



    /**
     * Order matters here: configuration is loaded before any setting is read, and context is
     * assigned before Db, Room and cargaRubros use it.
     */
    public static void startApp(Activity activity) {
        if(bgProcessesStarted) return;
        Configuracion.loadconfig(activity);
        // The cached productos86 data is loaded first; then the flag is read, and if it is off,
        // one background probe may switch it back on.
        Producto86Helper.ensureCacheLoadedFromPrefs();
        refreshProductos86AvailabilityFlag();
        if (!productos86Enabled) {
            probeProductos86IfDisabled();
        }
        // These callbacks keep foregroundActivity current and decide when the waiter must log in
        // again.
        activity.getApplication().registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // A resume within five seconds of a pause clears appExited before the
                        // delayed check runs, so no new login is forced.
                        appExited = false;
                        foregroundActivity = activity;
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (foregroundActivity == activity) {
                            foregroundActivity = null;
                        }
                        // Each pause starts its own timer that checks appExited five seconds
                        // later; switching from one activity to another pauses the first and
                        // resumes the second well within that time, so mozoNeedLogin stays
                        // unchanged.
                        appExited = true;
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if(appExited) {
                                    mozoNeedLogin = true;
                                }
                                // One check per pause: its thread ends here.
                                timer.cancel();
                            }
                        }, 5 * 1000);

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }
        );
        // The send Timer walks this queue while the screens add to it and remove from it.
        ventas = new CopyOnWriteArrayList<Venta>();
        // Set only after the lifecycle callbacks are registered and the queue is created.
        bgProcessesStarted = true;
        context = activity.getApplicationContext();
        // checkdb runs before the readable handle is opened, and that handle is kept in cn.
        db =  new Db(context,"comandaMovil", null, 1);
        db.checkdb();
        cn = db.getReadableDatabase();
        // Initialize Room Database
        appDatabase = Room.databaseBuilder(context, AppDatabase.class, "comandamovil2.db")
            .fallbackToDestructiveMigration()
            .build();
        // Load hasClientes in background
        new Thread(() -> {
            try {
                // Room rejects queries on the main thread by default, so this count runs on its
                // own thread; hasClientes stays false until it finishes, and also if the query
                // throws.
                hasClientes = !appDatabase.clienteDao().getAll().isEmpty();
            } catch (Exception ignored) {}
        }).start();
        // Rubros come from the rubros.txt cache that loadExternalData writes, and the new venta
        // gets the placeholder mesa "-".
        Globals.cargaRubros();
        Globals.venta = new Venta();
        Globals.venta.setMesa(new Mesa("-"));
        Globals.EPoBactual  = Globals.venta.getEntradas();
        Globals.mesas = Mesa.getMesas();
        new LogAndSent(activity);
        // The acceptance screen opens on every start until the remoteLogShow setting is "1".
        if (!Configuracion.getSetting("remoteLogShow", "0").equals("1")) {
            activity.startActivity(new Intent(activity, RemoteLogAcceptance.class));
        }
        // Leer configuracion POR VENDEDOR guardada en prefs
        permiteVtaEspecial = Configuracion.getSetting("permite_vta_especial","0").equals("1");
        // These are the values saved by the last getPermisos call; a missing setting defaults to
        // "0", which means false.
        permiteTransferir = Configuracion.getSetting("permite_transferir","0").equals("1");
        mozoConPin = Configuracion.getSetting("mozos","0").equals("1");


        // The interval is counted in seconds, 300 being 5 minutes.
        timerTasks[TIMER_86] = new RunnableTimed(Globals::poll86Timer, BACKGROUND_86_INTERVAL_SECONDS);
        timerTasks[TIMER_86].hurryUp();
        // The Timer is created on a short-lived thread; java.util.Timer runs its tasks on a thread
        // of its own, so this thread ends right after scheduling.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                System.out.println("Background Thread Running");
                procesarColaSalida = new Timer();
                // The first run comes one second after scheduling, then every second with a fixed
                // delay, so a slow send pushes the next tick back rather than piling ticks up.
                procesarColaSalida.schedule(new TimerTask() {
                    @Override
                    public void run(){
                        if(!loadingDataFromServer) {
                            // Expired entries go first so sendData does not spend a round trip on
                            // them; the timer slots tick only after the sends of this pass return.
                            Globals.removeExpired();
                            Globals.sendData();
                            for (RunnableTimed r : timerTasks) {
                                if (r != null) {
                                    r.timerTick();
                                }
                            }
                        }
                    }
                }, 1000, 1000);
            }
        };
        thread.start();
    }

    /**
     * Skips the poll while the feature is off, another poll is in flight, a server load is running
     * or rmi_client reports no connection.
     */
    private static void poll86Timer() {
        if (!productos86Enabled) {
            return;
        }
        if (polling86) {
            return;
        }
        if (loadingDataFromServer) {
            return;
        }
        if (!net_ok()) {
            return;
        }
        // The flag is set before the thread starts, so the next tick already sees it; finally
        // clears it on every exit path.
        polling86 = true;
        new Thread(() -> {
            try {
                String raw = rmi_client.get86();
                // The server's landing page instead of data means the endpoint is missing, so the
                // feature is switched off.
                if (isLegacyLandingResponse(raw)) {
                    markProductos86Unavailable(null);
                    return;
                }
                String normalized = Producto86Helper.normalizePayload(raw);
                List<Producto86> parsed = Producto86Helper.parsePayload(normalized);
                // An unparseable payload is ignored without changing the availability flag.
                if (parsed == null) {
                    return;
                }
                // applyPayload reports whether the data differs; the feature is marked available
                // whether it changed or not.
                boolean changed = Producto86Helper.applyPayload(normalized, parsed);
                markProductos86Available();
                if (!changed) {
                    return;
                }
                // A full reload is triggered only when the data changed and a live activity can
                // host the wait dialog and the toast.
                Activity target = getActiveUiActivity();
                if (target == null || target.isFinishing()) {
                    return;
                }
                Funciones.runOnMain(() -> loadExternalData(target,
                        () -> Funciones.showToast(target.getString(R.string.productos_86_refetched), target)));
            } catch (EndpointNotFoundException e) {
                markProductos86Unavailable(null);
            } finally {
                polling86 = false;
            }
        }).start();
    }

    private static void refreshProductos86AvailabilityFlag() {
        // Only the value "1" disables the feature; any other value, including the default "0",
        // enables it.
        productos86Enabled = !"1".equals(Configuracion.getSetting(SETTING_86_DISABLED, "0"));
    }

    /**
     * Parses the same way as poll86Timer but sends no change notice and does not set polling86.
     * When it sees the landing page, markProductos86Unavailable returns at once because the flag
     * is already off.
     */
    private static void probeProductos86IfDisabled() {
        new Thread(() -> {
            try {
                String raw = rmi_client.get86();
                if (isLegacyLandingResponse(raw)) {
                    markProductos86Unavailable(null);
                    return;
                }
                String normalized = Producto86Helper.normalizePayload(raw);
                List<Producto86> parsed = Producto86Helper.parsePayload(normalized);
                if (parsed == null) {
                    return;
                }
                Producto86Helper.applyPayload(normalized, parsed);
                markProductos86Available();
            } catch (EndpointNotFoundException ignored) {
                // still unavailable, keep flag disabled
            }
        }).start();
    }

    public static boolean isProductos86Enabled() {
        return productos86Enabled;
    }

    /**
     * Runs its work only when the flag goes from on to off, so the clearing and the toast happen
     * once per change.
     */
    public static void markProductos86Unavailable(Activity activityForToast) {
        if (!productos86Enabled) {
            return;
        }
        productos86Enabled = false;
        Configuracion.saveSetting(SETTING_86_DISABLED, "1");
        last86Payload = "";
        Configuracion.saveSetting(SETTING_LAST_86, "");
        synchronized (productos86) {
            productos86.clear();
        }
        // A missing or finishing activity is replaced by getActiveUiActivity; if that also finds
        // none, no toast is shown but the state still changes.
        Activity target = activityForToast;
        if (target == null || target.isFinishing()) {
            target = getActiveUiActivity();
        }
        Activity finalTarget = target;
        if (finalTarget != null && !finalTarget.isFinishing()) {
            Funciones.runOnMain(() -> Funciones.showToast(finalTarget.getString(R.string.productos_86_not_supported),
                    finalTarget));
        }
        invalidatePlanoMenu();
    }

    /**
     * Mirrors markProductos86Unavailable: it acts only when the flag goes from off to on, and it
     * restores neither the payload nor the list.
     */
    public static void markProductos86Available() {
        if (productos86Enabled) {
            return;
        }
        productos86Enabled = true;
        Configuracion.saveSetting(SETTING_86_DISABLED, "0");
        invalidatePlanoMenu();
    }

    /**
     * Has Plano rebuild its options menu after the flag changes; it does nothing while Plano is
     * absent or finishing.
     */
    private static void invalidatePlanoMenu() {
        Activity planoActivity = Plano.activity;
        if (planoActivity != null && !planoActivity.isFinishing()) {
            Funciones.runOnMain(planoActivity::invalidateOptionsMenu);
        }
    }

    /**
     * Prefers the activity last resumed and falls back to Plano.activity. For example, with
     * nothing in the foreground and Plano finishing, it returns null.
     */
    private static Activity getActiveUiActivity() {
        Activity active = foregroundActivity;
        if (active == null || active.isFinishing()) {
            active = Plano.activity;
        }
        if (active != null && active.isFinishing()) {
            return null;
        }
        return active;
    }

    /**
     * Null or blank input is not a landing page. Other input matches case-insensitively, so
     * "Servidor ComandaMovil REST" inside an HTML body returns true; Locale.US keeps the
     * lowercasing the same under every device language.
     */
    public static boolean isLegacyLandingResponse(String raw) {
        if (raw == null) {
            return false;
        }
        String trimmed = raw.trim();
        if (trimmed.isEmpty()) {
            return false;
        }
        String normalized = trimmed.toLowerCase(Locale.US);
        return normalized.contains(LEGACY_LANDING_SIGNATURE);
    }

    private static final String LEGACY_LANDING_SIGNATURE = "servidor comandamovil rest";

    /**
     * Callers receive "" for the landing page, so it goes down the same path as an empty reply.
     */
    public static String sanitizeLegacyResponse(String raw) {
        return isLegacyLandingResponse(raw) ? "" : raw;
    }

    /**
     * Only the SQLite handle is closed; Room and the Timer are left as they are.
     */
    public static void finish() {
        cn.close();
    }

    public static void cargaRubros() {
        // Reads the cache file that loadExternalData writes.
        String datos = Utiles.readFromFile(context,"rubros.txt");
        datosRubros = Rubro.getRubros(datos);
    }

    /**
     * Each reply row is split on "|" and needs at least three fields: field 1 becomes the key with
     * an "rm_" prefix and field 2 the value. For example, "7|precio|100" saves rm_precio as "100",
     * while shorter rows are skipped.
     */
    public static void getRemoteSettings() throws Exception {
        String[] result = NetRecordset.getRecordset("Select * from registry",20).split("\n");
        for(String s: result) {
            String[] line = s.split("\\|");
            if (line.length > 2) {
                Configuracion.saveSetting("rm_" + line[1], line[2]);
            }
        }
    }

    /**
     * Clientes deleted from REST are purged from Room on each sync.
     */
    private static void syncClientes() throws Exception {
        // Runs on the loadExternalData worker thread, which Room requires.
        if (Globals.appDatabase == null) {
            Globals.hasClientes = false;
            return;
        }
        String raw = sanitizeLegacyResponse(rmi_client.getClientes());
        String sanitized = raw == null ? "" : raw.trim();
        List<Cliente> clientes = new ArrayList<>();
        // An empty or "Error" reply gives an empty list, so the table below is still cleared and
        // hasClientes becomes false.
        if (!sanitized.isEmpty() && !sanitized.equalsIgnoreCase("Error")) {
            // Malformed JSON throws here, before deleteAll, so the stored clients are kept and
            // loadExternalData takes its error path.
            JSONArray array = new JSONArray(sanitized);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Cliente cliente = new Cliente();
                // optLong gives 0 when id is missing, and the other fields fall back to "" or 0.
                cliente.setId(obj.optLong("id"));
                cliente.setNombres(obj.optString("nombres", ""));
                cliente.setDireccion(obj.optString("direccion", ""));
                cliente.setEstado(obj.optInt("estado", 0));
                clientes.add(cliente);
            }
        }
        // The delete and the insert are two separate calls, so a failure between them leaves the
        // table empty.
        Globals.appDatabase.clienteDao().deleteAll();
        if (!clientes.isEmpty()) {
            Globals.appDatabase.clienteDao().insertAll(clientes);
        }
        Globals.hasClientes = !clientes.isEmpty();
    }

    /**
     * Runs a Room query on the calling thread. When the id is not found, the name and address are
     * cleared; an exception leaves them as they were.
     */
    public static void populateClienteDesdeDb(Venta targetVenta) {
        if (targetVenta == null || appDatabase == null) {
            return;
        }
        Long clienteId = targetVenta.getClienteId();
        if (clienteId == null) {
            return;
        }
        try {
            Cliente cliente = appDatabase.clienteDao().getById(clienteId);
            if (cliente != null) {
                targetVenta.setClienteNombre(cliente.getNombres());
                targetVenta.setClienteDireccion(cliente.getDireccion());
            } else {
                targetVenta.setClienteNombre(null);
                targetVenta.setClienteDireccion(null);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Without a connection only a message is shown and onFinish does not run. Otherwise every step
     * runs in order on a worker thread, and both the success path and the error path clear the
     * busy flag and the keep-screen-on flag and then call onFinish.
     */
    public static void loadExternalData(Activity activity, Runnable onFinish){
        if(!Globals.net_ok()) {
            Funciones.msgbox("Sin conexion, intente nuevamente",activity);
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Funciones.showWait("Cargando datos del servidor...",activity);
        Globals.loadingDataFromServer = true;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Permissions are fetched first, so mozoConPin is up to date before the
                    // success path decides whether to ask for login.
                    Globals.getPermisos();
                    Plato.traerDatosPlatos();
                    Globals.getRemoteSettings();
                    Mozos.traerDatos();
                    Globals.syncClientes();
                    GruposObservaciones go =new GruposObservaciones();
                    go.cargarDatosRemotosEnDb(context);
                    GruposObservacionesOpciones goo =new GruposObservacionesOpciones();
                    goo.cargarDatosRemotosEnDb(context);
                    GruposObservacionesProductos gop =new GruposObservacionesProductos();
                    gop.cargarDatosRemotosEnDb(context);
                    Mesa mesa = new Mesa();
                    mesa.cargarDatosRemotosEnDb(context);
                    Salones salones = new Salones();
                    salones.cargarDatosRemotosEnDb(context);
                    // The rubros text is cached to file, so cargaRubros on the next start sees the
                    // same data without a network call.
                    String datos = rmi_client.frmRubros();
                    Utiles.writeToFile(datos,"rubros.txt", context);
                    datosRubros = Rubro.getRubros(datos);
                    Funciones.runOnMain(() -> {
                        Funciones.hideWait();
                        // The plan is redrawn from the tables just read.
                        Globals.mesas = Mesa.getMesas();
                        if (Plano.updateSalones != null) {
                            Plano.updateSalones.run();
                        }
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // Only the success path can open the waiter login; a failed load leaves
                        // mozoNeedLogin untouched.
                        if (Globals.mozoNeedLogin && Globals.mozoConPin) {
                            MozosLogin.show(activity);
                        }
                        Globals.loadingDataFromServer = false;
                        if(onFinish != null) {onFinish.run();}
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Funciones.runOnMain(() -> {
                        Funciones.hideWait();
                        Globals.mesas = Mesa.getMesas();
                        if (Plano.updateSalones != null) {
                            Plano.updateSalones.run();
                        }
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        Globals.loadingDataFromServer = false;
                        if(onFinish != null) {onFinish.run();}
                        Funciones.showToast("Error al obtener datos: " + e.getLocalizedMessage(), activity);
                    });
                }
            }
        });
        t.start();
    }
    public static void showConfiguracion(Activity activity) {
        // The application context is used, which is why FLAG_ACTIVITY_NEW_TASK is needed to start
        // the screen.
        context.startActivity(new Intent(context.getApplicationContext(), Settings.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Only the first user row is read; getString throws when one of the three keys is missing,
     * which aborts loadExternalData into its error path. An empty array resets all three
     * permissions to false.
     */
    public static void getPermisos() throws Exception {
        URLConsumer www = new REST();
        String raw = www.httpGet(rmi_client.remoteHost+"v1/users?apodo=mozos");
        JSONArray jArray = new JSONArray(raw);
        if (jArray.length() > 0) {
            JSONObject line = jArray.getJSONObject(0);
            // Guardar la configuración por vendedor
            Configuracion.saveSetting("permite_transferir", line.getString("transferir"));
            Globals.permiteTransferir = line.getString("transferir").equals("1");
            Configuracion.saveSetting("permite_vta_especial", line.getString("permite_vta_especial"));
            Globals.permiteVtaEspecial = line.getString("permite_vta_especial").equals("1");
            Configuracion.saveSetting("mozos", line.getString("mozos"));
            Globals.mozoConPin = line.getString("mozos").equals("1");
        } else {
            // Si no hay vendedor registrado, usar valores por defecto (0)
            Configuracion.saveSetting("permite_transferir", "0");
            Globals.permiteTransferir = false;
            Configuracion.saveSetting("permite_vta_especial", "0");
            Globals.permiteVtaEspecial = false;
            Configuracion.saveSetting("mozos", "0");
            Globals.mozoConPin = false;
        }
    }
    /**
     * The expiry is stamped on every send attempt, so only entries that no pass has touched for an
     * hour are removed: one stamped 61 minutes ago goes, one stamped 59 minutes ago stays.
     */
    public static void removeExpired() {
        long oneHourAgoMillis = System.currentTimeMillis() - (60 * 60 * 1000);
        // removeIf, since the iterator of the CopyOnWriteArrayList can't remove.
        ventas.removeIf(venta -> venta.getExpiricy() != null && venta.getExpiricy().getTime() < oneHourAgoMillis);
    }
    /**
     * Runs on the Timer thread and blocks on each COMANDA call in turn; the first loop only builds
     * the status text listing entries that are neither sent nor being corrected.
     */
    public static void sendData() {
        boolean quedaAlgunoSinEnviar = false;
        if(ventas == null || ventas.size() == 0) {
            return;
        }
        final StringBuilder s = new StringBuilder();
        for (Venta venta : ventas) {
            if(venta.sent || venta.corrigiendo) continue;
            s.append("Enviando: ").append(venta.getMesa().getNombre()).append("\n");
        }
        showSendChange(s.toString());
        for (Venta venta : ventas) {
            if(venta.sent) continue;
            // referencia para el vencimiento en removeExpired
            venta.setExpiricy(new Date());
            quedaAlgunoSinEnviar = true;
            String _datos = rmi_client.COMANDA(venta.dataToSend,String.valueOf(venta.getTimestamp()));
            System.out.println("Envio comanda, datos recibidos:"+ _datos);
            // With no reply the whole pass stops and ventasEnError is not reached; the next tick
            // retries from the start.
            if(_datos == null) return;
            // A reply of "" or "Error" leaves the entry unsent for the next tick. Any other reply
            // marks it sent, and only an exact COMANDA_OK after trimming counts as success, while
            // other text is kept as the error shown to the user.
            if(!_datos.equals("") && !_datos.equals("Error")) {
                venta.sent = true;
                venta.estadoError = _datos;
                if(_datos.trim().equals("COMANDA_OK")) {
                    venta.enError = false;
                    showSendChange(s+"Mesa: "+venta.getMesa().getNombre()+" recibido.");
                }
                else {
                    venta.enError = true;
                    venta.estadoError = _datos;
                    showSendChange(s+"Mesa: "+venta.getMesa().getNombre()+" "+venta.estadoError);
                }
            }
        }
        // Once nothing is left unsent, the status line is cleared, unless it is already empty.
        if(!quedaAlgunoSinEnviar && !Globals.newStatus.isEmpty()) showSendChange("");
        ventasEnError();
    }

    /**
     * Works only while Plano is running and no dialog is flagged; it posts a dialog for the first
     * entry in error and then returns, so the rest wait for later ticks.
     */
    public static void  ventasEnError() {
        if(isDialogShowing) return;
        if(Plano.activity == null || !Plano.mIsRunning) return;
        for (Venta venta : ventas) {
            if(!venta.enError) continue;
            Funciones.runOnMain(new Runnable() {
                @Override
                public void run() {
                    Funciones.yesNoBox("MESA: "+venta.getMesa().getNombre()+"\n\n"+venta.estadoError+"\n\n¿Desea corregirlo?\n\nEn caso de no corregirlo se descartará la adición",

                            // acepta, se procede a corregir
                            new Runnable() {
                        @Override
                        public void run() {
                            // The order in error becomes the current venta with a fresh timestamp
                            // and leaves the queue, so sendData stops seeing it until comandar
                            // queues it again.
                            venta.corrigiendo = true;
                            Globals.venta = venta;
                            Globals.venta.setTimestamp(new Date().getTime());
                            Globals.EPoBactual = venta.getEntradas();
                            Globals.ventas.remove(venta);
                            Globals.venta.setMesa(venta.getMesa());
                            if (Configuracion.getSetting("sTresBloques", "0").equals("1")) {
                                SelectEPB.show(Plano.activity);
                            } else {
                                SeleccionaRubroYPlato.show(Plano.activity);
                            }
                        }
                    },
                    // no acepta, se descarta
                            new Runnable() {
                        @Override
                        public void run() {
                            // Declining drops the order from the queue without resending it.
                            Globals.ventas.remove(venta);
                        }
                    },
                            Plano.activity
                    );
                }
            });
            Globals.sendQueueRunning = false;
            return;
        }
    }

    public static void showSendChange(String newState) {
        if(onSendStatusChange != null) {
            Globals.newStatus = newState;
            Funciones.runOnMain(new Runnable() {
                @Override
                public void run() {
                    onSendStatusChange.run();
                }
            });
        }
    }

    /**
     * Reservation commands send only a header ending in the command name. Otherwise the header
     * carries mesa, mozo, cubiertos and the cliente id when present, followed by one line per item
     * tagged E, P or V by its list, with items whose estado is 5 left out. For example, mesa 12,
     * mozo 3, 4 cubiertos, no cliente and one entrada with key A1 give "12|3|4\nE|A1\n".
     */
    public static void comandar(Runnable onSucess, Activity activity, int comando) {
        if(comando == Reservas.COM_ANULAR_RESERVA) {
            Globals.datosenviar = Globals.venta.getMesa().getNombre() + "|" + Globals.venta.getMozo() + "|" + Globals.venta.getCubiertos()+"|"+"COM_ANULAR_RESERVA\n";
        } else {
            if(comando == Reservas.COM_CONFIRMAR_RESERVA) {
                Globals.datosenviar = Globals.venta.getMesa().getNombre() + "|" + Globals.venta.getMozo() + "|" + Globals.venta.getCubiertos()+"|"+"COM_CONFIRMAR_RESERVA"+"\n";
            } else {
                StringBuilder header = new StringBuilder();
                header.append(Globals.venta.getMesa().getNombre()).append("|").append(Globals.venta.getMozo()).append("|").append(Globals.venta.getCubiertos());
                if (Globals.venta.getClienteId() != null) {
                    header.append("|").append(Globals.venta.getClienteId());
                }
                header.append("\n");
                Globals.datosenviar = header.toString();
                List<Plato> entradas = Observacion.extraerAdicionales(Globals.venta.getEntradas());
                for (Plato plato : entradas) {
                    if (plato.getEstado() != 5)
                        Globals.datosenviar += "E|" + plato.getUKey() + "\n";
                }

                List<Plato> principales = Observacion.extraerAdicionales(Globals.venta.getPrincipales());
                for (Plato plato : principales) {
                    if (plato.getEstado() != 5)
                        Globals.datosenviar += "P|" + plato.getUKey() + "\n";
                }

                List<Plato> bebidas = Observacion.extraerAdicionales(Globals.venta.getBebidas());
                for (Plato plato : bebidas) {
                    if (plato.getEstado() != 5)
                        Globals.datosenviar += "V|" + plato.getUKey() + "\n";
                }
            }
        }
        // encola la venta para su envio
        Globals.venta.dataToSend = Globals.datosenviar;
        // Resetting these flags makes the next sendData pass treat the order as new.
        Globals.venta.sending = false;
        Globals.venta.sent = false;
        Globals.venta.corrigiendo = false;
        // A corrected venta was in error; its old error must not come back while it is resent.
        Globals.venta.enError = false;
        Globals.venta.setTimestamp(new Date().getTime());
        Globals.ventas.add(Globals.venta);
        Mesa tmpMesa = Globals.venta.getMesa();
        // A fresh venta takes over; COM_OTROS goes back to the placeholder mesa, while other
        // commands keep the same table for further orders.
        Globals.venta = new Venta();
        Globals.venta.setTimestamp(new Date().getTime());
        if(comando == Reservas.COM_OTROS)
            Globals.venta.setMesa(new Mesa("-"));
        else
            Globals.venta.setMesa(tmpMesa);
        Globals.EPoBactual  = Globals.venta.getEntradas();
        // onSucess runs on the caller's thread before the toast is posted; the actual send happens
        // later on the Timer thread.
        if(onSucess != null) onSucess.run();
        Funciones.runOnMain(new Runnable() {
            @Override
            public void run() {
                Funciones.showToast("Enviando ...", activity);
            }
        });
    }


    public static boolean mensajeVersionVieja = false;
    /**
     * Runs at most once per process and only for the first activity. A full load starts when the
     * stored VERSIONREGISTRADA differs from the current version number, and the new number is
     * saved before loading, so a failed load is not repeated on the next start.
     */
    public static void checkUpdate(Activity activity, Runnable onFinish) {
        if(updateChecked) return;
        updateChecked = true;
        if(activityFirstTime) {
            activityFirstTime = false;
            if(!Configuracion.getSetting("VERSIONREGISTRADA", "0").equals(String.valueOf(Funciones.getVersionNumber()))) {
                System.out.println("Sincronizar Datos Automaticamente, version:"+ Funciones.getVersionNumber());
                Configuracion.saveSetting("VERSIONREGISTRADA",String.valueOf(Funciones.getVersionNumber()));
                loadExternalData(activity , onFinish);
            }
        }
    }

    public static boolean net_ok() {
        // Reads a flag kept by rmi_client and makes no network call.
        return rmi_client.connected;
    }

    public static void showOpciones(int position, List<Plato> lista, Activity activity) {
        // The chosen plato is handed over through a static field, which must be set before the
        // activity starts.
        ObservacionesPlatos.producto = lista.get(position);
        activity.startActivity(new Intent(activity, ObservacionesPlatos.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * TransferirMesa.value holds the destination chosen in the dialog; an occupied destination
     * asks for confirmation first, and declining does nothing.
     */
    public static void Transferir(Activity activity, Mesa mesaOrigen, Runnable onCompleted) {
        TransferirMesa.show(()-> {
            // puede estar ocupada y entonces mostrar un mensaje para que lo confirme
            if(TransferirMesa.value.getEstado() == 1) {
                Funciones.yesNoBox("Esta mesa esta abierta y tiene platos adicionados, las mesas se juntaran ¿Estás seguro?",
                        () -> {
                            TransferirE1(activity,onCompleted);
                        },
                        null,
                        activity);
                return;
            }
            TransferirE1(activity, onCompleted);
        },activity, mesaOrigen);
    }

    /**
     * The source table is taken from Globals.venta, not from mesaOrigen. The request goes straight
     * to the server outside the send queue, with the current time as timestamp, and the reply is
     * handled on the main thread.
     */
    public static void TransferirE1(Activity activity, Runnable onCompleted) {
        Funciones.showWait("Enviando...",activity);
        new Thread(() -> {
            String mesaDestino = TransferirMesa.value.getNombre();
            String ret = rmi_client.COMANDA(
                    Globals.venta.getMesa().getNombre()+"|"+Globals.venta.getMozo()+"|"+Globals.venta.getCubiertos()+"|"+"COM_TRANSFERIR_MESA_DESTINO|"+mesaDestino,
                    String.valueOf((new Date()).getTime())
            );
            Funciones.runOnMain(() -> {
                Funciones.hideWait();
                // Success is a reply containing COMANDA_OK; any other text is shown as is, and no
                // reply at all as no connection.
                if(ret != null && ret.contains("COMANDA_OK")) {
                    if(onCompleted != null) onCompleted.run();
                    Funciones.showToast("Mesa Transferida correctamente",activity);
                } else {
                    Funciones.msgbox(ret == null ? "Sin conexion, reintente" : ret, activity);
                }
            });
        }).start();
    }

}
