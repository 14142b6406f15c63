/*
 * Tests every game-list button on the Listados tab. Each test clicks the button, builds the
 * activity from the intent Robolectric recorded, and checks the URL its WebView loaded, the
 * localized error page and the Up navigation. The default locale is set before each screen is
 * built, because the activities read the language in onCreate. Every call to abrir starts a fresh
 * Principal and Listados tab through PestanasTest.pestana and Arrancar.abrir.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListasJuegosTest {

	/** Abre la pantalla de un botón de Listados y devuelve su navegador */
	private static WebView abrir(int boton, int web) throws Exception {
		Activity listados = PestanasTest.pestana("Listados");
		listados.findViewById(boton).performClick();
		// Robolectric only records the intent a click starts, so the screen is built here from the
		// next started intent.
		Activity pantalla = Arrancar.abrir(shadowOf(listados).getNextStartedActivity());
		return (WebView) pantalla.findViewById(web);
	}

	private static void compruebaError(WebView web, String idioma) throws Exception {
		// The client's onReceivedError is called directly with code -2, the host-lookup error, to
		// simulate a lost connection. Opening the asset afterwards makes the test fail if the
		// translated error file is missing.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "sin conexión", shadowOf(web).getLastLoadedUrl());
		assertEquals("file:///android_asset/error_" + idioma + ".html", shadowOf(web).getLastLoadedUrl());
		assertNotNull(RuntimeEnvironment.getApplication().getAssets().open("error_" + idioma + ".html"));
	}

	/** Arriba abre Principal, encima de la pila, y cierra la pantalla */
	private static void compruebaArriba(WebView web) {
		// The WebView's context is the activity that owns it, which gives access to its menu and
		// its started intents.
		Activity pantalla = (Activity) web.getContext();
		shadowOf(pantalla).clickMenuItem(android.R.id.home);
		Intent padre = shadowOf(pantalla).getNextStartedActivity();
		assertEquals(Principal.class.getName(), padre.getComponent().getClassName());
		// Because of FLAG_ACTIVITY_CLEAR_TOP, Up brings back the Principal already in the stack
		// instead of stacking a second copy.
		assertTrue((padre.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(pantalla.isFinishing());
	}

	@Test
	public void cadaListaCargaSuPaginaYVuelveAPrincipal() throws Exception {
		Object[][] listas = { { R.id.botonHDLoader, R.id.webHDLoader, "listados.example/dratelor/movil/juegosHDLoader.php" },
				{ R.id.botonUSBExtreme, R.id.webUSBExteme, "listados.example/dratelor/movil/juegosUSBExtreme.php" },
				{ R.id.botonESR, R.id.webESR, "listados.example/dratelor/movil/juegosESR.php" },
				{ R.id.botonOPLHdd, R.id.webOPLHdd, "listados.example/dratelor/movil/juegosOPLHDD.php" },
				{ R.id.botonOPLUsb, R.id.webOPLUsb, "listados.example/dratelor/movil/juegosOPLUSB.php" },
				{ R.id.botonOPLRed, R.id.webOPLRed, "listados.example/dratelor/movil/juegosOPLRED.php" },
				{ R.id.botonPCSX2, R.id.webPCSX2, "servidor-juegos.example/dratelor/movil/juegosPCSX2.php" } };
		for (Object[] lista : listas) {
			WebView web = null;
			// Each pair is a device locale and the language it should produce. "fr" is supported
			// and kept, while "it" is not supported and falls back to "en" for both the URL and
			// the error page.
			for (String[] caso : new String[][] { { "fr", "fr" }, { "it", "en" } }) {
				Locale.setDefault(new Locale(caso[0]));
				web = abrir((Integer) lista[0], (Integer) lista[1]);
				assertEquals("http://www." + lista[2] + "?idioma=" + caso[1], shadowOf(web).getLastLoadedUrl());
				compruebaError(web, caso[1]);
			}
			// Up is checked once per list, on the screen from the last locale case.
			compruebaArriba(web);
		}
	}

	@Test
	public void webTraduccionesTapiaCargaSuSitio() throws Exception {
		Locale.setDefault(new Locale("es"));
		WebView web = abrir(R.id.botonWebTraduccionesTapia, R.id.webWebTraduccionesTapia);
		// This page carries no language parameter, but its error page still follows the locale.
		assertEquals("http://www.traduccionestapia.example/", shadowOf(web).getLastLoadedUrl());
		compruebaError(web, "es");
		compruebaArriba(web);
	}
}
