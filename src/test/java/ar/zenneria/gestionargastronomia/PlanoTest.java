/*
 * Checks the floor plan as drawn from the loopback server: salon tabs and their tables, the
 * connection light, the bottom bar reporting a sent order, table colours following server state,
 * and how table positions respond to the size and vertical settings. Server changes are made with
 * SQL and then waited for with esperar, because the plan picks them up asynchronously. Colours are
 * compared through the drawable resource a background came from and the indicator's ColorDrawable.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PlanoTest extends PruebaPlanoBase {

    private static int fondo(Plano p, String mesa) {
        return fondo(conTexto(vista(p, R.id.plano_ly), mesa));
    }

    /**
     * The status light is green (0xFF00FF00) once the server answers and red (0xFFFF0000) after it
     * stops.
     */
    private static int luz(Plano p) {
        return ((ColorDrawable) vista(p, R.id.istatus).getBackground()).getColor();
    }

    @Test
    public void salonesColoresLuzYBarraDeEnvio() throws Exception {
        Plano plano = iniciarPlano();
        entrar(Robolectric.buildActivity(MozosLogin.class, siguiente(MozosLogin.class)).setup().get(), "Juan", "1234");
        LinearLayout salones = vista(plano, R.id.salonesPH);
        assertEquals(Arrays.asList("Salon", "Terraza"), textos(salones));
        // Tapping a salon tab redraws the plan with that salon's tables; the second tab holds T1
        // to T4.
        salones.getChildAt(1).performClick();
        assertEquals(Arrays.asList("T1", "T2", "T3", "T4"), textos(vista(plano, R.id.plano_ly)));
        salones.getChildAt(0).performClick();
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), textos(vista(plano, R.id.plano_ly)));
        esperar("luz verde", () -> luz(plano) == 0xFF00FF00);

        conTexto(vista(plano, R.id.plano_ly), "3").performClick();
        SeleccionaRubroYPlato pedido = Robolectric.buildActivity(SeleccionaRubroYPlato.class,
                siguiente(SeleccionaRubroYPlato.class)).setup().get();
        tocable(vista(pedido, R.id.rubros_ly), "Entradas").performClick();
        tocable(vista(pedido, R.id.gplatos_ly), "Provoleta").performClick();
        vista(pedido, R.id.cingreso).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View barra = vista(plano, R.id.bottomBar);
        // The bottom bar appears while sending, shows "Mesa: 3 recibido." once the server
        // acknowledges the order, then hides again.
        esperar("barra de envio", () -> barra.getVisibility() == View.VISIBLE);
        TextView estado = vista(plano, R.id.estadoenvio);
        esperar("pedido recibido", () -> estado.getText().toString().contains("Mesa: 3 recibido."));
        esperar("barra oculta", () -> barra.getVisibility() == View.GONE);

        // estado 2 draws table 4 yellow; estado 1 with enpostre 1 draws table 5 blue with white
        // text, while table 3, occupied by the sent order, is blue with black text.
        sqlServidor("update mesas set estado = 2 where nombre = '4'");
        sqlServidor("update mesas set estado = 1, enpostre = 1 where nombre = '5'");
        esperar("colores del servidor", () -> fondo(plano, "3") == R.drawable.mesadblue
                && fondo(plano, "4") == R.drawable.mesadyellow && fondo(plano, "5") == R.drawable.mesadblue);
        assertEquals(0xFFFFFFFF, ((MesaGUI) conTexto(vista(plano, R.id.plano_ly), "5")).getCurrentTextColor());
        assertEquals(0xFF000000, ((MesaGUI) conTexto(vista(plano, R.id.plano_ly), "3")).getCurrentTextColor());
        // Untouched table 1 has the free drawable mesadw, and setting table 3 to estado 0 brings
        // it back to the same.
        assertEquals(R.drawable.mesadw, fondo(plano, "1"));
        sqlServidor("update mesas set estado = 0 where nombre = '3'");
        esperar("mesa 3 libre", () -> fondo(plano, "3") == R.drawable.mesadw);

        // With the server stopped, tapping a salon triggers a load that fails, turning the light
        // red.
        servidor.detener();
        salones.getChildAt(1).performClick();
        esperar("luz roja", () -> luz(plano) == 0xFFFF0000);
    }

    /** Positions in dp of the tables T1..T4 drawn with those settings: x1, y1, x2, y2, ... */
    private static List<Integer> posiciones(Plano p, String tamanio, String vertical) {
        // The settings are saved before tapping the second salon, because that tap redraws the
        // tables with them; dividing by density and rounding gives dp whatever the screen density.
        Configuracion.saveSetting("sSize", tamanio);
        Configuracion.saveSetting("sPVertical", vertical);
        ((LinearLayout) vista(p, R.id.salonesPH)).getChildAt(1).performClick();
        float d = p.getResources().getDisplayMetrics().density;
        List<Integer> r = new ArrayList<>();
        for (String m : new String[] {"T1", "T2", "T3", "T4"}) {
            View v = conTexto(vista(p, R.id.plano_ly), m);
            r.add(Math.round(v.getX() / d));
            r.add(Math.round(v.getY() / d));
        }
        return r;
    }

    @Test
    public void elTamanioDelPlanoSeAcotaYLasMesasSuperpuestasSeCorrenALaDerecha() throws Exception {
        Plano plano = iniciarPlano();
        // Sizes 5 and "x" give the size-100 layout: the vertical case below swaps x and y of
        // exactly these values, T2 (100,20) becoming (20,100).
        assertEquals(Arrays.asList(20, 20, 100, 20, 20, 90, 100, 90), posiciones(plano, "5", "0"));
        assertEquals(Arrays.asList(20, 20, 100, 20, 20, 90, 100, 90), posiciones(plano, "x", "0"));
        // At size 6, T3 and T4 land at x 128 and 188 on a lower row instead of under T1 and T2,
        // the overlapping tables shifted right.
        assertEquals(Arrays.asList(8, 8, 68, 8, 128, 36, 188, 36), posiciones(plano, "6", "0"));
        assertEquals(Arrays.asList(12, 12, 72, 12, 12, 54, 72, 54), posiciones(plano, "60", "0"));
        // Size 200 yields exactly 1.5 times the size-100 positions, not twice them.
        assertEquals(Arrays.asList(30, 30, 150, 30, 30, 135, 150, 135), posiciones(plano, "200", "0"));
        assertEquals(Arrays.asList(20, 20, 20, 100, 90, 20, 90, 100), posiciones(plano, "100", "1"));
    }
}
