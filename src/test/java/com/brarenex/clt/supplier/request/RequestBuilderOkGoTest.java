package com.brarenex.clt.supplier.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import com.brarenex.clt.supplier.base.SupplierApiUrls;
import com.brarenex.clt.supplier.server.ApiServer;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A request that RequestBuilder built goes through OkGo and the proxy to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestBuilderOkGoTest {

    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private ApiServer server;
    private final List<String> events = new ArrayList<>();
    private String body;
    private Throwable error;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(data.getRoot());
    }

    @After
    public void stopServer() {
        OkGo.getInstance().cancelTag(this);
        server.stop();
    }

    private StringCallback recorder() {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                record("success");
                body = response.body();
            }

            @Override
            public void onError(Response<String> response) {
                record("error");
                error = response.getException();
            }

            @Override
            public void onFinish() {
                record("finish");
            }
        };
    }

    private void record(String event) {
        events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other"));
    }

    private void waitForFinish() throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains("finish@main"); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loginAnswerArrivesInOnSuccessOnTheMainThread() throws Exception {
        File login = new File(data.getRoot(), "api.portal.example/api/login.json");
        login.getParentFile().mkdirs();
        String answer = "{\"state\":\"success\",\"msg\":\"登录成功\",\"data\":{\"token\":\"t-1\"}}";
        Files.write(login.toPath(), answer.getBytes(StandardCharsets.UTF_8));

        ContentValues values = new ContentValues();
        values.put("loginName", "13800138000");
        String url = new RequestBuilder().buildUrl(SupplierApiUrls.loginUrl, values);
        assertEquals("http://api.portal.example/api/login?loginName=13800138000", url);

        OkGo.<String>get(url).tag(this).execute(recorder());
        waitForFinish();

        assertEquals(answer, body);
        assertEquals(List.of("success@main", "finish@main"), events);
    }

    @Test
    public void missingImageAnswer404ReachesOnError() throws Exception {
        OkGo.<String>post("http://img.demo-service.example/none.png").tag(this).execute(recorder());
        waitForFinish();

        assertEquals(List.of("error@main", "finish@main"), events);
        assertNull(body);
        assertNotNull(error);
        assertTrue(error.getMessage(), error.getMessage().contains("404"));
    }
}
