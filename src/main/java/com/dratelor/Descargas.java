/*
 * Shows a bundled HTML page in the device language inside a WebView, with a progress bar that
 * follows the load and disappears when it ends. Pressing back opens a confirmation dialog: Yes
 * ends the whole process and No just closes the dialog.
 */
package com.dratelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import java.util.Locale;

public class Descargas extends Activity {

	private WebView navegador;
	private ProgressBar progressBar;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_descargas);
		
		navegador = (WebView) findViewById(R.id.webDescargas);
		navegador.getSettings().setBuiltInZoomControls(true);

		// Only the language code is compared, so es_MX and es_ES both load descargas_es.html,
		// while a code such as it falls back to descargas_en.html.
		String lang = Locale.getDefault().getLanguage();
		String archivoHtml;
		//Idiomas disponibles (el resto usa la página en inglés)
		if(lang.compareToIgnoreCase("es") == 0 ||
			lang.compareToIgnoreCase("en") == 0 ||
			lang.compareToIgnoreCase("fr") == 0 ||
			lang.compareToIgnoreCase("de") == 0)
			archivoHtml = "descargas_"+Locale.getDefault().getLanguage() +".html";
		else archivoHtml = "descargas_en.html";
		
		navegador.loadUrl("file:///android_asset/" + archivoHtml);
		
		progressBar = (ProgressBar)findViewById(R.id.progressbarDescargas);
		
		//Muestra el progreso de carga y oculta la barra al terminar
        navegador.setWebChromeClient(new WebChromeClient() {
            // Called repeatedly during the load with a value from 0 to 100. The bar is reset to 0
            // and then raised by progress, so it shows progress itself: a call with 40 leaves it
            // at 40.
            public void onProgressChanged(WebView view, int progress) {            	
            	progressBar.setProgress(0);
            	progressBar.setVisibility(View.VISIBLE);
            	Descargas.this.setProgress(progress * 1000);
            	progressBar.incrementProgressBy(progress);
            	// At 100 the bar is removed from the layout. A later call below 100 shows it
            	// again.
            	if(progress == 100)
            	{
            		progressBar.setVisibility(View.GONE);
            	}
            }
        });
	}
	
	@Override
	public void onBackPressed() {
	    dialogoSalir();
	}
	
	/**
	 * Builds the exit confirmation with title, message and both button labels taken from string
	 * resources.
	 */
	private void dialogoSalir()
	{
		AlertDialog.Builder salir = new AlertDialog.Builder(this);
		salir.setTitle(R.string.tituloSalir);
		salir.setMessage(R.string.mensajeSalir);
		salir.setPositiveButton(R.string.botonSi, new DialogInterface.OnClickListener()
		{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// Ends the whole app process, not just this screen.
					System.exit(0);
				}
		});
		
		salir.setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Does nothing more; the dialog closes on its own and the user stays on this
				// screen.
				return;
			}
		});
		
		salir.create();
		salir.show();
	}

		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.descargas, menu);
		return true;
	}

}
