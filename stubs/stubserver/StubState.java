// Stand-in for the app's PHP backend (api.php?<action>): its in-memory state, seeded from seed.json, and the answer to each action.
package stubserver;

import com.cyrovex.wahvideos.AppConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stub backend's in-memory state, seeded from seed.json, and the api.php actions that read and
 * change it. Not thread-safe: the server calls {@link #handle} under a lock.
 */
class StubState {
    static final int PAGE_SIZE = 5;
    static final int AD_COINS = 10;
    static final int REFER_COINS = 500;
    static final int COINS_PER_RUPEE = 1000;
    /** Reaction action suffix (imageAddLike, imageDeleteLike ...) to the video count it changes. */
    static final Map<String, String> REACTIONS = new HashMap<>();
    static {
        String[][] pairs = {{"Like", "like"}, {"Love", "love"}, {"Haha", "haha"}, {"Woow", "woow"},
                {"Sad", "sad"}, {"Angry", "angry"}, {"Download", "downloads"}};
        for (String[] p : pairs) REACTIONS.put(p[0], p[1]);
    }
    static final List<String> COUNTS = Arrays.asList("like", "love", "haha", "woow", "sad", "angry", "downloads", "views");

    /** An error answered with this HTTP status and {"code": status, "message": ...}. */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static class User {
        int id, active_coins;
        String name, email, phone, image, token, referal_code, show_refer_earn_button, player_id;
        boolean refer_used;
    }

    static class Video {
        int id, userid, language, category;
        String title, tags, video, thumbnail, created;
        boolean comment = true, review;
        Map<String, Integer> counts = new HashMap<>();

        int count(String key) {
            Integer n = counts.get(key);
            return n == null ? 0 : n;
        }

        String extension() {
            return video.substring(video.lastIndexOf('.') + 1);
        }
    }

    static class Language { int id; String language, image; }
    static class Category { int id; String title, image; }
    static class RedeemType { int redeem_type_id; String redeem_type; }
    static class Follow { int user, follower; }

    static class Seed {
        int version_code;
        boolean show_invite;
        List<User> users;
        List<Follow> follows;
        List<Language> languages;
        List<Category> categories;
        List<RedeemType> redeem_types;
        List<Video> videos;
    }

    static class Comment { int id, video, user; String content, created; }
    static class LogEntry { int user; String type, message, coins, profile; Date when = new Date(); boolean read; }
    static class Contact { String name, number; boolean invited; }
    static class ContactUpload { Integer user_id; List<Contact> contacts; }

    private final File dir;
    private final Seed seed;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<Video> videos;
    /** "follower:user" pairs. */
    private final Set<String> follows = new HashSet<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<LogEntry> notifications = new ArrayList<>();
    private final List<LogEntry> earnings = new ArrayList<>();
    private final Map<Integer, List<Map<String, Object>>> payments = new HashMap<>();
    private final List<Map<String, Object>> support = new ArrayList<>();
    /** Contacts per user, with plain numbers. */
    private final Map<Integer, List<Contact>> contacts = new HashMap<>();
    /** Uploaded media by file name, served beside the files of media/. */
    private final Map<String, byte[]> uploads = new HashMap<>();
    String baseUrl = "";

    StubState(File dir) {
        this.dir = dir;
        try {
            String json = new String(Files.readAllBytes(new File(dir, "stubserver/seed.json").toPath()), StandardCharsets.UTF_8);
            seed = new Gson().fromJson(json, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (User u : seed.users) users.put(u.id, u);
        videos = new ArrayList<>(seed.videos);
        for (Follow f : seed.follows) follows.add(f.follower + ":" + f.user);
    }

    /** Bytes of an uploaded or a media/ file, or null. */
    byte[] media(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        File f = new File(dir, "media/" + name);
        return name.matches("[\\w.-]+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Answers one api.php action; the reply is serialized to JSON by the server. */
    Object handle(String action, Map<String, String> p, List<StubApiServer.Part> files) {
        Params q = new Params(p);
        if (action.startsWith("imageAdd") || action.startsWith("imageDelete")) {
            String key = REACTIONS.get(action.replaceFirst("image(Add|Delete)", ""));
            if (key == null) throw new Fail(404, "Unknown action " + action);
            return bump(video(q.need("id")), key, action.startsWith("imageAdd") ? 1 : -1);
        }
        switch (action) {
            // videos
            case "videos_by_me": {
                int user = q.need("user");
                return videoList(v -> v.userid == user, "created", null, q.integer("page"));
            }
            case "get_video_by":
                return videoList(v -> true, q.str("order"), q.str("language"), q.integer("page"));
            case "get_video_by_category": {
                int category = q.need("category");
                return videoList(v -> v.category == category, q.str("order"), q.str("language"), q.integer("page"));
            }
            case "get_video_by_search": {
                String text = q.str("query") == null ? "" : q.str("query").toLowerCase();
                return videoList(v -> (v.title + " " + v.tags).toLowerCase().contains(text), q.str("order"), q.str("language"), q.integer("page"));
            }
            case "videos_by_followers": {
                int user = q.need("user");
                return videoList(v -> follows.contains(user + ":" + v.userid), "created", q.str("language"), q.integer("page"));
            }
            case "videos_by_user": {
                int user = q.need("user");
                return videoList(v -> v.userid == user, q.str("order"), q.str("language"), q.integer("page"));
            }
            case "addVideoView":
                return bump(video(q.need("id")), "views", 1);
            case "category_list":
                return seed.categories.stream().map(c -> obj("id", c.id, "title", c.title, "image", url(c.image))).collect(Collectors.toList());
            case "language_list":
                return seed.languages.stream().map(l -> obj("id", l.id, "language", l.language, "image", url(l.image))).collect(Collectors.toList());
            case "uploadVideo":
                return upload(authorized(q, "id", "key"), q.str("title"), files);
            // comments
            case "add_comments": {
                User u = user(q.need("user"));
                Video v = video(q.need("id"));
                Comment c = new Comment();
                c.id = comments.size() + 1;
                c.video = v.id;
                c.user = u.id;
                c.content = q.required("comment");
                c.created = format("yyyy-MM-dd HH:mm:ss", new Date());
                comments.add(c);
                if (v.userid != u.id) notify(v.userid, u, u.name + " commented on your video " + v.title);
                return reply(200, "Comment added", "id", c.id, "content", c.content, "user", u.name, "image", url(u.image));
            }
            case "comment_list": {
                int id = video(q.need("id")).id;
                return comments.stream().filter(c -> c.video == id).map(c -> obj("id", c.id, "user", users.get(c.user).name,
                        "image", url(users.get(c.user).image), "content", c.content, "created", c.created, "enabled", true))
                        .collect(Collectors.toList());
            }
            // users and follow
            case "register": {
                String email = q.required("email");
                User u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
                if (u == null) {
                    u = new User();
                    u.id = Collections.max(users.keySet()) + 1;
                    u.name = q.str("name");
                    u.email = email;
                    u.phone = "";
                    u.image = q.str("image");
                    u.token = UUID.randomUUID().toString();
                    u.referal_code = "WAH" + u.id;
                    u.show_refer_earn_button = "YES";
                    users.put(u.id, u);
                }
                if (q.str("one_signal_id") != null) u.player_id = q.str("one_signal_id");
                return reply(200, "Welcome " + u.name, "id", u.id, "token", u.token, "name", u.name, "image", url(u.image));
            }
            case "editUser": {
                User u = authorized(q, "user", "key");
                if (q.filled("name")) u.name = q.str("name");
                if (q.filled("email")) u.email = q.str("email");
                if (q.filled("phone")) u.phone = q.str("phone");
                return reply(200, "Profile updated", "name", u.name, "email", u.email, "phone", u.phone);
            }
            case "updateToken":
                authorized(q, "user", "key").player_id = q.str("token_f");
                return reply(200, "Token updated");
            case "getUser": {
                User u = user(q.need("user"));
                Integer me = q.integer("me");
                return reply(200, "", "id", u.id, "name", u.name, "image", url(u.image),
                        "followers", followers(u.id).size(), "following", following(u.id).size(),
                        "follow", me != null && follows.contains(me + ":" + u.id));
            }
            case "addFollow": {
                User target = user(q.need("user"));
                User follower = authorized(q, "follower", "key");
                if (target.id == follower.id) throw new Fail(400, "You cannot follow yourself");
                if (follows.remove(follower.id + ":" + target.id)) return reply(202, "Unfollowed " + target.name);
                follows.add(follower.id + ":" + target.id);
                notify(target.id, follower, follower.name + " started following you");
                return reply(200, "Following " + target.name);
            }
            case "getFollowers":
                return followers(user(q.need("user")).id).stream().map(this::person).collect(Collectors.toList());
            case "getFollowing":
                return following(user(q.need("user")).id).stream().map(this::person).collect(Collectors.toList());
            case "get_leaderboard": {
                List<User> top = new ArrayList<>(users.values());
                top.sort(Comparator.comparingInt((User u) -> -u.active_coins));
                List<Object> rows = new ArrayList<>();
                for (User u : top) rows.add(obj("position", rows.size() + 1, "id", u.id, "name", u.name, "image", url(u.image), "coin", "" + u.active_coins));
                return obj("code", 200, "leaderboard", rows);
            }
            case "check_version":
                return q.need("code") >= seed.version_code ? reply(200, "Latest version")
                        : reply(202, "Update available", "version_code", seed.version_code);
            // coins and withdrawals
            case "getUserEarning": {
                User u = user(q.need("user"));
                return reply(200, "", "active_coins", u.active_coins, "referal_code", u.referal_code,
                        "show_refer_earn_button", u.show_refer_earn_button);
            }
            case "addVideoAdsView": {
                User u = user(q.need("user_id"));
                earn(u, AD_COINS, "ADVIEW", "Watched a video ad");
                return reply(200, AD_COINS + " Coins Added", "active_coins", u.active_coins);
            }
            case "user_refer_earn":
                return referEarn(user(q.need("user_id")), q.required("refer_code").trim());
            case "get_redeem_type":
                return seed.redeem_types;
            case "user_redeem":
                return redeem(user(q.need("user_id")), q.need("redeem_type_id"), q.need("amount"), q.str("redeemto"));
            case "get_withdrawal_history":
                return obj("code", 200, "payments", payments.getOrDefault(user(q.need("user_id")).id, new ArrayList<>()));
            // contacts
            case "add_contact_list":
                return addContacts(new Gson().fromJson(q.required("contactList"), ContactUpload.class));
            case "get_my_contacts":
                return contactList(user(q.need("user_id")));
            case "addContactFollow": {
                User u = user(q.need("user"));
                User owner = userByPhone(decrypt(q.required("number")));
                if (owner == null) throw new Fail(404, "No user has this number");
                follows.add(u.id + ":" + owner.id);
                return reply(200, "Following " + owner.name);
            }
            case "sendInvitation": {
                User u = user(q.need("user"));
                String number = decrypt(q.required("number"));
                Contact c = contacts.getOrDefault(u.id, new ArrayList<>()).stream()
                        .filter(x -> samePhone(x.number, number)).findFirst().orElse(null);
                if (c == null) throw new Fail(404, "Not in your contacts");
                c.invited = true;
                return reply(200, "Invitation sent to " + c.name);
            }
            case "check_show_invite":
                return seed.show_invite ? reply(200, "Invite your friends") : reply(201, "No invite now");
            // support and logs
            case "addSupport": {
                String device = q.required("device_id");
                support.add(obj("id", support.size() + 1, "email", q.str("email"), "subject", q.str("name"),
                        "message", q.required("message"), "created", format("yyyy-MM-dd HH:mm:ss", new Date()),
                        "is_replay", 0, "device_id", device, "view_type", 2));
                return reply(200, "Message sent");
            }
            case "get_support": {
                String device = q.required("device_id");
                return obj("code", 200, "support_history", support.stream()
                        .filter(m -> device.equals(m.get("device_id"))).collect(Collectors.toList()));
            }
            case "get_my_notification_log": {
                int id = user(q.need("user_id")).id;
                return obj("code", 200, "history", page(notifications.stream().filter(n -> n.user == id).collect(Collectors.toList()), q.integer("page"))
                        .stream().map(n -> logJson(n, "profile", n.profile, "read", n.read ? 1 : 0)).collect(Collectors.toList()));
            }
            case "get_my_earning_log": {
                int id = user(q.need("user_id")).id;
                return obj("code", 200, "history", page(earnings.stream().filter(n -> n.user == id).collect(Collectors.toList()), q.integer("page"))
                        .stream().map(n -> logJson(n, "type", n.type, "coins", n.coins)).collect(Collectors.toList()));
            }
            case "getNotificationCount": {
                int id = q.need("user_id");
                return (int) notifications.stream().filter(n -> n.user == id && !n.read).count();
            }
            case "addNotificationReaded": {
                // The app sends its user id here: every notification of that user is marked read.
                int id = q.need("id");
                int marked = 0;
                for (LogEntry n : notifications) {
                    if (n.user == id && !n.read) {
                        n.read = true;
                        marked++;
                    }
                }
                return marked;
            }
            default:
                throw new Fail(404, "Unknown action " + action);
        }
    }

    // ---- videos

    private List<Map<String, Object>> videoList(Predicate<Video> filter, String order, String language, Integer page) {
        Set<String> languages = new HashSet<>(Arrays.asList((language == null ? "" : language).split(",")));
        boolean all = languages.contains("0") || languages.contains("");
        Comparator<Video> by = COUNTS.contains(order) ? Comparator.comparingInt((Video v) -> v.count(order))
                : Comparator.comparing((Video v) -> v.created);
        List<Video> list = videos.stream().filter(filter)
                .filter(v -> all || languages.contains(String.valueOf(v.language)))
                .sorted(by.thenComparingInt(v -> v.id).reversed()).collect(Collectors.toList());
        return page(list, page).stream().map(this::videoJson).collect(Collectors.toList());
    }

    private Map<String, Object> videoJson(Video v) {
        User u = users.get(v.userid);
        Map<String, Object> m = obj("id", v.id, "title", v.title, "thumbnail", url(v.thumbnail), "userid", v.userid,
                "user", u.name, "userimage", url(u.image), "type", "video/" + v.extension(), "video", url(v.video),
                "image", url(v.thumbnail), "extension", v.extension(), "comment", v.comment, "tags", v.tags, "review", v.review,
                "comments", comments.stream().filter(c -> c.video == v.id).count(), "created", v.created,
                "language", String.valueOf(v.language));
        for (String key : COUNTS) m.put(key, v.count(key));
        return m;
    }

    private int bump(Video v, String key, int by) {
        v.counts.put(key, Math.max(0, v.count(key) + by));
        return v.count(key);
    }

    private Map<String, Object> upload(User u, String title, List<StubApiServer.Part> files) {
        if (files.isEmpty()) throw new Fail(400, "Missing video part");
        Video v = new Video();
        v.id = videos.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        v.userid = u.id;
        v.title = title == null ? "" : title;
        v.tags = "";
        v.created = format("yyyy-MM-dd HH:mm:ss", new Date());
        StubApiServer.Part video = files.get(0);
        v.video = "upload" + v.id + "." + extension(video.filename, "mp4");
        uploads.put(v.video, video.data);
        v.thumbnail = "grey.png";
        if (files.size() > 1) {
            v.thumbnail = "upload" + v.id + "_thumb." + extension(files.get(1).filename, "png");
            uploads.put(v.thumbnail, files.get(1).data);
        }
        videos.add(v);
        return reply(200, "Video uploaded", "id", v.id, "video", url(v.video));
    }

    private static String extension(String filename, String otherwise) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 || !filename.substring(dot + 1).matches("\\w+") ? otherwise : filename.substring(dot + 1);
    }

    private Video video(int id) {
        return videos.stream().filter(v -> v.id == id).findFirst().orElseThrow(() -> new Fail(404, "Unknown video " + id));
    }

    // ---- users

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404, "Unknown user " + id);
        return u;
    }

    /** The user named by idField, whose token must equal keyField. */
    private User authorized(Params q, String idField, String keyField) {
        User u = user(q.need(idField));
        if (!u.token.equals(q.str(keyField))) throw new Fail(403, "Invalid key");
        return u;
    }

    private List<User> followers(int id) {
        return users.values().stream().filter(u -> follows.contains(u.id + ":" + id)).collect(Collectors.toList());
    }

    private List<User> following(int id) {
        return users.values().stream().filter(u -> follows.contains(id + ":" + u.id)).collect(Collectors.toList());
    }

    private Map<String, Object> person(User u) {
        return obj("id", u.id, "name", u.name, "image", url(u.image));
    }

    // ---- coins

    private void earn(User u, int coins, String type, String message) {
        u.active_coins += coins;
        LogEntry e = new LogEntry();
        e.user = u.id;
        e.type = type;
        e.message = message;
        e.coins = "" + coins;
        earnings.add(0, e);
    }

    private void notify(int user, User from, String message) {
        LogEntry n = new LogEntry();
        n.user = user;
        n.message = message;
        n.profile = from == null ? "" : url(from.image);
        notifications.add(0, n);
    }

    private Map<String, Object> referEarn(User u, String code) {
        if (u.refer_used) return reply(700, "You have already used a referral code");
        User owner = users.values().stream().filter(x -> code.equalsIgnoreCase(x.referal_code)).findFirst().orElse(null);
        if (owner == null) return reply(900, "Invalid referral code");
        if (owner == u) return reply(1000, "You cannot use your own referral code");
        u.refer_used = true;
        u.show_refer_earn_button = "NO";
        earn(u, REFER_COINS, "REFER", "Referral code " + owner.referal_code + " applied");
        earn(owner, REFER_COINS, "REFER", u.name + " used your referral code");
        return reply(200, "Referral code applied", "earnedcoins", REFER_COINS, "active_coins", u.active_coins);
    }

    /** amount is in rupees; it costs amount * 1000 coins. */
    private Map<String, Object> redeem(User u, int typeId, int amount, String redeemTo) {
        RedeemType type = seed.redeem_types.stream().filter(t -> t.redeem_type_id == typeId).findFirst()
                .orElseThrow(() -> new Fail(404, "Unknown redeem type " + typeId));
        if (amount <= 0) return reply(500, "Invalid amount");
        if (u.active_coins < amount * COINS_PER_RUPEE) return reply(500, "Not enough coins");
        u.active_coins -= amount * COINS_PER_RUPEE;
        payments.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, obj("name", redeemTo, "payment_via", type.redeem_type,
                "coin", "" + amount, "date", format("yyyy-MM-dd", new Date()), "status", "Pending"));
        notify(u.id, null, "Your redeem request of " + amount + " \u20b9 via " + type.redeem_type + " is pending");
        return reply(200, "Redeem request submitted", "active_coins", u.active_coins);
    }

    // ---- contacts

    private Map<String, Object> addContacts(ContactUpload upload) {
        if (upload == null || upload.user_id == null || upload.contacts == null) throw new Fail(400, "Bad contactList");
        List<Contact> list = contacts.computeIfAbsent(user(upload.user_id).id, k -> new ArrayList<>());
        int added = 0;
        for (Contact c : upload.contacts) {
            String number = decrypt(c.number);
            if (list.stream().noneMatch(x -> samePhone(x.number, number))) {
                c.number = number;
                list.add(c);
                added++;
            }
        }
        return reply(200, "Contacts saved", "added", added, "total", list.size());
    }

    private Map<String, Object> contactList(User me) {
        List<Object> active = new ArrayList<>(), others = new ArrayList<>();
        List<Contact> list = contacts.getOrDefault(me.id, new ArrayList<>());
        for (int i = 0; i < list.size(); i++) {
            Contact c = list.get(i);
            User owner = userByPhone(c.number);
            Map<String, Object> row = obj("id", i + 1, "name", c.name, "number", encrypt(c.number),
                    "is_active", owner == null ? 0 : 1, "is_invited", c.invited ? 1 : 0);
            if (owner == null) {
                others.add(row);
            } else {
                row.put("user_id", owner.id);
                row.put("following", follows.contains(me.id + ":" + owner.id) ? 1 : 0);
                active.add(row);
            }
        }
        return obj("code", 200, "active_contacts", active, "my_contacts", others);
    }

    private User userByPhone(String number) {
        return users.values().stream().filter(u -> samePhone(u.phone, number)).findFirst().orElse(null);
    }

    /** Compares the last ten digits, so "+91 98765 00001" matches "9876500001". */
    private static boolean samePhone(String a, String b) {
        String x = lastDigits(a), y = lastDigits(b);
        return !x.isEmpty() && x.equals(y);
    }

    private static String lastDigits(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.substring(Math.max(0, d.length() - 10));
    }

    /** The app's number scheme: AES/ECB/PKCS5Padding keyed by AppConfig.CIPHER_KEY, Base64 text. */
    static String encrypt(String plain) {
        return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64) {
        try {
            return new String(crypt(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, "Bad number");
        }
    }

    private static byte[] crypt(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(AppConfig.CIPHER_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(input);
        } catch (java.security.GeneralSecurityException e) {
            throw new Fail(400, "Bad number");
        }
    }

    // ---- replies

    private Map<String, Object> logJson(LogEntry e, Object... more) {
        boolean today = format("yyyy-MM-dd", e.when).equals(format("yyyy-MM-dd", new Date()));
        Map<String, Object> m = obj("is_new", today ? 1 : 0, "message", e.message,
                "action_date", format("yyyy-MM-dd HH:mm:ss", e.when), "action_time", format("hh:mm a", e.when));
        m.putAll(obj(more));
        return m;
    }

    private String url(String name) {
        if (name == null || name.isEmpty() || name.contains("://")) return name == null ? "" : name;
        return baseUrl + "media/" + name;
    }

    private static <T> List<T> page(List<T> list, Integer page) {
        int from = Math.min(list.size(), (page == null ? 0 : Math.max(0, page)) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** An ApiResponse: code, message and values as name/value string pairs. */
    static Map<String, Object> reply(int code, String message, Object... values) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < values.length; i += 2) list.add(obj("name", values[i], "value", String.valueOf(values[i + 1])));
        return obj("code", code, "message", message, "values", list);
    }

    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The request's query and form fields. */
    private static class Params {
        final Map<String, String> map;

        Params(Map<String, String> map) {
            this.map = map;
        }

        String str(String key) {
            return map.get(key);
        }

        boolean filled(String key) {
            return str(key) != null && !str(key).isEmpty();
        }

        String required(String key) {
            if (str(key) == null) throw new Fail(400, "Missing " + key);
            return str(key);
        }

        Integer integer(String key) {
            try {
                return filled(key) ? Integer.valueOf(str(key).trim()) : null;
            } catch (NumberFormatException e) {
                throw new Fail(400, "Not a number: " + key);
            }
        }

        int need(String key) {
            Integer n = integer(key);
            if (n == null) throw new Fail(400, "Missing " + key);
            return n;
        }
    }
}
