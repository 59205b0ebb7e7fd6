/*
 * Shows a list of square thumbnails, first the three bundled drawables and then every picture the
 * media store returns, and each tap starts Puzle with the grid size this activity received. A
 * bundled picture is passed as its resource id in text form with mode "id". A phone picture is
 * first decoded at screen size and handed to Clase_datos, then passed by its path with mode
 * "galeria", so Puzle reads the bitmap back from Clase_datos.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Galeria: las fotos incluidas y las del telefono. Al pulsar una se abre el puzle.
 */
public class Cargar_galeria extends Activity {

	// Fotos incluidas en la aplicacion
	static final int[] fotos_incluidas = { R.drawable.foto1, R.drawable.foto2, R.drawable.foto3 };
	/**
	 * The grid size is only passed through to Puzle; ancho and alto are screen pixels, set once in
	 * onCreate before any thumbnail is built.
	 */
	int filas_horizontales, filas_verticales, ancho, alto;
	LinearLayout lista_fotos;
	/**
	 * Used here only for decodeBitmapFromFile, for both thumbnails and the full-size picture.
	 */
	Panel_imagen panel = new Panel_imagen();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cargar_galeria);

		// Recogemos los extras recibidos
		Bundle bundle = getIntent().getExtras();
		filas_horizontales = bundle.getInt("filas_horizontales");
		filas_verticales = bundle.getInt("filas_verticales");

		// The width sets the thumbnail side as ancho / 3, so a 1080-pixel-wide screen gives
		// 360-pixel squares.
		ancho = getWindowManager().getDefaultDisplay().getWidth();
		alto = getWindowManager().getDefaultDisplay().getHeight();
		lista_fotos = (LinearLayout) findViewById(R.id.lista_fotos);

		// foto is final so the anonymous listener can capture it; each thumbnail keeps its own
		// resource id.
		for (final int foto : fotos_incluidas) {
			ImageView miniatura = nueva_miniatura();
			miniatura.setImageResource(foto);
			miniatura.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					lanzarPuzle("id", String.valueOf(foto));
				}
			});
		}

		// Fotos del telefono
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// The query may give null, and then no phone thumbnails are added and nothing is closed.
		while (c != null && c.moveToNext()) {
			final String ruta = c.getString(0);
			ImageView miniatura = nueva_miniatura();
			// The decode asks for the thumbnail's own size, not the full screen.
			miniatura.setImageBitmap(panel.decodeBitmapFromFile(ruta, ancho / 3, ancho / 3));
			miniatura.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The full picture must be stored before Puzle starts, because Puzle's
					// onCreate reads it back with dame_bitmap in "galeria" mode.
					new Clase_datos().guarda_bitmap(panel.decodeBitmapFromFile(ruta, ancho, alto));
					lanzarPuzle("galeria", ruta);
				}
			});
		}
		if (c != null) {
			c.close();
		}
	}

	/**
	 * Each thumbnail is appended as it is made, so the list's child order is bundled pictures
	 * first, then phone pictures in cursor order.
	 */
	private ImageView nueva_miniatura() {
		ImageView miniatura = new ImageView(this);
		miniatura.setScaleType(ImageView.ScaleType.CENTER_CROP);
		miniatura.setPadding(4, 4, 4, 4);
		lista_fotos.addView(miniatura, new LinearLayout.LayoutParams(ancho / 3, ancho / 3));
		return miniatura;
	}

	/**
	 * modo tells Puzle how to read ruta_foto: "id" means a resource id in text form, "galeria"
	 * means the picture stored in Clase_datos.
	 */
	private void lanzarPuzle(String modo, String ruta_foto) {
		Intent intento = new Intent(this, Puzle.class);
		intento.putExtra("filas_horizontales", filas_horizontales);
		intento.putExtra("filas_verticales", filas_verticales);
		intento.putExtra("modo", modo);
		intento.putExtra("ruta_foto", ruta_foto);
		startActivity(intento);
	}
}
