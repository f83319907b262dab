/*
 * Stand-in for the restaurant's server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the app's multiserver client. Every start creates a fresh in-memory H2 database from the
 * class path resource /servidor/seed.sql, and every reply is computed from that database. Printing
 * is a device, so an e-ticket is written as a text file into the server's folder. Payments are a
 * plain stand-in of a payment service: orders are created pending and nothing here marks them paid.
 */
package servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ServidorRestaurante implements HttpHandler {

    private static final AtomicInteger bases = new AtomicInteger();
    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private final JdbcDataSource ds;
    private final Connection cn;
    private Connection cnPruebas;
    private final File carpeta;
    private HttpServer http;

    private ServidorRestaurante(File carpeta) throws SQLException, IOException {
        this.carpeta = carpeta;
        carpeta.mkdirs();
        ds = new JdbcDataSource();
        ds.setURL("jdbc:h2:mem:servidor" + bases.incrementAndGet() + "_" + System.nanoTime());
        cn = ds.getConnection();
        try (InputStream in = ServidorRestaurante.class.getResourceAsStream("/servidor/seed.sql");
             Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            RunScript.execute(cn, r);
        }
        cn.setAutoCommit(false);
    }

    /** puerto 0 = any free port. Tickets are written into carpeta. */
    public static ServidorRestaurante iniciar(int puerto, File carpeta) {
        try {
            ServidorRestaurante s = new ServidorRestaurante(carpeta);
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), puerto), 0);
            s.http.createContext("/", s);
            s.http.start();
            return s;
        } catch (SQLException | IOException e) {
            throw new IllegalStateException("No se pudo iniciar el servidor: " + e.getMessage(), e);
        }
    }

    public int puerto() {
        return http.getAddress().getPort();
    }

    public void detener() {
        http.stop(0);
        try {
            if (cnPruebas != null) cnPruebas.close();
            cn.close();
        } catch (SQLException ignored) {
        }
    }

    /** A connection to the server's database, for tests to read and alter the data. */
    public synchronized Connection conexion() {
        try {
            if (cnPruebas == null || cnPruebas.isClosed()) cnPruebas = ds.getConnection();
            return cnPruebas;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        File carpeta = new File(args.length > 1 ? args[1] : "target/servidor");
        ServidorRestaurante s = iniciar(Integer.parseInt(args[0]), carpeta);
        System.out.println("Servidor en http://127.0.0.1:" + s.puerto() + "/ - tickets en " + carpeta.getAbsolutePath());
    }

    //region HTTP

    private static class Respuesta {
        int estado = 200;
        String tipo = "text/plain; charset=utf-8";
        String texto;

        Respuesta(String texto) {
            this.texto = texto;
        }

        Respuesta(JsonElement json) {
            this.texto = gson.toJson(json);
            this.tipo = "application/json; charset=utf-8";
        }

        Respuesta(int estado, String texto) {
            this.estado = estado;
            this.texto = texto;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Respuesta r;
        try {
            String version = ex.getRequestHeaders().getFirst("X-Version-Code");
            String minima = registro("VersionMinima");
            if (version != null && minima != null && entero(version, 0) < entero(minima, 0)) {
                r = new Respuesta(426, "VERSION_VIEJA");
            } else {
                r = atender(ex.getRequestURI().getPath(), parametros(ex.getRequestURI().getRawQuery()),
                        leer(ex.getRequestBody()));
            }
            cn.commit();
        } catch (Exception e) {
            try {
                cn.rollback();
            } catch (SQLException ignored) {
            }
            r = new Respuesta(500, ("Error: " + e.getMessage()).replace('\n', ' ').replace('\r', ' '));
        }
        byte[] datos = r.texto.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r.tipo);
        ex.sendResponseHeaders(r.estado, datos.length == 0 ? -1 : datos.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(datos);
        }
    }

    private Respuesta atender(String ruta, Map<String, String> q, String cuerpo) throws Exception {
        switch (ruta) {
            case "/rmi/netRecordset":
                return new Respuesta(netRecordset(cuerpo.trim()));
            case "/rmi/COMANDA":
                return new Respuesta(comanda(cuerpo, q.get("ts")));
            case "/rmi/ObtenerCubiertos":
                return new Respuesta(obtenerCubiertos(cuerpo));
            case "/rmi/ObtenerDetalleAdicion":
                return new Respuesta(obtenerDetalleAdicion(cuerpo));
            case "/rmi/pedirCierre":
                return new Respuesta(pedirCierre(cuerpo));
            case "/rmi/eticket":
                return new Respuesta(eticket(q.get("mesa"), q.get("printer")));
            case "/rmi/frmRubros":
                return new Respuesta(recordset("select id, nombre from rubros order by id"));
            case "/v1/clientes":
                return new Respuesta(json("select id as \"id\", nombres as \"nombres\", direccion as \"direccion\","
                        + " estado as \"estado\" from clientes order by id"));
            case "/v1/printers": {
                JsonArray a = new JsonArray();
                for (JsonElement e : json("select nombre from impresoras order by id")) {
                    a.add(e.getAsJsonObject().get("NOMBRE"));
                }
                return new Respuesta(a);
            }
            case "/v1/86":
                if ("0".equals(registro("Productos86"))) return new Respuesta(404, "Not found");
                return new Respuesta(json("select o.idProducto as \"idProducto\", p.nombreAdicion as \"nombre\","
                        + " o.fecha as \"fecha\" from productos86 o join productos p on p.id = o.idProducto"
                        + " order by o.fecha, o.idProducto"));
            case "/v1/productos":
                return new Respuesta(json("select id as \"Id\", idrubro as \"idrubro\", rubro2 as \"rubro2\","
                        + " nombre as \"nombre\", nombreAdicion as \"nombreAdicion\", precio as \"precio\","
                        + " precio2 as \"precio2\", precio3 as \"precio3\","
                        + " permitemediaporcion = 1 as \"permitemediaporcion\", preciomporcion as \"preciomporcion\","
                        + " imagen as \"imagen\", idorden as \"idorden\", muestraObs = 1 as \"muestraObs\""
                        + " from productos order by id"));
            case "/v1/users":
                return new Respuesta(json("select apodo as \"apodo\", transferir as \"transferir\","
                        + " permite_vta_especial as \"permite_vta_especial\", mozos as \"mozos\" from users"
                        + " where ? is null or apodo = ? order by id", q.get("apodo"), q.get("apodo")));
            case "/v1/mozos":
                return new Respuesta(json("select id as \"id\", tipodoc as \"tipodoc\", documento as \"documento\","
                        + " nombres as \"nombres\", apellidos as \"apellidos\", teluno as \"teluno\","
                        + " teldos as \"teldos\", provincia as \"provincia\", localidad as \"localidad\","
                        + " codigopostal as \"codigopostal\", direccion as \"direccion\", email as \"email\","
                        + " creditook = 1 as \"creditook\", puesto as \"puesto\", estado as \"estado\","
                        + " notas as \"notas\", fbaja as \"fbaja\", hbaja as \"hbaja\", statusinv as \"statusinv\","
                        + " numero as \"numero\", chkOvrMozoPrefa as \"chkOvrMozoPrefa\","
                        + " chkOvrMozoFact as \"chkOvrMozoFact\", pin as \"pIN\" from mozos order by numero"));
            case "/v1/mp/config": {
                JsonArray terminales = json("select nombre as \"name\", numero as \"number\","
                        + " deviceId as \"deviceId\" from terminales order by numero");
                JsonObject o = exito();
                o.addProperty("tarjetaEnabled", terminales.size() > 0);
                o.add("terminales", terminales);
                return new Respuesta(o);
            }
            case "/v1/mp/total":
                return new Respuesta(mpTotal(q.get("mesa")));
            case "/v1/mp/qr":
                return new Respuesta(cobro("qr", cuerpo));
            case "/v1/mp/tarjeta":
                return new Respuesta(cobro("tarjeta", cuerpo));
            case "/v1/mp/estado":
                return new Respuesta(cobroEstado(q.get("order_id"), q.get("tipo")));
            default:
                return new Respuesta(404, "Not found");
        }
    }

    private static String leer(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parametros(String query) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (query == null) return m;
        for (String par : query.split("&")) {
            int i = par.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    //endregion

    //region Database helpers

    private PreparedStatement preparar(String sql, Object... valores) throws SQLException {
        PreparedStatement ps = cn.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
        return ps;
    }

    private int ejecutar(String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = preparar(sql, valores)) {
            return ps.executeUpdate();
        }
    }

    private Object valor(String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = preparar(sql, valores); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        }
    }

    private String registro(String nombre) throws SQLException {
        return (String) valor("select valor from registry where nombre = ?", nombre);
    }

    /** Rows as JSON objects keyed by column label; timestamps as local ISO text. */
    private JsonArray json(String sql, Object... valores) throws SQLException {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        JsonArray a = new JsonArray();
        try (PreparedStatement ps = preparar(sql, valores); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                JsonObject o = new JsonObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    String k = md.getColumnLabel(i);
                    if (v == null) o.add(k, JsonNull.INSTANCE);
                    else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
                    else if (v instanceof Number) o.addProperty(k, (Number) v);
                    else if (v instanceof java.util.Date) o.addProperty(k, iso.format((java.util.Date) v));
                    else o.addProperty(k, v.toString());
                }
                a.add(o);
            }
        }
        return a;
    }

    /** Runs the SQL text as sent, as the real server does. */
    private String netRecordset(String sql) throws SQLException {
        try (Statement st = cn.createStatement()) {
            if (st.execute(sql)) {
                try (ResultSet rs = st.getResultSet()) {
                    return recordset(rs);
                }
            }
            return "filas\n---\n" + st.getUpdateCount() + "\n";
        }
    }

    private String recordset(String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = preparar(sql, valores); ResultSet rs = ps.executeQuery()) {
            return recordset(rs);
        }
    }

    /** Line 0 the column labels, line 1 "---", then one line per row, fields joined by "|". */
    private static String recordset(ResultSet rs) throws SQLException {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ResultSetMetaData md = rs.getMetaData();
        int n = md.getColumnCount();
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= n; i++) s.append(i > 1 ? "|" : "").append(md.getColumnLabel(i));
        s.append("\n---\n");
        while (rs.next()) {
            for (int i = 1; i <= n; i++) {
                Object v = rs.getObject(i);
                String t;
                if (v == null) t = "null";
                else if (v instanceof Boolean) t = (Boolean) v ? "1" : "0";
                else if (v instanceof java.math.BigDecimal) t = String.valueOf(((java.math.BigDecimal) v).doubleValue());
                else if (v instanceof java.util.Date) t = f.format((java.util.Date) v);
                else t = v.toString().replace('\n', ' ').replace('\r', ' ').replace('|', '/');
                s.append(i > 1 ? "|" : "").append(t);
            }
            s.append("\n");
        }
        return s.toString();
    }

    private static int entero(String s, int siNo) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return siNo;
        }
    }

    private static double decimal(String s) {
        return Double.parseDouble(s.trim().replace(',', '.'));
    }

    //endregion

    //region Tables

    private static class MesaSrv {
        int id, estado, idticket, cubiertos, ultimomozo, idnextreserva;
        String nombre;
        Long idcliente;
    }

    /** The table by nombre, or null when unknown (deleted tables, estado 5, count as unknown). */
    private MesaSrv mesa(String nombre) throws SQLException {
        try (PreparedStatement ps = preparar("select id, estado, idticket, cubiertos, ultimomozo, idnextreserva,"
                + " nombre, idcliente from mesas where nombre = ? and estado <> 5", nombre);
             ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return null;
            MesaSrv m = new MesaSrv();
            m.id = rs.getInt(1);
            m.estado = rs.getInt(2);
            m.idticket = rs.getInt(3);
            m.cubiertos = rs.getInt(4);
            m.ultimomozo = rs.getInt(5);
            m.idnextreserva = rs.getInt(6);
            m.nombre = rs.getString(7);
            long c = rs.getLong(8);
            m.idcliente = rs.wasNull() ? null : c;
            return m;
        }
    }

    private static String[] cabecera(String cuerpo) {
        return cuerpo.split("\n")[0].replace("\r", "").split("\\|", -1);
    }

    private int nuevoTicket() throws SQLException {
        return ((Number) valor("select next value for seq_ticket")).intValue();
    }

    private void liberar(int idMesa) throws SQLException {
        // The client name stays only when it belongs to a pending reservation.
        ejecutar("update mesas set estado = 0, idticket = 0, hora = null, cubiertos = 0, ultimomozo = 0,"
                + " idcliente = null, nombreCliente = case when idnextreserva > 0 then nombreCliente else '' end"
                + " where id = ?", idMesa);
    }

    /** Item lines: tipo|idArticulo|cantidad|nombre|precio|idCategoria|observaciones|principal|adicional|nombre */
    private String items(int idticket) throws SQLException {
        StringBuilder s = new StringBuilder();
        if (idticket == 0) return "";
        try (PreparedStatement ps = preparar("select tipo, idArticulo, cantidad, nombre, precio, idCategoria,"
                + " observaciones, idArticuloPrincipal, idAdicional from items where idticket = ? order by id", idticket);
             ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                s.append(rs.getString(1)).append('|').append(rs.getLong(2)).append('|').append(rs.getDouble(3))
                        .append('|').append(rs.getString(4)).append('|').append(rs.getDouble(5))
                        .append('|').append(rs.getLong(6)).append('|').append(rs.getString(7))
                        .append('|').append(rs.getLong(8)).append('|').append(rs.getLong(9))
                        .append('|').append(rs.getString(4)).append('\n');
            }
        }
        return s.toString();
    }

    private double totalTicket(int idticket) throws SQLException {
        Object t = valor("select coalesce(sum(cantidad * precio), 0) from items where idticket = ? and ? <> 0",
                idticket, idticket);
        return ((Number) t).doubleValue();
    }

    //endregion

    //region rmi

    private String comanda(String cuerpo, String ts) throws SQLException {
        String[] lineas = cuerpo.split("\n");
        String[] cab = cabecera(cuerpo);
        MesaSrv m = mesa(cab[0]);
        if (m == null) return "Error: Mesa inexistente";
        if (ts != null && valor("select ts from comandas where mesa = ? and ts = ?", m.nombre, ts) != null) {
            return "COMANDA_OK";
        }
        String mozo = cab.length > 1 ? cab[1].trim() : "";
        int idMozo = entero(mozo, m.ultimomozo);
        int cubiertos = cab.length > 2 ? entero(cab[2], 0) : 0;
        String comando = cab.length > 3 ? cab[3].trim() : "";
        String error;
        if (comando.equals("COM_TRANSFERIR_MESA_DESTINO")) {
            error = transferir(m, cab.length > 4 ? cab[4].trim() : "", idMozo);
        } else if (comando.equals("COM_CONFIRMAR_RESERVA")) {
            error = confirmarReserva(m, idMozo, cubiertos);
        } else if (comando.equals("COM_ANULAR_RESERVA")) {
            error = anularReserva(m);
        } else {
            error = agregar(m, lineas, mozo, idMozo, cubiertos, comando);
        }
        if (error != null) {
            cn.rollback();
            return error;
        }
        if (ts != null) ejecutar("insert into comandas (mesa, ts, recibida) values (?, ?, localtimestamp(0))", m.nombre, ts);
        return "COMANDA_OK";
    }

    /** Appends the order's lines to the table's open order and opens the table. */
    private String agregar(MesaSrv m, String[] lineas, String mozo, int idMozo, int cubiertos, String cliente)
            throws SQLException {
        Long idCliente = null;
        try {
            idCliente = Long.parseLong(cliente);
        } catch (NumberFormatException ignored) {
        }
        int ticket = m.idticket != 0 ? m.idticket : nuevoTicket();
        ejecutar("update mesas set estado = 1, idticket = ?, hora = coalesce(hora, localtimestamp(0)), cubiertos = ?,"
                + " ultimomozo = ?, idcliente = coalesce(?, idcliente) where id = ?",
                ticket, cubiertos, idMozo, idCliente, m.id);
        for (int i = 1; i < lineas.length; i++) {
            String l = lineas[i].replace("\r", "");
            if (l.trim().isEmpty()) continue;
            String[] f = l.split("\\|", -1);
            if (f.length < 9 || !(f[0].equals("E") || f[0].equals("P") || f[0].equals("V"))) {
                return "Error: Linea invalida: " + l;
            }
            try {
                ejecutar("insert into items (idticket, tipo, idArticulo, nombre, precio, cantidad, idCategoria,"
                        + " observaciones, idArticuloPrincipal, idAdicional, mozo) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        ticket, f[0], (long) decimal(f[1]), f[2], decimal(f[3]), decimal(f[4]), (long) decimal(f[5]),
                        f[6], (long) decimal(f[7]), (long) decimal(f[8]), mozo);
            } catch (NumberFormatException e) {
                return "Error: Linea invalida: " + l;
            }
        }
        return null;
    }

    /** Moves the order to the destination, merging with its open order, and frees the source. */
    private String transferir(MesaSrv o, String destino, int idMozo) throws SQLException {
        MesaSrv d = mesa(destino);
        if (d == null) return "Error: Mesa destino inexistente";
        if (d.id == o.id) return "Error: La mesa destino es la misma mesa";
        if (o.idticket == 0) return "Error: La mesa " + o.nombre + " no tiene pedido";
        if (d.idticket != 0) {
            ejecutar("update items set idticket = ? where idticket = ?", d.idticket, o.idticket);
            ejecutar("update pagos set idticket = ? where idticket = ?", d.idticket, o.idticket);
            ejecutar("update mesas set estado = 1, cubiertos = cubiertos + ?, idcliente = coalesce(idcliente, ?),"
                    + " ultimomozo = ? where id = ?", o.cubiertos, o.idcliente, idMozo, d.id);
        } else {
            ejecutar("update mesas set estado = 1, idticket = ?, hora = (select hora from mesas where id = ?),"
                    + " cubiertos = ?, idcliente = ?, ultimomozo = ? where id = ?",
                    o.idticket, o.id, o.cubiertos, o.idcliente, idMozo, d.id);
        }
        liberar(o.id);
        return null;
    }

    /** The client of the table's next reservation has arrived: the table opens under their name. */
    private String confirmarReserva(MesaSrv m, int idMozo, int cubiertos) throws SQLException {
        if (m.idnextreserva == 0) return "Error: La mesa " + m.nombre + " no tiene reserva";
        String cliente = (String) valor("select cliente from reservas where id = ?", m.idnextreserva);
        Object personas = valor("select personas from reservas where id = ?", m.idnextreserva);
        ejecutar("update reservas set estado = 1 where id = ?", m.idnextreserva);
        int ticket = m.idticket != 0 ? m.idticket : nuevoTicket();
        ejecutar("update mesas set estado = 1, idticket = ?, hora = coalesce(hora, localtimestamp(0)),"
                + " nombreCliente = ?, HoraNextReserva = null, idnextreserva = 0, ultimomozo = ?, cubiertos = ?"
                + " where id = ?", ticket, cliente == null ? "" : cliente, idMozo,
                cubiertos > 0 || personas == null ? cubiertos : ((Number) personas).intValue(), m.id);
        return null;
    }

    private String anularReserva(MesaSrv m) throws SQLException {
        if (m.idnextreserva == 0) return "Error: La mesa " + m.nombre + " no tiene reserva";
        ejecutar("update reservas set estado = 2 where id = ?", m.idnextreserva);
        ejecutar("update mesas set nombreCliente = '', HoraNextReserva = null, idnextreserva = 0 where id = ?", m.id);
        return null;
    }

    private String obtenerCubiertos(String cuerpo) throws SQLException {
        MesaSrv m = mesa(cabecera(cuerpo)[0]);
        if (m == null) return "Error: Mesa inexistente";
        String mozo = m.estado != 0 && m.ultimomozo != 0 ? String.valueOf(m.ultimomozo) : "";
        String cliente = m.idcliente != null ? String.valueOf(m.idcliente) : "";
        return "ObtenerCubiertos|" + m.nombre + "|" + m.cubiertos + "|" + m.estado + "|" + mozo + "|" + cliente + "\n"
                + items(m.idticket);
    }

    private String obtenerDetalleAdicion(String cuerpo) throws SQLException {
        MesaSrv m = mesa(cabecera(cuerpo)[0]);
        if (m == null) return "Error: Mesa inexistente";
        String mozo = m.estado != 0 && m.ultimomozo != 0 ? String.valueOf(m.ultimomozo) : "";
        return "ObtenerDetalleAdicion|" + m.nombre + "|" + m.cubiertos + "|" + m.estado + "|" + mozo + "\n"
                + items(m.idticket);
    }

    private String pedirCierre(String cuerpo) throws SQLException {
        MesaSrv m = mesa(cabecera(cuerpo)[0]);
        if (m == null) return "Error: Mesa inexistente";
        if (m.idticket == 0) return "Error: La mesa " + m.nombre + " no tiene pedido";
        ejecutar("update mesas set estado = 2 where id = ?", m.id);
        return "CIERREOK";
    }

    /** Writes the ticket into the server's folder, then closes the table and clears its order. */
    private String eticket(String nombreMesa, String impresora) throws SQLException, IOException {
        MesaSrv m = nombreMesa == null ? null : mesa(nombreMesa);
        if (m == null) return "Mesa inexistente";
        if (impresora == null || impresora.trim().isEmpty()) {
            impresora = (String) valor("select nombre from impresoras order by id limit 1");
        } else if (valor("select nombre from impresoras where nombre = ?", impresora) == null) {
            return "Impresora inexistente: " + impresora;
        }
        String detalle = items(m.idticket);
        if (detalle.isEmpty()) return "La mesa " + m.nombre + " no tiene consumos";
        StringBuilder t = new StringBuilder();
        t.append("Impresora: ").append(impresora).append('\n');
        t.append("Mesa: ").append(m.nombre).append('\n');
        t.append("Ticket: ").append(m.idticket).append('\n');
        t.append("Fecha: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())).append('\n');
        for (String l : detalle.split("\n")) {
            String[] f = l.split("\\|", -1);
            double cantidad = decimal(f[2]);
            double precio = decimal(f[4]);
            t.append(cantidad).append(" x ").append(f[3]);
            String obs = f[6].trim().startsWith(",") ? f[6].trim().substring(1).trim() : f[6].trim();
            if (!obs.isEmpty()) t.append(" (").append(obs).append(')');
            t.append("  ").append(precio).append("  ").append(cantidad * precio).append('\n');
        }
        t.append("Total: ").append(totalTicket(m.idticket)).append('\n');
        File archivo = new File(carpeta, "ticket-" + m.idticket + "-mesa-" + m.nombre.replaceAll("[^A-Za-z0-9]", "_") + ".txt");
        try (Writer w = new OutputStreamWriter(new FileOutputStream(archivo), StandardCharsets.UTF_8)) {
            w.write(t.toString());
        }
        ejecutar("delete from items where idticket = ?", m.idticket);
        liberar(m.id);
        return "OK";
    }

    //endregion

    //region Payments

    private static JsonObject exito() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject fallo(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("error", error);
        return o;
    }

    private double pendiente(MesaSrv m) throws SQLException {
        if (m.idticket == 0) return 0;
        Object pagado = valor("select coalesce(sum(monto), 0) from pagos where idticket = ? and status = 'approved'",
                m.idticket);
        return totalTicket(m.idticket) - ((Number) pagado).doubleValue();
    }

    private JsonObject mpTotal(String nombreMesa) throws SQLException {
        MesaSrv m = nombreMesa == null ? null : mesa(nombreMesa);
        if (m == null) return fallo("Mesa inexistente");
        JsonObject o = exito();
        o.addProperty("pendiente", pendiente(m));
        return o;
    }

    /** Creates a pending payment order for {mesa, monto[, terminal_id], descripcion}. */
    private JsonObject cobro(String tipo, String cuerpo) throws SQLException {
        JsonObject pedido = JsonParser.parseString(cuerpo).getAsJsonObject();
        MesaSrv m = pedido.has("mesa") ? mesa(pedido.get("mesa").getAsString()) : null;
        if (m == null) return fallo("Mesa inexistente");
        if (m.idticket == 0) return fallo("La mesa " + m.nombre + " no tiene pedido");
        double monto = pedido.has("monto") ? pedido.get("monto").getAsDouble() : 0;
        if (monto <= 0) return fallo("Monto invalido");
        String terminal = null;
        if (tipo.equals("tarjeta")) {
            terminal = pedido.has("terminal_id") ? pedido.get("terminal_id").getAsString() : "";
            if (valor("select deviceId from terminales where deviceId = ?", terminal) == null) {
                return fallo("Terminal inexistente: " + terminal);
            }
        }
        String descripcion = pedido.has("descripcion") ? pedido.get("descripcion").getAsString() : "";
        long n = ((Number) valor("select next value for seq_pago")).longValue();
        String orden = (tipo.equals("qr") ? "QR-" : "TJ-") + n;
        String qr = tipo.equals("qr") ? "PAGO|" + orden + "|MESA " + m.nombre + "|" + monto : null;
        ejecutar("insert into pagos (order_id, tipo, mesa, idticket, monto, descripcion, terminal_id, qr_data, status,"
                + " creado) values (?, ?, ?, ?, ?, ?, ?, ?, 'pending', localtimestamp(0))",
                orden, tipo, m.nombre, m.idticket, monto, descripcion, terminal, qr);
        JsonObject o = exito();
        o.addProperty("order_id", orden);
        if (qr != null) o.addProperty("qr_data", qr);
        return o;
    }

    private JsonObject cobroEstado(String orden, String tipo) throws SQLException {
        try (PreparedStatement ps = preparar("select status, monto from pagos where order_id = ?"
                + " and (? is null or tipo = ?)", orden, tipo, tipo);
             ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return fallo("Orden inexistente");
            JsonObject o = exito();
            o.addProperty("status", rs.getString(1));
            o.addProperty("amount", rs.getDouble(2));
            return o;
        }
    }

    //endregion
}
