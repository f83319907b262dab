package ar.zenneria.gestionargastronomia;

/**
 * Held by Globals.serverDiscovery; nothing calls it.
 */
public class ServerDiscovery {
}
