/*
 * Drives Inicio under Robolectric and checks it through its views, started intents, toasts,
 * dialogs and the Fotopuzle.db database it creates. consulta opens that database file directly, so
 * tests can both read what Inicio stored and plant rows before building a fresh Inicio. Each
 * iniciar builds a new instance that reads the database again during setup. The tests cover the
 * first start's tables and language, unlocking the next size, the language menu, the locked and
 * open size buttons with the storage permission flow, and the drawer's rate, share and exit
 * entries.
 */
package com.mivavik.Mispuzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * The store page that both the rating dialog's intent and the shared text must point to.
	 */
	static final String TIENDA = "https://play.google.com/store/apps/details?id=com.mivavik.Mispuzzles";
	/**
	 * Ordered by size, so BOTONES[i] is the (i + 3)x(i + 3) button.
	 */
	static final int[] BOTONES = { R.id.imageButton3x3, R.id.imageButton4x4, R.id.imageButton5x5, R.id.imageButton6x6,
			R.id.imageButton7x7, R.id.imageButton8x8, R.id.imageButton9x9, R.id.imageButton10x10 };

	/**
	 * Every call builds a separate Inicio, which is how the tests see what a new start reads from
	 * the database.
	 */
	static Inicio iniciar() {
		return Robolectric.buildActivity(Inicio.class).setup().get();
	}

	/** First column of every row that the query returns, as text. */
	static List<String> consulta(String sql, String... argumentos) {
		// Insert and update statements also go through here; they return no rows, so they give an
		// empty list.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("Fotopuzle.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		Cursor c = db.rawQuery(sql, argumentos);
		List<String> filas = new ArrayList<String>();
		while (c.moveToNext()) {
			filas.add(c.getString(0));
		}
		c.close();
		db.close();
		return filas;
	}

	static String texto(Inicio inicio, int id) {
		return ((TextView) inicio.findViewById(id)).getText().toString();
	}

	@Test
	public void primerArranqueCreaLaBaseYSoloAbre3x3() throws Exception {
		// Starting through the launcher intent also shows that Inicio is the activity the manifest
		// launches, since the cast would fail otherwise.
		Inicio inicio = (Inicio) Arranque.lanzar();

		assertEquals("[Completado, Fotos, Idioma]",
				consulta("select name from sqlite_master where type='table' and name in ('Fotos','Completado','Idioma') order by name").toString());
		assertTrue(consulta("select name from pragma_table_info('Completado')").contains("Ayudas"));
		// The language detected at the first start is the one kept for the next.
		assertEquals("[en]", consulta("select idioma from Idioma").toString());
		// A second Inicio, reading the stored "en", gets the English string.
		assertEquals("language", iniciar().getString(R.string.idioma));
		assertEquals("abierto", inicio.findViewById(R.id.imageButton3x3).getTag());
		for (int i = 1; i < BOTONES.length; i++) {
			assertEquals("bloqueado", inicio.findViewById(BOTONES[i]).getTag());
		}
		// A first start has nothing newly unlocked to report.
		assertEquals("", texto(inicio, R.id.text_informacion));
	}

	@Test
	public void seisPuzlesCompletadosAbrenElSiguienteTamano() {
		iniciar();
		// Five completed 3x3 rows plus one 4x4 row and one uncompleted 3x3 row must still leave
		// 4x4 locked. The sixth completed 3x3 row below opens it, so six is the threshold.
		for (int i = 0; i < 5; i++) {
			consulta("insert into Completado(foto,columnas,completado) values ('f',3,'true')");
		}
		// Neither a row of another size nor one not completed counts.
		consulta("insert into Completado(foto,columnas,completado) values ('f',4,'true')");
		consulta("insert into Completado(foto,columnas,completado) values ('f',3,'false')");
		Inicio inicio = iniciar();
		assertEquals("bloqueado", inicio.findViewById(R.id.imageButton4x4).getTag());
		assertEquals("", texto(inicio, R.id.text_informacion));

		consulta("insert into Completado(foto,columnas,completado) values ('f',3,'true')");
		inicio = iniciar();
		assertEquals("abierto", inicio.findViewById(R.id.imageButton4x4).getTag());
		assertEquals("bloqueado", inicio.findViewById(R.id.imageButton5x5).getTag());
		// The message names the size just opened as "4*4", and only the next size opens.
		assertEquals(inicio.getString(R.string.niveldesbloqueado) + " 4*4", texto(inicio, R.id.text_informacion));
	}

	@Test
	public void elMenuCambiaYGuardaElIdioma() {
		Inicio inicio = iniciar();
		assertEquals("Exit", texto(inicio, R.id.textView_close));

		// Each menu tap switches between English and Spanish, relabels the shown views and saves
		// the choice.
		shadowOf(inicio).clickMenuItem(R.id.menu_idioma);
		assertEquals("Salir", texto(inicio, R.id.textView_close));
		assertEquals("Compartir", texto(inicio, R.id.textview_compartir));
		assertEquals("[es]", consulta("select idioma from Idioma").toString());

		shadowOf(inicio).clickMenuItem(R.id.menu_idioma);
		assertEquals("Exit", texto(inicio, R.id.textView_close));
		assertEquals("[en]", consulta("select idioma from Idioma").toString());
		assertEquals("language", iniciar().getString(R.string.idioma));

		// Switching on one instance changes the language the next instance loads.
		shadowOf(iniciar()).clickMenuItem(R.id.menu_idioma);
		assertEquals("idioma", iniciar().getString(R.string.idioma));
		// A saved language other than the one in use reaches the layout's texts too.
		consulta("update Idioma set idioma='en'");
		assertEquals("Exit", texto(iniciar(), R.id.textView_close));
	}

	@Test
	public void unTamanoBloqueadoAvisaYNoAbreNada() {
		Inicio inicio = iniciar();
		inicio.findViewById(R.id.imageButton4x4).performClick();
		// A locked size gives a toast and starts nothing.
		assertEquals(inicio.getString(R.string.debescompletar), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(inicio).getNextStartedActivity());
	}

	@Test
	public void unTamanoAbiertoPideAccesoYAbreLaGaleria() {
		Inicio inicio = iniciar();
		inicio.findViewById(R.id.imageButton3x3).performClick();
		// Without the permission, the tap makes a system permission request, which Robolectric
		// records as a started activity with this action.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(inicio).getNextStartedActivity().getAction());
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
				shadowOf(inicio).getLastRequestedPermission().requestedPermissions[0]);

		// Refused: the next tap explains why, and confirming opens this app's settings page.
		inicio.onRequestPermissionsResult(0, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		// After a refusal, the same tap shows an explanation dialog instead of asking again.
		inicio.findViewById(R.id.imageButton3x3).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(inicio.getString(R.string.permiso), shadowOf(dialogo).getMessage());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main thread by the button click before the started intent is
		// read.
		ShadowLooper.idleMainLooper();
		Intent ajustes = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, ajustes.getAction());
		assertEquals("package:com.mivavik.Mispuzzles", ajustes.getDataString());

		shadowOf(inicio.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// With the permission granted, the tap opens the gallery with a 3x3 grid in "id" mode.
		inicio.findViewById(R.id.imageButton3x3).performClick();
		Intent galeria = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Cargar_galeria.class.getName(), galeria.getComponent().getClassName());
		assertEquals(3, galeria.getIntExtra("filas_horizontales", 0));
		assertEquals(3, galeria.getIntExtra("filas_verticales", 0));
		assertEquals("id", galeria.getStringExtra("modo"));
	}

	@Test
	public void elCajonCierraValoraYComparte() {
		Inicio inicio = iniciar();
		inicio.findViewById(R.id.m_estrella).performClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view holds a row of five stars as its first child.
		ViewGroup estrellas = (ViewGroup) ((ViewGroup) shadowOf(dialogo).getView()).getChildAt(0);
		assertEquals(5, estrellas.getChildCount());
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent tienda = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tienda.getAction());
		assertEquals(TIENDA, tienda.getDataString());

		inicio.findViewById(R.id.m_compartir).performClick();
		Intent selector = shadowOf(inicio).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		assertEquals(TIENDA, envio.getStringExtra(Intent.EXTRA_TEXT));

		inicio.findViewById(R.id.m_close).performClick();
		// The close entry finishes Inicio.
		assertTrue(inicio.isFinishing());
	}
}
