/*
 * Calls HttpManager and UploadRequester against StandInServer.shared(); setUp installs its base
 * URL and empties the user session, and tearDown clears the address. A Result records what one
 * ApiCallback got. await polls it, idling the main looper every 10 ms for up to 10 seconds so that
 * callbacks posted there can run. The tests cover an SMS sign-up and login whose calls must keep
 * their order, a refused call and a dropped connection that both reach onFailure, a download with
 * progress reports, and an upload read back from the server.
 */
package com.zenvora.hepi.net;

import android.os.Looper;

import com.zenvora.hepi.app.AppContext;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.upload.UploadRequester;
import com.zenvora.hepi.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * PHONE signs up in the first test; OTHER_PHONE is used for the username check and the upload
     * account.
     */
    private static final String PHONE = "13900000301";
    private static final String OTHER_PHONE = "13900000302";

    private StandInServer server;

    /** What one ApiCallback got. */
    private static class Result implements ApiCallback {
        boolean started;
        String path;
        JSONObject reply;
        int code;
        String message;
        boolean done;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(String path, JSONObject response) {
            this.path = path;
            reply = response;
            done = true;
        }

        @Override
        public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        HttpManager.setServerAddress(server.getBaseUrl());
        // An empty user info leaves no token, so each test starts logged out; the refused logout
        // relies on this.
        UserSession.getInstance().setUserInfo("");
    }

    @After
    public void tearDown() {
        HttpManager.setServerAddress(null);
    }

    /**
     * The final check after the loop makes the assertion fail only when the 10 seconds run out.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no callback in 10 s", done.getAsBoolean());
    }

    /**
     * Also requires that onStart ran before the outcome.
     */
    private static Result await(Result result) throws InterruptedException {
        await(() -> result.done);
        assertTrue(result.started);
        return result;
    }

    @Test
    public void signUpWithSmsCodeThenLogIn() throws Exception {
        HttpManager http = HttpManager.getInstance();
        Result sent = new Result();
        http.sendSms(sent, 101, PHONE);
        assertEquals(0, await(sent).reply.getInt("code"));
        // Reads the code the server issued for that phone from the store.
        String code = server.store().smsCode(101, PHONE);

        Result wrong = new Result();
        // Picks a code that differs from the real one: 0001 when the real code is 0000, otherwise
        // 0000.
        http.register(wrong, PHONE, "", code.equals("0000") ? "0001" : "0000");
        assertEquals(1004, await(wrong).reply.getInt("code"));
        assertEquals("验证码错误", wrong.reply.getString("message"));

        Result registered = new Result();
        http.register(registered, PHONE, "", code);
        assertEquals("/api/register", await(registered).path);
        assertTrue(registered.reply.getJSONObject("data").getBoolean("isNewUser"));
        // Makes the registration reply the session, which perfectProfile and the uid check at the
        // end both read.
        UserSession.getInstance().setUserInfo(registered.reply.toString());

        Result completed = new Result();
        // The password is sent as an md5 hash, and the login below must send the same hash.
        http.perfectProfile(completed, "Nick", Store.md5("secret1"), 2, "", 0L);
        assertEquals(0, await(completed).reply.getInt("code"));

        Result loggedIn = new Result();
        http.login(loggedIn, PHONE, Store.md5("secret1"));
        JSONObject user = await(loggedIn).reply.getJSONObject("data").getJSONObject("user");
        assertEquals("Nick", user.getString("nickname"));
        assertEquals(UserSession.getInstance().getUid2(), user.getLong("uid"));
    }

    @Test
    public void refusedCallReachesOnFailureWithTheServersCodeAndMessage() throws Exception {
        Result result = new Result();
        // With no session, logout is refused and reaches onFailure with the server's code and
        // message.
        HttpManager.getInstance().logout(result);
        await(result);
        assertEquals(401, result.code);
        assertEquals("登录已失效，请重新登录", result.message);
    }

    @Test
    public void droppedConnectionReachesOnFailure() throws Exception {
        // The next request's connection is dropped, so the failure code is -1 with a non-empty
        // message.
        server.dropNextRequest();
        Result result = new Result();
        HttpManager.getInstance().verifyUsername(result, OTHER_PHONE);
        await(result);
        assertEquals(-1, result.code);
        assertFalse(result.message.isEmpty());
    }

    @Test
    public void downloadReportsProgressThenTheFile() throws Exception {
        // 300 KiB of random bytes from seed 1, repeatable from run to run.
        byte[] bytes = new byte[300 * 1024];
        new Random(1).nextBytes(bytes);
        File file = File.createTempFile("download", ".bin");
        // progress[0] adds up the read counts and must reach 307200; progress[1] keeps the last
        // percent, which must be 100.
        int[] progress = {0, -1};
        File[] saved = new File[1];
        HttpManager.getInstance().download(server.addFile("pack.zip", bytes), file, new HttpManager.DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int read, int percent) {
                progress[0] += read;
                progress[1] = percent;
            }

            @Override
            public void onSuccess(File f) {
                saved[0] = f;
            }

            @Override
            public void onFailure(String message) {
            }
        });
        await(() -> saved[0] != null);
        assertEquals(bytes.length, progress[0]);
        assertEquals(100, progress[1]);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void uploadPutsTheFileOnTheServer() throws Exception {
        Store.Account account = server.store().createAccount(OTHER_PHONE, Store.md5("secret2"));
        // Opens a session for the new account so the upload carries its token.
        UserSession.getInstance().setUserInfo(server.sessionJson(server.store().openSession(account)));
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        Result result = new Result();
        new UploadRequester(AppContext.getInstance()).upload("2", account.uid, file, result);
        await(result);
        // The path passed to onSuccess is the key that reads the stored bytes back from the
        // server.
        assertArrayEquals(new byte[]{1, 2, 3}, server.upload(result.path));
    }
}
