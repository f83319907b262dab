package com.synerex.Objetos;

import java.io.Serializable;

/**
 * An occupancy interval of a Mesa; only used as the element type of Mesa.ocupacion.
 */
public class RangoOcupacion implements Serializable {
}
