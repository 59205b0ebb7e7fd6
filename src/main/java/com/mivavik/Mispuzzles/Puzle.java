/*
 * Cuts the chosen picture, scaled to screen width, into a grid of pieces, shows them in shuffled
 * order and lets the player swap pairs until the order is back to 0, 1, 2 and so on. The current
 * and solved orders live in Clase_datos, which mostrar and onClick read on every tap. piezas never
 * changes, and square i shows piezas[lista.get(i)]. Once the board is solved it asks through
 * Mensage whether to save. onActivityResult then stores a Completado row or not, and opens
 * Panel_imagen either by the new row id or by the same mode and photo.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Tablero del puzle: la foto cortada en piezas desordenadas. Tocando dos piezas se intercambian.
 */
public class Puzle extends Activity implements OnClickListener {

	/**
	 * Sent both as the request code and as the "codigo" extra of the Mensage that asks whether to
	 * save.
	 */
	static final int CODIGO_MENSAGE = 1;
	int filas_horizontales, filas_verticales, movimientos = 0;
	/**
	 * -1 means no piece is picked; otherwise it is the index of the first square tapped.
	 */
	int seleccionada = -1;
	String modo, ruta_foto;
	Bitmap[] piezas;
	ImageView[] casillas;
	TextView texto_movimientos;
	Clase_datos datos = new Clase_datos();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.puzle);

		// Recogemos los extras recibidos
		Bundle bundle = getIntent().getExtras();
		filas_horizontales = bundle.getInt("filas_horizontales");
		filas_verticales = bundle.getInt("filas_verticales");
		modo = bundle.getString("modo");
		ruta_foto = bundle.getString("ruta_foto");

		Bitmap foto;
		// In "galeria" mode the bitmap comes from what Cargar_galeria stored; otherwise ruta_foto
		// holds a drawable id as text and is parsed back to an int.
		if (modo.equals("galeria")) {
			foto = datos.dame_bitmap();
		} else {
			foto = BitmapFactory.decodeResource(getResources(), Integer.parseInt(ruta_foto));
		}
		// La foto ocupa el ancho de la pantalla
		int ancho = getWindowManager().getDefaultDisplay().getWidth();
		// Keeps the aspect ratio at full screen width, so an 800x600 picture on a 1080-wide screen
		// gives 600 * 1080 / 800 = 810.
		int alto = foto.getHeight() * ancho / foto.getWidth();
		foto = Bitmap.createScaledBitmap(foto, ancho, alto, true);

		// Cortamos las piezas, fila a fila
		int ancho_pieza = ancho / filas_horizontales;
		int alto_pieza = alto / filas_verticales;
		int total = filas_horizontales * filas_verticales;
		piezas = new Bitmap[total];
		ArrayList<Integer> ordenada = new ArrayList<Integer>();
		for (int i = 0; i < total; i++) {
			// Piece i is at column i % n and row i / n. With n = 3 and i = 5 that is column 2, row
			// 1, so x = 720 and y = 270.
			piezas[i] = Bitmap.createBitmap(foto, (i % filas_horizontales) * ancho_pieza,
					(i / filas_horizontales) * alto_pieza, ancho_pieza, alto_pieza);
			ordenada.add(i);
		}
		ArrayList<Integer> desordenada = new ArrayList<Integer>(ordenada);
		// Reshuffles until the order differs from the solved one, so a board never starts solved.
		// This needs at least two pieces, since with one every shuffle equals the solved order.
		do {
			Collections.shuffle(desordenada);
		} while (desordenada.equals(ordenada));
		// Later code reads both lists back through dame_lista and dame_lista_ordenada, and the
		// swaps act on the board list.
		datos.toma_lista_ordenada(ordenada);
		datos.toma_lista(desordenada);

		texto_movimientos = (TextView) findViewById(R.id.text_movimientos);
		LinearLayout tablero = (LinearLayout) findViewById(R.id.tablero);
		casillas = new ImageView[total];
		LinearLayout fila = null;
		// A new row starts every n squares, so square i sits at row i / n and column i % n, the
		// same layout the pieces were cut in.
		for (int i = 0; i < total; i++) {
			if (i % filas_horizontales == 0) {
				fila = new LinearLayout(this);
				tablero.addView(fila);
			}
			casillas[i] = new ImageView(this);
			// The tag is the square index that onClick reads back.
			casillas[i].setTag(i);
			casillas[i].setOnClickListener(this);
			fila.addView(casillas[i], new LinearLayout.LayoutParams(ancho_pieza, alto_pieza));
		}
		mostrar();
	}

	private void mostrar() {
		ArrayList lista = datos.dame_lista();
		for (int i = 0; i < casillas.length; i++) {
			casillas[i].setImageBitmap(piezas[(Integer) lista.get(i)]);
			// The picked square is drawn half transparent until the second tap.
			casillas[i].setAlpha(i == seleccionada ? 0.5f : 1f);
		}
		texto_movimientos.setText(getResources().getString(R.string.movimientos) + " " + movimientos);
	}

	/**
	 * El primer toque elige una pieza; el segundo la cambia por la tocada y cuenta un movimiento.
	 */
	@Override
	public void onClick(View v) {
		int posicion = (Integer) v.getTag();
		if (seleccionada == -1) {
			seleccionada = posicion;
		} else {
			// Tapping the same square twice only drops the selection and counts no move.
			if (seleccionada != posicion) {
				Collections.swap(datos.dame_lista(), seleccionada, posicion);
				movimientos++;
			}
			seleccionada = -1;
		}
		mostrar();

		// The order only changes on a second tap, so the solved check runs only once no piece is
		// picked.
		if (seleccionada == -1 && datos.dame_lista().equals(datos.dame_lista_ordenada())) {
			Intent intento = new Intent(this, Mensage.class);
			intento.putExtra("mensage", getResources().getString(R.string.guardar_puzle));
			intento.putExtra("codigo", CODIGO_MENSAGE);
			startActivityForResult(intento, CODIGO_MENSAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when Mensage closes without a result intent, and then nothing happens.
		if (data == null) {
			return;
		}
		String dato = data.getStringExtra("dato");
		Intent intento = new Intent(this, Panel_imagen.class);
		// Any answer other than "guardar" or "no guardar" returns early, leaving the player on the
		// board.
		if (dato.equals("guardar")) {
			Basedatos_puzle usdbh = new Basedatos_puzle(this, "Fotopuzle", null, 1);
			SQLiteDatabase db = usdbh.getWritableDatabase();
			ContentValues valores = new ContentValues();
			valores.put("foto", ruta_foto);
			valores.put("columnas", filas_horizontales);
			// At this point the list is the solved order, so the row stores text such as "[0, 1,
			// 2, 3, 4, 5, 6, 7, 8]" for 3x3.
			valores.put("array", datos.dame_lista().toString());
			valores.put("modo", modo);
			valores.put("movimientos", movimientos);
			valores.put("completado", "true");
			// insert gives the new row id, or -1 if it fails; the id is passed on as an int.
			long id = db.insert("Completado", null, valores);
			db.close();
			intento.putExtra("modo", "base_datos");
			intento.putExtra("id", (int) id);
		} else if (dato.equals("no guardar")) {
			intento.putExtra("modo", modo);
			intento.putExtra("ruta_foto", ruta_foto);
		} else {
			return;
		}
		startActivity(intento);
		// Finishing means going back does not return to the solved board.
		finish();
	}
}
