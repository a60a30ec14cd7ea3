/*
 * Declares the HTTP GET endpoints for categories, video lists, favourites, history, settings, user
 * ids and ads as a Retrofit interface. Each method returns an unexecuted Call that the caller runs
 * with execute or enqueue. Most paths carry the fixed dbname query value from the shared name
 * constant, and Retrofit appends each @Query argument after it. List endpoints page with an offset
 * argument. Model, list and String results are decoded by the converter factories of the Retrofit
 * instance, while ResponseBody results come back unparsed.
 */
package com.calvivan.bodo.services;

import com.calvivan.bodo.model.Ad;
import com.calvivan.bodo.model.Category;
import com.calvivan.bodo.model.Favourite;
import com.calvivan.bodo.model.Setting;
import com.calvivan.bodo.model.Video;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Interface fields are implicitly public static final, so each "path?dbname=" + name below is
     * a compile-time constant, which annotation values must be; changing this value changes the
     * dbname sent by every endpoint that concatenates it.
     */
    String name = "devaguru_bodovideo";

    @GET("getCategories.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories();

    @GET("getCategories2.php?dbname=" + name)
    Call<ArrayList<Category>> getCategories2();

    /**
     * Paging goes by offset and the filter string is sent as given; Retrofit leaves out a query
     * parameter whose value is null, while int arguments are always sent.
     */
    @GET("getHomeVideosByCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosByCategoryId(@Query("offset") int offset, @Query("categoryid") int categoryId,
            @Query("filter") String filter);

    @GET("getHomeVideosBySubCategoryId.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideosBySubCategoryId(@Query("offset") int offset,
            @Query("subcategoryid") int subCategoryId, @Query("filter") String filter);

    /**
     * Same paging as the category lists, but keyed by the user id instead of a category id.
     */
    @GET("getHomeVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHomeVideos(@Query("userid") String userId,
                                         @Query("offset") int offset, @Query("filter") String filter);

    @GET("getNotificationVideo.php?dbname=" + name)
    Call<Video> getNotificationVideo(@Query("userid") String userId);

    @GET("getNotificationVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getNotificationVideos(@Query("userid") String userId,
                                                 @Query("offset") int offset, @Query("filter") String filter);

    /**
     * The keyword is URL-encoded by Retrofit as a query value, so spaces and non-ASCII text can be
     * passed as typed.
     */
    @GET("getSearchVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getSearchVideos(@Query("userid") String userId,
                                           @Query("keyword") String keyword, @Query("offset") int offset);

    @GET("getTrendingVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getTrendingVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getLatestVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getLatestVideos(@Query("offset") int offset, @Query("filter") String filter);

    @GET("getHDVideos.php?dbname=" + name)
    Call<ArrayList<Video>> getHDVideos(@Query("offset") int offset);

    /**
     * A String result needs a converter on the Retrofit instance that can produce String, since
     * Retrofit itself only returns ResponseBody without one.
     */
    @GET("aboutus.php?dbname=" + name)
    Call<String> aboutUs();

    @GET("saveReview.php?dbname=" + name)
    Call<String> saveReview(@Query("userid") String userId, @Query("review") String review);

    @GET("setFavouriteVideo.php?dbname=" + name)
    Call<Favourite> setFavouriteVideo(@Query("userid") String userid, @Query("videoid") String videoId);

    @GET("getFavouriteVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getFavouriteVideos(@Query("userid") String userId, @Query("package") String packageName);

    /**
     * ResponseBody is handed back raw and must be closed by whoever reads it, or the underlying
     * connection is not released.
     */
    @GET("addFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> addFavouriteVideo(@Query("userid") String userId, @Query("package") String packageName,
            @Query("videoid") String videoId);

    @GET("removeFavouriteVideo.php?dbname=" + name)
    Call<ResponseBody> removeFavouriteVideo(@Query("userid") String userId, @Query("package") String packageName,
            @Query("videoid") String videoId);

    @GET("getHistoryVideos2.php?dbname=" + name)
    Call<ArrayList<Video>> getHistoryVideos(@Query("userid") String userid, @Query("offset") int offset, @Query("package") String packageName);

    @GET("updateOnServerThatUserMadeAdFree.php?dbname=" + name)
    Call<String> updateOnServerThatUserMadeAdFree(@Query("userid") String userId);

    /**
     * Decoded into a single Favourite object, like setFavouriteVideo, rather than into a list of
     * Video.
     */
    @GET("getSuggestedVideos2.php?dbname=" + name)
    Call<Favourite> getSuggestedVideos(@Query("userid") String userId, @Query("videoid") String videoId,
                                       @Query("categoryid") int categoryId, @Query("package") String packageName);

    @GET("getUserId.php?dbname=" + name)
    Call<String> getUserId(@Query("deviceid") String deviceId);

    /**
     * The category id goes out as a String under catid, unlike the int categoryid used by the list
     * endpoints.
     */
    @GET("insertUserVideo.php?dbname=" + name)
    Call<String> insertUserVideo(@Query("userid") String userId, @Query("videoid") String videoId,
                                 @Query("catid") String categoryId);

    /**
     * Sends the local app open count as count; the returned Setting carries the fields that
     * Util.saveSetting writes to preferences.
     */
    @GET("getSettings.php?dbname=" + name)
    Call<Setting> getSettings(@Query("userid") String userId, @Query("count") int appOpenCount);

    @GET("updateVideoError.php?dbname=" + name)
    Call<String> updateVideoError(@Query("reason") String reason, @Query("videoid") String videoId,
                                  @Query("userid") String userId);

    @GET("removeHistoryVideo.php?dbname=" + name)
    Call<ResponseBody> removeHistory(@Query("userid") String userid, @Query("videoid") String videoId, @Query("package") String packageName);

    /**
     * The ad endpoints carry no dbname parameter and identify the user by uid rather than userid.
     */
    @GET("getAdsForVideoApp.php")
    Call<Ad> getAds(@Query("uid") String userId, @Query("package") String packageName);

    @GET("updateAdsSeen.php")
    Call<ResponseBody> updateAdsSeen(@Query("uid") String userId, @Query("package") String packageName,
                                     @Query("adid") String adid);

    @GET("updateBackAdsSeen.php")
    Call<ResponseBody> updateBackAdsSeen(@Query("uid") String userId, @Query("package") String packageName,
                                 @Query("adid") String adid);

}
