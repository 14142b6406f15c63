/*
 * Sustituto de NavUtils de la biblioteca de soporte de Android (android.support.v4): vuelve a
 * la actividad padre que nombra el manifiesto (parentActivityName) y cierra la actual.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public class NavUtils {

	public static void navigateUpFromSameTask(Activity actividad) {
		Intent padre = actividad.getParentActivityIntent();
		// No parent gives NullPointerException; the library throws IllegalArgumentException.
		padre.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		actividad.startActivity(padre);
		actividad.finish();
	}
}
