package com.m11m.bezdetvid.network

import com.m11m.bezdetvid.data.Session
import com.m11m.bezdetvid.i18n.I18n
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.json.JSONObject

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object NetworkModule {
  private val BASE_URL = System.getProperty("bezdetvid.api") ?: "https://videoapp.example/api/"

  private val moshi: Moshi = Moshi.Builder()
      .add(KotlinJsonAdapterFactory())
      .build()

  /** HTTP logging is turned off. */
  private val loggingInterceptor = HttpLoggingInterceptor().apply {
    level = HttpLoggingInterceptor.Level.NONE
  }

  val USER_AGENT = "BezDetVid/1.4.9 (https://videoapp.example; Android)"

  /** Client for media requests; it only sets the app User-Agent. */
  val mediaHttpClient: OkHttpClient = OkHttpClient.Builder()
      .addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("User-Agent", USER_AGENT).build())
      }
      .build()

  /**
   * Interceptors run in the order added, so the logging one sees the headers set here.
   */
  private val okHttpClient = OkHttpClient.Builder()
      .addInterceptor { chain ->
        val builder = chain.request().newBuilder()
            .header("Accept-Language", I18n.locale)
            .header("User-Agent", USER_AGENT)
        // With no stored token, the request goes out without an Authorization header.
        val sent = Session.token
        sent?.let { builder.header("Authorization", "Bearer $it") }
        val response = chain.proceed(builder.build())
        // A 401 for the token that is still stored signs the user out, except on the login endpoint.
        if (response.code == 401 && sent != null && Session.token == sent && !chain.request().url.encodedPath.endsWith("/login")) {
          // The token is checked again after the response, so a request sent with no token, or with
          // one replaced meanwhile, never signs out.
          Session.signOut()
        }
        response
      }
      .addInterceptor(loggingInterceptor)
      .build()

  private val retrofit = Retrofit.Builder()
      .baseUrl(BASE_URL)
      .client(okHttpClient)
      .addConverterFactory(MoshiConverterFactory.create(moshi))
      .build()

  /**
   * Built on first access, not when the object loads.
   */
  val apiService: ApiService by lazy { retrofit.create(ApiService::class.java) }

  /**
   * The `detail` of an [retrofit2.HttpException] error body, "generic" when it is blank or
   * unreadable, and "network" for any other failure.
   */
  fun errorCode(e: Throwable): String {
    if (e is HttpException) {
      return try {
        // The error body can be read only once. A missing body becomes an empty string, which
        // JSONObject rejects, giving "generic".
        val body = e.response()?.errorBody()?.string().orEmpty()
        // optString returns an empty string when detail is absent.
        val code = JSONObject(body).optString("detail")
        code.ifBlank { "generic" }
      } catch (_: Exception) {
        "generic"
      }
    }
    // Any failure that is not an HTTP error response lands here.
    return "network"
  }
}
