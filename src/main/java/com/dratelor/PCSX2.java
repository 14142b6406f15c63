package com.dratelor;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Locale;

/**
 * Clase que muestra la información sobre PCSX2
 * 
 */
public class PCSX2 extends Activity {
	
	/**Navegador Web*/
	private WebView navegador;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Establece la orientación horizontal para esta actividad
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        //Establece el contenido de la vista con el xml indicado
		setContentView(R.layout.activity_pcsx2);
		
		//Enlaza los componentes con la vista
		navegador = (WebView)findViewById(R.id.webPCSX2);
		
		// The theme must give this activity an action bar, since the next line uses it without a
		// null check.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
        
        /**Configuración para el navegador*/
        WebSettings webSettings = navegador.getSettings();
        //Establece Zoom
        webSettings.setBuiltInZoomControls(true);
        //Establece que la resolución sea ancha
        webSettings.setUseWideViewPort(true);
        //Activa JavaScript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        //Activa JavaScript para abrir ventanas automáticamente
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //Establecer que se carguen las imágenes automáticamente
        webSettings.setLoadsImagesAutomatically(true);
        //Activar toques de la pantalla
        webSettings.setLightTouchEnabled(true);
        //Establecer DOM
        webSettings.setDomStorageEnabled(true);
        //Carga la página en modo vista general
        webSettings.setLoadWithOverviewMode(true);
        
        // Only es, en, fr and de pass through unchanged. Any other device language becomes "en",
        // so the query always carries one of those four codes.
        String idioma = Locale.getDefault().getLanguage();
		if(idioma.compareToIgnoreCase("es")==0 || idioma.compareToIgnoreCase("en")==0
				|| idioma.compareToIgnoreCase("fr")==0 || idioma.compareToIgnoreCase("de")==0){
			idioma = Locale.getDefault().getLanguage();
		}else{
			idioma = "en";
		}
    	
        String direccion = "http://www.servidor-juegos.example/dratelor/movil/"
                +"juegosPCSX2.php?idioma="+idioma;
        
        /**Carga la dirección en el navegador*/
        navegador.loadUrl(direccion);
        
        /**Detecta cuando se produce un error cargando la web*/
        navegador.setWebViewClient(new WebViewClient() {
        	
        	// Returning false keeps every link inside this WebView instead of handing it to
        	// another app.
        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        	  // On any load error the page is replaced by a bundled asset chosen by the same
        	  // four-language rule. On a "fr" device that is error_fr.html; every other language
        	  // gets error_en.html.
        	  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        		  String idioma = Locale.getDefault().getLanguage();
		  		  	String archivoHtml;
		  		  	if(idioma.compareToIgnoreCase("es")==0 || idioma.compareToIgnoreCase("en")==0
							|| idioma.compareToIgnoreCase("fr")==0 || idioma.compareToIgnoreCase("de")==0)
		  		  		archivoHtml = "error_"+Locale.getDefault().getLanguage()+".html";
			  		else
			  			archivoHtml = "error_en.html";
                 navegador.loadUrl("file:///android_asset/" + archivoHtml);

             }
        });
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Crea el menú de opciones con su icono en la barra de acción
		getMenuInflater().inflate(R.menu.pcsx2, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    switch (item.getItemId()) {
	    //Detecta cuando se presiona sobre la flecha izquierda y vuelve a la actividad superior
	        case android.R.id.home:
	            // This returns to the parent activity declared for this one. It finishes this
	            // screen rather than stacking a new copy of the parent.
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

}
