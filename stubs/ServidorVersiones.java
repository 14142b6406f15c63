/*
 * Sustituto del servidor de versiones de DrateLor (www.servidor-juegos.example), que es del autor y
 * no se puede tener aquí. Responde a POST /dratelor/movil/comprobarVersion.php como espera
 * Principal.comprobarActualizaciones: una línea versionName@fecha@cambios por cada versión de
 * versiones.txt más nueva que el versionCode recibido, de la más antigua a la más nueva, con los
 * cambios de la columna que nombra idioma (cambios_es, cambios_en, cambios_fr o cambios_de), y
 * una respuesta vacía si no hay ninguna. El archivo hosts de esta carpeta dirige el nombre del
 * servidor a 127.0.0.1; como la dirección no lleva puerto, escucha en el 80.
 * Uso: java stubs/ServidorVersiones.java [stubs/versiones.txt]
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServidorVersiones {

	public static void main(String[] args) throws Exception {
		Path datos = Path.of(args.length > 0 ? args[0] : "stubs/versiones.txt");
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		servidor.createContext("/dratelor/movil/comprobarVersion.php", intercambio -> {
			if (!"POST".equals(intercambio.getRequestMethod())) {
				intercambio.sendResponseHeaders(405, -1);
				return;
			}
			//Parámetros del formulario
			Map<String, String> parametros = new HashMap<String, String>();
			String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String par : cuerpo.split("&")) {
				String[] partes = par.split("=", 2);
				if (partes.length == 2)
					parametros.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
							URLDecoder.decode(partes[1], StandardCharsets.UTF_8));
			}
			int versionCode = Integer.parseInt(parametros.get("versionCode"));

			//La primera línea de los datos nombra las columnas; las demás van de la versión más antigua a la más nueva
			List<String> lineas = Files.readAllLines(datos, StandardCharsets.UTF_8);
			int cambios = Arrays.asList(lineas.get(0).split("\t")).indexOf(parametros.get("idioma"));
			StringBuilder respuesta = new StringBuilder();
			for (String linea : lineas.subList(1, lineas.size())) {
				String[] version = linea.split("\t");
				if (Integer.parseInt(version[0]) > versionCode)
					respuesta.append(version[1]).append('@').append(version[2]).append('@').append(version[cambios]).append('\n');
			}
			byte[] bytes = respuesta.toString().getBytes(StandardCharsets.UTF_8);
			intercambio.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			intercambio.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream salida = intercambio.getResponseBody()) {
				salida.write(bytes);
			}
		});
		servidor.start();
		System.out.println("ServidorVersiones: 127.0.0.1:80, datos de " + datos);
	}
}
