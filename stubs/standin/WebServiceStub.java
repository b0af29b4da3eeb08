/*
 * STAND-IN for the app's web service, for the tests and the README's start. Categories and
 * graphics come from stubs/catalog.txt, paged; full-size, avatar and frame images are solid
 * placeholders coloured by graphic id (a frame: a solid border round a see-through middle); each
 * device's favorites are kept from the POSTs; wallpaper uses are logged.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class WebServiceStub {
	public static final int PORT = 8642;
	public static final int PAGE_SIZE = 4;
	private final List<String[]> catalog = new ArrayList<>();
	private final Map<String, Set<String>> favorites = new HashMap<>();
	/** "deviceId graphicId" of each logged wallpaper use */
	public final List<String> wallpaperUses = Collections.synchronizedList(new ArrayList<>());
	private final HttpServer server;
	private final String base;

	public WebServiceStub(int port) throws IOException {
		for (String line : Files.readAllLines(Paths.get(System.getProperty("user.dir"), "stubs", "catalog.txt")))
			if (!line.startsWith("#") && !line.isEmpty())
				catalog.add(line.split("\t"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		base = "http://localhost:" + port;
	}

	public static WebServiceStub start() throws IOException {
		WebServiceStub stub = new WebServiceStub(PORT);
		stub.server.start();
		return stub;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("Web service stand-in on http://localhost:" + PORT);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		byte[] body;
		String type = "text/xml";
		synchronized (this) {
			switch (path[0]) {
			case "getBCategoriesXML":
				body = xml("categories", "category", records("category", path[1], 0, catalog.size()));
				break;
			case "getBGraphicsXML":
				int page = Integer.parseInt(path[2]);
				body = xml("graphics", "graphic", records("graphic", path[1], (page - 1) * PAGE_SIZE, PAGE_SIZE));
				break;
			case "getFavoriteBgs":
				StringBuilder favs = new StringBuilder();
				for (String id : favorites.getOrDefault(path[1], Collections.emptySet()))
					favs.append("<favorite id=\"").append(id).append("\" fullsize=\"").append(base).append("/fullsize/").append(id).append("\"/>");
				body = ("<favorites>" + favs + "</favorites>").getBytes(StandardCharsets.UTF_8);
				break;
			case "logWallpaperFavorite_Android":
				favorites.computeIfAbsent(form.get("deviceId"), k -> new LinkedHashSet<>()).add(form.get("graphicId"));
				body = "OK".getBytes();
				break;
			case "unlogWallpaperFavorite_Android":
				favorites.getOrDefault(form.get("deviceId"), new LinkedHashSet<>()).remove(form.get("graphicId"));
				body = "OK".getBytes();
				break;
			case "logWallpaper_Android":
				wallpaperUses.add(form.get("deviceId") + " " + form.get("graphicId"));
				body = "OK".getBytes();
				break;
			case "fullsize":
				body = image(path[1], 320, 480, 0);
				type = "image/png";
				break;
			case "avatar":
				body = image(path[1], 64, 64, 0);
				type = "image/png";
				break;
			case "framesPNG":
				body = image(path[1], 320, 400, 24);
				type = "image/png";
				break;
			default:
				body = null;
			}
			if (body == null || type.equals("image/png") && !isGraphic(path[1])) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private boolean isGraphic(String graphicId) {
		for (String[] r : catalog)
			if (r[0].equals("graphic") && r[2].equals(graphicId))
				return true;
		return false;
	}

	/** The attributes of the catalogue's records of this kind under owner, from offset on */
	private List<String> records(String kind, String owner, int offset, int count) {
		List<String> found = new ArrayList<>();
		for (String[] r : catalog)
			if (r[0].equals(kind) && r[1].equals(owner))
				found.add("id=\"" + r[2] + "\" name=\"" + r[3].replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\""
						+ (kind.equals("graphic") ? " fullsize=\"" + base + "/fullsize/" + r[2] + "\" avatar=\"" + base + "/avatar/" + r[2] + "\"" : ""));
		int from = Math.min(offset, found.size());
		return found.subList(from, Math.min(from + count, found.size()));
	}

	private static byte[] xml(String root, String element, List<String> records) {
		StringBuilder s = new StringBuilder("<" + root + ">");
		for (String r : records)
			s.append("<").append(element).append(" ").append(r).append("/>");
		return s.append("</").append(root).append(">").toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A solid PNG in the graphic's own colour; border > 0 leaves a see-through middle */
	private static byte[] image(String graphicId, int width, int height, int border) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int rgb = Color.HSBtoRGB((graphicId.hashCode() * 37 % 360) / 360f, 0.7f, 0.9f);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				if (border == 0 || x < border || y < border || x >= width - border || y >= height - border)
					image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return form;
	}
}
