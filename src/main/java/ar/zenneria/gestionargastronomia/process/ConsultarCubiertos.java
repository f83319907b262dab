/*
 * Asks the server for a table's state and copies it into the shared Globals.venta: covers, status,
 * previous waiter, client and items already ordered. consultarEstadoMesa first drops items from an
 * earlier query, then fetches them again on a new thread. pedirCubiertos asks the user for the
 * cover count instead.
 */
package ar.zenneria.gestionargastronomia.process;

import android.app.Activity;
import android.util.Log;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;
import ar.zenneria.gestionargastronomia.ar.zenneria.comandamovil.utiles.Utiles;
import ar.zenneria.gestionargastronomia.gui.dialogs.InputNumber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multiserver.rmi_client;

public class ConsultarCubiertos {



    void consultarEstadoMesa_cargarAdicionAnterior(String[][] values){

        // Row 0 is the header row read by consultarEstadoMesa, so the loop stops before it, and
        // rows with fewer than seven columns are skipped. Walking backwards while inserting at
        // index 0 keeps server order: rows 1, 2, 3 go in as 3, then 2, then 1, giving [1, 2, 3]
        // ahead of the existing entries.
        for (int i=values.length-1; i>0; i--) {
            String[] col = values[i];
            if (col.length > 6) {
                Plato plato = new Plato();
                plato.setCantidad(Funciones.cv_d(col[2]));
                plato.setNombre(col[3]);
                plato.setNombreComanda(col[3]);
                plato.setPrecio(Funciones.cv_d(col[4]));
                plato.setObservaciones(col[6]);
                // State 5 is the marker removeAdicionesAnteriores looks for, so these rows are
                // dropped before the next query reloads them rather than being added twice.
                plato.setEstado(5);

                Globals.venta.getEntradas().add(0, plato);
            }
        }
    }

    /* consulta al server el estado de la mesa */
    public void consultarEstadoMesa(Runnable next, Runnable onError){

        /* NET STATUS */
        if(! Globals.net_ok() ){
            return;
        }

        // The request "mesa|mozo|cubiertos" goes through the shared static Globals.datosenviar,
        // which the thread reads after it starts.
        Globals.datosenviar = String.format("%s|%s|%s\n\r",
                Globals.venta.getMesa().getNombre(), Globals.venta.getMozo(), String.valueOf(Globals.venta.getCubiertos()));

        this.removeAdicionesAnteriores();
        // next and onError both run on this background thread, not the UI thread. Any exception in
        // the block, including one thrown inside next, leads to onError.
        Thread t = new Thread( () -> {
            try {

                String datos = rmi_client.ObtenerCubiertos(Globals.datosenviar);
                String[][] values = Utiles.parseReturn(datos);

                Log.d("OBTENER CUBIERTOS", "values completo: " + Arrays.deepToString(values));

                // Example header row [a, b, "4", "1", "7", "123"]: 4 covers, state 1, previous
                // waiter "7", client 123.
                Globals.venta.setCubiertos(Integer.parseInt(values[0][2]));
                Globals.venta.setEstado(Integer.parseInt(values[0][3]));

                Long clienteId = null;
                if (values[0].length > 5) {
                    String rawCliente = values[0][5] == null ? "" : values[0][5].trim();
                    if (!rawCliente.isEmpty()) {
                        try {
                            clienteId = Long.parseLong(rawCliente);
                        } catch (NumberFormatException ignored) {
                            clienteId = null;
                        }
                    }
                }

                // A missing, blank or non-numeric client id clears all three client fields, so a
                // client from an earlier sale is not kept.
                if (clienteId != null) {
                    Globals.venta.setClienteId(clienteId);
                    Globals.populateClienteDesdeDb(Globals.venta);
                } else {
                    Globals.venta.setClienteId(null);
                    Globals.venta.setClienteNombre(null);
                    Globals.venta.setClienteDireccion(null);
                }

                if (values[0].length<5)
                    Globals.venta.setIdMozoAnterior("");
                else {
                    String remoteMozo = values[0][4] == null ? "" : values[0][4].trim();
                    Globals.venta.setIdMozoAnterior(remoteMozo);
                    Log.d("MOZO", "id mozo; " + Globals.venta.getIdMozoAnterior());

                    // Only when waiters do not log in with a PIN does the server's waiter replace
                    // the current one, both on the sale and in Globals.nroMozo.
                    if (!Globals.mozoConPin && !remoteMozo.isEmpty()) {
                        Globals.venta.setMozo(remoteMozo);
                        Globals.nroMozo = remoteMozo;
                    }
                }

                //cargarAdiciones
                consultarEstadoMesa_cargarAdicionAnterior(values);

                next.run();

            } catch (Exception e) {
                e.printStackTrace();
                    onError.run();
            }
        });
        t.start();
    }


    /**
     * Collects first and removes afterwards, because removing while iterating with for-each would
     * throw ConcurrentModificationException.
     */
    void removeAdicionesAnteriores(){
        List<Plato> lp = new ArrayList<>();

        for(Plato p: Globals.venta.getEntradas()){
            if (p.getEstado() == 5){
                lp.add(p);
            }

        }

        Globals.venta.getEntradas().removeAll(lp);
    }


    public void pedirCubiertos(Activity activity, Runnable next, Runnable onError){



        // Cleared before asking, so the callback reads only the value given to this prompt.
        InputNumber.value = "";


        InputNumber.ask(activity, "Cubiertos:",
                () -> {
                    int cubiertos = Funciones.cv_i(InputNumber.value);
                    Globals.venta.setCubiertos(cubiertos);

                    next.run();

                },
                onError);
    }



}
