/*
 * Home screen of a picture puzzle game where the player picks a square grid size from 3 to 10 and
 * is sent to a gallery screen to choose a photo. Locks on each size come from counts of completed
 * puzzles stored in the SQLite database "Fotopuzle", and the chosen language is kept in that
 * database's Idioma table and reapplied at start-up. onCreate binds the views and calls inicio,
 * which sets each size button's icon and its "abierto" or "bloqueado" tag, and onClick later reads
 * that tag. The grid size is kept in fields because opening the gallery can happen later, from the
 * permission callback, instead of straight from the click. A sliding drawer offers close, rate and
 * share actions.
 */
package com.mivavik.Mispuzzles;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class Inicio extends ActionBarActivity implements OnClickListener
{
	
	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult only acts when the
	 * same value comes back.
	 */
	private static final int MY_PERMISSIONS_REQUEST_READ_STORAGE = 0;
	/**
	 * ancho and alto are the screen size in pixels, read in onCreate; filas_horizontales and
	 * filas_verticales hold the grid size of the last size button clicked and are sent to the
	 * gallery.
	 */
	int ancho,alto,filas_horizontales,filas_verticales,idDisparo;
	Bitmap bmp2;
	ImageButton boton_3x3,boton_4x4,boton_5x5,boton_6x6,boton_7x7,boton_8x8,boton_9x9,boton_10x10;
	WindowManager wm;
	Display display;
	SoundPool soundPool;
	int sonido_inicio;
	Animation animacion,animacion2;
	Button boton,boton_cargar;
	TextView texto_informacion,texto_cargando;
	/**
	 * One Configuration object is reused for every locale change, both at start-up and from the
	 * language menu.
	 */
	private Configuration config = new Configuration(); 
	Clase_datos ve = new Clase_datos();
	 /**
	  * Becomes true once the storage permission has been denied, so later clicks show the dialog
	  * that leads to the app settings.
	  */
	 boolean dialogopermision=false;
	 String ruta_foto = "";
	 String Idioma;
	 /**
	  * modo is set to "id" on every click path before it is sent as an extra.
	  */
	 String array_string="",modo="";
	 /**
	  * Side length in pixels for the size icons; inicio replaces this starting value with a
	  * seventh of the screen width.
	  */
	 int ancho_imagen=40;
	 RelativeLayout pantalla_inicio;
	 
	 
	   protected SlidingDrawer drawer = null;
	   ImageButton imageCerrar,imageValorar,imageCompartir;
	   TextView textoCerrar,textoValorar,textoCompartir;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Idioma must be set before comprobacionTablaIdioma runs, because on the first run that
		// method seeds the new table with this value. When the string resource idioma reads
		// "idioma" the language is taken as Spanish, otherwise English.
		if(getResources().getString(R.string.idioma).equals("idioma"))			
		{
			Idioma="es";
		}
		else
		{
			Idioma="en";
		}
		
		// Apply the saved language only if the table already existed
		if(comprobacionTablaIdioma())
		{
			// cargarIdioma returns the last row's value, and an empty string if the table has no
			// rows.
			Idioma=cargarIdioma();
			
			Locale locale = new Locale(Idioma); 
	       		config.locale = locale; 
	       		// The locale is applied before setContentView, so the layout is inflated with
	       		// strings in the saved language.
	       		getResources().updateConfiguration(config, null);
		}
		
		setContentView(R.layout.inicio);
		
		
		
		pantalla_inicio=(RelativeLayout)findViewById(R.id.p_inicio);
		
		// A tap on the background closes the drawer.
		pantalla_inicio.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					drawer.close();
			}
		});
		
		
		texto_informacion=(TextView)findViewById(R.id.text_informacion);
		texto_cargando=(TextView)findViewById(R.id.text_cargando);			
		texto_cargando.setTextSize(getResources().getDimension(R.dimen.informacion));
		
		
		texto_cargando.setText("");
		
		
		textoCerrar=(TextView)findViewById(R.id.textView_close);
		textoValorar=(TextView)findViewById(R.id.textview_valorar);
		textoCompartir=(TextView)findViewById(R.id.textview_compartir);
		
		
		drawer=(SlidingDrawer)findViewById(R.id.drawer);
		imageValorar=(ImageButton)findViewById(R.id.m_estrella);
		imageCompartir=(ImageButton)findViewById(R.id.m_compartir);
		imageCerrar=(ImageButton)findViewById(R.id.m_close);
		
		
		imageValorar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawer.close();
				valorarAplicacion();
				
			}
		});
		
		
		imageCerrar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Close ends this activity instead of only closing the drawer.
				finish();
				
			}
		});
		
		imageValorar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawer.close();
				valorarAplicacion();
				

			}
		});

		imageCompartir.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				drawer.close();
				compartirAplicacion() ;

			}
		});


		// Adds the Ayudas column to Completado when it is missing. A missing Completado table also
		// reads as false here, and the ALTER that follows then fails inside
		// crear_columna_ayuda_usada, which catches the error.
		if(!comprobacion_columna_ayuda_usada("Completado"))
		{
			crear_columna_ayuda_usada();
		} 
		
		wm= (WindowManager)getSystemService(WINDOW_SERVICE);
		display = wm.getDefaultDisplay();		
		// The width drives the icon size in inicio.
		ancho=display.getWidth();				
		alto=display.getHeight();
		
		 
		
		// Up to five streams can play at once; sonido_inicio is the sample id that sonido plays.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);		
		sonido_inicio = soundPool.load(this, R.raw.dos, 0);
		  
		
		 
		boton_3x3 = (ImageButton) findViewById(R.id.imageButton3x3);
		boton_4x4 = (ImageButton) findViewById(R.id.imageButton4x4);
		boton_5x5 = (ImageButton) findViewById(R.id.imageButton5x5);
		boton_6x6 = (ImageButton) findViewById(R.id.imageButton6x6);
		boton_7x7 = (ImageButton) findViewById(R.id.imageButton7x7);
		boton_8x8 = (ImageButton) findViewById(R.id.imageButton8x8);
		boton_9x9 = (ImageButton) findViewById(R.id.imageButton9x9);
		boton_10x10 = (ImageButton) findViewById(R.id.imageButton10x10);
		
		// All eight size buttons share this activity's onClick, which tells them apart by view id.
		boton_3x3.setOnClickListener(this);
        boton_4x4.setOnClickListener(this);
        boton_5x5.setOnClickListener(this);
        boton_6x6.setOnClickListener(this);
        
        boton_7x7.setOnClickListener(this);
        boton_8x8.setOnClickListener(this);
        boton_9x9.setOnClickListener(this);
        boton_10x10.setOnClickListener(this);
		
		// Must come after the buttons are found, since it sets their icons and the tags that
		// onClick reads.
		inicio();
	}
	
	/**
	 * Besides checking, this creates the Idioma table with one row holding the detected language
	 * when the table is missing.
	 * So it returns false on the first run only, and the language taken from the resources stays
	 * in effect that time.
	 */
	private boolean comprobacionTablaIdioma()
	{
		boolean existe = false;
		Basedatos_puzle admin = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db = admin.getReadableDatabase();
		// sqlite_master lists every table in the database, so at most one row matches the name
		// Idioma.
		Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE TYPE='table' AND name='Idioma'", null);
		while (c.moveToNext()) 
		{
			if (c.getString(0).equals("Idioma")) 
			{
				existe = true;
			} 
		}
		if (!existe)
		{
			db.execSQL("create table Idioma(idioma text)");
			db.execSQL("insert into Idioma(idioma) values (?)", new Object[] { Idioma });
		}
		db.close();
		c.close();
		return existe;
	}
	
	/**
	 * Returns true only if the table named by tabla has a column called Ayudas. A table that does
	 * not exist yields no rows, so the result is false.
	 */
	public boolean comprobacion_columna_ayuda_usada(String tabla) 
	{
		boolean existe = false;
		Basedatos_puzle admin = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db = admin.getReadableDatabase();
		Cursor c = db.rawQuery("PRAGMA table_info('" + tabla + "')", null);
		int nameColumn = c.getColumnIndexOrThrow("name");
		while (c.moveToNext()) 
		{
			if (c.getString(nameColumn).equals("Ayudas")) 
			{
				existe = true;
			}
		}
		db.close();
		c.close();
		return existe;
	}

	/**
	 * Adds an int column Ayudas with default 0 to Completado. An SQLException, such as one for a
	 * column that already exists or a missing table, is printed and ignored, so start-up
	 * continues.
	 */
	public void crear_columna_ayuda_usada() {
		Basedatos_puzle admin = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db = admin.getWritableDatabase();
		if (db != null) 
		{
			try 
			{
				db.execSQL("alter table Completado add column Ayudas int not null default '0' ");
			}
			catch (SQLException e1) 
			{
				e1.printStackTrace();
			}
		}
		db.close();
	}
	
	@Override
	protected void onResume()
	{	
		// The loading text shown by lanzarGaleria is cleared on return. inicio runs again so that
		// sizes unlocked while playing in other screens show up without restarting the activity.
		texto_cargando.setText("");
		inicio();
		super.onResume();
	}
	
	@Override
    protected void onPause() 
	{				
        super.onPause();
    }
	
	@Override
    protected void onDestroy()
	{
		// Frees the sound pool, so sonido must not be called after this.
		soundPool.release();
        super.onDestroy();        
    }
 
	public void inicio()	
	{
		// Integer division: a 1080 pixel wide screen gives 1080/7 = 154 pixel icons.
		ancho_imagen=ancho/7;
		
		bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.diez);
		bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
		bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.tres);
		
		bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);	

		// 3*3 is always tagged open, so onClick never blocks it.
		boton_3x3.setImageBitmap(bmp2);
		boton_3x3.setTag("abierto");
		
		
		
		texto_informacion.setTextSize(getResources().getDimension(R.dimen.texto_dimension));		
		
		// Emptied first so that, when no size qualifies, no unlock message remains from an earlier
		// run.
		texto_informacion.setText("");
		
		
		// A size unlocks once at least 6 puzzles of the previous size are stored as completed. For
		// example, 6 done at 3 columns opens 4*4. Each check reads only the previous size, not the
		// whole chain. The later branches overwrite texto_informacion, so it ends up naming the
		// largest unlocked size.
		if(selecciona_puzle_completado(3)>=6)
		{					
			bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.cuatro);	
			boton_4x4.setTag("abierto");
			texto_informacion.setText( getResources().getString(R.string.niveldesbloqueado)+" 4*4");
		}
		else
		{
			bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
		   		boton_4x4.setTag("bloqueado");			
		}	
		// Both branches feed the same resize, so a padlock icon has the same size as an open icon.
		bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
		boton_4x4.setImageBitmap(bmp2);
	
		
		if(selecciona_puzle_completado(4)>=6)
		{					
			texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 5*5");
			bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.cinco);
		   boton_5x5.setTag("abierto");
		}
		else
		{
			bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
			boton_5x5.setTag("bloqueado");			
		}	
		bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
		boton_5x5.setImageBitmap(bmp2);
		
		
			if(selecciona_puzle_completado(5)>=6)
			{			
				texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 6*6");
				bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.seis);	
				 boton_6x6.setTag("abierto");
			}
			else
			{
				bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
				 boton_6x6.setTag("bloqueado");				
			}
			bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
			boton_6x6.setImageBitmap(bmp2);
			
			
					if(selecciona_puzle_completado(6)>=6)
					{			
						texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 7*7");
						bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.siete);	
						  boton_7x7.setTag("abierto");
					} 
					else
					{
						bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
						  boton_7x7.setTag("bloqueado");
					}
					bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
					boton_7x7.setImageBitmap(bmp2);
					
					
							if(selecciona_puzle_completado(7)>=6)
							{			
								texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 8*8");
								bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.ocho);	
								  boton_8x8.setTag("abierto");
							}
							else
							{
								bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
								   boton_8x8.setTag("bloqueado");
							}
							bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
							boton_8x8.setImageBitmap(bmp2);
					   
							
									if(selecciona_puzle_completado(8)>=6)
									{			
										texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 9*9");
										bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.nueve);				
										  boton_9x9.setTag("abierto");
									}
									else
									{
										bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
										   boton_9x9.setTag("bloqueado");
									}
									bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
									boton_9x9.setImageBitmap(bmp2);
					   
							
											// The last size: 10*10 opens after 6 completed puzzles
											// at 9 columns.
											if(selecciona_puzle_completado(9)>=6)
											{			
												texto_informacion.setText(getResources().getString(R.string.niveldesbloqueado)+" 10*10");
												bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.diez);	
												  boton_10x10.setTag("abierto");
											}
											else
											{
												bmp2 = BitmapFactory.decodeResource(getResources(),R.drawable.candado);
												   boton_10x10.setTag("bloqueado");
											}
											bmp2 = getResizedBitmap(bmp2,ancho_imagen, ancho_imagen);		
											boton_10x10.setImageBitmap(bmp2);
					   
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.idioma, menu);
		
		// Assumes the language item is the first item of the idioma menu.
		MenuItem item_idioma = menu.getItem(0);
		
		
		// By now the resources reflect the locale applied in onCreate, so the icon and Idioma
		// match the language in use.
		if(getResources().getString(R.string.idioma).equals("idioma"))			
		{
			item_idioma.setIcon(R.mipmap.ic_spanish);
			Idioma="es";
		}
		else
		{
			item_idioma.setIcon(R.mipmap.ic_english);
			Idioma="en";
		}
		
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
			case R.id.menu_idioma:
				
					// Toggles between the two languages. For example, with Idioma "es" the icon
					// becomes the English one, Idioma becomes "en", the locale changes and "en" is
					// saved for the next start.
					if(Idioma.equals("es"))
					{
						item.setIcon(R.mipmap.ic_english);
	        			Idioma="en";
	        			
	        			 Locale locale = new Locale(Idioma); 
	     	        		  config.locale = locale; 
	     	        		getResources().updateConfiguration(config, null);
	     	        		
	     	        		grabarIdioma();	
					}
					else
					{
						item.setIcon(R.mipmap.ic_spanish);
	        			Idioma="es";
	        			Locale locale = new Locale(Idioma); 
		     	        		  config.locale = locale; 
		     	        		getResources().updateConfiguration(config, null);
		     	        		grabarIdioma();						
					}
					
				// The activity is not recreated, so views inflated earlier keep their old text
				// unless they are set again here. The drawer labels are reset, and inicio rewrites
				// the unlock message.
				textoCerrar.setText(getResources().getString(R.string.salir));
				textoValorar.setText( getResources().getString(R.string.valorar_app));
				textoCompartir.setText( getResources().getString(R.string.compartir));
					inicio();
 	
				
		
				break;
			
			
			default:
				break;
		}
		
		// The superclass result is returned for every item, including the handled language item.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Counts rows in Completado for the given column count whose completado text is 'true'.
	 * count() gives a single row, so the loop reads it once, and the result is 0 when nothing
	 * matches.
	 */
	public  int  selecciona_puzle_completado(int column)
	{	
		int contador_registros=0;	
		Basedatos_puzle   usdbh = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db1 = usdbh.getReadableDatabase();		
		 Cursor c = db1.rawQuery(" Select count(foto) from Completado where " +
		 		" columnas="+column+" and completado='true'", null);
			 if (c.moveToFirst()) 
			 {				 
				 do 
				 {					
					contador_registros=c.getInt(0);
				 } while (c.moveToNext());
			 }			
		   c.close();
		   db1.close();	
		
		return contador_registros;
	}
	
	/**
	 * Scales by newWidth/width and newHeight/height, so the aspect ratio is not kept. For example,
	 * a 300x200 source sized to 154x154 gets factors of about 0.513 and 0.77 and comes out square.
	 * With filtering off, the pixels are sampled without smoothing.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, float newWidth, float newHeight) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// CREAR MATRIZ PARA MANIPULACION
		Matrix matrix = new Matrix();
		// REDIMENSIONAR BITMAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREACION" DEL NUEVO BITMAP
		return Bitmap.createBitmap(bm, 0, 0,
		width, height, matrix, false);
	}
	
	/**
	 * Reads every row and keeps the last value. The table normally holds the single row seeded by
	 * comprobacionTablaIdioma.
	 */
	private String cargarIdioma()
	{
		String dato = "";
			Basedatos_puzle usdbhm = new Basedatos_puzle(this, "Fotopuzle", null, 1);
			SQLiteDatabase db2 = usdbhm.getReadableDatabase();
			 Cursor c = db2.rawQuery("SELECT idioma FROM Idioma", null);
			 while (c.moveToNext()) 
			 {
				 dato = c.getString(0);
			 } 
			 db2.close();
			 c.close();
		
		return dato;
	}
	
	/**
	 * The UPDATE has no WHERE clause, so every row in Idioma is set to the current Idioma, which
	 * this class only ever assigns "es" or "en".
	 */
	public void grabarIdioma()
	{
		Basedatos_puzle   usdbhm = new Basedatos_puzle(this, "Fotopuzle", null, 1);
		SQLiteDatabase db2 = usdbhm.getWritableDatabase();
		if(db2 != null) 
		{
			db2.execSQL("update Idioma set idioma='"+Idioma+"'");				
		}
		db2.close(); 
	}

	/**
	 * Every click plays the sound and closes the drawer before the size is handled. A locked size
	 * only shows a toast. Otherwise the gallery opens straight away if read permission is granted;
	 * if not, permission is requested and onRequestPermissionsResult opens the gallery on grant.
	 */
	@Override
	public void onClick(View v)
	{
		boolean bloquear=false;
		modo="id";			
		sonido();
         drawer.close(); 
		
		 
		switch (v.getId()) 
		{
			case R.id.imageButton3x3:
				filas_horizontales=3;
				filas_verticales=3;
				modo="id";
				
					// getTag is read without a null check; inicio sets a tag on all eight buttons
					// before any click can arrive.
					if(v.getTag().equals("bloqueado"))
					{
						bloquear=true;
					} 
				
				break;
				
			case R.id.imageButton4x4:
				filas_horizontales=4;
				filas_verticales=4;
				modo="id";
				if(v.getTag().equals("bloqueado"))
				{
					bloquear=true;
				} 
				break;
				
			case R.id.imageButton5x5:
				filas_horizontales=5;
				filas_verticales=5;	
				modo="id";
				if(v.getTag().equals("bloqueado"))
				{
					bloquear=true;
				} 
				break;
				
			case R.id.imageButton6x6:
				filas_horizontales=6;
				filas_verticales=6;		
				modo="id";
				if(v.getTag().equals("bloqueado"))
				{
					bloquear=true;
				} 
				break;
				
			case R.id.imageButton7x7:
				filas_horizontales=7;
				filas_verticales=7;	
				modo="id";
				if(v.getTag().equals("bloqueado"))
				{
					bloquear=true;					
				} 
				
				break;
			
			case R.id.imageButton8x8:
				
				filas_horizontales=8;
				filas_verticales=8;
				modo="id";

					if(v.getTag().equals("bloqueado"))
					{
						bloquear=true;
					} 
				
				break;
			case R.id.imageButton9x9:
				
				filas_horizontales=9;
				filas_verticales=9;
				modo="id";

					if(v.getTag().equals("bloqueado"))
					{
						bloquear=true;
					} 
				
				break;
				
			case R.id.imageButton10x10:
				
				filas_horizontales=10;
				filas_verticales=10;
				modo="id";

					if(v.getTag().equals("bloqueado"))
					{
						bloquear=true;
					} 
				
				break;
			
			default:
				break;
		}
		
		if(bloquear)
		{
			Toast.makeText(this,getResources().getString(R.string.debescompletar), Toast.LENGTH_SHORT).show();
		}
		else
		{
			// A permission that was denied earlier brings up the settings dialog here. The request
			// below still runs, since the permission is still not granted.
			int permissionCheck = ContextCompat.checkSelfPermission(this.getApplication(),
					Manifest.permission.READ_EXTERNAL_STORAGE);
			if(permissionCheck==PackageManager.PERMISSION_GRANTED)
			{
				
				lanzarGaleria();
			}
			else if(dialogopermision)
			{
				mostrar_dialogo(getResources().getString(R.string.permiso2));
			}

			if (ContextCompat.checkSelfPermission(this.getApplication(),
					Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {

					// On the platform, the rationale check is false both before the first request
					// and after the user chose not to be asked again. In the second case the
					// request below returns a denial without showing a prompt.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.READ_EXTERNAL_STORAGE)) {
						ActivityCompat.requestPermissions(this,
								new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
								MY_PERMISSIONS_REQUEST_READ_STORAGE);

					}
				}
			
		}	
		
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults)
	{
		switch (requestCode) 
		{
						case MY_PERMISSIONS_REQUEST_READ_STORAGE:			
							// An empty result array, as from an interrupted request, counts as a
							// denial and sets dialogopermision.
							if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
							{
								Log.d("xx", "Permitido ");
								lanzarGaleria();
						 
							} 
							else 
							 {
								dialogopermision=true;
							 }
							return;
			
		}
	}	

	
	/**
	 * The loading text set here stays until onResume clears it when the user returns. The extras
	 * carry the grid size under the keys "filas_horizontales" and "filas_verticales", plus modo.
	 * Renaming a key here means renaming it where it is read.
	 */
	private void lanzarGaleria()
	{
		texto_cargando.setText(getResources().getString(R.string.cargandoimagenes));
		sonido();
	       Intent intento = new Intent(this, com.mivavik.Mispuzzles.Cargar_galeria.class);
	       intento.putExtra("filas_horizontales", filas_horizontales);		
	   	intento.putExtra("filas_verticales", filas_verticales);
	   	intento.putExtra("modo", modo);	   	
	   	startActivity(intento);  
	}
	
	/**
	 * The dialog shows the given text in a centred TextView with R.string.permiso as its message.
	 * Confirm opens the app's settings page, and cancel only closes the dialog.
	 */
	public void mostrar_dialogo(String mensage)
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 TextView texto = new TextView(Inicio.this);
		 texto.setGravity(Gravity.CENTER_HORIZONTAL);
		 texto.setText(mensage);
		 builder.setView(texto);
		 builder.setMessage(getResources().getString(R.string.permiso));
		 builder.create();
			 		  
		 builder.setPositiveButton( getResources().getString(R.string.comfirmar), new DialogInterface.OnClickListener() {			 
		     public void onClick(DialogInterface dialog, int id) {   
		    	
		                 	 AjustesApk();		                 	
		                 	 dialog.cancel();
		                  
		     }
		 });
		 
		 
		 builder.setNegativeButton( getResources().getString(R.string.cancelar), new DialogInterface.OnClickListener() {			 
		     public void onClick(DialogInterface dialog, int id) 
		     {   
		    	
		                 	 dialog.cancel();
		                  
		     }
		 });
			 		
		 builder.show();
		
	}
	
	/**
	 * Opens the system details page for this package, built as a "package" URI from
	 * getPackageName, where the user can grant the storage permission by hand.
	 */
	void AjustesApk()
	{
Intent intent = new Intent();
intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
Uri uri = Uri.fromParts("package", getPackageName(), null); 
intent.setData(uri);
startActivity(intent);
	}
	
	public void sonido()
	{
		// Plays at 0.2 volume on both channels with priority 1 and no loop.
		float volumen=0.2f;	
		soundPool.play(sonido_inicio, volumen, volumen,1, 0, 0f);
	
	}


	/**
	 * Sends plain text with the app name as subject and the app's store page address as body,
	 * through a chooser so the user picks the target app.
	 */
	private void compartirAplicacion() 
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)); 
		share.putExtra(
				Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id=com.mivavik.Mispuzzles");
		
		share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(Intent.createChooser(share, getResources().getString(R.string.compartir_aplicacion)));
	}

	/**
	 * Builds a rating dialog with a centred row of five stars above a white text block made of
	 * three strings. It cannot be cancelled, so only its buttons close it. The positive button
	 * opens the store page, and the negative button just dismisses.
	 */
	private void valorarAplicacion()
	{

		LinearLayout.LayoutParams params_imagenes = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		params_imagenes.gravity = Gravity.CENTER_HORIZONTAL;

		AlertDialog.Builder dialogo1 = new AlertDialog.Builder(this);

		LinearLayout linear_valorar= new LinearLayout(this);
		linear_valorar.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linear_imagenes= new LinearLayout(this);
		linear_imagenes.setOrientation(LinearLayout.HORIZONTAL);



		TextView texto_toma = new TextView(getApplicationContext());
		texto_toma.setGravity(Gravity.CENTER_HORIZONTAL);
		texto_toma.setBackgroundColor(Color.WHITE);
		texto_toma.setTextColor(Color.BLACK);
		texto_toma.setTextSize(getResources().getDimension(R.dimen.informacion));

		texto_toma.setText(
				getResources().getString(R.string.tegustaapk)+"\n"+
						getResources().getString(R.string.valoraapk)+"\n" +
						getResources().getString(R.string.sugerencias)+"\n");

		// Row of five stars
		for (int xx=0;xx<5;xx++)
		{
			ImageView imagen= new ImageView(this);
			imagen.setImageResource(R.mipmap.estrella);
			linear_imagenes.addView(imagen);
		}

		linear_valorar.addView(linear_imagenes);
		linear_valorar.addView(texto_toma);

		// Centre gravity on these params keeps the star row in the middle of the vertical layout.
		linear_imagenes.setLayoutParams(params_imagenes);

		dialogo1.setView(linear_valorar);
		dialogo1.setCancelable(false);
		dialogo1.setIcon(R.mipmap.informacion);

		dialogo1.setPositiveButton( getResources().getString(R.string.valorarAhora), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id) {

					Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.mivavik.Mispuzzles");
					Intent intento_app = new Intent(Intent.ACTION_VIEW, web);
					startActivity(intento_app);


			}
		});
		dialogo1.setNegativeButton(getResources().getString(R.string.esperar), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogo1, int id)
			{

			}
		});

		AlertDialog alert11 = dialogo1.create();
		alert11.show();


		// The buttons are styled after show(), because AlertDialog.getButton returns null until
		// the dialog has been shown.
		Button buttonbackground = alert11.getButton(DialogInterface.BUTTON_NEGATIVE);
		buttonbackground.setBackgroundResource(R.drawable.btn_accion_rojo);
		buttonbackground.setTextColor(Color.WHITE);
		buttonbackground.setTextSize(getResources().getDimension(R.dimen.texto_boton));
		Button buttonbackground1 = alert11.getButton(DialogInterface.BUTTON_POSITIVE);
		buttonbackground1.setBackgroundResource(R.drawable.btn_accion_verde);
		buttonbackground1.setTextSize(getResources().getDimension(R.dimen.texto_boton));
		buttonbackground1.setTextColor(Color.WHITE);

	}
}
