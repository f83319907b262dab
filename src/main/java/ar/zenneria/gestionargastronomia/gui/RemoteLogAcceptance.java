/*
 * Shows the data disclosure text, rendered from HTML, and saves the user's choice: accepting
 * stores remoteLog as "1", declining stores it as "0", and both then close the screen.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.Configuracion;
import ar.zenneria.gestionargastronomia.R;

public class RemoteLogAcceptance extends AppCompatActivity {

    TextView texto;
    Button accept, notaccept;
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_log_acceptance);

        texto = findViewById(R.id.texto);
        texto.setText( Html.fromHtml(getString(R.string.data_disclosure_welcome_text)));

        accept = findViewById(R.id.accept);
        notaccept = findViewById(R.id.notaccept);
        activity = this;

        accept.setOnClickListener(view -> {
            Configuracion.saveSetting("remoteLog","1");
            // remoteLogShow is saved as "1" by both buttons, so it is the same whichever choice is
            // made; only remoteLog tells the two choices apart.
            Configuracion.saveSetting("remoteLogShow","1");
            finish();
        });
        notaccept.setOnClickListener(view ->{
            Configuracion.saveSetting("remoteLog","0");
            Configuracion.saveSetting("remoteLogShow","1");
            finish();
        });

    }
}
