// Stand-in for the app's server, which can't be had here: it takes the push registration (ACTIE_UPDATE_PUSH)
// and keeps each registered device. Run it alone with: java stubs/AppServer.java
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer
{
	public static final Map<String, String> apparaten = new ConcurrentHashMap<>();
	
	public static HttpServer start(int poort) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", poort), 0);
		server.createContext("/", exchange ->
		{
			Map<String, String> velden = new HashMap<>();
			for(String paar : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				String[] delen = paar.split("=", 2);
				if(delen.length == 2)
				{
					velden.put(URLDecoder.decode(delen[0], StandardCharsets.UTF_8), URLDecoder.decode(delen[1], StandardCharsets.UTF_8));
				}
			}
			String deviceid = velden.getOrDefault("deviceid", ""), os = velden.getOrDefault("os", "");
			String status = "fout";
			if("ACTIE_UPDATE_PUSH".equals(velden.get("action")) && !deviceid.isEmpty() && !os.isEmpty())
			{
				apparaten.put(deviceid, os);
				status = "ok";
			}
			byte[] antwoord = ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, antwoord.length);
			exchange.getResponseBody().write(antwoord);
			exchange.close();
		});
		server.start();
		return server;
	}
	
	public static void main(String[] args) throws IOException
	{
		start(8089);
	}
}
