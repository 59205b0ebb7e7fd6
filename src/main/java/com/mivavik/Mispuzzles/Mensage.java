/*
 * Shows a message passed by the caller and returns the user's choice among save, cancel and don't
 * save. The text arrives in the "mensage" extra of the launching intent. Each of the three buttons
 * sets RESULT_OK with a "dato" extra naming the choice, then finishes. A caller reading the result
 * must therefore tell the choices apart by that string, not by the result code.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Pregunta si se guarda el puzle completado
 */
public class Mensage extends Activity {
	Button boton_guardar;
	Button boton_cancelar;
	Button boton_no;
	TextView texto_mensage;

	/**
	 * Metodo onCreate de la clase
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mensage);

		// Recogemos los extras recibidos
		// Callers must always send extras with "mensage", since getExtras() returns null when none
		// were put.
		Bundle bundle = getIntent().getExtras();
		bundle.getInt("codigo");
		String mensage = bundle.getString("mensage");

		texto_mensage = (TextView) findViewById(R.id.text_mensage);
		
		texto_mensage.setText(mensage);

		boton_cancelar = (Button) findViewById(R.id.button_cancelar);
		boton_guardar = (Button) findViewById(R.id.button_guardar);
		boton_no = (Button) findViewById(R.id.Button_no);

		boton_guardar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent dato = new Intent();

				dato.putExtra("dato", "guardar");

				// devolvemos resultado
				setResult(Activity.RESULT_OK, dato);
				// Calling setResult before finish hands the intent to the caller's
				// onActivityResult. Leaving with Back instead returns RESULT_CANCELED with no data
				// intent.
				finish();
			}
		});

		boton_cancelar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dato = new Intent();

				dato.putExtra("dato", "cancelar");

				// devolvemos resultado
				setResult(Activity.RESULT_OK, dato);
				finish();
			}
		});

		boton_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent dato = new Intent();

				dato.putExtra("dato", "no guardar");

				// devolvemos resultado
				setResult(Activity.RESULT_OK, dato);
				finish();
			}
		});
	}

}
