/*
 * Holds one observation group row and copies the active groups from a remote source into the local
 * ObservacionesGrupo table. cargarDatosRemotosEnDb first fetches a pipe-delimited recordset
 * through NetRecordset and parses each data row into a GruposObservaciones. It then opens the
 * local database, makes sure the schema exists, deletes every stored group and inserts the parsed
 * ones. The remote query keeps only groups with estado 1, sorted by orden and then nombre, and
 * that sort is also the insertion order.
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
 * Plain data holder; the refresh methods build and store their own list and ignore this instance's
 * fields.
 */
public class GruposObservaciones {
    double id;
    String nombre;
    boolean isShow;
    double limite;
    int estado;
    boolean isBool;
    Date created,modified;
    int orden;
    double minimo;

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public double getLimite() {
        return limite;
    }

    public void setLimite(double limite) {
        this.limite = limite;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public boolean isBool() {
        return isBool;
    }

    public void setBool(boolean bool) {
        isBool = bool;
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

    public double getMinimo() {
        return minimo;
    }

    public void setMinimo(double minimo) {
        this.minimo = minimo;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    /**
     * Builds the group list from the remote text; a response with only the two header lines yields
     * an empty list, which later empties the local table.
     */
    private List<GruposObservaciones> obtieneGrupoObservaciones_remoto() {
        List<GruposObservaciones> gos = new ArrayList<GruposObservaciones>();

        String contenido;
        String valores[];

        contenido = NetRecordset.getRecordset("Select id,nombre,isShow,limite,estado,isBool,created,modified,orden, MINIMO from ObservacionesGrupo where estado = 1 order by orden, nombre",120);

        // The first two lines of the recordset are headers
        valores = contenido.split("\n");
        for(int x = 2; x < valores.length; x++) {

            // The regex escape splits on a literal pipe, since a bare "|" would be an empty
            // alternation. Replacing "||" turns an empty field into a space; for example, "5||1"
            // splits into "5", " ", "1". The limit -1 keeps empty fields at the row's end.
            String [] valor = valores[x].replace("||", "| |").split("\\x7c", -1);

            if (valor.length > 3) {
                GruposObservaciones go = new GruposObservaciones();

                // Fields are read by position in the SELECT list: 0 id, 1 nombre, 2 isShow, 3
                // limite, 4 estado, 5 isBool, 8 orden, 9 MINIMO; positions 6 and 7 (created,
                // modified) are not read. nombre is kept as received, so an empty name arrives as
                // a single space.
                go.setId(Funciones.cv_d(valor[0]));
                go.setNombre(valor[1]);
                go.setShow(Funciones.cv_b(valor[2]));
                go.setLimite(Funciones.cv_d(valor[3]));
                go.setEstado(Funciones.cv_i(valor[4]));
                go.setBool(Funciones.cv_b(valor[5]));
                go.setOrden(Funciones.cv_i(valor[8]));
                go.setMinimo(Funciones.cv_d(valor[9]));

                gos.add(go);
            }
        }

        return gos;
    }

    /**
     * Replaces the whole local table: checkdb runs first so the table exists before the delete,
     * then rows are inserted one at a time with no explicit transaction.
     */
    private void setDataDb(List<GruposObservaciones> datos, Context context) {
        Db db;
        SQLiteDatabase cn;

        db = new Db(context, "comandaMovil",null,1);
        cn = db.getWritableDatabase();

        db.checkdb();
        // All old rows go first, so groups that are no longer active remotely disappear locally.
        cn.execSQL("delete from ObservacionesGrupo");

        long cant=0;

        for(GruposObservaciones dato: datos) {
            ContentValues registro= new ContentValues();
            // created and modified are not put, so those columns of the new rows are NULL.
            registro.put("id",dato.getId());
            registro.put("nombre",dato.getNombre());
            registro.put("isShow",dato.isShow());
            registro.put("limite",dato.getLimite());
            registro.put("estado",dato.getEstado());
            registro.put("isBool",dato.isBool());
            registro.put("orden",dato.getOrden());
            registro.put("MINIMO",dato.getMinimo());

            // insert returns the new row ID, or -1 on failure, and cant adds those values up.
            cant+=cn.insert("ObservacionesGrupo",null,registro);
        }

        System.out.println("ObservacionesGrupo: " + Long.toString(cant));
        cn.close();
    }

    /**
     * The remote fetch and parse finish before anything local is touched, so if either throws,
     * setDataDb never runs and the stored groups stay as they were.
     */
    public void cargarDatosRemotosEnDb(Context context) {
        List<GruposObservaciones> go;

        go = obtieneGrupoObservaciones_remoto();

        setDataDb(go,context);
    }
}
