/*
 * Checks RequestManager's API service against a local server started over a temporary folder.
 * fetchCategories enqueues the category call with a callback that stores one outcome in answer and
 * then releases the latch. The outcome is a parsed result, the HTTP status code on a server error,
 * or the IOException on a network error. The first test follows the success path and then fetches
 * page 2 by hand through the same OkHttp client. The others remove the data file or stop the
 * server to reach the two error paths.
 */
package com.bralerix.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.ParameterizedType;
import com.bralerix.model.app.LayoutList;
import com.bralerix.model.app.ResultData;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalApiServer;
import localserver.LocalServers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    private LocalApiServer server;
    /**
     * answer holds whichever value the single callback that fired stored. The latch of 1 is per
     * test, because JUnit creates a new instance for each test.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void startAsTheAppDoes() throws IOException {
        server = LocalServers.startForApp(data.getRoot());
    }

    @After
    public void stop() {
        LocalServers.stopForApp(server);
    }

    /**
     * Blocks on the latch until a callback runs, then returns the call so that its request URL can
     * be reused for the next page.
     */
    private Call<ResultData<LayoutList>> fetchCategories() throws InterruptedException {
        Call<ResultData<LayoutList>> call = RequestManager.getInstance().getApiService().fetchCategoryList();
        call.enqueue(new RequestManager.ResponseCallback<ResultData<LayoutList>>() {
            @Override
            public void success(Response<ResultData<LayoutList>> response, ResultData<LayoutList> result) {
                answer.set(result);
                done.countDown();
            }

            @Override
            public void serverError(Response<ResultData<LayoutList>> response, String message) {
                answer.set(response.code());
                done.countDown();
            }

            @Override
            public void networkError(IOException e) {
                answer.set(e);
                done.countDown();
            }
        });
        LocalServers.await(done);
        return call;
    }

    @Test
    public void categoryListParsesIntoTheModelsAndASecondPageFollows() throws Exception {
        Call<ResultData<LayoutList>> call = fetchCategories();
        LayoutList first = ((ResultData<LayoutList>) answer.get()).data;
        assertEquals(3, first.layoutList.size());
        assertEquals(17, first.layoutList.get(0).type);
        assertEquals("red", first.layoutList.get(0).items.get(0).key);
        // The JSON's image path comes back resolved against the local server's base URL.
        assertEquals(server.baseUrl() + "images/red.png", first.layoutList.get(0).items.get(0).image);

        // setQueryParameter replaces any existing page value; the request runs synchronously on
        // the same client and is parsed with LoganSquare into the same generic type.
        HttpUrl next = call.request().url().newBuilder().setQueryParameter("page", "2").build();
        okhttp3.Response page2 = RequestManager.getInstance().getApiClient()
                .newCall(new Request.Builder().url(next).build()).execute();
        LayoutList second = LoganSquare.parse(page2.body().byteStream(),
                new ParameterizedType<ResultData<LayoutList>>() { }).data;
        assertEquals(2, second.layoutList.size());
        assertEquals("purple", second.layoutList.get(0).items.get(0).key);
    }

    @Test
    public void aServerErrorReachesTheErrorPath() throws Exception {
        // With categories.json gone, the server answers 500, which serverError stores as the code.
        assertTrue(new File(data.getRoot(), "categories.json").delete());
        fetchCategories();
        assertEquals(500, answer.get());
    }

    @Test
    public void anUnreachableServerReachesTheNetworkErrorPath() throws Exception {
        // With the server stopped, the connection fails, so networkError stores the IOException;
        // the cast fails if anything else was stored.
        server.stop();
        fetchCategories();
        assertNotNull((IOException) answer.get());
    }
}
