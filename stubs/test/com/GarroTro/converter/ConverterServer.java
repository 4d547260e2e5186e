// Stand-in for the web converter that the note editor posts its HTML to: an HTTP server on
// loopback that turns the multipart field "source_code" into a real PDF with openhtmltopdf.
package com.GarroTro.converter;

import com.openhtmltopdf.outputdevice.helper.ExternalResourceControlPriority;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;
import com.openhtmltopdf.util.XRLog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConverterServer {

    // Held so that its level stays set: PDFBox warns about every standard font it maps.
    private static final Logger PDFBOX_LOG = Logger.getLogger("org.apache.pdfbox");
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

    private HttpServer server;
    private String url;

    /** Starts on a free loopback port; returns the address that replaces the app's default one. */
    public String start() throws IOException {
        XRLog.setLoggingEnabled(false);
        PDFBOX_LOG.setLevel(Level.SEVERE);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v3colornote.php";
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 405, null, "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String html = sourceCode(exchange.getRequestHeaders().getFirst("Content-Type"),
                    exchange.getRequestBody().readAllBytes());
            if (html == null) {
                reply(exchange, 400, null, "no source_code".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] pdf = toPdf(html, query);
            reply(exchange, 200, fileName(query.get("name")) + ".pdf", pdf);
        } catch (Exception e) {
            reply(exchange, 500, null, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, String fileName, byte[] body) throws IOException {
        if (fileName != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            // The name goes out as its UTF-8 bytes (the server writes one byte per header char).
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename="
                    + new String(fileName.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        } else {
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length); // sets Content-Length
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** The text of the multipart/form-data field "source_code", or null. */
    private static String sourceCode(String contentType, byte[] body) {
        if (contentType == null || !contentType.toLowerCase().startsWith("multipart/form-data")) {
            return null;
        }
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) {
            return null;
        }
        String delimiter = "--" + b.group(1).trim();
        // ISO-8859-1 maps each byte to one char, so positions in the text are positions in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            if (!headers.matches("(?is).*content-disposition:[^\r\n]*name=\"source_code\".*")) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Matcher c = CHARSET.matcher(headers);
            Charset charset = c.find() ? Charset.forName(c.group(1)) : StandardCharsets.UTF_8;
            return new String(content.getBytes(StandardCharsets.ISO_8859_1), charset);
        }
        return null;
    }

    /** The asked name without any folder part or control characters; "note" when empty. */
    private static String fileName(String name) {
        String n = name == null ? "" : name.replaceAll(".*[/\\\\]", "").replaceAll("\\p{Cntrl}", "").trim();
        return n.isEmpty() || n.equals(".") || n.equals("..") ? "note" : n;
    }

    private static byte[] toPdf(String html, Map<String, String> query) throws IOException {
        Document doc = Jsoup.parse(html);
        if (query.containsKey("name")) {
            doc.title(query.get("name"));
        }
        boolean landscape = "landscape".equalsIgnoreCase(query.get("orientation"));
        StringBuilder css = new StringBuilder("@page { size: " + pageSize(query.get("size"), landscape) + ";");
        if ("1".equals(query.get("pagenumber"))) {
            css.append(" @bottom-center { content: counter(page); }");
        }
        css.append(" }\n");
        if ("1".equals(query.get("nobackground"))) {
            css.append("* { background: none !important; }\n");
        }
        // grayscale: openhtmltopdf has no colour filter, so it is not done here.
        doc.select("script").remove(); // no script runs in the PDF in any case (disablejavascript)
        if ("1".equals(query.get("disableexternallinks"))) {
            doc.select("a[href^=http]").removeAttr("href");
        }
        doc.head().appendElement("style").text(css.toString());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfRendererBuilder builder = new PdfRendererBuilder();
        builder.useFastMode();
        // Only resources inside the note (data: URIs) are read; nothing is fetched from outside.
        builder.useExternalResourceAccessControl((uri, type) -> uri != null && uri.startsWith("data:"),
                ExternalResourceControlPriority.RUN_BEFORE_RESOLVING_URI);
        builder.withW3cDocument(new W3CDom().fromJsoup(doc), "about:blank");
        builder.toStream(out);
        builder.run();
        return out.toByteArray();
    }

    /** CSS page size for the app's size names (A0-A10, B0-B10, US and envelope sizes); A4 otherwise. */
    private static String pageSize(String name, boolean landscape) {
        String n = name == null ? "" : name.trim().toUpperCase();
        double w;
        double h;
        Matcher series = Pattern.compile("([AB])(\\d|10)").matcher(n);
        if (series.matches()) {
            // A0 is 841 x 1189 mm and B0 1000 x 1414 mm; each next size halves the long side.
            long shortSide = n.startsWith("A") ? 841 : 1000;
            long longSide = n.startsWith("A") ? 1189 : 1414;
            for (int i = Integer.parseInt(series.group(2)); i > 0; i--) {
                long half = longSide / 2;
                longSide = shortSide;
                shortSide = half;
            }
            w = shortSide;
            h = longSide;
        } else {
            switch (n) {
                case "LETTER": w = 215.9; h = 279.4; break;
                case "LEGAL": w = 215.9; h = 355.6; break;
                case "TABLOID": case "LEDGER": w = 279.4; h = 431.8; break;
                case "EXECUTIVE": w = 184.15; h = 266.7; break;
                case "FOLIO": w = 210; h = 330; break;
                case "COMM10E": w = 104.8; h = 241.3; break;
                case "DLE": w = 110; h = 220; break;
                default: w = 210; h = 297;
            }
        }
        // Ledger is the tabloid sheet turned on its side.
        if (landscape != n.equals("LEDGER")) {
            double t = w;
            w = h;
            h = t;
        }
        return w + "mm " + h + "mm";
    }
}
