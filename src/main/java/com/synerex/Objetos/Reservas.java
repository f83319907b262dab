package com.synerex.Objetos;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * ORMLite entity of a reservation. The COM_* constants are the commands Globals.comandar takes;
 * they are only compared inside the app.
 */
public class Reservas implements Serializable {

    public static final int COM_OTROS = 0;
    public static final int COM_ANULAR_RESERVA = 1;
    public static final int COM_CONFIRMAR_RESERVA = 2;

    @DatabaseField(id = true)
    public Long id;

    public void setId(long id) {
        this.id = id;
    }
}
