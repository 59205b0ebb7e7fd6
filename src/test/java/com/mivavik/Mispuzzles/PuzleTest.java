/*
 * Walks the flow from Inicio's 3x3 button through Cargar_galeria to Puzle, Mensage and
 * Panel_imagen, giving each activity the intent the previous one started. A test ContentProvider
 * registered under the "media" authority answers the gallery's media query with one picture, a
 * copy of foto2. The gallery therefore holds three bundled thumbnails and one phone thumbnail at
 * index 3. Boards are solved from the order held in Clase_datos, saved rows are read through
 * InicioTest.consulta, and the colour at a picture's centre tells which photo a panel shows.
 */
package com.mivavik.Mispuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PuzleTest {

	/** The device's media store, holding one picture: a copy of foto2 at a path of the phone. */
	public static class FotosDelTelefono extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; galeria sets the path
		 * before registering it.
		 */
		static String ruta;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columnas, String seleccion, String[] argumentos, String orden) {
			// Any query gets one row holding only the path, under whatever columns were asked.
			// Cargar_galeria asks only for DATA and reads column 0.
			MatrixCursor cursor = new MatrixCursor(columnas);
			cursor.addRow(new Object[] { ruta });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues valores) {
			return null;
		}

		@Override
		public int delete(Uri uri, String seleccion, String[] argumentos) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues valores, String seleccion, String[] argumentos) {
			return 0;
		}
	}

	/** From Inicio's start, with storage access granted, through the 3x3 tap to the gallery. */
	static Cargar_galeria galeria() throws Exception {
		File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM-foto.png");
		// The relative path is resolved from the test's working directory, the module root.
		Files.copy(new File("res/drawable/foto2.png").toPath(), foto.toPath(), StandardCopyOption.REPLACE_EXISTING);
		FotosDelTelefono.ruta = foto.getPath();
		// "media" is the media store's authority, so the gallery's EXTERNAL_CONTENT_URI query
		// reaches this provider.
		Robolectric.buildContentProvider(FotosDelTelefono.class).create("media");
		// Granting before the tap sends Inicio straight to the gallery rather than to a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Inicio inicio = InicioTest.iniciar();
		inicio.findViewById(R.id.imageButton3x3).performClick();
		return Robolectric.buildActivity(Cargar_galeria.class, shadowOf(inicio).getNextStartedActivity()).setup().get();
	}

	/** Taps the gallery's picture at that place and opens the board it starts. */
	static Puzle tablero(Cargar_galeria galeria, int posicion) {
		((LinearLayout) galeria.findViewById(R.id.lista_fotos)).getChildAt(posicion).performClick();
		// The started intent carries the grid size, the mode and the photo that the board reads.
		return Robolectric.buildActivity(Puzle.class, shadowOf(galeria).getNextStartedActivity()).setup().get();
	}

	/** Puts every piece in its place, two taps a swap. */
	static void resolver(Puzle puzle) {
		// A fresh Clase_datos returns the same list the board swaps in, so it stays current as the
		// taps below reorder it.
		ArrayList lista = new Clase_datos().dame_lista();
		for (int i = 0; i < lista.size(); i++) {
			// Each position not holding its own piece gets a swap with the square that does. With
			// [1, 0, 2, ...], i = 0 swaps with square 1, giving [0, 1, 2, ...], and position 1 is
			// then already right.
			if (!lista.get(i).equals(i)) {
				puzle.casillas[i].performClick();
				puzle.casillas[lista.indexOf(i)].performClick();
			}
		}
	}

	/** Answers the Mensage that the solved board started with that button; returns what the board starts next. */
	static Intent responder(Puzle puzle, int boton) {
		Intent pregunta = shadowOf(puzle).getNextStartedActivity();
		Mensage mensage = Robolectric.buildActivity(Mensage.class, pregunta).setup().get();
		mensage.findViewById(boton).performClick();
		// receiveResult calls the board's onActivityResult with Mensage's result intent.
		shadowOf(puzle).receiveResult(pregunta, Activity.RESULT_OK, shadowOf(mensage).getResultIntent());
		// null when the board started nothing, as with cancel.
		return shadowOf(puzle).getNextStartedActivity();
	}

	/** The colour at the middle of the picture that Panel_imagen shows for that intent. */
	static int centroMostrado(Intent intento) {
		Panel_imagen panel = Robolectric.buildActivity(Panel_imagen.class, intento).setup().get();
		Bitmap bmp = ((BitmapDrawable) ((ImageView) panel.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		return bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
	}

	@Test
	public void laGaleriaListaLasFotosYAbreElTablero() throws Exception {
		Cargar_galeria galeria = galeria();
		LinearLayout lista = (LinearLayout) galeria.findViewById(R.id.lista_fotos);
		// Three bundled pictures plus the one phone picture.
		assertEquals(4, lista.getChildCount());

		lista.getChildAt(0).performClick();
		Intent incluida = shadowOf(galeria).getNextStartedActivity();
		assertEquals(Puzle.class.getName(), incluida.getComponent().getClassName());
		assertEquals(3, incluida.getIntExtra("filas_horizontales", 0));
		assertEquals(3, incluida.getIntExtra("filas_verticales", 0));
		assertEquals("id", incluida.getStringExtra("modo"));
		assertEquals(String.valueOf(R.drawable.foto1), incluida.getStringExtra("ruta_foto"));

		lista.getChildAt(3).performClick();
		Intent delTelefono = shadowOf(galeria).getNextStartedActivity();
		assertEquals("galeria", delTelefono.getStringExtra("modo"));
		assertEquals(FotosDelTelefono.ruta, delTelefono.getStringExtra("ruta_foto"));
		// The phone thumbnail's tap stored the full picture decoded from the foto2 copy, so its
		// pixel has foto2's colour.
		assertEquals(0xFF1E88E5, new Clase_datos().dame_bitmap().getPixel(120, 120));
	}

	@Test
	public void dosToquesCambianDosPiezasYElPuzleResueltoPreguntaSiGuardar() throws Exception {
		Puzle puzle = tablero(galeria(), 0);
		ArrayList lista = new Clase_datos().dame_lista();
		assertEquals(9, lista.size());
		Object primera = lista.get(0);
		Object segunda = lista.get(1);
		puzle.casillas[0].performClick();
		// A first tap only picks a piece and starts nothing.
		assertNull(shadowOf(puzle).getNextStartedActivity());
		puzle.casillas[1].performClick();
		assertEquals(segunda, lista.get(0));
		assertEquals(primera, lista.get(1));
		assertEquals(puzle.getString(R.string.movimientos) + " 1",
				((TextView) puzle.findViewById(R.id.text_movimientos)).getText().toString());

		resolver(puzle);
		Intent pregunta = shadowOf(puzle).getNextStartedActivity();
		assertEquals(Mensage.class.getName(), pregunta.getComponent().getClassName());
		assertEquals(puzle.getString(R.string.guardar_puzle), pregunta.getStringExtra("mensage"));
		assertEquals(Puzle.CODIGO_MENSAGE, pregunta.getIntExtra("codigo", 0));
	}

	@Test
	public void guardarAnadeUnaFilaYElPanelMuestraLaFotoDeLaBase() throws Exception {
		Puzle puzle = tablero(galeria(), 0);
		resolver(puzle);
		Intent panel = responder(puzle, R.id.button_guardar);
		// The row keeps the resource id as the photo, the 3 columns, the solved order, the mode
		// and the board's own move count.
		assertEquals("[" + R.drawable.foto1 + "|3|[0, 1, 2, 3, 4, 5, 6, 7, 8]|id|" + puzle.movimientos + "|true]",
				InicioTest.consulta("select foto||'|'||columnas||'|'||array||'|'||modo||'|'||movimientos||'|'||completado from Completado").toString());
		assertEquals("base_datos", panel.getStringExtra("modo"));
		// The panel loads the photo by the row id and shows foto1, whose centre has this colour.
		assertEquals(0xFFE53935, centroMostrado(panel));

		puzle = tablero(galeria(), 3);
		resolver(puzle);
		panel = responder(puzle, R.id.button_guardar);
		// The id extra names the row just saved, and its mode is "galeria" for the phone picture.
		assertEquals("[galeria]", InicioTest.consulta("select modo from Completado where id=?",
				String.valueOf(panel.getIntExtra("id", 0))).toString());
		assertEquals(0xFF1E88E5, centroMostrado(panel));
	}

	@Test
	public void noGuardarMuestraLaFotoSinGuardarYCancelarSigueEnElTablero() throws Exception {
		Cargar_galeria galeria = galeria();
		Puzle puzle = tablero(galeria, 2);
		resolver(puzle);
		Intent panel = responder(puzle, R.id.Button_no);
		// "No guardar" stores no row and passes the board's own mode and photo to the panel.
		assertEquals("[0]", InicioTest.consulta("select count(*) from Completado").toString());
		assertEquals("id", panel.getStringExtra("modo"));
		assertEquals(0xFF43A047, centroMostrado(panel));

		puzle = tablero(galeria, 3);
		resolver(puzle);
		assertEquals(0xFF1E88E5, centroMostrado(responder(puzle, R.id.Button_no)));

		puzle = tablero(galeria, 0);
		resolver(puzle);
		// Cancel starts nothing, keeps the board open and stores no row.
		assertNull(responder(puzle, R.id.button_cancelar));
		assertFalse(puzle.isFinishing());
		assertEquals("[0]", InicioTest.consulta("select count(*) from Completado").toString());
	}

	@Test
	public void seisPuzlesResueltosYGuardadosAbren4x4() throws Exception {
		for (int i = 0; i < 6; i++) {
			// i % 3 cycles through the three bundled pictures; six saved 3x3 rows are the
			// threshold InicioTest found.
			Puzle puzle = tablero(galeria(), i % 3);
			resolver(puzle);
			responder(puzle, R.id.button_guardar);
		}
		assertEquals("abierto", InicioTest.iniciar().findViewById(R.id.imageButton4x4).getTag());
	}
}
