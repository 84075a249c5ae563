package com.norreren.whovisitedmyprofile.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web sites the app reads (they cannot be reached here): facebook.com,
 * www.facebook.com, m.facebook.com and play.google.com, served over HTTPS on 127.0.0.1:443 from
 * the data that a test or the start puts in. A hosts file given to the JVM points those names at
 * this machine; the key pair comes from the keystore named by the "site.keystore" property.
 */
public class WebSites implements HttpHandler {

    /** A signed-in account, known by its c_user session cookie. */
    public static class Account {
        public final List<String> friends = new ArrayList<String>();
        /** Profiles the account follows, listed by the Find Friends page. */
        public final List<String> followed = new ArrayList<String>();
        /** Which of the three friend list layouts the pages use: 1, 2 or 3. */
        public int layout = 1;
    }

    public final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<String, Account>());
    /** Profile names by id; an id without one is an unknown page. */
    public final Map<String, String> names = Collections.synchronizedMap(new HashMap<String, String>());
    /** The store's current version; null leaves it off the store page. */
    public volatile String storeVersion;
    private HttpsServer server;

    public WebSites start() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("site.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":.*", "");
        String path = exchange.getRequestURI().getPath();
        Account account = accounts.get(cookie(exchange, "c_user"));
        String body;
        if (host.equals("play.google.com")) {
            body = storeVersion == null ? "<html><body></body></html>"
                    : "<html><body><div itemprop=\"softwareVersion\">" + storeVersion + "</div></body></html>";
        } else if (host.equals("m.facebook.com")) {
            String name = names.get(path.substring(1));
            body = "<html><head><title>" + (name == null ? "Page Not Found" : name) + "</title></head></html>";
        } else if (path.equals("/")) {
            body = "<html><body>facebook</body></html>";
        } else if (account == null) {
            body = "<html><head><title>Log in</title></head><body><form action=\"/login\"></form></body></html>";
        } else {
            body = "<html><body><script>" + friendList(account) + (path.equals("/profile.php") ? "" : subscriptions(account)) + "</script></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String cookie(HttpExchange exchange, String name) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String pair : header.split(";")) {
                String[] parts = pair.trim().split("=", 2);
                if (parts[0].equals(name) && parts.length == 2) return parts[1];
            }
        }
        return null;
    }

    /** The friend ids in the account's layout, the entries separated by commas. */
    private static String friendList(Account account) {
        StringBuilder list = new StringBuilder();
        if (account.layout == 1) {
            for (String id : account.friends) list.append(list.length() == 0 ? "" : ",").append("{buddy_id:\"").append(id).append("\",status:0}");
            return "var data={buddies:[" + list + "],profiles:[]};";
        }
        for (String id : account.friends) list.append(list.length() == 0 ? "" : ",").append('"').append(id).append("-2\"");
        return "var data={count:" + account.friends.size() + ",list:[" + list + "]," + (account.layout == 2 ? "shortProfiles:{}};" : "pageListModule:{}};");
    }

    /** The followed profiles, each in its own EditSubscriptions entry. */
    private static String subscriptions(Account account) {
        StringBuilder entries = new StringBuilder();
        for (String id : account.followed)
            entries.append("\nEditSubscriptions=setSubscriptions({ids:").append(id).append(",false});");
        return entries.toString();
    }
}
