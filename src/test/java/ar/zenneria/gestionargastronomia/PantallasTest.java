/*
 * Drives the app's secondary screens under Robolectric against the loopback server: the event log
 * after simulated Wi-Fi broadcasts, the privacy policy, the one-time remote-log consent and the
 * forced update when the server asks for a newer version. Each test starts the plan, opens a
 * screen from the plan's menu or startup, then builds that activity itself from the Intent the
 * plan started, because Robolectric only records started activities. Broadcasts and waits go
 * through esperar, which idles the main looper until its condition holds.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.LogViewer;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.PrivacyPolicy;
import ar.zenneria.gestionargastronomia.gui.RemoteLogAcceptance;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

public class PantallasTest extends PruebaPlanoBase {

    /**
     * Sends a Wi-Fi network-state broadcast to the application, marking the NetworkInfo as
     * connected only for CONNECTED; with a null state the Intent carries no network-info extra at
     * all. The always-true condition makes esperar idle the main looper once, so receivers have
     * run before the caller continues.
     */
    private static void redCambio(NetworkInfo.DetailedState estado) {
        Intent i = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        if (estado != null) {
            i.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(estado,
                    ConnectivityManager.TYPE_WIFI, 0, true, estado == NetworkInfo.DetailedState.CONNECTED));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        esperar("aviso de red", () -> true);
    }

    @Test
    public void elRegistroDeEventosMuestraLosCambiosDeRed() throws Exception {
        Plano plano = iniciarPlano();
        // The fake connection and DHCP info are set before the CONNECTED broadcast, so the log
        // entry written for it can carry SSID, IP, mask, speed and RSSI.
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Salon");
        shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 0, 7}));
        shadowOf(info).setLinkSpeed(54);
        shadowOf(info).setRssi(-50);
        shadowOf(wm).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0x0000FFFF;
        shadowOf(wm).setDhcpInfo(dhcp);
        redCambio(NetworkInfo.DetailedState.CONNECTED);

        menu(plano, R.id.menu_eventos);
        // siguiente waits until the menu has started the viewer and hands over that Intent.
        LogViewer visor = Robolectric.buildActivity(LogViewer.class, siguiente(LogViewer.class)).setup().get();
        TextView texto = vista(visor, R.id.editText);
        String log = texto.getText().toString();
        assertTrue(log, log.contains("SSID: \"Salon\"\nIP: 10.0.0.7\nMASK: 255.255.0.0\nSPEED: 54\nRSSI: -50\n"));
        assertFalse(log.contains("DISCONNECTED"));

        redCambio(NetworkInfo.DetailedState.DISCONNECTED);
        redCambio(null);
        vista(visor, R.id.actualizar).performClick();
        log = texto.getText().toString();
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence even at the very end. Exactly one means the DISCONNECTED broadcast logged a
        // line and the broadcast without network info added none.
        assertEquals(log, 1, log.split("DISCONNECTED or ERROR", -1).length - 1);
        // After refreshing, the cursor sits at the end of the text.
        assertEquals(log.length(), texto.getSelectionEnd());
    }

    @Test
    public void laPoliticaDePrivacidadMuestraSuTexto() {
        Plano plano = iniciarPlano();
        menu(plano, R.id.menu_pp);
        PrivacyPolicy pp = Robolectric.buildActivity(PrivacyPolicy.class, siguiente(PrivacyPolicy.class)).setup().get();
        assertEquals(pp.getString(R.string.privacy_policy_text),
                ((TextView) vista(pp, R.id.texto_politica)).getText().toString());
        vista(pp, R.id.cerrar).performClick();
        assertTrue(pp.isFinishing());
    }

    @Test
    public void elConsentimientoDelRegistroRemotoSePideSoloEnElPrimerInicio() throws Exception {
        // With remoteLogShow at 0 the first start asks for consent; prepararApp sets it to 1 for
        // the other tests.
        Configuracion.saveSetting("remoteLogShow", "0");
        iniciarPlano();
        Intent pedido = siguiente(RemoteLogAcceptance.class);
        assertFalse(iniciadas().contains(RemoteLogAcceptance.class.getName()));
        RemoteLogAcceptance acepta = Robolectric.buildActivity(RemoteLogAcceptance.class, pedido).setup().get();
        assertTrue(((TextView) vista(acepta, R.id.texto)).getText().toString().startsWith("Registro remoto"));
        // Accepting finishes the screen, turns remoteLog on and marks the prompt as shown.
        vista(acepta, R.id.accept).performClick();
        assertTrue(acepta.isFinishing());
        assertEquals("1", Configuracion.getSetting("remoteLog"));
        assertEquals("1", Configuracion.getSetting("remoteLogShow"));
        // The same request Intent builds a second instance: rejecting turns remoteLog back to 0
        // while the prompt stays marked as shown.
        RemoteLogAcceptance rechaza = Robolectric.buildActivity(RemoteLogAcceptance.class, pedido).setup().get();
        vista(rechaza, R.id.notaccept).performClick();
        assertTrue(rechaza.isFinishing());
        assertEquals("0", Configuracion.getSetting("remoteLog"));
        assertEquals("1", Configuracion.getSetting("remoteLogShow"));

        // The outgoing-queue timer is cancelled through reflection and bgProcessesStarted cleared,
        // so the second launch of the plan runs its startup again, now with remoteLogShow at 1.
        Field f = Globals.class.getDeclaredField("procesarColaSalida");
        f.setAccessible(true);
        ((Timer) f.get(null)).cancel();
        Globals.bgProcessesStarted = false;
        Robolectric.buildActivity(Plano.class).setup();
        esperar("segundo inicio", () -> true);
        assertFalse(iniciadas().contains(RemoteLogAcceptance.class.getName()));
    }

    @Test
    public void unaVersionMinimaMayorQueLaDeLaAppAbreLaActualizacionObligatoria() throws Exception {
        // The server's VersionMinima becomes 2, above the app's version, so the plan finishes
        // itself and starts the forced update screen.
        sqlServidor("update registry set valor = '2' where nombre = 'VersionMinima'");
        ActivityController<Plano> c = Robolectric.buildActivity(Plano.class).setup();
        Intent i = siguiente(ActualizacionObligatoria.class);
        esperar("cierre del plano", () -> c.get().isFinishing());
        ActualizacionObligatoria a = Robolectric.buildActivity(ActualizacionObligatoria.class, i).setup().get();
        assertTrue(textos(a.getWindow().getDecorView()).contains("Actualización obligatoria"));
    }
}
