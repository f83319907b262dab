/*
 * Holds one salon row and moves salon data in three steps: cargarDatosRemotosEnDb fetches the
 * non-deleted salons from the server as '|'-separated text and then rewrites the local salones
 * table with them. getSalones and firstSalon later read only the visible salons through the shared
 * Globals.cn. The fetch must finish before the rewrite, because setDataDb empties the table first.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * A salon (room) of the floor plan. Mesa.idsalon refers to id. Stored locally in the salones
 * table that Db.checkdb creates.
 */
public class Salones {
    int id;
    String nombre;
    int estado;
    int visible;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    //region Remoto

    private List<Salones> obtieneSalones_remoto() {
        List<Salones> salones = new ArrayList<Salones>();
        // Excludes estado 5, as for the tables.
        String datos = NetRecordset.getRecordset("Select id,nombre,estado,visible from salones where estado <> 5");
        String[] rows = datos.split("\n");
        // Parsing starts at the third line, so the first two lines of the reply are never turned
        // into salons.
        for (int i = 2; i < rows.length; i++) {
            // Turns an empty field into a single blank, so "3||1|1" becomes "3| |1|1" and the name
            // is " ". Only non-overlapping pairs are replaced, so in "|||" the third field stays
            // empty. "\\x7c" is the regex escape for '|'.
            String[] values = rows[i].replace("||", "| |").split("\\x7c", -1);
            // Rows with fewer than four fields, such as a trailing blank line, are dropped without
            // notice.
            if (values.length > 3) {
                Salones salon = new Salones();
                salon.setId(Funciones.cv_i(values[0]));
                salon.setNombre(values[1]);
                salon.setEstado(Funciones.cv_i(values[2]));
                salon.setVisible(Funciones.cv_i(values[3]));

                salones.add(salon);
            }
        }
        return salones;
    }

    /**
     * Replaces the whole salones table.
     */
    private void setDataDb(List<Salones> datos, Context context) {
        Db db = new Db(context, "comandaMovil", null, 1);
        SQLiteDatabase cn = db.getWritableDatabase();
        // Makes sure the salones table exists before it is emptied and filled.
        db.checkdb();
        cn.execSQL("delete from salones");
        ContentValues registro;
        long cant = 0;
        for (Salones dato : datos) {
            registro = new ContentValues();

            registro.put("id", dato.getId());
            registro.put("nombre", dato.getNombre());
            registro.put("estado", dato.getEstado());
            registro.put("visible", dato.getVisible());

            // Insert returns -1 on failure, so cant counts only the rows that were actually
            // written.
            if (cn.insert("salones", null, registro) != -1)
                cant++;
        }
        System.out.println("salones: " + Long.toString(cant));
        cn.close();
    }

    /**
     * Reads the visible salons through the shared Globals.cn, which must already be open. Never
     * returns null.
     */
    public static List<Salones> getSalones() {
        // Because of the order by id, firstSalon gets the lowest visible id.
        String sql = "SELECT id, nombre, estado, visible from salones where visible = 1 order by id";
        Salones salon;
        List<Salones> salones = new ArrayList<Salones>();
        Cursor cursor = Globals.cn.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            salon = new Salones();
            salon.setId(cursor.getInt(0));
            salon.setNombre(cursor.getString(1));
            salon.setEstado(cursor.getInt(2));
            salon.setVisible(cursor.getInt(3));

            salones.add(salon);
        }
        cursor.close();
        return salones;
    }

    /**
     * Id of the first salon of getSalones, 0 when there is none.
     */
    public static int firstSalon() {
        List<Salones> salones = getSalones();
        if (salones.isEmpty())
            return 0;
        return salones.get(0).getId();
    }

    /**
     * Fetches from the server and then overwrites the local salones table.
     */
    public void cargarDatosRemotosEnDb(Context context) {
        // An empty list, for example from a reply with only two lines, still leaves the local
        // table empty.
        List<Salones> salones = obtieneSalones_remoto();
        setDataDb(salones, context);
    }
    //endregion Remoto
}
