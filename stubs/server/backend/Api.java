/*
 * Registers the request handlers of an in-memory backend: routes fills the path-to-handler map
 * through one registering method per area (sign-in and profile, friends and notifications, posts,
 * comments, polls, and the ZW feed with follows). Each handler reads its request r and the shared
 * Store s, and most answer with a JSONObject built by ok or fail. Every handler changes the same
 * Store collections in place, so one call's writes show up in the next call's answers. These
 * collections include users, posts, polls, comments, invites, friend pairs, and the "a>b" strings
 * for blocks, restricts, follows and hidden items. Per-user read marks (seenFeed, seenStories,
 * seenZw, seenBadges, zwCursor) are set by the list handlers and compared by the badge and ZW
 * paging handlers, so the counts depend on which lists were fetched before. At sign-in the OTP is
 * only checked for being non-blank, and an unknown number gets a new user.
 */
package backend;

import backend.BackendServer.Handler;
import backend.BackendServer.Part;
import backend.BackendServer.Req;
import backend.Store.Comment;
import backend.Store.Invite;
import backend.Store.Item;
import backend.Store.Poll;
import backend.Store.Post;
import backend.Store.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The endpoints, one per ApiHandler path: each reads the request and the state and answers. */
final class Api {

    static final int ZW_PAGE = 10;

    static JSONObject ok() throws JSONException { return new JSONObject().put("success", true); }

    static JSONObject ok(String message) throws JSONException { return ok().put("message", message); }

    static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("success", false).put("message", message);
    }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static void routes(Map<String, Handler> m, Store s) {
        profile(m, s);
        friends(m, s);
        stories(m, s);
        comments(m, s);
        polls(m, s);
        zw(m, s);
    }

    // ---------------------------------------------------------------- sign-in, profile, account

    private static void profile(Map<String, Handler> m, Store s) {
        m.put("/authenticate", r -> {
            String mobile = r.p("userMobile"), otp = r.p("otp");
            if (blank(mobile) || blank(otp) || Store.phoneKey(mobile).length() < 6) return fail("Enter your mobile number and the OTP");
            User u = s.byPhone(mobile);
            boolean isNew = u == null;
            if (isNew) u = s.addUser(String.valueOf(s.id()), mobile);
            return ok().put("authToken", s.newToken(u)).put("userId", u.id).put("userMobile", u.mobile).put("isNewUser", isNew);
        });
        m.put("/user/get-profile", r -> {
            User u = r.has("phoneNo") ? s.byPhone(r.p("phoneNo")) : s.users.get(r.p("userId", r.me.id));
            return u == null ? fail("No such user").put("data", JSONObject.NULL) : ok().put("data", s.profile(u, r.me));
        });
        m.put("/user/update", r -> {
            User me = r.me;
            if (r.has("displayName") && !r.p("displayName").equals(me.displayName)) {
                updatePost(s, me, 4, r.p("displayName")).oldName = me.displayName;
                me.displayName = r.p("displayName");
            }
            if (r.has("statusMessage") && !r.p("statusMessage").equals(me.status)) {
                me.status = r.p("statusMessage");
                updatePost(s, me, 3, me.status);
            }
            me.userName = r.p("userName", me.userName);
            me.zwName = r.p("zwName", me.zwName);
            me.zwBio = r.p("zwBio", me.zwBio);
            me.zwDp = r.p("zwDp", me.zwDp);
            me.zwThumb = r.p("zwThumbnail", me.zwThumb);
            if (r.has("isDiscoverable")) me.discoverable = r.flag("isDiscoverable");
            return ok().put("data", s.profile(me, me));
        });
        m.put("/DocumentUpload", r -> {
            Part f = r.file("file"), t = r.file("thumbnail");
            if (f == null) return fail("No file");
            r.me.photo = s.putFile(f.filename, f.data, f.type);
            r.me.thumb = t == null ? r.me.photo : s.putFile(t.filename, t.data, t.type);
            updatePost(s, r.me, 2, "");
            return ok().put("data", new JSONArray().put(new JSONObject().put("imagepath", r.me.photo))
                    .put(new JSONObject().put("imagepath", r.me.thumb)));
        });
        m.put("/zw-media/user", r -> {
            Part f = r.file("zwDp"), t = r.file("zwThumbnail");
            if (f == null) return fail("No file");
            r.me.zwDp = s.putFile(f.filename, f.data, f.type);
            r.me.zwThumb = t == null ? r.me.zwDp : s.putFile(t.filename, t.data, t.type);
            return ok().put("data", new JSONObject().put("zwDp", r.me.zwDp).put("zwThumbnail", r.me.zwThumb));
        });
        m.put("/user/remove-dp", r -> {
            r.me.photo = r.me.thumb = "";
            return ok();
        });
        m.put("/user/remove-zw-dp", r -> {
            r.me.zwDp = r.me.zwThumb = "";
            return ok();
        });
        m.put("/user/set-detoxing", r -> {
            r.me.detoxing = r.flag("isDetoxing");
            r.me.detoxStart = r.me.detoxing ? Long.parseLong(r.p("startDate", "" + Store.now())) : 0;
            r.me.detoxEnd = r.me.detoxing ? Long.parseLong(r.p("endDate", "0")) : 0;
            return ok();
        });
        m.put("/user/update-zc", r -> {
            r.me.code = s.newCode();
            return ok().put("data", new JSONObject().put("zlenCode", r.me.code));
        });
        m.put("/deactivateuser/remove", r -> {
            User u = s.byPhone(r.need("userMobile"));
            if (u != r.me) return fail("This is not your number");
            s.removeUser(u);
            return ok("Account removed");
        });
        m.put("/user/get-notify-settings", r -> ok().put("data", new JSONObject().put("chat", r.me.chatNotify)));
        m.put("/user/notify-settings", r -> {
            if (r.has("chat")) r.me.chatNotify = r.flag("chat");
            return ok().put("data", new JSONObject().put("chat", r.me.chatNotify));
        });
        // friends' profile changes (the update posts), in the fields of model.UpdatesResult
        m.put("/user/updates", r -> {
            JSONArray a = new JSONArray();
            for (Item it : s.all()) {
                if (!(it instanceof Post) || ((Post) it).subType == 1 || !s.inFriendFeed(r.me, it)) continue;
                Post p = (Post) it;
                User u = s.users.get(p.userId);
                a.put(new JSONObject().put("eventDataId", "" + p.id).put("eventDataUserId", u.id)
                        .put("eventDataDisplayName", u.displayName).put("eventDataUserName", u.userName)
                        .put("eventDataUserPhone", u.mobile).put("eventDataUserPic", u.thumb)
                        .put("eventDataEventType", "" + p.subType).put("eventDataUpdatedUrl", p.subType == 2 ? p.postUrl : "")
                        .put("eventDataUpdatedName", p.subType == 4 ? p.caption : "")
                        .put("eventDataUpdatedStatus", p.subType == 3 ? p.caption : "").put("eventDataCreatedAt", "" + p.time));
            }
            return ok().put("data", a);
        });
        m.put("/version", r -> ok().put("data", s.version));
        m.put("/meta/cookies/get-all", r -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.cookies.length(); i++) a.put(new JSONObject().put("content", s.cookies.getString(i)));
            return ok().put("data", a);
        });
        m.put("/event/log", r -> {
            s.events.put(new JSONObject(r.p).put("userId", r.me == null ? "" : r.me.id).put("time", Store.now()));
            return ok();
        });
        m.put("/feedback/media/upload", r -> {
            JSONArray urls = new JSONArray();
            for (List<Part> parts : r.files.values()) for (Part f : parts) urls.put(s.putFile(f.filename, f.data, f.type));
            JSONObject feedback = new JSONObject().put("userId", r.me.id).put("feedbackType", r.p("feedbackType", ""))
                    .put("title", r.p("title", "")).put("data", r.p("data", "")).put("media", urls)
                    .put("mediaType", r.p("mediaType", "")).put("time", Store.now());
            s.feedback.put(feedback);
            return ok("Feedback received").put("data", feedback);
        });
        m.put("/files/", r -> s.files.get(r.path.substring("/files/".length())));
        // the public links that a shared code or a shared ZW post points at
        m.put("/meta/u/", r -> {
            User u = s.byCode(r.path.substring("/meta/u/".length()));
            return u == null ? null : ok().put("data", new JSONObject().put("userId", u.id).put("displayName", u.displayName)
                    .put("zlenCode", u.code).put("userProfileImagePath", u.photo));
        });
        m.put("/meta/zw-extern/", r -> {
            Item it = s.item(Long.parseLong(r.path.substring("/meta/zw-extern/".length())));
            User viewer = new User();
            viewer.id = "";
            return it == null || !it.zw ? null : ok().put("data", s.json(it, viewer));
        });
    }

    /** The card a profile change leaves in the friends feed: 2 new photo, 3 new status, 4 new name. */
    private static Post updatePost(Store s, User u, int subType, String caption) {
        Post p = new Post();
        p.id = s.id();
        p.userId = u.id;
        p.time = Store.now();
        p.subType = subType;
        p.caption = caption;
        p.postUrl = u.photo;
        s.posts.put(p.id, p);
        return p;
    }

    // ---------------------------------------------------------------- friends, invites, notifications

    private static void friends(Map<String, Handler> m, Store s) {
        m.put("/friends/get-friends", r -> {
            JSONArray a = new JSONArray();
            for (User u : s.users.values()) if (s.isFriend(r.me.id, u.id)) a.put(s.friend(u, r.me));
            return ok().put("data", a);
        });
        m.put("/friends/get-my-invites", r -> {
            JSONArray a = new JSONArray();
            for (Invite i : s.invites.values()) {
                User u = s.users.get(i.from);
                if (r.me.id.equals(i.to) && u != null)
                    a.put(new JSONObject().put("inviteId", i.id).put("friendUserId", u.id).put("friendProfileUrl", u.thumb)
                            .put("displayName", u.displayName).put("userName", u.userName).put("phoneNumber", u.mobile));
            }
            return ok().put("data", a);
        });
        m.put("/friends/list-sent-invites", r -> {
            JSONArray a = new JSONArray();
            for (Invite i : s.invites.values()) {
                User u = i.to == null ? null : s.users.get(i.to);
                if (r.me.id.equals(i.from) && u != null)
                    a.put(new JSONObject().put("inviteId", i.id).put("friendUserId", u.id).put("zlenCode", u.code)
                            .put("phoneNumber", u.mobile).put("displayName", u.displayName));
            }
            return ok().put("data", a);
        });
        m.put("/friends/delete-invite", r -> {
            Invite i = s.invites.get(r.id("inviteId"));
            if (i == null || !r.me.id.equals(i.from)) return fail("No such invite");
            s.invites.remove(i.id);
            return ok("Invite withdrawn");
        });
        m.put("/friends/update-invite", r -> {
            Invite i = s.invites.get(r.id("inviteId"));
            if (i == null || !r.me.id.equals(i.to)) return fail("No such invite");
            s.invites.remove(i.id);
            if (!"ACCEPTED".equalsIgnoreCase(r.p("status"))) return ok("Invite rejected");
            s.friends.add(Store.pair(i.from, i.to));
            return ok("You are now friends");
        });
        m.put("/friends/send-invite", r -> {
            User to = s.byCode(r.need("zlenCode"));
            return to == null ? fail("Invalid Zlen Code.\nPlease enter valid Zlen code.") : invite(s, r.me, to);
        });
        m.put("/friends/send-invite-contacts", r -> {
            JSONArray a = r.json.optJSONArray("contacts");
            for (int k = 0; a != null && k < a.length(); k++) {
                User to = s.byPhone(a.getString(k));
                if (to != null) {
                    invite(s, r.me, to);
                    continue;
                }
                boolean sent = false;
                for (Invite i : s.invites.values())
                    sent |= i.to == null && r.me.id.equals(i.from) && Store.phoneKey(i.phone).equals(Store.phoneKey(a.getString(k)));
                if (!sent) {
                    Invite i = newInvite(s, r.me.id, null);
                    i.phone = Store.normPhone(a.getString(k));
                }
            }
            return ok();
        });
        // invitedStatus: 1 on the app and already asked by me, 2 on the app, 3 invited to join
        m.put("/user/get-zlen-matches", r -> {
            JSONArray phones = r.json.getJSONArray("phones"), a = new JSONArray();
            for (int k = 0; k < phones.length(); k++) {
                String phone = phones.getString(k);
                User u = s.byPhone(phone);
                int status = 0;
                if (u != null && u != r.me && u.discoverable && !s.isFriend(r.me.id, u.id)) {
                    status = 2;
                    for (Invite i : s.invites.values()) if (r.me.id.equals(i.from) && u.id.equals(i.to)) status = 1;
                } else if (u == null) {
                    for (Invite i : s.invites.values())
                        if (i.to == null && r.me.id.equals(i.from) && Store.phoneKey(i.phone).equals(Store.phoneKey(phone))) status = 3;
                }
                if (status > 0)
                    a.put(new JSONObject().put("phoneNumber", phone).put("zlenCode", u == null ? "" : u.code).put("invitedStatus", status));
            }
            return ok().put("data", a);
        });
        m.put("/friends/block-user", r -> {
            String other = r.need("friendId");
            return ok().put("isBlockedByMe", Store.toggle(s.blocks, r.me.id + ">" + other));
        });
        m.put("/friends/unfriend", r -> {
            String other = r.need("friendId");
            boolean was = s.friends.remove(Store.pair(r.me.id, other));
            s.restricts.remove(r.me.id + ">" + other);
            s.restricts.remove(other + ">" + r.me.id);
            return was ? ok() : fail("Not a friend");
        });
        m.put("/user/toggle-restricted", r ->
                ok().put("isRestricted", Store.toggle(s.restricts, r.me.id + ">" + r.need("restrictedUserId"))));
        m.put("/notify/ping", r -> {
            String to = r.need("recipientUserId");
            if (!s.isFriend(r.me.id, to) || s.blocked(r.me.id, to)) return fail("You can only poke your friends");
            notify(s, "poke", r.me.id, to, null);
            return ok("Successfully notified");
        });
        m.put("/notify/tagged", r -> {
            JSONArray a = r.json.optJSONArray("recipients");
            for (int k = 0; a != null && k < a.length(); k++) notify(s, "tag", r.me.id, a.getString(k), null);
            return ok("Successfully notified");
        });
        m.put("/notify/call", r -> {
            notify(s, "42".equals(r.p("type")) ? "videoCall" : "call", r.me.id, r.need("recipientUserId"), null);
            return ok("Successfully notified");
        });
        m.put("/notify/chat", r -> {
            notify(s, "chat", r.me.id, r.need("recipientUserId"), r.p("payload"));
            return ok("Successfully notified");
        });
        // the tab badges: new friend posts, received invites, new activity on my posts, new ZW items,
        // the ids that get a red dot, and the notifications (pokes, tags, calls) since the last call
        m.put("/notify/get-tab-notifications", r -> {
            User me = r.me;
            int posts = 0, profile = 0, zw = 0, invites = 0;
            JSONArray red = new JSONArray(), notes = new JSONArray();
            for (Item it : s.all()) {
                boolean mine = it.userId.equals(me.id);
                if (s.inFriendFeed(me, it) && it.time > me.seenFeed) {
                    posts++;
                    red.put("" + it.id);
                }
                if (!mine && s.inZw(me, it) && it.time > me.seenZw) zw++;
                if (mine && activity(s, it, me.id) > me.seenStories) {
                    profile++;
                    red.put("" + it.id);
                }
            }
            for (Invite i : s.invites.values()) if (me.id.equals(i.to)) invites++;
            for (int k = 0; k < s.notifications.length(); k++) {
                JSONObject n = s.notifications.getJSONObject(k);
                if (n.getString("to").equals(me.id) && n.getLong("time") > me.seenBadges) notes.put(n);
            }
            me.seenBadges = Store.now();
            return ok().put("data", new JSONObject().put("posts", posts).put("friends", invites).put("profile", profile)
                    .put("zw", zw).put("redDotIds", red).put("notifications", notes));
        });
    }

    private static Invite newInvite(Store s, String from, String to) {
        Invite i = new Invite();
        i.id = s.id();
        i.from = from;
        i.to = to;
        i.time = Store.now();
        if (to != null) i.phone = s.users.get(to).mobile;
        s.invites.put(i.id, i);
        return i;
    }

    /** A friend request by code or number; a request the other side already sent is accepted. */
    private static JSONObject invite(Store s, User me, User to) throws JSONException {
        if (to == me) return fail("Entered Zlen Code is your own Zlen Code.");
        if (s.isFriend(me.id, to.id)) return fail("You are already friends with " + to.displayName + ".");
        for (Invite i : s.invites.values()) {
            if (me.id.equals(i.from) && to.id.equals(i.to)) return fail("You have already sent a request to " + to.displayName + ".");
            if (to.id.equals(i.from) && me.id.equals(i.to)) {
                s.invites.remove(i.id);
                s.friends.add(Store.pair(me.id, to.id));
                return ok("You are now friends with " + to.displayName + ".");
            }
        }
        newInvite(s, me.id, to.id);
        return ok("Friend request sent to " + to.displayName + ".");
    }

    private static void notify(Store s, String type, String from, String to, String payload) throws JSONException {
        User u = s.users.get(from);
        s.notifications.put(new JSONObject().put("type", type).put("from", from).put("to", to)
                .put("displayName", u.displayName).put("payload", payload == null ? "" : payload).put("time", Store.now()));
    }

    /** The time of the latest like, comment or vote by someone else on an item. */
    private static long activity(Store s, Item it, String owner) {
        long t = 0;
        Map<String, long[]> acts = it instanceof Post ? ((Post) it).likes : ((Poll) it).votes;
        for (Map.Entry<String, long[]> e : acts.entrySet()) if (!e.getKey().equals(owner)) t = Math.max(t, e.getValue()[1]);
        for (Comment c : s.comments.values()) if (c.postId == it.id && !c.userId.equals(owner)) t = Math.max(t, c.time);
        return t;
    }

    // ---------------------------------------------------------------- stories (posts)

    private static void stories(Map<String, Handler> m, Store s) {
        // my own posts and polls (friends feed and ZW), plus the app's own ("zlen") items
        m.put("/stories/get-stories", r -> {
            List<Item> stories = new ArrayList<>(), polls = new ArrayList<>();
            for (Item it : s.all()) if (it.userId.equals(r.me.id)) (it instanceof Post ? stories : polls).add(it);
            r.me.seenStories = Store.now();
            return feed(s, r.me, stories, polls);
        });
        m.put("/stories/get-friend-stories", r -> {
            List<Item> stories = new ArrayList<>(), polls = new ArrayList<>();
            for (Item it : s.all()) if (s.inFriendFeed(r.me, it)) (it instanceof Post ? stories : polls).add(it);
            r.me.seenFeed = Store.now();
            return feed(s, r.me, stories, polls);
        });
        // an image ("file"), a video ("videoFile" + "imageFile" + "videoThumbnail"), an announcement
        // (feedType, "imageFile", announcementUrl) or a video link (feedType "youtube", videoPath)
        m.put("/stories/upload", r -> {
            Post p = new Post();
            p.id = s.id();
            p.userId = r.me.id;
            p.time = Store.now();
            Part video = r.file("videoFile"), image = r.file("file") != null ? r.file("file") : r.file("imageFile");
            if (video != null) {
                p.feedType = "video";
                p.videoPath = s.putFile(video.filename, video.data, video.type);
                p.videoType = String.valueOf(video.type);
                Part clip = r.file("videoThumbnail");
                if (clip != null) p.videoThumb = s.putFile(clip.filename, clip.data, clip.type);
            }
            if (image != null) {
                p.postUrl = s.putFile(image.filename, image.data, image.type);
                p.imageType = String.valueOf(image.type);
            }
            if (!blank(r.p("feedType"))) p.feedType = r.p("feedType");
            if (video == null && image == null && !p.feedType.equals("youtube")) return fail("No media");
            if (p.feedType.equals("youtube")) p.videoPath = r.need("videoPath");
            p.caption = r.p("caption", "");
            p.annUrl = r.p("announcementUrl", "");
            p.collectionId = r.p("collectionId", "").equals("null") ? "" : r.p("collectionId", "");
            p.portrait = r.flag("isPortrait");
            p.zw = r.flag("isZlenWorld");
            p.myFeed = r.has("isMyFeed") ? r.flag("isMyFeed") : !p.zw;
            p.anon = r.flag("isAnonymous");
            p.commentsHidden = r.flag("isCommentsHidden");
            if (!blank(r.p("friendTags")) && r.p("friendTags").trim().startsWith("[")) {
                JSONArray tags = new JSONArray(r.p("friendTags"));
                for (int k = 0; k < tags.length(); k++) {
                    JSONObject t = tags.getJSONObject(k);
                    p.tags.put(new JSONObject().put("userId", t.getString("userId")).put("x", t.opt("x")).put("y", t.opt("y")));
                }
            }
            s.posts.put(p.id, p);
            return ok().put("data", s.story(p, r.me));
        });
        m.put("/stories/delete", r -> {
            Post p = s.posts.get(r.id("postId"));
            if (p == null || !p.userId.equals(r.me.id)) return fail("Not your post");
            s.posts.remove(p.id);
            s.comments.values().removeIf(c -> c.postId == p.id);
            return ok("Deleted");
        });
        m.put("/stories/report-post", r -> report(s, r, "post", r.id("postId")));
        m.put("/stories/get-report-types", r -> {
            JSONArray a = new JSONArray();
            for (int i = 0; i < s.reportTypes.length(); i++)
                a.put(new JSONObject().put("first", "" + (i + 1)).put("second", s.reportTypes.getString(i)));
            return ok().put("report-types", a);
        });
        m.put("/meta/add-post-like", r -> {
            Post p = s.posts.get(r.id("postId"));
            if (p == null || !canSee(s, r.me, p)) return fail("No such post");
            boolean liked = p.likes.remove(r.me.id) == null;
            if (liked) p.likes.put(r.me.id, new long[]{s.id(), Store.now()});
            return ok().put("isLikedByMe", liked).put("likesCount", p.likes.size());
        });
        m.put("/meta/get-all-likes", r -> ok().put("likes", postLikes(s, r, false)));
        m.put("/feed/get-likes", r -> ok().put("data", new JSONObject().put("posts", postLikes(s, r, true))));
    }

    private static JSONObject feed(Store s, User me, List<Item> stories, List<Item> polls) throws JSONException {
        List<Item> zs = new ArrayList<>(), zp = new ArrayList<>();
        for (Item it : s.all()) if (it.master && !s.hidden.contains(me.id + ">" + it.id)) (it instanceof Post ? zs : zp).add(it);
        return ok().put("stories", s.jsonList(stories, me)).put("polls", s.jsonList(polls, me))
                .put("zlen", new JSONObject().put("stories", s.jsonList(zs, me)).put("polls", s.jsonList(zp, me)));
    }

    static boolean canSee(Store s, User me, Item it) {
        return it.userId.equals(me.id) || it.master || s.inFriendFeed(me, it) || s.inZw(me, it);
    }

    private static JSONObject report(Store s, Req r, String kind, long id) throws JSONException {
        Item it = s.item(id);
        if (it == null) return fail("No such " + kind);
        s.reports.put(new JSONObject().put("by", r.me.id).put("kind", kind).put("id", id)
                .put("typeId", r.p("typeId", "")).put("time", Store.now()));
        s.hidden.add(r.me.id + ">" + id);
        return ok("Reported");
    }

    private static JSONArray postLikes(Store s, Req r, boolean zw) throws JSONException {
        JSONArray ids = r.json.optJSONArray("posts"), a = new JSONArray();
        for (int k = 0; ids != null && k < ids.length(); k++) {
            Post p = s.posts.get(ids.getLong(k));
            if (p == null || !canSee(s, r.me, p)) continue;
            for (Map.Entry<String, long[]> e : p.likes.entrySet())
                if (s.users.containsKey(e.getKey())) a.put(s.like(e.getValue()[0], p.id, null, s.users.get(e.getKey()), zw || p.zw));
        }
        return a;
    }

    // ---------------------------------------------------------------- comments

    private static void comments(Map<String, Handler> m, Store s) {
        Handler list = r -> {
            long postId = r.id(r.has("snapId") ? "snapId" : "postId");
            Post p = s.posts.get(postId);
            if (p == null || !canSee(s, r.me, p)) return fail("No such post");
            JSONArray a = new JSONArray();
            for (Comment c : s.comments.values()) if (c.postId == postId && s.users.containsKey(c.userId)) a.put(s.comment(c, r.me));
            return ok().put("data", a);
        };
        m.put("/comment/list", list);
        m.put("/comment/zw-list", list);
        m.put("/comment/post", r -> {
            Post p = s.posts.get(r.id("snapId"));
            if (p == null || !canSee(s, r.me, p)) return fail("No such post");
            if (p.commentsHidden && !p.userId.equals(r.me.id)) return fail("Comments are turned off for this post");
            if (blank(r.p("commentMessage"))) return fail("Enter something as comment");
            Comment c = new Comment();
            c.id = s.id();
            c.postId = p.id;
            c.userId = r.me.id;
            c.message = r.p("commentMessage");
            c.type = Integer.parseInt(r.p("commentType", "1"));
            c.time = Store.now();
            if (!blank(r.p("parentCommentId")) && !r.p("parentCommentId").equals("null")) {
                Comment parent = s.comments.get(r.id("parentCommentId"));
                if (parent == null || parent.postId != p.id) return fail("No such comment");
                // a reply to a reply goes under the top-level comment
                c.parentId = parent.parentId != null ? parent.parentId : parent.id;
            }
            s.comments.put(c.id, c);
            return ok().put("data", s.comment(c, r.me));
        });
        m.put("/comment/remove", r -> {
            Comment c = s.comments.get(r.id("commentId"));
            Post p = c == null ? null : s.posts.get(c.postId);
            if (p == null || !(c.userId.equals(r.me.id) || p.userId.equals(r.me.id))) return fail("Not your comment");
            c.removed = true;
            if (c.type == 1) c.message = "This comment is removed by the author";
            return ok("Removed");
        });
        m.put("/meta/add-comment-like", r -> {
            Comment c = s.comments.get(r.id("commentId"));
            if (c == null || c.removed) return fail("No such comment");
            boolean liked = c.likes.remove(r.me.id) == null;
            if (liked) c.likes.put(r.me.id, new long[]{s.id(), Store.now()});
            return ok().put("isLikedByMe", liked).put("likesCount", c.likes.size());
        });
        m.put("/meta/comment/get-likes", r -> {
            JSONArray ids = r.json.optJSONArray("comments"), a = new JSONArray();
            for (int k = 0; ids != null && k < ids.length(); k++) {
                Comment c = s.comments.get(ids.getLong(k));
                Post p = c == null ? null : s.posts.get(c.postId);
                if (p == null) continue;
                for (Map.Entry<String, long[]> e : c.likes.entrySet())
                    if (s.users.containsKey(e.getKey())) a.put(s.like(e.getValue()[0], p.id, c.id, s.users.get(e.getKey()), p.zw));
            }
            return ok().put("likes", a);
        });
        m.put("/comment/giff/upload", r -> {
            Part f = r.file("file");
            if (f == null) return fail("No file");
            return ok().put("data", new JSONArray().put(s.putFile(f.filename, f.data, f.type == null ? "image/gif" : f.type)));
        });
    }

    // ---------------------------------------------------------------- polls

    private static void polls(Map<String, Handler> m, Store s) {
        Handler get = r -> {
            Poll p = s.polls.get(r.id("pollId"));
            return p == null || !canSee(s, r.me, p) ? fail("No such poll") : ok().put("data", s.poll(p, r.me));
        };
        m.put("/poll/get", get);
        m.put("/poll/get-zw", get);
        // the same call votes, takes the vote back (same option) or moves it (other option)
        m.put("/poll/vote", r -> {
            Poll p = s.polls.get(r.id("pollId"));
            long option = r.id("optionId");
            if (p == null || !canSee(s, r.me, p)) return fail("No such poll");
            boolean known = false;
            for (long[] o : p.options) known |= o[0] == option;
            if (!known) return fail("No such option");
            if (p.expiry < Store.now()) return fail("This poll has ended");
            long[] old = p.votes.remove(r.me.id);
            if (old != null && old[0] == option) return ok("Vote Reversed successfully");
            p.votes.put(r.me.id, new long[]{option, Store.now()});
            return ok(old == null ? "Voted successfully" : "Vote changed successfully");
        });
        m.put("/poll/vote/undo", r -> {
            Poll p = s.polls.get(r.id("pollId"));
            if (p == null || p.votes.remove(r.me.id) == null) return fail("No vote to undo");
            return ok("Vote Reversed successfully");
        });
        m.put("/poll/delete", r -> {
            Poll p = s.polls.get(r.id("pollId"));
            if (p == null || !p.userId.equals(r.me.id)) return fail("Not your poll");
            s.polls.remove(p.id);
            return ok("Deleted");
        });
        // {id?, content, options:[{serialNo, content}], expiryAt, media?, audience:[userId...], isAnonymous,
        // isMyFeed, isZlenWorld}; an empty audience means all friends. With "id" (an edit) the poll is
        // changed: an option whose text stays at its place keeps its votes.
        m.put("/poll/save", r -> {
            JSONArray options = r.json.optJSONArray("options");
            if (blank(r.p("content")) || options == null || options.length() < 2) return fail("Please enter the poll details.");
            Poll p = r.has("id") ? s.polls.get(r.id("id")) : new Poll();
            if (p == null || (r.has("id") && !p.userId.equals(r.me.id))) return fail("Not your poll");
            if (!r.has("id")) {
                p.id = s.id();
                p.userId = r.me.id;
                p.time = Store.now();
            }
            p.content = r.p("content");
            p.expiry = Long.parseLong(r.p("expiryAt", "" + (p.time + 24 * 3600_000L)));
            List<long[]> oldOptions = new ArrayList<>(p.options);
            List<String> oldTexts = new ArrayList<>(p.optionTexts);
            p.options.clear();
            p.optionTexts.clear();
            for (int k = 0; k < options.length(); k++) {
                String text = options.getJSONObject(k).getString("content");
                p.options.add(k < oldTexts.size() && oldTexts.get(k).equals(text) ? oldOptions.get(k) : new long[]{s.id()});
                p.optionTexts.add(text);
            }
            p.votes.values().removeIf(v -> p.options.stream().noneMatch(o -> o[0] == v[0]));
            p.media = new JSONArray();
            JSONArray media = r.json.optJSONArray("media");
            for (int k = 0; media != null && k < media.length(); k++)
                p.media.put(new JSONObject(media.getJSONObject(k).toString()).put("id", "" + s.id()).put("isDeleted", false));
            if (r.json.optJSONArray("audience") != null) p.audience = r.json.getJSONArray("audience");
            p.anon = r.flag("isAnonymous");
            p.zw = r.flag("isZlenWorld");
            p.myFeed = r.has("isMyFeed") ? r.flag("isMyFeed") : !p.zw;
            if (!p.zw) p.myFeed = true;
            s.polls.put(p.id, p);
            return ok("Successfully created the poll.").put("data", s.poll(p, r.me));
        });
        // an image ("fileName") gives [url]; a video ("videoFile" + "imageFile") gives [videoUrl, thumbUrl]
        m.put("/poll/media/upload", r -> {
            JSONArray a = new JSONArray();
            for (String k : new String[]{"fileName", "videoFile", "imageFile"}) {
                Part f = r.file(k);
                if (f != null) a.put(s.putFile(f.filename, f.data, f.type));
            }
            return a.length() == 0 ? fail("No file") : ok().put("data", a);
        });
        m.put("/poll/my-polls", r -> {
            List<Item> l = new ArrayList<>();
            for (Poll p : s.polls.values()) if (p.userId.equals(r.me.id)) l.add(p);
            return ok().put("polls", s.jsonList(l, r.me));
        });
        m.put("/poll/friends-polls", r -> {
            List<Item> l = new ArrayList<>();
            for (Poll p : s.polls.values()) if (s.inFriendFeed(r.me, p)) l.add(p);
            return ok().put("polls", s.jsonList(l, r.me));
        });
    }

    // ---------------------------------------------------------------- ZW: feed, search, profiles, follows

    private static void zw(Map<String, Handler> m, Store s) {
        // pages of the ZW feed: ?call=1 starts over, each later call gives the next page, and past
        // the end the feed starts over again (a stack of posts counts as one row); my own items of
        // the last 2 minutes are left out, as the app puts them on top from my stories
        m.put("/feed/get-zw-feeds", r -> {
            List<List<Item>> rows = zwRows(s, r.me, it -> !it.userId.equals(r.me.id) || (Store.now() - it.time) / 60_000 > 2);
            if ("1".equals(r.p("call")) || r.me.zwCursor >= rows.size()) r.me.zwCursor = 0;
            if (r.me.zwCursor == 0) r.me.seenZw = Store.now();
            JSONArray a = new JSONArray();
            for (List<Item> row : rows.subList(r.me.zwCursor, Math.min(rows.size(), r.me.zwCursor + ZW_PAGE)))
                for (Item it : row) a.put(s.json(it, r.me));
            r.me.zwCursor += ZW_PAGE;
            return ok().put("zwFeeds", a);
        });
        m.put("/search/feed", r -> {
            String q = r.p("q", "");
            if (q.contains("%")) q = BackendServer.decode(q.replace("+", "%2B"));
            String query = q.trim().toLowerCase();
            if (query.isEmpty()) return ok().put("zwFeeds", new JSONArray());
            return ok().put("zwFeeds", flat(s, r.me, zwRows(s, r.me, it -> text(it).toLowerCase().contains(query)
                    || (!it.anon && s.users.get(it.userId).zwName.toLowerCase().contains(query)))));
        });
        m.put("/feed/get-zw-feeds-owner", r -> {
            String owner = r.need("owner");
            return ok().put("zwFeeds", flat(s, r.me, zwRows(s, r.me, it -> it.userId.equals(owner) && (!it.anon || owner.equals(r.me.id)))));
        });
        m.put("/feed/get-trends", r -> {
            Map<String, Integer> count = new LinkedHashMap<>();
            Map<String, String> url = new HashMap<>();
            for (Item it : s.all()) {
                if (!s.inZw(r.me, it)) continue;
                Matcher tag = Pattern.compile("#(\\w+)").matcher(text(it));
                while (tag.find()) {
                    String t = "#" + tag.group(1).toLowerCase();
                    count.merge(t, 1, Integer::sum);
                    if (it instanceof Post && !((Post) it).postUrl.isEmpty()) url.putIfAbsent(t, ((Post) it).postUrl);
                }
            }
            List<Map.Entry<String, Integer>> top = new ArrayList<>(count.entrySet());
            top.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray a = new JSONArray();
            for (Map.Entry<String, Integer> e : top.subList(0, Math.min(10, top.size())))
                a.put(new JSONObject().put("hashTag", e.getKey()).put("url", url.getOrDefault(e.getKey(), "")).put("count", e.getValue()));
            return ok().put("data", a);
        });
        m.put("/feed/get-follow-counts", r -> {
            User u = s.users.get(r.p("userId", r.me.id));
            return ok().put("data", u == null ? JSONObject.NULL : s.zwRow(u));
        });
        m.put("/feed/toggle-pin", r -> {
            Item it = s.item(r.id("postId"));
            if (it == null || !it.userId.equals(r.me.id)) return fail("Not your post");
            it.pinned = !it.pinned;
            return ok().put("isPinned", it.pinned);
        });
        m.put("/feed/report-user", r -> {
            String other = r.need("reportedUserId");
            if (other.equals(r.me.id) || !s.users.containsKey(other)) return fail("No such user");
            s.zwBlocks.add(r.me.id + ">" + other);
            s.follows.remove(r.me.id + ">" + other);
            s.follows.remove(other + ">" + r.me.id);
            s.reports.put(new JSONObject().put("by", r.me.id).put("kind", "user").put("id", other)
                    .put("typeId", r.p("typeId", "")).put("time", Store.now()));
            return ok("Blocked");
        });
        m.put("/feed/report-poll", r -> report(s, r, "poll", r.id("pollId")));
        m.put("/zw/get-followers", r -> follows(s, r.p("userId", r.me.id), true));
        m.put("/zw/get-following", r -> follows(s, r.p("userId", r.me.id), false));
        // the body names the user to follow; the follower is the caller
        m.put("/zw/follow", r -> {
            String target = r.need("followerUserId");
            if (target.equals(r.me.id) || !s.users.containsKey(target)) return fail("No such user");
            s.follows.add(r.me.id + ">" + target);
            return ok("Followed");
        });
        m.put("/zw/unfollow", r -> {
            s.follows.remove(r.me.id + ">" + r.need("followerUserId"));
            return ok("Unfollowed");
        });
    }

    /** The ZW items I may see that pass the filter, newest first, the posts of a stack kept together. */
    private static List<List<Item>> zwRows(Store s, User me, Predicate<Item> keep) {
        List<List<Item>> rows = new ArrayList<>();
        Map<String, List<Item>> stacks = new HashMap<>();
        for (Item it : s.all()) {
            if (!s.inZw(me, it) || !keep.test(it)) continue;
            String col = it instanceof Post ? ((Post) it).collectionId : "";
            List<Item> row = col.isEmpty() ? null : stacks.get(col);
            if (row == null) {
                row = new ArrayList<>();
                rows.add(row);
                if (!col.isEmpty()) stacks.put(col, row);
            }
            row.add(it);
        }
        return rows;
    }

    private static JSONArray flat(Store s, User me, List<List<Item>> rows) throws JSONException {
        JSONArray a = new JSONArray();
        for (List<Item> row : rows) for (Item it : row) a.put(s.json(it, me));
        return a;
    }

    private static String text(Item it) {
        if (it instanceof Post) return ((Post) it).caption;
        return ((Poll) it).content + " " + String.join(" ", ((Poll) it).optionTexts);
    }

    private static JSONObject follows(Store s, String userId, boolean followers) throws JSONException {
        JSONArray a = new JSONArray();
        for (String f : s.follows) {
            String[] ab = f.split(">");
            String other = followers ? (ab[1].equals(userId) ? ab[0] : null) : (ab[0].equals(userId) ? ab[1] : null);
            if (other != null && s.users.containsKey(other)) a.put(s.zwRow(s.users.get(other)));
        }
        return ok().put("data", a);
    }
}
