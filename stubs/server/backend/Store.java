package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The state of the backend replacement (in memory only) and the JSON forms the app's callers
 * read: users and their links, posts ("stories"), polls, comments, invites and uploaded files.
 * Callers lock the instance around each request.
 */
final class Store {

    static class User {
        String id, mobile, userName, displayName, status = "", photo = "", thumb = "", code;
        String zwName = "", zwBio = "", zwDp = "", zwThumb = "";
        boolean discoverable = true, chatNotify = true, detoxing;
        long detoxStart, detoxEnd;
        // when this user last fetched the friend feed, the own stories, the ZW feed, the badges
        long seenFeed, seenStories, seenZw, seenBadges;
        int zwCursor;
    }

    /** What posts and polls share: the owner, the time and where they are shown. */
    static class Item {
        long id, time;
        String userId;
        boolean zw, anon, myFeed = true, master, pinned;
    }

    static class Post extends Item {
        String feedType = "image", postUrl = "", videoPath = "", videoThumb = "", caption = "";
        String annUrl = "", collectionId = "", imageType = "", videoType = "";
        String oldName; // a name-change card (subType 4) reads "<oldName> is now <caption>"
        int subType = 1;
        boolean portrait, commentsHidden;
        JSONArray tags = new JSONArray();
        final Map<String, long[]> likes = new LinkedHashMap<>(); // userId -> {likeId, time}
    }

    static class Poll extends Item {
        String content = "";
        long expiry;
        final List<long[]> options = new ArrayList<>();           // {optionId}
        final List<String> optionTexts = new ArrayList<>();
        JSONArray media = new JSONArray(), audience = new JSONArray();
        final Map<String, long[]> votes = new LinkedHashMap<>(); // userId -> {optionId, time}
    }

    static class Comment {
        long id, postId, time;
        Long parentId;
        String userId, message;
        int type = 1;
        boolean removed;
        final Map<String, long[]> likes = new LinkedHashMap<>();
    }

    static class Invite {
        long id, time;
        String from, to, phone; // to is null while the invited phone has no account
    }

    static class Blob {
        final byte[] data;
        final String type;
        Blob(byte[] data, String type) { this.data = data; this.type = type; }
    }

    final String base;
    long nextId = 1000;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Poll> polls = new LinkedHashMap<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Invite> invites = new LinkedHashMap<>();
    // links: friends "a|b" (sorted pair); the others "a>b": a blocked b (chat), a hides his feed
    // from b, a blocked b on ZW, a follows b, a reported item b (hidden from a)
    final Set<String> friends = new HashSet<>(), blocks = new HashSet<>(), restricts = new HashSet<>();
    final Set<String> zwBlocks = new HashSet<>(), follows = new HashSet<>(), hidden = new HashSet<>();
    final Map<String, Blob> files = new HashMap<>();
    final JSONArray reports = new JSONArray(), notifications = new JSONArray(), events = new JSONArray(), feedback = new JSONArray();
    JSONObject version = new JSONObject();
    JSONArray reportTypes = new JSONArray(), cookies = new JSONArray();
    final Random random = new Random();

    Store(String base) { this.base = base; }

    long id() { return nextId++; }

    static long now() { return System.currentTimeMillis(); }

    // ---- links ----

    static String pair(String a, String b) { return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a; }

    boolean isFriend(String a, String b) { return friends.contains(pair(a, b)); }

    boolean blocked(String a, String b) { return blocks.contains(a + ">" + b) || blocks.contains(b + ">" + a); }

    static boolean toggle(Set<String> set, String key) {
        if (set.remove(key)) return false;
        set.add(key);
        return true;
    }

    // ---- users ----

    /** The last ten digits of a number: how numbers are compared. */
    static String phoneKey(String m) {
        String d = m == null ? "" : m.replaceAll("[^0-9]", "");
        return d.length() > 10 ? d.substring(d.length() - 10) : d;
    }

    /** The stored form of a number, as the app writes it ("+91 9876543210"). */
    static String normPhone(String m) {
        String d = m.replaceAll("[^0-9]", "");
        if (d.length() == 10) return "+91 " + d;
        if (d.length() == 12 && d.startsWith("91")) return "+91 " + d.substring(2);
        return "+" + d;
    }

    User byPhone(String m) {
        String k = phoneKey(m);
        for (User u : users.values()) if (!k.isEmpty() && phoneKey(u.mobile).equals(k)) return u;
        return null;
    }

    User byCode(String code) {
        String c = code.trim().toUpperCase();
        if (!c.startsWith("ZC")) c = "ZC" + c;
        for (User u : users.values()) if (u.code.equals(c)) return u;
        return null;
    }

    String newCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", c;
        do {
            StringBuilder b = new StringBuilder("ZC");
            for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
            c = b.toString();
        } while (byCode(c) != null);
        return c;
    }

    String newToken(User u) {
        String t = Long.toHexString(random.nextLong()) + Long.toHexString(now());
        tokens.put(t, u.id);
        return t;
    }

    /** A new account for a number; invites that were sent to that number now reach it. */
    User addUser(String id, String mobile) {
        User u = new User();
        u.id = id;
        u.mobile = normPhone(mobile);
        String last4 = phoneKey(mobile).substring(Math.max(0, phoneKey(mobile).length() - 4));
        u.userName = "user" + last4;
        u.displayName = "User " + last4;
        u.code = newCode();
        users.put(u.id, u);
        for (Invite i : invites.values())
            if (i.to == null && phoneKey(i.phone).equals(phoneKey(u.mobile)) && !i.from.equals(u.id)) i.to = u.id;
        return u;
    }

    void removeUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        for (Set<String> s : List.of(friends, blocks, restricts, zwBlocks, follows, hidden))
            s.removeIf(k -> k.startsWith(u.id + "|") || k.endsWith("|" + u.id) || k.startsWith(u.id + ">") || k.endsWith(">" + u.id));
        invites.values().removeIf(i -> u.id.equals(i.from) || u.id.equals(i.to));
        posts.values().removeIf(p -> p.userId.equals(u.id));
        polls.values().removeIf(p -> p.userId.equals(u.id));
        comments.values().removeIf(c -> c.userId.equals(u.id) || !posts.containsKey(c.postId));
        for (Post p : posts.values()) p.likes.remove(u.id);
        for (Poll p : polls.values()) p.votes.remove(u.id);
        for (Comment c : comments.values()) c.likes.remove(u.id);
    }

    // ---- items and what each user may see ----

    Item item(long id) { return posts.containsKey(id) ? posts.get(id) : polls.get(id); }

    /** A friend's item in my friend feed: not ZW, not hidden from me, not blocked either way. */
    boolean inFriendFeed(User me, Item it) {
        if (it.zw || it.master || !it.myFeed || it.userId.equals(me.id) || !isFriend(me.id, it.userId)) return false;
        if (blocked(me.id, it.userId) || restricts.contains(it.userId + ">" + me.id) || hidden.contains(me.id + ">" + it.id)) return false;
        JSONArray audience = it instanceof Poll ? ((Poll) it).audience : new JSONArray();
        for (int i = 0; i < audience.length(); i++) if (me.id.equals(audience.optString(i))) return true;
        return audience.length() == 0;
    }

    boolean inZw(User me, Item it) {
        return it.zw && users.containsKey(it.userId) && !zwBlocks.contains(me.id + ">" + it.userId)
                && !zwBlocks.contains(it.userId + ">" + me.id) && !hidden.contains(me.id + ">" + it.id);
    }

    List<Item> all() {
        List<Item> l = new ArrayList<>(posts.values());
        l.addAll(polls.values());
        l.sort((a, b) -> Long.compare(b.time, a.time));
        return l;
    }

    int liveComments(long postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId && !c.removed) n++;
        return n;
    }

    // ---- JSON forms ----

    JSONObject json(Item it, User me) throws JSONException { return it instanceof Post ? story((Post) it, me) : poll((Poll) it, me); }

    JSONArray jsonList(Collection<? extends Item> items, User me) throws JSONException {
        JSONArray a = new JSONArray();
        for (Item it : items) a.put(json(it, me));
        return a;
    }

    /** Author fields, blanked for an anonymous item seen by someone else. */
    private void author(JSONObject o, Item it, User me) throws JSONException {
        User u = users.get(it.userId);
        boolean hide = it.anon && !it.userId.equals(me.id);
        String name = it instanceof Post && ((Post) it).oldName != null ? ((Post) it).oldName : u.displayName;
        o.put("name", hide ? "" : name).put("displayName", hide ? "" : u.displayName)
                .put("userName", hide ? "" : u.userName).put("picture", hide ? "" : u.photo)
                .put("thumbnail", hide ? "" : u.thumb).put("zwName", hide ? "" : u.zwName)
                .put("zwDp", hide ? "" : u.zwDp).put("zwThumbnail", hide ? "" : u.zwThumb)
                .put("zwBio", hide ? "" : u.zwBio).put("isPinned", it.pinned).put("isMasterFeed", it.master)
                .put("lastUpdated", it.time).put("userId", it.userId);
    }

    JSONObject story(Post p, User me) throws JSONException {
        JSONObject o = new JSONObject();
        author(o, p, me);
        // the comments-hidden, world and anonymous flags go under every spelling the callers read
        return o.put("postId", p.id).put("postUrl", p.postUrl).put("feedType", p.feedType)
                .put("feedSubTypeId", String.valueOf(p.subType)).put("caption", p.caption)
                .put("likesCount", p.likes.size()).put("commentsCount", liveComments(p.id))
                .put("isLikedByMe", p.likes.containsKey(me.id)).put("videoPath", p.videoPath)
                .put("videoThumbnail", p.videoThumb).put("announcementUrl", p.annUrl)
                .put("collectionId", p.collectionId).put("isPortrait", p.portrait)
                .put("imageType", p.imageType).put("videoType", p.videoType)
                .put("zlenWorld", p.zw).put("isZlenWorld", p.zw).put("anonymous", p.anon).put("isAnonymous", p.anon)
                .put("commentsHidden", p.commentsHidden).put("isCommentsHidden", p.commentsHidden)
                .put("myFeed", p.myFeed).put("friendTags", p.tags);
    }

    JSONObject poll(Poll p, User me) throws JSONException {
        JSONObject o = new JSONObject();
        author(o, p, me);
        JSONArray options = new JSONArray(), result = new JSONArray();
        JSONObject votes = new JSONObject();
        for (int i = 0; i < p.options.size(); i++) {
            long oid = p.options.get(i)[0];
            options.put(new JSONObject().put("id", oid).put("serialNo", String.valueOf(i + 1))
                    .put("content", p.optionTexts.get(i)).put("isDeleted", false));
            JSONArray voters = new JSONArray();
            for (Map.Entry<String, long[]> v : p.votes.entrySet()) {
                User u = users.get(v.getKey());
                if (v.getValue()[0] != oid || u == null || !p.userId.equals(me.id)) continue; // voters: owner only
                // the results screen shows zwName/zwThumbnail: on a friends-feed poll that is the chat identity
                voters.put(new JSONObject().put("voter", u.id).put("displayName", u.displayName)
                        .put("thumbnail", u.thumb).put("zwName", p.zw ? u.zwName : u.displayName)
                        .put("zwThumbnail", p.zw ? u.zwThumb : u.thumb));
            }
            votes.put(String.valueOf(oid), voters);
            int n = 0;
            for (long[] v : p.votes.values()) if (v[0] == oid) n++;
            // options without votes are left out, so a poll with no votes has an empty result
            if (n > 0) result.put(new JSONObject().put("optionId", oid).put("voteCount", n));
        }
        long[] mine = p.votes.get(me.id);
        return o.put("id", p.id).put("content", p.content).put("feedType", "poll").put("expiryAt", p.expiry)
                .put("options", options).put("media", p.media).put("result", result).put("audience", p.audience)
                .put("isVoted", mine != null).put("votedOptionId", mine == null ? 0 : mine[0])
                .put("totalVotes", p.votes.size()).put("isZlenWorld", p.zw).put("zlenWorld", p.zw)
                .put("isAnonymous", p.anon).put("anonymous", p.anon).put("isMyFeed", p.myFeed)
                .put("votes", votes).put("zwVotes", votes);
    }

    /** A comment with both identities; on a ZW post the chat identity is replaced by the ZW one. */
    JSONObject comment(Comment c, User me) throws JSONException {
        User u = users.get(c.userId);
        boolean zw = posts.containsKey(c.postId) && posts.get(c.postId).zw;
        int replies = 0;
        for (Comment r : comments.values()) if (c.parentId == null && r.parentId != null && r.parentId == c.id && !r.removed) replies++;
        return new JSONObject().put("commentId", c.id).put("postId", c.postId).put("commentType", c.type)
                .put("parentCommentId", c.parentId == null ? JSONObject.NULL : (Object) c.parentId)
                .put("userId", c.userId).put("displayName", zw ? u.zwName : u.displayName)
                .put("userProfileImagePath", zw ? u.zwDp : u.photo).put("thumbnailUrl", zw ? u.zwThumb : u.thumb)
                .put("userMobile", zw ? "" : u.mobile).put("statusMessage", zw ? u.zwBio : u.status)
                .put("zwName", u.zwName).put("zwDp", u.zwDp).put("zwThumbnail", u.zwThumb).put("zwBio", u.zwBio)
                .put("commentMessage", c.message).put("commentTime", c.time).put("likesCount", c.likes.size())
                .put("repliesCount", replies).put("isLikedByMe", c.likes.containsKey(me.id)).put("isRemoved", c.removed);
    }

    /** A liker row as every likes list reads it; ZW-only screens get the ZW identity. */
    JSONObject like(long likeId, long postId, Long commentId, User u, boolean zw) throws JSONException {
        return new JSONObject().put("id", likeId).put("postId", postId)
                .put("commentId", commentId == null ? JSONObject.NULL : (Object) commentId).put("reactorUserId", u.id)
                .put("displayName", zw ? u.zwName : u.displayName).put("profileUrl", zw ? u.zwDp : u.photo)
                .put("thumbnailUrl", zw ? u.zwThumb : u.thumb).put("userMobile", zw ? "" : u.mobile)
                .put("zwName", u.zwName).put("zwDp", u.zwDp).put("zwThumbnail", u.zwThumb);
    }

    JSONObject friend(User u, User me) throws JSONException {
        return new JSONObject().put("userId", u.id).put("userName", u.userName).put("displayName", u.displayName)
                .put("userMobile", u.mobile).put("statusMessage", u.status).put("userProfileImagePath", u.photo)
                .put("thumbnailUrl", u.thumb.isEmpty() ? JSONObject.NULL : u.thumb)
                .put("isBlockedByMe", blocks.contains(me.id + ">" + u.id)).put("amIBlocked", blocks.contains(u.id + ">" + me.id))
                .put("isRestricted", restricts.contains(me.id + ">" + u.id)).put("amRestrictedBy", restricts.contains(u.id + ">" + me.id));
    }

    /** The full profile; the number is shown only to the user and friends. */
    JSONObject profile(User u, User me) throws JSONException {
        boolean near = me != null && (me.id.equals(u.id) || isFriend(me.id, u.id));
        return new JSONObject().put("userId", u.id).put("userName", u.userName).put("displayName", u.displayName)
                .put("statusMessage", u.status).put("userMobile", near ? u.mobile : "")
                .put("userProfileImagePath", u.photo).put("thumbnailUrl", u.thumb).put("zlenCode", u.code)
                .put("qrcodePath", "").put("zwName", u.zwName).put("zwDp", u.zwDp).put("zwThumbnail", u.zwThumb)
                .put("zwBio", u.zwBio).put("isDiscoverable", u.discoverable).put("isDetoxing", u.detoxing)
                .put("detoxStartDate", u.detoxStart).put("detoxEndDate", u.detoxEnd);
    }

    JSONObject zwRow(User u) throws JSONException {
        int followers = 0, following = 0;
        for (String f : follows) {
            if (f.endsWith(">" + u.id)) followers++;
            if (f.startsWith(u.id + ">")) following++;
        }
        return new JSONObject().put("userId", u.id).put("zwName", u.zwName).put("zwBio", u.zwBio).put("zwDp", u.zwDp)
                .put("zwThumbnail", u.zwThumb).put("followersCount", followers).put("followingCount", following);
    }

    // ---- files ----

    /** Keeps a file and returns the URL it is served back under (the name keeps its extension). */
    String putFile(String name, byte[] data, String type) {
        String ext = name != null && name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : "";
        if (ext.isEmpty() || ext.length() > 6) ext = type != null && type.contains("/") ? "." + type.substring(type.indexOf('/') + 1) : ".bin";
        String file = id() + ext.replace("jpeg", "jpg");
        files.put(file, new Blob(data, type == null ? "application/octet-stream" : type));
        return base + "/files/" + file;
    }

    /** A plain diagonal-gradient PNG, the picture of a seed post or user. */
    static byte[] png(int w, int h, int c1, int c2) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + w * 3];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int t = (x + y) * 255 / (w + h);
                        for (int k = 0; k < 3; k++) {
                            int a = (c1 >> (16 - 8 * k)) & 255, b = (c2 >> (16 - 8 * k)) & 255;
                            row[1 + x * 3 + k] = (byte) (a + (b - a) * t / 255);
                        }
                    }
                    z.write(row);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            new DataOutputStream(ihdr).writeInt(w);
            new DataOutputStream(ihdr).writeInt(h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes());
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A generated picture for a seed name, stored like an upload. */
    String seedImage(String name, boolean portrait) {
        int h = name.hashCode();
        return putFile(name + ".png", png(portrait ? 360 : 480, portrait ? 480 : 360, 0x404040 | (h & 0xBFBFBF), 0x202020 | ((h >> 7) & 0xDFDFDF)), "image/png");
    }

    // ---- seed ----

    /** Loads users, links, posts, polls and lists from the seed; times are given in minutes ago. */
    void seed(JSONObject s) throws JSONException {
        version = s.getJSONObject("version");
        reportTypes = s.getJSONArray("reportTypes");
        cookies = s.getJSONArray("cookies");
        JSONArray a = s.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = addUser(o.getString("id"), o.getString("mobile"));
            u.userName = o.getString("userName");
            u.displayName = o.getString("displayName");
            u.status = o.optString("status");
            u.code = o.getString("code");
            u.zwName = o.optString("zwName");
            u.zwBio = o.optString("zwBio");
            tokens.put(o.getString("token"), u.id);
            if (o.optBoolean("photo")) u.photo = u.thumb = seedImage("user" + u.id, false);
            if (!u.zwName.isEmpty()) u.zwDp = u.zwThumb = seedImage("zw" + u.id, false);
        }
        a = s.getJSONArray("links");
        for (int i = 0; i < a.length(); i++) {
            String[] l = a.getString(i).split(" ");
            if (l[1].equals("friend")) friends.add(pair(l[0], l[2]));
            else if (l[1].equals("invites")) {
                Invite in = new Invite();
                in.id = id();
                in.from = l[0];
                in.to = l[2];
                in.phone = users.get(l[2]).mobile;
                in.time = now();
                invites.put(in.id, in);
            } else follows.add(l[0] + ">" + l[2]);
        }
        a = s.getJSONArray("posts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Post p = new Post();
            seedItem(p, o);
            p.feedType = o.optString("type", "image");
            p.subType = o.optInt("subType", 1);
            p.caption = o.optString("caption");
            p.annUrl = o.optString("announcementUrl");
            p.videoPath = o.optString("videoPath");
            p.collectionId = o.optString("collectionId");
            p.portrait = o.optBoolean("portrait");
            p.commentsHidden = o.optBoolean("commentsHidden");
            if (o.has("tags")) p.tags = o.getJSONArray("tags");
            if (o.has("image")) {
                p.postUrl = seedImage(o.getString("image"), p.portrait);
                p.imageType = "image/png";
            } else if (p.subType > 1) p.postUrl = users.get(p.userId).photo;
            JSONArray likers = o.optJSONArray("likedBy");
            for (int j = 0; likers != null && j < likers.length(); j++) p.likes.put(likers.getString(j), new long[]{id(), p.time});
            posts.put(p.id, p);
            seedComments(p, o.optJSONArray("comments"), null);
        }
        a = s.getJSONArray("polls");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Poll p = new Poll();
            seedItem(p, o);
            p.content = o.getString("question");
            p.expiry = now() + o.getLong("expiresInHours") * 3600_000L;
            JSONArray opts = o.getJSONArray("options");
            for (int j = 0; j < opts.length(); j++) {
                p.options.add(new long[]{id()});
                p.optionTexts.add(opts.getString(j));
            }
            JSONObject v = o.optJSONObject("votes");
            if (v != null) for (String voter : v.keySet()) p.votes.put(voter, new long[]{p.options.get(v.getInt(voter))[0], p.time});
            polls.put(p.id, p);
        }
    }

    private void seedItem(Item it, JSONObject o) throws JSONException {
        it.id = id();
        it.userId = o.getString("by");
        it.time = now() - o.optLong("ago") * 60_000L;
        it.zw = o.optBoolean("zw");
        it.myFeed = !it.zw;
        it.anon = o.optBoolean("anonymous");
        it.master = o.optBoolean("master");
        it.pinned = o.optBoolean("pinned");
    }

    private void seedComments(Post p, JSONArray a, Long parent) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Comment c = new Comment();
            c.id = id();
            c.postId = p.id;
            c.parentId = parent;
            c.userId = o.getString("by");
            c.message = o.getString("text");
            c.time = p.time + (i + 1 + (parent == null ? 0 : 5)) * 60_000L;
            JSONArray likers = o.optJSONArray("likedBy");
            for (int j = 0; likers != null && j < likers.length(); j++) c.likes.put(likers.getString(j), new long[]{id(), c.time});
            comments.put(c.id, c);
            seedComments(p, o.optJSONArray("replies"), c.id);
        }
    }
}
