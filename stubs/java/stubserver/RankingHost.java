/*
 * Stand-in for the world ranking server (rankings.example), part of the stand-in server: user and profile
 * image registration under the API's Basic auth (the accepted credentials are in stubs/data/ranking/basic_auth),
 * and the screen's pages as plain pages, computed from what it received (scores are kept per board).
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class RankingHost implements StubServer.Host {
    private final Map<String, String> users = new HashMap<String, String>();
    /** The uploaded profile image of each user. */
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** board id -> user id -> best score. */
    private final Map<String, Map<String, Long>> boards = new HashMap<String, Map<String, Long>>();

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request request) throws IOException {
        String path = request.path;
        if (path.startsWith("/rest/wapi/")) {
            String credentials = StubServer.dataText("ranking/basic_auth").trim();
            String expected = "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(request.header("Authorization")))
                return new StubServer.Reply(401, "text/plain", new byte[0]);
            if (path.equals("/rest/wapi/ranking/@regist_user/"))
                return registerUser(request.params());
            if (path.equals("/rest/wapi/ranking/@regist_image/"))
                return registerImage(request);
            return StubServer.Reply.notFound();
        }
        if (path.startsWith("/ranking/"))
            return page(path.substring("/ranking/".length()).split("/"), request.params());
        return StubServer.Reply.notFound();
    }

    private StubServer.Reply registerUser(Map<String, String> params) {
        String appId = params.get("app_id");
        if (appId == null || appId.isEmpty())
            return json("{\"ret\":\"1\"}");
        String userId = String.valueOf(1000 + users.size() + 1);
        users.put(userId, appId);
        return json("{\"ret\":\"0\",\"userId\":\"" + userId + "\"}");
    }

    /** A multipart form with user_id and image_file: the user must be known and the file a PNG. */
    private StubServer.Reply registerImage(StubServer.Request request) {
        Map<String, byte[]> parts = multipart(request);
        byte[] user = parts.get("user_id");
        byte[] image = parts.get("image_file");
        String userId = user == null ? null : new String(user, StandardCharsets.UTF_8);
        boolean png = image != null && image.length > 8 && (image[0] & 0xff) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G';
        if (userId == null || !users.containsKey(userId) || !png)
            return json("{\"ret\":\"1\"}");
        images.put(userId, image);
        return json("{\"ret\":\"0\"}");
    }

    /** /ranking/<lang>/<userId>/... */
    private StubServer.Reply page(String[] p, Map<String, String> params) {
        if (p.length < 3)
            return StubServer.Reply.notFound();
        String base = "/ranking/" + p[0] + "/" + p[1] + "/";
        String last = p[p.length - 1];
        if (last.equals("first"))
            return html("Agreement", "<p>Terms of the world ranking.</p><a href=\"" + base + p[2] + "/" + p[3] + "/welcome/\">Agree</a>");
        if (last.equals("welcome"))
            return html("Welcome", "<a href=\"" + base + p[3] + "/5/leader_board/\">Ranking</a>");
        if (last.equals("leader_board") && p.length >= 5) {
            String board = p[2];
            Map<String, Long> scores = boards.computeIfAbsent(board, k -> new HashMap<String, Long>());
            if ("1".equals(params.get("reg")) && params.get("score") != null) {
                long score = Long.parseLong(params.get("score"));
                scores.merge(p[1], score, Math::max);
            }
            List<Map.Entry<String, Long>> rows = new ArrayList<Map.Entry<String, Long>>(scores.entrySet());
            rows.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
            StringBuilder list = new StringBuilder("<ol>");
            for (Map.Entry<String, Long> row : rows)
                list.append("<li>").append(row.getKey()).append(": ").append(row.getValue()).append("</li>");
            return html("Board " + board, list.append("</ol>").toString());
        }
        Map<String, String> titles = new TreeMap<String, String>();
        titles.put("board_list", "Boards");
        titles.put("game_list", "Games");
        titles.put("profile_edit", "Profile");
        String title = titles.get(last);
        return title == null ? StubServer.Reply.notFound() : html(title, "<p>" + title + "</p>");
    }

    private static Map<String, byte[]> multipart(StubServer.Request request) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = request.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0)
            return parts;
        String delimiter = "--" + type.substring(at + 9).replace("\"", "").split(";")[0];
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd)
                continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(key, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static StubServer.Reply json(String text) {
        return StubServer.Reply.text("application/json", text);
    }

    private static StubServer.Reply html(String title, String body) {
        return StubServer.Reply.text("text/html; charset=utf-8",
                "<!DOCTYPE html><html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }
}
