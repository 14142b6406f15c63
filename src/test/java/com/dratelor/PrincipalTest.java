/*
 * Tests Principal, which sets up three tabs, an About dialog and an update check. When a newer
 * version exists, the check shows a dialog with the changes in the device language plus a
 * notification. When the app is up to date, it shows a toast and removes the notification.
 * Accepting the update queues the APK with DownloadManager, and the completion broadcast either
 * installs it or reports the failure. The check runs on another thread, so Arrancar.principal
 * waits for its result before resuming. DescargasConTipo adds the media type column that the
 * installing step reads from the download query.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notificaciones = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Both services are Robolectric shadows, so the notifications and download requests they
	 * record can be inspected.
	 */
	private final DownloadManager descargas = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

	/** El DownloadManager de Robolectric no tiene la columna del tipo del archivo: aquí se le da */
	@Implements(DownloadManager.class)
	public static class DescargasConTipo extends ShadowDownloadManager {
		/**
		 * The wrapper reports index 99 for COLUMN_MEDIA_TYPE and returns the APK MIME type for
		 * that index. That ties the two overrides together while every other column goes to the
		 * real cursor.
		 */
		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query consulta) {
			return new CursorWrapper(super.query(consulta)) {
				public int getColumnIndexOrThrow(String columna) {
					return DownloadManager.COLUMN_MEDIA_TYPE.equals(columna) ? 99 : super.getColumnIndexOrThrow(columna);
				}

				public String getString(int columna) {
					return columna == 99 ? "application/vnd.android.package-archive" : super.getString(columna);
				}
			};
		}
	}

	/** Arranca Principal y pulsa un botón del diálogo de la versión nueva */
	private Principal responder(int boton) {
		Principal principal = Arrancar.principal();
		// After launch, the latest dialog is the update dialog. Idling afterwards runs whatever
		// the click posted, such as queuing the download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return principal;
	}

	@Test
	public void tresPestanasConSuActividad() {
		TabHost pestanas = Arrancar.principal().getTabHost();
		// Each row gives a tab's tag, the string resource of its label and the activity it must
		// open.
		Object[][] esperadas = { { "Listados", R.string.tabListados, Listados.class },
				{ "Descargas", R.string.tabDescargas, Descargas.class },
				{ "Capturas", R.string.tabCapturas, Capturas.class } };
		for (Object[] esperada : esperadas) {
			TabHost.TabSpec pestana = shadowOf(pestanas).getSpecByTag((String) esperada[0]);
			assertEquals(app.getString((Integer) esperada[1]), shadowOf(pestana).getIndicatorLabel());
			assertNotNull(shadowOf(pestana).getIndicatorIcon());
			assertEquals(((Class<?>) esperada[2]).getName(), shadowOf(pestana).getContentAsIntent().getComponent().getClassName());
		}
	}

	@Test
	public void acercaDeMuestraElTexto() {
		Principal principal = Arrancar.principal();
		// This drives onOptionsItemSelected with the About item, as a tap on the menu would.
		shadowOf(principal).clickMenuItem(R.id.acercaDe);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.textoAcercaDe), ((TextView) shadowOf(dialogo).getView()).getText().toString());
		assertEquals(app.getString(R.string.botonAceptar), dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}

	@Test
	public void avisaDeLasVersionesNuevasEnSuIdioma() {
		Locale.setDefault(new Locale("es"));
		//onCreate no espera la respuesta del servidor, y si se cierra antes de que llegue no muestra nada
		Principal cerrada = Robolectric.buildActivity(Principal.class).create().get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		cerrada.finish();
		Arrancar.esperar();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Arrancar.principal();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.mensajeActualizacion), shadowOf(dialogo).getMessage());
		// The expected text has one block per newer version, oldest first: a line with the version
		// and date, a blank line, then its changes in Spanish.
		assertEquals("\nVersión 1.1 - Fecha 2 de julio de 2013\n\nListas de OPL en red y por USB\n"
				+ "\nVersión 1.2 - Fecha 15 de septiembre de 2013\n\nPestaña de capturas\n",
				((TextView) shadowOf(dialogo).getView()).getText().toString());
		// The notification is looked up by its tag and id 1, the same pair the up-to-date test
		// expects to be cleared.
		Notification notificacion = shadowOf(notificaciones).getNotification("notificacionDrateLor", 1);
		assertEquals(app.getString(R.string.tituloNotificacion), notificacion.extras.getCharSequence(Notification.EXTRA_TITLE));

		//Otro idioma: los cambios en inglés
		Locale.setDefault(new Locale("it"));
		// An unsupported locale gets the English changes.
		Arrancar.principal();
		assertTrue(((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString()
				.contains("\n\nOPL network and USB lists\n"));
	}

	@Test
	public void conLaUltimaVersionLoDiceYQuitaLaNotificacion() throws Exception {
		PackageInfo instalada = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		instalada.versionCode = 3;
		// Raising the installed versionCode to 3 leaves no newer version, and the notification
		// posted beforehand lets the test check that it gets removed.
		shadowOf(app.getPackageManager()).installPackage(instalada);
		notificaciones.notify("notificacionDrateLor", 1, new Notification.Builder(app).build());

		Arrancar.principal();
		assertEquals(app.getString(R.string.tienesUltimaVersion), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(notificaciones).getNotification("notificacionDrateLor", 1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void siDescargaLaVersionNuevaYNoNo() {
		responder(DialogInterface.BUTTON_NEGATIVE);
		// Declining queues nothing.
		assertEquals(0, shadowOf(descargas).getRequestCount());

		Principal principal = responder(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(descargas).getRequestCount());
		// idDescarga is private, so reflection reads the id of the queued download.
		DownloadManager.Request peticion = shadowOf(descargas).getRequest(ReflectionHelpers.getField(principal, "idDescarga"));
		assertEquals("https://servidor-juegos.example/dratelor/movil/DrateLor.apk", shadowOf(peticion).getUri().toString());
		assertEquals(app.getString(R.string.tituloDescarga), shadowOf(peticion).getTitle());
		assertEquals(app.getString(R.string.descripcionDescarga), shadowOf(peticion).getDescription());
		// The APK is saved as DrateLor.apk in the Download folder of external storage.
		assertTrue(shadowOf(peticion).getDestination().getPath().endsWith("/Download/DrateLor.apk"));
		assertEquals(app.getString(R.string.descargandoNuevaVersion), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = DescargasConTipo.class)
	public void alTerminarLaDescargaLaInstalaOAvisaDelFallo() {
		Principal principal = responder(DialogInterface.BUTTON_POSITIVE);
		long id = ReflectionHelpers.getField(principal, "idDescarga");
		DownloadManager.Request peticion = shadowOf(descargas).getRequest(id);

		// Failed status: the broadcast must produce a toast and start nothing, so
		// getNextStartedActivity returns null.
		shadowOf(peticion).setStatus(DownloadManager.STATUS_FAILED);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.descargaFallida), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(principal).getNextStartedActivity());

		shadowOf(peticion).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		// Successful status: installing starts an ACTION_VIEW intent carrying the downloaded
		// file's URI and the APK MIME type supplied by DescargasConTipo.
		Intent instalar = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, instalar.getAction());
		assertNotNull(instalar.getData());
		assertEquals(descargas.getUriForDownloadedFile(id), instalar.getData());
		assertEquals("application/vnd.android.package-archive", instalar.getType());

		//Al destruirse deja de escuchar las descargas
		Intent completada = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Receivers are counted before a second Principal is built. If destroy left its receiver
		// registered, the count would end up one higher.
		int receptores = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(completada).size();
		ActivityController<Principal> cerrada = Robolectric.buildActivity(Principal.class).create();
		// Waiting for this instance's update check keeps its result from arriving after destroy.
		Arrancar.esperar();
		cerrada.destroy();
		assertEquals(receptores, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(completada).size());
	}
}
