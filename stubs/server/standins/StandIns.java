// Starts the stand-ins for the servers the app talks to (not the real services), all in this JVM
// on 127.0.0.1 and free ports: the account and file API with the ads and billing endpoints
// (AccountApiServer, AdsBillingStandIn), S3 (S3StandIn, s3proxy) and Cognito (CognitoStandIn),
// and points the app at them through system properties.
package standins;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandIns {
    static final ThreadFactory DAEMON = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        }
    };

    private static AccountApiServer accounts;
    private static String server, s3;

    /**
     * Starts all stand-ins once and sets msstorage.server, msstorage.s3, the AWS SDK's regions
     * override (cognito-identity of us-east-1 at the Cognito stand-in) and the trust of its
     * certificate: javax.net.ssl.trustStore* and the default socket factory of HttpsURLConnection,
     * each trusting the JDK's usual authorities plus that certificate. Files go to target/standins.
     */
    public static synchronized void start() {
        if (accounts != null)
            return;
        // s3proxy, jclouds and the AWS SDK log through slf4j; logback with no configuration logs
        // every DEBUG line, which buries the test output.
        org.slf4j.Logger root = org.slf4j.LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        if (root instanceof ch.qos.logback.classic.Logger)
            ((ch.qos.logback.classic.Logger) root).setLevel(ch.qos.logback.classic.Level.WARN);
        try {
            File dir = new File("target", "standins").getAbsoluteFile();
            dir.mkdirs();
            int s3Port;
            try (ServerSocket socket = new ServerSocket(0)) {
                s3Port = socket.getLocalPort();
            }
            s3 = S3StandIn.start(s3Port);

            AccountApiServer api = new AccountApiServer(s3);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/spacemanager/Apis/", api);
            http.createContext("/", new AdsBillingStandIn());
            http.setExecutor(Executors.newCachedThreadPool(DAEMON));
            http.start();
            server = "http://127.0.0.1:" + http.getAddress().getPort();

            KeyStore keys = CognitoStandIn.keyStore(dir);
            int cognitoPort = CognitoStandIn.start(keys);
            File regions = new File(dir, "regions.xml");
            Files.write(regions.toPath(), ("<XmlResponse><Regions><Region><Name>us-east-1</Name><Endpoint>"
                    + "<ServiceName>cognito-identity</ServiceName><Http>true</Http><Https>true</Https>"
                    + "<Hostname>127.0.0.1:" + cognitoPort + "</Hostname></Endpoint></Region></Regions>"
                    + "<Services></Services></XmlResponse>").getBytes(StandardCharsets.UTF_8));

            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            try (InputStream in = new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts")) {
                KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
                cacerts.load(in, null);
                for (Enumeration<String> e = cacerts.aliases(); e.hasMoreElements(); ) {
                    String alias = e.nextElement();
                    if (cacerts.isCertificateEntry(alias))
                        trust.setCertificateEntry(alias, cacerts.getCertificate(alias));
                }
            } catch (Exception e) {
                System.out.println("Stand-ins: the JDK's cacerts were not read (" + e + "), trusting the Cognito stand-in only");
            }
            trust.setCertificateEntry("msstorage-cognito-standin", keys.getCertificate("cognito"));
            File trustFile = new File(dir, "truststore.p12");
            try (FileOutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, CognitoStandIn.PASSWORD.toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", CognitoStandIn.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trust);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trustManagers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

            System.setProperty("msstorage.server", server);
            System.setProperty("msstorage.s3", s3);
            System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
            accounts = api;
        } catch (Exception e) {
            throw new IllegalStateException("The stand-ins did not start", e);
        }
    }

    /** The last verification code made for a phone number (as the app sends it), or null. */
    public static String otpFor(String number) {
        return accounts == null ? null : accounts.otps.get(number);
    }

    /** Every URL the account API was asked, path and query, in order. */
    public static java.util.List<String> requestedUrls() {
        return accounts.urls;
    }

    /** The S3 stand-in's endpoint, e.g. http://127.0.0.1:PORT (bucket "spacemanager"). */
    public static String s3Endpoint() {
        return s3;
    }

    /** The account, file, ads and billing API's endpoint, e.g. http://127.0.0.1:PORT. */
    public static String serverEndpoint() {
        return server;
    }

    /** Starts the stand-ins, prints the settings that point the app at them, and keeps running. */
    public static void main(String[] args) throws Exception {
        start();
        String[] names = {"msstorage.server", "msstorage.s3", "com.amazonaws.regions.RegionUtils.fileOverride",
                "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};
        StringBuilder settings = new StringBuilder();
        for (String name : names)
            settings.append(" -D").append(name).append('=').append(System.getProperty(name));
        System.out.println("Stand-ins running (account and file API, ads, billing, S3, Cognito). Settings for the app's JVM:");
        System.out.println(settings.toString().trim());
        System.out.println("Verification codes are printed here as \"OTP for <number>: <code>\". Stop with Ctrl-C.");
        Thread.sleep(Long.MAX_VALUE);
    }
}
