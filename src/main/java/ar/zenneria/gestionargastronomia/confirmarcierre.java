package ar.zenneria.gestionargastronomia;

/**
 * Only declared as the type of Globals._confirmarcierre and Funciones._confirmarcierre.
 */
public class confirmarcierre {
}
