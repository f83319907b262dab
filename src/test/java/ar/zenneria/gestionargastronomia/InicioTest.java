/*
 * Checks the first data load against the server's own tables. The plano must show one button per
 * salon whose estado is not 5. After the first salon is selected, it must show one view per table
 * of that salon with estado not 5 and tipo 0.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ar.zenneria.gestionargastronomia.gui.Plano;

import java.util.List;

import org.junit.Test;

public class InicioTest extends PruebaBase {

    @Test
    public void elPlanoMuestraLosSalonesYLasMesasTrasLaPrimeraCarga() throws Exception {
        Plano plano = iniciarPlano();
        List<String> salones = textos(vista(plano, R.id.salonesPH));
        assertEquals(Integer.parseInt(valorServidor("select count(*) from salones where estado <> 5")), salones.size());
        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        // The test waits for at least one table view before counting.
        esperar("mesas en el plano", () -> ((RelativeLayout) vista(plano, R.id.plano_ly)).getChildCount() > 0);
        List<String> mesas = textos(vista(plano, R.id.plano_ly));
        // The first salon button is matched with the lowest salon id among those shown.
        String primerSalon = valorServidor("select min(id) from salones where estado <> 5");
        assertEquals(Integer.parseInt(valorServidor("select count(*) from mesas where estado <> 5 and tipo = 0 and idsalon = " + primerSalon)), mesas.size());
    }
}
