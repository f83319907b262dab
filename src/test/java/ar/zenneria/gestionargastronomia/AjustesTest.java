/*
 * Robolectric test of the settings screen reached from the plan's drawer. It checks the printer
 * list loaded from the test server, then that the test button answers with a null licence id. It
 * then changes every control, accepts, and opens a fresh Settings to check that each value,
 * including the chosen printer, was stored and read back.
 */
package ar.zenneria.gestionargastronomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import ar.zenneria.gestionargastronomia.gui.Plano;
import ar.zenneria.gestionargastronomia.gui.Settings;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class AjustesTest extends PruebaBase {

    /**
     * Collects the spinner's entries as strings in adapter order, so they can be compared with a
     * list.
     */
    private static List<String> impresoras(Spinner sp) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) r.add(String.valueOf(sp.getAdapter().getItem(i)));
        return r;
    }

    @Test
    public void losAjustesSeGuardanSeReleenYProbarNoDaLicencia() throws Exception {
        Plano plano = iniciarPlano();
        ((NavigationView) vista(plano, R.id.navigationView)).getMenu().performIdentifierAction(R.id.menu_configuracion, 0);
        // The drawer action only starts an intent; Robolectric records it, and the test builds
        // Settings from that same intent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.class.getName(), i.getComponent().getClassName());
        Settings s = Robolectric.buildActivity(Settings.class, i).setup().get();
        Spinner sp = vista(s, R.id.spPrinters);
        // The printers arrive asynchronously, so the adapter stays empty until the reply is
        // handled.
        esperar("impresoras", () -> sp.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList(valorServidor("select nombre from impresoras where id = 1"),
                valorServidor("select nombre from impresoras where id = 2")), impresoras(sp));

        ((TextView) vista(s, R.id.user)).setText("mozo");
        vista(s, R.id.button10).performClick();
        // Passes only once the latest alert dialog's message is exactly this text; String.valueOf
        // turns a missing message into "null" instead of throwing.
        esperar("respuesta de probar", () -> "Licence id: null".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        // Points the app at the local test server's port, so the second screen loads its printers
        // through the newly saved address.
        String ip = "http://127.0.0.1:" + servidor.puerto() + "/";
        ((EditText) vista(s, R.id.eIP)).setText(ip);
        ((Switch) vista(s, R.id.sTresBloques)).performClick();
        ((Switch) vista(s, R.id.sConfirmarComandar)).performClick();
        ((Switch) vista(s, R.id.remoteLog)).performClick();
        ((Switch) vista(s, R.id.sHideRubros)).performClick();
        ((SeekBar) vista(s, R.id.sSize)).setProgress(30);
        sp.setSelection(1);
        // Accepting must save and close the screen, which isFinishing confirms.
        vista(s, R.id.baceptar).performClick();
        assertTrue(s.isFinishing());

        Settings s2 = Robolectric.buildActivity(Settings.class).setup().get();
        Spinner sp2 = vista(s2, R.id.spPrinters);
        // Two printers are expected through the new address; idling the main looper afterwards
        // lets the saved selection be applied before it is read.
        esperar("impresoras por la nueva dirección", () -> sp2.getAdapter().getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(impresoras(sp).get(1), sp2.getSelectedItem());
        assertEquals(ip, ((EditText) vista(s2, R.id.eIP)).getText().toString());
        assertTrue(((Switch) vista(s2, R.id.sTresBloques)).isChecked());
        assertFalse(((Switch) vista(s2, R.id.sConfirmarComandar)).isChecked());
        assertTrue(((Switch) vista(s2, R.id.remoteLog)).isChecked());
        assertTrue(((Switch) vista(s2, R.id.sHideRubros)).isChecked());
        // sPVertical was never touched, so it must still be off after the reload.
        assertFalse(((Switch) vista(s2, R.id.sPVertical)).isChecked());
        assertEquals(30, ((SeekBar) vista(s2, R.id.sSize)).getProgress());
        // A progress of 30 is expected to show as 70%, so the label is not the raw progress value.
        assertEquals("70%", ((TextView) vista(s2, R.id.tvSizeValue)).getText().toString());
        assertEquals("mozo", ((TextView) vista(s2, R.id.user)).getText().toString());
    }
}
