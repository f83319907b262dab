/*
 * Loads the stored settings into the screen's widgets, lets the user fetch the printer list from
 * the server and test a login, and on accept writes every widget back through
 * Configuracion.saveSetting and closes. Printer loading runs on a plain thread, and the results go
 * to the spinner on the main thread through printersAdapter. The same adapter is read by
 * selectPrinterIfPresent and by the accept handler. Because of that, the adapter has to be created
 * and attached before the first loadPrinters call or any deferred preselection. The size slider
 * stores a percentage from 40 to 150 as a progress from 0 to 110.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import multiserver.URLConsumerBridge;
import multiserver.rmi_client;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings extends Activity {

    EditText eIP;
    Switch sTresBloques;
    SeekBar sSize;
    Button baceptar;
    Switch sPVertical;
    TextView tvSizeValue;
    Switch sConfirmarComandar;
    Switch remoteLog;
    Switch sHideRubros;
    Switch sIdentifyCommensals;
    Switch useBridge;
    EditText user;
    EditText password;
    Spinner spPrinters;
    Button btnRefreshPrinters;
    /**
     * Holds the printer names shown by spPrinters. loadPrinters fills it, selectPrinterIfPresent
     * searches it, and the accept handler reads the selected entry from it.
     */
    ArrayAdapter<String> printersAdapter;

    /**
     * Keeps this screen so the lambdas and the anonymous listeners can pass it to the Funciones
     * dialogs and toasts.
     */
    Activity activity;
    Button probar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        eIP = findViewById(R.id.eIP);
        sTresBloques = findViewById(R.id.sTresBloques);
        sSize = findViewById(R.id.sSize);
        baceptar = findViewById(R.id.baceptar);
        sPVertical = findViewById(R.id.sPVertical);
        tvSizeValue = findViewById(R.id.tvSizeValue);
        sConfirmarComandar = findViewById(R.id.sConfirmarComandar);
        remoteLog = findViewById(R.id.remoteLog);
        sHideRubros = findViewById(R.id.sHideRubros);
        sIdentifyCommensals = findViewById(R.id.sIdentifyCommensals);
        useBridge = (Switch) findViewById(R.id.useBridge);
        user = (EditText) findViewById(R.id.user);
        password = (EditText) findViewById(R.id.password);
        spPrinters = findViewById(R.id.spPrinters);
        btnRefreshPrinters = findViewById(R.id.btnRefreshPrinters);

        activity = this;

        eIP.setText(Configuracion.getSetting("IPSERVER", ""));
        sTresBloques.setChecked(Configuracion.getSetting("sTresBloques", "0").equals("1"));
        // Slider configuration: min 40%, max 150%, step 1%
        try {
            // A non-numeric stored value throws here and falls to the catch. Examples: "3" is at
            // most 5 and becomes 100, "30" is raised to 40, "200" is lowered to 150, and "120"
            // gives progress 80.
            int pct = Integer.parseInt(Configuracion.getSetting("sSize", "100"));
            if (pct <= 5) pct = 100;
            if (pct < 40) pct = 40;
            if (pct > 150) pct = 150;
            sSize.setMax(110);                // 150 - 40
            sSize.setProgress(pct - 40);
            if (tvSizeValue!=null) tvSizeValue.setText(pct + "%");
        } catch (Exception e) {
            sSize.setMax(110);
            // If the stored value could not be read, the slider is set to 100%.
            sSize.setProgress(60);            // 100% - 40%
            if (tvSizeValue!=null) tvSizeValue.setText("100%");
        }
        sPVertical.setChecked(Configuracion.getSetting("sPVertical", "0").equals("1"));
        // Unlike the other switches, this one defaults to on when nothing is stored.
        sConfirmarComandar.setChecked(Configuracion.getSetting("sConfirmarComandar", "1").equals("1"));
        remoteLog.setChecked(Configuracion.getSetting("remoteLog", "0").equals("1"));
        sHideRubros.setChecked(Configuracion.getSetting("ocultar_rubros", "0").equals("1"));
        sIdentifyCommensals.setChecked(Configuracion.getSetting("identificar_comensales", "0").equals("1"));
        useBridge.setChecked(Configuracion.getSetting("BRIDGE", "0").equals("1"));
        user.setText(Configuracion.getSetting("USER", ""));
        password.setText(Configuracion.getSetting("PASSWORD", ""));

        // Cargar impresoras en el Spinner
        printersAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new ArrayList<>());
        printersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Attached before loadPrinters or the posted preselection can run, since both read
        // printersAdapter.
        spPrinters.setAdapter(printersAdapter);

        // Preseleccionar guardada si existe en la lista
        String savedPrinter = Configuracion.getSetting("PRINTER", "");
        if (!savedPrinter.isEmpty()) {
            // Deferred with post. The adapter is still empty at this point, so this only selects
            // something if items are already present when it runs. loadPrinters selects the saved
            // printer again after it fills the list.
            spPrinters.post(() -> selectPrinterIfPresent(savedPrinter));
        }
        btnRefreshPrinters.setOnClickListener((v)->{ loadPrinters(); });
        // Cargar la lista de impresoras al entrar (si hay IP definida)
        if (!eIP.getText().toString().trim().isEmpty()) {
            // Checks the text now in the field, not the saved setting. With a blank IP the list
            // stays empty until the refresh button is pressed.
            loadPrinters();
        }
        probar =(Button)findViewById(R.id.button10);
        // The test uses the user and password typed in the fields right now, even if they have not
        // been saved.
        probar.setOnClickListener((v)->{
            URLConsumerBridge br = new URLConsumerBridge();
            // The login runs off the UI thread. If it throws, the future completes with null, and
            // the answer is shown on the UI thread.
            CompletableFuture.supplyAsync(()->{
                try {
                    return br.doLogin(user.getText().toString(), password.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }).thenAccept((ret)->{
                // thenAccept may run off the UI thread, so the message box is posted to the main
                // thread. A failed login shows "Licence id: null".
                Funciones.runOnMain(() -> Funciones.msgbox("Licence id: " + ret, activity));
            });

        });
        // Mostrar % en vivo mientras se mueve el slider
        sSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int pct = progress + 40; // mapeo 40..150
                if (tvSizeValue!=null) tvSizeValue.setText(pct + "%");
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        baceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field is updated as well as the stored setting, so code that reads
                // Configuracion.IPSERVER sees the new address at once.
                Configuracion.IPSERVER = eIP.getText().toString();
                Configuracion.saveSetting("IPSERVER", Configuracion.IPSERVER);
                Configuracion.saveSetting("sTresBloques", sTresBloques.isChecked() ? "1" : "0");
                // Guardar valor en porcentaje (40..150)
                Configuracion.saveSetting("sSize", String.valueOf(sSize.getProgress() + 40));
                Configuracion.saveSetting("sPVertical", sPVertical.isChecked() ? "1" : "0");
                Configuracion.saveSetting("sConfirmarComandar", sConfirmarComandar.isChecked() ? "1" : "0");
                Configuracion.saveSetting("ocultar_rubros", sHideRubros.isChecked() ? "1" : "0");
                Configuracion.saveSetting("identificar_comensales", sIdentifyCommensals.isChecked() ? "1" : "0");
                Configuracion.saveSetting("remoteLog", remoteLog.isChecked() ? "1" : "0");
                Configuracion.saveSetting("BRIDGE", useBridge.isChecked() ? "1" : "0");
                Configuracion.saveSetting("USER", user.getText().toString());
                Configuracion.saveSetting("PASSWORD", password.getText().toString());
                try{
                // getSelectedItem is null when the list is empty, for example when the load failed
                // or has not finished. In that case an empty printer name is stored over the
                // previous one.
                final String savedPrinter = spPrinters.getSelectedItem() != null ? spPrinters.getSelectedItem().toString() : "";
                    Configuracion.saveSetting("PRINTER", savedPrinter);
                }catch( Exception e){
                    
                }

                // Closes only after every setting has been written.
                finish();
            }
        });
    }

    /**
     * Shows a wait dialog and fetches the printer list on a new thread, then handles the answer on
     * the main thread. A legacy landing answer hides the spinner and the refresh button. A null,
     * blank or "Error"-prefixed answer only shows a toast and leaves the current list as it is.
     * Any other answer is parsed, replaces the list and selects the saved printer again.
     */
    private void loadPrinters() {
        Funciones.showWait("Cargando impresoras...", activity);
        new Thread(() -> {
            String raw = null;
            try {
                // A failing call is turned into null and handled below like an empty answer.
                raw = rmi_client.getPrinters();
            } catch (Exception e) {
                raw = null;
            }
            final String result = raw;
            // Computed on the background thread so the main-thread block only reads final values.
            final boolean legacyLanding = Globals.isLegacyLandingResponse(raw);
            Funciones.runOnMain(() -> {
                // Runs before every branch, including the early returns and the catch, so the wait
                // dialog always closes.
                Funciones.hideWait();
                try {
                    if (legacyLanding) {
                        // With the refresh button hidden, the list cannot be reloaded from this
                        // screen until it is opened again.
                        spPrinters.setVisibility(View.GONE);
                        btnRefreshPrinters.setVisibility(View.GONE);
                        printersAdapter.clear();
                        printersAdapter.notifyDataSetChanged();
                        Funciones.showToast("No se pudieron cargar las impresoras", activity);
                        return;
                    }
                    if (result == null || result.trim().isEmpty() || result.startsWith("Error")) {
                        Funciones.showToast("No se pudieron cargar las impresoras", activity);
                        return;
                    }
                    spPrinters.setVisibility(View.VISIBLE);
                    btnRefreshPrinters.setVisibility(View.VISIBLE);
                    // intentar parsear JSON array de nombres o objetos.
                    List<String> list = parsePrinters(result);
                    // Cleared first so that pressing refresh again does not duplicate names.
                    printersAdapter.clear();
                    printersAdapter.addAll(list);
                    printersAdapter.notifyDataSetChanged();
                    // preselección save
                    String saved = Configuracion.getSetting("PRINTER", "");

                    if (!saved.isEmpty()) selectPrinterIfPresent(saved);
                } catch (Exception ex) {
                    Funciones.showToast("No se pudieron cargar las impresoras", activity);
                }
            });
        }).start();
    }

    /**
     * Reads the answer as a JSON array first, and as plain lines if that fails. For an object, the
     * name comes from "name", then "printer", then "PrinterName", and objects with none of them
     * are skipped. Any other element is added as its string form. Example:
     * [{"printer":"Caja"},"Barra"] gives Caja and Barra. Text that is not JSON, such as "Caja\n\n
     * Barra \n", gives the same two names.
     */
    private List<String> parsePrinters(String raw) throws Exception {
        List<String> out = new ArrayList<>();
        if (raw == null) return out;
        try {
            // Caso 1: JSON array de strings o de objetos con campo name/printer/PrinterName
            JSONArray ja = new JSONArray(raw);
            for (int i=0;i<ja.length();i++) {
                Object it = ja.get(i);
                if (it instanceof JSONObject) {
                    JSONObject jo = (JSONObject) it;
                    // Each optString passes the next key's value as its default, which sets the
                    // order in which the keys are tried.
                    String n = jo.optString("name", jo.optString("printer", jo.optString("PrinterName", "")));
                    if (!n.isEmpty()) out.add(n);
                } else {
                    out.add(String.valueOf(ja.get(i)));
                }
            }
            return out;
        } catch (Exception e) {
            // Caso 2: newline-separated
            String[] lines = raw.split("\n");
            // trim also removes a trailing carriage return, so lines ending in \r\n give the same
            // names.
            for (String l : lines) if (!l.trim().isEmpty()) out.add(l.trim());
            return out;
        }
    }

    /**
     * Selects the first exact, case-sensitive match. If the name is not in the list, the current
     * selection is left unchanged.
     */
    private void selectPrinterIfPresent(String name) {
        if (name==null || name.isEmpty()) return;
        for (int i=0;i<printersAdapter.getCount();i++) {
            if (name.equals(printersAdapter.getItem(i))) { spPrinters.setSelection(i); break; }
        }
    }

}
