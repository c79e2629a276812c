// Plain stand-ins for the ads native-check endpoint (/macheck.aspx) and the billing endpoints
// (/API/InAppWAP/Lookup, Uns, MAD); they are not the real services. Native check answers the
// organic flow, the lookup answers "unpaid" (Status.value 2, which SplashScreenActivity treats as
// not premium), and unsubscribe / my-account answer a short HTML page that the settings screen
// shows in a WebView (it reads the reply as text, sendHttpPostString).
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

class AdsBillingStandIn implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        HttpUtil.body(exchange);
        String path = exchange.getRequestURI().getPath().toLowerCase();
        if (path.endsWith("/macheck.aspx"))
            HttpUtil.json(exchange, "{}");
        else if (path.startsWith("/api/inappwap/lookup/"))
            HttpUtil.json(exchange, "{\"Error\":0,\"Status\":{\"value\":2}}");
        else if (path.startsWith("/api/inappwap/uns/"))
            HttpUtil.send(exchange, "text/html; charset=utf-8", page("Unsubscribe",
                    "You have no active subscription, so there is nothing to cancel."));
        else if (path.startsWith("/api/inappwap/mad/"))
            HttpUtil.send(exchange, "text/html; charset=utf-8", page("My account",
                    "Subscription: none. Status: not subscribed."));
        else
            HttpUtil.json(exchange, "{\"Error\":1,\"Result\":\"Unknown call\"}");
    }

    private static String page(String title, String text) {
        return "<html><body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
