/*
 * Models one mesa: its layout on a salon (x, y, forma, largo, ancho, idsalon) plus status fields
 * such as estado, idventa, enpostre and the next reservation. cargarDatosRemotosEnDb pulls every
 * mesa with estado other than 5 and tipo '0' from the server and replaces the local mesas table
 * with them. The static getMesas later reads that table through the shared Globals.cn connection.
 * getEstadoMesasRemoto is the lighter refresh: it queries only status columns and updates Mesa
 * objects already held in a list, matching them by id.
 */
package ar.zenneria.gestionargastronomia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Mesa {
    double id;
    int estado;
    double idventa;
    int tipo;
    String nombre;
    double ultimomozo;
    Date created;
    Date modified;
    int x;
    int y;
    int forma;
    int idsalon;
    int largo;
    int ancho;
    int enpostre;
    /**
     * nombreCliente, horaNextReserva and hora are not written by setDataDb and not read by
     * getMesas; the first two are set by getEstadoMesasRemoto.
     */
    String nombreCliente;
    Date horaNextReserva;
    Date hora;
    /**
     * Public, and assigned directly by getEstadoMesasRemoto from idnextreserva; the int from cv_i
     * widens to long.
     */
    public long idReserva;

    public String getNombreCliente() {
        return nombreCliente;
    }

    public void setNombreCliente(String nombreCliente) {
        this.nombreCliente = nombreCliente;
    }

    public Date getHoraNextReserva() {
        return horaNextReserva;
    }

    public void setHoraNextReserva(Date horaNextReserva) {
        this.horaNextReserva = horaNextReserva;
    }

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

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public Mesa(String nombre) {
        this.nombre = nombre;
    }

    public Mesa() {

    }


    public double getIdventa() {
        return idventa;
    }

    public void setIdventa(double idventa) {
        this.idventa = idventa;
    }

    public Date getHora() {
        return hora;
    }

    public void setHora(Date hora) {
        this.hora = hora;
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

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public double getUltimomozo() {
        return ultimomozo;
    }

    public void setUltimomozo(double ultimomozo) {
        this.ultimomozo = ultimomozo;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getForma() {
        return forma;
    }

    public void setForma(int forma) {
        this.forma = forma;
    }

    public int getIdsalon() {
        return idsalon;
    }

    public void setIdsalon(int idsalon) {
        this.idsalon = idsalon;
    }

    public int getLargo() {
        return largo;
    }

    public void setLargo(int largo) {
        this.largo = largo;
    }

    public int getAncho() {
        return ancho;
    }

    public void setAncho(int ancho) {
        this.ancho = ancho;
    }

    public int getEnpostre() {
        return enpostre;
    }

    public void setEnpostre(int enpostre) {
        this.enpostre = enpostre;
    }

    //region Remoto

    private List<Mesa> obtieneMesas_remoto() {
        List<Mesa> mesas = new ArrayList<Mesa>();
        // The SELECT renames idticket to idventa and repeats hora as created and modified. values
        // indexes follow this list: 2 is idventa, 6 tipo, 7 nombre, and 8 ultimomozo through 15
        // enpostre; indexes 3 to 5 are not read. The one-argument overload applies a timeout of
        // 60.
        String datos = NetRecordset.getRecordset("Select id,estado,idticket as idventa,hora,hora as created,hora as modified,tipo,nombre,ultimomozo, x,y,forma,idsalon,largo,ancho,enpostre from mesas where estado <> 5 and tipo = '0'");
        String[] rows = datos.split("\n");
        // Index 2 is the first row parsed, so the first two lines of the response are skipped.
        for (int i = 2; i < rows.length; i++) {
            // Empty fields become a single space, so "a||b" becomes "a| |b". The split pattern
            // matches a literal pipe, and the limit -1 keeps empty fields at the row's end.
            String[] values = rows[i].replace("||", "| |").split("\\x7c", -1);
            // A line with three or fewer fields, such as a blank line, is skipped.
            if (values.length > 3) {
                Mesa mesa = new Mesa();
                mesa.setId(Funciones.cv_d(values[0]));
                mesa.setEstado(Funciones.cv_i(values[1]));
                mesa.setIdventa(Funciones.cv_d(values[2]));
                mesa.setTipo(Funciones.cv_i(values[6]));
                // nombre is stored as received, so an empty name between two filled fields arrives
                // as a single space.
                mesa.setNombre(values[7]);
                mesa.setUltimomozo(Funciones.cv_d(values[8]));
                mesa.setX(Funciones.cv_i(values[9]));
                mesa.setY(Funciones.cv_i(values[10]));
                mesa.setForma(Funciones.cv_i(values[11]));
                mesa.setIdsalon(Funciones.cv_i(values[12]));
                mesa.setLargo(Funciones.cv_i(values[13]));
                mesa.setAncho(Funciones.cv_i(values[14]));
                mesa.setEnpostre(Funciones.cv_i(values[15]));

                mesas.add(mesa);
            }
        }
        return mesas;
    }

    /**
     * Returns false only when NetRecordset gave null or an empty string; otherwise it returns
     * true, even if no row matched. Each row is matched by id to a Mesa in mesas, and that object
     * is updated in place; ids absent from the list are ignored. values indexes follow the SELECT
     * list, and the timeout here is 10.
     */
    public static boolean getEstadoMesasRemoto(List<Mesa> mesas) {
        String datos = NetRecordset.getRecordset("Select id,estado, enpostre, nombreCliente, HoraNextReserva, idnextreserva from mesas where estado <> 5 and tipo = '0'", 10);
        if (datos == null || datos.isEmpty())
            return false;
        String[] rows = datos.split("\n");
        for (int i = 2; i < rows.length; i++) {
            String[] values = rows[i].replace("||", "| |").split("\\x7c", -1);
            if (values.length > 1) {
                Mesa mesa = getMesaById(Funciones.cv_d(values[0]), mesas);
                if (mesa != null) {
                    mesa.setEstado(Funciones.cv_i(values[1]));
                    mesa.setEnpostre(Funciones.cv_i(values[2]));
                    mesa.setNombreCliente(values[3]);
                    mesa.setHoraNextReserva(Funciones.stringToDate(values[4]));
                    mesa.idReserva = Funciones.cv_i(values[5]);
                }
            }
        }
        return true;
    }

    /**
     * Scans the list in order, comparing double ids exactly. Returns the first match, or null if
     * there is none, which includes an empty list.
     */
    private static Mesa getMesaById(double id, List<Mesa> mesas) {
        for (Mesa mesa:mesas){
            if (mesa.id == id)
                return mesa;
        }
        return null;
    }

    /**
     * Deletes every local row before inserting, so the table ends up with exactly the rows insert
     * accepted, and an empty list leaves it empty. hora, nombreCliente, horaNextReserva and
     * idReserva are not stored.
     */
    private void setDataDb(List<Mesa> datos, Context context) {
        Db db = new Db(context, "comandaMovil", null, 1);
        SQLiteDatabase cn = db.getWritableDatabase();
        db.checkdb();
        cn.execSQL("delete from mesas");
        ContentValues registro;
        long cant = 0;
        for (Mesa dato : datos) {
            registro = new ContentValues();

            registro.put("id", dato.getId());
            registro.put("estado", dato.getEstado());
            registro.put("idventa", dato.getIdventa());

            registro.put("tipo", dato.getTipo());
            registro.put("nombre", dato.getNombre());
            registro.put("ultimomozo", dato.getUltimomozo());

            registro.put("x", dato.getX());
            registro.put("y", dato.getY());
            registro.put("forma", dato.getForma());

            registro.put("idsalon", dato.getIdsalon());
            registro.put("largo", dato.getLargo());
            registro.put("ancho", dato.getAncho());

            registro.put("enpostre", dato.getEnpostre());

            // cant adds each insert result, which is the new row ID or -1; for example, row IDs 4
            // and 5 print 9.
            cant = cant + cn.insert("mesas", null, registro);
        }
        System.out.println("mesas: "+ Long.toString(cant));
        cn.close();

    }
    /**
     * Reads through Globals.cn, which must already be an open database; cursor indexes follow this
     * SELECT list. An empty table gives an empty list, and fields outside this SELECT, such as
     * hora or nombreCliente, stay null.
     */
    public static List<Mesa> getMesas(){
        String sql= " SELECT id, estado, idventa, tipo, nombre, ultimomozo, x, y , forma, idsalon, largo, ancho, enpostre from mesas";
        Mesa mesa;
        List<Mesa> mesas = new ArrayList<Mesa>();
        Cursor cursor = Globals.cn.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            mesa = new Mesa();
            mesa.setId(cursor.getDouble(0));
            mesa.setEstado(cursor.getInt(1));
            mesa.setIdventa(cursor.getDouble(2));
            mesa.setTipo(cursor.getInt(3));
            mesa.setNombre(cursor.getString(4));
            mesa.setUltimomozo(cursor.getDouble(5));
            mesa.setX(cursor.getInt(6));
            mesa.setY(cursor.getInt(7));
            mesa.setForma(cursor.getInt(8));
            mesa.setIdsalon(cursor.getInt(9));
            mesa.setLargo(cursor.getInt(10));
            mesa.setAncho(cursor.getInt(11));
            mesa.setEnpostre(cursor.getInt(12));

            mesas.add(mesa);
        }
        cursor.close();
        return mesas;
    }
    /**
     * The remote list is parsed in full before the local table is cleared and refilled.
     */
    public void cargarDatosRemotosEnDb(Context context) {
        List<Mesa> mesas = obtieneMesas_remoto();
        setDataDb(mesas, context);
    }
    //endregion Remoto
}
