/*
 * Stand-in for the GameFeat ad server (https www.gamefeat.net), not the real service. /api/v1/requestAds/
 * ?uuid&package&lang&type answers the JSON the SDK parses, {"ads":[{"id","title","icon","banner","url"}]}:
 * the ads of stubs/data/gamefeat/ads.tsv in the request's language, all of them for type "icon", one in
 * turn for "popup"; /api/v1/requestAdsRanking/?...&count=<n> the first n of that language by rank. An
 * unknown language has no ads. /img/<ad>_icon.png and /img/<ad>_banner.png are solid PNGs of the ad's
 * colours; an ad's URL is its store page.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class GameFeatHost implements StubServer.Host {
    private static final String BASE = "https://www.gamefeat.net";
    private final AtomicInteger popupTurn = new AtomicInteger();

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        Map<String, String> params = request.params();
        boolean ranking = request.path.equals("/api/v1/requestAdsRanking/");
        if (ranking || request.path.equals("/api/v1/requestAds/")) {
            List<String[]> ads = new ArrayList<String[]>();
            for (String[] ad : StubServer.rows("gamefeat/ads.tsv")) {
                if (ad[1].equals(params.get("lang"))) ads.add(ad);
            }
            if (ranking) {
                ads.sort((x, y) -> Integer.parseInt(x[2]) - Integer.parseInt(y[2]));
                ads = ads.subList(0, Math.min(ads.size(), Integer.parseInt(params.getOrDefault("count", "10"))));
            } else if ("popup".equals(params.get("type")) && !ads.isEmpty()) {
                ads = Collections.singletonList(ads.get(popupTurn.getAndIncrement() % ads.size()));
            }
            StringBuilder json = new StringBuilder("{\"ads\":[");
            for (int i = 0; i < ads.size(); i++) {
                String[] ad = ads.get(i);
                json.append(i > 0 ? "," : "").append("{\"id\":").append(StubServer.quote(ad[0]))
                        .append(",\"title\":").append(StubServer.quote(ad[3]))
                        .append(",\"icon\":").append(StubServer.quote(BASE + "/img/" + ad[0] + "_icon.png"))
                        .append(",\"banner\":").append(StubServer.quote(BASE + "/img/" + ad[0] + "_banner.png"))
                        .append(",\"url\":").append(StubServer.quote("market://details?id=" + ad[4])).append("}");
            }
            return StubServer.Reply.text("application/json", json.append("]}").toString());
        }
        if (request.path.startsWith("/img/") && request.path.endsWith(".png")) {
            String[] name = request.path.substring(5, request.path.length() - 4).split("_");
            for (String[] ad : StubServer.rows("gamefeat/ads.tsv")) {
                if (name.length == 2 && ad[0].equals(name[0]) && name[1].equals("icon")) {
                    return new StubServer.Reply(200, "image/png", StubServer.png(ad[5], 57, 57));
                }
                if (name.length == 2 && ad[0].equals(name[0]) && name[1].equals("banner")) {
                    return new StubServer.Reply(200, "image/png", StubServer.png(ad[6], 300, 250));
                }
            }
        }
        return null;
    }
}
