/*
 * Stand-in for the Asterisk icon-ad server (asterisk.example), not the real service. /icon?mc=<media code>
 * &n=<slots>&p=<page> answers the JSON the SDK's loader (jp.maru.mrd.IconLoader) parses:
 * {"ads":[{"title","url","images":[...],"times":[...]}]}: for a media code listed in
 * stubs/data/mrd/media.tsv, up to n (at most 20) ads of ads.tsv, starting at ad p*n (so each new page turns
 * the icons); for any other code no ads. /img/<ad>_<frame>.png is a frame: a solid PNG of its colour.
 */
package stubserver;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class AsteriskHost implements StubServer.Host {
    private static final String BASE = "http://asterisk.example";

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (request.path.equals("/icon")) {
            return icons(request.params());
        }
        if (request.path.startsWith("/img/") && request.path.endsWith(".png")) {
            String[] name = request.path.substring(5, request.path.length() - 4).split("_");
            for (String[] ad : StubServer.rows("mrd/ads.tsv")) {
                String[] colours = ad[3].split(",");
                if (ad[0].equals(name[0]) && name.length == 2 && name[1].matches("\\d+")
                        && Integer.parseInt(name[1]) < colours.length) {
                    return new StubServer.Reply(200, "image/png", StubServer.png(colours[Integer.parseInt(name[1])], 57, 57));
                }
            }
        }
        return null;
    }

    private static StubServer.Reply icons(Map<String, String> params) throws IOException {
        boolean known = false;
        for (String[] media : StubServer.rows("mrd/media.tsv")) {
            known |= media[0].equals(params.get("mc"));
        }
        List<String[]> ads = StubServer.rows("mrd/ads.tsv");
        int count = known ? Math.min(Math.min(20, ads.size()), Integer.parseInt(params.getOrDefault("n", "1"))) : 0;
        int from = count * Integer.parseInt(params.getOrDefault("p", "0"));
        StringBuilder json = new StringBuilder("{\"ads\":[");
        for (int i = 0; i < count; i++) {
            String[] ad = ads.get((from + i) % ads.size());
            StringBuilder images = new StringBuilder();
            StringBuilder times = new StringBuilder();
            int frames = ad[3].split(",").length;
            for (int f = 0; f < frames; f++) {
                images.append(f > 0 ? "," : "").append(StubServer.quote(BASE + "/img/" + ad[0] + "_" + f + ".png"));
                times.append(f > 0 ? "," : "").append(Integer.parseInt(ad[4]) * (f + 1));
            }
            json.append(i > 0 ? "," : "").append("{\"title\":").append(StubServer.quote(ad[1])).append(",\"url\":").append(StubServer.quote(ad[2]))
                    .append(",\"images\":[").append(images).append("],\"times\":[").append(times).append("]}");
        }
        return StubServer.Reply.text("application/json", json.append("]}").toString());
    }
}
