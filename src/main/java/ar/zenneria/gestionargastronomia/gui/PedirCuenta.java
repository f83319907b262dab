/*
 * Shows the bill for the current table and lets the user request its close or send an e-ticket.
 * onCreate parses Globals._datos into Plato rows, lists them in a RecyclerView and shows their
 * summed total. Both server actions run rmi_client calls on a new thread, retry up to four times
 * on a null reply, and post the outcome back through Funciones.runOnMain, where the wait dialog
 * opened before the thread is hidden. The e-ticket button starts disabled and is enabled only
 * after loadPrinters fills the printer spinner with at least one entry. Picking a printer other
 * than the saved PRINTER setting asks for confirmation and saves it before sending.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import anywheresoftware.b4a.keywords.Common;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.gui.adapters.AdicionadosAdapter;

import java.util.ArrayList;
import java.util.List;

import multiserver.rmi_client;

import org.json.JSONArray;

public class PedirCuenta extends AppCompatActivity  {
    ImageButton btnCancelar;
    Button btnPrefactura;
    Button btnETicket;
    RecyclerView adicionados_lv;
    private RecyclerView.LayoutManager mLayoutManager;
    Activity activity;
    TextView txtTotal;
    TextView caption;
    Spinner spPrintersTicket;
    ArrayAdapter<String> printersAdapter;
    Button btnRefreshPrintersTicket;
    /**
     * PRINTER setting read once in onCreate; every loadPrinters refresh reselects this value, not
     * one saved later through the confirmation dialog.
     */
    String savedPrinterAtOpen;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the views exist; the resulting list feeds both the adapter and the total
        // below.
        List<Plato> platos=cargarDatos(Globals._datos);
        activity=this;
        setContentView(R.layout.activity_pedir_cuenta);
        btnCancelar=findViewById(R.id.btnCancelar);
        btnPrefactura=findViewById(R.id.btnPrefactura);
        btnETicket=findViewById(R.id.btnETicket);
        adicionados_lv=findViewById(R.id.adicionados_lv);
        txtTotal=findViewById(R.id.txtTotal);
        spPrintersTicket=findViewById(R.id.spPrintersTicket);
        btnRefreshPrintersTicket=findViewById(R.id.btnRefreshPrintersTicket);

        printersAdapter=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        printersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPrintersTicket.setAdapter(printersAdapter);
        savedPrinterAtOpen=Configuracion.getSetting("PRINTER","");

        // Kept disabled until loadPrinters reports at least one printer through
        // updateEticketEnabled.
        btnETicket.setEnabled(false);
        loadPrinters();
        btnRefreshPrintersTicket.setOnClickListener(v -> loadPrinters());

        AdicionadosAdapter adicionadosAdapter=new AdicionadosAdapter(this, adicionados_lv, activity, platos, null);
        mLayoutManager = new LinearLayoutManager(this);
        adicionados_lv.setLayoutManager(mLayoutManager);
        adicionados_lv.setAdapter(adicionadosAdapter);
        caption=findViewById(R.id.caption);
        // The launching intent must carry an extras bundle with "title"; a missing "imprimir"
        // reads as false and hides both action buttons.
        caption.setText(getIntent().getExtras().getString("title"));
        boolean mostrarImprimir=getIntent().getExtras().getBoolean("imprimir");
        // INVISIBLE rather than GONE, so the hidden buttons still take their space in the layout.
        btnPrefactura.setVisibility(mostrarImprimir?View.VISIBLE:View.INVISIBLE);
        btnETicket.setVisibility(mostrarImprimir?View.VISIBLE:View.INVISIBLE);

        // Sum of quantity times price, e.g. 2 x 150.00 plus 1 x 80.00 gives 380.00, shown as "
        // 380.00": width 10, two decimals, default-locale separator.
        double total=0.0;
        for(Plato p:platos) {
            total+=p.getCantidad()*p.getPrecio();
        }
        txtTotal.setText(String.format("%10.2f",total));
        btnCancelar.setOnClickListener(view -> finish());
        btnPrefactura.setOnClickListener(view -> {
            Funciones.showWait("Enviando datos...", activity);
            // Request line is table name, mozo and cubiertos joined by pipes and ending in a
            // newline, kept in Globals.datosenviar.
            Globals.datosenviar=Globals.venta.getMesa().getNombre()+"|"+Globals.venta.getMozo()+"|"+String.valueOf(Globals.venta.getCubiertos())+"\n";
            Thread t=new Thread(new Runnable() {
                @Override
                public void run() {
                    String _datos=null;
                    // Up to four immediate attempts; a null reply counts as failure and the first
                    // non-null reply is used as is.
                    for(int i=0;i<4;i++) {
                        _datos = rmi_client.pedirCierre(Globals.datosenviar);
                        if(_datos!=null)
                            break;
                    }
                    String final_datos=_datos;
                    Funciones.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            Funciones.hideWait();
                            // After all attempts returned null, the error is shown twice, once
                            // through Funciones and once through Common.
                            if(final_datos==null) {
                                Funciones.showToast("ERROR: Intente Nuevamente",activity);
                                Common.ToastMessageShow("Error, Intente nuevamente", false);
                                return;
                            }
                            // Any reply containing "CIERREOK" closes this screen; any other reply
                            // is shown to the user with the "%%'EOF'%%" marker removed.
                            if(final_datos.contains("CIERREOK")) {
                                finish();
                                Funciones.showToast("Cierre Solicitado",activity);
                            }
                            else {
                                Funciones.showToast(final_datos.replace("%%'EOF'%%",""),activity);
                            }
                        }
                    });
                }
            });
            t.start();
        });

        btnETicket.setOnClickListener(view -> {
            String selected=null;
            // getSelectedItem is null while the adapter is empty; any exception also leaves
            // selected null, which sends without prompting.
            try{ Object sel=spPrintersTicket.getSelectedItem(); selected= sel!=null?sel.toString():null; }catch(Exception ignored){}
            String currentSaved=Configuracion.getSetting("PRINTER","");
            boolean changed=false;
            // Counts as a change only for a non-empty selection that differs from the saved value;
            // with nothing saved, any selection prompts.
            if(selected!=null && !selected.isEmpty()){
                if(!selected.equals(currentSaved)) changed=true;
            }
            final String selectedPrinter=selected;
            if(changed){
                String msg="Cambiaste la impresora de etickets configurada ("+(currentSaved!=null?currentSaved:"")+") por otra: "+selectedPrinter+". ¿Estás seguro de continuar?";
                // Yes saves the selection as the new PRINTER and sends; No does nothing and leaves
                // the saved value as it was.
                Funciones.yesNoBox(msg, () -> {
                    Configuracion.saveSetting("PRINTER", selectedPrinter);
                    sendEticket();
                }, () -> {}, activity);
            }else{
                sendEticket();
            }
        });
    }

    /**
     * Fetches the printer list off the main thread and rebuilds the spinner on the main thread;
     * also bound to the refresh button.
     */
    private void loadPrinters(){
        Funciones.showWait("Cargando impresoras...", activity);
        Thread t=new Thread(new Runnable(){
            @Override public void run(){
                String raw=rmi_client.getPrinters();
                // A legacy landing response hides the spinner and refresh button and leaves the
                // list empty, so the e-ticket button ends up disabled.
                boolean legacyLanding = Globals.isLegacyLandingResponse(raw);
                List<String> toAdd = new ArrayList<>();
                if(!legacyLanding && raw!=null){
                    try{
                        // Blank replies, replies starting with "Error" and any parse failure all
                        // leave toAdd empty.
                        if(!raw.trim().isEmpty() && !raw.startsWith("Error")){
                            toAdd=parsePrinters(raw);
                        }
                    }catch(Exception ignored){}
                }
                final List<String> finalList=toAdd;
                Funciones.runOnMain(new Runnable(){
                    @Override public void run(){
                        Funciones.hideWait();
                        // Cleared first so a refresh replaces the entries instead of appending
                        // duplicates.
                        printersAdapter.clear();
                        if(legacyLanding){
                            printersAdapter.notifyDataSetChanged();
                            spPrintersTicket.setVisibility(View.GONE);
                            btnRefreshPrintersTicket.setVisibility(View.GONE);
                            updateEticketEnabled();
                            return;
                        }
                        spPrintersTicket.setVisibility(View.VISIBLE);
                        btnRefreshPrintersTicket.setVisibility(View.VISIBLE);
                        if(finalList!=null){ printersAdapter.addAll(finalList); }
                        printersAdapter.notifyDataSetChanged();
                        if(savedPrinterAtOpen!=null && !savedPrinterAtOpen.isEmpty()) selectPrinterIfPresent(savedPrinterAtOpen);
                        updateEticketEnabled();
                    }
                });
            }
        });
        t.start();
    }

    /**
     * Expects a JSON array; each element becomes its text, so ["A",3] yields "A" and "3".
     * Non-array input throws, which the caller catches.
     */
    private List<String> parsePrinters(String raw) throws Exception{
        List<String> out=new ArrayList<>();
        JSONArray ja=new JSONArray(raw);
        for(int i=0;i<ja.length();i++) out.add(String.valueOf(ja.get(i)));
        return out;
    }

    /**
     * Selects the first exact match; with no match the spinner keeps its current position.
     */
    private void selectPrinterIfPresent(String name){
        if(name==null || name.isEmpty()){
            return;
        }
        for(int i=0;i<printersAdapter.getCount();i++){
            if(name.equals(printersAdapter.getItem(i))){
                spPrintersTicket.setSelection(i);
                break;
            }
        }
    }

    private void updateEticketEnabled(){
        try{ boolean ok = printersAdapter!=null && printersAdapter.getCount()>0; btnETicket.setEnabled(ok); }catch(Exception ignored){}
    }

    /**
     * Asks the server to issue the e-ticket for the current table name, retrying up to four times
     * on null.
     */
    private void sendEticket(){
        Funciones.showWait("Enviando ETicket...", activity);
        Thread t=new Thread(new Runnable(){
            @Override public void run(){
                String mesaName=Globals.venta.getMesa().getNombre();
                String _datos=null;
                for(int i=0;i<4;i++){
                    _datos=rmi_client.eticket(mesaName);
                    if(_datos!=null) break;
                }
                String final_datos=_datos;
                Funciones.runOnMain(new Runnable(){
                    @Override public void run(){
                        Funciones.hideWait();
                        // Replies that are null or start with "Error" are reported as unavailable
                        // instead of shown.
                        if(final_datos==null || final_datos.startsWith("Error")){
                            Funciones.showToast("ETicket no disponible en el servidor", activity);
                            return;
                        }
                        String cleaned=final_datos.replace("%%'EOF'%%","" ).trim();
                        String lc=cleaned.toLowerCase();
                        // After stripping the marker and trimming, "ok", "result ok" and "ok."
                        // match in any letter case.
                        if("ok".equals(lc) || "result ok".equals(lc) || "ok.".equals(lc)){
                            // Redirigir a Plano
                            android.content.Intent i=new android.content.Intent(activity, Plano.class);
                            // CLEAR_TOP with SINGLE_TOP brings an existing Plano to the front and
                            // finishes the activities above it, this one included.
                            i.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(i);
                            finish();
                            return;
                        }
                        // Mostrar el mensaje devuelto en un toast si no es OK
                        Funciones.showToast(cleaned, activity);
                    }
                });
            }
        });
        t.start();
    }



    /**
     * Each newline-separated line is one pipe-delimited row; an empty input yields one empty line,
     * which is skipped, giving an empty list.
     */
    List<Plato> cargarDatos(String datos) {
        List<Plato> platos=new ArrayList<>();
        String[] linea=datos.split("\n");
        for(int i=0;i<linea.length;i++) {
            // split drops trailing empty strings, so "a|b||" would give two parts; after this
            // replacement it gives "a", "b" and " ", keeping the empty field counted.
            String l=linea[i].replace("||","| |");
            String[] col=l.split("\\|");
            // col[6] is read below, so lines with six or fewer columns are skipped. Columns
            // used: 2 quantity, 3 name, 4 price, 6 observations, and 9 as the display name when
            // present.
            if(col.length>6){
                Plato plato=new Plato();
                plato.setCantidad(Funciones.cv_d(col[2]));
                String displayName=col[3];
                // When column 9 exists it replaces column 3 as both the displayed name and the
                // comanda name.
                if(col.length>9){
                    displayName=col[9];
                }
                plato.setNombre(displayName);
                plato.setNombreComanda(displayName);
                plato.setPrecio(Funciones.cv_d(col[4]));
                plato.setObservaciones(col[6]);
                plato.setEstado(5);
                platos.add(plato);
            }

        }
        return platos;
    }

    /**
     * Returns the nombreComanda of the sale item whose uKey matches the line, falling back when
     * the line is empty, nothing matches or the match has no comanda name.
     */
    private String resolveNombreComanda(String rawLine, String fallback){
        if(TextUtils.isEmpty(rawLine)) return fallback;
        String uKey=extractUKey(rawLine);
        Plato match=findPlatoByUKey(uKey);
        if(match!=null && !TextUtils.isEmpty(match.getNombreComanda())){
            return match.getNombreComanda();
        }
        return fallback;
    }

    /**
     * Key is the trimmed text after the first pipe, e.g. "3|ABC " gives "ABC"; with no pipe or a
     * trailing pipe the whole line is returned untrimmed.
     */
    private String extractUKey(String rawLine){
        int sep=rawLine.indexOf('|');
        if(sep>=0 && sep+1<rawLine.length()){
            return rawLine.substring(sep+1).trim();
        }
        return rawLine;
    }

    /**
     * Searches entradas, then principales, then bebidas, returning the first match; an empty key
     * or no current venta gives null.
     */
    private Plato findPlatoByUKey(String uKey){
        if(TextUtils.isEmpty(uKey) || Globals.venta==null) return null;
        Plato match=findInList(Globals.venta.getEntradas(), uKey);
        if(match!=null) return match;
        match=findInList(Globals.venta.getPrincipales(), uKey);
        if(match!=null) return match;
        return findInList(Globals.venta.getBebidas(), uKey);
    }

    /**
     * Null entries are skipped and the first item whose uKey equals the key wins.
     */
    private Plato findInList(List<Plato> platos, String uKey){
        if(platos==null || platos.isEmpty()) return null;
        for(Plato plato:platos){
            if(plato==null) continue;
            if(uKey.equals(plato.getUKey())) return plato;
        }
        return null;
    }



}
