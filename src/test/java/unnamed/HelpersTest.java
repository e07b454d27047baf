/*
 * Tests small helpers under Robolectric: preference setters and getters with their defaults,
 * dialog and toast messages, the loading view's visibility states, decryption of the stored key,
 * and the request paths and Referer header of the Retrofit song API against a MockWebServer. Each
 * test stands alone; the only thing they share is the application context.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norleria.mostpopularsoylunasongmp3.PlayerActivity;
import com.scottyab.aescrypt.AESCrypt;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Call;
import retrofit2.Retrofit;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreWrittenAndReadBack() {
        // The defaults on fresh preferences are replay mode 1, 10 downloads, a date of 0, no
        // client id and shuffle off.
        assertEquals(1, AppPreferences.getReplayingPlay(context));
        assertEquals(10, AppPreferences.getNumberOfExistsDownload(context));
        assertEquals(0, AppPreferences.getLastPlayedDate(context));
        assertNull(AppPreferences.getApiPlayerSoundcloud(context));
        assertFalse(AppPreferences.isShufflePlay(context));

        // Each setter must return true. The && chain stops at the first false, so the setters
        // after a failing one do not run.
        assertTrue(AppPreferences.setShufflePlay(context, true) && AppPreferences.setReplayingPlay(context, 2)
                && AppPreferences.setLastPlayedDate(context, 20261216) && AppPreferences.setNumLaunch(context, 3)
                && AppPreferences.setFiveStars(context, true) && AppPreferences.setApiPlayerSoundcloud(context, "client")
                && AppPreferences.setNumberOfExistsDownload(context, 4) && AppPreferences.setShowMessageToApp(context, true)
                && AppPreferences.setLoadingMp3(context, true) && AppPreferences.setTagFragment(context, 1));

        assertTrue(AppPreferences.isShufflePlay(context));
        assertEquals(2, AppPreferences.getReplayingPlay(context));
        assertEquals(20261216, AppPreferences.getLastPlayedDate(context));
        assertEquals(3, AppPreferences.getNumLaunch(context));
        assertTrue(AppPreferences.isFiveStars(context));
        assertEquals("client", AppPreferences.getApiPlayerSoundcloud(context));
        assertEquals(4, AppPreferences.getNumberOfExistsDownload(context));
        assertTrue(AppPreferences.isShowMessageToApp(context));
    }

    @Test
    public void messagesShowADialogAndAToast() {
        // The dialog is shown on a PlayerActivity that has been built and taken through setup.
        Activity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        MessageUtils.showDialog(activity, "No network", "OK");
        // The latest dialog must be a MaterialDialog whose title and positive button show the
        // strings that were passed in.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No network", dialog.getTitleView().getText().toString());
        assertEquals("OK", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());

        MessageUtils.showToast(context, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingViewSwitchesBetweenIndicatorAndMessage() {
        RelativeLayout container = new RelativeLayout(context);
        AVLoadingIndicatorView indicator = new AVLoadingIndicatorView(context);
        TextView message = new TextView(context);
        LoadingViewHelper helper = new LoadingViewHelper(context, container, indicator, message);

        // showLoading shows the container and the indicator and hides the message; showMessage
        // then swaps the indicator for the message.
        helper.showLoading();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        helper.showMessage("Nothing found");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
        // A null message keeps the previous text instead of clearing it.
        helper.showMessage(null);
        assertEquals("Nothing found", message.getText().toString());
        helper.hideLoading();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, message.getVisibility());

        message.setVisibility(View.VISIBLE);
        // With no container, showLoading still hides both the indicator and the message that was
        // made visible just above.
        new LoadingViewHelper(context, null, indicator, message).showLoading();
        assertEquals(View.GONE, indicator.getVisibility());
        assertEquals(View.GONE, message.getVisibility());
        // A helper built entirely from nulls must not throw on showMessage.
        new LoadingViewHelper(null, null, null, null).showMessage("skipped");
    }

    @Test
    public void storedKeyDecryptsUnderThePasswordOnly() throws Exception {
        String stored = SecureStrings.encodedKey;
        // decryptKey must return null for the value as stored. Once encodedKey holds a value
        // encrypted under CipherKeys.password, it must return the plain text.
        assertNull(SecureStrings.decryptKey());
        try {
            SecureStrings.encodedKey = AESCrypt.encrypt(CipherKeys.password, "plain text");
            assertEquals("plain text", SecureStrings.decryptKey());
        } finally {
            // Restoring the static field keeps the change from carrying into other tests that run
            // in the same JVM.
            SecureStrings.encodedKey = stored;
        }
    }

    private static void call(MockWebServer server, Call<ResponseBody> call, String path, String referer)
            throws Exception {
        // Each call enqueues a body that names its path, then checks the body, the path the server
        // saw and the Referer header, where null means the header was absent.
        server.enqueue(new MockResponse().setBody("body of " + path));
        assertEquals("body of " + path, call.execute().body().string());
        RecordedRequest request = server.takeRequest();
        assertEquals(path, request.getPath());
        assertEquals(referer, request.getHeader("Referer"));
    }

    @Test
    public void songApiSendsEachCallUnderTheBaseUrl() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // The base URL ends in /music/, so relative endpoints resolve under it, while a full URL
        // passed in replaces it.
        SongApi api = new Retrofit.Builder().baseUrl(server.url("/music/")).build().create(SongApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("q", "rain");
        String referer = "com.example.musicplayer";

        // fetchUrl and fetchPage both take a full URL, but only fetchUrl sends the Referer header.
        call(server, api.fetchUrl(server.url("/full/page").toString()), "/full/page", referer);
        // The parameter map becomes a query string, here q=rain, on api.php under the base URL.
        call(server, api.fetchApiData(params), "/music/api.php?q=rain", referer);
        call(server, api.fetchPage(server.url("/other").toString()), "/other", null);
        call(server, api.searchSongs(params), "/music/api_search.php?q=rain", referer);
        // fetchTracks resolves to tracks under the base URL and sends no Referer header.
        call(server, api.fetchTracks(params), "/music/tracks?q=rain", null);
        server.shutdown();
    }
}
