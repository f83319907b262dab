/*
 * Represents one option inside an observation group and refreshes the local ObservacionesOpciones
 * table from a remote source. cargarDatosRemotosEnDb fetches the active options (estado 1, ordered
 * by orden then descripcion) as pipe-delimited text and turns each data row into an object by
 * column position. setDataDb then checks the schema, deletes every stored option and inserts the
 * fresh list in the order received. The refresh for options is independent of the one for groups;
 * neither calls the other.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ar.zenneria.gestionargastronomia.Funciones;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data holder for one option; the refresh methods work on their own list and ignore this
 * instance's fields.
 */
public class GruposObservacionesOpciones {
    double id;
    String descripcion;
    /**
     * Three price columns, each copied straight from the remote row and stored locally as precio,
     * precio2 and precio3.
     */
    double precio;
    double precio2;
    double precio3;
    int orden;
    int estado;
    double observacionesGrupoId;
    Date created,modified;
    String PY_Titulo,PY_Descripcion,PY_Titulo2,PY_Descripcion2;
    /**
     * Filled from the remote IdProductoStock column and stored under that name locally.
     */
    double idproductostock;
    /**
     * No remote column feeds this field, so objects built by the refresh keep the default 0, and
     * it is not written to CANTIDAD_PRODUCTO.
     */
    double cantidad_producto;

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public double getPrecio2() {
        return precio2;
    }

    public void setPrecio2(double precio2) {
        this.precio2 = precio2;
    }

    public double getPrecio3() {
        return precio3;
    }

    public void setPrecio3(double precio3) {
        this.precio3 = precio3;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public double getObservacionesGrupoId() {
        return observacionesGrupoId;
    }

    public void setObservacionesGrupoId(double observacionesGrupoId) {
        this.observacionesGrupoId = observacionesGrupoId;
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

    public String getPY_Titulo() {
        return PY_Titulo;
    }

    public void setPY_Titulo(String PY_Titulo) {
        this.PY_Titulo = PY_Titulo;
    }

    public String getPY_Descripcion() {
        return PY_Descripcion;
    }

    public void setPY_Descripcion(String PY_Descripcion) {
        this.PY_Descripcion = PY_Descripcion;
    }

    public String getPY_Titulo2() {
        return PY_Titulo2;
    }

    public void setPY_Titulo2(String PY_Titulo2) {
        this.PY_Titulo2 = PY_Titulo2;
    }

    public String getPY_Descripcion2() {
        return PY_Descripcion2;
    }

    public void setPY_Descripcion2(String PY_Descripcion2) {
        this.PY_Descripcion2 = PY_Descripcion2;
    }

    public double getIdproductostock() {
        return idproductostock;
    }

    public void setIdproductostock(double idproductostock) {
        this.idproductostock = idproductostock;
    }

    public double getCantidad_producto() {
        return cantidad_producto;
    }

    public void setCantidad_producto(double cantidad_producto) {
        this.cantidad_producto = cantidad_producto;
    }

    /**
     * Rows after the two header lines become objects; with only headers the list is empty, and the
     * local table ends up empty too.
     */
    private List<GruposObservacionesOpciones> obtieneGrupoObservaciones_remoto() {
        List<GruposObservacionesOpciones> gos = new ArrayList<GruposObservacionesOpciones>();

        String contenido;
        String valores[];

        // Fifteen columns are selected, positions 0 to 14; CANTIDAD_PRODUCTO is not among them.
        contenido = NetRecordset.getRecordset("Select id,descripcion,precio,orden,estado,observacionesGrupoId,created,modified,precio2,precio3,PY_Titulo,PY_Descripcion,PY_Titulo2,PY_Descripcion2,IdProductoStock from ObservacionesOpciones where estado = 1 order by orden, descripcion  ",120);

        // The first two lines of the recordset are headers
        valores = contenido.split("\n");
        for(int x = 2; x < valores.length; x++) {

            // Splits on a literal pipe. "||" becomes "| |", so an empty field arrives as a single
            // space rather than an empty string; the limit -1 keeps empty fields at the row's end.
            String [] valor = valores[x].replace("||", "| |").split("\\x7c", -1);

            if (valor.length > 8) {
                GruposObservacionesOpciones go = new GruposObservacionesOpciones();

                // Mapping by position: 0 id, 1 descripcion, 2 precio, 3 orden, 4 estado, 5
                // observacionesGrupoId, 8 and 9 precio2 and precio3, 10 to 13 the PY texts, 14
                // IdProductoStock; positions 6 and 7 (created, modified) are skipped.
                go.setId(Funciones.cv_d(valor[0]));
                go.setDescripcion(valor[1]);
                go.setPrecio(Funciones.cv_d(valor[2]));
                go.setOrden(Funciones.cv_i(valor[3]));
                go.setEstado(Funciones.cv_i(valor[4]));
                go.setObservacionesGrupoId(Funciones.cv_d(valor[5]));
                go.setPrecio2(Funciones.cv_d(valor[8]));
                go.setPrecio3(Funciones.cv_d(valor[9]));
                // Text columns are stored as received, so an empty remote PY_Titulo arrives as a
                // single space because of the replace above.
                go.setPY_Titulo(valor[10]);
                go.setPY_Descripcion(valor[11]);
                go.setPY_Titulo2(valor[12]);
                go.setPY_Descripcion2(valor[13]);
                go.setIdproductostock(Funciones.cv_d(valor[14]));

                gos.add(go);
            }
        }

        return gos;
    }

    /**
     * Same pattern as the groups table: schema check, delete all, then one insert per option with
     * no explicit transaction.
     */
    private void setDataDb(List<GruposObservacionesOpciones> datos, Context context) {
        Db db;
        SQLiteDatabase cn;

        db = new Db(context, "comandaMovil",null,1);
        cn = db.getWritableDatabase();

        db.checkdb();
        cn.execSQL("delete from ObservacionesOpciones");

        long cant=0;

        for(GruposObservacionesOpciones dato: datos) {
            ContentValues registro= new ContentValues();
            // orden, estado, created, modified and CANTIDAD_PRODUCTO are not put, so the inserted
            // rows leave those columns NULL even though orden and estado were parsed.
            registro.put("id",dato.getId());
            registro.put("descripcion",dato.getDescripcion());
            registro.put("precio",dato.getPrecio());
            registro.put("precio2",dato.getPrecio2());
            registro.put("precio3",dato.getPrecio3());
            registro.put("PY_Titulo",dato.getPY_Titulo());
            registro.put("PY_Descripcion",dato.getPY_Descripcion());
            registro.put("PY_Titulo2",dato.getPY_Titulo2());
            registro.put("PY_Descripcion2",dato.getPY_Descripcion2());
            registro.put("IdProductoStock",dato.getIdproductostock());
            registro.put("observacionesGrupoId",dato.getObservacionesGrupoId());

            // insert returns the new row ID, or -1 on failure, and cant adds those values up for
            // the log line below.
            cant+=cn.insert("ObservacionesOpciones",null,registro);
        }

        System.out.println("ObservacionesOpciones: " + Long.toString(cant));
        // Closing ends this helper's connection; the next refresh opens a new Db.
        cn.close();
    }

    /**
     * The fetch finishes before anything is deleted, so a failure while fetching or parsing leaves
     * the stored options unchanged.
     */
    public void cargarDatosRemotosEnDb(Context context) {
        List<GruposObservacionesOpciones> go;

        go = obtieneGrupoObservaciones_remoto();

        setDataDb(go,context);
    }
}
