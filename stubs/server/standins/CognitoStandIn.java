// Plain stand-in for Amazon Cognito Identity (the sign-in service that hands the app its S3
// credentials); it is not the real service. It serves HTTPS with a self-signed certificate for
// 127.0.0.1 (made by the JDK's keytool) and answers GetId and GetCredentialsForIdentity with
// made-up identities and keys, which the S3 stand-in does not check.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class CognitoStandIn implements HttpHandler {
    static final String PASSWORD = "changeit";

    /** The key store with the stand-in's key and certificate (alias "cognito"), made if absent. */
    static KeyStore keyStore(File dir) throws Exception {
        File file = new File(dir, "cognito.p12");
        if (!file.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                    "-genkeypair", "-alias", "cognito", "-keyalg", "RSA", "-keysize", "2048",
                    "-validity", "3650", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
                    "-keystore", file.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .inheritIO().start();
            if (keytool.waitFor() != 0)
                throw new IllegalStateException("keytool failed");
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in, PASSWORD.toCharArray());
        }
        return store;
    }

    /** Starts the HTTPS server on 127.0.0.1 and a free port, and returns the port. */
    static int start(KeyStore store) throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", new CognitoStandIn());
        server.setExecutor(Executors.newCachedThreadPool(StandIns.DAEMON));
        server.start();
        return server.getAddress().getPort();
    }

    private static final Pattern IDENTITY = Pattern.compile("\"IdentityId\"\\s*:\\s*\"([^\"]*)\"");

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        String body = HttpUtil.body(exchange);
        String target = String.valueOf(exchange.getRequestHeaders().getFirst("X-Amz-Target"));
        String answer;
        if (target.endsWith(".GetId")) {
            answer = "{\"IdentityId\":\"us-east-1:" + UUID.randomUUID() + "\"}";
        } else if (target.endsWith(".GetCredentialsForIdentity")) {
            Matcher m = IDENTITY.matcher(body);
            String identity = m.find() ? m.group(1) : "us-east-1:" + UUID.randomUUID();
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            answer = "{\"IdentityId\":" + HttpUtil.q(identity) + ",\"Credentials\":{"
                    + "\"AccessKeyId\":\"ASIASTANDIN" + Long.toHexString(expiration).toUpperCase() + "\","
                    + "\"SecretKey\":\"" + UUID.randomUUID() + "\","
                    + "\"SessionToken\":\"" + UUID.randomUUID() + "\","
                    + "\"Expiration\":" + expiration + "}}";
        } else {
            byte[] bytes = ("{\"__type\":\"InvalidParameterException\",\"message\":\"Unknown target "
                    + target + "\"}").getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
            exchange.sendResponseHeaders(400, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
            return;
        }
        HttpUtil.send(exchange, "application/x-amz-json-1.1", answer);
    }
}
