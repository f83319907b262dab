/*
 * Mirrors the ObservacionesProductos rows that tie a product to an observation group, along with
 * the group's limits (maximo, minimo) and three flags. cargarDatosRemotosEnDb first fetches the
 * rows with estado = 1 from the server through NetRecordset, as newline- and pipe-delimited text,
 * and parses them. It then empties the local SQLite table and inserts the parsed list. The
 * five-argument constructor builds an instance that carries only limits and flags, and
 * Observacion.getObservacionesGrupos attaches one to each group it builds.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ar.zenneria.gestionargastronomia.Funciones;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GruposObservacionesProductos {

    /**
     * Ids are kept as double: they are parsed with Funciones.cv_d and inserted as Double values by
     * setDataDb.
     */
    double id;
    double productosId;
    double observacionesGrupoId;
    int estado;
    /**
     * The remote load never sets created or modified, and setDataDb does not write them.
     */
    Date created;
    Date modified;
    double maximo;
    boolean override;
    double minimo;
    boolean escantidad;
    boolean mostrar;

    public GruposObservacionesProductos () {

    };
    /**
     * Only the limits and flags are set; ids and estado stay 0 and the dates stay null.
     */
    public GruposObservacionesProductos (double maximo, double minimo, boolean override, boolean escantidad, boolean mostrar) {
        setMaximo(maximo);
        setMinimo(minimo);
        setOverride(override);
        setEscantidad(escantidad);
        setMostrar(mostrar);
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public double getProductosId() {
        return productosId;
    }

    public void setProductosId(double productosId) {
        this.productosId = productosId;
    }

    public double getObservacionesGrupoId() {
        return observacionesGrupoId;
    }

    public void setObservacionesGrupoId(double observacionesGrupoId) {
        this.observacionesGrupoId = observacionesGrupoId;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public double getMaximo() {
        return maximo;
    }

    public void setMaximo(double maximo) {
        this.maximo = maximo;
    }

    public double getMinimo() {
        return minimo;
    }

    public void setMinimo(double minimo) {
        this.minimo = minimo;
    }

    public boolean isOverride() {
        return override;
    }

    public void setOverride(boolean override) {
        this.override = override;
    }

    public boolean isEscantidad() {
        return escantidad;
    }

    public void setEscantidad(boolean escantidad) {
        this.escantidad = escantidad;
    }

    public boolean isMostrar() {
        return mostrar;
    }

    public void setMostrar(boolean mostrar) {
        this.mostrar = mostrar;
    }

    /**
     * values indexes follow the SELECT list: 0 id, 1 productosId, 2 observacionesGrupoId, 3
     * estado, and 6 MAXIMO through 10 MOSTRAR; indexes 4 and 5 are not read. The timeout argument
     * here is 120, against 60 in the one-argument overload.
     */
    private List<GruposObservacionesProductos> obtieneGrupoObservaciones_remoto() {
        List<GruposObservacionesProductos> gos = new ArrayList<GruposObservacionesProductos>();
        String datos = NetRecordset.getRecordset("Select id,productosId,observacionesGrupoId,estado,created,modified,MAXIMO,OVERRIDE, MINIMO,ESCANTIDAD,MOSTRAR from ObservacionesProductos where estado = 1", 120);
        String[] rows = datos.split("\n");
        // Starting at index 2 means the first two lines of the response are never parsed as rows.
        for (int i = 2; i < rows.length; i++) {
            // Empty fields become a single space, so "5||7" becomes "5| |7". The split pattern
            // matches a literal pipe; a bare | would be regex alternation. The limit -1 keeps
            // empty fields at the row's end.
            String[] values = rows[i].replace("||", "| |").split("\\x7c", -1);
            // A line with five or fewer fields adds nothing, such as a blank line, which splits
            // into a single field.
            if (values.length > 5) {
                GruposObservacionesProductos go = new GruposObservacionesProductos();
                go.setId(Funciones.cv_d(values[0]));
                go.setProductosId(Funciones.cv_d(values[1]));
                go.setObservacionesGrupoId(Funciones.cv_d(values[2]));
                go.setEstado(Funciones.cv_i(values[3]));
                go.setMaximo(Funciones.cv_d(values[6]));
                go.setOverride(Funciones.cv_b(values[7]));
                go.setMinimo(Funciones.cv_d(values[8]));
                go.setEscantidad(Funciones.cv_b(values[9]));
                go.setMostrar(Funciones.cv_b(values[10]));

                gos.add(go);

            }
        }
        return  gos;
    }

    /**
     * Opens its own helper on the comandaMovil database and deletes every row before inserting.
     * The table therefore ends up holding exactly the rows that insert accepted from datos, and an
     * empty list leaves it empty.
     */
    private void setDataDb(List<GruposObservacionesProductos> datos, Context context) {
        Db db = new Db(context, "comandaMovil", null, 1);
        SQLiteDatabase cn = db.getWritableDatabase();
        db.checkdb();
        cn.execSQL("delete from ObservacionesProductos");
        ContentValues registro;
        long cant = 0;
        for (GruposObservacionesProductos dato : datos) {
            registro = new ContentValues();

            registro.put("id", dato.getId());
            registro.put("productosId", dato.getProductosId());
            registro.put("observacionesGrupoId", dato.getObservacionesGrupoId());
            registro.put("estado", dato.getEstado());
            registro.put("MAXIMO", dato.getMaximo());
            // Booleans are bound as 1 or 0, which getObservacionesGrupos reads back with
            // getInt(...) == 1.
            registro.put("OVERRIDE", dato.isOverride());
            registro.put("MINIMO", dato.getMinimo());
            registro.put("ESCANTIDAD", dato.isEscantidad());
            registro.put("MOSTRAR", dato.isMostrar());
            // insert returns the new row ID or -1, and cant sums those values; for example, row
            // IDs 1, 2 and 3 print 6.
            cant = cant + cn.insert("ObservacionesProductos", null, registro);
        }
        System.out.println("GruposObservacionesProductos: "+ Long.toString(cant));
        cn.close();

    }

    /**
     * Parsing finishes before setDataDb runs, so the local table is cleared only after the remote
     * list is complete.
     */
    public void cargarDatosRemotosEnDb(Context context) {
        List<GruposObservacionesProductos> go = obtieneGrupoObservaciones_remoto();
        setDataDb(go, context);
    }
}
