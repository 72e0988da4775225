/*
 * Retrofit interface for the backend's JSON endpoints; BeyazApplication creates its
 * implementation. Each method except saveRegId is asynchronous: it returns void and hands the
 * parsed body or a RetrofitError to its Callback. Most responses are wrapped in maps keyed by a
 * top-level JSON name, so callers look the key up; MainActivity, for example, reads "live" and
 * "reklam-list".
 */
package tr.com.velvirel.android;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import tr.com.velvirel.android.model.Ad;
import tr.com.velvirel.android.model.Contact;
import tr.com.velvirel.android.model.Episode;
import tr.com.velvirel.android.model.ListHolder;
import tr.com.velvirel.android.model.News;
import tr.com.velvirel.android.model.Satellite;
import tr.com.velvirel.android.model.ScheduleDay;
import tr.com.velvirel.android.model.ShowsResponse;
import tr.com.velvirel.android.model.Tweet;

public interface Services {
    @GET("/stream_json.asp")
    void getStream(Callback<Map<String, ListHolder<ScheduleDay>>> callback);

    @GET("/shows_json.asp?f=0")
    void getShows(Callback<ShowsResponse> callback);

    @GET("/iletisim_json.asp")
    void getContact(Callback<Map<String, ListHolder<Contact>>> callback);

    @GET("/uydu_json.asp")
    void getSat(Callback<Map<String, ListHolder<Satellite>>> callback);

    /**
     * The id is appended as the query parameter "id"; the body is nested two map levels deep
     * before the list.
     */
    @GET("/news_json.asp")
    void getNewsContent(@Query("id") int id, Callback<Map<String, Map<String, List<News>>>> callback);

    /**
     * The page number goes out as "pid" and the page size as "limit".
     */
    @GET("/hashTagtweets_json.asp")
    void getTweets(@Query("pid") int page, @Query("limit") int limit, Callback<Map<String, Map<String, List<Tweet>>>> callback);

    @GET("/live_json.asp")
    void getLiveStream(Callback<Map<String, JsonObject>> callback);

    @GET("/pepisode_json.asp")
    void getEpisodes(@Query("id") int id, Callback<Map<String, ListHolder<Episode>>> callback);

    @GET("/reklam_json.asp")
    void getAd(Callback<Map<String, Ad>> callback);

    /**
     * This is the only synchronous call: it blocks the calling thread, returns the parsed body
     * directly and throws RetrofitError on failure, so it must not run on the main thread. The
     * three values are sent as form-encoded fields.
     */
    @FormUrlEncoded @POST("/appAddDeviceToken.asp")
    Map<String, Map<String, String>> saveRegId(
        @Field("deviceId") String deviceId,
        @Field("osType") String osType,
        @Field("pass") String passKey
    );
}
