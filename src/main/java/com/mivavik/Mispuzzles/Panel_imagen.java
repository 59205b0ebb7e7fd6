/*
 * Shows a finished puzzle image under an ad banner. onCreate reads the "modo" extra to pick the
 * source. For "galeria" it uses the bitmap returned by Clase_datos.dame_bitmap(). For "id" it uses
 * a drawable resource id sent as text in "ruta_foto". For "base_datos" it uses a row of the
 * Completado table found by the "id" extra. carga_foto reads that row, then either decodes a
 * gallery file scaled toward the screen size measured in onCreate, or decodes a resource id. The
 * ad view follows the activity lifecycle through onPause, onResume and onDestroy.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Muestra al usuario la imagen completada del puzle
 * 
 */
public class Panel_imagen extends Activity {

	// Variables para el display
	WindowManager wm;
	Display display;
	/**
	 * Screen width in pixels from the default display. Together with alto, it is the target size
	 * passed to decodeBitmapFromFile, so both must be set before carga_foto runs.
	 */
	int ancho;
	int alto;
	Bitmap bmp;
	ImageView imagen;
	Animation animacion_trasparencia;
	/**
	 * Set by carga_foto from the database row. onCreate declares its own local modo, which shadows
	 * this field, so the two hold separate values.
	 */
	String modo = "";
	String foto = "";
	int ruta_id;
	int id = 0;
	int contador = 0;
	private AdView adView;

	/**
	 * Metodo principal de la clase
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.panel_imagen);
		// obtiene el tamaño de la pantalla
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		// anchura de la pantalla
		ancho = display.getWidth();
		alto = display.getHeight();

		// Añadimos el banner de anuncio
		LinearLayout pantalla = (LinearLayout) findViewById(R.id.anuncio);

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adView.setAdSize(AdSize.SMART_BANNER);
		pantalla.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("5E9E28294A266A2B90050D193A596347")
				.addTestDevice("7C66707226C615070E184B6950B32197")
				.addTestDevice("5E9E28294A266A2B90050D193A596347")
				.addTestDevice("0AA2C1E0993BADDB0720CD7C25A23A9B")
				.addTestDevice("5B8C45BCEAADFC50C6FFDCE3B075E55E")
				.addTestDevice("34930E074B4BA110AB5E429C5966EC8C")
				.addTestDevice("55E9B4536BA8E6DF7C02204FE85BF810")
				.addTestDevice("B93F9E5679C3DB27486A63FA4F060DC8")
				.addTestDevice("1203D84AE31036E219D8AD2B3A043E63")
				.addTestDevice("CA0DC8ADB87BF96DA625471EE21431DB")
				.addTestDevice("787A78B72A7EC81569A0DC4CA6134C73")
				.addTestDevice("98421860E64BE7505C9D3224332E6A55").build();
		adView.loadAd(adRequest);

		pantalla.addView(adView);
		// capturamos los extras
		Bundle bundle = getIntent().getExtras();
		id = bundle.getInt("id");
		String ruta_foto = bundle.getString("ruta_foto");
		String modo = bundle.getString("modo");
		// cremos el objeto ImagenView
		imagen = (ImageView) findViewById(R.id.imageView1);
		// The three modes are tested one by one. Any other value leaves bmp null, and a missing
		// "modo" extra makes the equals call throw a NullPointerException.
		if (modo.equals("galeria")) {
			Clase_datos datos = new Clase_datos();
			bmp = datos.dame_bitmap();
		}
		if (modo.equals("id")) {
			ruta_id = Integer.parseInt(ruta_foto);
			bmp = BitmapFactory.decodeResource(getResources(), ruta_id);
		}
		if (modo.equals("base_datos")) {

			bmp = carga_foto(id);

		}

		imagen.setImageBitmap(bmp);

	}

	/*
	 * Muestra una imagen desde la base de datos
	 */
	public Bitmap carga_foto(int id) {
		// importamos la base de datos
		Basedatos_puzle usdbh = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db = usdbh.getReadableDatabase();
		String consulta = " Select modo,foto from Completado where id="
				+ id;
		Cursor c = db.rawQuery(consulta, null);
		if (c.moveToFirst()) {
			// Only the last row's values survive the loop. With no matching row, modo and foto
			// keep what they held before, which is empty strings on a first call.
			do {
				modo = c.getString(0);
				foto = c.getString(1);
			} while (c.moveToNext());
		}
		c.close();
		db.close();

		// comprobamos el modo
		if (modo.equals("galeria")) {

			bmp = decodeBitmapFromFile(foto, ancho, alto);
		} else {
			// Every mode other than "galeria" lands here, including the empty string left when no
			// row matched. In that case foto is parsed as a resource id stored as text.
			ruta_id = Integer.parseInt(foto);
			bmp = BitmapFactory.decodeResource(getResources(), ruta_id);

		}

		return bmp;

	}

	@Override
	protected void onPause() {
		super.onPause();
		adView.pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		// The ad view is destroyed before super.onDestroy, so its resources are released while the
		// activity still exists.
		adView.destroy();

		super.onDestroy();
	}

	/**
	 * Comprimimos el mapa de bits
	 * 
	 * */
	public Bitmap decodeBitmapFromFile(String uri, int reqWidth, int reqHeight) {
		// Primero decodifica con inJustDecodeBounds=true para verificar tamaño
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight without allocating pixels. This lets
		// calculateInSampleSize choose a scale before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);

		// Calcula inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decodifica con inSampleSize cargada
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. inJustDecodeBounds must
		// be reset so this second pass returns an actual bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(uri, options);
	}

	/**
	 * Calculamos la comnpresion para el mapa de bits
	 * 
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Valores brutos
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Take a 4000x3000 image and a 1080x1920 screen. heightRatio is round(3000/1920)=2 and
		// widthRatio is round(4000/1080)=4. The smaller value, 2, is chosen, so the decode yields
		// 2000x1500. An image that fits in both dimensions keeps inSampleSize 1.
		if (height > reqHeight || width > reqWidth) {

			// Calculamos las proporciones
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Elegimos el valor a reducir la imagen
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;

	}

}
