/*
 * Declares the Retrofit endpoints the app calls, each a suspend function that suspends the calling
 * coroutine until the response arrives. Each path is resolved against the Retrofit base URL, and
 * request bodies and results go through the converter configured with Retrofit. Path segments come
 * from @Path arguments and optional filters from @Query arguments.
 */
package com.m11m.bezdetvid.network

import com.m11m.bezdetvid.model.VideoMetadata
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @GET("videos")
    suspend fun getVideos(): List<VideoMetadata>

    /**
     * The three login routes differ only in request body type, and each answers with an
     * AccountResponse.
     */
    @POST("login")
    suspend fun login(@Body body: LoginRequest): AccountResponse

    @POST("login/oidc")
    suspend fun loginOidc(@Body body: NativeSignIn): AccountResponse

    @POST("login/picture")
    suspend fun loginPicture(@Body body: PictureLoginRequest): AccountResponse

    @GET("me")
    suspend fun me(): AccountResponse

    @PATCH("me")
    suspend fun updateMe(@Body body: LocaleUpdate): AccountResponse

    /**
     * Retrofit URL-encodes the username before placing it in the path.
     */
    @GET("favorites/{username}")
    suspend fun favorites(@Path("username") username: String): List<VideoMetadata>

    /**
     * With no return type the response body is not read, and a non-success status is raised as an
     * exception from the call.
     */
    @POST("favorites")
    suspend fun addFavorite(@Body body: FavoriteBody)

    @GET("videos/{id}/comments")
    suspend fun comments(@Path("id") id: String): List<VideoComment>

    @POST("videos/{id}/comments")
    suspend fun addComment(@Path("id") id: String, @Body body: CommentBody): CommentResult

    @GET("videos/{id}/reactions")
    suspend fun reactions(@Path("id") id: String): List<VideoReaction>

    @POST("videos/{id}/react")
    suspend fun react(@Path("id") id: String, @Body body: ReactionBody)

    @POST("videos/{id}/like")
    suspend fun like(@Path("id") id: String): LikesResponse

    @POST("videos/{id}/report")
    suspend fun report(@Path("id") id: String, @Body body: ReportBody)

    @POST("me/heartbeat")
    suspend fun heartbeat(): HeartbeatResponse

    /** Course list, optionally in the given language. */
    @GET("courses")
    suspend fun courses(@Query("lang") lang: String? = null): List<CourseSummary>

    /**
     * A null lang leaves the query parameter out of the URL entirely.
     */
    @GET("courses/{id}")
    suspend fun course(@Path("id") id: String, @Query("lang") lang: String? = null): Course

    /**
     * Both path segments are filled from arguments, and the same LessonScore type is sent and
     * returned.
     */
    @POST("courses/{id}/lessons/{lesson}/done")
    suspend fun lessonDone(
        @Path("id") id: String,
        @Path("lesson") lesson: String,
        @Body body: LessonScore
    ): LessonScore

    // Active UI theme and CMS page configuration.
    @GET("themes/active")
    suspend fun activeTheme(): ActiveTheme

    @GET("cms/pages")
    suspend fun cmsPages(): List<CmsPage>

    /**
     * The result maps string keys to BuiltinPage settings.
     */
    @GET("cms/builtin")
    suspend fun builtinPages(): Map<String, BuiltinPage>

    // Kids class lookup by class code.
    @GET("kids/class")
    suspend fun kidsClass(@Query("code") code: String): KidsClass

    /** The games catalog. */
    @GET("games")
    suspend fun games(): List<Game>

    /** One game by id. */
    @GET("games/{id}")
    suspend fun game(@Path("id") id: String): Game

    /** Starts a run of the game. */
    @POST("games/{id}/start")
    suspend fun startGame(@Path("id") id: String): Game

    /** Demo accounts of this deployment. */
    @GET("demo/accounts")
    suspend fun demoAccounts(): DemoAccounts

    /** Deployment configuration, currently whether SSO is enabled. */
    @GET("config")
    suspend fun config(): AppConfig
}
