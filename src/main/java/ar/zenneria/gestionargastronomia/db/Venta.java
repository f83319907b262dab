/*
 * Holds one order: its table, waiter, cover count, client data, reservation and three dish lists
 * by course, together with public flags and text used while it is being sent. mozo copies
 * Globals.nroMozo when the object is built, so later changes to that global do not reach orders
 * that already exist.
 */
package ar.zenneria.gestionargastronomia.db;

import ar.zenneria.gestionargastronomia.Globals;
import ar.zenneria.gestionargastronomia.Plato;

import com.synerex.Objetos.Reservas;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The order being edited (Globals.venta) and, once sent, an entry of the send queue
 * (Globals.ventas). The queue removes entries by identity, so equals is not overridden.
 */
public class Venta {
    /**
     * Public and read or written directly by callers, with no locking in this class.
     */
    public boolean sent;
    public boolean corrigiendo;
    public boolean sending;
    public boolean enError;
    public String estadoError;
    public String dataToSend;

    Mesa mesa;
    // Waiter number as text.
    String mozo = Globals.nroMozo;
    int cubiertos;
    int estado;
    long timestamp;
    // Null until the first send attempt.
    Date expiricy;
    /**
     * Boxed, so it stays null until setClienteId is called with a value.
     */
    Long clienteId;
    String clienteNombre;
    String clienteDireccion;
    /**
     * Starts as "" rather than null, so getIdMozoAnterior on a new order returns an empty string.
     */
    String idMozoAnterior = "";
    /**
     * Has a setter but no getter here; being package-private, it can be read directly only from
     * within this package.
     */
    Reservas reserva;

    // The same lists are returned on every call; screens and Globals.EPoBactual hold them.
    private final List<Plato> entradas = new ArrayList<Plato>();
    private final List<Plato> principales = new ArrayList<Plato>();
    private final List<Plato> bebidas = new ArrayList<Plato>();

    public Mesa getMesa() {
        return mesa;
    }

    public void setMesa(Mesa mesa) {
        this.mesa = mesa;
    }

    public String getMozo() {
        return mozo;
    }

    public void setMozo(String mozo) {
        this.mozo = mozo;
    }

    public int getCubiertos() {
        return cubiertos;
    }

    public void setCubiertos(int cubiertos) {
        this.cubiertos = cubiertos;
    }

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Date getExpiricy() {
        return expiricy;
    }

    public void setExpiricy(Date expiricy) {
        this.expiricy = expiricy;
    }

    public Long getClienteId() {
        return clienteId;
    }

    public void setClienteId(Long clienteId) {
        this.clienteId = clienteId;
    }

    public String getClienteNombre() {
        return clienteNombre;
    }

    public void setClienteNombre(String clienteNombre) {
        this.clienteNombre = clienteNombre;
    }

    public String getClienteDireccion() {
        return clienteDireccion;
    }

    public void setClienteDireccion(String clienteDireccion) {
        this.clienteDireccion = clienteDireccion;
    }

    public String getIdMozoAnterior() {
        return idMozoAnterior;
    }

    public void setIdMozoAnterior(String idMozoAnterior) {
        this.idMozoAnterior = idMozoAnterior;
    }

    public void setReserva(Reservas reserva) {
        this.reserva = reserva;
    }

    /**
     * The final field keeps this reference fixed for the life of the order, so whatever a caller
     * adds or removes through it changes the order itself.
     */
    public List<Plato> getEntradas() {
        return entradas;
    }

    public List<Plato> getPrincipales() {
        return principales;
    }

    public List<Plato> getBebidas() {
        return bebidas;
    }
}
