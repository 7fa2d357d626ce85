/*
 * Stand-in for the ad rotator's settings server (ads.example), part of the stand-in server: GET
 * /ad/<appId>.tsv answers the tab-separated settings file of that app from stubs/data/ads/<appId>.tsv
 * (intervals, the network mix per locale, and the notification, alert and app-params commands), as
 * Adprofit.onFinishDownload reads it; /ad/<appId>.html answers the app's house ad page from
 * stubs/data/ads/<appId>.html. An app without a file gets 404.
 */
package stubserver;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class AdsHost implements StubServer.Host {
    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (!"GET".equals(request.method) || !request.path.matches("/ad/[A-Za-z0-9_-]+\\.(tsv|html)"))
            return StubServer.Reply.notFound();
        try {
            return new StubServer.Reply(200, (request.path.endsWith(".html") ? "text/html" : "text/tab-separated-values") + "; charset=utf-8",
                    StubServer.data("ads" + request.path.substring(3)));
        } catch (FileNotFoundException e) {
            return StubServer.Reply.notFound();
        }
    }
}
