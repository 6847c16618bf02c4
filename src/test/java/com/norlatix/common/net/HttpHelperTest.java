/*
 * Runs HttpHelper, LwyHttpClient and GsonUtil against a MockWebServer that is started before and
 * shut down after each test, with LwyContext set up first. Each test queues canned responses in
 * the order the calls will take them, makes the calls and then uses takeRequest to check the
 * method, headers and body the server got. The tests cover a form POST with a parsed JSON
 * envelope, a GET, downloads and failures, an async JSON POST, interceptors on new clients, and
 * Gson conversions.
 */
package com.norlatix.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlatix.common.LwyContext;
import com.norlatix.common.net.callback.OkJsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        LwyContext.init(RuntimeEnvironment.getApplication());
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Gson fills the public field from the JSON key number.
     */
    public static class Bus {
        public String number;
    }

    @Test
    public void postFormWithHeadersAndParseTheEnvelope() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"data\":[{\"number\":\"A1\"},{\"number\":\"B2\"}]}"));
        Map<String, String> params = new HashMap<>();
        params.put("action", "app.get_buses_location");
        Response response = HttpHelper.postResponse(server.url("/api/").toString(), params,
                Collections.singletonMap("token", "t1"));

        // The empty anonymous subclass records BaseApiResponse<List<Bus>> as its generic
        // superclass, which keeps the full type available at run time despite erasure.
        BaseApiResponse<List<Bus>> res = new OkJsonParser<BaseApiResponse<List<Bus>>>() {
        }.parse(response);
        assertEquals("B2", res.getData().get(1).number);
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("t1", request.getHeader("token"));
        // Only the params map becomes the form body; the header map becomes the token header and
        // adds no form field.
        assertEquals("action=app.get_buses_location", request.getBody().readUtf8());
    }

    @Test
    public void getBodyAndDownloadAndFailures() throws Exception {
        server.enqueue(new MockResponse().setBody("pong"));
        server.enqueue(new MockResponse().setBody("zipbytes"));
        // The server answers in queue order: the GET gets pong, the first download gets zipbytes
        // and the second download gets the 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        String url = server.url("/f/a.zip").toString();
        assertEquals("pong", HttpHelper.getBodyString(HttpHelper.getResponse(url)));

        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "hot/a.zip");
        // The test does not create the hot folder, yet the download must succeed and write the
        // body there.
        assertTrue(HttpHelper.downloadFile(url, target.getPath()));
        assertEquals("zipbytes", new String(Files.readAllBytes(target.toPath())));
        // A 404 response must make downloadFile return false.
        assertFalse(HttpHelper.downloadFile(url, target.getPath() + "2"));

        // With the server shut down the connection fails, and getResponse must return null rather
        // than throw.
        server.shutdown();
        assertNull(HttpHelper.getResponse(url));
        assertNull(HttpHelper.getBodyString(null));
    }

    @Test
    public void postJsonAsynHandsTheResponseToTheCallback() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        final CountDownLatch done = new CountDownLatch(1);
        final String[] body = new String[1];
        HttpHelper.postJsonAsyn(server.url("/log").toString(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
                done.countDown();
            }
        }, new JSONObject().put("log", "x"));
        // The callback runs on another thread, and the latch publishes body[0] to this one.
        // onFailure also counts down, leaving body[0] null so the check fails instead of waiting
        // out the timeout.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("ok", body[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("{\"log\":\"x\"}", request.getBody().readUtf8());
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
    }

    @Test
    public void clientsCarryTheInterceptorsSetAtStartup() throws Exception {
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        // Clients created after this call must carry the interceptor, and the finally block resets
        // it to null so later tests build clients without it.
        LwyHttpClient.setInterceptors(Collections.singletonList(
                chain -> chain.proceed(chain.request().newBuilder().header("client", "pos 1.0").build())));
        try {
            Request request = new Request.Builder().url(server.url("/")).build();
            LwyHttpClient.createHttpClient(false).newCall(request).execute().close();
            LwyHttpClient.createWebSocketHttpClient().newCall(request).execute().close();
        } finally {
            LwyHttpClient.setInterceptors(null);
        }
        // The server gets one request from each client, in the order they were sent.
        assertEquals("pos 1.0", server.takeRequest().getHeader("client"));
        assertEquals("pos 1.0", server.takeRequest().getHeader("client"));
    }

    @Test
    public void gsonUtilConvertsBeansListsAndMaps() {
        Bus bus = GsonUtil.GsonToBean("{\"number\":\"C3\"}", Bus.class);
        assertEquals("C3", bus.number);
        List<Bus> list = GsonUtil.GsonToList("[{\"number\":\"D4\"}]", Bus.class);
        assertEquals("D4", list.get(0).number);
        assertEquals("{\"number\":\"C3\"}", GsonUtil.GsonString(bus));
        Map<String, Object> map = GsonUtil.GsonToMaps("{\"work_zone\":17,\"name\":\"n\"}");
        // Gson reads a JSON number into an Object-typed map as a Double, so 17 comes back as 17.0.
        assertEquals(17.0, map.get("work_zone"));
        assertEquals("{\"a\":\"b\"}", GsonUtil.mapToJson(Collections.singletonMap("a", "b")));
    }
}
