package ar.zenneria.gestionargastronomia.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.R;

public class LogViewer extends AppCompatActivity {
    Button salir, actualizar;
    EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_viewer);

        actualizar = (Button) findViewById(R.id.actualizar);
        salir = (Button) findViewById(R.id.salir);
        editText = (EditText) findViewById(R.id.editText);

        actualizar.setOnClickListener(view -> cargar());
        salir.setOnClickListener(view -> finish());

        cargar();
    }

    /**
     * Only moves the cursor to the end of the current text. It loads nothing into editText. Errors
     * are printed and ignored. It runs on create and on each "actualizar" tap.
     */
    void cargar() {
        try {
            editText.setSelection(editText.getText().length());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
