/*
 * Checks the app's data and helper rules against a server database and the local SQLite copy. Load
 * tests change server rows with sqlServidor, start the plan with iniciarPlano, and compare rows
 * from delServidor and locales. Both helpers write each row as one text joined by '|', so the
 * lists compare directly. The other tests feed fixed inputs to the converters, the text parsers,
 * the table-size picker and the reorderable dish list.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import anywheresoftware.b4a.objects.PanelWrapper;

import ar.zenneria.gestionargastronomia.ar.zenneria.comandamovil.utiles.Utiles;
import ar.zenneria.gestionargastronomia.db.Mesa;
import ar.zenneria.gestionargastronomia.db.Rubro;
import ar.zenneria.gestionargastronomia.gui.MesaGUI;
import ar.zenneria.gestionargastronomia.gui.Plano;

import com.synerex.Objetos.MesasTipos;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReglasTest extends PruebaBase {

    /**
     * Lets a number read from either database compare equal: numeric text loses trailing zeros in
     * plain form, so "910.50" gives "910.5", "3500.0" gives "3500" and "1430" stays "1430". Any
     * text the BigDecimal constructor rejects comes back as given, and that includes null, which
     * makes it throw.
     */
    private static String norma(String v) {
        try {
            return new BigDecimal(v).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return v;
        }
    }

    /**
     * Runs the query on the server connection and writes each row as its normalized columns, each
     * followed by '|'. A row holding 3 and 2.0 gives "3|2|". JDBC columns count from 1.
     */
    private List<String> delServidor(String sql) throws Exception {
        List<String> r = new ArrayList<>();
        try (Statement st = servidor.conexion().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            while (rs.next()) {
                StringBuilder b = new StringBuilder();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) b.append(norma(rs.getString(i))).append('|');
                r.add(b.toString());
            }
        }
        return r;
    }

    /**
     * Uses the same row format on the local database; the cursor's columns count from 0.
     */
    private static List<String> locales(String sql) {
        List<String> r = new ArrayList<>();
        try (Cursor c = Globals.cn.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder b = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) b.append(norma(c.getString(i))).append('|');
                r.add(b.toString());
            }
        }
        return r;
    }

    @Test
    public void laCargaGuardaCadaColumnaDelServidorEnSuLugar() throws Exception {
        sqlServidor("update mesas set estado = 2, idticket = 77, ultimomozo = 2, x = 1430, y = 650, forma = 1, largo = 9,"
                + " ancho = 8, enpostre = 1, hora = LOCALTIMESTAMP(0) where id = 3");
        sqlServidor("update ObservacionesGrupo set isShow = 0, limite = 4, isBool = 0, orden = 7, MINIMO = 3 where id = 1");
        sqlServidor("update ObservacionesGrupo set isBool = 1, orden = 9, MINIMO = 2 where id = 2");
        sqlServidor("update ObservacionesOpciones set precio = 910.5, precio2 = 951.5, precio3 = 1002.25, PY_Titulo = 'PT',"
                + " PY_Descripcion = 'PD', PY_Titulo2 = 'PT2', PY_Descripcion2 = 'PD2', IdProductoStock = 42 where id = 1");
        iniciarPlano();
        // Locally the app keeps only server tables of tipo 0 whose estado is not 5, and the
        // server's idticket lands in the local idventa column. Ordering by id on both sides keeps
        // the rows aligned.
        assertEquals(delServidor("select id, estado, idticket, tipo, nombre, ultimomozo, x, y, forma, idsalon, largo, ancho,"
                        + " enpostre from mesas where estado <> 5 and tipo = 0 order by id"),
                locales("select id, estado, idventa, tipo, nombre, ultimomozo, x, y, forma, idsalon, largo, ancho, enpostre"
                        + " from mesas order by id"));
        String grupos = "select id, nombre, isShow, limite, estado, isBool, orden, MINIMO from ObservacionesGrupo";
        // Only groups and options with estado 1 on the server are expected locally.
        assertEquals(delServidor(grupos + " where estado = 1 order by id"), locales(grupos + " order by id"));
        String opciones = "select id, descripcion, precio, observacionesGrupoId, precio2, precio3, PY_Titulo, PY_Descripcion,"
                + " PY_Titulo2, PY_Descripcion2, IdProductoStock from ObservacionesOpciones";
        assertEquals(delServidor(opciones + " where estado = 1 order by id"), locales(opciones + " order by id"));
        List<String> rubros = new ArrayList<>();
        for (Rubro r : Globals.datosRubros) rubros.add(r.getId() + "|" + r.getNombre() + "|");
        assertEquals(delServidor("select id, nombre from rubros order by id"), rubros);
    }

    @Test
    public void elEstadoRemotoPintaLasMesasYTraeLaReserva() throws Exception {
        Plano plano = iniciarPlano();
        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        // Table 3 gets estado 1 with enpostre set and table 4 gets estado 2. The plan's timer task
        // is then hurried so that the next wait can see both tables repaint.
        sqlServidor("update mesas set estado = 1, enpostre = 1 where id = 3");
        sqlServidor("update mesas set estado = 2 where id = 4");
        Globals.timerTasks[Globals.TIMER_PLANO].hurryUp();
        ViewGroup ly = vista(plano, R.id.plano_ly);
        MesaGUI tres = mesa(ly, "3");
        MesaGUI cuatro = mesa(ly, "4");
        // Waits for one sign on each table, then checks the other sign: estado 1 with enpostre
        // paints blue with white text, and estado 2 paints yellow with black text.
        esperar("estado de las mesas", () -> tres.getCurrentTextColor() == 0xFFFFFFFF
                && fondo(cuatro) == R.drawable.mesadyellow);
        assertEquals(R.drawable.mesadblue, fondo(tres));
        assertEquals(0xFF000000, cuatro.getCurrentTextColor());

        // Table 5's customer name and next reservation come from the server; the time text is
        // parsed with the same pattern so it compares as a Date. Table 3 has no reservation, so it
        // keeps a null time and idReserva 0.
        Mesa cinco = mesa(ly, "5").mesa;
        assertEquals(valorServidor("select nombreCliente from mesas where id = 5"), cinco.getNombreCliente());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(valorServidor("select HoraNextReserva from mesas where id = 5")),
                cinco.getHoraNextReserva());
        assertEquals(1, cinco.idReserva);
        assertNull(tres.mesa.getHoraNextReserva());
        assertEquals(0, tres.mesa.idReserva);
    }

    @Test
    public void conversionesYRecordsetsDeTexto() throws Exception {
        // cv_i takes only whole-number text; "12.5" and null both give 0.
        assertEquals(7, Funciones.cv_i("7"));
        assertEquals(0, Funciones.cv_i("12.5"));
        assertEquals(0, Funciones.cv_i(null));
        // cv_d accepts a comma as the decimal mark and gives 0 for null or for text that is not a
        // number.
        assertEquals(3.5, Funciones.cv_d("3,5"), 0);
        assertEquals(3500.0, Funciones.cv_d("3500.0"), 0);
        assertEquals(0.0, Funciones.cv_d(null), 0);
        assertEquals(0.0, Funciones.cv_d("x"), 0);
        // cv_b is false for null, blank, "0" and "false" in either case, and true for "1", "true"
        // and even "no".
        for (String f : new String[] {null, "", " ", "0", "false", "FALSE"}) assertFalse(f, Funciones.cv_b(f));
        for (String v : new String[] {"1", "true", "no"}) assertTrue(v, Funciones.cv_b(v));
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-18 10:15:00");
        // stringToDate accepts a trailing ".0" fraction. It gives null for the text "null" and for
        // an unreadable date.
        assertEquals(d, Funciones.stringToDate("2026-12-18 10:15:00"));
        assertEquals(d, Funciones.stringToDate("2026-12-18 10:15:00.0"));
        assertNull(Funciones.stringToDate("null"));
        assertNull(Funciones.stringToDate("mañana"));

        // The input is a header line, a separator and rows split on '|'. The one-field row "7" and
        // the blank line are skipped, while "4|Bebidas|x" keeps its first two fields, so two
        // rubros result. A header and separator alone give an empty list.
        List<Rubro> rubros = Rubro.getRubros("id|nombre\n---\n1|Entradas\n7\n\n4|Bebidas|x\n");
        assertEquals(2, rubros.size());
        assertEquals(1, rubros.get(0).getId());
        assertEquals("Entradas", rubros.get(0).getNombre());
        assertEquals(4, rubros.get(1).getId());
        assertEquals("Bebidas", rubros.get(1).getNombre());
        assertTrue(Rubro.getRubros("id|nombre\n---\n").isEmpty());

        // Lines split on \r\n or \n. Blank lines, whitespace-only lines and the end marker are
        // dropped, but trailing empty fields stay, so the first row has six fields. Null gives an
        // empty array.
        String[][] filas = Utiles.parseReturn("ObtenerCubiertos|5|2|1||\r\n\nE|4|1|Milanesa||7000.0\n \n%%'EOF'%%\n");
        assertEquals(2, filas.length);
        assertArrayEquals(new String[] {"ObtenerCubiertos", "5", "2", "1", "", ""}, filas[0]);
        assertArrayEquals(new String[] {"E", "4", "1", "Milanesa", "", "7000.0"}, filas[1]);
        assertEquals(0, Utiles.parseReturn(null).length);
    }

    @Test
    public void laCargaYElEstadoAceptanFilasConLasUltimasColumnasVacias() throws Exception {
        // These columns become varchar(5) so that the server can hold an empty string where a
        // number usually sits.
        for (String c : new String[] {"mesas alter column enpostre", "mesas alter column idnextreserva",
                "ObservacionesGrupo alter column MINIMO", "ObservacionesOpciones alter column IdProductoStock",
                "ObservacionesProductos alter column MOSTRAR"}) {
            sqlServidor("alter table " + c + " set data type varchar(5)");
        }
        sqlServidor("update mesas set enpostre = '', idnextreserva = '' where id = 3");
        sqlServidor("update ObservacionesGrupo set orden = 7, MINIMO = '' where id = 1");
        sqlServidor("update ObservacionesOpciones set PY_Descripcion2 = '', IdProductoStock = '' where id = 1");
        sqlServidor("update ObservacionesProductos set MOSTRAR = '' where id = 1");
        Plano plano = iniciarPlano();
        // After the load, each emptied numeric column holds 0, while the text column
        // PY_Descripcion2 holds a single space.
        assertEquals(Arrays.asList("3|0|"), locales("select id, enpostre from mesas where id = 3"));
        assertEquals(Arrays.asList("1|7|0|"), locales("select id, orden, MINIMO from ObservacionesGrupo where id = 1"));
        assertEquals(Arrays.asList("1| |0|"), locales("select id, PY_Descripcion2, IdProductoStock from ObservacionesOpciones where id = 1"));
        assertEquals(Arrays.asList("1|0|"), locales("select id, mostrar from ObservacionesProductos where id = 1"));

        ((LinearLayout) vista(plano, R.id.salonesPH)).getChildAt(0).performClick();
        // The state poll must still read table 3 with an empty idnextreserva and paint estado 2
        // yellow.
        sqlServidor("update mesas set estado = 2 where id = 3");
        Globals.timerTasks[Globals.TIMER_PLANO].hurryUp();
        MesaGUI tres = mesa(vista(plano, R.id.plano_ly), "3");
        esperar("estado de la mesa 3", () -> fondo(tres) == R.drawable.mesadyellow);
    }

    @Test
    public void lasMesasParaUnGrupoEmpiezanPorLaMayorYSiguenConLasMenores() {
        // With one table each of 4 and 6 seats, a group of 4 gets the 6. A group of 10, with five
        // 2-seat tables and one 6, gets the 6 first and then 2+2 for the remaining 4.
        assertEquals("6", MesasTipos.existeTipoMesaOptimos(4, tipos(4, 1, 6, 1)));
        assertEquals("6+2+2", MesasTipos.existeTipoMesaOptimos(10, tipos(2, 5, 6, 1)));
    }

    /** Table sizes, each given as seats and count; a size fits only its own number of seats. */
    private static List<MesasTipos> tipos(int... asientosYTotal) {
        List<MesasTipos> r = new ArrayList<>();
        for (int i = 0; i < asientosYTotal.length; i += 2) {
            MesasTipos t = new MesasTipos();
            t.setAsientos(asientosYTotal[i]);
            t.setMinimo(asientosYTotal[i]);
            t.setMaximo(asientosYTotal[i]);
            t.setTotal(asientosYTotal[i + 1]);
            r.add(t);
        }
        return r;
    }

    @Test
    public void subirUnPlatoLlevaSusAdicionalesYElPrimeroNoSeMueve() {
        // The rows are A, B, ad and C. Moving C (row 3) up passes B together with ad, which stays
        // under B. In the second list, B (row 2) would have to pass A and its ad to become first,
        // so the list stays unchanged.
        assertEquals(Arrays.asList("A", "C", "B", "ad"), subir(3, "10:A", "20:B", "-35:ad", "30:C"));
        assertEquals(Arrays.asList("A", "ad", "B", "C"), subir(2, "10:A", "-35:ad", "20:B", "30:C"));
    }

    /** Taps the up button of that row in a reorderable list of "key:name" dishes and gives the names. */
    private static List<String> subir(int fila, String... platos) {
        Context ctx = RuntimeEnvironment.getApplication();
        FrameLayout panel = new FrameLayout(ctx);
        ListViewHelpers lista = new ListViewHelpers(ctx);
        lista.initialize(new PanelWrapper(panel));
        for (String p : platos) lista.add(p.split(":")[0], p.split(":")[1], "");
        ListView lv = (ListView) panel.getChildAt(0);
        ((ViewGroup) lv.getAdapter().getView(fila, null, lv)).getChildAt(1).performClick();
        List<String> r = new ArrayList<>();
        for (int i = 0; i < lista.size(); i++) r.add(lista.get(i).getNombre());
        return r;
    }
}
