/*
 * Lets the user build the current order: picking a category loads its dishes, typed search narrows
 * them, and tapping a dish adds a copy with the chosen quantity to Globals.EPoBactual. Dish data
 * moves from background loads into rubroPlatos and allPlatos, then filterPlatos rebuilds platos,
 * which platosAdapter draws; rubrosAdapter and platosAdapter read these fields directly, so a list
 * change only needs a notifyDataSetChanged. Much state is shared through Globals, above all venta,
 * EPoBactual and _rubroseleccionado, and Globals.venta has to be set before this screen opens.
 * Sending the order runs copyValues first, so the header labels are written into Globals.venta
 * before Globals.comandar reads it.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.keywords.Common;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Mozos;
import ar.zenneria.gestionargastronomia.db.Rubro;
import ar.zenneria.gestionargastronomia.gui.adapters.AdicionadosAdapter;
import ar.zenneria.gestionargastronomia.gui.adapters.helpers.SimpleItemTouchHelperCallback;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputNumber;
import ar.zenneria.gestionargastronomia.gui.dialogs.PlatoEspecial;
import ar.zenneria.gestionargastronomia.process.ConsultarCubiertos;
import ar.zenneria.gestionargastronomia.process.RunnableTimed;

import com.synerex.Objetos.Reservas;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import multiserver.rmi_client;

public class SeleccionaRubroYPlato extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnCreateContextMenuListener {
    /**
     * Each entry pairs by index with COMENSALES_BUTTON_IDS; setupComensalesUI walks both arrays
     * with one index, so the two must keep the same order and length (twelve each).
     */
    private static final String[] COMENSALES_CODES = new String[]
            {"C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8", "C9", "C10", "C11", "A/M"};
    private static final int[] COMENSALES_BUTTON_IDS = new int[]
            {R.id.comensal_btn_c1, R.id.comensal_btn_c2, R.id.comensal_btn_c3, R.id.comensal_btn_c4,
             R.id.comensal_btn_c5, R.id.comensal_btn_c6, R.id.comensal_btn_c7, R.id.comensal_btn_c8,
             R.id.comensal_btn_c9, R.id.comensal_btn_c10, R.id.comensal_btn_c11, R.id.comensal_btn_am};

    /**
     * The shared click listener in onCreate parses the text of b1 to b5 as a Double, so the layout
     * must give these buttons numeric labels.
     */
    Button b1;
    Button b2;
    Button b3;
    Button b4;
    Button b5;
    Button bmenu;
    Button bmesa;
    Button bmozo;
    Button cancelar, cingreso;

    LinearLayout emptyspace;
    ImageView istatus;
    DrawerLayout drawer;
    LinearLayout main_ly;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView adicionados_ly;

    /**
     * Points at the same list as Globals.datosRubros, not a copy; the timer's update callback
     * reassigns it and then notifies the grid.
     */
    List<Rubro> rubros;
    /**
     * The list drawn by platosAdapter; filterPlatos clears and refills it from rubroPlatos or
     * allPlatos, which are never shown directly.
     */
    List<Plato> platos;
    List<Plato> allPlatos;
    List<Plato> rubroPlatos;
    GridView rubros_ly, gplatos_ly;
    LinearLayout rubrosPlatosContainer;
    View listPlatosContainer;
    LinearLayout comensalesContainer;
    TextView caption,tcubiertos;
    Activity activity;
    Button bcliente;
    View clienteSection;
    CheckBox searchAllCheckBox;
    EditText searchPlatoEditText;

    ItemTouchHelper touchHelper;
    /**
     * Written once by the loader thread in onCreate and read on the main thread; volatile makes
     * the new list visible there. The list is replaced whole and never changed in place.
     */
    private volatile List<Mozos> mozosDisponibles = new ArrayList<>();

    /**
     * Quantity used for the next dish; cantAnterior remembers the last quantity button tapped so a
     * value other than 1 needs two taps in a row.
     */
    Double cantidad=1d;
    Double cantAnterior=1d;
    /**
     * Gates the timer task so ticks do nothing while the screen is paused.
     */
    private boolean isRunning = false;
    private final List<Button> comensalButtons = new ArrayList<>();
    /**
     * Holds at most two codes, in the order they were tapped; that order becomes the dish name
     * prefix.
     */
    private final List<String> selectedComensales = new ArrayList<>();
    private boolean identifyComensales = false;

   @Override
    protected void onResume() {
        super.onResume();
        // Set before refreshing so timer ticks resume; client label and added-items list are
        // redrawn on each return to the foreground so changes made meanwhile show up.
        isRunning  = true;
        updateClienteInfo();
       refresh();
    }

    @Override
    protected void onPause(){
        isRunning  = false;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before anything else because the lambdas below and the adapters use activity as
        // their dialog context.
        activity=this;
        super.onCreate(savedInstanceState);
        rubros = Globals.datosRubros;
        platos = new ArrayList<>();
        allPlatos = new ArrayList<>();
        rubroPlatos = new ArrayList<>();

        // Loads waiters off the main thread. On failure or a null result the list stays empty, and
        // the waiter dialog then reports that the data is not available instead of rejecting the
        // number.
        new Thread(() -> {
            try {
                List<Mozos> cargados = Globals.appDatabase.mozosDao().getAll();
                if (cargados != null) {
                    mozosDisponibles = cargados;
                }
            } catch (Exception e) {
            }
        }).start();

        setContentView(R.layout.activity_adicion);
        // Must be read before setupComensalesUI and before any dish click, both of which depend on
        // it.
        identifyComensales = Configuracion.getSetting("identificar_comensales", "0").equals("1");

        drawer =  findViewById(R.id.drawer_layout);

        // No toolbar is passed, so this toggle only syncs drawer state; the drawer is opened by
        // bmenu.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView =  findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);

        rubros_ly = findViewById(R.id.rubros_ly);
        gplatos_ly = findViewById(R.id.gplatos_ly);
        rubrosPlatosContainer = findViewById(R.id.rubros_platos_container);
        listPlatosContainer = findViewById(R.id.list_platos_container);
        comensalesContainer = findViewById(R.id.comensales_container);

        main_ly = findViewById(R.id.main_ly);
        adicionados_ly = findViewById(R.id.adicionados_lv);

        emptyspace = findViewById(R.id.emptyspace);
        cingreso = findViewById(R.id.cingreso);
        cancelar = findViewById(R.id.cancelar);

        b1 = findViewById(R.id.b1);
        b2 = findViewById(R.id.b2);
        b3 = findViewById(R.id.b3);
        b4 = findViewById(R.id.b4);
        b5 = findViewById(R.id.b5);
        istatus = findViewById(R.id.istatus);
        bmesa = findViewById(R.id.bmesa);
        bmenu = findViewById(R.id.bmenu);
        bmozo = findViewById(R.id.bmozo);
        bcliente = findViewById(R.id.bcliente);
        tcubiertos = findViewById(R.id.tcubiertos);
        clienteSection = findViewById(R.id.client_section);

        caption = findViewById(R.id.caption);
        searchPlatoEditText = findViewById(R.id.search_plato_edittext);
        searchAllCheckBox = findViewById(R.id.search_all_checkbox);
        // Runs after searchAllCheckBox is found but before its listener is attached, so checking
        // the box here fires no listener and the method starts the full load itself.
        applyRubrosVisibilityRules();

        caption.setText(Globals.captionEPoB);
        // Both adapters read the activity's lists at draw time, so later reassigning rubros or
        // refilling platos only needs a notify.
        rubros_ly.setAdapter(new rubrosAdapter(this));
        gplatos_ly.setAdapter(new platosAdapter(this));
        setupComensalesUI();

        updateClienteVisibility();
        updateClienteInfo();
        adicionados_ly.setBackgroundColor(Globals.color);
        emptyspace.setBackgroundColor(Globals.color);

        if (Globals.venta !=null) tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos()));

        cancelar.setOnClickListener(view -> {finish();});

        bcliente.setOnClickListener(v -> SeleccionarCliente.show(activity));

        // A quantity is chosen only if the same button was the previous tap, or its label is "1".
        // Example: cantAnterior is 1, tapping "3" does nothing but sets cantAnterior to 3; tapping
        // "3" again turns it green and sets cantidad to 3. Double.equals compares values, so 3.0
        // matches 3.0.
        View.OnClickListener bocl = view -> {
            Button b = (Button) view;
            if (cantAnterior.equals(Double.parseDouble(b.getText().toString())) || b.getText().toString().equals("1")) {
                resetBGColor();
                b.setBackgroundColor(Color.GREEN);
                cantidad = Double.parseDouble(b.getText().toString());
            }
            cantAnterior = Double.parseDouble(b.getText().toString());
        };
        b1.setOnClickListener(bocl);
        b2.setOnClickListener(bocl);
        b3.setOnClickListener(bocl);
        b4.setOnClickListener(bocl);
        b5.setOnClickListener(bocl);
        bmenu.setOnClickListener(v -> { drawer.openDrawer(Gravity.START);});

        // Matches the start value cantidad = 1 with b1 highlighted.
        resetBGColor();
        b1.setBackgroundColor(Color.GREEN);

        mLayoutManager = new LinearLayoutManager(this);
        // The adapter edits Globals.EPoBactual in place; its callback opens the options dialog for
        // the item at Globals.position.
        AdicionadosAdapter adicionadosAdapter = new AdicionadosAdapter(this,adicionados_ly,activity,Globals.EPoBactual,
                ()-> Globals.showOpciones(Globals.position,Globals.EPoBactual,activity));
        // The same helper is attached to the list and handed to the adapter, which starts drags
        // through it.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adicionadosAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(adicionados_ly);
        adicionados_ly.setLayoutManager(mLayoutManager);
        adicionadosAdapter.setTouchHelper(touchHelper);
        adicionados_ly.setAdapter(adicionadosAdapter);

        cingreso.setOnClickListener(v->{
            // The default "1" means confirmation is asked unless the setting was explicitly turned
            // off.
            if (Configuracion.getSetting("sConfirmarComandar","1").equals("1")) {
                Funciones.yesNoBox("Esta seguro?", () -> comandar(), null, activity);
            } else {
                comandar();
            }

        });

        bmesa.setOnClickListener(v -> finish());

        bmozo.setOnClickListener(v -> {

            // Prefills the dialog with the waiter currently shown.
            InputNumber.value = bmozo.getText().toString();
            InputNumber.ask(activity,"Mozo #",()->{
                // A null answer becomes empty text, which findMozoByNumero rejects.
                String numero = InputNumber.value == null ? "" : InputNumber.value.trim();
                Mozos mozoSeleccionado = findMozoByNumero(numero);
                if (mozoSeleccionado == null) {
                    // Tells apart a list not yet loaded, or failed to load, from a number that is
                    // not in it.
                    if (mozosDisponibles == null || mozosDisponibles.isEmpty()) {
                        Funciones.msgbox("Los datos de mozos no estan disponibles, intente nuevamente", activity);
                    } else {
                        Funciones.msgbox("Mozo invalido, intente nuevamente", activity);
                    }
                    return;
                }
                bmozo.setText(numero);
                // The button, the sale and Globals.nroMozo are updated together only after the
                // number is validated.
                Globals.venta.setMozo(numero);
                Globals.nroMozo = numero;
            });

        });

        searchPlatoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters; clearing the text restores the full category or
                // all-dishes list.
                filterPlatos(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Checked loads every dish; unchecked reloads the last chosen category or, with none
        // chosen, empties allPlatos and redraws.
        searchAllCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                cargaAllProductos();
            } else {
                // The stored id is text; Long.parseLong throws if it is not a whole number.
                if (Globals._rubroseleccionado != null && !Globals._rubroseleccionado.isEmpty()) {
                    cargaProductos(Long.parseLong(Globals._rubroseleccionado));
                } else {
                    // With allPlatos empty, filterPlatos("") shows rubroPlatos if it has items and
                    // an empty grid otherwise.
                    allPlatos.clear();
                    filterPlatos("");
                }
            }
        });

        // CompoundButton notifies only on a change, so this fires the load only when the box was
        // unchecked; if rubros are hidden it is already checked and the load was started earlier.
        searchAllCheckBox.setChecked(true);

        // Any exception here skips the remaining steps silently; for example a sale with no mesa
        // stops before the waiter label and the category reload.
        try{
            tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos()));
            bmesa.setText(Globals.venta.getMesa().getNombre());
            bmozo.setText(Globals.venta.getMozo());
            // Restores the previously chosen category; its dishes go to rubroPlatos, which takes
            // precedence in the empty-search view.
            if (!Globals._rubroseleccionado.isEmpty()) cargaProductos(Integer.parseInt(Globals._rubroseleccionado));
        }
        catch (Exception ignored){}

        // Menu items depend on Globals permissions, so they are set after the drawer exists.
        hideItem();

        // Ticks are ignored while the activity is paused. The
        // work is posted to the main looper because it touches views and the adapter.
        Globals.timerTasks[Globals.TIMER_VENTA] = new RunnableTimed(()->{
            if (!isRunning) return;
            // A main-looper Handler is needed because the tick runs off the UI thread; one is
            // built on each tick.
            Handler mainHandler = new Handler(Globals.context.getMainLooper());
            Runnable myRunnable = () -> {
                // Green or red reflects Globals.net_ok on each tick; only when the network is up
                // is an update check run, whose callback picks up the new category list.
                if (Globals.net_ok()){
                    istatus.setBackgroundColor(Color.GREEN);
                    Globals.checkUpdate(activity, ()->{
                        rubros=Globals.datosRubros;
                        ((BaseAdapter) rubros_ly.getAdapter()).notifyDataSetChanged();
                    });
                } else {
                    istatus.setBackgroundColor(Color.RED);
                }
            };
            mainHandler.post(myRunnable);
        },1);

        // Reads Globals.venta outside any try, so a null sale fails here.
        mesaColores();
        tcubiertos.setOnClickListener(v ->{
            // On success the label is reloaded from the sale; the failure callback does nothing.
            new ConsultarCubiertos().pedirCubiertos(activity,()->tcubiertos.setText(String.valueOf(Globals.venta.getCubiertos())),()->{});
        });

        // Placed last so a PIN-logged waiter overrides whatever the try block above put on bmozo;
        // disabling the button blocks changing it.
        if (Globals.mozoConPin) {
            bmozo.setEnabled(false);
            String nro = String.valueOf(Globals.mozoActual.getNumero());
            bmozo.setText(nro);
            Globals.venta.setMozo(nro);
            Globals.nroMozo = nro;
        }

    }

    /**
     * Only acts when the setting "ocultar_rubros" is "1": hides the category grid, forces search
     * over all dishes, starts that load and resizes the containers so the dish list takes the
     * freed space.
     */
    private void applyRubrosVisibilityRules() {
        boolean hideRubros = Configuracion.getSetting("ocultar_rubros", "0").equals("1");
        if (!hideRubros) return;

        if (rubros_ly != null) {
            rubros_ly.setVisibility(View.GONE);
        }
        if (searchAllCheckBox != null) {
            searchAllCheckBox.setChecked(true);
            searchAllCheckBox.setVisibility(View.GONE);
            cargaAllProductos();
        }

        // The container shrinks to its content along its parent's axis, height in a vertical
        // parent, width in a horizontal one, and weight 0 stops it claiming extra room.
        if (rubrosPlatosContainer != null && rubrosPlatosContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rubrosPlatosContainer.getLayoutParams();
            if (resolveParentOrientation(rubrosPlatosContainer) == LinearLayout.VERTICAL) {
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            params.weight = 0f;
            rubrosPlatosContainer.setLayoutParams(params);
        }

        // Height 0 with weight 1 makes the dish list fill the remaining height; in a horizontal
        // parent its params are left unchanged.
        if (listPlatosContainer != null && listPlatosContainer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listPlatosContainer.getLayoutParams();
            if (resolveParentOrientation(listPlatosContainer) == LinearLayout.VERTICAL) {
                params.height = 0;
                params.weight = 1f;
                listPlatosContainer.setLayoutParams(params);
            }
        }

        enforceSinglePlatoRow();
    }

    /**
     * Fixes the dish grid to the height of R.dimen.platos_single_row_height and drops any weight,
     * so the grid no longer stretches.
     */
    private void enforceSinglePlatoRow() {
        if (gplatos_ly == null) return;
        ViewGroup.LayoutParams params = gplatos_ly.getLayoutParams();
        if (params == null) return;
        params.height = getResources().getDimensionPixelSize(R.dimen.platos_single_row_height);
        if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).weight = 0f;
        }
        gplatos_ly.setLayoutParams(params);
    }

    /**
     * Falls back to VERTICAL for a null view or a parent that is not a LinearLayout.
     */
    private int resolveParentOrientation(View view) {
        if (view == null) return LinearLayout.VERTICAL;
        ViewParent parent = view.getParent();
        if (parent instanceof LinearLayout) {
            return ((LinearLayout) parent).getOrientation();
        }
        return LinearLayout.VERTICAL;
    }

    /**
     * With the feature off the container is hidden and the selection emptied, so dish clicks add
     * plain names.
     */
    private void setupComensalesUI() {
        if (comensalesContainer == null) return;
        if (!identifyComensales) {
            comensalesContainer.setVisibility(View.GONE);
            selectedComensales.clear();
            return;
        }
        comensalesContainer.setVisibility(View.VISIBLE);
        comensalButtons.clear();
        selectedComensales.clear();
        // A button missing from the layout is skipped, and the remaining codes still keep their
        // own index.
        for (int i = 0; i < COMENSALES_BUTTON_IDS.length; i++) {
            Button btn = comensalesContainer.findViewById(COMENSALES_BUTTON_IDS[i]);
            if (btn == null) continue;
            final String code = COMENSALES_CODES[i];
            btn.setOnClickListener(v -> toggleComensalSelection(btn, code));
            updateComensalButtonState(btn, false);
            comensalButtons.add(btn);
        }
    }

    /**
     * Tapping a selected code removes it; a new one is refused once two are held. Example: with C1
     * and C3 held, C5 shows a toast; after deselecting C1, C5 is accepted.
     */
    private void toggleComensalSelection(Button button, String code) {
        if (selectedComensales.contains(code)) {
            selectedComensales.remove(code);
            updateComensalButtonState(button, false);
            return;
        }
        if (selectedComensales.size() >= 2) {
            Funciones.showToast("Solo puedes seleccionar hasta 2 comensales", activity);
            return;
        }
        selectedComensales.add(code);
        updateComensalButtonState(button, true);
    }

    private void updateComensalButtonState(Button button, boolean selected) {
        if (button == null) return;
        int textColor = ContextCompat.getColor(this, selected ? android.R.color.white : android.R.color.black);
        button.setTextColor(textColor);
        button.setBackgroundResource(selected ? R.drawable.comensal_button_selected : R.drawable.comensal_button_default);
    }

    private void clearComensalSelection() {
        selectedComensales.clear();
        for (Button btn : comensalButtons) {
            updateComensalButtonState(btn, false);
        }
    }

    /**
     * Joins codes in selection order: C3 then C1 gives "(C3/C1) ". Callers only use it when the
     * list is not empty.
     */
    private String buildComensalPrefix() {
        return "(" + TextUtils.join("/", selectedComensales) + ") ";
    }

    /**
     * Shows "Seleccionar" when there is no sale or the client name is null or blank, then
     * reapplies visibility.
     */
    private void updateClienteInfo() {
        if (bcliente == null) return;
        if (Globals.venta == null) {
            bcliente.setText("Seleccionar");
            updateClienteVisibility();
            return;
        }
        String nombre = Globals.venta.getClienteNombre();
        if (nombre == null || nombre.trim().isEmpty()) {
            bcliente.setText("Seleccionar");
        } else {
            bcliente.setText(nombre);
        }
        updateClienteVisibility();
    }

    /**
     * Both the section and the button follow Globals.hasClientes.
     */
    private void updateClienteVisibility() {
        if (clienteSection == null || bcliente == null) return;
        int visibility = Globals.hasClientes ? View.VISIBLE : View.GONE;
        clienteSection.setVisibility(visibility);
        bcliente.setEnabled(Globals.hasClientes);
    }

    /**
     * Empty search shows rubroPlatos if it has items, otherwise allPlatos, whatever the checkbox
     * says. Otherwise the source follows the checkbox and a dish stays only if every token is a
     * substring of its normalized name: "pollo gri" keeps "Pollo a la Grilla", since "pollo a la
     * grilla" contains both "pollo" and "gri".
     */
    private void filterPlatos(String searchText) {
        String normalized = normalize(searchText);
        if (normalized.isEmpty()) {
            platos.clear();
            if (!rubroPlatos.isEmpty()) {
                platos.addAll(rubroPlatos);
            } else {
                platos.addAll(allPlatos);
            }
            ((BaseAdapter) gplatos_ly.getAdapter()).notifyDataSetChanged();
        } else {
            List<Plato> source;
            if (searchAllCheckBox != null && searchAllCheckBox.isChecked()) {
                source = allPlatos;
            } else {
                source = rubroPlatos;
            }

            List<Plato> filteredList = new ArrayList<>();
            // tokenizeSearch normalizes on its own, so the raw text is passed.
            String[] tokens = tokenizeSearch(searchText);
            for (Plato plato : source) {
                String name = normalize(plato.getNombre());
                boolean allMatch = true;
                for (String t : tokens) {
                    if (!name.contains(t)) {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    filteredList.add(plato);
                }
            }
            platos.clear();
            platos.addAll(filteredList);
            ((BaseAdapter) gplatos_ly.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Splits normalized text on whitespace and drops empty pieces; empty or null input gives an
     * empty array.
     */
    private static String[] tokenizeSearch(String text) {
        String n = normalize(text);
        if (n.isEmpty()) return new String[0];
        String[] raw = n.split("\\s+");
        List<String> out = new ArrayList<>();
        for (String s : raw) {
            if (s == null || s.isEmpty()) continue;
            out.add(s);
        }
        return out.toArray(new String[0]);
    }

    /**
     * NFD splits accented letters and the \p{M} removal drops the marks, so "Café-Ñoquis" becomes
     * "cafe noquis". Any character outside a-z, 0-9 and whitespace becomes a space, runs of spaces
     * collapse to one, and the ends are trimmed.
     */
    private static String normalize(String s) {
        if (s == null) return "";
        String n = java.text.Normalizer.normalize(s, java.text.Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
        return n.toLowerCase(java.util.Locale.ROOT)
                .replace('-', ' ')
                .replace('_', ' ')
                .replace(',', ' ')
                .replaceAll("[^a-z0-9\\s]", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Colors the table button by sale state 0, 1 or 2; any other value leaves the current colors.
     */
    private void mesaColores(){
        switch (Globals.venta.getEstado()){
            case 0:
                bmesa.setTextColor(Color.BLACK);
                bmesa.setBackgroundColor(Color.WHITE);
                break;
            case 1:
                bmesa.setTextColor(Color.WHITE);
                bmesa.setBackgroundColor(Color.rgb(102,153,255));
                break;
            case 2:
                bmesa.setBackgroundColor(Color.rgb(249,209,51));
            break;
        }
    }

    /**
     * Shows transfer, special dish and client items only when Globals allows them.
     */
    private void hideItem()
    {
        NavigationView nav_View =  findViewById(R.id.navigationView);
        Menu nav_Menu = nav_View.getMenu();
        nav_Menu.findItem(R.id.transferir).setVisible(Globals.permiteTransferir);
        nav_Menu.findItem(R.id.platoEspecial).setVisible(Globals.permiteVtaEspecial);
        nav_Menu.findItem(R.id.menu_select_cliente).setVisible(Globals.hasClientes);
    }

    /**
     * copyValues must run first so the sale holds the labels shown. On success the order is
     * cleared and the screen closed; with "sTresBloques" set to "1" the SelectEPB screen is closed
     * too.
     */
    private void comandar(){
        copyValues();
        Globals.comandar(()->{
            cancelar();
            finish();
            if (Configuracion.getSetting("sTresBloques","0").equals("1") && SelectEPB.activity!=null)
            SelectEPB.activity.finish();
        },activity, Reservas.COM_OTROS);
    }

    /**
     * Writes the header labels back into Globals.venta; any exception stops the remaining steps
     * silently.
     */
    private void copyValues(){
        try{
            Globals.venta.setMozo(bmozo.getText().toString());
            Globals.venta.setCubiertos(Funciones.cv_i(tcubiertos.getText().toString()));
            // An existing table is renamed from the label; with none, a new Mesa is built from it.
            if (Globals.venta.getMesa()!=null)
                Globals.venta.getMesa().setNombre(bmesa.getText().toString());
            else
                Globals.venta.setMesa(new Mesa(bmesa.getText().toString()));
       }
       catch (Exception e){

       }
    }

    /**
     * Reads the volatile list once into a local so the loop sees one list. The match is an exact
     * text comparison of String.valueOf(getNumero()) with the trimmed input; null, blank input or
     * an empty list gives null.
     */
    private Mozos findMozoByNumero(String numero) {
        if (numero == null) return null;
        String trimmed = numero.trim();
        if (trimmed.isEmpty()) return null;
        List<Mozos> snapshot = mozosDisponibles;
        if (snapshot == null || snapshot.isEmpty()) {
            return null;
        }
        for (Mozos mozo : snapshot) {
            if (mozo != null && String.valueOf(mozo.getNumero()).equals(trimmed)) {
                return mozo;
            }
        }
        return null;
    }


    /**
     * Clears all five quantity highlights before one is set green.
     */
    void resetBGColor(){
        b1.setBackgroundColor(Color.TRANSPARENT);
        b2.setBackgroundColor(Color.TRANSPARENT);
        b3.setBackgroundColor(Color.TRANSPARENT);
        b4.setBackgroundColor(Color.TRANSPARENT);
        b5.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Draws one button per rubro, reusing recycled views; getItem and getItemId return
     * placeholders, so callers must not rely on them.
     */
    public class rubrosAdapter extends BaseAdapter {

        private Context mContext;

        public rubrosAdapter(Context c){
            mContext=c;
        }

        @Override
        public int getCount() {
            return rubros==null? 0:rubros.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Button button;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                button = (Button) inflater.inflate(R.layout.button_rubro, parent, false);
            } else {
                button = (Button) convertView;
            }

            // Reads the live rubros list, which the timer callback may have replaced.
            Rubro rubro = rubros.get(position);
            button.setText(rubro.getNombre());
            button.setTag(rubro);

            // Stores the id as text with ".0" removed so it parses as a whole number later, then
            // loads that category's dishes.
            button.setOnClickListener(view -> {
                Rubro r = (Rubro) view.getTag();
                Globals._rubroseleccionado = String.valueOf(r.getId()).replace(".0", "");
                cargaProductos(r.getId());
            });

            return button;
        }
    }
    /**
     * Inflates a new button on each call instead of reusing convertView, since the layout varies
     * per dish color.
     */
    public class platosAdapter extends BaseAdapter{

        private Context mContext;

        public platosAdapter(Context c){
            mContext=c;
        }

        @Override
        public int getCount() {
            return platos.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Maps the color name in getImagen to a button layout; "Verde" and any unknown name use
         * R.layout.button_plato, unknown ones also printed to stdout.
         */
        int getResourceByColor(String color){
            int res;
            switch (color) {
                case "Gris":
                    res=R.layout.button_plato_gris;
                    break;
                case "Amarillo":
                    res=R.layout.button_plato_amarillo;
                    break;
                case "Rojo":
                    res=R.layout.button_plato_rojo;
                    break;
                case "Celeste":
                    res=R.layout.button_plato_celeste;
                    break;
                case "Azul":
                    res=R.layout.button_plato_azul;
                    break;
                case "Verde":
                    res=R.layout.button_plato;
                    break;
                default:
                    System.out.println("Color no encontrado: " + color);
                    res=R.layout.button_plato;
                    break;
            }
            return res;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Plato plato = platos.get(position);
            Button button = (Button) LayoutInflater.from(mContext).inflate(getResourceByColor(plato.getImagen()), parent, false);
            // A price of 0 shows only the name; otherwise the formatted price goes on a second
            // line after "$ ".
            if (plato.getPrecio()==0) button.setText(plato.getNombre());
            else button.setText(plato.getNombre()+"\n$ "+ Funciones.fn(plato.getPrecio()));
            button.setTag(plato);
            button.setOnClickListener(view -> {
                Plato p = (Plato) view.getTag();

                // With diner identification on, a dish cannot be added until at least one seat is
                // chosen.
                if (identifyComensales && selectedComensales.isEmpty()) {
                    Funciones.showToast("Debes seleccionar un puesto de comensal", activity);
                    return;
                }

                // Changes below go to the new Plato pn, so the grid entry p keeps its plain name.
                Plato pn = new Plato(p);
                pn.setCantidad(cantidad);
                if (identifyComensales && !selectedComensales.isEmpty()) {
                    String prefix = buildComensalPrefix();
                    String baseDisplay = pn.getNombre();
                    String baseComanda = pn.getNombreComanda();
                    pn.setNombre(prefix + baseDisplay);
                    // A null order name falls back to the display name. Example: with C2 selected,
                    // "Milanesa" becomes "(C2) Milanesa" in both names.
                    pn.setNombreComanda(prefix + (baseComanda == null ? baseDisplay : baseComanda));
                }
                // Clearing the search fires the text watcher, which restores the unfiltered list;
                // quantity goes back to 1 with b1 highlighted.
                Globals.EPoBactual.add(pn);
                searchPlatoEditText.setText("");
                cantidad=1d;
                resetBGColor();
                b1.setBackgroundColor(Color.GREEN);

                refresh();
                if (identifyComensales) {
                    clearComensalSelection();
                }
                // The new dish is last in the list, so its index is size minus one.
                if (p.isMuestraObs()) {
                    Globals.showOpciones(Globals.EPoBactual.size()-1,Globals.EPoBactual,activity);
                }
            });
            return button;
        }
    }

    /**
     * Empties the order and clears the client fields; Globals.venta must not be null.
     */
    void cancelar(){
        Globals.EPoBactual.clear();
        Globals.venta.setClienteId(null);
        Globals.venta.setClienteNombre(null);
        Globals.venta.setClienteDireccion(null);
        finish();
    }

    /**
     * loadPlatos fills nuevos and then runs the callback, which swaps the results in on the main
     * thread. With the checkbox unchecked, allPlatos mirrors the category so both sources match.
     * Overlapping loads are not cancelled; the last to finish wins.
     */
    private void cargaProductos(long idrubro){
        new Thread(() -> {
            List<Plato> nuevos = new ArrayList<>();
            new Plato().loadPlatos(idrubro, () -> {
                Funciones.runOnMain(() -> {
                    rubroPlatos.clear();
                    rubroPlatos.addAll(nuevos);
                    if (searchAllCheckBox == null || !searchAllCheckBox.isChecked()) {
                        allPlatos.clear();
                        allPlatos.addAll(rubroPlatos);
                    }
                    filterPlatos(searchPlatoEditText.getText().toString());
                });
            }, nuevos);
        }).start();
    }

    /**
     * The grid is refreshed only when there is search text; with an empty search the displayed
     * list is left as it was.
     */
    private void cargaAllProductos() {
        new Thread(() -> {
            List<Plato> nuevos = new ArrayList<>();
            new Plato().loadAllPlatos(() -> {
                Funciones.runOnMain(() -> {
                    allPlatos.clear();
                    allPlatos.addAll(nuevos);
                    if (!normalize(searchPlatoEditText.getText().toString()).isEmpty()) {
                        filterPlatos(searchPlatoEditText.getText().toString());
                    }
                });
            }, nuevos);
        }).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    /**
     * The drawer is closed first so any dialog or screen opened below shows over the content.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        drawer.closeDrawers();
        switch (id){
            case R.id.menu_cancelar:
                Funciones.yesNoBox("¿Estas seguro de eliminar toda la adicion?",
                        ()->cancelar(),null,activity);
                return true;
            case R.id.menu_select_cliente:
                SeleccionarCliente.show(activity);
                return true;
            case R.id.menu_ver_art:
                if (!Globals.net_ok()){
                    Funciones.msgbox("Sin conexion, reintente",activity);
                return false;
                }
                // The request is table|waiter|covers followed by "\n\r", for example "12|3|4\n\r",
                // read from the labels on screen.
                Funciones.showWait("Consultando ...",activity);
                Globals.datosenviar=
                        bmesa.getText().toString()+"|"+
                                bmozo.getText().toString()+"|"+
                                tcubiertos.getText().toString()+"\n" +"\r";

                // Runs the remote call off the main thread; a reply containing
                // "ObtenerDetalleAdicion" opens PedirCuenta, any other reply is shown as a toast
                // with "%%'EOF'%%" removed, and exceptions are shown as an error box.
                Thread t = new Thread(() -> {
                    try {
                        String _datos = rmi_client.ObtenerDetalleAdicion(Globals.datosenviar);
                        logObtenerDetalleAdicion("SeleccionaRubroYPlato/menu_ver_art", _datos);
                        // No reply goes to the error message below.
                        if (_datos == null) throw new Exception("Sin conexion, reintente");
                        Funciones.runOnMain(() -> {
                            Globals._datos=_datos;
                            Funciones.hideWait();
                            if (_datos.contains("ObtenerDetalleAdicion")) {
                                Intent i = new Intent(activity, PedirCuenta.class);
                                i.putExtra("title","Artículos Adicionados");
                                i.putExtra("imprimir",false);
                                startActivity(i);
                            }
                            else
                                Common.ToastMessageShow(_datos.replace("%%'EOF'%%",""), false);
                        });
                    }
                    catch (Exception e){
                        Funciones.runOnMain(() -> {
                            Funciones.hideWait();
                            Funciones.msgbox("Error: "+e.getLocalizedMessage(),activity);
                        });
                    }
                });
                t.start();
                return true;

            case R.id.menu_solicitar_cierre:
                if (!Globals.net_ok()){
                    Funciones.msgbox("Sin conexion, reintente",activity);
                    return false;
                }
                Funciones.showWait("Consultando ...",activity);
                // Unlike the view-items case, this copies the labels into the sale first and opens
                // PedirCuenta with printing enabled.
                copyValues();
                Globals.datosenviar=
                        bmesa.getText().toString()+"|"+
                                bmozo.getText().toString()+"|"+
                                tcubiertos.getText().toString()+"\n" +"\r";

                // Reuses t from the case above; the reply is handled the same way.
                t = new Thread(() -> {
                    try {
                        String _datos = rmi_client.ObtenerDetalleAdicion(Globals.datosenviar);
                        // No reply goes to the error message below.
                        if (_datos == null) throw new Exception("Sin conexion, reintente");
                        Funciones.runOnMain(() -> {
                            Globals._datos=_datos;
                            Funciones.hideWait();
                            if (_datos.contains("ObtenerDetalleAdicion")) {
                                Intent i = new Intent(activity, PedirCuenta.class);
                                i.putExtra("title","Pedir la cuenta");
                                i.putExtra("imprimir", true);
                                startActivity(i);
                            }
                            else
                                Common.ToastMessageShow(_datos.replace("%%'EOF'%%",""), false);
                        });
                    }
                    catch (Exception e){
                        Funciones.runOnMain(() -> {
                            Funciones.hideWait();
                            Funciones.msgbox("Error: "+e.getLocalizedMessage(),activity);
                        });
                    }
                });
                t.start();
                return true;
            // Needs a connection; the labels are copied into the sale before the payment screen
            // opens with the table name.
            case R.id.menu_cobrar_qr:
                if (!Globals.net_ok()){
                    Funciones.msgbox("Sin conexion, reintente",activity);
                    return false;
                }
                copyValues();
                Intent iqr=new Intent(activity, PagarQR.class);
                iqr.putExtra("mesa",bmesa.getText().toString());
                startActivity(iqr);
                return true;
            case R.id.menu_cobrar_tarjeta:
                if (!Globals.net_ok()){
                    Funciones.msgbox("Sin conexion, reintente",activity);
                    return false;
                }
                copyValues();
                Intent itarj=new Intent(activity, PagarTarjeta.class);
                itarj.putExtra("mesa",bmesa.getText().toString());
                startActivity(itarj);
                return true;
            // Builds a dish from the dialog's name and price, with the fixed article id -36 and
            // the current category. The quantity set to 1 is then overwritten by cantidad.
            case R.id.platoEspecial:
                PlatoEspecial.ask(activity, ()->{
                    Plato p = new Plato();
                    p.setCantidad(1d);
                    p.setNombre(PlatoEspecial.nombre);
                    p.setNombreComanda(PlatoEspecial.nombre);
                    p.setPrecio(PlatoEspecial.precio);
                    p.setIdCategoria(Funciones.cv_i(Globals._rubroseleccionado));
                    p.setIdArticulo(-36L);
                    p.setObservaciones("");
                    p.setCantidad(cantidad);
                    Globals.EPoBactual.add(p);
                    refresh();
                });
                return true;
            // On completion this screen closes.
            case R.id.transferir:
                Globals.Transferir(activity,Globals.venta.getMesa(),()->finish());
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Enables the special dish item by permission and shows client selection only when clients
     * exist.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.platoEspecial).setEnabled(Globals.permiteVtaEspecial);
        MenuItem selectCliente = menu.findItem(R.id.menu_select_cliente);
        if (selectCliente != null) selectCliente.setVisible(Globals.hasClientes);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Redraws the added-items list and scrolls to its last position; any exception is ignored.
     */
    public void refresh(){
        try {
            adicionados_ly.getAdapter().notifyDataSetChanged();
            adicionados_ly.scrollToPosition(adicionados_ly.getAdapter().getItemCount() -1);
        }
        catch (Exception ignored){

        }
    }


    /**
     * Opens this screen from the given activity; Globals.venta must be set first.
     */
    public static void show(Activity activity){
        Intent intent = new Intent(activity,SeleccionaRubroYPlato.class);
        activity.startActivity(intent);
    }

    /**
     * Logs the raw reply under the tag "ObtenerDetalleAdicion", writing "(null)" when there was
     * none.
     */
    private void logObtenerDetalleAdicion(String origin, String raw) {
        if (raw == null) {
            Log.i("ObtenerDetalleAdicion", origin + " -> (null)");
        } else {
            Log.i("ObtenerDetalleAdicion", origin + " -> " + raw);
        }
    }

}
