/*
 * Subclass of SQLiteOpenHelper that builds the local schema on demand instead of in onCreate.
 * checkdb opens the database, then creates observaciones, ObservacionesGrupo,
 * ObservacionesOpciones, ObservacionesProductos, mesas and salones, each only if existeTable does
 * not find it in sqlite_master. The flag Globals.dbchecked makes the table checks run once while
 * it stays true. existeTable opens its own helper on comandaMovil and closes that connection after
 * each lookup.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import ar.zenneria.gestionargastronomia.Globals;

public class Db extends SQLiteOpenHelper {
    /**
     * Kept so existeTable can open its own helper on the same context.
     */
    private Context c_context;
    public Db(@Nullable Context context, @Nullable String nombre,
                    @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, nombre, factory, version);

        c_context = context;
    }

    public void checkdb() {
        // The database is opened before the flag test, so even a repeated call opens the file and
        // creates it if it is missing.
        SQLiteDatabase cn = getWritableDatabase();

        if (Globals.dbchecked == true)
            return;

        // The flag is set before any table is created, so if a CREATE throws, later calls return
        // early and do not retry while the flag stays true.
        Globals.dbchecked = true;

        // Each table is created only when absent, so existing tables keep their rows; editing a
        // column list here does not change a table that already exists.
        if (!existeTable("observaciones")) {
            cn.execSQL("create table observaciones(id double , idproducto double, nombre varchar(100), precio double, valorizado integer)");
        }

        if (!existeTable("ObservacionesGrupo")) {
            cn.execSQL("CREATE TABLE ObservacionesGrupo (  id primary key, nombre varchar(100) ,\tisShow integer,limite double,estado integer,\tisBool integer,\tcreated DATETIME,modified DATETIME,\torden integer, MINIMO DOUBLE)");
        }

        if(!existeTable("ObservacionesOpciones")) {
            cn.execSQL("CREATE TABLE ObservacionesOpciones (\n"+
                "                id  primary key, descripcion varchar(100), precio DOUBLE, orden integer,\n" +
                "\testado integer, observacionesGrupoId DOUBLE,created DATETIME,modified DATETIME,\n" +
                "\tprecio2 DOUBLE,precio3 DOUBLE,PY_Titulo varchar(150),PY_Descripcion varchar(150),\n" +
                "\tPY_Titulo2 varchar(150), PY_Descripcion2 varchar(150),\n" +
                "\tIdProductoStock DOUBLE,CANTIDAD_PRODUCTO DOUBLE);");
        }

        if(!existeTable("ObservacionesProductos")) {
            cn.execSQL("CREATE TABLE ObservacionesProductos (\n"+
"id  primary key,\n" +
"\tproductosId DOUBLE,\n" +
"\tobservacionesGrupoId DOUBLE,\n" +
"\testado integer,\n" +
"\tcreated DATETIME,\n" +
"\tmodified DATETIME,\n" +
"\tMAXIMO DOUBLE,\n" +
"\tOVERRIDE integer,\n" +
"\tMINIMO DOUBLE,\n" +
"\tESCANTIDAD integer,\n" +
"\tMOSTRAR integer\n" +
");");
        }


        if(!existeTable("mesas")) {
            cn.execSQL("CREATE TABLE mesas (\n"+
                    "id  primary key,\n" +
                    "\testado integer,\n" +
                    "\tidventa DOUBLE,\n" +
                    "\thora datetime,\n" +
                    "\tcreated DATETIME,\n" +
                    "\tmodified DATETIME,\n" +
                    "\ttipo integer,\n" +
                    "\tnombre varchar(150),\n" +
                    "\tultimomozo DOUBLE,\n" +
                    "\tx integer,\n" +
                    "\ty integer,\n" +
                    "\tforma integer,\n" +
                    "\tidsalon integer,\n" +
                    "\tlargo integer,\n" +
                    "\tancho integer,\n" +
                    "\tenpostre integer\n" +
                    ");");
        }
        if(!existeTable("salones")) {
            cn.execSQL("CREATE TABLE salones (\n"+
                    "id integer primary key,\n" +
                    "\tnombre varchar(150),\n" +
                    "\testado integer,\n" +
                    "\tvisible integer\n" +
                    ");");
        }
    }

    /**
     * Left empty because checkdb creates the tables, and callers run it before touching them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty, so a version change alters no schema; new tables come in through the existence checks
     * in checkdb.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns true when sqlite_master lists a table with exactly this name, passed as a bound
     * parameter.
     */
    public boolean existeTable(String nombre) {

        Db db;

        // Separate helper on comandaMovil, whatever name this instance was built with; its
        // connection is closed before returning.
        db = new Db(this.c_context , "comandaMovil", null,1);
        SQLiteDatabase cn = db.getReadableDatabase();

        Cursor cursor = cn.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{String.valueOf(nombre)});

        // moveToNext is true only when the query returned a row, that is, when the table exists.
        boolean existe = cursor.moveToNext();
        cursor.close();
        cn.close();
        return existe;
    }
}
