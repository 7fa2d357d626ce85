/*
 * Stand-in for the usage analytics server (analytics.example), part of the stand-in server: device
 * registration (@sequence), device update (@update_device) and event reports (@multi_report), answered as
 * the JSON objects AdprofitAnalyzer reads. Only the apps listed in stubs/data/analytics/apps are served; each
 * registration gets a new analyze id, which is kept, and an update or a report is taken only from a kept id.
 */
package stubserver;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsHost implements StubServer.Host {
    /** Apps of the data file that the server refuses for now (a test withdraws one here). */
    public static final Set<String> withdrawn = ConcurrentHashMap.newKeySet();
    /** While set, every connection is dropped without an answer, as with a server out of reach. */
    public static volatile boolean offline;
    /** analyze id -> the app it was registered for */
    private final Map<String, String> devices = new HashMap<String, String>();

    @Override
    public synchronized StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (offline)
            throw new IOException("analytics.example is out of reach");
        Map<String, String> params = request.params();
        String appId = params.get("appli_id");
        boolean served = appId != null && !withdrawn.contains(appId)
                && Arrays.asList(StubServer.dataText("analytics/apps").split("\\s+")).contains(appId);
        switch (request.path) {
            case "/rest/wapi/analyze/@sequence/":
                if (!served || params.get("appli_version") == null)
                    return ret("1", "");
                String id = String.format("%08d", 10000001 + devices.size());
                devices.put(id, appId);
                return ret("0", ",\"analyzeId\":\"" + id + "\"");
            case "/rest/wapi/analyze/@update_device/":
                return ret(served && appId.equals(devices.get(params.get("appli_device_id"))) ? "0" : "1", "");
            case "/rest/wapi/analyze/@multi_report/":
                if (!served || !appId.equals(devices.get(params.get("analyze_id"))))
                    return ret("1", "");
                String json = params.getOrDefault("json", "").trim();
                return ret(json.startsWith("[{") && json.endsWith("}]") ? "0" : "2", "");
            default:
                return StubServer.Reply.notFound();
        }
    }

    private static StubServer.Reply ret(String ret, String more) {
        return StubServer.Reply.text("application/json", "{\"ret\":\"" + ret + "\"" + more + "}");
    }
}
