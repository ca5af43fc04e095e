/*
 * Replacement for the redeem server that GlucnRedeem_GLUCN calls (a server that can't be had): a
 * small working HTTP server on loopback, at the port and path of the redeem config's channel. It
 * answers GET ?code=..&id=..&GameName=.. from the code table it is given: "OK|code|gift1,gift2"
 * for a valid unused code, which it then remembers as used, "ACTIVATY" for a used code and "NULL"
 * for an unknown one.
 */
package redeemserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RedeemServer
{
    private final Map<String, String> gifts = new HashMap<String, String>();
    private final Set<String> used = new HashSet<String>();
    private final HttpServer server;

    /**
     * Reads the code table, one "code|gift1,gift2" a line, and starts serving on loopback at the
     * port and path of channel (e.g. "http://127.0.0.1:18765/redeem").
     */
    public RedeemServer(String channel, File codeTable) throws IOException
    {
        for (String line : Files.readAllLines(codeTable.toPath(), StandardCharsets.UTF_8))
        {
            String[] parts = line.trim().split("\\|");
            if (parts.length == 2)
                gifts.put(parts[0], parts[1]);
        }
        URI uri = URI.create(channel);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String code = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&"))
        {
            if (pair.startsWith("code="))
                code = URLDecoder.decode(pair.substring(5), "UTF-8");
        }
        String body;
        synchronized (this)
        {
            if (!gifts.containsKey(code))
                body = "NULL";
            else if (!used.add(code))
                body = "ACTIVATY";
            else
                body = "OK|" + code + "|" + gifts.get(code);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public void stop()
    {
        server.stop(0);
    }
}
