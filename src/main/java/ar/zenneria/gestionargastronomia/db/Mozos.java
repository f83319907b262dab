package ar.zenneria.gestionargastronomia.db;

import ar.zenneria.gestionargastronomia.Globals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import multiserver.REST;
import multiserver.URLConsumer;
import multiserver.rmi_client;

/**
 * Row of the Mozos table (Room, see MozosDao_Impl) and a Gson model: the server's JSON keys are
 * the field names. MozosDao_Impl reads and writes these fields directly, so renaming one means
 * changing its SQL too.
 */
public class Mozos {
    public int id;
    public String tipodoc;
    public String documento;
    public String nombres;
    public String apellidos;
    public String teluno;
    public String teldos;
    public String provincia;
    public String localidad;
    public String codigopostal;
    public String direccion;
    public String email;
    public boolean creditook;
    public int puesto;
    public int estado;
    public String notas;
    public String fbaja;
    public String hbaja;
    public String statusinv;
    public int numero;
    public String chkOvrMozoPrefa;
    public String chkOvrMozoFact;
    public String pIN;

    public Mozos() {

    }

    public int getId() {
        return id;
    }

    public String getNombres() {
        return nombres;
    }

    public int getNumero() {
        return numero;
    }

    public String getpIN() {
        return pIN;
    }

    /**
     * Does the network call and the database writes on the calling thread. The table is emptied
     * only after the download and parse succeed, so an exception in either leaves it as it was.
     */
    public static void traerDatos() throws Exception {
        MozosDao m = Globals.appDatabase.mozosDao();
        URLConsumer www = new REST();
        String mozosraw = www.httpGet(rmi_client.remoteHost + "v1/mozos");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Mozos>>(){}.getType();
        List<Mozos> list = gson.fromJson(mozosraw, listType);
        // Gson gives null for an empty reply; the table is kept rather than emptied.
        if (list == null) {
            throw new Exception("Sin datos de mozos");
        }
        m.nukeTable();
        m.insertAll(list);
    }
}
