/*
 * Stand-in for the offer-wall button image server (wallbutton.example), part of the stand-in server:
 * GET or POST /wall_button/common/<lang>/<name> answers the placeholder PNG stubs/data/wallbutton/<lang>/<name>
 * (one image per button state, as AdprofitWallButton.loadButtonImages asks for them); any other name gets 404.
 */
package stubserver;

import java.io.FileNotFoundException;
import java.io.IOException;

public final class WallButtonHost implements StubServer.Host {
    @Override
    public StubServer.Reply handle(StubServer.Request request) throws IOException {
        if (!request.path.matches("/wall_button/common/[a-z]{2}/[A-Za-z0-9_.-]+\\.png"))
            return StubServer.Reply.notFound();
        try {
            return new StubServer.Reply(200, "image/png",
                    StubServer.data("wallbutton" + request.path.substring("/wall_button/common".length())));
        } catch (FileNotFoundException e) {
            return StubServer.Reply.notFound();
        }
    }
}
