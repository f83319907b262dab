/*
 * Represents one option attached to a product, with a price, a quantity and a valorizado flag. The
 * static queries read a product's options from the local tables ObservacionesProductos,
 * ObservacionesGrupo and ObservacionesOpciones through Globals.cn. They return either one ordered
 * list or ObservacionGrupoGUI groups that carry each group's limits in a
 * GruposObservacionesProductos. getObservacionesToString and extraerAdicionales then split a
 * chosen list by price: zero-priced options become text, and priced ones become extra Plato lines.
 * Separador instances, marked by idProducto -12, are handled specially in both.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.Context;
import android.database.Cursor;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;

import java.util.ArrayList;
import java.util.List;

public class Observacion {
    long id;
    double idProducto;

    public double getQty() {
        return qty;
    }

    public void setQty(double qty) {
        this.qty = qty;
    }

    String nombre;
    /**
     * precio is boxed and may be null, but getKey, getObservacionesToString and extraerAdicionales
     * unbox it or call equals on it, so it must be set before they run.
     */
    Double precio;
    double qty;
    boolean valorizado;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getIdProducto() {
        return idProducto;
    }

    public void setIdProducto(double idProducto) {
        this.idProducto = idProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public Double getPrecio() {
        return precio;
    }

    public void setPrecio(Double precio) {
        this.precio = precio;
    }

    public boolean isValorizado() {
        return valorizado;
    }

    public void setValorizado(boolean valorizado) {
        this.valorizado = valorizado;
    }

    public Observacion() {
    }

    /**
     * Copies all six fields, so changing qty on the copy leaves the source unchanged.
     */
    public Observacion(Observacion adicional) {
        this.id = adicional.getId();
        this.idProducto = adicional.getIdProducto();
        this.nombre = adicional.getNombre();
        this.precio = adicional.getPrecio();
        this.valorizado = adicional.isValorizado();
        this.qty = adicional.getQty();
    }

    /**
     * Returns one Observacion per option of every group linked to the product, ordered by group
     * order, then option order, then description. A product with no links gives an empty list.
     */
    public static List<Observacion> getObservaciones(Context context, double idproducto){
        List<Observacion> observaciones = new ArrayList<Observacion>();
        Observacion observacion;
        // The id is bound as text from String.valueOf, so 12 is sent as "12.0".
        String[] idProd = {String.valueOf(idproducto)};
        String sql= " SELECT ObservacionesOpciones.id, ObservacionesOpciones.descripcion, ObservacionesOpciones.precio, ObservacionesGrupo.nombre, ObservacionesProductos.productosId " +
                " FROM ObservacionesProductos INNER JOIN ObservacionesGrupo ON ObservacionesProductos.observacionesGrupoId = ObservacionesGrupo.id INNER JOIN ObservacionesOpciones ON ObservacionesProductos.observacionesGrupoId = ObservacionesOpciones.observacionesGrupoId " +
                "  Where ObservacionesProductos.productosId = ? " +
                "   ORDER BY ObservacionesGrupo.orden, ObservacionesOpciones.orden, ObservacionesOpciones.descripcion";
        Cursor cursor = Globals.cn.rawQuery(sql, idProd);
        while (cursor.moveToNext()) {
            observacion = new Observacion();
            observacion.setId(cursor.getLong(0));

            observacion.setIdProducto(cursor.getDouble(4));

            observacion.setNombre(cursor.getString(1));

            observacion.setPrecio(cursor.getDouble(2));

            // valorizado comes from the price column read as an int, so it is true when that
            // integer is nonzero.
            observacion.setValorizado(cursor.getInt(2)!=0);

            observaciones.add(observacion);
        }
        cursor.close();

        return observaciones;
    }
    /**
     * Starts a new ObservacionGrupoGUI whenever the group id changes between consecutive rows, so
     * rows of one group must arrive together, and this query has no ORDER BY. For example, group
     * ids 7, 7, 9 give a group 7 with two options, closed when the first 9 row is read, and a
     * group 9 with one option, closed after the loop.
     */
    public static List<ObservacionGrupoGUI> getObservacionesGrupos(Context context, double idproducto){
        List<Observacion> observaciones = new ArrayList<Observacion>();
        List<ObservacionGrupoGUI> observacionesGrupos = new ArrayList<ObservacionGrupoGUI>();
        Observacion observacion;
        ObservacionGrupoGUI observacionGrupoGUI;
        String[] idProd = {String.valueOf(idproducto)};
        long idgrupo = 0, idgrupoa = 0;
        double mmaximo = 0;
        double mminimo = 0;
        boolean moverride = false;
        boolean mescantidad = false;
        boolean mmostrar = false;
        String nombreGrupo ="Opciones";
        String sql= " SELECT ObservacionesOpciones.id, ObservacionesOpciones.descripcion, ObservacionesOpciones.precio, ObservacionesGrupo.nombre, ObservacionesGrupo.id as idgrupo, ObservacionesProductos.productosId, ObservacionesProductos.maximo, ObservacionesProductos.minimo, ObservacionesProductos.override, ObservacionesProductos.escantidad, ObservacionesProductos.mostrar " +
                " FROM ObservacionesProductos INNER JOIN ObservacionesGrupo ON ObservacionesProductos.observacionesGrupoId = ObservacionesGrupo.id INNER JOIN ObservacionesOpciones ON ObservacionesProductos.observacionesGrupoId = ObservacionesOpciones.observacionesGrupoId " +
                "  Where ObservacionesProductos.productosId = ? " +
                "  ";
        Cursor cursor = Globals.cn.rawQuery(sql, idProd);
        while (cursor.moveToNext()) {
            idgrupo = cursor.getLong(4);
            // 0 means no group has been seen yet, so the first row adopts its own group id instead
            // of closing an empty group.
            if (idgrupoa == 0)
                idgrupoa = idgrupo;
            // Al cambiar de grupo se cierra el grupo anterior con las opciones acumuladas
            if (idgrupo != idgrupoa){
                observacionGrupoGUI=new ObservacionGrupoGUI();
                observacionGrupoGUI.idgrupo = idgrupoa;
                observacionGrupoGUI.nombre = nombreGrupo;
                observacionGrupoGUI.observaciones = observaciones;
                observacionGrupoGUI.observacionesProductos = new GruposObservacionesProductos(mmaximo, mminimo, moverride, mescantidad, mmostrar);
                observacionesGrupos.add(observacionGrupoGUI);
                observaciones = new ArrayList<>();
                idgrupoa = idgrupo;
            }
            observacion = new Observacion();
            mmostrar = false;
            observacion.setId(cursor.getLong(0));
            observacion.setIdProducto(cursor.getDouble(5));
            observacion.setNombre(cursor.getString(1));
            observacion.setPrecio(cursor.getDouble(2));
            observacion.setValorizado(cursor.getInt(2)!=0);
            observaciones.add(observacion);
            // The name, limits and flags are overwritten on every row, so each group keeps the
            // values of its last row. They are read after the close above, which keeps a closed
            // group from getting the next group's values.
            nombreGrupo = cursor.getString(3);
            mmaximo  = cursor.getDouble(6);
            mminimo  = cursor.getDouble(7);
            moverride = cursor.getInt(8) == 1;
            mescantidad = cursor.getInt(9) == 1;
            mmostrar = cursor.getInt(10) == 1;
        }
        // Closes the last group, and with no rows the result stays empty; at this point idgrupo
        // equals idgrupoa.
        if (observaciones.size()>0){
            observacionGrupoGUI=new ObservacionGrupoGUI();
            observacionGrupoGUI.idgrupo = idgrupo;
            observacionGrupoGUI.nombre = nombreGrupo;
            observacionGrupoGUI.observaciones = observaciones;
            observacionGrupoGUI.observacionesProductos = new GruposObservacionesProductos(mmaximo, mminimo, moverride, mescantidad, mmostrar);
            observacionesGrupos.add(observacionGrupoGUI);
        }
        cursor.close();
        return observacionesGrupos;
    }
    /**
     * Joins id, nombre, precio, valorizado as 1 or 0, and idProducto with pipes, ending in a
     * double pipe. id is widened to double, so id 5, nombre Sin sal, precio 0, not valorizado and
     * idProducto 12 give "5.0|Sin sal|0.0|0|12.0||".
     */
    public String getKey(){
        return Double.toString(this.id) + "|" + this.nombre + "|" + Double.toString(this.precio)+ "|" + (this.valorizado?"1":"0")+  "|" + Double.toString(this.idProducto) + "||";
    }
    /**
     * Lists only zero-priced options, each preceded by ", ", so the text starts with a separator,
     * as in ", Sin sal, Sin hielo". A qty above 1 is prefixed with Funciones.fn of the qty and "x
     * ". An empty list gives an empty string.
     */
    public static String getObservacionesToString(List<Observacion> lista){
        StringBuilder s= new StringBuilder();
        boolean tiene = false;

        for (Observacion observacion:lista)
            if (observacion.getPrecio() != 0){
                tiene = true;
                break;
            }
        // When some option has a price, separators (idProducto -12) are left out of the text;
        // otherwise they are listed like any other zero-priced option.
        if (tiene){
            for(Observacion observacion:lista)
                if (observacion.getPrecio().equals(0.0) && observacion.getIdProducto() != -12.0) {
                    s.append(", ");
                    if (observacion.getQty()> 1)
                        s.append(Funciones.fn(observacion.getQty())  + "x " + observacion.getNombre());
                    else
                        s.append(observacion.getNombre());
                }
        }
        else {
            for(Observacion observacion:lista)
                if (observacion.getPrecio().equals(0.0)) {
                    s.append(", ");
                    if (observacion.getQty()> 1)
                        s.append(Funciones.fn(observacion.getQty())  + "x " + observacion.getNombre());
                    else
                        s.append(observacion.getNombre());
                }
        }
        return s.toString();
    }
    /**
     * Equality is by id alone, so List.contains or remove will match an Observacion with the same
     * id even if its name or price differs; obj must be an Observacion.
     */
    @Override
    public boolean equals(Object obj){
        Observacion o = (Observacion)obj;
        return id == o.getId();
    }

    /**
     * Returns a new list in which each Plato is followed by one extra Plato per priced option.
     * Each extra line is built from "ad. " plus the option name, the option price and the option
     * id, with -35 as the first argument, and it takes the option's qty, the parent's category,
     * and the parent's idArticulo as idArticuloPrincipal. Zero-priced options are not added,
     * except separators on a plato that has a priced option. For example, options Queso 100, a
     * Separador and Sin sal 0 yield plato, "ad. Queso", then the separator line.
     */
    public static List<Plato> extraerAdicionales (List<Plato> lista){
        List<Plato> pre_plato = new ArrayList<>();
        Plato adicional;
        boolean tiene;
        for(Plato plato:lista){
            tiene = false;
            pre_plato.add(plato);
            for(Observacion obs:plato.getAdicionales()) {
                if (obs.getPrecio() != 0)
                    tiene = true;
            }
            for(Observacion obs:plato.getAdicionales()){
                if (obs.getPrecio() != 0){
                    adicional = new Plato(-35, "ad. " + obs.getNombre(), obs.getPrecio(), false, false, 0, obs.id);
                    adicional.setIdCategoria(plato.getIdCategoria());
                    adicional.setIdArticuloPrincipal(plato.getIdArticulo());
                    adicional.setCantidad(obs.getQty());
                    pre_plato.add(adicional);
                }
                else{
                    if (tiene && obs.getIdProducto()==-12 ) {
                        adicional = new Plato(-35, obs.getNombre(), obs.getPrecio(), false, false, 0, obs.id);
                        adicional.setIdCategoria(plato.getIdCategoria());
                        adicional.setIdArticuloPrincipal(plato.getIdArticulo());
                        adicional.setCantidad(obs.getQty());
                        pre_plato.add(adicional);
                    }
                }
            }
        }
        return pre_plato;
    }

    /**
     * A zero-priced option with qty 1, whose idProducto of -12 lets getObservacionesToString and
     * extraerAdicionales recognise it as a separator.
     */
    public static class Separador extends Observacion{
        public Separador() {
            super();
            this.setIdProducto(-12);
            this.setQty(1);
            this.setNombre("------------");
            this.setPrecio(0.0);
            this.setValorizado(false);
        }
    }

}
