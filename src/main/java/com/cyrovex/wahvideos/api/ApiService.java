/*
 * Declares the backend's HTTP endpoints for Retrofit, which builds an implementation of this
 * interface once a Retrofit instance with a base URL and a response converter is created. Every
 * path points at the same api.php script, with the action named as a bare key in the query string;
 * Retrofit appends the annotated @Query values after it, and @Field or @Part values travel in a
 * form or multipart body instead. Each method only builds a Call, so nothing is sent until the
 * caller runs execute() or enqueue(), and a Call runs once, with clone() giving a fresh one for a
 * retry. The converter turns each reply body into the declared model type.
 */
package com.cyrovex.wahvideos.api;

import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Category;
import com.cyrovex.wahvideos.model.Comment;
import com.cyrovex.wahvideos.model.ContactList;
import com.cyrovex.wahvideos.model.EarningLogResponse;
import com.cyrovex.wahvideos.model.Follower;
import com.cyrovex.wahvideos.model.Language;
import com.cyrovex.wahvideos.model.Leaderboard;
import com.cyrovex.wahvideos.model.NotificationLogResponse;
import com.cyrovex.wahvideos.model.RedeemType;
import com.cyrovex.wahvideos.model.SupportHistoryResponse;
import com.cyrovex.wahvideos.model.VideoItem;
import com.cyrovex.wahvideos.model.WithdrawalHistoryResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

public interface ApiService {

    @GET("api.php?videos_by_me")
    Call<List<VideoItem>> getMyVideos(
            @Query("page") Integer page,
            @Query("user") Integer userId
    );

    /**
     * Values are appended in declaration order after the action key: page 2, order "x" and
     * language "3" give api.php?get_video_by&page=2&order=x&language=3 relative to the base URL.
     */
    @GET("api.php?get_video_by")
    Call<List<VideoItem>> getVideosBy(
            @Query("page") Integer page,
            @Query("order") String order,
            @Query("language") String languageId
    );

    @GET("api.php?category_list")
    Call<List<Category>> getCategoryList();

    @GET("api.php?get_video_by_category")
    Call<List<VideoItem>> getVideosByCategory(
            @Query("page") Integer page,
            @Query("order") String order,
            @Query("language") String languageId,
            @Query("category") Integer category
    );

    /**
     * Here order and language come before page, unlike getVideosBy. Arguments are matched by
     * position, and order, language and query are all Strings, so swapped arguments still compile
     * but send values under the wrong keys.
     */
    @GET("api.php?get_video_by_search")
    Call<List<VideoItem>> searchVideos(
            @Query("order") String order,
            @Query("language") String languageId,
            @Query("page") Integer page,
            @Query("query") String query
    );

    @GET("api.php?videos_by_followers")
    Call<List<VideoItem>> getVideosByFollowers(
            @Query("page") Integer page,
            @Query("language") String language,
            @Query("user") Integer userId
    );

    @GET("api.php?get_leaderboard")
    Call<Leaderboard> getLeaderboard();

    /**
     * Page is the last argument here, another order than in the other video list calls, so check
     * the signature when copying a call site.
     */
    @GET("api.php?videos_by_user")
    Call<List<VideoItem>> getUserVideos(
            @Query("order") String order,
            @Query("language") String languageId,
            @Query("user") Integer userId,
            @Query("page") Integer page
    );

    @GET("api.php?language_list")
    Call<List<Language>> getLanguageList();


    @GET("api.php?getUser")
    Call<ApiResponse> getUser(
            @Query("user") Integer userId,
            @Query("me") Integer meVal
    );


    /**
     * The reply must convert to a single Integer, so the server has to answer with a bare number.
     * Any other body makes the converter fail, and the Call then reports a failure instead of a
     * response.
     */
    @FormUrlEncoded
    @POST("api.php?getNotificationCount")
    Call<Integer> getNotificationCount(
            @Field("user_id") Integer userId
    );

    /*Contacts*/

    @FormUrlEncoded
    @POST("api.php?get_my_contacts")
    Call<ContactList> getMyContacts(
            @Field("user_id") Integer userId
    );

    @FormUrlEncoded
    @POST("api.php?addContactFollow")
    Call<ApiResponse> addContactFollow(
            @Field("user") Integer userId,
            @Field("number") String number
    );

    @FormUrlEncoded
    @POST("api.php?sendInvitation")
    Call<ApiResponse> sendInvitation(
            @Field("user") Integer userId,
            @Field("number") String number
    );

    @GET("api.php?check_show_invite")
    Call<ApiResponse> checkShowInvite();

    /**
     * The whole contact list travels as one string field, so the caller must serialize it before
     * the call; nothing here checks its shape.
     */
    @FormUrlEncoded
    @POST("api.php?add_contact_list")
    Call<ApiResponse> addContactList(
            @Field("contactList") String contactList
    );

    /*Follow*/
    @GET("api.php?getFollowers")
    Call<List<Follower>> getFollowers(
            @Query("user") Integer userid
    );

    @GET("api.php?getFollowing")
    Call<List<Follower>> getFollowing(
            @Query("user") Integer userId
    );

    /**
     * Unlike editUser and updateToken, this GET sends key and player_id as query parameters rather
     * than in a form body.
     */
    @GET("api.php?addFollow")
    Call<ApiResponse> addFollow(
            @Query("user") Integer userId,
            @Query("follower") Integer follower,
            @Query("key") String key,
            @Query("player_id") String playerId
    );


    /**
     * Each of the seven reaction calls from here on posts the item id and player id and expects a
     * bare Integer back. Only the action key tells them apart, and some keys are spelled
     * differently from the method name (imageAddWoow for addImageWow), so the key string, not the
     * method name, decides what the server does.
     */
    @FormUrlEncoded
    @POST("api.php?imageAddLike")
    Call<Integer> addImageLike(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddLove")
    Call<Integer> addImageLove(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddHaha")
    Call<Integer> addImageHaha(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddWoow")
    Call<Integer> addImageWow(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddAngry")
    Call<Integer> addImageAngry(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddSad")
    Call<Integer> addImageSad(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?imageAddDownload")
    Call<Integer> addImageDownload(
            @Field("id") Integer id,
            @Field("player_id") String playerId
    );

    /*Likes*/
    @FormUrlEncoded
    @POST("api.php?imageDeleteLike")
    Call<Integer> deleteImageLike(
            @Field("id") Integer id
    );

    /**
     * The delete calls send only the id, without a player id, and also expect a bare Integer
     * reply.
     */
    @FormUrlEncoded
    @POST("api.php?imageDeleteLove")
    Call<Integer> deleteImageLove(
            @Field("id") Integer id
    );

    @FormUrlEncoded
    @POST("api.php?imageDeleteHaha")
    Call<Integer> deleteImageHaha(
            @Field("id") Integer id
    );

    @FormUrlEncoded
    @POST("api.php?imageDeleteWoow")
    Call<Integer> deleteImageWow(
            @Field("id") Integer id
    );

    @FormUrlEncoded
    @POST("api.php?imageDeleteSad")
    Call<Integer> deleteImageSad(
            @Field("id") Integer id
    );

    @FormUrlEncoded
    @POST("api.php?imageDeleteAngry")
    Call<Integer> deleteImageAngry(
            @Field("id") Integer id
    );

    /**
     * Retrofit drops a null argument from the form body, so leaving a value null omits that field
     * rather than sending it empty. What the server does with a missing field is up to the server.
     */
    @FormUrlEncoded
    @POST("api.php?editUser")
    Call<ApiResponse> editUser(
            @Field("user") Integer userId,
            @Field("key") String key,
            @Field("name") String name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("facebook") String facebook,
            @Field("twitter") String twitter,
            @Field("instagram") String instagram
    );

    /*Video related*/

    @FormUrlEncoded
    @POST("api.php?addVideoView")
    Call<Integer> addVideoView(
            @Field("id") Integer videoId
    );

    /**
     * userId is a String here, while most other calls take an Integer, so callers convert it
     * before the call.
     */
    @FormUrlEncoded
    @POST("api.php?add_comments")
    Call<ApiResponse> addComment(
            @Field("user") String userId,
            @Field("id") Integer videoId,
            @Field("comment") String comment
    );

    /**
     * The two file parts must be built with MultipartBody.Part.createFormData so that each carries
     * its own form name and file name. The four named values are not RequestBody objects, so
     * Retrofit turns them into part bodies through the registered converter rather than as plain
     * form text.
     */
    @Multipart
    @POST("api.php?uploadVideo")
    Call<ApiResponse> uploadVideo(
            @Part MultipartBody.Part video,
            @Part MultipartBody.Part thumb,
            @Part("id") Integer userId,
            @Part("key") String key,
            @Part("title") String title,
            @Part("player_id") String player_id
    );

    @GET("api.php?comment_list")
    Call<List<Comment>> getComments(
            @Query("id") Integer videoId
    );

    /**
     * The player id argument is sent under the form key token_f.
     */
    @FormUrlEncoded
    @POST("api.php?updateToken")
    Call<ApiResponse> updateToken(
            @Field("user") Integer userId,
            @Field("key") String key,
            @Field("token_f") String playerId
    );


    /*User related*/

    @FormUrlEncoded
    @POST("api.php?register")
    Call<ApiResponse> registerUser(
            @Field("name") String name,
            @Field("email") String email,
            @Field("username") String username,
            @Field("password") String password,
            @Field("type") String type,
            @Field("image") String profile,
            @Field("one_signal_id") String one_signal_id,
            @Field("device_id") String device_id
    );

    /**
     * The app's version code is sent as a query value, and the result is read from the returned
     * ApiResponse.
     */
    @GET("api.php?check_version")
    Call<ApiResponse> checkVersion(
            @Query("code") Integer code
    );

    @FormUrlEncoded
    @POST("api.php?addSupport")
    Call<ApiResponse> addSupport(
            @Field("email") String email,
            @Field("name") String name,
            @Field("message") String message,
            @Field("device_id") String deviceId
    );

    /**
     * Support history is looked up by device id alone, not by user, so it matches whatever
     * addSupport posted from the same device id.
     */
    @FormUrlEncoded
    @POST("api.php?get_support")
    Call<SupportHistoryResponse> getSupport(
            @Field("device_id") String deviceId
    );

    @FormUrlEncoded
    @POST("api.php?addVideoAdsView")
    Call<ApiResponse> addVideoAdsView(
            @Field("user_id") Integer userId,
            @Field("player_id") String playerId
    );

    @FormUrlEncoded
    @POST("api.php?addNotificationReaded")
    Call<Integer> markNotificationRead(
            @Field("id") Integer notificationLogId
    );

    @FormUrlEncoded
    @POST("api.php?user_refer_earn")
    Call<ApiResponse> referEarn(
            @Field("player_id") String playerId,
            @Field("user_id") Integer userId,
            @Field("refer_code") String refer_code
    );

    @GET("api.php?get_redeem_type")
    Call<List<RedeemType>> getRedeemTypes();


    @FormUrlEncoded
    @POST("api.php?get_withdrawal_history")
    Call<WithdrawalHistoryResponse> getWithdrawalHistory(
            @Field("user_id") Integer userId
    );

    /**
     * redeemTypeId and amount are primitive ints, so unlike the Integer parameters they cannot be
     * null and are always sent. A caller with no chosen type has to check before calling, since it
     * cannot pass null.
     */
    @FormUrlEncoded
    @POST("api.php?user_redeem")
    Call<ApiResponse> redeemCoins(
            @Field("user_id") Integer userId,
            @Field("redeem_type_id") int redeemTypeId,
            @Field("amount") int amount,
            @Field("redeemto") String redeemTo
    );

    /**
     * Here page travels in the form body, not in the query string as it does in the video list
     * calls.
     */
    @FormUrlEncoded
    @POST("api.php?get_my_notification_log")
    Call<NotificationLogResponse> getNotificationLog(
            @Field("user_id") Integer userId,
            @Field("page") Integer page
    );

    @FormUrlEncoded
    @POST("api.php?get_my_earning_log")
    Call<EarningLogResponse> getEarningLog(
            @Field("user_id") Integer userId,
            @Field("page") Integer page
    );


    @GET("api.php?getUserEarning")
    Call<ApiResponse> getUserEarning(
            @Query("user") Integer userId
    );

}
