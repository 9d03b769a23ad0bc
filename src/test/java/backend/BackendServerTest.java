/*
 * Drives BackendServer.reply directly with JSON requests built from a type, the current uid and
 * extra fields. The server runs under a fixed clock that the tests move on by whole days. The
 * first test takes one user through sign-ins, a broken streak, a refused exchange, a one-time ad
 * reward and a gift selling out, in that order, since points carry over between steps. The second
 * expects Rejected with status 404.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;

import org.junit.Test;

public class BackendServerTest {
    private final BackendServer server = new BackendServer(Clock.fixed(Instant.parse("2026-12-01T08:00:00Z"), ZoneOffset.UTC));
    private String uid;

    /**
     * Fields is spliced in right after uid as text, so it must start with a comma or be empty; uid
     * is read at each call.
     */
    private JsonElement call(String type, String fields) throws BackendServer.Rejected {
        return server.reply(JsonParser.parseString("{\"type\":\"" + type + "\",\"uid\":\"" + uid + "\"" + fields + "}").getAsJsonObject());
    }

    private JsonObject sign() throws Exception {
        return call("TO_QianDao", "").getAsJsonObject();
    }

    private void laterByDays(int days) {
        // Each offset wraps the current clock, so successive calls add up; the server's clock
        // field is replaced directly.
        server.clock = Clock.offset(server.clock, Duration.ofDays(days));
    }

    @Test
    public void signInsStreaksExchangesAndTasksFollowTheRules() throws Exception {
        // Login's reply supplies the uid that every later call sends.
        uid = call("Login", ",\"token\":\"t1\"").getAsJsonObject().get("uid").getAsString();
        assertEquals(5, sign().get("points").getAsInt());
        // A second sign-in on the same day adds nothing and keeps the streak at 1.
        JsonObject again = sign();
        assertEquals(5, again.get("points").getAsInt());
        assertEquals(1, again.get("days").getAsInt());
        laterByDays(1);
        JsonObject second = sign();
        // Next day: 5 + 10 = 15 points, the streak reaches 2, and the second daylist entry is
        // marked selected.
        assertEquals(15, second.get("points").getAsInt());
        assertEquals(2, second.get("days").getAsInt());
        assertEquals(1, second.getAsJsonArray("daylist").get(1).getAsJsonObject().get("jselect").getAsInt());
        laterByDays(2);
        // Moving on two days skips a day, so the streak restarts at 1 and the sign-in adds 5: 15 +
        // 5 = 20.
        JsonObject afterMissedDay = sign();
        assertEquals(1, afterMissedDay.get("days").getAsInt());
        assertEquals(20, afterMissedDay.get("points").getAsInt());

        JsonObject tooDear = call("Exchange", ",\"id\":\"1\"").getAsJsonObject();
        assertEquals("0", tooDear.get("state").getAsString());
        // With 20 points, a shortfall of 80 means gift 1 costs 100.
        assertEquals("积分不足，还差80积分", tooDear.get("msg").getAsString());

        assertEquals("1", call("Addjf", ",\"adid\":\"11\"").getAsJsonObject().get("state").getAsString());
        // The same ad a second time is refused but still reports the balance: 50, that is 20 plus
        // 30 from the first reward; the ad also leaves the list.
        JsonObject twice = call("Addjf", ",\"adid\":\"11\"").getAsJsonObject();
        assertEquals("0", twice.get("state").getAsString());
        assertEquals("50", twice.get("point").getAsString());
        assertFalse(call("adlist", "").toString().contains("\"id\":\"11\""));

        // Eight exchanges of gift 3 take the balance from 50 to 10 at 5 each; the ninth is refused
        // as sold out, not for lack of points.
        for (int stock = 8; stock > 0; stock--) {
            assertEquals("1", call("Exchange", ",\"id\":\"3\"").getAsJsonObject().get("state").getAsString());
        }
        JsonObject soldOut = call("Exchange", ",\"id\":\"3\"").getAsJsonObject();
        assertEquals("0", soldOut.get("state").getAsString());
        assertEquals("礼品已兑完", soldOut.get("msg").getAsString());
        assertEquals("10", soldOut.get("point").getAsString());
    }

    @Test
    public void unknownUsersAndTypesAreRejected() throws Exception {
        // A uid that Login never issued is unknown, so both a known type and an unknown type must
        // be refused with 404.
        uid = "nobody";
        for (String type : new String[]{"Inqujf", "Unknown"}) {
            try {
                call(type, "");
                fail(type + " was served");
            } catch (BackendServer.Rejected e) {
                assertEquals(404, e.status);
            }
        }
    }
}
