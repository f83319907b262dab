package ar.zenneria.gestionargastronomia.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.Funciones;
import ar.zenneria.gestionargastronomia.R;
import ar.zenneria.gestionargastronomia.process.LogAndSent;

public class LogViewer extends AppCompatActivity {
    Button salir, actualizar;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);

        actualizar = findViewById(R.id.actualizar);
        salir = findViewById(R.id.salir);
        editText = findViewById(R.id.editText);

        actualizar.setOnClickListener(view -> cargar());
        salir.setOnClickListener(view -> finish());

        cargar();
    }

    /**
     * Shows the event log file and moves the cursor to its end. Errors are printed and ignored. It
     * runs on create and on each "actualizar" tap.
     */
    void cargar() {
        try {
            editText.setText(Funciones.readFile(LogAndSent.logFilePath + "/" + LogAndSent.logFileName));
            editText.setSelection(editText.getText().length());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
