/*
 * Takes an order in three blocks with sTresBloques on. From table 7, SelectEPB opens each block's
 * rubro and dish picker, and the picked dishes come back as rows of that block. One entrada is
 * removed through its observations screen, and the sent order reaches the server as items typed E,
 * P and V.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ar.zenneria.gestionargastronomia.gui.ObservacionesPlatos;
import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.SeleccionaRubroYPlato;
import ar.zenneria.gestionargastronomia.gui.SelectEPB;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TresBloquesTest extends PruebaMesa {

    @Test
    public void entradasPrincipalesYBebidasLleganComoEPV() throws Exception {
        Configuracion.saveSetting("sTresBloques", "1");
        Plano p = plano(false);
        tocarMesa("7");
        ActivityController<SelectEPB> epb = lanzar(p, SelectEPB.class);
        String[][] bloques = {{"Entradas", "Empanada", "Provoleta"}, {"Principales", "Milanesa"}, {"Bebidas", "Agua"}};
        int[] ids = {R.id.iEntradas, R.id.iPrincipales, R.id.iBebidas};
        // Each pass pauses SelectEPB while the picker runs and resumes it once the picker is
        // destroyed, as when one activity covers another. The block then shows one row per picked
        // dish.
        for (int i = 0; i < 3; i++) {
            vista(epb.get(), ids[i]).performClick();
            epb.pause();
            ActivityController<SeleccionaRubroYPlato> o = lanzar(epb.get(), SeleccionaRubroYPlato.class);
            assertEquals(bloques[i][0], ((TextView) vista(o.get(), R.id.caption)).getText().toString());
            celda(vista(o.get(), R.id.rubros_ly), bloques[i][0]);
            for (int j = 1; j < bloques[i].length; j++) celda(vista(o.get(), R.id.gplatos_ly), bloques[i][j]);
            vista(o.get(), R.id.bmesa).performClick();
            o.pause().stop().destroy();
            epb.resume();
            RecyclerView lista = vista(epb.get(), ids[i]).findViewById(R.id.adicionados_lv);
            assertEquals(bloques[i].length - 1, filas(lista).size());
        }
        RecyclerView entradas = vista(epb.get(), R.id.iEntradas).findViewById(R.id.adicionados_lv);
        // Row 1 of the entradas is Provoleta; deleting it leaves only Empanada.
        filas(entradas).get(1).findViewById(R.id.lista_adicion).performClick();
        epb.pause();
        ActivityController<ObservacionesPlatos> op = lanzar(epb.get(), ObservacionesPlatos.class);
        vista(op.get(), R.id.eliminar).performClick();
        responder(true);
        op.pause().stop().destroy();
        epb.resume();
        assertEquals(1, filas(entradas).size());
        vista(epb.get(), R.id.cingreso).performClick();
        responder(true);
        esperarServidor("select count(*) from items", "3");
        // Items are listed by id, so the expected text also fixes the order in which the blocks
        // were sent.
        assertEquals("E Empanada carne;P Milanesa napo;V Agua sin gas", valorServidor(
                "select listagg(tipo || ' ' || nombre, ';') within group (order by id) from items"));
    }
}
