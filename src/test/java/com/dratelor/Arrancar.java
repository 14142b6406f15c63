package com.dratelor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Arranque de DrateLor (no es una prueba): Robolectric hace de Android. Lanza Principal como el
 * lanzador, crea la actividad de cada pestaña a partir de su intención (Robolectric no la arranca)
 * y escribe lo que se ve: las pestañas, los avisos, el diálogo abierto y las notificaciones.
 * Se lanza por su nombre: mvn test -Dtest=Arrancar
 */
@RunWith(RobolectricTestRunner.class)
public class Arrancar {

	@Test
	public void arrancar() throws Exception {
		Principal principal = principal();
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("== " + app.getString(R.string.app_name) + " ==");
		mostrar(principal.getWindow().getDecorView(), "");
		// tabSpecs is a private field of the Robolectric shadow read by reflection, so this breaks
		// if the shadow renames it.
		List<TabHost.TabSpec> pestanas = ReflectionHelpers.getField(shadowOf(principal.getTabHost()), "tabSpecs");
		for (TabHost.TabSpec pestana : pestanas) {
			// Robolectric does not start the content of a tab, so each activity is built from the
			// intent of its tab.
			Activity actividad = abrir(shadowOf(pestana).getContentAsIntent());
			System.out.println("Pestaña «" + shadowOf(pestana).getIndicatorLabel() + "»: " + actividad.getClass().getSimpleName());
			mostrar(actividad.findViewById(android.R.id.content), "   ");
		}
		// This runs tasks still queued on the main looper, so toasts and dialogs posted during
		// startup are there to be printed.
		shadowOf(Looper.getMainLooper()).idle();

		for (Toast aviso : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			System.out.println("Aviso: " + ReflectionHelpers.getField(shadowOf(aviso), "text"));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		// This gives null when no dialog was ever built, and a dialog already dismissed is
		// skipped.
		if (dialogo != null && dialogo.isShowing()) {
			System.out.println("Diálogo: " + shadowOf(dialogo).getMessage());
			mostrar(shadowOf(dialogo).getView(), "   ");
		}
		NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notificacion : shadowOf(notificaciones).getAllNotifications())
			System.out.println("Notificación: " + notificacion.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " - " + notificacion.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Lanza Principal como el lanzador; el resultado de la comprobación de actualizaciones se muestra al hacerse visible */
	static Principal principal() {
		Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Principal.class);
		ActivityController<Principal> principal = Robolectric.buildActivity(Principal.class, lanzador).create();
		// This waits between create and start, so the update check started in onCreate has posted
		// its result before the activity becomes visible.
		esperar();
		return principal.start().postCreate(null).resume().visible().get();
	}

	/** Espera (hasta 5 s) a que la comprobación de actualizaciones, que va en otro hilo, deje su resultado y lo muestra */
	static void esperar() {
		ShadowLooper principal = shadowOf(Looper.getMainLooper());
		// This polls at most 500 times 10 ms, which is 5 s, while nothing is queued on the main
		// looper. If nothing arrives in that time, it goes on anyway.
		for (int i = 0; i < 500 && principal.isIdle(); i++)
			LockSupport.parkNanos(10000000);
		principal.idle();
	}

	/** Crea y muestra la actividad que nombra una intención, como haría Android */
	static Activity abrir(Intent intencion) throws ClassNotFoundException {
		// This only works for explicit intents. A null component throws, and a class that is not
		// an Activity fails in asSubclass.
		Class<? extends Activity> clase = Class.forName(intencion.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible in that order.
		return Robolectric.buildActivity(clase, intencion).setup().get();
	}

	/** Escribe las vistas que muestran algo: textos, páginas y rejillas */
	private static void mostrar(View vista, String sangria) {
		if (vista instanceof TextView && ((TextView) vista).length() > 0)
			System.out.println(sangria + ((TextView) vista).getText());
		else if (vista instanceof WebView)
			System.out.println(sangria + "página: " + shadowOf((WebView) vista).getLastLoadedUrl());
		else if (vista instanceof AdapterView)
			System.out.println(sangria + "rejilla: " + ((AdapterView<?>) vista).getCount() + " imágenes");
		else if (vista != null && vista.getId() > 0 && vista.getId() >>> 24 == 0x7f)
			System.out.println(sangria + vista.getResources().getResourceEntryName(vista.getId()));
		// Adapter views are not walked into, because their item count is printed instead.
		if (vista instanceof ViewGroup && !(vista instanceof AdapterView))
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++)
				mostrar(((ViewGroup) vista).getChildAt(i), sangria);
	}
}
