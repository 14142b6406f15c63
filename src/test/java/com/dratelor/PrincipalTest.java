package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrincipalTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void tresPestanasConSuActividad() {
		TabHost pestanas = Arrancar.principal().getTabHost();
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
		shadowOf(principal).clickMenuItem(R.id.acercaDe);
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.textoAcercaDe), ((TextView) shadowOf(dialogo).getView()).getText().toString());
		assertEquals(app.getString(R.string.botonAceptar), dialogo.getButton(DialogInterface.BUTTON_POSITIVE).getText());
	}
}
