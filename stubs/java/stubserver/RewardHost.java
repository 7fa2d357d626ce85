/*
 * Stand-in for the reward offer wall's server (reward.example, named by net.gree.reward.sdk.RewardUtils): the offer
 * page at /<method>/<site id> for a correctly signed URL, and the action beacon at /action/<campaign id>,
 * from the sites and campaigns in stubs/data/reward.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RewardHost implements StubServer.Host {
    /** When each campaign/identifier's action was counted, ms. */
    private final Map<String, Long> counted = new HashMap<String, Long>();

    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        String[] path = request.path.substring(1).split("/");
        Map<String, String> params = request.params();
        if (path.length == 2 && path[0].equals("action")) {
            return action(line("campaigns.txt", path[1]), params.get("identifier"));
        }
        if (path.length != 2 || !path[0].matches("[irc]") || request.query == null) return StubServer.Reply.notFound();
        String[] site = line("sites.txt", path[1]);
        int cut = request.query.lastIndexOf("&digest=");
        if (site == null || cut < 0 || !hmac(site[1], request.query.substring(0, cut)).equals(params.get("digest"))) {
            return new StubServer.Reply(403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Offers for ").append(params.get("identifier"))
                .append("</h1><ul>");
        for (String l : StubServer.dataText("reward/campaigns.txt").split("\n")) {
            String[] c = l.split(" ", 4);
            if (l.startsWith("#") || c.length < 4) continue;
            if (params.containsKey("campaign_id") && !c[0].equals(params.get("campaign_id"))) continue;
            page.append("<li><a href=\"/action/").append(c[0]).append("?identifier=").append(params.get("identifier"))
                    .append("\">").append(c[3]).append("</a></li>");
        }
        return StubServer.Reply.text("text/html; charset=utf-8", page.append("</ul></body></html>").toString());
    }

    private synchronized StubServer.Reply action(String[] campaign, String identifier) {
        if (campaign == null || identifier == null) return StubServer.Reply.notFound();
        if (campaign[1].equals("redirect")) {
            return new StubServer.Reply(307, "text/plain", new byte[0]).header("Location", campaign[2]);
        }
        long now = System.currentTimeMillis();
        Long at = counted.get(campaign[0] + "/" + identifier);
        long left = at == null ? 0 : at + Long.parseLong(campaign[2]) * 1000 - now;
        if (left > 0) {
            return new StubServer.Reply(202, "text/plain", new byte[0])
                    .header("Retry-After", String.valueOf((left + 999) / 1000));
        }
        counted.put(campaign[0] + "/" + identifier, now);
        return StubServer.Reply.text("text/plain", "counted");
    }

    /** The data file's line whose first word is the key. */
    private static String[] line(String file, String key) throws IOException {
        for (String l : StubServer.dataText("reward/" + file).split("\n")) {
            if (l.startsWith(key + " ")) return l.split(" ");
        }
        return null;
    }

    private static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
