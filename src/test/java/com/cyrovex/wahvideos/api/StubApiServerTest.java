/*
 * Checks the upload path end to end against the stub server. A temp video file is wrapped in
 * ProgressRequestBody and sent with a small thumbnail part through uploadVideo, then fetched back.
 * The reply's "id" value, the listing from getMyVideos and a raw download of the stored URL must
 * all agree with what was sent. The progress listener must also have reported a fixed sequence.
 * body, value and download are the helpers that turn calls into checked results.
 */
package com.cyrovex.wahvideos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.NameValue;
import com.cyrovex.wahvideos.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import retrofit2.Call;
import retrofit2.Response;
import com.cyrovex.wahvideos.StubServerTest;

/** Uploading: uploadVideo with its part wrapped in ProgressRequestBody, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StubApiServerTest extends StubServerTest {

    @Test
    public void uploadReachesTheServerWholeWithProgress() throws Exception {
        File file = File.createTempFile("upload", ".mp4");
        file.deleteOnExit();
        byte[] data = new byte[6000];
        // Byte i holds i modulo 256 (byte 300 holds 44), so a shifted or truncated upload shows up
        // as a mismatch in the final byte comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(file.toPath(), data);
        List<Integer> progress = new ArrayList<>();
        MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(),
                new ProgressRequestBody(file, progress::add));
        MultipartBody.Part thumb = MultipartBody.Part.createFormData("thumb", "thumb.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));

        ApiResponse reply = body(api.uploadVideo(video, thumb, 1, "tok-asha-1", "My clip", "p"));
        assertEquals(200, (int) reply.getCode());
        // The progress list is read only after the main looper is idled, so the expected updates
        // are those delivered through it by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 34, 68), progress);
        VideoItem uploaded = body(api.getMyVideos(0, 1)).get(0);
        // Title and id are joined so one assertion ties the listed video to the id the upload
        // reply returned.
        assertEquals("My clip " + value(reply, "id"), uploaded.getTitle() + " " + uploaded.getId());
        assertArrayEquals(data, download(uploaded.getVideo()));
    }

    private static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        // The response's own text becomes the failure message, so a rejected call reports its
        // status instead of failing later on a null body.
        assertTrue(response.toString(), response.isSuccessful());
        return response.body();
    }

    private static String value(ApiResponse response, String name) {
        for (NameValue pair : response.getValues()) {
            if (pair.getName().equals(name)) return pair.getValue();
        }
        // null when the reply carries no pair of that name.
        return null;
    }

    private static byte[] download(String url) throws IOException {
        // A fresh client per call; the stored video URL is fetched directly rather than through
        // the Retrofit api.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }
}
