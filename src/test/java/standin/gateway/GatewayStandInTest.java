package standin.gateway;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GatewayStandInTest {
    static String at;
    static OkHttpClient client;

    @BeforeClass
    public static void start() throws Exception {
        at = GatewayStandIn.start(0);
        client = new OkHttpClient();
    }

    @AfterClass
    public static void stop() throws Exception {
        GatewayStandIn.stop();
    }

    static JsonObject post(String action, String json, String key) throws Exception {
        String data = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = UUID.randomUUID().toString().replace("-", "");
        FormBody body = new FormBody.Builder().add("action", action).add("data", data).add("timestamp", timestamp)
                .add("signature", GatewayStandIn.md5(data + timestamp + key + nonce)).add("nonce", nonce).build();
        Request request = new Request.Builder().url("https://" + at + "/apigateway/").header("token", "token-1001").post(body).build();
        return JsonParser.parseString(client.newCall(request).execute().body().string()).getAsJsonObject();
    }

    @Test
    public void confirmMovesAPendingOrderOutOfThePendingPage() throws Exception {
        String pending = "{\"page\":1,\"limit\":20,\"status_str\":0}";
        assertEquals(2, post("app.get_voucher_apply_order_list", pending, "YOUR_HTTP_KEY").getAsJsonObject("data").get("total_count").getAsInt());
        assertEquals(0, post("app.confirm_voucher_apply_order", "{\"work_order_id\":9001}", "YOUR_HTTP_KEY").get("code").getAsInt());
        assertEquals(1, post("app.get_voucher_apply_order_list", pending, "YOUR_HTTP_KEY").getAsJsonObject("data").get("total_count").getAsInt());
        assertEquals(50004, post("app.cancel_voucher_apply_order", "{\"work_order_id\":9001,\"reason\":\"x\"}", "YOUR_HTTP_KEY").get("code").getAsInt());
    }

    @Test
    public void wrongKeyAndUnknownActionAreRefused() throws Exception {
        assertEquals(50001, post("device.get_server_time", "{}", "OTHER_KEY").get("code").getAsInt());
        assertEquals(50002, post("app.no_such_action", "{}", "YOUR_HTTP_KEY").get("code").getAsInt());
    }

    @Test
    public void socketLogsInAnswersPingAndTakesAcks() throws Exception {
        LinkedBlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();
        WebSocket socket = client.newWebSocket(new Request.Builder().url("wss://" + at + "/websocket").build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                frames.add(JsonParser.parseString(text).getAsJsonObject());
            }
        });
        socket.send("{\"action\":\"login\",\"msg\":{\"user_id\":\"1001\",\"token\":\"token-1001\",\"UPDATE\":true}}");
        assertEquals("token-1001", frames.poll(5, TimeUnit.SECONDS).get("access_token").getAsString());
        socket.send("{\"action\":\"ping\"}");
        assertEquals("pong", frames.poll(5, TimeUnit.SECONDS).get("msg").getAsString());
        JsonObject order = JsonParser.parseString("{\"action\":\"online_order\",\"order_type\":0,\"status\":0}").getAsJsonObject();
        String id = GatewayStandIn.push("1001", order);
        assertEquals(id, frames.poll(5, TimeUnit.SECONDS).get("MSGID").getAsString());
        socket.send("{\"action\":\"received\",\"msg\":{\"MSGID\":\"" + id + "\"}}");
        socket.send("{\"action\":\"ping\"}");
        frames.poll(5, TimeUnit.SECONDS);
        assertEquals(0, GatewayStandIn.unacknowledged("1001"));
        socket.close(1000, null);
    }
}
