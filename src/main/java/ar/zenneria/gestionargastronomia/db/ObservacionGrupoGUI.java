/*
 * Holds one observation group's id, name, linked product settings and observation list, and totals
 * the quantities of those observations.
 */
package ar.zenneria.gestionargastronomia.db;

import java.util.ArrayList;
import java.util.List;

public class ObservacionGrupoGUI {

    public long idgrupo;
    public String nombre;
    public GruposObservacionesProductos observacionesProductos;
    public List<Observacion> observaciones;

    ObservacionGrupoGUI(){
        observaciones=new ArrayList<>();
    }

    /**
     * Adds up getQty of every observation. An empty list gives 0, and the constructor makes the
     * list start empty rather than null.
     */
    public int contarOpcionesTildadas() {
        int cuenta = 0;
        for (Observacion o : observaciones) {
            cuenta+=o.getQty();
        }

        return cuenta;
    }
}
