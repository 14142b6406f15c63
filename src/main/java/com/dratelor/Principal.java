package com.dratelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Actividad principal, donde están las tres pestañas
 * 
 */
public class Principal extends TabActivity {
	
	/**Logo de la aplicación*/
	private static ImageView logoapp;
	
	/**Objeto que controlará la descarga de la actualización*/
	private DownloadManager manager;
	
	/**Identificador de la versión nueva de la aplicación*/
	private long idDescarga;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Allowing everything stops StrictMode from reporting disk or network work done on this
		// activity's main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
	    StrictMode.setThreadPolicy(policy);
		
		super.onCreate(savedInstanceState);
		
		//Establece el contenido de la vista con el xml indicado
		setContentView(R.layout.activity_principal);
		
		//Asigna el logo de la aplicación
		logoapp = (ImageView)findViewById(R.id.logoDrateLorAndroid);
		
		// Tabs appear in the order they are added: Listados, Descargas, then Capturas. Each tab
		// hosts the activity named in its intent.
		TabHost tabHost = getTabHost();
		//Carga en la variable res el objeto que contiene todos los ficheros de recurso
		Resources res = getResources();
		
		Intent intent = new Intent().setClass(this, Listados.class); 
		TabHost.TabSpec spec = tabHost.newTabSpec("Listados") 
			.setIndicator(res.getText(R.string.tabListados), res.getDrawable(R.drawable.iconoinformacion)) 
			.setContent(intent); 
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, Descargas.class); 
		spec = tabHost.newTabSpec("Descargas")
			.setIndicator(res.getText(R.string.tabDescargas), res.getDrawable(R.drawable.iconodescargas))
			.setContent(intent); 
		tabHost.addTab(spec);
		
		intent = new Intent().setClass(this, Capturas.class); 
		spec = tabHost.newTabSpec("Capturas")
			.setIndicator(res.getText(R.string.tabCapturas), res.getDrawable(R.drawable.iconocapturas))
			.setContent(intent); 
		tabHost.addTab(spec);
		
		//Comprueba si hay actualizaciones o no
		comprobarActualizaciones();
		
		//Establece el BroadcastReceiver para saber cuando se ha completado una descarga
		registerReceiver(descargaCompleta, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
	}
	
	/**
	 * The receiver registered in onCreate is unregistered here, once per create/destroy pair.
	 */
	@Override
	protected void onDestroy() {
		//Deja de escuchar las descargas completadas
		unregisterReceiver(descargaCompleta);
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//Crea el menú de opciones con su icono en la barra de acción
		getMenuInflater().inflate(R.menu.principal, menu);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    
	    
	    switch (item.getItemId()) {
	    //Detecta cuando se presiona sobre la opción
	        case R.id.acercaDe:
	            
	        	abrirAcercaDe();
	            
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	/**
	 * Método que abre una ventana con los datos de la aplicación y la información.
	 */
	private void abrirAcercaDe() {
		
		//Texto en blanco
		TextView text = new TextView(this);
		
		//Establece el texto recogido de la cadena en el recurso de texto
		text.setText(getResources().getString(R.string.textoAcercaDe));
		
		//Establece el scroll
		text.setMovementMethod(new ScrollingMovementMethod());
		
		//Orientación de la pantalla
		int orientation = getResources().getConfiguration().orientation;
		// Portrait shows 15 lines of the about text and landscape shows 10; the rest scrolls.
		if (orientation == Configuration.ORIENTATION_PORTRAIT){
			text.setMaxLines(15);
		}else
			text.setMaxLines(10);
	
		//Cuadro de diálogo
		AlertDialog.Builder acerca = new AlertDialog.Builder(this);
		
		//Establece que se muestre en la ventana el texto
		acerca.setView(text)
		//Establece el botón de aceptar y asigna una función
		.setPositiveButton(R.string.botonAceptar, new DialogInterface.OnClickListener() {   
			// The handler is empty, so the button only closes the dialog.
			public void onClick(DialogInterface dialogo, int id) {
				
			}
		});
		//Crea el diálogo
		acerca.create();
		//Muestra el diálogo
		acerca.show();
	}
	
	/**
	 * Método que comprueba si hay actualizaciones para la aplicación
	 */
	@SuppressLint("SimpleDateFormat")
	private void comprobarActualizaciones() {
		
		// The toast is shown on the UI thread before the worker thread starts.
		Toast.makeText(getApplicationContext(), R.string.comprobandoActualizaciones,
				Toast.LENGTH_SHORT).show();
		
		// Resources is held in a final local so the worker thread and the dialog listeners can
		// read strings.
		final Resources res = getResources();
		
		//La consulta al servidor se hace en otro hilo para no bloquear la interfaz
		new Thread(new Runnable() { public void run() {
		try {
			// Both version values come from this app's own package info. The NameNotFoundException
			// caught at the end covers only this lookup.
			Integer versionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionCode;
			String versionName = getApplicationContext().getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0).versionName;
		
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("http://www.servidor-juegos.example/dratelor/movil/comprobarVersion.php");

			try {
	 			// Three form fields are posted: versionCode, versionName and idioma.
	 			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
	 			nameValuePairs.add(new BasicNameValuePair("versionCode", versionCode.toString()));
	 			nameValuePairs.add(new BasicNameValuePair("versionName", versionName));
	 			// The idioma field is "cambios_" plus the language for es, en, fr or de, otherwise
	 			// "cambios_en". A German device, for example, sends "cambios_de".
	 			String idioma = Locale.getDefault().getLanguage();
	 			if(idioma.compareToIgnoreCase("es")==0 || idioma.compareToIgnoreCase("en")==0
	 					|| idioma.compareToIgnoreCase("fr")==0 || idioma.compareToIgnoreCase("de")==0)
	 		  		idioma = "cambios_"+Locale.getDefault().getLanguage();
		  		else
		  			idioma = "cambios_en";
	 			nameValuePairs.add(new BasicNameValuePair("idioma", idioma));
	 			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

	 			// Ejecuta HTTP Post Request
	 			HttpResponse response = httpclient.execute(httppost);
	 			
	 			// Se abre la respuesta del servidor
	 			InputStreamReader isr = new InputStreamReader(response.getEntity().getContent());
	 			//Se abre la información para leerla
	 			BufferedReader br = new BufferedReader(isr);
	 			//Se leen los datos de las versiones nuevas
	 			String linea;
	 			// The reply is read line by line. A line with exactly three @-separated fields,
	 			// shaped like version@yyyy-MM-dd@changes, becomes a version heading, a long
	 			// localized date and the text after the last @. Any other line is copied
	 			// unchanged. An empty reply means there is no newer version.
	 			String valores = "";
	 			//Se leen las líneas
	 			while ((linea=br.readLine())!=null){
	 				//Se dividen por el carácter @
		 			String[] cortado = linea.split("@");
		 			//En la primera posición viene el número de versión
		 			if(cortado.length==3){
		 				// Each version block starts on a fresh line, separated from the previous
		 				// one.
		 				valores += "\n";
		 				//Añade al cuadro de texto la información recibida
		 				valores += res.getString(R.string.version)+" "+cortado[0]+" - ";
		 				
		 				// A date that fails to parse is only logged. The block still keeps its
		 				// version heading and change text, just without the date part.
		 				SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd");
		 				//En la segunda se encuentra la fecha
		 				try {
		 					//Convierte la fecha de texto a objeto Date
							Date fecha = formatoDelTexto.parse(cortado[1]);
							
							valores += res.getString(R.string.fecha)+" "+DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault()).format(fecha)+"\n\n";
								
						} catch (ParseException e) {
							e.printStackTrace();
						}
		 				
		 				//Por último los cambios realizados y que se mostrarán al usuario que tengo una versión antigua
		 				valores += linea.substring(linea.lastIndexOf("@")+1)+"\n";
		 				
		 			}else{
		 				//El resto de líneas se añaden tal cual
		 				valores += linea+"\n";
		 			}//Fin del else
	 			}//Fin del while
	 			
	 			//Lo recibido se muestra en el hilo de la interfaz
	 			final String recibido = valores;
	 			// Dialogs, toasts and notifications are built here on the UI thread, while the
	 			// network read stays on the worker thread.
	 			runOnUiThread(new Runnable() { public void run() {
	 			// A non-empty reply offers the download and posts a notification. An empty reply
	 			// shows a toast and cancels that notification.
	 			if(!recibido.isEmpty()){
	 				final TextView text = new TextView(Principal.this);
					
					//Establece el texto recogido de la cadena en el recurso de texto
					text.setText(recibido);
					// Up to ten lines of changes stay visible, and longer lists scroll.
					text.setMaxLines(10);
					
					//Establece el scroll
					text.setMovementMethod(new ScrollingMovementMethod());
				
					//Cuadro de diálogo
					AlertDialog.Builder dialogoActualizar = new AlertDialog.Builder(Principal.this);
					//Establece el mensaje
					dialogoActualizar.setMessage(R.string.mensajeActualizacion)
					//Botón que acepta
					.setPositiveButton(R.string.botonSi, new DialogInterface.OnClickListener() {
						// The APK is saved to the public Downloads folder as DrateLor.apk. The id
						// returned by enqueue is stored in idDescarga, which the completion
						// receiver later queries. The media-scanner and completion-notification
						// options are set only on Honeycomb or later.
						@Override
						public void onClick(DialogInterface dialog, int id) {
							
							//Dirección del la nueva versión
							String url = "https://servidor-juegos.example/dratelor/movil/DrateLor.apk";
					    	
					    	//Prepara la descarga del archivo
					    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					    	//Establece la descripción de la descarga
					    	request.setDescription(res.getString(R.string.descripcionDescarga)); 
					    	//Establece el título de la descarga
					    	request.setTitle(res.getString(R.string.tituloDescarga));
					    	//Comprueba que la versión del SDK sea suficiente
					    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					    		//Permite la búsqueda de los archivos
					    		request.allowScanningByMediaScanner();
					    		//Establece que se muestre una notificación
					    		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					    		} 
					    	//Establece el directorio donde se guardará
	                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "DrateLor.apk");
	                        
	                        //Establece al DownloadManager
	                        manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
	                        
	                        //Guarda la referencia de la descarga
	                        idDescarga = manager.enqueue(request);
	                        
	                        Toast.makeText(getApplicationContext(), R.string.descargandoNuevaVersion, 
	                        		Toast.LENGTH_LONG).show();
							
						}
			        })
			        //Botón que cancela
			        .setNegativeButton(R.string.botonNo, new DialogInterface.OnClickListener() {
				           	public void onClick(DialogInterface dialogo, int id) {
								
				           }
				    })
				    .setView(text);
					//Crea el diálogo
					dialogoActualizar.create();
					//Muestra el diálogo, si la actividad no se está cerrando
					if(!isFinishing()) dialogoActualizar.show();
					
					//Crea una notificación
					NotificationCompat.Builder notificacionActualizacion =
					        new NotificationCompat.Builder(Principal.this)
					        .setSmallIcon(R.drawable.icononotificacion)
					        .setContentTitle(getResources().getString(R.string.tituloNotificacion))
					        .setContentText(getResources().getString(R.string.mensajeNotificacion));
					//El resultado de la actividad es la actividad principal
					Intent resultIntent = new Intent(Principal.this, Principal.class);
					// The stack is built from the parents declared for Principal with Principal on
					// top, so tapping the notification opens this activity.
					TaskStackBuilder stackBuilder = TaskStackBuilder.create(Principal.this);
					// Añade la pila de actividades parentales
					stackBuilder.addParentStack(Principal.class);
					// Añade la intención que inicia la actividad al principio de la pila
					stackBuilder.addNextIntent(resultIntent);
					// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
					// refreshes it rather than creating another.
					PendingIntent resultPendingIntent =
					        stackBuilder.getPendingIntent(
					            0,
					            PendingIntent.FLAG_UPDATE_CURRENT
					        );
					
					notificacionActualizacion.setContentIntent(resultPendingIntent);
					NotificationManager mNotificationManager =
						    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					
					// This tag and id pair names one notification. It must match the pair
					// cancelled when no update is found, or the stale notice would remain.
					String tag = "notificacionDrateLor";
					int id = 1;
					
					// Siempre se envía la notificación
					mNotificationManager.notify(tag, id, notificacionActualizacion.build());
	 			}else{
	 				Toast.makeText(getApplicationContext(), R.string.tienesUltimaVersion, 
	 						Toast.LENGTH_SHORT).show();
	 				
	 				NotificationManager mNotificationManager =
	 					    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	 				
	 				// This is the same tag and id as the posted update notification, so the cancel
	 				// removes it.
	 				String tag = "notificacionDrateLor";
	 				int id = 1;
	 				
	 				//Elimina la notificación
	 				mNotificationManager.cancel(tag, id);
	 			}//Fin del else
	 			}});
			} catch (ClientProtocolException e) {
				
			} catch (IOException e) {
				
			}//Fin del try
		} catch (PackageManager.NameNotFoundException e1) {
			
			// Only the failed package lookup is logged. Network errors end the check with no toast
			// or dialog.
			e1.printStackTrace();
		}//Fin del catch
		}}).start();
	}//Fin de comprobarActualizaciones
	
	/**
	 * Receptor que detecta cuando se completa la descarga de la actualización,
	 * obtiene su referencia y lanza su instalación
	 */
	private BroadcastReceiver descargaCompleta = new BroadcastReceiver() {

        // This runs for every completed download on the device. It always looks up the stored
        // idDescarga rather than the id carried by the broadcast. manager stays null until an
        // update download is enqueued, so earlier completions are ignored.
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            String action = intent.getAction();
            
            //Si la acción recibida es la de descarga completada y se inició una descarga propia
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && manager != null) {
                
            	DownloadManager.Query query = new DownloadManager.Query();
                
            	query.setFilterById(idDescarga);
                Cursor c = manager.query(query);
                // An empty cursor, such as when the download entry no longer exists, leads to no
                // action.
                if (c.moveToFirst()) {
                    // On success an ACTION_VIEW intent with the file's URI and MIME type hands the
                    // APK to the installer. This install step runs whatever value activada holds.
                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    
                    //Comprueba si la descarga se realizó con éxito o no
                    if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    	
                    	//Comprueba si el sistema está preparado para la instalación o si hay que
                    	//activarlo desde las opciones
                    	boolean activada = false;
                    	//Solo en versiones anteriores a Jelly Bean MR1 se consulta el ajuste
	                	if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
	                		// Before API 17 the unknown-sources flag is read from Settings.Secure
	                		// with a default of 0. From API 17 on this block is skipped and
	                		// activada stays false.
	                		if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1) {
	                		    activada = true;
	                		}
	                		else {
	                		    activada = false;
	                		}
	                	}
                    	
                    	//Si tiene activada la instalación de orígenes desconocidos
                    	if(activada){
                    		
                    		AlertDialog.Builder dialogoInstalar = new AlertDialog.Builder(getApplicationContext());
                    		//Establece el título del diálogo
                    		dialogoInstalar.setTitle(R.string.tituloDialogoInstalar);
        			        //El mensaje de confirmación que indica que no se puede instalar la actualización
                    		dialogoInstalar.setMessage(R.string.mensajeDialogoInstalar);
        			        
                    		//Sobre el botón de confirmar
        			        dialogoInstalar.setPositiveButton(R.string.botonActivar, new DialogInterface.OnClickListener() {
        			               public void onClick(DialogInterface dialog, int id) {
        			            	   //Crea una intención que abre las opciones de la aplicación
        			            	   Intent abrirOpciones = new Intent();
        			            	   // This opens the system screen that lists application
        			            	   // settings.
        			            	   abrirOpciones.setAction(Settings.ACTION_APPLICATION_SETTINGS);
        			            	   //Lanza la actividad
        			            	   startActivity(abrirOpciones);
        			               }
        			        });
        			        dialogoInstalar.setNegativeButton(R.string.botonNoActivar, new DialogInterface.OnClickListener() {
        			               public void onClick(DialogInterface dialog, int id) {
        			            	 //Si se elige la opción de no activar, se muestra un mensaje de información
        			                	Toast.makeText(getApplicationContext(), R.string.instalacionCancelada, Toast.LENGTH_LONG).show();
        			               }
        			        });
                    	}//Fin del if de ver si tiene activado la instalación de terceros
                    	
                    	//Para comenzar el proceso de instalación de la actualización
                    	Intent instalarActualizacion = new Intent(Intent.ACTION_VIEW);
                    	
                    	//Obtiene el URI del archivo descargado
                    	Uri uri = manager.getUriForDownloadedFile(idDescarga);
                    	//Obtiene el tipo de archivo del descargado
                    	String type = manager.getMimeTypeForDownloadedFile(idDescarga);
                    	
                    	//Establece a la intención el URI y el tipo de archivo
                    	instalarActualizacion.setDataAndType(uri, type);
                    	
                    	//Lanza la instalación
                    	startActivity(instalarActualizacion);
                    }//Fin del if
                    else{
                    	// Any status other than STATUS_SUCCESSFUL ends with this toast.
                    	Toast.makeText(getApplicationContext(), R.string.descargaFallida, 
                				Toast.LENGTH_LONG).show();
                    }
                }//Fin del if de ver si tiene datos de la descarga
            }//Fin del if de ver si la acción es la de descarga completada
        }//Fin del onReceive
    };
    
    /**
     * Método get de la anchura del logo de la aplicación
     * @return Anchura del logo
     */
    public static int getWidthLogo(){
    	// logoapp is static and assigned in onCreate, so it is null before then. Its width is 0
    	// until the layout has been measured.
    	return logoapp.getWidth();
    }
}//Fin de la clase principal
