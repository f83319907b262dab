package ar.zenneria.gestionargastronomia.db;

/**
 * Row of the clientes table (Room, see ClienteDao_Impl). Filled from the server's client list by
 * Globals.syncClientes.
 */
public class Cliente {
    long id;
    String nombres;
    String direccion;
    int estado;

    public Cliente() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNombres() {
        return nombres;
    }

    public void setNombres(String nombres) {
        this.nombres = nombres;
    }

    public String getDireccion() {
        return direccion;
    }

    public void setDireccion(String direccion) {
        this.direccion = direccion;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }
}
