/*
 * Retrofit interface whose calls all return a raw ResponseBody, leaving parsing to callers.
 * Relative paths resolve against the Retrofit base URL, and the @Url methods take their address
 * per call. Every call except fetchPage and fetchTracks sends a fixed Referer header.
 */
package unnamed;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface SongApi {


    @Headers("Referer: com.example.musicplayer")
    @GET
    Call<ResponseBody> fetchUrl(@Url String url);

    @Headers("Referer: com.example.musicplayer")
    @GET("api.php")
    Call<ResponseBody> fetchApiData(@QueryMap HashMap<String, String> params);

    @GET
    Call<ResponseBody> fetchPage(@Url String url);

    @Headers("Referer: com.example.musicplayer")
    @GET("api_search.php")
    Call<ResponseBody> searchSongs(@QueryMap HashMap<String, String> params);

    @GET("tracks")
    Call<ResponseBody> fetchTracks(@QueryMap HashMap<String, String> params);

}
