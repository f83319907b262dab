/*
 * Holds a start date and an end date exactly as given, without checking their order.
 */
package com.synerex.Objetos;

import java.util.Date;

public class Intervalo {
    Date _desde;
    Date _hasta;
    public Intervalo(Date desde, Date hasta){
        _desde = desde;
        _hasta = hasta;
    }
}
