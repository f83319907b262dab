package ar.zenneria.gestionargastronomia;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;

import org.junit.Test;

/**
 * The start (README): runs the server stand-in on loopback, points IPSERVER at it, launches gui.Plano under
 * Robolectric, the app's host here, as the launcher does, and prints what the floor plan shows after the first data
 * load. Not a test: surefire runs it only when asked, with mvn -q test -Dtest=Inicio [-Dpuerto=18080].
 */
public class Inicio extends PruebaBase {

    @Test
    public void iniciar() {
        Plano plano = iniciarPlano();
        System.out.println("Servidor: http://127.0.0.1:" + servidor.puerto() + "/");
        LinearLayout salones = vista(plano, R.id.salonesPH);
        for (int i = 0; i < salones.getChildCount(); i++) {
            Button salon = (Button) salones.getChildAt(i);
            salon.performClick();
            System.out.println("Salon " + salon.getText() + ":");
            RelativeLayout mesas = vista(plano, R.id.plano_ly);
            for (int j = 0; j < mesas.getChildCount(); j++) {
                MesaGUI m = (MesaGUI) mesas.getChildAt(j);
                String estado = m.mesa.getEstado() == 1 ? "abierta (azul)" : m.mesa.getEstado() == 2 ? "cuenta pedida (amarilla)" : "libre (blanca)";
                System.out.println("  Mesa " + m.getText() + " en (" + (int) m.getX() + ", " + (int) m.getY() + ") px: " + estado);
            }
        }
    }
}
