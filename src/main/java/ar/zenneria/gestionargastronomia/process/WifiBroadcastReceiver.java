/*
 * Turns each network-state broadcast into a text summary of the Wi-Fi link in ssid, then runs the
 * onChange callback, which LogAndSent uses to write the log line. While Wi-Fi is connected it also
 * refreshes the static myIPAddr and mySubnetMask. setActivity must be called before any broadcast
 * arrives, because the activity supplies the WifiManager.
 */
package ar.zenneria.gestionargastronomia.process;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiBroadcastReceiver extends BroadcastReceiver {

    Activity activity;
    String ssid;
    Runnable onChange;

    public static String myIPAddr="0.0.0.0";
    public static String mySubnetMask="255.255.255.0";


    @Override
    public void onReceive(Context context, Intent intent) {
        checkSSID(intent);
    }

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public String getSsid() {
        return ssid;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;


    }

    public void checkSSID(Intent intent){

        // Reset first, so any event other than a connected Wi-Fi link reports this text. A null
        // network info returns before onChange runs. The static address and mask keep their last
        // connected values.
        ssid = " DISCONNECTED or ERROR ";

        NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (netInfo == null) return; // just return if netInfo was null
        if (ConnectivityManager.TYPE_WIFI == netInfo.getType()
                && netInfo.isConnected()) {
            final WifiManager wim = (WifiManager) activity.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wim.getConnectionInfo();

            myIPAddr = longToIp( info.getIpAddress());

            mySubnetMask = obtenerMascaraReal(wim);
            ssid = "SSID: "   + info.getSSID() + "\n";

            ssid = ssid + "IP: "   + myIPAddr + "\n";
            ssid = ssid + "MASK: " + mySubnetMask + "\n";

            ssid = ssid + "SPEED: "   + info.getLinkSpeed() + "\n";
            ssid = ssid + "RSSI: "   + info.getRssi() + "\n";
        }

        if (onChange!=null)
            onChange.run();


    }
    /**
     * Obtiene la máscara de red real de la conexión WiFi
     */
    private String obtenerMascaraReal(WifiManager wifiManager) {
        String resultado = "255.255.255.0";
        try {
            DhcpInfo dhcp = wifiManager.getDhcpInfo();
            if (dhcp != null && dhcp.netmask != 0) {
                resultado = longToIp(dhcp.netmask & 0xFFFFFFFFL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultado;
    }


    public String longToIp(long ip)
    {
        StringBuilder result = new StringBuilder(15);

        for (int i = 0; i < 4; i++) {

            result.insert(0,Long.toString(ip & 0xff));

            if (i < 3) {
                result.insert(0,'.');
            }

            ip = ip >> 8;
        }
        try {
            String[] n = result.toString().split("[.]");
            if (n.length == 4)
                return n[3] + "." + n[2] + "." + n[1] + "." + n[0];
        }catch (Exception ignored){}
        return result.toString();
    }

}
