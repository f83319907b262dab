/*
 * Shows a screen built only from the activity_actualizacion_obligatoria layout, with no behaviour
 * of its own.
 */
package ar.zenneria.gestionargastronomia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ActualizacionObligatoria extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_actualizacion_obligatoria);
    }
}
