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

public class WebTraduccionesTapia extends Activity {

	private WebView navegador;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is fixed to landscape whatever way the device is held.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.activity_web_traducciones_tapia);

		navegador = (WebView) findViewById(R.id.webWebTraduccionesTapia);

		// This needs a theme with an action bar, because getActionBar gives null otherwise.
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		WebSettings settings = navegador.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);

		// This page always loads the same address. Only the error page below depends on the
		// language.
		navegador.loadUrl("http://www.traduccionestapia.example/");

		//Hace que cuando se pulse en un enlace no abra el navegador interno de Android, sino la propia app
		navegador.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)  {
				// Returning false keeps links inside this WebView.
				return false;
			}

			// This shows the bundled error page in es, en, fr or de, and any other language gets
			// the English one. Each of these languages needs its error_xx.html asset.
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
				String lang = Locale.getDefault().getLanguage();
				String archivoHtml;
				//Idiomas disponibles (el resto usa la página en inglés)
				if(lang.compareToIgnoreCase("es") == 0 ||
					lang.compareToIgnoreCase("en") == 0 ||
					lang.compareToIgnoreCase("fr") == 0 ||
					lang.compareToIgnoreCase("de") == 0)
					archivoHtml = "error_"+Locale.getDefault().getLanguage() +".html";
				else archivoHtml = "error_en.html";
				navegador.loadUrl("file:///android_asset/" + archivoHtml);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_traducciones_tapia, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// This starts the parent with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
				NavUtils.navigateUpFromSameTask(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

}
