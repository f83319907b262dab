/*
 * Checks how orders leave the device and reach the server. A sent order is stored as item rows and
 * opens the table, and a second order queued while the first is still in flight also gets through.
 * An order the server rejects is offered back for correction and is dropped if declined. The text
 * that Globals.comandar builds for each venta is compared line by line. Sending runs off the main
 * thread, so results are read through items() and valorServidor after polling with esperar.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Venta;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import com.synerex.Objetos.Reservas;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import multiserver.rmi_client;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EnvioTest extends PedidoBase {

    @Test
    public void elPedidoEnviadoQuedaEnElServidorYAbreLaMesa() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("1");
        agregar(a, "Entradas", "Empanada");
        agregar(a, "Bebidas", "Agua");
        enviar(a);
        // The toast and the closing of the order screen happen at once, before the server has
        // answered.
        assertEquals("Enviando ...", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // Each queued Venta carries a sent flag, and the server is read only after all of them are
        // true.
        esperar("pedido en el servidor", () -> Globals.ventas.stream().allMatch(v -> v.sent));
        assertEquals(Arrays.asList("1|E|1|Empanada carne|1200.0|1.0||0", "1|E|10|Agua sin gas|1500.0|1.0||0"), items());
        // estado 1 marks the table open, and listagg(distinct mozo) yields a single "1" only if
        // every item carries waiter 1.
        assertEquals("1", valorServidor("select estado from mesas where nombre = '1'"));
        assertEquals("1", valorServidor("select listagg(distinct mozo) from items"));
    }

    @Test
    public void unPedidoEncoladoMientrasOtroViajaTambienSeEnvia() throws Exception {
        // retenida opens when the relay receives the first COMANDA, and soltar is opened by the
        // test to let that request continue.
        CountDownLatch retenida = new CountDownLatch(1);
        CountDownLatch soltar = new CountDownLatch(1);
        HttpServer relevo = relevo(retenida, soltar);
        // With IPSERVER on the relay's port, all of the app's requests pass through relevo before
        // reaching the server.
        Configuracion.saveSetting("IPSERVER", "127.0.0.1:" + relevo.getAddress().getPort());
        SeleccionaRubroYPlato a = abrirMesa("3");
        agregar(a, "Entradas", "Provoleta");
        enviar(a);
        volverAlPlano();
        // Waiting here guarantees table 3's order is held in flight when table 4's order is
        // queued, which is the overlap under test.
        esperar("comanda de la mesa 3 retenida", () -> retenida.getCount() == 0);
        a = reabrirMesa("4");
        agregar(a, "Entradas", "Empanada");
        enviar(a);
        // Releasing only after the second enviar makes the two sends overlap. The relay's
        // 10-second cap means a missed release would only delay the first order.
        soltar.countDown();
        volverAlPlano();
        // Both flags and both item rows are required, since sent alone does not prove the server
        // stored each order. itemsSinFalla lets items() run inside the lambda.
        esperar("ambos pedidos en el servidor", () -> Globals.ventas.stream().allMatch(v -> v.sent) && itemsSinFalla().size() == 2);
        assertEquals(Arrays.asList("3|E|2|Provoleta|4500.0|1.0||0", "4|E|1|Empanada carne|1200.0|1.0||0"), items());
        // Changing table 4 to state 2 on the server and waiting for mesadyellow checks that later
        // server changes still reach the plano after the queued sends.
        sqlServidor("update mesas set estado = 2 where nombre = '4'");
        esperar("estado de la mesa 4 en el plano", () -> fondo(boton(vista(plano.get(), R.id.plano_ly), "4")) == R.drawable.mesadyellow);
        relevo.stop(0);
    }

    /** A loopback relay to the server stand-in that holds the first COMANDA until soltar opens. */
    private HttpServer relevo(CountDownLatch retenida, CountDownLatch soltar) throws IOException {
        // Port 0 lets the system pick a free loopback port, which the caller reads back through
        // getAddress().
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Without an executor the handlers run on the server's dispatcher thread, so the held
        // COMANDA would stall every other request behind it.
        h.setExecutor(Executors.newCachedThreadPool());
        h.createContext("/", ex -> {
            // Only the first /rmi/COMANDA is held, because countDown drops retenida to 0 and later
            // COMANDAs skip the wait.
            if (ex.getRequestURI().getPath().equals("/rmi/COMANDA") && retenida.getCount() > 0) {
                retenida.countDown();
                try {
                    // The await result is ignored, so after at most 10 seconds the request is
                    // forwarded whether or not soltar opened.
                    soltar.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            // The request is replayed to the test server's port with the same path and query.
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + servidor.puerto() + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Only these two headers are copied. Any other request header is not forwarded.
            for (String k : new String[]{"Content-Type", "X-Version-Code"}) {
                if (ex.getRequestHeaders().containsKey(k)) c.setRequestProperty(k, ex.getRequestHeaders().getFirst(k));
            }
            byte[] cuerpo = ex.getRequestBody().readAllBytes();
            // Output is opened only when a body arrived, so body-less requests are forwarded
            // without one.
            if (cuerpo.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(cuerpo);
            }
            int codigo = c.getResponseCode();
            // For status 400 and above the body comes from getErrorStream, since getInputStream
            // throws there. A null stream becomes an empty body.
            InputStream in = codigo >= 400 ? c.getErrorStream() : c.getInputStream();
            byte[] r = in == null ? new byte[0] : in.readAllBytes();
            // For HttpServer, a length of -1 means no response body, while 0 would mean chunked
            // encoding.
            ex.sendResponseHeaders(codigo, r.length == 0 ? -1 : r.length);
            ex.getResponseBody().write(r);
            ex.close();
        });
        h.start();
        return h;
    }

    /**
     * Rethrows unchecked so items() can be called from the esperar lambda, which cannot throw
     * checked exceptions.
     */
    private List<String> itemsSinFalla() {
        try {
            return items();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void elPedidoRechazadoSeOfreceCorregirYSiNoSeDescarta() throws Exception {
        SeleccionaRubroYPlato a = abrirMesa("4");
        agregar(a, "Entradas", "Empanada");
        // Renaming table 4 on the server makes the app's order name a table the server no longer
        // has, so it answers "Mesa inexistente".
        sqlServidor("update mesas set nombre = '4X' where id = 4");
        enviar(a);
        volverAlPlano();
        AlertDialog d = esperarDialogo("MESA: 4", null);
        assertEquals("MESA: 4\n\nError: Mesa inexistente\n\n¿Desea corregirlo?\n\nEn caso de no corregirlo se descartará la adición",
                mensaje(d));
        // Choosing to correct reopens the order screen with the rejected line and takes the venta
        // out of Globals.ventas.
        responder(true);
        a = lanzarOrden(siguiente(plano.get(), SeleccionaRubroYPlato.class));
        assertEquals(Arrays.asList("1 Empanada carne 1200"), lineas(a));
        assertTrue(Globals.ventas.isEmpty());
        // Binding port 0 and closing it at once yields a port with no listener, so the resend
        // cannot connect.
        ServerSocket libre = new ServerSocket(0);
        libre.close();
        Configuracion.IPSERVER = "127.0.0.1:" + libre.getLocalPort();
        enviar(a);
        // The confirmation dialog shown right after enviar must stay the latest while the server
        // is unreachable.
        AlertDialog confirmacion = ShadowAlertDialog.getLatestAlertDialog();
        volverAlPlano();
        // After the connection is lost, the test waits 1.5 seconds and drains the looper. The
        // following assertion shows a failed connection is not reported as a rejection dialog.
        esperar("reenvio sin servidor", () -> !rmi_client.connected);
        Thread.sleep(1500);
        idle();
        assertEquals(confirmacion, ShadowAlertDialog.getLatestAlertDialog());
        Configuracion.IPSERVER = "127.0.0.1:" + servidor.puerto();
        // With IPSERVER restored, the still-queued order is resent and rejected again, because
        // table 4 is still renamed. The previous dialog is passed so only a new one counts.
        AlertDialog otro = esperarDialogo("MESA: 4", d);
        // Cancelling does not answer the question: the same MESA: 4 prompt comes back as another
        // dialog.
        otro.cancel();
        esperarDialogo("MESA: 4", otro);
        // Declining discards the order, so nothing stays queued and the server has no items.
        responder(false);
        assertTrue(Globals.ventas.isEmpty());
        assertEquals("0", valorServidor("select count(*) from items"));
    }

    @Test
    public void mensajeComandaCabeceraLineasYReservas() throws Exception {
        Plano p = iniciarPlano();
        // The venta is filled directly, bypassing the order screen. The first Empanada has estado
        // 5 and is absent from the message below, so lines in that state are not sent.
        Globals.venta.setMesa(mesa("2"));
        Globals.venta.setMozo("2");
        Globals.venta.setCubiertos(3);
        Globals.venta.setClienteId(2L);
        Globals.venta.getEntradas().add(plato(1, "Empanada carne", 1200, 5));
        Globals.venta.getEntradas().add(plato(1, "Empanada carne", 1200, 0));
        Globals.venta.getPrincipales().add(plato(4, "Milanesa napo", 7000, 0));
        Globals.venta.getBebidas().add(plato(10, "Agua sin gas", 1500, 0));
        // With COM_OTROS the venta is queued and Globals.venta is reset, its table name reading
        // "-" afterwards.
        Globals.comandar(null, p, Reservas.COM_OTROS);
        assertEquals("-", Globals.venta.getMesa().getNombre());

        Globals.venta.setMesa(mesa("3"));
        Globals.venta.getEntradas().add(plato(8, "Helado", 3500, 0));
        Globals.comandar(null, p, Reservas.COM_OTROS);

        Globals.venta.setMesa(mesa("5"));
        Globals.venta.getEntradas().add(plato(8, "Helado", 3500, 0));
        // COM_CONFIRMAR_RESERVA keeps table 5 on Globals.venta, and its message is only a header,
        // without the Helado added just before.
        Globals.comandar(null, p, Reservas.COM_CONFIRMAR_RESERVA);
        assertEquals("5", Globals.venta.getMesa().getNombre());

        // Table 6 is linked to a reservation 20 minutes ahead so COM_ANULAR_RESERVA has one to
        // cancel.
        sqlServidor("insert into reservas (id, idmesa, cliente, fecha, personas) values (2, 6, 'Carlos Ruiz', dateadd(minute, 20, localtimestamp(0)), 2)");
        sqlServidor("update mesas set idnextreserva = 2 where id = 6");
        Globals.venta.setMesa(mesa("6"));
        Globals.comandar(null, p, Reservas.COM_ANULAR_RESERVA);

        esperar("envio", () -> Globals.ventas.stream().allMatch(v -> v.sent));
        List<String> mensajes = new ArrayList<>();
        for (Venta v : Globals.ventas) mensajes.add(v.dataToSend);
        // Each message is a header of table, waiter, cubiertos and then the client id or command
        // name when present, followed by one line per dish led by E, P or V. For example,
        // "2|2|3|2" is table 2, waiter 2, 3 cubiertos and client 2.
        assertEquals(Arrays.asList(
                "2|2|3|2\nE|1|Empanada carne|1200.0|1.0|1||0|0\nP|4|Milanesa napo|7000.0|1.0|1||0|0\nV|10|Agua sin gas|1500.0|1.0|1||0|0\n",
                "3|1|0\nE|8|Helado|3500.0|1.0|1||0|0\n",
                "5|1|0|COM_CONFIRMAR_RESERVA\n",
                "6|1|0|COM_ANULAR_RESERVA\n"), mensajes);
        assertEquals(Arrays.asList("2|E|1|Empanada carne|1200.0|1.0||0", "2|P|4|Milanesa napo|7000.0|1.0||0",
                "2|V|10|Agua sin gas|1500.0|1.0||0", "3|E|8|Helado|3500.0|1.0||0"), items());
        assertEquals("2", valorServidor("select idcliente from mesas where id = 2"));
        // Reservation 1 (table 5, confirmed) ends with estado 1 and reservation 2 (table 6,
        // annulled) with estado 2, giving "1 2".
        assertEquals("1 2", valorServidor("select listagg(estado, ' ') within group (order by id) from reservas"));
    }

    /**
     * Throws NoSuchElementException when no loaded table has that name.
     */
    private static Mesa mesa(String nombre) {
        return Globals.mesas.stream().filter(m -> m.getNombre().equals(nombre)).findFirst().get();
    }

    /**
     * Builds a one-unit dish in category 1. estado is the per-line state that the message test
     * varies.
     */
    private static Plato plato(long id, String nombre, double precio, int estado) {
        Plato p = new Plato(id, nombre, precio, false, false, 0);
        p.setCantidad(1);
        p.setIdCategoria(1);
        p.setEstado(estado);
        return p;
    }
}
