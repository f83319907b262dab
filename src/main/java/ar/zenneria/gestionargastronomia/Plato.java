/*
 * Holds one order line: the article id, the display name and the kitchen name, prices, quantity,
 * notes and a list of Observacion extras. key is a string split on "|" whose first field is the
 * article id, which descomponerKeyYLlenarCampos parses into idArticulo. getUKey writes the fields
 * back out as a pipe-joined string for sending. traerDatosPlatos downloads the product catalog
 * over REST and replaces the local products table. loadPlatos and loadAllPlatos build Platos from
 * that table into a caller's list.
 */
package ar.zenneria.gestionargastronomia;

import ar.zenneria.gestionargastronomia.db.Observacion;
import ar.zenneria.gestionargastronomia.db.Producto;
import ar.zenneria.gestionargastronomia.db.ProductosDao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import multiserver.REST;
import multiserver.URLConsumer;
import multiserver.rmi_client;

public class Plato  {

    int estado;

    public int getIdOrden() {
        return idOrden;
    }

    public void setIdOrden(int idOrden) {
        this.idOrden = idOrden;
    }

    private int idOrden;
    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    private String imagen;

    /**
     * Every constructor shown creates this list, so it is never null for objects built here.
     */
    private List<Observacion> adicionales;
    private String nombreComanda;

    private long idArticulo;
    private String Nombre;


    private double precio;
    private double precioLista1;
    private boolean muestraObs;
    private String key;
    private String Observaciones;

    private boolean permiteMediaPorcion;
    private double precioMediaPorcion;
    public long idAdicional;

    private long idCategoria;
    private long idArticuloPrincipal;

    private double cantidad;
    private int position;

    public void setPrecioLista1(double precioLista1) {
        this.precioLista1 = precioLista1;
    }

    public boolean isPermiteMediaPorcion() {
        return permiteMediaPorcion;
    }

    public void setPermiteMediaPorcion(boolean permiteMediaPorcion) {
        this.permiteMediaPorcion = permiteMediaPorcion;
    }

    public double getPrecioMediaPorcion() {
        return precioMediaPorcion;
    }

    public void setPrecioMediaPorcion(double precioMediaPorcion) {
        this.precioMediaPorcion = precioMediaPorcion;
    }

    public double getPrecioLista1() {
        return precioLista1;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public long getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(long idCategoria) {
        this.idCategoria = idCategoria;
    }

    public long getIdArticuloPrincipal() {
        return idArticuloPrincipal;
    }

    public void setIdArticuloPrincipal(long idArticuloPrincipal) {
        this.idArticuloPrincipal = idArticuloPrincipal;
    }

    public boolean isMuestraObs() {
        return muestraObs;
    }

    public void setMuestraObs(boolean muestraObs) {
        this.muestraObs = muestraObs;
    }



    public double getPrecio() {
        return precio;
    }

    public void setPrecio(double precio) {
        this.precio = precio;
    }

    public double getCantidad() {
        return cantidad;
    }

    public void setCantidad(double cantidad) {
        this.cantidad = cantidad;
    }

    public Plato(){
        adicionales = new ArrayList<>();
        nombreComanda=null;

    }

    // Constructor de copia: copia los campos principales y cada adicional
    public Plato(Plato old_plato){
        adicionales = new ArrayList<>();

        this.key = old_plato.getKey();
        this.Nombre = old_plato.getNombre();
        this.nombreComanda = old_plato.getNombreComanda();
        this.Observaciones = old_plato.getObservaciones();
        this.idArticulo = old_plato.getIdArticulo();
        this.idCategoria = old_plato.getIdCategoria();
        this.idArticuloPrincipal =old_plato.getIdArticuloPrincipal();
        this.muestraObs = old_plato.isMuestraObs();
        this.cantidad = old_plato.getCantidad();
        this.position = old_plato.getPosition();
        this.precio =old_plato.getPrecio();
        this.precioLista1 =old_plato.getPrecio();

        for (Observacion o : old_plato.getAdicionales()) {
            this.adicionales.add(new Observacion(o));
        }
        // idAdicional, estado, idOrden and imagen are not copied, so the copy keeps their default
        // values.
        this.permiteMediaPorcion=old_plato.permiteMediaPorcion;
        this.precioMediaPorcion = old_plato.precioMediaPorcion;
    }

    public List<Observacion> getAdicionales() {
        return adicionales;
    }

    /**
     * Keeps the extras whose price is not zero, including negative prices, in their original
     * order.
     */
    public List<Observacion> getAdicionalesValorizados() {
        List<Observacion> ret = new ArrayList<Observacion>();
        for (Observacion o : this.getAdicionales()) {
            if (o.getPrecio()!=0) {
                ret.add(o);
            }
        }
        return ret;
    }

    /**
     * The key is stored as given; idArticulo stays 0 until descomponerKeyYLlenarCampos parses it.
     */
    Plato(String pkey, String pNombre, String pObservaciones){
        adicionales = new ArrayList<>();
        key = pkey;
        Nombre = pNombre;
        nombreComanda = pNombre;
        Observaciones = pObservaciones;
    }

    /**
     * The key is the article id as text, so parsing it gives the same id back. idAdicional is 0.
     */
    public Plato(long pidArticulo, String pNombre, double pprecio, boolean pmuestraobs, boolean permiteMediaPorcion, double precioMediaPorcion) {
        idArticulo = pidArticulo;
        Nombre = pNombre;
        nombreComanda = pNombre;
        precio = pprecio;
        precioLista1=pprecio;
        muestraObs = pmuestraobs;
        adicionales = new ArrayList<>();
        key = String.valueOf(pidArticulo);
        Observaciones = "";
        this.permiteMediaPorcion= permiteMediaPorcion;
        this.precioMediaPorcion = precioMediaPorcion ;
        this.idAdicional=0;
    }


    /**
     * Unlike the overload above, this leaves nombreComanda null, so getNombreComanda returns
     * Nombre and the first setNombre also fills in nombreComanda.
     */
    public Plato(long pidArticulo, String pNombre, double pprecio, boolean pmuestraobs, boolean permiteMediaPorcion, double precioMediaPorcion,long idAdicional) {
        idArticulo = pidArticulo;
        Nombre = pNombre;
        precio = pprecio;
        precioLista1=pprecio;
        muestraObs = pmuestraobs;
        adicionales = new ArrayList<>();
        key = String.valueOf(pidArticulo);
        Observaciones = "";
        this.permiteMediaPorcion= permiteMediaPorcion;
        this.precioMediaPorcion = precioMediaPorcion ;
        this.idAdicional=idAdicional;
    }

    public String getNombre() {
        return Nombre;
    }

    /**
     * Example: with Nombre "A" and nombreComanda "A", setNombre("B") changes both to "B"; with
     * nombreComanda "K", it stays "K".
     */
    public void setNombre(String nombre) {
        String previous = Nombre;
        Nombre = nombre;
        // Mantener sincronizado nombreComanda si estaba igual al nombre anterior o nulo
        if (nombreComanda == null || nombreComanda.equals(previous)) {
            nombreComanda = nombre;
        }
    }

    public String getNombreComanda() {
        // Si el nombre empieza con '(' se usa el nombre tal cual
        if (Nombre != null && Nombre.startsWith("(")) {
            return Nombre;
        }
        // A null or empty kitchen name falls back to Nombre.
        return (nombreComanda != null && !nombreComanda.isEmpty()) ? nombreComanda : Nombre;
    }

    public void setNombreComanda(String nombre) {
        nombreComanda = nombre;
    }

    public String getObservaciones() {
        return Observaciones;
    }

    public void setObservaciones(String observaciones) {
        Observaciones = observaciones;
    }

    /**
     * Takes the text before the first "|" as the id, so "12|x|…" gives 12. An empty key leaves
     * idArticulo as it is. A non-numeric first field throws NumberFormatException.
     */
    public void descomponerKeyYLlenarCampos(){

        if (!key.isEmpty()) {
            idArticulo = Long.parseLong(key.split("\\|")[0]);
        }

    }

    public String getKey(){
        return key;
    }
    public void setKey(String key){
        this.key = key;
    }


    @Override
    public String toString() {
        return Nombre;
    }


    public long getIdArticulo() {
        return idArticulo;
    }

    public void setIdArticulo(long idArticulo) {
        this.idArticulo = idArticulo;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }



    /**
     * Eight fields in a fixed order, with the id first, so descomponerKeyYLlenarCampos on this
     * string gives the id back. The text fields go through Funciones.allanarStringParaEnvio.
     * Numbers use String.valueOf, so a price of 1500 and a quantity of 2 are written as "1500.0"
     * and "2.0".
     */
    public String getUKey() {
        return String.valueOf(this.idArticulo)+"|"+
                Funciones.allanarStringParaEnvio(this.getNombreComanda())+"|"+
                String.valueOf(this.precio)+"|"+
                String.valueOf(this.cantidad)+"|"+
                String.valueOf(this.idCategoria)+"|"+
                Funciones.allanarStringParaEnvio(this.Observaciones+Observacion.getObservacionesToString(adicionales))+"|"+
                String.valueOf(this.idArticuloPrincipal)+"|"+
                String.valueOf(idAdicional);
    }
    /**
     * Blocks the calling thread on the network. The table is cleared only after the download and
     * the JSON parse have returned, so an exception from either leaves the old rows in place.
     */
    public static void traerDatosPlatos() throws Exception{
        ProductosDao p = Globals.appDatabase.productosDao();
        URLConsumer www = new REST();
        String productosraw = www.httpGet(rmi_client.remoteHost+"v1/productos");
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Producto>>(){}.getType();
        List<Producto> list = gson.fromJson(productosraw,listType);
        p.nukeTable();
        p.insertAll(list);
    }

    /**
     * Uses no state of this instance. It appends to lista without clearing it and runs next on the
     * same thread once every product has been added.
     */
    public void loadPlatos(long idRubro,Runnable next,List<Plato> lista) {
        List<Producto> productos = Globals.appDatabase.productosDao().findByRubro(idRubro);

        for (Producto p : productos) {
            Plato l = new Plato();
            l.setIdArticulo(p.getId());
            // On a new Plato, nombreComanda is null, so setNombre fills it too. The kitchen name
            // then comes from the product's nombre unless that is blank.
            l.setNombre(p.getNombreAdicion());
            if (p.getNombre()==null || p.getNombre().trim().isEmpty()){
                l.setNombreComanda(l.getNombre());
            }else{
                l.setNombreComanda(p.getNombre());
            }
            l.setIdCategoria(p.getIdrubro());
            l.setImagen(p.getImagen());
            l.setPermiteMediaPorcion(p.isPermitemediaporcion());
            l.setPrecio(p.getPrecio());
            l.setPrecioMediaPorcion(p.getPreciomporcion());
            l.setMuestraObs(p.isMuestraObs());
            l.setIdOrden(p.getIdorden());
            l.setObservaciones("");
            lista.add(l);
        }
        next.run();
    }
    /**
     * Same mapping as loadPlatos, applied to every product in the table rather than to one
     * category.
     */
    public void loadAllPlatos(Runnable next,List<Plato> lista) {
        List<Producto> productos = Globals.appDatabase.productosDao().getAll();
        for (Producto p : productos) {
            Plato l = new Plato();
            l.setIdArticulo(p.getId());
            l.setNombre(p.getNombreAdicion());
            if (p.getNombre()==null || p.getNombre().trim().isEmpty()){
                l.setNombreComanda(l.getNombre());
            }else{
                l.setNombreComanda(p.getNombre());
            }
            l.setIdCategoria(p.getIdrubro());
            l.setImagen(p.getImagen());
            l.setPermiteMediaPorcion(p.isPermitemediaporcion());
            l.setPrecio(p.getPrecio());
            l.setPrecioMediaPorcion(p.getPreciomporcion());
            l.setMuestraObs(p.isMuestraObs());
            l.setIdOrden(p.getIdorden());
            l.setObservaciones("");
            lista.add(l);
        }
        next.run();
    }

    public String getTextObservaciones() {

        // Same text that getUKey sends as its notes field before Funciones.allanarStringParaEnvio
        // is applied.
        return this.Observaciones+Observacion.getObservacionesToString(adicionales);
    }
}
