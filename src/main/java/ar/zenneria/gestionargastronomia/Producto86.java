/*
 * Read-only holder for a product's id and name together with a date string, set once in the
 * constructor and exposed only through getters.
 */
package ar.zenneria.gestionargastronomia;

public class Producto86 {
    private long idProducto;
    private String nombre;
    private String fechaIso;

    public Producto86(long idProducto, String nombre, String fechaIso) {
        this.idProducto = idProducto;
        this.nombre = nombre;
        this.fechaIso = fechaIso;
    }

    public long getIdProducto() {
        return idProducto;
    }

    public String getNombre() {
        return nombre;
    }

    public String getFechaIso() {
        return fechaIso;
    }
}
