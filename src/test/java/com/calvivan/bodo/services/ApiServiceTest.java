/*
 * Exercises ApiService's endpoints through the real ApiClient against a local VideoServer
 * listening on base_url's port. Each test gets a new server loaded from stubs/data.json, so
 * favourites, history, seen ads and assigned user ids start empty every time. Calls run
 * synchronously through body(), and most checks compare comma-joined video ids in the order the
 * server returns them.
 */
package com.calvivan.bodo.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.calvivan.bodo.MainActivity;
import com.calvivan.bodo.R;
import com.calvivan.bodo.model.Category;
import com.calvivan.bodo.model.Favourite;
import com.calvivan.bodo.model.Video;
import com.calvivan.bodo.util.Util;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import server.VideoServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * This is built before start() runs, which works because Retrofit opens no connection until a
     * call is executed.
     */
    private final ApiService api = ApiClient.getApiService(context);
    private HttpServer server;

    @Before
    public void start() throws IOException {
        // base_url must name an explicit port: otherwise Uri.getPort gives -1, which
        // InetSocketAddress rejects.
        server = VideoServer.start(Uri.parse(context.getString(R.string.base_url)).getPort(), Path.of("stubs/data.json"));
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once, freeing the port for the next test's server.
        server.stop(0);
    }

    /**
     * Runs the call on the test thread and rethrows IOException unchecked so it fits inside
     * expressions. A non-2xx reply, such as the server's 404 for an unknown path, gives a null
     * body.
     */
    private static <T> T body(Call<T> call) {
        try {
            return call.execute().body();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String ids(List<Video> videos) {
        return videos.stream().map(Video::getId).collect(Collectors.joining(","));
    }

    @Test
    public void userId() {
        String id = body(api.getUserId("device-a"));
        assertEquals(id, body(api.getUserId("device-a")));
        assertNotEquals(id, body(api.getUserId("device-b")));
    }

    @Test
    public void settings() {
        // Marking user 1 ad-free makes the server send ads_visibility 0 in the next settings
        // reply, and saving that reply turns ads off.
        assertEquals("https://example.com/exit.png", body(api.getSettings("1", 1)).getExit_image_link());
        assertEquals("success", body(api.updateOnServerThatUserMadeAdFree("1")));
        Util.saveSetting(context, body(api.getSettings("1", 2)));
        assertFalse(Util.shouldShowAds(context));
    }

    @Test
    public void categories() {
        for (List<Category> categories : List.of(body(api.getCategories()), body(api.getCategories2())))
            assertEquals("Songs,Comedy,Prayers", categories.stream().map(Category::getName).collect(Collectors.joining(",")));
    }

    @Test
    public void videoLists() {
        assertEquals("1,3,5,8", ids(body(api.getHomeVideosByCategoryId(0, 1, "all"))));
        assertEquals("1,5", ids(body(api.getHomeVideosByCategoryId(0, 1, "hd"))));
        assertEquals("2,6", ids(body(api.getHomeVideosBySubCategoryId(0, 21, "all"))));
        assertEquals("1,4,5,7", ids(body(api.getHDVideos(0))));
        // Latest lists the data file's order reversed; trending sorts by views, highest first.
        assertEquals("8,7,6,5,4,3,2,1", ids(body(api.getLatestVideos(0, "all"))));
        assertEquals("5,2,7,1,3,4,8,6", ids(body(api.getTrendingVideos(0, "all"))));
        assertEquals("6,7,8", ids(body(api.getHomeVideos("1", 5, "all"))));
        assertEquals("7,5,2", ids(body(api.getNotificationVideos("1", 0, "all"))));
        // The single notification video is the newest one, the head of the list above.
        assertEquals("7", body(api.getNotificationVideo("1")).getId());
    }

    @Test
    public void search() {
        // The keyword is matched case-insensitively within titles.
        assertEquals("1,3,5,8", ids(body(api.getSearchVideos("1", "sOnG", 0))));
        // No match gives an empty list, not null.
        assertTrue(body(api.getSearchVideos("1", "cricket", 0)).isEmpty());
    }

    @Test
    public void favourites() {
        body(api.addFavouriteVideo("1", "app", "2"));
        body(api.addFavouriteVideo("1", "app", "5"));
        // Each add puts the video first, so the later add leads.
        assertEquals("5,2", ids(body(api.getFavouriteVideos("1", "app"))));
        body(api.removeFavouriteVideo("1", "app", "5"));
        assertEquals("2", ids(body(api.getFavouriteVideos("1", "app"))));
        // setFavouriteVideo toggles: it returns 1 when it adds video 3 and 0 when the second call
        // removes it.
        assertEquals(1, body(api.setFavouriteVideo("1", "3")).getFavourite());
        assertEquals(0, body(api.setFavouriteVideo("1", "3")).getFavourite());
    }

    @Test
    public void history() {
        body(api.insertUserVideo("1", "4", "3"));
        body(api.insertUserVideo("1", "2", "2"));
        assertEquals("2,4", ids(body(api.getHistoryVideos("1", 0, "app"))));
        body(api.removeHistory("1", "2", "app"));
        assertEquals("4", ids(body(api.getHistoryVideos("1", 0, "app"))));
    }

    @Test
    public void suggestions() {
        // The suggestions leave out video 3 itself, and the flag says whether video 3 is one of
        // user 1's favourites.
        Favourite suggested = body(api.getSuggestedVideos("1", "3", 1, "app"));
        assertEquals("1,5,8", ids(suggested.getVideos()));
        assertEquals(0, suggested.getFavourite());
        body(api.addFavouriteVideo("1", "app", "3"));
        assertEquals(1, body(api.getSuggestedVideos("1", "3", 1, "app")).getFavourite());
    }

    @Test
    public void aboutReviewAndError() {
        assertEquals("Songs, comedy and prayers.", body(api.aboutUs()));
        assertEquals("success", body(api.saveReview("1", "Nice")));
        assertEquals("success", body(api.updateVideoError("broken", "2", "1")));
    }

    @Test
    public void ads() {
        // The server returns the first ad user 1 hasn't seen; marking ad 1 seen moves on to ad 2.
        assertEquals("1", body(api.getAds("1", "app")).getId());
        body(api.updateAdsSeen("1", "app", "1"));
        assertEquals("2", body(api.getAds("1", "app")).getId());
    }

    @Test
    public void mainActivity() throws InterruptedException {
        for (int open = 1; open <= 2; open++) {
            // setup() drives onCreate. The poll then allows up to 1000 sleeps of 10 ms, about 10
            // seconds, for the thread to save.
            Robolectric.buildActivity(MainActivity.class).setup();
            // It asks the server on a thread of its own: wait for this open's settings.
            for (int i = 0; i < 1000 && context.getSharedPreferences(Util.SHARED_PREFS, 0).getInt(Util.APP_OPEN_COUNT, 0) < open; i++)
                Thread.sleep(10);
            // The fresh server gives the first device it sees id 1. The second open finds the id
            // already saved and asks for none.
            assertEquals("1", Util.getUserId(context));
            assertEquals("https://example.com/exit.png", Util.getExitImageLink(context));
            assertEquals(open, Util.getAppOpenCount(context));
        }
    }
}
