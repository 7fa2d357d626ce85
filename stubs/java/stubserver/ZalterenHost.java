/*
 * Stand-in for ZalteRen's ad server (api.zalteren.example), not the real service. /ad answers the JSON the
 * SDK's fetcher parses: {"ads":[{"image","url","title"}]} with the requested type's creatives of
 * stubs/data/zalteren/ads.tsv (banner and interstitial: one, in turn per publisher and type; icon: the first
 * "n"), or, for a publisher set to mediate, no ads and {"networks":[{"name","info":{"image","url"}}]} of
 * networks.tsv; publishers.tsv says which. /img/<id>.png is the creative's image (a solid PNG of its
 * colour); /click records a tap.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ZalterenHost implements StubServer.Host {
    private static final String BASE = "http://api.zalteren.example";
    private final Map<String, Integer> turns = new ConcurrentHashMap<String, Integer>();

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        Map<String, String> params = request.params();
        if (request.path.equals("/ad")) {
            return ad(params);
        }
        if (request.path.startsWith("/img/") && request.path.endsWith(".png")) {
            String[] creative = creative(request.path.substring(5, request.path.length() - 4));
            return creative == null ? null : new StubServer.Reply(200, "image/png", png(creative));
        }
        if (request.path.equals("/click")) {
            return StubServer.Reply.text("text/plain", "click " + params.get("id"));
        }
        return null;
    }

    private StubServer.Reply ad(Map<String, String> params) throws IOException {
        String pub = params.get("pub");
        String type = params.get("type");
        if (params.get("uid") == null || type == null) return new StubServer.Reply(400, "text/plain", new byte[0]);
        String kind = null;
        for (String[] row : StubServer.rows("zalteren/publishers.tsv")) {
            if (row[0].equals(pub)) kind = row[1];
        }
        if (kind == null) return null;
        StringBuilder json = new StringBuilder("{\"ads\":[");
        if (kind.equals("ads")) {
            List<String[]> creatives = new ArrayList<String[]>();
            for (String[] row : StubServer.rows("zalteren/ads.tsv")) {
                if (row[0].equals(type)) creatives.add(row);
            }
            int from = 0;
            int count = Math.min(1, creatives.size());
            if (type.equals("icon")) {
                count = Math.min(Integer.parseInt(params.getOrDefault("n", "1")), creatives.size());
            } else if (count > 0) {
                from = turns.merge(pub + "/" + type, 1, Integer::sum) - 1;
            }
            for (int i = 0; i < count; i++) {
                String[] c = creatives.get((from + i) % creatives.size());
                if (i > 0) json.append(',');
                json.append("{\"image\":").append(StubServer.quote(BASE + "/img/" + c[1] + ".png"))
                        .append(",\"url\":").append(StubServer.quote(BASE + "/click?id=" + c[1] + "&pub=" + pub))
                        .append(",\"title\":").append(StubServer.quote(c[2])).append('}');
            }
        }
        json.append("],\"networks\":[");
        if (kind.equals("networks")) {
            boolean first = true;
            for (String[] row : StubServer.rows("zalteren/networks.tsv")) {
                if (!row[0].equals(pub)) continue;
                if (!first) json.append(',');
                first = false;
                json.append("{\"name\":").append(StubServer.quote(row[1])).append(",\"info\":{\"image\":")
                        .append(StubServer.quote(BASE + "/img/" + row[2] + ".png")).append(",\"url\":")
                        .append(StubServer.quote(BASE + "/click?id=" + row[2] + "&net=" + row[1])).append("}}");
            }
        }
        json.append("]}");
        return StubServer.Reply.text("application/json", json.toString());
    }

    private static String[] creative(String id) throws IOException {
        for (String[] row : StubServer.rows("zalteren/ads.tsv")) {
            if (row[1].equals(id)) return row;
        }
        return null;
    }

    private static byte[] png(String[] creative) throws IOException {
        int w = 320, h = 50;
        if (creative[0].equals("interstitial")) {
            w = 300;
            h = 250;
        } else if (creative[0].equals("icon")) {
            w = h = 57;
        }
        return StubServer.png(creative[3], w, h);
    }
}
