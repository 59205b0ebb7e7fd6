/*
 * Launches whatever activity the package's launcher intent names, so the start screen is found
 * through the manifest rather than a fixed class. InicioTest reuses lanzar.
 */
package com.mivavik.Mispuzzles;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric from the manifest's launcher intent and prints what the start
 * screen shows. Run by the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	static Activity lanzar() throws Exception {
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivavik.Mispuzzles");
		// asSubclass throws if the launcher class is not an Activity.
		Class<? extends Activity> clase = Class.forName(lanzador.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup takes the activity through create, start and resume, so its views are filled
		// before they are read.
		return Robolectric.buildActivity(clase, lanzador).setup().get();
	}

	@Test
	public void mostrarInicio() throws Exception {
		Activity inicio = lanzar();
		System.out.println("Info: \"" + ((TextView) inicio.findViewById(R.id.text_informacion)).getText() + "\"");
		int[] botones = { R.id.imageButton3x3, R.id.imageButton4x4, R.id.imageButton5x5, R.id.imageButton6x6,
				R.id.imageButton7x7, R.id.imageButton8x8, R.id.imageButton9x9, R.id.imageButton10x10 };
		for (int i = 0; i < botones.length; i++) {
			// i + 3 because the first button is 3x3; the tags read are "abierto" or "bloqueado".
			System.out.println((i + 3) + "x" + (i + 3) + ": " + inicio.findViewById(botones[i]).getTag());
		}
	}
}
