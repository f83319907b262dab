/*
 * Opens a screen showing the privacy policy layout: show starts it from any activity with an
 * explicit intent, and onCreate inflates the layout and makes its close button finish the
 * activity, which returns to the screen that launched it.
 */
package ar.zenneria.gestionargastronomia.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import ar.zenneria.gestionargastronomia.R;

/**
 * Shows the privacy policy text (R.string.privacy_policy_text) with a button to close it.
 */
public class PrivacyPolicy extends AppCompatActivity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, PrivacyPolicy.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        Button cerrar = findViewById(R.id.cerrar);
        cerrar.setOnClickListener(v -> finish());
    }
}
