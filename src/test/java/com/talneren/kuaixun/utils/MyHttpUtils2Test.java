/*
 * Sends requests through MyHttpUtils2.send and waits until one of its two callbacks has fired,
 * then checks which one did. On success the body is read as a config through JsonUtil; on a
 * failure forced at the server, only the failure slot is filled.
 */
package com.talneren.kuaixun.utils;

import com.talneren.kuaixun.AppTestSupport;
import com.talneren.kuaixun.entity.CcConfigEntity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's one way to the server: MyHttpUtils2.send, its answer read through JsonUtil, and its failure path. */
public class MyHttpUtils2Test extends AppTestSupport {

    /**
     * Slot 0 holds the body given to onSuccessful, slot 1 the message given to onFailed; JUnit
     * makes a new test instance per test, so both start null.
     */
    private final String[] answer = new String[2];

    private void send(String url) throws Exception {
        MyHttpUtils2.send(RuntimeEnvironment.getApplication(), url, null, new MyResponse() {
            @Override
            public void onSuccessful(String response) {
                answer[0] = response;
            }

            @Override
            public void onFailed(String exception) {
                answer[1] = exception;
            }
        });
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either callback ends the wait, so the tests can then assert which one ran.
                return answer[0] != null || answer[1] != null;
            }
        }, 10000);
    }

    @Test
    public void readsTheThirdPartyConfigThroughTheDoubleSlashUrl() throws Exception {
        send(Address.HOST + "/webapp/getThirdPartyConfig?type=all");

        assertNull(answer[1]);
        CcConfigEntity config = JsonUtil.jsonToObj(answer[0], CcConfigEntity.class);
        assertTrue(config.isSuccess());
        assertNotNull(config.getEntity().getCcappID());
        // Requires the id to be longer than the 15-character string it is measured against.
        assertTrue(config.getEntity().getCcappID().length() > "standin-ccappID".length());
    }

    @Test
    public void aServerErrorReachesOnFailedAndNotOnSuccessful() throws Exception {
        server.failNext("webapp/getThirdPartyConfig");
        send(Address.HOST + "/webapp/getThirdPartyConfig?type=all");

        assertNull(answer[0]);
        assertNotNull(answer[1]);
    }
}
