/*
 * Replacement back end: a stand-in for the maker's server (ResourceConstants.API_HOST), the carrier's header
 * gateway (/headers/json/) and the znotification feed, none of which can be had. It works on its own data: the
 * JSON files beside this one (read from the project root) and the recipients it keeps in memory.
 * Billing stays unpaid unless a test calls setPaid.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class BackEnd {

	private static final String DATA = "stubs/backend/";
	private static final ObjectMapper MAPPER = new ObjectMapper();
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String JSON = "application/json; charset=utf-8";

	private final HttpServer server;
	private final String host;
	private final JsonNode catalogue;
	private final JsonNode carriers;
	private final JsonNode notifications;
	private final List<Recipient> recipients = new ArrayList<>();
	private final Map<String, String[]> pincodes = new HashMap<>();
	private final Map<String, String> outbox = new HashMap<>();
	private final Map<String, Recipient> checkouts = new HashMap<>();
	private final Set<String> paid = new HashSet<>();
	private final Random random = new Random();
	private int sequence;
	private String headerMsisdn;

	private static class Recipient {
		String recipientId, login, msisdn, accessKey, status = "NotFound", subscribedOn, renewalOn, expiresOn;
		int deviceId;
		final Map<String, Map<String, String>> interactions = new HashMap<>();
		final List<JsonNode> statistics = new ArrayList<>();
	}

	private record Answer(int status, String type, byte[] body) {
	}

	private BackEnd(int port) throws IOException {
		host = "http://localhost:" + port;
		catalogue = read("catalogue.json");
		carriers = read("carriers.json");
		notifications = read("notifications.json");
		long now = System.currentTimeMillis();
		for (JsonNode item : notifications) {
			ObjectNode notification = (ObjectNode) item;
			long at = now + notification.remove("delay_seconds").asLong() * 1000;
			notification.put("dateTime", at).put("dateTimeTolerance", at + notification.remove("tolerance_seconds").asLong() * 1000);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the back end on the port (8089 is the one ResourceConstants.API_HOST names). */
	public static BackEnd start(int port) throws IOException {
		return new BackEnd(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** The carrier bills this line (msisdn, login or access key): checkout succeeds instead of "no credits". */
	public synchronized void setPaid(String line) {
		paid.add(line);
	}

	/** The last PIN sent by SMS to this msisdn, or null. */
	public synchronized String lastPincode(String msisdn) {
		return outbox.get(msisdn);
	}

	/** The msisdn the mobile network injects for the header gateway (null: none). */
	public synchronized void setHeaderMsisdn(String msisdn) {
		headerMsisdn = msisdn;
	}

	public static void main(String[] args) throws IOException {
		int port = 8089;
		String msisdn = null;
		for (String arg : args) {
			if (arg.startsWith("--port=")) port = Integer.parseInt(arg.substring(7));
			if (arg.startsWith("--msisdn=")) msisdn = arg.substring(9);
		}
		start(port).setHeaderMsisdn(msisdn);
		System.out.println("Back end at http://localhost:" + port);
	}

	private JsonNode read(String file) throws IOException {
		return MAPPER.readTree(Files.readString(Path.of(DATA + file)).replace("#host#", host));
	}

	private void handle(HttpExchange exchange) throws IOException {
		Answer answer;
		try {
			answer = answer(exchange);
		} catch (RuntimeException | IOException e) {
			answer = json(400, error(e.toString()));
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		exchange.getResponseBody().write(answer.body);
		exchange.close();
	}

	private synchronized Answer answer(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		Map<String, String> query = query(rawQuery);
		JsonNode body = MAPPER.readTree(exchange.getRequestBody());
		String header = exchange.getRequestHeaders().getFirst("AppAuthentication");
		String key = header != null ? header : query.get("access_key");
		Recipient caller = find(recipient -> recipient.accessKey.equals(key));
		switch (method + " " + path) {
			case "POST /recipients/signin":
				return signin(body, caller);
			case "POST /recipients/send_pincode":
				return sendPincode(body.path("msisdn").asText(""));
			case "POST /recipients/validate_pincode":
				return validatePincode(body);
			case "GET /headers/json/":
				return json(200, headerMsisdn == null ? List.of() : List.of(headerMsisdn));
			case "GET /checkout":
				return checkoutPage(query.get("sessionid"));
		}
		if (method.equals("GET") && path.startsWith("/carriers/msisdn/")) return carrier(path.substring(17));
		if (method.equals("GET") && path.matches("/files/+[^/]+")) return file(path.replaceFirst("/files/+", ""));
		if (method.equals("GET") && path.startsWith("/pages/") && catalogue.path("pages").has(path.substring(7))) {
			return html(200, catalogue.path("pages").get(path.substring(7)).asText());
		}
		// the app appends "/" to the callback URL, after its query
		if (method.equals("POST") && path.startsWith("/apps/subscriptions")) {
			return subscribe(query(rawQuery == null ? null : rawQuery.replaceFirst("/$", "")));
		}
		if (caller == null) return json(401, error("unknown access key"));
		switch (method + " " + path) {
			case "POST /recipients/interactions":
				JsonNode values = body.path("values");
				Map<String, String> owners = caller.interactions.computeIfAbsent(body.get("alias").asText(), alias -> new LinkedHashMap<>());
				int i = 0;
				for (JsonNode owner : body.get("owner_ids")) owners.put(owner.asText(), values.path(Math.min(i++, values.size() - 1)).asText());
				return new Answer(204, JSON, new byte[0]);
			case "DELETE /recipients/interactions":
				caller.interactions.getOrDefault(query.get("alias"), new HashMap<>()).remove(query.get("content_id"));
				return new Answer(204, JSON, new byte[0]);
			case "POST /usage_statistics":
				if (!body.isArray()) return json(400, error("a JSON array is expected"));
				body.forEach(caller.statistics::add);
				return json(200, MAPPER.createObjectNode().put("status", "ok").put("stored", body.size()));
			case "GET /subscriptions/new":
				String session = "s" + ++sequence;
				checkouts.put(session, caller);
				return json(200, Map.of("url", host + "/checkout?sessionid=" + session));
			case "DELETE /subscriptions":
				if (!caller.status.equals("Subscribed")) return json(404, error("no subscription"));
				caller.status = "UnsubscribedByUser";
				caller.renewalOn = null;
				return new Answer(204, JSON, new byte[0]);
			case "GET /notifications":
				return json(200, after(notifications, query.getOrDefault("offset", "0")));
		}
		if (method.equals("GET") && path.equals("/devices/" + caller.deviceId + "/contents")) {
			return json(200, after(catalogue.get("contents"), query.getOrDefault("offset", "0")));
		}
		return json(404, error("not found"));
	}

	private Answer signin(JsonNode body, Recipient caller) throws IOException {
		String login = body.path("login").asText(null), msisdn = body.path("msisdn").asText(null), key = body.path("access_key").asText(null);
		if (login == null) return json(400, error("login is missing"));
		Recipient recipient = find(known -> msisdn != null && msisdn.equals(known.msisdn));
		if (recipient == null) recipient = caller != null ? caller : find(known -> known.accessKey.equals(key));
		if (recipient == null) recipient = find(known -> login.equals(known.login) || login.equals(known.msisdn));
		if (recipient == null) {
			recipient = new Recipient();
			recipient.deviceId = recipients.size() + 1;
			recipient.recipientId = "r" + recipient.deviceId;
			recipient.login = login;
			recipient.accessKey = UUID.randomUUID().toString();
			recipients.add(recipient);
		}
		if (msisdn != null) recipient.msisdn = msisdn;
		ObjectNode account = MAPPER.createObjectNode().put("name", "").put("recipient_id", recipient.recipientId)
				.put("nickname", "").put("login", recipient.login).put("msisdn", recipient.msisdn == null ? "" : recipient.msisdn)
				.put("device_id", recipient.deviceId).put("access_key", recipient.accessKey).put("status", recipient.status)
				.put("max_access", catalogue.get("max_access").asInt())
				.put("total_access", recipient.interactions.getOrDefault("VIEW", Map.of()).size())
				.put("css", catalogue.get("css").asText()).put("subscribed_on", recipient.subscribedOn)
				.put("next_renewal_on", recipient.renewalOn).put("expires_on", recipient.expiresOn)
				.put("sms_enabled", true).put("push_enabled", true);
		account.set("menu_link", catalogue.get("menu_link"));
		return json(200, account);
	}

	private Answer carrier(String msisdn) throws IOException {
		for (JsonNode carrier : carriers) {
			for (JsonNode prefix : carrier.get("prefixes")) {
				if (msisdn.startsWith(prefix.asText())) {
					return json(200, MAPPER.createObjectNode().put("id", carrier.get("id").asInt()).put("name", carrier.get("name").asText()));
				}
			}
		}
		return json(404, error("unknown carrier"));
	}

	private Answer sendPincode(String msisdn) throws IOException {
		if (msisdn.isEmpty()) return json(400, error("msisdn is missing"));
		String id = "p" + ++sequence, pin = String.format("%04d", random.nextInt(10000));
		pincodes.put(id, new String[] {msisdn, pin});
		outbox.put(msisdn, pin);
		System.out.println("SMS to " + msisdn + ": seu PIN Boa Forma é " + pin);
		return json(200, Map.of("id", id, "msisdn", msisdn));
	}

	private Answer validatePincode(JsonNode body) throws IOException {
		String id = body.path("id").asText(null);
		String[] sent = id == null ? null : pincodes.get(id);
		if (sent == null || !sent[1].equals(body.path("pincode").asText())) return json(422, error("invalid pincode"));
		pincodes.remove(id);
		return json(200, Map.of("id", id, "msisdn", sent[0]));
	}

	private Answer checkoutPage(String session) {
		Recipient recipient = checkouts.get(session);
		if (recipient == null) return html(404, "<html><body>Sessão não encontrada.</body></html>");
		String callback = host + "/apps/subscriptions?sessionid=" + session + "&error=" + (isPaid(recipient) ? "0" : "31")
				+ (recipient.msisdn == null ? "" : "&msisdn=" + recipient.msisdn);
		return html(200, "<html><body><h1>Assinatura Boa Forma</h1><p>Confirme a assinatura do serviço.</p>"
				+ "<a id=\"subscribe\" href=\"" + callback + "\">Assinar</a></body></html>");
	}

	private Answer subscribe(Map<String, String> query) throws IOException {
		Recipient recipient = checkouts.remove(query.get("sessionid"));
		if (recipient == null) return json(404, error("unknown session"));
		if (!isPaid(recipient)) return json(402, error("31"));
		LocalDateTime now = LocalDateTime.now();
		recipient.status = "Subscribed";
		recipient.subscribedOn = now.format(DATE_TIME);
		recipient.renewalOn = recipient.expiresOn = now.plusMonths(1).format(DATE_TIME);
		return json(200, Map.of("status", recipient.status));
	}

	private boolean isPaid(Recipient recipient) {
		return paid.contains(recipient.msisdn) || paid.contains(recipient.login) || paid.contains(recipient.accessKey);
	}

	/** A placeholder file: a silent second for *.wav, otherwise a PNG in a colour of its own. */
	private static Answer file(String id) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (id.endsWith(".wav")) {
			AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
			AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[16000]), format, 8000), AudioFileFormat.Type.WAVE, out);
			return new Answer(200, "audio/wav", out.toByteArray());
		}
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 64];
		Arrays.fill(pixels, id.hashCode());
		image.setRGB(0, 0, 64, 64, pixels, 0, 64);
		ImageIO.write(image, "png", out);
		return new Answer(200, "image/png", out.toByteArray());
	}

	private Recipient find(Predicate<Recipient> test) {
		return recipients.stream().filter(test).findFirst().orElse(null);
	}

	private static ArrayNode after(JsonNode items, String offset) {
		ArrayNode list = MAPPER.createArrayNode();
		for (JsonNode item : items) {
			if (item.get("offset").asLong() > Long.parseLong(offset)) list.add(item);
		}
		return list;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int at = pair.indexOf('=');
			if (at > 0) query.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.ISO_8859_1));
		}
		return query;
	}

	private static ObjectNode error(String message) {
		return MAPPER.createObjectNode().put("error", message);
	}

	private static Answer json(int status, Object value) throws IOException {
		return new Answer(status, JSON, MAPPER.writeValueAsBytes(value));
	}

	private static Answer html(int status, String page) {
		return new Answer(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
