package com.cyrovex.wahvideos.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrovex.wahvideos.AppConfig;
import com.cyrovex.wahvideos.model.ApiResponse;
import com.cyrovex.wahvideos.model.Contact;
import com.cyrovex.wahvideos.model.ContactList;
import com.cyrovex.wahvideos.model.EarningLogEntry;
import com.cyrovex.wahvideos.model.NameValue;
import com.cyrovex.wahvideos.model.Notification;
import com.cyrovex.wahvideos.model.PaymentItem;
import com.cyrovex.wahvideos.model.VideoItem;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

/** The stub server through ApiService, one test per area, each against a freshly seeded server. */
@RunWith(RobolectricTestRunner.class)
public class StubApiServerTest extends StubServerTest {



    @Test
    public void videosAreListedByTheirFieldsAndReactionsChangeCounts() throws Exception {
        assertEquals(Arrays.asList(5, 1, 3, 7, 2), ids(body(api.getVideosBy(0, "downloads", "0"))));
        assertEquals(Arrays.asList(4, 6), ids(body(api.getVideosBy(1, "downloads", "0"))));
        assertEquals(Arrays.asList(7, 5, 2), ids(body(api.getVideosBy(0, "created", "2"))));
        assertEquals(Arrays.asList(6, 5, 2), ids(body(api.getVideosByCategory(0, "created", "0", 2))));
        assertEquals(Arrays.asList(7, 3), ids(body(api.searchVideos("created", "0", 0, "SPORTS"))));
        assertEquals(Arrays.asList(3, 1, 7), ids(body(api.getUserVideos("views", "0", 1, 0))));
        assertEquals(Arrays.asList(7, 3, 1), ids(body(api.getMyVideos(0, 1))));
        assertEquals(Arrays.asList(7, 3, 1), ids(body(api.getVideosByFollowers(0, "0", 2))));
        assertEquals("All", body(api.getLanguageList()).get(0).getLanguage());
        assertEquals("Music", body(api.getCategoryList()).get(1).getTitle());

        List<Call<Integer>> adds = Arrays.asList(api.addImageLike(4, "p"), api.addImageLove(4, "p"),
                api.addImageHaha(4, "p"), api.addImageWow(4, "p"), api.addImageSad(4, "p"), api.addImageAngry(4, "p"));
        List<Integer> added = new ArrayList<>();
        for (Call<Integer> call : adds) added.add(body(call));
        assertEquals(Arrays.asList(3, 3, 4, 1, 1, 1), added);
        VideoItem video = body(api.getUserVideos("created", "0", 3, 0)).get(1);
        assertEquals(Arrays.asList(4, 3, 3, 4, 1, 1, 1), Arrays.asList(video.getId(), video.getLike(), video.getLove(),
                video.getHaha(), video.getWoow(), video.getSad(), video.getAngry()));
        List<Call<Integer>> deletes = Arrays.asList(api.deleteImageLike(4), api.deleteImageLove(4),
                api.deleteImageHaha(4), api.deleteImageWow(4), api.deleteImageSad(4), api.deleteImageAngry(4));
        List<Integer> left = new ArrayList<>();
        for (Call<Integer> call : deletes) left.add(body(call));
        assertEquals(Arrays.asList(2, 2, 3, 0, 0, 0), left);
        assertEquals(6, (int) body(api.addImageDownload(4, "p")));
        assertEquals(81, (int) body(api.addVideoView(4)));
        assertEquals(404, api.addImageLike(99, "p").execute().code());

        assertTrue(video.getThumbnail().startsWith(server.baseUrl()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/media/clip.mp4").toPath()), download(video.getVideo()));
    }

    @Test
    public void commentsAreStoredAndListedPerVideo() throws Exception {
        ApiResponse added = body(api.addComment("2", 1, "aGk=\n"));
        assertEquals(Arrays.asList("200", "aGk=\n", "Ben Kumar"),
                Arrays.asList("" + added.getCode(), value(added, "content"), value(added, "user")));
        body(api.addComment("3", 1, "second"));
        body(api.addComment("1", 2, "other video"));
        List<String> contents = body(api.getComments(1)).stream().map(c -> c.getUser() + ": " + c.getContent())
                .collect(Collectors.toList());
        assertEquals(Arrays.asList("Ben Kumar: aGk=\n", "Chitra Das: second"), contents);
        assertEquals(2, (int) body(api.getMyVideos(0, 1)).get(2).getComments());
    }

    @Test
    public void followTogglesAndUsersRegister() throws Exception {
        assertEquals("true", value(body(api.getUser(1, 2)), "follow"));
        assertEquals(202, (int) body(api.addFollow(1, 2, "tok-ben-2", "p")).getCode());
        assertEquals("false", value(body(api.getUser(1, 2)), "follow"));
        assertEquals(200, (int) body(api.addFollow(1, 3, "tok-chitra-3", "p")).getCode());
        assertEquals(403, api.addFollow(1, 2, "wrong", "p").execute().code());
        assertEquals("Chitra Das", body(api.getFollowers(1)).get(0).getName());
        assertEquals("Asha Rao", body(api.getFollowing(3)).get(0).getName());

        ApiResponse registered = body(api.registerUser("Dev", "dev@example.com", "dev", "pw", "email", "", "os", "d1"));
        String token = value(registered, "token");
        assertEquals("4", value(registered, "id"));
        assertEquals(token, value(body(api.registerUser("Dev", "DEV@example.com", "dev", "pw", "email", "", "os", "d1")), "token"));
        assertEquals(200, (int) body(api.editUser(4, token, "Devi", null, null, null, null, null)).getCode());
        assertEquals(200, (int) body(api.updateToken(4, token, "player")).getCode());
        assertEquals("Devi", value(body(api.getUser(4, 1)), "name"));
        assertEquals("30000", body(api.getLeaderboard()).getLeaderboard().get(0).getCoin());
        assertEquals(Arrays.asList(200, 202, 200), Arrays.asList(body(api.checkVersion(1)).getCode(),
                body(api.checkVersion(0)).getCode(), body(api.checkShowInvite()).getCode()));
    }

    @Test
    public void coinsComeFromAdsAndReferralsAndGoToWithdrawals() throws Exception {
        ApiResponse earning = body(api.getUserEarning(2));
        assertEquals(Arrays.asList("1200", "BEN2002", "YES"), Arrays.asList(value(earning, "active_coins"),
                value(earning, "referal_code"), value(earning, "show_refer_earn_button")));
        assertEquals(200, (int) body(api.addVideoAdsView(2, "p")).getCode());
        assertEquals("500", value(body(api.referEarn("p", 2, "ASHA1001")), "earnedcoins"));
        assertEquals(700, (int) body(api.referEarn("p", 2, "CHIT3003")).getCode());
        ApiResponse unknown = body(api.referEarn("p", 1, "NOPE"));
        assertEquals(900 + " Invalid referral code", unknown.getCode() + " " + unknown.getMessage());
        assertEquals(1000, (int) body(api.referEarn("p", 1, "ASHA1001")).getCode());
        earning = body(api.getUserEarning(2));
        assertEquals("1710 NO", value(earning, "active_coins") + " " + value(earning, "show_refer_earn_button"));
        assertEquals(Arrays.asList("REFER", "ADVIEW"), body(api.getEarningLog(2, 0)).getHistory().stream()
                .map(EarningLogEntry::getType).collect(Collectors.toList()));

        assertEquals("UPI", body(api.getRedeemTypes()).get(2).getRedeemType());
        assertEquals(500, (int) body(api.redeemCoins(2, 3, 2, "ben@upi")).getCode());
        assertEquals(200, (int) body(api.redeemCoins(1, 3, 26, "asha@upi")).getCode());
        assertEquals("4500", value(body(api.getUserEarning(1)), "active_coins"));
        PaymentItem payment = body(api.getWithdrawalHistory(1)).getPayments().get(0);
        assertEquals("26 UPI Pending", payment.getCoin() + " " + payment.getPaymentVia() + " " + payment.getStatus());
    }

    @Test
    public void contactsAreKeptAndMatchedToUsers() throws Exception {
        String ben = crypt(Cipher.ENCRYPT_MODE, "+91 98765 00002"), stranger = crypt(Cipher.ENCRYPT_MODE, "5550001");
        String list = "{\"user_id\":3,\"contacts\":[{\"name\":\"Ben\",\"number\":\"" + ben + "\"},"
                + "{\"name\":\"Zed\",\"number\":\"" + stranger + "\"}]}";
        assertEquals(200, (int) body(api.addContactList(list)).getCode());
        assertEquals(200, (int) body(api.addContactFollow(3, ben)).getCode());
        assertEquals(200, (int) body(api.sendInvitation(3, stranger)).getCode());

        ContactList contacts = body(api.getMyContacts(3));
        Contact active = contacts.getActiveContacts().get(0), other = contacts.getMyContacts().get(0);
        assertEquals(Arrays.asList("Ben", "+91 98765 00002", 1, 2, 1), Arrays.asList(active.getName(),
                crypt(Cipher.DECRYPT_MODE, active.getNumber()), active.getIsActive(), active.getUserId(), active.getFollowing()));
        assertEquals(Arrays.asList("Zed", "5550001", 0, 1), Arrays.asList(other.getName(),
                crypt(Cipher.DECRYPT_MODE, other.getNumber()), other.getIsActive(), other.getIsInvited()));
    }

    @Test
    public void supportIsKeptPerDeviceAndLogsArePaged() throws Exception {
        body(api.addSupport("", "", "Hello", "dev-1"));
        body(api.addSupport("", "", "Other device", "dev-2"));
        body(api.addSupport("", "", "Again", "dev-1"));
        assertEquals(Arrays.asList("Hello", "Again"), body(api.getSupport("dev-1")).getSupportHistory().stream()
                .map(m -> m.getMessage()).collect(Collectors.toList()));

        for (int i = 0; i < 6; i++) {
            body(api.addComment("2", 1, "c" + i));
            body(api.addVideoAdsView(3, "p"));
        }
        assertEquals(6, (int) body(api.getNotificationCount(1)));
        List<Notification> first = body(api.getNotificationLog(1, 0)).getHistory();
        assertEquals(Arrays.asList(5, 1), Arrays.asList(first.size(), body(api.getNotificationLog(1, 1)).getHistory().size()));
        assertTrue(first.get(0).getMessage().startsWith("Ben Kumar commented"));
        assertEquals(6, (int) body(api.markNotificationRead(1)));
        assertEquals(0, (int) body(api.getNotificationCount(1)));
        assertEquals(1, (int) body(api.getNotificationLog(1, 0)).getHistory().get(0).getRead());
        assertEquals(Arrays.asList(5, 1), Arrays.asList(body(api.getEarningLog(3, 0)).getHistory().size(),
                body(api.getEarningLog(3, 1)).getHistory().size()));
    }

    @Test
    public void uploadReachesTheServerWholeWithProgress() throws Exception {
        File file = File.createTempFile("upload", ".mp4");
        file.deleteOnExit();
        byte[] data = new byte[6000];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        Files.write(file.toPath(), data);
        List<Integer> progress = new ArrayList<>();
        MultipartBody.Part video = MultipartBody.Part.createFormData("video", file.getName(),
                new ProgressRequestBody(file, progress::add));
        MultipartBody.Part thumb = MultipartBody.Part.createFormData("thumb", "thumb.png",
                RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}));

        ApiResponse reply = body(api.uploadVideo(video, thumb, 1, "tok-asha-1", "My clip", "p"));
        assertEquals(200, (int) reply.getCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 34, 68), progress);
        VideoItem uploaded = body(api.getMyVideos(0, 1)).get(0);
        assertEquals("My clip " + value(reply, "id"), uploaded.getTitle() + " " + uploaded.getId());
        assertArrayEquals(data, download(uploaded.getVideo()));
    }

    private static <T> T body(Call<T> call) throws IOException {
        Response<T> response = call.execute();
        assertTrue(response.toString(), response.isSuccessful());
        return response.body();
    }

    private static String value(ApiResponse response, String name) {
        for (NameValue pair : response.getValues()) {
            if (pair.getName().equals(name)) return pair.getValue();
        }
        return null;
    }

    private static List<Integer> ids(List<VideoItem> videos) {
        return videos.stream().map(VideoItem::getId).collect(Collectors.toList());
    }

    private static byte[] download(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** The app's number scheme: AES/ECB/PKCS5Padding keyed by AppConfig.CIPHER_KEY, in Base64. */
    private static String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AppConfig.CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
