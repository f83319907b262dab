/*
 * Prepares a table for an order: it shows a wait message and fetches the table state through
 * ConsultarCubiertos. With rm_MozoPorMesa set to "1", a table held by another waiter is refused.
 * With rm_chkCubiertosObligatorio set to "1", covers are asked for unless the server already
 * reported some. The query's callbacks run off the UI thread, which is why the message box goes
 * through runOnMain.
 */
package ar.zenneria.gestionargastronomia.process;

import android.app.Activity;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;

public class Mesa {


    Activity activity;

    public Mesa(Activity activity){
        this.activity = activity;
    }



    public void prepararMesa(Runnable next, Runnable onError){
        Funciones.showWait("Cargando cubiertos...", activity);

        ConsultarCubiertos cc = new ConsultarCubiertos();

        cc.consultarEstadoMesa( () -> {

                    Funciones.hideWait();
                    try {
                        // An empty previous waiter means the table is free. Otherwise it must
                        // match the current waiter's id as text, so "7" against id 3 refuses the
                        // table. An exception here is printed and the cover check still runs.
                        if (Configuracion.getSetting("rm_MozoPorMesa").equals("1") && !Globals.venta.getIdMozoAnterior().equals("") && !Globals.venta.getIdMozoAnterior().equals(String.valueOf(Globals.mozoActual.getId()))){
                            onError.run();
                            Funciones.hideWait();
                            Funciones.runOnMain(() -> Funciones.msgbox("Error!\n Mesa adjudicada a otro mozo.", activity));
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (Configuracion.getSetting("rm_chkCubiertosObligatorio").equals("1")) {
                        if (Globals.venta.getCubiertos() > 0) {
                            next.run();
                        } else
                            cc.pedirCubiertos(activity, next, onError);
                    } else
                        next.run();

                },
                () -> {
                    Funciones.hideWait();

                    // error de conexión con el server.
                    System.out.println("Error");

                    // A failed query does not stop the order; it only asks for covers when they
                    // are required.
                    if (Configuracion.getSetting("rm_chkCubiertosObligatorio").equals("1")) {
                        cc.pedirCubiertos(activity, next, onError);
                    } else
                        next.run();

                });

    }



}
