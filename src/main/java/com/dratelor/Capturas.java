package com.dratelor;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Pestaña de capturas: muestra en una rejilla las imágenes del álbum de capturas
 * 
 */
public class Capturas extends Activity {
	
	/**Rutas de las imágenes del álbum*/
	private List<String> imagenes = new ArrayList<String>();
	
	/**Anchura de cada columna de la rejilla*/
	private int anchuraColumna;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capturas);
		
		GridView rejilla = (GridView) findViewById(R.id.grid_view);
		
		//Las columnas se reparten la anchura del logo, menos la separación entre ellas
		anchuraColumna = (Principal.getWidthLogo() - (AppConstant.NUM_OF_COLUMNS + 1) * AppConstant.GRID_PADDING)
				/ AppConstant.NUM_OF_COLUMNS;
		// With three columns, a padding of 8 and a logo 720 wide, each column is (720 - 4 * 8) / 3
		// = 229. The integer division drops any remainder, and the grid padding and spacing below
		// use the same value the formula subtracts.
		rejilla.setNumColumns(AppConstant.NUM_OF_COLUMNS);
		rejilla.setColumnWidth(anchuraColumna);
		rejilla.setPadding(AppConstant.GRID_PADDING, AppConstant.GRID_PADDING,
				AppConstant.GRID_PADDING, AppConstant.GRID_PADDING);
		rejilla.setHorizontalSpacing(AppConstant.GRID_PADDING);
		rejilla.setVerticalSpacing(AppConstant.GRID_PADDING);
		
		//Busca las imágenes del álbum en el almacenamiento externo
		File[] archivos = new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM).listFiles();
		// listFiles gives null when the album folder does not exist or cannot be read, and the
		// grid then stays empty.
		if (archivos != null) {
			for (File archivo : archivos) {
				String nombre = archivo.getName();
				// A name with no dot gives lastIndexOf -1, so the whole name is checked as the
				// extension. Locale.ROOT keeps the lowering the same whatever the device language.
				String extension = nombre.substring(nombre.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
				if (AppConstant.FILE_EXTN.contains(extension))
					imagenes.add(archivo.getAbsolutePath());
			}
		}
		
		//Cada celda muestra su imagen ajustada a la columna
		rejilla.setAdapter(new BaseAdapter() {
			public int getCount() {
				return imagenes.size();
			}
			
			public Object getItem(int posicion) {
				return imagenes.get(posicion);
			}
			
			public long getItemId(int posicion) {
				return posicion;
			}
			
			// A recycled cell keeps its size and crop, so only the bitmap is replaced. The file is
			// decoded at full size on every call, and a file that cannot be decoded gives a null
			// bitmap and an empty cell.
			public View getView(int posicion, View vista, ViewGroup padre) {
				ImageView imagen = (ImageView) vista;
				if (imagen == null) {
					imagen = new ImageView(Capturas.this);
					imagen.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imagen.setLayoutParams(new GridView.LayoutParams(anchuraColumna, anchuraColumna));
				}
				imagen.setImageBitmap(BitmapFactory.decodeFile(imagenes.get(posicion)));
				return imagen;
			}
		});
	}
}
