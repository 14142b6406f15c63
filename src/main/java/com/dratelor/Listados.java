/*
 * Main menu screen. Each image button starts one list screen or web screen through an explicit
 * intent. A contact button opens an app chooser for a prefilled email with recipient and subject.
 * Pressing back asks for confirmation, and Yes ends the whole process.
 */
package com.dratelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

public class Listados extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listados);
		
		//HDLoader
		ImageView btnHDLoader = (ImageView) findViewById(R.id.botonHDLoader);
		// Listados.this is needed because plain this inside the anonymous listener refers to the
		// listener, not the activity.
		btnHDLoader.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// An explicit intent names the target class directly, so only that screen of this
				// app can receive it.
				Intent intent = new Intent(Listados.this, HDLoader.class);					
				startActivity(intent);				
			}
		});
		
		//USB Extreme
		ImageView btnUSBExtreme = (ImageView) findViewById(R.id.botonUSBExtreme);
		btnUSBExtreme.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Same pattern as the other buttons: one tap starts one new activity on top of
				// this menu.
				Intent intent = new Intent(Listados.this, USBExtreme.class);
				startActivity(intent);
			}
		});
		
		//ESR
		ImageView btnESR = (ImageView) findViewById(R.id.botonESR);
		btnESR.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Listados.this, ESR.class);
				startActivity(intent);
			}
		});
		//OPLHDD
		ImageView btnOPLHdd = (ImageView) findViewById(R.id.botonOPLHdd);
		btnOPLHdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens the OPLHdd list screen, which forces landscape on its own.
				Intent intent = new Intent(Listados.this, OPLHdd.class);
				startActivity(intent);
			}
		});
		//OPLUSB
		ImageView btnOPLUsb = (ImageView) findViewById(R.id.botonOPLUsb);
		btnOPLUsb.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Listados.this, OPLUsb.class);
				startActivity(intent);
			}
		});
		//OPLRED
		ImageView btnOPLRed = (ImageView) findViewById(R.id.botonOPLRed);
		btnOPLRed.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Listados.this, OPLRed.class);
				startActivity(intent);
			}
		});
		//PCSX2
		ImageView btnPCSX2 = (ImageView) findViewById(R.id.botonPCSX2);
		btnPCSX2.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(Listados.this, PCSX2.class);
				startActivity(intent);
			}
		});
		//WEB TRADUCCIONES
		ImageView btnWebTraduccionesTapia = (ImageView) findViewById(R.id.botonWebTraduccionesTapia);
		btnWebTraduccionesTapia.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens the translations web screen the same way as the game lists.
				Intent intent = new Intent(Listados.this, WebTraduccionesTapia.class);
				startActivity(intent);
			}
		});
		
		//CONTACTO
		ImageView btnContacto = (ImageView) findViewById(R.id.botonContacto);
		btnContacto.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// ACTION_SEND hands the message to any app that accepts a share of the given type.
				// EXTRA_EMAIL takes an array even for one recipient.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("plain/text");
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "contacto@correo.example" } );
				intent.putExtra(Intent.EXTRA_SUBJECT, "DRATELOR ANDROID: Contacto");
				// The body starts empty, for the user to write in the chosen app.
				intent.putExtra(Intent.EXTRA_TEXT, "");
				// createChooser shows the app picker each time, with the given title, instead of
				// using a saved default app.
				startActivity(Intent.createChooser(intent, "Contactar con el soporte"));
			}
		});
		
	}

	@Override
	public void onBackPressed() {
	    // Replaces the default back action, so back never simply finishes this screen; the dialog
	    // decides what happens.
	    dialogoSalir();
	}
	
	private void dialogoSalir()
	{
		// Title, message and button labels come from string resources, so they follow the device
		// language.
		AlertDialog.Builder salir = new AlertDialog.Builder(this);
		salir.setTitle(R.string.tituloSalir);
		salir.setMessage(R.string.mensajeSalir);
		salir.setPositiveButton(R.string.botonSi, new DialogInterface.OnClickListener()
		{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// Terminates the process, closing every screen of the app at once.
					System.exit(0);
				}
		});
		
		salir.setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				// Only closes the dialog; the menu stays open.
				return;
			}
		});
		
		salir.create();
		salir.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.listados, menu);
		// true shows the inflated menu.
		return true;
	}

}
