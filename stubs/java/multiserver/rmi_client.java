// Stand-in for the client library multiserver, which can't be had: the app's client of the
// restaurant's server. Every call is an HTTP request to http://<Configuracion.IPSERVER>/ read at
// each call (the server stand-in in stubs/server answers them). connected follows whether the server
// answered; a 426 answer (app version below the server's minimum) sets
// Globals.mensajeVersionVieja and counts as a failed call.
package multiserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.Globals;

public class rmi_client {

    /** Base URL of the server, ending in "/"; refreshed from Configuracion.IPSERVER on every call. */
    public static String remoteHost = baseUrl();
    public static volatile boolean connected = false;

    private static final String EOF = "%%'EOF'%%";
    private static final int CONEXION_MS = 5000;
    private static final int LECTURA_S = 20;
    private static final String TEXTO = "text/plain; charset=UTF-8";
    private static final String JSON = "application/json; charset=UTF-8";

    static final class Respuesta {
        final int codigo;
        final String texto;

        Respuesta(int codigo, String texto) {
            this.codigo = codigo;
            this.texto = texto;
        }
    }

    // Methods that may throw: IOException on a transport failure, a 426 or any non-2xx answer.

    public static String netRecordset(String sql, int timeoutSeconds) throws IOException {
        return ok(rmi("POST", "rmi/netRecordset", sql, TEXTO, timeoutSeconds));
    }

    public static String netRecordset(String sql) throws IOException {
        return netRecordset(sql, LECTURA_S);
    }

    public static String ObtenerCubiertos(String datos) throws IOException {
        return ok(rmi("POST", "rmi/ObtenerCubiertos", datos, TEXTO, 0));
    }

    /** Never null: a failure is an exception, which the callers show as "Error: ...". */
    public static String ObtenerDetalleAdicion(String datos) throws IOException {
        return ok(rmi("POST", "rmi/ObtenerDetalleAdicion", datos, TEXTO, 0));
    }

    public static String frmRubros() throws IOException {
        return ok(rmi("GET", "rmi/frmRubros", null, null, 0));
    }

    /** Throws instead of returning "Error", which would empty the local clientes table. */
    public static String getClientes() throws IOException {
        return ok(rmi("GET", "v1/clientes", null, null, 0));
    }

    public static String cobroQr(String json) throws IOException {
        return ok(rmi("POST", "v1/mp/qr", json, JSON, 0));
    }

    public static String cobroTarjeta(String json) throws IOException {
        return ok(rmi("POST", "v1/mp/tarjeta", json, JSON, 0));
    }

    // Methods that never throw: the server's text whatever the status, or the failure value.

    /**
     * Runs on the send-queue Timer thread, so it never throws. A transport failure or a 426
     * gives "Error", which the queue retries with the same timestamp; never null.
     */
    public static String COMANDA(String datos, String ts) {
        try {
            return siNo426(rmi("POST", "rmi/COMANDA?ts=" + enc(ts), datos, TEXTO, 0), "Error");
        } catch (Exception e) {
            return "Error";
        }
    }

    /** null on failure; PedirCuenta retries on null. */
    public static String pedirCierre(String datos) {
        try {
            return siNo426(rmi("POST", "rmi/pedirCierre", datos, TEXTO, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Also sends the printer chosen in Settings or PedirCuenta. null on failure (retried). */
    public static String eticket(String mesa) {
        try {
            String ruta = "rmi/eticket?mesa=" + enc(mesa)
                    + "&printer=" + enc(Configuracion.getSetting("PRINTER", ""));
            return siNo426(rmi("POST", ruta, "", TEXTO, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPrinters() {
        try {
            return siNo426(rmi("GET", "v1/printers", null, null, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMpConfig() {
        try {
            return siNo426(rmi("GET", "v1/mp/config", null, null, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getMpTotalMesa(String mesa) {
        try {
            return siNo426(rmi("GET", "v1/mp/total?mesa=" + enc(mesa), null, null, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    public static String cobroEstado(String orderId, String tipo) {
        try {
            String ruta = "v1/mp/estado?order_id=" + enc(orderId) + "&tipo=" + enc(tipo);
            return siNo426(rmi("GET", ruta, null, null, 0), null);
        } catch (Exception e) {
            return null;
        }
    }

    /** 404 means the server has the endpoint off; any other failure gives null. */
    public static String get86() throws EndpointNotFoundException {
        Respuesta r;
        try {
            r = rmi("GET", "v1/86", null, null, 0);
        } catch (Exception e) {
            return null;
        }
        if (r.codigo == 404) {
            throw new EndpointNotFoundException("El servidor no tiene el endpoint v1/86");
        }
        return r.codigo / 100 == 2 ? r.texto : null;
    }

    private static String ok(Respuesta r) throws IOException {
        if (r.codigo / 100 != 2) {
            throw new IOException("HTTP " + r.codigo + ": " + r.texto);
        }
        return r.texto;
    }

    private static String siNo426(Respuesta r, String falla) {
        return r.codigo == 426 ? falla : r.texto;
    }

    /** Query value in UTF-8; a space goes as %20, which every decoder reads as a space. */
    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
    }

    private static String baseUrl() {
        String ip = Configuracion.IPSERVER == null ? "" : Configuracion.IPSERVER.trim();
        if (ip.isEmpty()) {
            return "";
        }
        if (!ip.startsWith("http://") && !ip.startsWith("https://")) {
            ip = "http://" + ip;
        }
        return ip.endsWith("/") ? ip : ip + "/";
    }

    private static Respuesta rmi(String metodo, String ruta, String cuerpo, String tipo, int segundos)
            throws IOException {
        remoteHost = baseUrl();
        if (remoteHost.isEmpty()) {
            connected = false;
            throw new IOException("Servidor no configurado (IPSERVER)");
        }
        return pedir(metodo, remoteHost + ruta, cuerpo, tipo, segundos);
    }

    /**
     * One HTTP request. Returns the status and the body with the end marker removed; throws
     * IOException when the server can't be reached (connected turns false).
     */
    static Respuesta pedir(String metodo, String url, String cuerpo, String tipo, int segundos)
            throws IOException {
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod(metodo);
            c.setConnectTimeout(CONEXION_MS);
            c.setReadTimeout((segundos > 0 ? segundos : LECTURA_S) * 1000);
            c.setUseCaches(false);
            if (Globals.context != null) {
                c.setRequestProperty("X-Version-Code", String.valueOf(Funciones.getVersionNumber()));
            }
            if (cuerpo != null) {
                byte[] bytes = cuerpo.getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", tipo);
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int codigo = c.getResponseCode();
            String texto = leer(codigo >= 400 ? c.getErrorStream() : c.getInputStream());
            connected = true;
            if (codigo == 426) {
                Globals.mensajeVersionVieja = true;
            }
            return new Respuesta(codigo, texto.replace(EOF, ""));
        } catch (IOException | RuntimeException e) {
            connected = false;
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static String leer(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream entrada = in) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = entrada.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
