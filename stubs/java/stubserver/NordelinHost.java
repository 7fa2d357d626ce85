/*
 * Stand-in for the NordeLin video ad server (adserver.example) and for the fixed host of the full-screen page's
 * play-button image, part of the stand-in server. /v5/vdr.php answers the ad list that com.nordelin.ad.AdLoadTask
 * parses: one line of tab-separated fields per campaign of the requesting app (stubs/data/nordelin/campaigns),
 * its transaction id made from the device id, its tracking base, movie and icon URLs pointing back at this
 * server; a known app without campaigns gets 404 (no ads), an unknown app or ad type 400. /v5/start.php,
 * end.php and click.php are the beacons (the tests read them from StubServer.requests); a click with rd=true
 * answers the advertiser's page. /media/ and /playbutton.png serve placeholder media of stubs/data/nordelin.
 */
package stubserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class NordelinHost implements StubServer.Host {
    private static final String BASE = "https://adserver.example/";
    private int transactions;

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (request.path.equals("/playbutton.png"))
            return new StubServer.Reply(200, "image/png", StubServer.data("nordelin/playbutton.png"));
        if (request.path.startsWith("/media/") && request.path.endsWith("_icon.png"))
            return new StubServer.Reply(200, "image/png", StubServer.data("nordelin/icon.png"));
        if (request.path.startsWith("/media/") && request.path.endsWith(".avi"))
            return new StubServer.Reply(200, "video/avi", StubServer.data("nordelin/movie.avi"));
        Map<String, String> params = request.params();
        switch (request.path) {
            case "/v5/vdr.php":
                return ads(params.get("s"), params.get("ty"), params.get("type"));
            case "/v5/start.php":
            case "/v5/end.php":
                return StubServer.Reply.text("text/plain", "OK");
            case "/v5/click.php":
                return "true".equals(params.get("rd"))
                        ? StubServer.Reply.text("text/html", "<html><body>campaign " + params.get("c") + "</body></html>")
                        : StubServer.Reply.text("text/plain", "OK");
            default:
                return StubServer.Reply.notFound();
        }
    }

    private StubServer.Reply ads(String appId, String deviceId, String type) throws IOException {
        boolean known = false;
        StringBuilder list = new StringBuilder();
        for (String line : StubServer.dataText("nordelin/campaigns").split("\n")) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || !f[0].equals(appId))
                continue;
            known = true;
            if (f.length < 7)
                continue;
            String c = f[1];
            String[] fields = {deviceId + "-" + (++transactions), c, f[2], enc(f[3]), enc(f[4]), enc(f[5]), enc(BASE + "v5/"),
                    "click.php", "start.php", "end.php", BASE + "media/", "b" + c, c + "_banner.avi", "q" + c,
                    c + "_square.avi", "f" + c, c + "_full.avi", "-", c + "_icon.png", enc(f[6]), "1"};
            list.append(String.join("\t", fields)).append('\n');
        }
        if (!known || deviceId == null || !"banner".equals(type))
            return new StubServer.Reply(400, "text/plain", "Application id not available".getBytes(StandardCharsets.UTF_8));
        if (list.length() == 0)
            return StubServer.Reply.notFound();
        return StubServer.Reply.text("text/plain; charset=utf-8", list.toString());
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
