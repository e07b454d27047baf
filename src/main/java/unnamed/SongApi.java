package unnamed;

import java.util.HashMap;

import okhttp3.ResponseBody;

/**
 * Relative paths resolve against the client's base URL, while fetchUrl and fetchPage take a full
 * URL. fetchPage and fetchTracks send no Referer header.
 */
public interface SongApi {


    @HttpHeaders("Referer: com.example.musicplayer")
    @HttpGet
    ApiCall<ResponseBody> fetchUrl(@FullUrl String url);

    @HttpHeaders("Referer: com.example.musicplayer")
    @HttpGet("api.php")
    ApiCall<ResponseBody> fetchApiData(@QueryParams HashMap<String, String> params);

    @HttpGet
    ApiCall<ResponseBody> fetchPage(@FullUrl String url);

    @HttpHeaders("Referer: com.example.musicplayer")
    @HttpGet("api_search.php")
    ApiCall<ResponseBody> searchSongs(@QueryParams HashMap<String, String> params);

    @HttpGet("tracks")
    ApiCall<ResponseBody> fetchTracks(@QueryParams HashMap<String, String> params);

}
