/*
 * A table record stored with ORMLite: the @DatabaseField fields map to columns and id is the key.
 * ocupacion, reservas and usos carry no annotation, so they live only in memory. equals and
 * hashCode use the same twelve fields, while eq compares only id and numero. findMesa looks a
 * table up by id, and MesasTipos groups these records by optPersonas.
 */
package com.synerex.Objetos;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class Mesa implements Serializable {

    
    /**
     * id = true makes this the key that ORMLite expects the code to fill in; neither constructor
     * sets it.
     */
    @DatabaseField(id = true)
    public Long id;
    
    /**
     * Left out of equals, hashCode and eq.
     */
    @DatabaseField
    public Integer codSupermesas;
    
   @DatabaseField
    public Integer numero;
    
    @DatabaseField
    public Integer idSalon;
            
    @DatabaseField
    public Integer x;
    
    @DatabaseField
    public  Integer y;
    
    @DatabaseField
    public Date statusUpdate;

    /**
     * Included in equals and hashCode, so a status change makes the table unequal to an earlier
     * copy of itself.
     */
    @DatabaseField
    public Integer estado; 

    
    @DatabaseField
    public boolean enPostre;

   
    /**
     * Primitive, so it defaults to 0 and equals compares it directly.
     */
    @DatabaseField
    private int tipo;
    
    /**
     * Both constructors set these to the creation time; nothing here updates modified afterwards.
     */
    @DatabaseField
    public Date created, modified;
    
    /**
     * Not annotated, so ORMLite neither stores nor loads it. Both constructors start it as an
     * empty list.
     */
    public ArrayList<RangoOcupacion> ocupacion;
    
    /**
     * Both constructors default these to 0 unless given. MesasTipos.getMesasTipos skips tables
     * whose optPersonas is null or 0 and copies min and max into int fields, so any table it
     * counts needs both set.
     */
    @DatabaseField
    public Integer minPersonas, maxPersonas,  optPersonas;
    
    public List<Reservas> getReservas() {
        return reservas;
    }

    public void setReservas(List<Reservas> reservas) {
        this.reservas = reservas;
    }
    /**
     * Not annotated and not set by either constructor, so it stays null until setReservas is
     * called.
     */
    private List<Reservas> reservas;

    public Integer getCodSupermesas() {
        return codSupermesas;
    }

    /**
     * In memory only; it starts at 0 in both constructors.
     */
    public int usos;
    
    public void setCodSupermesas(Integer codSupermesas) {
        this.codSupermesas = codSupermesas;
    }

    public List<RangoOcupacion> getOcupacion() {
        return ocupacion;
    }

    /**
     * The getter returns a List, but the setter only accepts an ArrayList.
     */
    public void setOcupacion(ArrayList<RangoOcupacion> ocupacion) {
        this.ocupacion = ocupacion;
    }
    public void setId(Long id) {
        this.id = id;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public void setEstado(Integer estado) {
        this.estado = estado;
    }

    public void setEnPostre(boolean enPostre) {
        this.enPostre = enPostre;
    }

    public void setIdSalon(Integer idSalon) {
        this.idSalon = idSalon;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public void setStatusUpdate(Date statusUpdate) {
        this.statusUpdate = statusUpdate;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }
    
    public Long getId() {
        return id;
    }

    public Integer getNumero() {
        return numero;
    }

    public Integer getEstado() {
        return estado;
    }

    public boolean getEnPostre() {
        return enPostre;
    }

    public Integer getIdSalon() {
        return idSalon;
    }

    public Integer getX() {
        return x;
    }

    public Integer getY() {
        return y;
    }

    public Date getStatusUpdate() {
        return statusUpdate;
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }

    public Integer getMinPersonas() {
        return minPersonas;
    }
    
    public void setMinPersonas(Integer minpersonas) {
        this.minPersonas = minpersonas;
    }
    
    public Integer getMaxPersonas() {
        return maxPersonas;
    }

    public void setMaxPersonas(Integer maxPersonas) {
        this.maxPersonas = maxPersonas;
    }
    
    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }
    
    public Integer getOptPersonas() {
        return optPersonas;
    }

    public void setOptPersonas(Integer optPersonas) {
        this.optPersonas = optPersonas;
    }
    
  
    /**
     * ORMLite builds rows through this no-argument constructor and then fills the annotated
     * fields, replacing these defaults. Without a row, codSupermesas, idSalon, x, y and
     * statusUpdate stay null.
     */
    public Mesa() {
        // ormlite constructor
        this.usos = 0;
        this.numero = 0;
        this.optPersonas = 0;
        this.minPersonas = 0;
        this.maxPersonas = 0;
        this.estado = 0;
        this.created = new Date();
        this.modified = new Date();
        this.ocupacion = new ArrayList<>();
    }
    
    public Mesa( Integer numero, Integer optimoPersonas , Integer minPersonas, Integer maxPersonas) {
        this.usos = 0;
        this.numero = numero;
        this.optPersonas = optimoPersonas;
        this.minPersonas = minPersonas;
        this.maxPersonas = maxPersonas;
        this.estado = 0;
        this.created = new Date();
        this.modified = new Date();
        this.ocupacion = new ArrayList<>();
    }

    

    /**
     * Mixes the same fields that equals compares, so equal tables hash alike. Because estado and
     * statusUpdate can change, changing them while the table sits in a hash-based collection stops
     * lookups from finding it.
     */
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 41 * hash + Objects.hashCode(this.id);
        hash = 41 * hash + Objects.hashCode(this.numero);
        hash = 41 * hash + Objects.hashCode(this.estado);
        hash = 41 * hash + Objects.hashCode(this.minPersonas);
        hash = 41 * hash + Objects.hashCode(this.maxPersonas);
        hash = 41 * hash + Objects.hashCode(this.optPersonas);
        hash = 41 * hash + (this.enPostre ? 1 : 0);
        hash = 41 * hash + this.tipo;
        hash = 41 * hash + Objects.hashCode(this.idSalon);
        hash = 41 * hash + Objects.hashCode(this.x);
        hash = 41 * hash + Objects.hashCode(this.y);
        hash = 41 * hash + Objects.hashCode(this.statusUpdate);
        return hash;
    }
    
    /* compara solo id y numero */
    public boolean eq(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Like equals, this requires the exact same class but ignores state, position and sizes.
        // Two loads of one table with different statuses are therefore eq but not equals.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Mesa other = (Mesa) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(this.numero, other.numero)) {
            return false;
        }
        return true;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Mesa other = (Mesa) obj;
        if (this.enPostre != other.enPostre) {
            return false;
        }
        if (this.tipo != other.tipo) {
            return false;
        }
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        if (!Objects.equals(this.numero, other.numero)) {
            return false;
        }
        if (!Objects.equals(this.estado, other.estado)) {
            return false;
        }
        if (!Objects.equals(this.minPersonas, other.minPersonas)) {
            return false;
        }
        if (!Objects.equals(this.maxPersonas, other.maxPersonas)) {
            return false;
        }
        if (!Objects.equals(this.optPersonas, other.optPersonas)) {
            return false;
        }
        if (!Objects.equals(this.idSalon, other.idSalon)) {
            return false;
        }
        if (!Objects.equals(this.x, other.x)) {
            return false;
        }
        if (!Objects.equals(this.y, other.y)) {
            return false;
        }
        if (!Objects.equals(this.statusUpdate, other.statusUpdate)) {
            return false;
        }
        return true;
    }
    
     /**
      * Returns the first table whose id equals id, or null for an empty or unmatched list. Every
      * table checked before the match needs a non-null id, since getId() is dereferenced.
      */
     public static Mesa findMesa(long id, List<Mesa> donde) {
       for (Mesa mesa : donde) {
         if (mesa.getId().equals(id)) {
                return mesa;
         }
       }
       return null;
    }


    public int getUsos() {
        return usos;
    }

    public void setUsos(int usos) {
        this.usos = usos;
    }
    
    @Override
    public String toString(){
        // Both constructors leave id null, which gives "null".
        return String.valueOf(id);
    }
}
