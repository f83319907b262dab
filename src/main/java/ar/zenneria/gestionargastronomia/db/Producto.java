/*
 * Plain product record that Gson fills from JSON and the DAO in this package stores as a table
 * row. Gson reads the JSON key "Id" into id, and every other field uses its own name as its key.
 * The DAO reads and writes each field only through these getters and setters, with one same-named
 * column per field.
 */
package ar.zenneria.gestionargastronomia.db;

import com.google.gson.annotations.SerializedName;

public class Producto {

    /**
     * Without this annotation Gson would match a lowercase "id" key. The table column is still
     * named lowercase id.
     */
    @SerializedName("Id")
    int id;

    /**
     * Matched by the WHERE clause of findByRubro. It is kept as a long, while id and rubro2 are
     * ints.
     */
    long idrubro;
    int rubro2;

    String nombre;

    /**
     * Last sort key of findByRubro, compared through upper() so that letter case is ignored. A
     * null value is stored as SQL NULL.
     */
    String nombreAdicion;

    double precio;

    double precio2;

    double precio3;

    boolean permitemediaporcion; //Puede o no ordenarse la media porcion

    double preciomporcion; //Si puede o no ordenar media porcion posee precio i no

    /**
     * Null is stored as SQL NULL. findByRubro orders this column descending, so products that have
     * a value come before those without one.
     */
    String imagen;

    /**
     * Second sort key in findByRubro, ascending, used among products with the same imagen.
     */
    int idorden;

    //Atributo para saber si son productos para los que se le puede embber observaciones. Obvio por defecto es false.
    boolean muestraObs;

    //region Get-Set


    public boolean isMuestraObs() {
        return muestraObs;
    }

    /**
     * Persisted as integer 1 or 0. It is read back as true for any nonzero value.
     */
    public void setMuestraObs(boolean muestraObs) {
        this.muestraObs = muestraObs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getIdrubro() {
        return idrubro;
    }

    public void setIdrubro(long idrubro) {
        this.idrubro = idrubro;
    }

    public int getRubro2() {
        return rubro2;
    }

    public void setRubro2(int rubro2) {
        this.rubro2 = rubro2;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNombreAdicion() {
        return nombreAdicion;
    }

    public void setNombreAdicion(String nombreAdicion) {
        this.nombreAdicion = nombreAdicion;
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

    public boolean isPermitemediaporcion() {
        return permitemediaporcion;
    }

    public void setPermitemediaporcion(boolean permitemediaporcion) {
        this.permitemediaporcion = permitemediaporcion;
    }

    public double getPreciomporcion() {
        return preciomporcion;
    }

    public void setPreciomporcion(double preciomporcion) {
        this.preciomporcion = preciomporcion;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public int getIdorden() {
        return idorden;
    }

    public void setIdorden(int idorden) {
        this.idorden = idorden;
    }
    //endregion

}
