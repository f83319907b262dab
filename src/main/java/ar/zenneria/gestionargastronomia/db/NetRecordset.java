/*
 * Sends SQL text to the server through rmi_client.netRecordset and returns the String it gives
 * back. Any exception prints a stack trace and becomes a null result, so callers must check for
 * null.
 */
package ar.zenneria.gestionargastronomia.db;

import multiserver.rmi_client;

public class NetRecordset {
    /**
     * Retorna recordset de salida RMI
     *
     * @param sql Sentencia
     * @return String de salida
     */

    public static String getRecordset(String sql) {
        return getRecordset(sql,60);
    }
    public static String getRecordset(String sql, int timeout) {
        String datos;
        try {
            // Newlines are deleted rather than replaced by spaces, so each line of a statement
            // must carry its own separating space.
            datos = rmi_client.netRecordset(sql.replace("\n\r", "").replace("\n", ""),timeout);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return datos;
    }

    public static String getRecordsetQ(String sql) {
        String datos;
        try {
            datos = rmi_client.netRecordset(sql.replace("\n\r", "").replace("\n", ""));

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return datos;
    }


}
