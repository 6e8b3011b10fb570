package standins;

import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the game's cloud functions (POST https://cloud-functions.example/setRaceStarted with
 * the form field raceID, /setGroupStarted with groupID), which can't be had here. With a signed-in
 * user's Firebase ID token as "authorization: Bearer ..." it sets race_rooms/{raceID}/gameStarted
 * or group_rooms/{groupID}/gameStarted to true in the Realtime Database stand-in and answers 200;
 * without a valid token, 401.
 */
final class CloudFunctions implements HttpHandler {

    private final String rooms;
    private final String idField;

    CloudFunctions(String rooms, String idField) {
        this.rooms = rooms;
        this.idField = idField;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!signedIn(exchange.getRequestHeaders().getFirst("authorization"))) {
            StandIns.send(exchange, 401, "Unauthorized");
            return;
        }
        String id = StandIns.fields(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get(idField);
        if (id == null) {
            StandIns.send(exchange, 400, "Missing " + idField);
            return;
        }
        FirebaseDatabase.getInstance().getReference(rooms).child(id).child("gameStarted").setValue(true);
        StandIns.send(exchange, 200, "OK");
    }

    /** A bearer ID token as the Auth stand-in issues it: a JWT whose payload names an email. */
    private static boolean signedIn(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return false;
        }
        try {
            String payload = new String(Base64.getUrlDecoder().decode(authorization.substring(7).split("\\.")[1]), StandardCharsets.UTF_8);
            return JsonParser.parseString(payload).getAsJsonObject().has("email");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
