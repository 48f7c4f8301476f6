/*
 * Stand-in for the clinic's web services (clinic-service, remind-service, register-service,
 * report-api and ad-storage, all *.example), which cannot be reached here. One HTTPS server on
 * 127.0.0.1:443 (needs root) answers every name, from a data folder read on each request.
 *
 * Run from the project folder: java stubs/ClinicServer.java [dataDir [outDir]]
 * (defaults stubs/data and target/stubs). At start it writes into outDir: server.p12 (a new
 * self-signed key whose names are every host below, localhost and this machine's name),
 * truststore.jks (its certificate, password changeit) and hosts (those names, all 127.0.0.1).
 * A client JVM uses them through
 * -Djdk.net.hosts.file=target/stubs/hosts -Djavax.net.ssl.trustStore=target/stubs/truststore.jks
 * -Djavax.net.ssl.trustStorePassword=changeit. It prints READY on stdout once listening.
 *
 * Data folder:
 *   register.txt   GET clinic-service /clinic/showHistory, as it is: a header line, then one
 *                  room a line, no;status;room;-;doctorName;doctorID;titleString;-;deptNO;title
 *   roster.txt     the weekly roster, one session a line, weekday,time,roomID,deptID,deptName,docName
 *                  (weekday 1-7 = Sunday-Saturday, time 1-3 = morning/afternoon/evening). GET
 *                  /common/showMonthlyClinicList makes from it one line a session for every date
 *                  from today to the month's end: year,month,day,dayIndex,time,roomID,deptID,deptName,docName
 *   news.txt       GET /common/aboutNews, as it is: date;title;message lines
 *   classroom.txt  GET /common/aboutClassroom, as it is: a notice line, then
 *                  date;time;name;speaker;address;telephone;memo lines (only a notice: no course)
 *   report.html    POST /api/v1/login/getReportUrl (JSON with HOSID and ID) answers the address
 *                  https://<host>/report?HOSID=..&ID=.. ; GET /report serves this page
 *   ads.txt        GET ad-storage /ads/<id>/list.txt, as it is: a first line name,normalShowTime,
 *                  then fileName,showPercent,indexOrder,firstShow lines; GET /ads/<id>/<name>.png
 *                  serves <name>.png of the data folder
 * A missing file answers 404. POST remind-service /clinic/getUserRemindList with method addRemind
 * or deleteRemind keeps or drops (key, token) in memory; GET on it lists them, key#token a line.
 * Anything else answers 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ClinicServer {
    static final String[] HOSTS = {"clinic-service.example", "remind-service.example",
            "register-service.example", "report-api.example", "ad-storage.example"};
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Pattern AD_IMAGE = Pattern.compile("GET ad-storage\\.example/ads/[^/]+/([A-Za-z0-9_-]+\\.png)");

    static Path data;
    static final Map<String, String> reminds = new LinkedHashMap<String, String>();

    public static void main(String[] args) throws Exception {
        data = Paths.get(args.length > 0 ? args[0] : "stubs/data");
        // Bind first: if the port is taken, the files of the server already running stay as they are.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        File out = new File(args.length > 1 ? args[1] : "target/stubs");
        out.mkdirs();
        List<String> names = new ArrayList<String>(List.of(HOSTS));
        names.add("localhost");
        names.add(InetAddress.getLocalHost().getHostName());
        server.setHttpsConfigurator(new HttpsConfigurator(makeKeys(out, names)));
        StringBuilder hosts = new StringBuilder();
        for (String name : names) {
            hosts.append("127.0.0.1 ").append(name).append("\n");
        }
        Files.writeString(new File(out, "hosts").toPath(), hosts);
        server.createContext("/", ClinicServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("READY");
    }

    /**
     * Makes server.p12 with keytool and truststore.jks from its certificate, and returns the TLS
     * context of SunJSSE (the JDK's own TLS) over that key.
     */
    static SSLContext makeKeys(File out, List<String> names) throws Exception {
        File p12 = new File(out, "server.p12");
        p12.delete();
        StringBuilder san = new StringBuilder("SAN=");
        for (String name : names) {
            san.append(san.length() > 4 ? "," : "").append("dns:").append(name);
        }
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=" + HOSTS[0], "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", p12.getPath(), "-storepass", "changeit", "-keypass", "changeit")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed to make " + p12);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            keys.load(in, PASSWORD);
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("stub", keys.getCertificate("stub"));
        try (OutputStream os = new FileOutputStream(new File(out, "truststore.jks"))) {
            trust.store(os, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    static void handle(HttpExchange ex) {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
            String page = ex.getRequestMethod() + " " + host + ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String route = page + (query == null ? "" : "?" + query);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher image = AD_IMAGE.matcher(page);
            switch (route) {
                case "GET clinic-service.example/clinic/showHistory":
                    sendFile(ex, "register.txt");
                    break;
                case "GET clinic-service.example/common/showMonthlyClinicList?clinicID=0011":
                    sendMonth(ex);
                    break;
                case "GET clinic-service.example/common/aboutNews?method=show&clinicID=00111":
                    sendFile(ex, "news.txt");
                    break;
                case "GET clinic-service.example/common/aboutClassroom?method=show&clinicID=00111":
                    sendFile(ex, "classroom.txt");
                    break;
                case "POST remind-service.example/clinic/getUserRemindList":
                    remind(ex, form(body));
                    break;
                case "GET remind-service.example/clinic/getUserRemindList":
                    listReminds(ex);
                    break;
                case "POST register-service.example/api/v1/login/getReportUrl":
                case "POST report-api.example/api/v1/login/getReportUrl":
                    reportUrl(ex, host, body);
                    break;
                default:
                    if (page.equals("GET register-service.example/report") || page.equals("GET report-api.example/report")) {
                        sendFile(ex, "report.html");
                    } else if (page.matches("GET ad-storage\\.example/ads/[^/]+/list\\.txt")) {
                        sendFile(ex, "ads.txt");
                    } else if (image.matches()) {
                        sendFile(ex, image.group(1));
                    } else {
                        send(ex, 404, "Not Found");
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * The month's sessions from today to its last day: every roster line whose weekday is the
     * date's, in date order and then roster order.
     */
    static void sendMonth(HttpExchange ex) throws Exception {
        Path roster = data.resolve("roster.txt");
        if (!Files.exists(roster)) {
            send(ex, 404, "Not Found");
            return;
        }
        List<String> lines = Files.readAllLines(roster, StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        LocalDate date = LocalDate.now();
        for (int month = date.getMonthValue(); date.getMonthValue() == month; date = date.plusDays(1)) {
            // java.time counts Monday 1 .. Sunday 7; the roster counts Sunday 1 .. Saturday 7.
            int weekday = date.getDayOfWeek().getValue() % 7 + 1;
            for (String line : lines) {
                String[] f = line.split(",", 2);
                if (f.length == 2 && f[0].trim().equals(String.valueOf(weekday))) {
                    sb.append(date.getYear()).append(',').append(month).append(',').append(date.getDayOfMonth())
                            .append(',').append(date.getDayOfMonth()).append(',').append(f[1].trim()).append('\n');
                }
            }
        }
        send(ex, 200, sb.toString());
    }

    static void remind(HttpExchange ex, Map<String, String> params) throws Exception {
        String method = params.getOrDefault("method", "");
        synchronized (reminds) {
            if (method.equals("addRemind")) {
                reminds.put(params.get("key"), params.get("token"));
            } else if (method.equals("deleteRemind")) {
                reminds.remove(params.get("key"));
            } else {
                send(ex, 404, "Not Found");
                return;
            }
        }
        send(ex, 200, "OK");
    }

    static void listReminds(HttpExchange ex) throws Exception {
        StringBuilder sb = new StringBuilder();
        synchronized (reminds) {
            for (Map.Entry<String, String> entry : reminds.entrySet()) {
                sb.append(entry.getKey()).append('#').append(entry.getValue()).append('\n');
            }
        }
        send(ex, 200, sb.toString());
    }

    /**
     * Answers, as plain text, the address of the report page for the posted HOSID and ID (the app
     * opens the reply body as it is); 404 while the data folder has no report page.
     */
    static void reportUrl(HttpExchange ex, String host, String json) throws Exception {
        if (!Files.exists(data.resolve("report.html"))) {
            send(ex, 404, "Not Found");
            return;
        }
        send(ex, 200, "https://" + host + "/report?HOSID=" + URLEncoder.encode(jsonString(json, "HOSID"), "UTF-8")
                + "&ID=" + URLEncoder.encode(jsonString(json, "ID"), "UTF-8"));
    }

    /** The value of a flat JSON string field, "" when it is not there. */
    static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : "";
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                params.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return params;
    }

    static void sendFile(HttpExchange ex, String name) throws Exception {
        Path file = data.resolve(name);
        if (!Files.exists(file)) {
            send(ex, 404, "Not Found");
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        ex.getResponseHeaders().set("Content-Type", type);
        send(ex, 200, Files.readAllBytes(file));
    }

    static void send(HttpExchange ex, int code, String text) throws Exception {
        if (!ex.getResponseHeaders().containsKey("Content-Type")) {
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        send(ex, code, text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, byte[] bytes) throws Exception {
        // Length -1 means no body; 0 would mean a chunked one.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            ex.getResponseBody().write(bytes);
        }
    }
}
