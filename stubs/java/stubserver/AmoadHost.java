/*
 * Stand-in for AMoAd's ad servers (ad.adnetwork.example, tr.adnetwork.example and the test host
 * www.adnetwork.example), not the real service. Banner JSON by site id, impressions, ad images, the icon and
 * wall pages, the popup app info and click, the trigger image reply and click, and the daily deliver check,
 * computed from the request and stubs/data/amoad/amoad.properties.
 */
package stubserver;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;

final class AmoadHost implements StubServer.Host {
    private static final String BASE = "http://ad.adnetwork.example";

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        Properties data = new Properties();
        data.load(new StringReader(StubServer.dataText("amoad/amoad.properties")));
        Map<String, String> params = request.params();
        String path = request.path;
        if (request.host.startsWith("www.") && path.startsWith("/ad/")) path = path.substring(3);
        if (path.equals("/sdk/ad")) return banner(data, params);
        if (path.equals("/sdk/imp") || path.startsWith("/deliver/v2/click/")) return json("{}");
        if (path.startsWith("/img/")) {
            String file = path.substring(5);
            if (file.contains("/")) return StubServer.Reply.notFound();
            try {
                return new StubServer.Reply(200, file.endsWith(".gif") ? "image/gif" : "image/png", StubServer.data("amoad/" + file));
            } catch (java.io.FileNotFoundException e) {
                return StubServer.Reply.notFound();
            }
        }
        if (path.equals("/click") || path.equals("/v2/popup/click")) return StubServer.Reply.text("text/html", "<html><body>ok</body></html>");
        if (path.equals("/v2/icon") || path.equals("/v2/wall")) return page(data, params, path.equals("/v2/wall"));
        if (path.equals("/v2/popup/appinfo")) {
            return json(params.containsKey("appKey") ? "{\"status\":\"0\",\"popup_id\":" + quote(params.get("popup_id")) + "}" : "{\"status\":\"1\"}");
        }
        if (path.equals("/deliver/v1/usp")) {
            if (request.method.equals("POST")) return json("{\"status\":\"0\"}");
            if (!params.containsKey("iid")) return new StubServer.Reply(400, "text/plain", "no iid".getBytes(StandardCharsets.UTF_8));
            StringBuilder list = new StringBuilder();
            for (String app : data.getProperty("apps").split(",")) {
                String[] f = app.split("\\|");
                list.append(list.length() == 0 ? "" : ",").append(quote(f[0])).append(':').append(quote(f[1]));
            }
            return json("{\"url_scheme_package_list\":{" + list + "}}");
        }
        if (path.equals("/deliver/v2/imp/image")) {
            if (!params.containsKey("appKey") || !java.util.Arrays.asList(data.getProperty("trigger.keys").split(",")).contains(params.get("triggerKey"))) {
                return json("{\"status\":\"1\"}");
            }
            return json("{\"status\":\"0\",\"image\":" + quote(BASE + "/img/trigger.png?triggerKey=" + enc(params.get("triggerKey")))
                    + ",\"width\":" + quote(data.getProperty("trigger.width")) + ",\"height\":" + quote(data.getProperty("trigger.height"))
                    + ",\"interval\":" + quote(data.getProperty("trigger.interval"))
                    + ",\"badge_width\":" + quote(data.getProperty("trigger.badge_width"))
                    + ",\"badge_height\":" + quote(data.getProperty("trigger.badge_height"))
                    + ",\"badge_image\":" + quote(BASE + "/img/badge.png") + "}");
        }
        return StubServer.Reply.notFound();
    }

    /** The site's banner; aid names the site, fq counts the ads sent in a row (the request's fq + 1). */
    private static StubServer.Reply banner(Properties data, Map<String, String> params) {
        String sid = params.get("sid");
        String key = "banner." + sid + ".";
        String type = data.getProperty(key + "type");
        if (sid == null || type == null) return json("{}");
        int fq = params.containsKey("fq") ? Integer.parseInt(params.get("fq")) + 1 : 1;
        String imp = BASE + "/sdk/imp?sid=" + enc(sid) + "&fq=" + fq;
        String href = BASE + "/click?sid=" + enc(sid);
        StringBuilder json = new StringBuilder("{\"type\":").append(quote(type)).append(",\"width\":320,\"height\":50")
                .append(",\"aid\":").append(quote("a-" + sid)).append(",\"fq\":").append(quote(String.valueOf(fq)));
        if (data.containsKey(key + "rotation")) json.append(",\"rotation\":").append(data.getProperty(key + "rotation"));
        if (type.equals("html")) {
            json.append(",\"imp\":").append(quote(imp))
                    .append(",\"html\":").append(quote(enc(data.getProperty(key + "html", ""))))
                    .append(",\"iframeLocation\":").append(quote(enc(data.getProperty(key + "iframeLocation", ""))));
        } else if (type.equals("img")) {
            json.append(",\"imp\":").append(quote(imp)).append(",\"src\":").append(quote(BASE + "/img/" + data.getProperty(key + "src")))
                    .append(",\"href\":").append(quote(href)).append(",\"animated\":").append(data.getProperty(key + "animated", "0"));
        } else {
            json.append(",\"color\":").append(quote(data.getProperty(key + "color"))).append(",\"ads\":[{\"imp\":").append(quote(imp))
                    .append(",\"title\":").append(quote(enc(data.getProperty(key + "title"))))
                    .append(",\"src\":").append(quote(BASE + "/img/" + data.getProperty(key + "src")))
                    .append(",\"href\":").append(quote(href)).append("}]");
        }
        return json(json.append('}').toString());
    }

    /** The icon page or the wall: the promoted apps other than the asking one (apid), each linking to its store page. */
    private static StubServer.Reply page(Properties data, Map<String, String> params, boolean wall) {
        StringBuilder html = new StringBuilder("<html><body>");
        if (wall) html.append("<h1>Apps for ").append(escape(params.getOrDefault("appKey", ""))).append("</h1><a href=\"xapp://close\">close</a>");
        for (String app : data.getProperty("apps").split(",")) {
            String[] f = app.split("\\|");
            if (f[0].equals(params.get("apid"))) continue;
            html.append("<a href=\"http://play.google.com/store/apps/details?id=").append(f[0]).append("\"><img src=\"")
                    .append(BASE).append("/img/icon.png\"/>").append(escape(f[2])).append("</a>");
        }
        return StubServer.Reply.text("text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    private static StubServer.Reply json(String text) {
        return StubServer.Reply.text("application/json; charset=utf-8", text);
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static String quote(String s) {
        if (s == null) return "null";
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\');
            out.append(c);
        }
        return out.append('"').toString();
    }
}
