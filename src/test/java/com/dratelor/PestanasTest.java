/*
 * Checks the activities behind Principal's tabs. On Listados, each button opens its screen and the
 * contact button offers an email. On Listados and Descargas, Back asks before leaving. Descargas
 * loads an asset page in the device language and shows a progress bar while it loads, and Capturas
 * lists only the image files in the album. The pestana helper is shared with ListasJuegosTest, and
 * each call starts a new Principal, so the locale and the files present at that moment decide what
 * the tab shows.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PestanasTest {

	/**
	 * The application context, used to read string resources and assets for the expected values.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	static Activity pestana(String etiqueta) throws Exception {
		Principal principal = Arrancar.principal();
		// The tab is found by its tag, and the activity is built from the intent the TabSpec holds
		// as content.
		return Arrancar.abrir(shadowOf(shadowOf(principal.getTabHost()).getSpecByTag(etiqueta)).getContentAsIntent());
	}

	@Test
	public void cadaBotonDeListadosAbreSuPantalla() throws Exception {
		Activity listados = pestana("Listados");
		// Each row pairs a button id with the activity class its click must start.
		Object[][] botones = { { R.id.botonHDLoader, HDLoader.class }, { R.id.botonUSBExtreme, USBExtreme.class },
				{ R.id.botonESR, ESR.class }, { R.id.botonOPLHdd, OPLHdd.class }, { R.id.botonOPLUsb, OPLUsb.class },
				{ R.id.botonOPLRed, OPLRed.class }, { R.id.botonPCSX2, PCSX2.class },
				{ R.id.botonWebTraduccionesTapia, WebTraduccionesTapia.class } };
		for (Object[] boton : botones) {
			listados.findViewById((Integer) boton[0]).performClick();
			// getNextStartedActivity removes the recorded intent, so each pass sees only the
			// intent from its own click.
			assertEquals(((Class<?>) boton[1]).getName(), shadowOf(listados).getNextStartedActivity().getComponent().getClassName());
		}

		listados.findViewById(R.id.botonContacto).performClick();
		// The contact button is expected to wrap an ACTION_SEND email in a chooser, and the inner
		// intent is read from EXTRA_INTENT.
		Intent selector = shadowOf(listados).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent correo = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("contacto@correo.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("DRATELOR ANDROID: Contacto", correo.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void atrasPreguntaSiSalirYNoSeQueda() throws Exception {
		for (String etiqueta : new String[] { "Listados", "Descargas" }) {
			Activity actividad = pestana(etiqueta);
			actividad.onBackPressed();
			AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app.getString(R.string.tituloSalir), shadowOf(dialogo).getTitle());
			assertEquals(app.getString(R.string.mensajeSalir), shadowOf(dialogo).getMessage());
			// The negative button must close the dialog and leave the activity running. Idling the
			// main looper runs the dismissal before the checks.
			dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialogo.isShowing());
			assertFalse(actividad.isFinishing());
		}
	}

	@Test
	public void descargasCargaLaPaginaDeSuIdioma() throws Exception {
		// German is a supported language, so the page is descargas_de.html, and opening the asset
		// proves the file exists.
		Locale.setDefault(Locale.GERMAN);
		Activity descargas = pestana("Descargas");
		WebView web = (WebView) descargas.findViewById(R.id.webDescargas);
		assertEquals("file:///android_asset/descargas_de.html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(app.getAssets().open("descargas_de.html"));
		ProgressBar progreso = (ProgressBar) descargas.findViewById(R.id.progressbarDescargas);
		// The progress callback is called directly: at 40 the bar stays visible, and at 100 it is
		// set to GONE.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(View.VISIBLE, progreso.getVisibility());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(View.GONE, progreso.getVisibility());

		Locale.setDefault(Locale.ITALIAN);
		// A new tab is built because the language is read only at creation, and Italian falls back
		// to the English page.
		web = (WebView) pestana("Descargas").findViewById(R.id.webDescargas);
		assertEquals("file:///android_asset/descargas_en.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void capturasMuestraLasImagenesDelAlbum() throws Exception {
		GridView rejilla = (GridView) pestana("Capturas").findViewById(R.id.grid_view);
		// The album folder does not exist yet, so listFiles returns null and the grid is empty.
		assertEquals(0, rejilla.getCount());

		File album = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM);
		assertTrue(album.mkdirs());
		for (String nombre : new String[] { "uno.jpg", "dos.PNG", "notas.txt" })
			assertTrue(new File(album, nombre).createNewFile());
		// The grid is built again because the album is scanned only in onCreate. Of the three
		// files, .PNG counts after lowercasing and .txt is left out, which gives 2.
		rejilla = (GridView) pestana("Capturas").findViewById(R.id.grid_view);
		assertEquals(2, rejilla.getCount());
		assertEquals(AppConstant.NUM_OF_COLUMNS, rejilla.getNumColumns());
		// This assumes three columns, with four gaps of padding around and between them. For
		// example, a logo width of 480 and a padding of 8 give (480 - 32) / 3 = 149 after integer
		// division.
		int anchura = (Principal.getWidthLogo() - 4 * AppConstant.GRID_PADDING) / 3;
		assertTrue(anchura > 0);
		assertEquals(anchura, rejilla.getColumnWidth());
		// With a null convertView, the adapter creates a new ImageView whose layout is a square as
		// wide as the column.
		assertEquals(anchura, rejilla.getAdapter().getView(1, null, rejilla).getLayoutParams().width);
	}
}
