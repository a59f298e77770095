// Stand-in for the licence service (a SOAP 1.1 web service the licence screens ask,
// androidLicenseLoadingCheck_UpdateOne and androidLicenseCheck_UpdateOne in namespace
// http://tempuri.org/): it always refuses, answering <methodResult>false</methodResult> to any request.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LicenseServer {

    // The first element inside the SOAP Body is the method called
    private static final Pattern METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    private final HttpServer server;

    private LicenseServer(HttpServer server) {
        this.server = server;
    }

    public static LicenseServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", LicenseServer::handle);
        server.start();
        return new LicenseServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream request = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            request.write(buffer, 0, read);
        }
        Matcher m = METHOD.matcher(request.toString("UTF-8"));
        // Any request gets HTTP 200 and a false result, even one with an unknown method or no SOAP
        // Body (then named "method"), unlike a SOAP 1.1 service, which answers a request it cannot
        // process with HTTP 500 and a Fault.
        String method = m.find() ? m.group(1) : "method";
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body><" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>false</" + method + "Result></" + method + "Response></soap:Body>"
                + "</soap:Envelope>";
        byte[] bytes = envelope.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
