// Part of the replacement server standing in for the app's backend (stand-in for local runs/tests).
package stubserver;

import stubserver.Server.Req;
import stubserver.Server.Upload;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {
    static final String AVATAR = "static/defaultlogo.png", POSTER = "static/defaultposter.png";
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final List<String> PLATFORMS = List.of("weixin", "weibo", "qq", "facebook");

    static final class User {
        int id;
        String name, phone = "", email = "", pw = "", profile = "", logo = AVATAR, uniCode;
        boolean uniEdited;
        final Map<String, String> binds = new HashMap<>();
        final Set<Integer> follows = new LinkedHashSet<>(), friends = new LinkedHashSet<>();
    }

    static final class Event {
        int id, host, type, isPrivate, memberInfo, status = 1;
        String name, intro, start, end, location, poster = POSTER;
        boolean hidden;
        final List<String> notes = new ArrayList<>();
        final List<String[]> form = new ArrayList<>();
        final TreeSet<Integer> inRounds = new TreeSet<>(), outRounds = new TreeSet<>();
        final Sign[] sign = new Sign[3];
    }

    static final class Invite {
        int id, event, user, status, isdel;
        final Map<String, String> answers = new LinkedHashMap<>();
        final Map<Integer, String> in = new HashMap<>(), out = new HashMap<>();
    }

    static final class Sign {
        String password;
        long deadline;
        final Map<Integer, Long> done = new LinkedHashMap<>();
    }

    static final class Share {
        int id, user, event, seq;
        String content;
        long at;
        final List<String[]> photos = new ArrayList<>();
        final Set<Integer> likes = new LinkedHashSet<>();
    }

    static final class Comment {
        int id, share, user;
        String content;
        long at;
    }

    static final class Crowd {
        int id, owner;
        String name, decp, password, logo = AVATAR;
        final Map<Integer, Integer> members = new LinkedHashMap<>();
    }

    static final class Notice {
        int id, to, from, target, isPrivate;
        String type, action, name;
        long at;
        boolean read;
    }

    static final class Msg {
        int id, to, from, kind, type, state;
        String title;
        long at;
    }

    static final class Session {
        int user;
        String locale = "en";
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final Map<String, Object> body;

        Fail(Map<String, Object> body) {
            super(String.valueOf(body.get("msg")), null, false, false);
            this.body = body;
        }
    }

    final File dir;
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, Function<Req, Object>> api = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Event> events = new LinkedHashMap<>();
    final Map<Integer, Invite> invites = new LinkedHashMap<>();
    final Map<Integer, Share> shares = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Crowd> crowds = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<String[]> feedback = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq;

    Store(File dir) {
        this.dir = dir;
        images.put(AVATAR, png(96, 96, new Color(0x9E, 0xB7, 0xD0)));
        images.put(POSTER, png(640, 360, new Color(0x3F, 0x7F, 0xBF)));
        accounts();
        events();
        shares();
        people();
        signing();
    }

    Object call(String path, Req r) {
        try {
            if (!r.post && path.startsWith("static/")) return images.get(path);
            if (!r.post && path.startsWith("files/")) return read(path);
            Function<Req, Object> h = api.get(path);
            return h != null ? h.apply(r) : Pages.route(path, r, this);
        } catch (Fail f) {
            return f.body;
        }
    }

    // ---- accounts, codes, profile, bindings, feedback

    private void accounts() {
        api.put("app/checklogin", r -> {
            User u = auth(r.s("account"), r.s("password"));
            if (u == null) return o("status", 0, "msg", r.t("Account or password is wrong", "帳號或密碼錯誤"));
            login(r, u);
            if (r.has("locale")) r.session.locale = r.s("locale");
            return with(o("status", 1), datas(u));
        });
        api.put("app/changelocale", r -> {
            sess(r).locale = r.s("locale");
            return rs(88);
        });
        api.put("app/thridparty/check", r -> {
            User u = bound(r.s("tpType"), r.s("openId"));
            if (u == null) return rs(88);
            login(r, u);
            return rs(103, "datas", with(o("account", u.phone.isEmpty() ? u.email : u.phone, "password", ""), datas(u)));
        });
        api.put("app/thridparty/register", r -> {
            String tp = r.s("tpType"), id = r.s("openId");
            if (tp.isEmpty() || id.isEmpty()) throw fail(105, "openId and tpType are required");
            if (bound(tp, id) != null) throw fail(201, r.t("This account is already registered", "此帳號已註冊"));
            User u = register(r, r.s("phone"), "");
            u.binds.put(tp, id);
            login(r, u);
            return rs(88, "datas", datas(u));
        });
        api.put("app/registerapi", r -> loggedIn(r, register(r, r.s("phone"), "")));
        api.put("app/emailregister", r -> loggedIn(r, register(r, "", r.s("email"))));
        sendCode("app/sendforgetauthcode/register", false, false);
        sendCode("app/sendforgetauthcode", false, true);
        sendCode("app/emailgetauthcode/resetphonenumber", false, false);
        sendCode("app/emailgetauthcode/resetemail", true, false);
        sendCode("app/emailregistergetauthcode", true, false);
        sendCode("app/emailfindpasswordgetauthcode", true, true);
        api.put("app/phoneauth", r -> found(r, r.s("phoneNumber")));
        api.put("app/emailphoneauth", r -> found(r, r.s("email")));
        api.put("app/phonenumberchangeauth", r -> changeContact(r, r.s("phoneNumber"), false));
        api.put("app/emailchangeauth", r -> changeContact(r, r.s("email"), true));
        api.put("app/changepassword", r -> {
            User u = user(r, "userId");
            if (!r.has("newpassword")) throw fail(105, "newpassword is required");
            u.pw = r.s("newpassword");
            return rs(88);
        });
        api.put("app/changename", r -> {
            User u = user(r, "userId");
            if (!r.has("info")) return r.t("The name must not be empty", "名稱不能為空");
            u.name = r.s("info");
            return "success";
        });
        api.put("app/changeprofile", r -> {
            user(r, "userId").profile = r.s("info");
            return "success";
        });
        api.put("editunicode", r -> {
            User u = user(r, "userId");
            String c = r.s("uniCode");
            if (u.uniEdited) return rs(-2);
            if (c.isEmpty()) return rs(-1);
            if (c.length() > 20) return rs(-3, "msg", "Use 1 to 20 characters");
            if (users.values().stream().anyMatch(x -> x != u && x.uniCode.equalsIgnoreCase(c))) return rs(-1);
            u.uniCode = c;
            u.uniEdited = true;
            return rs(1);
        });
        api.put("app/getrelation", r -> {
            User u = user(r, "userId");
            return o("followsnum", u.follows.size(), "followernum", followers(u).size(), "crowdnum", crowdsOf(u.id).size(),
                    "uniCode", u.uniCode, "hasEditUniCode", u.uniEdited ? 1 : 0);
        });
        api.put("app/getuserinfo", r -> {
            User u = user(r, "userId"), t = user(r, "searchId");
            return rs(88, "userName", t.name, "uniCode", t.uniCode, "logoPath", t.logo, "profile", t.profile,
                    "isfollow", u.follows.contains(t.id) ? 1 : 0, "isfollower", t.follows.contains(u.id) ? 1 : 0);
        });
        api.put("app/bindthridparty", r -> {
            User u = user(r, "userId");
            String tp = platform(r), id = r.s("openId");
            if (id.isEmpty()) throw fail(105, "openId is required");
            if (u.binds.containsKey(tp)) throw fail(103, r.t("Already bound", "已綁定"));
            if (bound(tp, id) != null) throw fail(201, r.t("Bound to another account", "已綁定其他帳號"));
            u.binds.put(tp, id);
            return rs(88);
        });
        api.put("app/getthirdpartystatus", r -> {
            User u = user(r, "userId");
            Map<String, Object> d = o();
            PLATFORMS.forEach(p -> d.put(p, u.binds.containsKey(p) ? 1 : 0));
            return rs(88, "datas", d);
        });
        api.put("app/cancelbindthridparty", r -> {
            if (user(r, "userId").binds.remove(platform(r)) == null) throw fail(103, r.t("Not bound", "尚未綁定"));
            return rs(88);
        });
        api.put("app/feedback", r -> {
            User u = user(r, "userId");
            String photo = r.files.isEmpty() ? "" : save("feedback/" + next(), upload(r), 0);
            feedback.add(new String[]{"" + u.id, r.s("deviceType"), r.s("dscp"), photo});
            System.out.println("feedback from user " + u.id + ": " + r.s("dscp") + (photo.isEmpty() ? "" : " " + photo));
            return rs(88);
        });
        api.put("app/uploadlogo", r -> {
            User u = user(r, "userId");
            u.logo = save("logo/" + u.id + "-" + next(), upload(r), r.has("degree") ? r.i("degree") : 0);
            return rs(88, "logopath", u.logo);
        });
    }

    private void sendCode(String path, boolean mail, boolean known) {
        api.put(path, r -> {
            String c = r.contact();
            if (!c.matches(mail ? "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" : "\\+?[0-9]{6,20}"))
                throw fail(106, mail ? r.t("Invalid e-mail", "郵箱格式錯誤") : r.t("Invalid phone number", "手機號碼格式錯誤"));
            if ((byAccount(c) != null) != known)
                throw known ? fail(104, r.t("Not registered", "尚未註冊")) : fail(102, r.t("Already in use", "已被使用"));
            String code = System.getProperty("server.authcode", String.format("%06d", rnd.nextInt(1_000_000)));
            codes.put(key(c), code);
            System.out.println("auth code for " + c + ": " + code);
            return rs(88, "msg", r.t("Verification code sent", "驗證碼已發送"));
        });
    }

    static String key(String contact) {
        return contact == null ? "" : contact.trim().toLowerCase(Locale.ROOT);
    }

    private void checkCode(Req r, String contact) {
        if (!r.has("authCode") || !r.s("authCode").equals(codes.get(key(contact))))
            throw fail(101, r.t("Wrong verification code", "驗證碼錯誤"));
        codes.remove(key(contact));
    }

    private User register(Req r, String phone, String email) {
        String c = phone.isEmpty() ? email : phone;
        if (c.isEmpty() || r.s("userName").isEmpty() || r.s("password").isEmpty())
            throw fail(105, r.t("Name, account and password are required", "請填寫名稱、帳號和密碼"));
        if (byAccount(c) != null) throw fail(102, r.t("Already registered", "已被註冊"));
        checkCode(r, c);
        return newUser(r.s("userName"), phone, email, sha1(r.s("password")));
    }

    private Object loggedIn(Req r, User u) {
        login(r, u);
        return rs(88, "datas", datas(u));
    }

    private Object found(Req r, String contact) {
        User u = byAccount(contact);
        if (u == null) throw fail(104, r.t("Not registered", "尚未註冊"));
        checkCode(r, contact);
        return rs(88, "userId", u.id);
    }

    private Object changeContact(Req r, String c, boolean mail) {
        User u = user(r, "userId"), other = byAccount(c);
        if (c.isEmpty()) throw fail(105, "phoneNumber or email is required");
        if (other != null && other != u) throw fail(102, r.t("Already in use", "已被使用"));
        checkCode(r, c);
        if (mail) u.email = c;
        else u.phone = c;
        if (r.has("password")) u.pw = sha1(r.s("password"));
        return rs(88);
    }

    private String platform(Req r) {
        String p = r.s("thridparty");
        if (!PLATFORMS.contains(p)) throw fail(400, "thridparty must be one of " + PLATFORMS);
        return p;
    }

    private User newUser(String name, String phone, String email, String pw) {
        User u = new User();
        u.id = next();
        u.name = name.isEmpty() ? "user" + u.id : name;
        u.phone = phone;
        u.email = email;
        u.pw = pw;
        u.uniCode = "eb" + (100000 + u.id);
        users.put(u.id, u);
        return u;
    }

    User auth(String account, String password) {
        User u = byAccount(account);
        return u != null && !u.pw.isEmpty() && u.pw.equalsIgnoreCase(sha1(password)) ? u : null;
    }

    private User byAccount(String a) {
        if (a.isEmpty()) return null;
        for (User u : users.values()) if (a.equals(u.phone) || a.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private User bound(String tp, String openId) {
        for (User u : users.values()) if (!openId.isEmpty() && openId.equals(u.binds.get(tp))) return u;
        return null;
    }

    void login(Req r, User u) {
        Session s = new Session();
        s.user = u.id;
        if (r.session != null) s.locale = r.session.locale;
        r.session = s;
        r.cookie = newSid(s);
    }

    private Session sess(Req r) {
        if (r.session == null) {
            r.session = new Session();
            r.cookie = newSid(r.session);
        }
        return r.session;
    }

    private String newSid(Session s) {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        String id = HexFormat.of().formatHex(b);
        sessions.put(id, s);
        return id;
    }

    User sessionUser(Req r) {
        return r.session == null ? null : users.get(r.session.user);
    }

    private static Map<String, Object> datas(User u) {
        return o("userId", u.id, "name", u.name, "logopath", u.logo, "profile", u.profile, "email", u.email, "phoneNumber", u.phone);
    }

    // ---- events, invitations, forms, members

    private void events() {
        api.put("app/getalleventdata", r -> mine(user(r, "userId").id).stream().map(e -> {
            Map<String, Object> m = jEvent(e);
            if (e.end.isEmpty()) m.put("eventEndDate", e.start);
            return m;
        }).toList());
        api.put("app/getalleventdata/new2", r -> rs(88, "datas", mine(user(r, "userId").id).stream().map(this::jEventPlus).toList()));
        api.put("app/geteventdatabyid", r -> {
            Event e = event(r, "eventId");
            Map<String, Object> m = jEventPlus(e);
            m.put("signInTime", e.inRounds.stream().map(t -> o("times", t)).toList());
            m.put("signOutTime", e.outRounds.stream().map(t -> o("times", t)).toList());
            return List.of(m);
        });
        api.put("app/removeevent", r -> {
            Event e = event(r, "eventId");
            hostOnly(e, user(r, "userId"));
            e.status = -1;
            return rs(88);
        });
        api.put("app/cancelevent", r -> {
            Event e = event(r, "eventId");
            User u = user(r, "userId");
            Invite i = inv(e.id, u.id);
            if (e.host == u.id) e.hidden = true;
            else if (i != null) i.isdel = 1;
            else throw fail(104, "Not in this event");
            return rs(88);
        });
        Function<Req, Object> delete = r -> {
            Event e = events.get(intOr(r.s("eventId")));
            if (e == null) return "2";
            if (e.host != intOr(r.s("userId"))) return "3";
            deleteEvent(e);
            return "1";
        };
        api.put("app_event_delete", delete);
        api.put("app_imevent_delete", delete);
        api.put("getmycreate", r -> {
            int u = user(r, "userid").id;
            return newest(events.values(), e -> e.host == u).stream().map(e -> jMain(e, r, false)).toList();
        });
        api.put("getShareAct", r -> mine(user(r, "userid").id).stream().map(e -> jMain(e, r, true)).toList());
        api.put("app/getinvitemeeventdata", r -> {
            int u = user(r, "userId").id;
            return newest(invites.values(), i -> i.user == u).stream().map(i -> jEventPlus(events.get(i.event))).toList();
        });
        api.put("app/getinviteeventdata", r -> {
            int u = user(r, "userId").id;
            return newest(invites.values(), i -> i.user == u && i.status == 0 && i.isdel == 0).stream().map(i -> events.get(i.event))
                    .filter(e -> e.status > 0 && eStatus(e) != 3).map(this::jEventPlus).toList();
        });
        api.put("app/checkeventstatus", r -> {
            Event e = event(r, "eventId");
            String b = blocked(r, e, user(r, "userId"));
            return o("event", o("eventId", e.id, "eventType", e.type, "eventStatus", e.status, "isPrivateEvent", e.isPrivate,
                    "getMemberInfo", e.memberInfo), "eventStatus", b == null ? 1 : 2, "miNumber", e.form.size(), "msg", b == null ? "" : b);
        });
        api.put("app/changeinvitestatus", r -> {
            Event e = event(r, "eventId");
            User u = user(r, "userId");
            String b = r.i("changeStatus") == 1 ? join(r, e, u, Map.of()) : decline(r, e, u);
            return b == null ? o("resultStatus", 1) : o("resultStatus", 0, "warnmessage", b);
        });
        api.put("app/getformitem", r -> event(r, "eventId").form.stream()
                .map(f -> o("title", f[0], "name", f[1], "request", Integer.parseInt(f[2]))).toList());
        api.put("app/submitform", r -> {
            Event e = event(r, "eventId");
            String b = join(r, e, user(r, "userId"), answers(r, e));
            return b == null ? "success" : b;
        });
        api.put("app/geteventmemberinfo", r -> {
            Event e = event(r, "eventId");
            hostOnly(e, user(r, "userId"));
            return rs(88, "datas", invites.values().stream().filter(i -> i.event == e.id).map(i -> {
                User m = users.get(i.user);
                return o("userId", m.id, "userName", m.name, "logoPath", m.logo, "status", i.status, "id", i.id, "isdel", i.isdel);
            }).toList());
        });
        api.put("app/changememberstatus", r -> {
            Event e = event(r, "eventId");
            hostOnly(e, user(r, "userId"));
            Invite i = invites.get(r.i("inviteId"));
            int s = r.i("status");
            if (i == null || i.event != e.id) throw fail(104, "No such member");
            if (s != 1 && s != 2) throw fail(400, "status must be 1 or 2");
            i.status = s;
            if (s == 1) i.isdel = 0;
            return rs(88);
        });
        api.put("app/getmemberinfo/new", r -> {
            Event e = event(r, "eventId");
            User u = user(r, "userId");
            int k = r.i("inviteId");
            Invite i = inv(e.id, k) != null ? inv(e.id, k) : invites.get(k);
            if (i == null || i.event != e.id) throw fail(104, "No such member");
            if (e.host != u.id && i.user != u.id) throw fail(103, "Only the host may see this");
            return rs(88, "datas", e.form.stream().map(f -> o("title", f[0], "value", i.answers.getOrDefault(f[1], ""))).toList());
        });
        api.put("geteventinviteapp", r -> {
            Event e = event(r, "evid");
            return invites.values().stream().filter(i -> i.event == e.id).map(i -> o("userId", i.user, "name", users.get(i.user).name)).toList();
        });
        api.put("inviteefriend", r -> {
            Event e = event(r, "eid");
            if (!member(e, user(r, "userid").id)) throw fail(103, "Only members may invite");
            int n = 0;
            for (String s : r.s("invfriend").split("[,\\s]+")) {
                User f = users.get(intOr(s));
                if (f != null && f.id != e.host && inv(e.id, f.id) == null) {
                    invite(e, f.id);
                    n++;
                }
            }
            return rs(88, "invited", n);
        });
        api.put("app/searchinfo/event", r -> rs(88, "eventList", paged(newest(events.values(),
                e -> e.isPrivate == 0 && e.status > 0 && matches(r, e.name, e.intro, e.location)).stream().map(this::jEventPlus).toList(), r)));
        api.put("app/searchinfo/myevent", r -> rs(88, "myeventList", mine(user(r, "userId").id).stream()
                .filter(e -> matches(r, e.name, e.intro, e.location)).map(this::jEventPlus).toList()));
    }

    Event createEvent(Req r, User host) {
        String name = r.s("eventName"), start = date(r.s("eventStartDate")), end = r.has("eventEndDate") ? date(r.s("eventEndDate")) : "";
        if (name.isEmpty()) throw fail(105, r.t("Please enter the event name", "請輸入活動名稱"));
        if (start == null || end == null) throw fail(105, r.t("Dates are written like 2024-05-01 18:30", "日期格式：2024-05-01 18:30"));
        if (!end.isEmpty() && end.compareTo(start) < 0) throw fail(105, r.t("The end is before the start", "結束時間早於開始時間"));
        Event e = new Event();
        e.id = next();
        e.host = host.id;
        e.name = name;
        e.start = start;
        e.end = end;
        e.intro = r.s("eventIntro");
        e.location = r.s("eventLocation");
        e.isPrivate = r.s("isPrivateEvent").equals("1") ? 1 : 0;
        e.type = r.s("eventType").equals("1") ? 1 : 2;
        String[][] fixed = {{"nickName", r.t("Name", "姓名")}, {"email", r.t("E-mail", "郵箱")}, {"phoneNumber", r.t("Phone", "電話")}};
        for (String[] f : fixed) if (r.has("fi_" + f[0])) e.form.add(new String[]{f[1], f[0], r.s("fi_" + f[0]).equals("1") ? "1" : "0"});
        for (String line : r.s("custom").split("\\R")) {
            String t = line.trim().replaceFirst("\\*$", "").trim();
            if (!t.isEmpty()) e.form.add(new String[]{t, "q" + (e.form.size() + 1), line.trim().endsWith("*") ? "1" : "0"});
        }
        e.memberInfo = e.form.isEmpty() && !r.s("getMemberInfo").equals("1") ? 0 : 1;
        for (int i = 1; i <= 4; i++) if (r.has("biji" + i)) e.notes.add(r.s("biji" + i));
        if (r.files.containsKey("poster")) e.poster = save("poster/" + e.id, r.files.get("poster"), 0);
        events.put(e.id, e);
        return e;
    }

    static String date(String s) {
        s = s.trim().replace('T', ' ');
        return s.matches("\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?") ? s.substring(0, Math.min(16, s.length())) : null;
    }

    String blocked(Req r, Event e, User u) {
        Invite i = inv(e.id, u.id);
        if (e.status < 0) return r.t("This event was cancelled", "活動已取消");
        if (eStatus(e) == 3) return r.t("This event has ended", "活動已結束");
        if (e.host == u.id) return r.t("You are the host of this event", "你是此活動的主辦人");
        if (i != null && i.status == 1 && i.isdel == 0) return r.t("You have already joined", "你已參加此活動");
        if (e.isPrivate == 1 && i == null) return r.t("This event is by invitation only", "此活動只限受邀者參加");
        return null;
    }

    Map<String, String> answers(Req r, Event e) {
        Map<String, String> a = new LinkedHashMap<>();
        for (String[] f : e.form) a.put(f[1], r.s(f[1]));
        return a;
    }

    String join(Req r, Event e, User u, Map<String, String> answers) {
        String b = blocked(r, e, u);
        if (b != null) return b;
        for (String[] f : e.form)
            if (f[2].equals("1") && answers.getOrDefault(f[1], "").isEmpty()) return r.t("Please fill in: ", "請填寫：") + f[0];
        Invite i = invite(e, u.id);
        i.status = 1;
        i.isdel = 0;
        i.answers.putAll(answers);
        notice(e.host, u.id, "event", "join", e.id, e.name, e.isPrivate);
        return null;
    }

    private String decline(Req r, Event e, User u) {
        String b = blocked(r, e, u);
        if (b == null) invite(e, u.id).status = 2;
        return b;
    }

    private Invite invite(Event e, int user) {
        Invite i = inv(e.id, user);
        if (i == null) {
            i = new Invite();
            i.id = next();
            i.event = e.id;
            i.user = user;
            invites.put(i.id, i);
        }
        return i;
    }

    private Invite inv(int event, int user) {
        for (Invite i : invites.values()) if (i.event == event && i.user == user) return i;
        return null;
    }

    private void deleteEvent(Event e) {
        events.remove(e.id);
        invites.values().removeIf(i -> i.event == e.id);
        shares.values().removeIf(s -> s.event == e.id);
        comments.values().removeIf(c -> !shares.containsKey(c.share));
    }

    private void hostOnly(Event e, User u) {
        if (e.host != u.id) throw fail(103, "Only the host may do this");
    }

    private boolean joined(Event e, int u) {
        Invite i = inv(e.id, u);
        return i != null && i.status == 1 && i.isdel == 0;
    }

    boolean member(Event e, int u) {
        return e.host == u || joined(e, u);
    }

    boolean canSee(Event e, int u) {
        return e.isPrivate == 0 || member(e, u);
    }

    private List<Event> mine(int u) {
        return newest(events.values(), e -> e.host == u ? !e.hidden : joined(e, u));
    }

    int eStatus(Event e) {
        LocalDateTime now = LocalDateTime.now(), s = when(e.start, false);
        if (s != null && now.isBefore(s)) return 2;
        LocalDateTime end = e.end.isEmpty() ? (s == null ? null : s.toLocalDate().atTime(LocalTime.MAX)) : when(e.end, true);
        return end != null && now.isAfter(end) ? 3 : 1;
    }

    private static LocalDateTime when(String d, boolean endOfDay) {
        try {
            return d.length() >= 16 ? LocalDateTime.parse(d.substring(0, 16), FMT)
                    : LocalDate.parse(d.substring(0, 10)).atTime(endOfDay ? LocalTime.MAX : LocalTime.MIN);
        } catch (RuntimeException x) {
            return null;
        }
    }

    private static Map<String, Object> jEvent(Event e) {
        return o("eventId", e.id, "eventType", e.type, "eventStatus", e.status, "hostId", e.host, "eventName", e.name,
                "eventPoster", e.poster, "eventIntro", e.intro, "eventStartDate", e.start, "eventEndDate", e.end, "isPrivateEvent", e.isPrivate);
    }

    private Map<String, Object> jEventPlus(Event e) {
        User h = users.get(e.host);
        return with(jEvent(e), o("eStatus", eStatus(e), "userName", h.name, "logoPath", h.logo, "eventLocation", e.location));
    }

    private Map<String, Object> jMain(Event e, Req r, boolean dates) {
        int s = eStatus(e);
        Map<String, Object> m = o("eventName", e.name, "poster", r.base + e.poster, "introduct", e.intro, "statue", s == 2 ? 0 : s == 3 ? 1 : 2,
                "hostId", e.host, "canSendShare", e.status > 0 ? 1 : 0, "type", 0, "eventId", e.id);
        if (dates) with(m, o("startDate", e.start, "endDate", e.end));
        return m;
    }

    // ---- shares, photos, likes, comments

    private void shares() {
        api.put("app/getsharebyfriend", r -> {
            User u = user(r, "userId");
            return feed(r, u.id, s -> s.user == u.id || u.follows.contains(s.user));
        });
        api.put("app/getsharebyeventid", r -> {
            Event e = event(r, "eventId");
            return feed(r, user(r, "userId").id, s -> s.event == e.id);
        });
        api.put("app/getusershare", r -> {
            int t = user(r, "searchUserId").id;
            return feed(r, user(r, "userId").id, s -> s.user == t);
        });
        api.put("app/getsharebyshareid", r -> jShare(share(r.i("shareId")), user(r, "userId").id));
        api.put("app/getsharebycommentid", r -> {
            Comment c = comments.get(r.i("commentId"));
            if (c == null) throw fail(104, "No such comment");
            return jShare(shares.get(c.share), user(r, "userId").id);
        });
        api.put("app/createshareforid", r -> {
            User u = user(r, "userId");
            Event e = event(r, "eventId");
            if (e.status < 0 || !canSee(e, u.id)) throw fail(103, "You cannot post in this event");
            Share s = new Share();
            s.id = next();
            s.user = u.id;
            s.event = e.id;
            s.content = r.s("shareContent");
            s.at = now();
            shares.put(s.id, s);
            return String.valueOf(s.id);
        });
        api.put("app/createshareforimage", r -> {
            Share s = share(r.i("shareId"));
            Upload up = upload(r);
            int degree = r.has("degree") ? r.i("degree") : 0;
            String path = "files/share/" + s.id + "/", name = "p" + (++s.seq), ext = ext(up.name());
            write(path + name + "." + ext, image(up.data(), ext, degree, 0));
            write(path + name + "_thumb." + ext, image(up.data(), ext, degree, 320));
            s.photos.add(new String[]{path, name, ext});
            return path + name + "." + ext;
        });
        api.put("app/uploadoriginimage", r -> {
            String p = r.s("filepath");
            if (shares.values().stream().noneMatch(s -> s.photos.stream().anyMatch(f -> p.equals(f[0] + f[1] + "." + f[2]))))
                throw fail(104, "Unknown filepath");
            write(p, image(upload(r).data(), ext(p), r.has("degree") ? r.i("degree") : 0, 0));
            return rs(88);
        });
        api.put("app/beforeresendphoto", r -> {
            Share s = share(r.i("shareId"));
            for (String[] f : s.photos) for (String n : new String[]{f[1], f[1] + "_thumb"}) file(f[0] + n + "." + f[2]).delete();
            s.photos.clear();
            return rs(88);
        });
        api.put("app/removeshare", r -> {
            Share s = share(r.i("shareId"));
            int a = actor(r);
            if (a != 0 && a != s.user && a != events.get(s.event).host) throw fail(103, "Only the author or the host may remove this");
            shares.remove(s.id);
            comments.values().removeIf(c -> c.share == s.id);
            return rs(88);
        });
        api.put("app/addlike", r -> {
            Share s = share(r.i("shareId"));
            User u = user(r, "userId");
            if (s.likes.add(u.id)) notice(s.user, u.id, "dynamic", "like", s.id, events.get(s.event).name, 0);
            return rs(88);
        });
        api.put("app/dellike", r -> {
            share(r.i("shareId")).likes.remove(user(r, "userId").id);
            return rs(88);
        });
        api.put("app/getsharecommon", r -> {
            Share s = share(r.i("shareId"));
            return newest(comments.values(), c -> c.share == s.id).stream().map(this::jComment).toList();
        });
        api.put("app/addsharecommon", r -> {
            Share s = share(r.i("shareId"));
            Comment c = comment(r, s, user(r, "userId"), r.s("common"));
            notice(s.user, c.user, "dynamic", "comment", s.id, events.get(s.event).name, 0);
            return List.of(jComment(c));
        });
        api.put("app/addreply", r -> {
            Share s = share(r.i("shareId"));
            Comment c = comment(r, s, user(r, "cmUserId"), r.s("cmContent"));
            notice(intOr(r.s("cmToUserId")), c.user, "reply", "comment", s.id, events.get(s.event).name, 0);
            return rs(88, "data", jComment(c));
        });
        api.put("app/removesharecommon", r -> {
            Comment c = comments.get(r.i("commentId"));
            int a = actor(r);
            if (c == null) return "No such comment";
            if (a != 0 && a != c.user && a != shares.get(c.share).user) return "Only the author may remove this";
            comments.remove(c.id);
            return "success";
        });
    }

    private Object feed(Req r, int viewer, Predicate<Share> f) {
        return paged(newest(shares.values(), s -> f.test(s) && canSee(events.get(s.event), viewer)).stream().map(s -> jShare(s, viewer)).toList(), r);
    }

    private Comment comment(Req r, Share s, User u, String text) {
        if (text.isEmpty() || text.length() > 140) throw fail(105, r.t("A comment has 1 to 140 characters", "評論須為1至140字"));
        Comment c = new Comment();
        c.id = next();
        c.share = s.id;
        c.user = u.id;
        c.content = text;
        c.at = now();
        comments.put(c.id, c);
        return c;
    }

    private Map<String, Object> jShare(Share s, int viewer) {
        User u = users.get(s.user);
        Event e = events.get(s.event);
        long n = comments.values().stream().filter(c -> c.share == s.id).count();
        return o("sShareId", s.id, "userId", s.user, "eventId", s.event, "shareType", 1, "isPrivateEvent", e.isPrivate, "isDel", 0,
                "shareCommonActive", 1, "shareJson", Json.write(o("common", n, "like", s.likes.size())),
                "photo", Json.write(s.photos.stream().map(f -> o("shareSavePath", f[0], "shareFileName", f[1], "shareExtension", f[2])).toList()),
                "shareContent", s.content, "shareCreateAt", FMT.format(time(s.at)), "userName", u.name, "logoPath", u.logo,
                "eventName", e.name, "digg", s.likes.contains(viewer) ? "1" : null, "profile", u.profile);
    }

    private Map<String, Object> jComment(Comment c) {
        User u = users.get(c.user);
        return o("id", c.id, "shareId", c.share, "cmUserId", c.user, "cmContent", c.content, "createAt", c.at, "userName", u.name, "logoPath", u.logo);
    }

    // ---- follows, friends, crowds, notifications, user search

    private void people() {
        api.put("app/follow", r -> {
            User u = user(r, "userId"), f = user(r, "followId");
            if (u == f) throw fail(105, "You cannot follow yourself");
            if (u.follows.add(f.id)) notice(f.id, u.id, "user", "follow", u.id, u.name, 0);
            return rs(88);
        });
        api.put("app/unfollow", r -> {
            user(r, "userId").follows.remove(user(r, "followId").id);
            return rs(88);
        });
        api.put("app/getfollowslist", r -> {
            User u = user(r, "userId");
            return u.follows.stream().map(users::get).map(f -> jFollow(f, f.follows.contains(u.id))).toList();
        });
        api.put("app/getfollowerlist", r -> {
            User u = user(r, "userId");
            return followers(u).stream().map(f -> jFollow(f, u.follows.contains(f.id))).toList();
        });
        api.put("searchfriend", r -> {
            User u = user(r, "userid");
            String q = r.s("info");
            return users.values().stream().filter(x -> x != u && !q.isEmpty() && (matches(r, x.name, x.uniCode) || q.equals(x.phone) || q.equalsIgnoreCase(x.email)))
                    .map(x -> o("name", x.name, "userId", x.id, "introduce", x.profile, "logopath", x.logo, "isfriend", u.friends.contains(x.id) ? 1 : 0)).toList();
        });
        api.put("appendfriend", r -> {
            User u = user(r, "userid"), f = user(r, "friendid");
            if (u == f) return r.t("You cannot add yourself", "不能添加自己");
            if (u.friends.contains(f.id)) return r.t("Already friends", "已是好友");
            msg(f.id, u.id, 1, 1, r.t(u.name + " asks to be your friend", u.name + " 請求加你為好友"));
            return "success";
        });
        api.put("app/getfriendlist", r -> user(r, "userId").friends.stream().map(users::get).map(f -> o("userId", f.id, "name", f.name,
                "status", 1, "logo", f.logo, "sourceNickname", "", "toNickname", "", "groupId", 0)).toList());
        api.put("app/getmessage", r -> {
            int u = user(r, "userId").id, k = r.i("msgType");
            return newest(msgs, m -> m.to == u && m.kind == k).stream().map(m -> o("id", m.id, "type", m.type, "state", m.state,
                    "title", m.title, "createDate", FMT.format(time(m.at)))).toList();
        });
        api.put("app/changemsgstate", r -> {
            Msg m = msg(r);
            int s = r.i("state");
            if (m.type != 1 || m.state != 0 || s < 1 || s > 2) return r.t("This message cannot be answered", "此訊息無法回覆");
            m.state = s;
            if (s == 1 && m.kind == 1 && users.get(m.to).friends.add(m.from)) users.get(m.from).friends.add(m.to);
            return "success";
        });
        api.put("app/deletemsg", r -> {
            msgs.remove(msg(r));
            return "success";
        });
        api.put("app/searchinfo/user", r -> rs(88, "userList", paged(newest(users.values(), u -> matches(r, u.name, u.uniCode)).stream()
                .map(u -> o("userId", u.id, "userName", u.name, "logoPath", u.logo, "profile", u.profile)).toList(), r)));
        api.put("app/searchinfo/crowd", r -> rs(88, "crowdList", paged(newest(crowds.values(), c -> matches(r, c.name, c.decp)).stream()
                .map(this::jCrowd).toList(), r)));
        api.put("getmymanagecrowd", r -> {
            int u = user(r, "userId").id;
            List<Crowd> l = newest(crowds.values(), c -> c.members.getOrDefault(u, 0) >= 2);
            return o("crowdid", l.stream().map(c -> c.id).toList(), "crowdname", l.stream().map(c -> c.name).toList(),
                    "crowdinfo", l.stream().map(c -> c.decp).toList());
        });
        api.put("app/getcrowdlist", r -> rs(88, "datas", crowdsOf(user(r, "userId").id).stream().map(this::jCrowd).toList()));
        api.put("app/getcrowdmember", r -> {
            User u = user(r, "userId");
            Crowd c = crowd(r);
            return rs(88, "datas", c.members.keySet().stream().map(users::get).map(m -> o("userId", m.id, "userName", m.name, "logoPath", m.logo,
                            "profile", m.profile, "isfollow", u.follows.contains(m.id) ? 1 : 0, "isfollower", m.follows.contains(u.id) ? 1 : 0)).toList(),
                    "crowdInfo", o("crowdId", c.id, "crowdLevel", c.members.getOrDefault(u.id, 0), "crowdName", c.name, "decp", c.decp,
                            "crowdLogo", c.logo));
        });
        api.put("app/changecrowdstatus", r -> {
            User u = user(r, "userId");
            Crowd c = crowd(r);
            int s = r.i("status");
            if (s == 1 && !c.members.containsKey(u.id) && !c.password.equals(r.s("entryPassword")))
                throw fail(106, r.t("Wrong entry password", "入群密碼錯誤"));
            if (s == 1 && c.members.putIfAbsent(u.id, 1) == null) msg(c.owner, u.id, 2, 0, r.t(u.name + " joined " + c.name, u.name + " 加入了 " + c.name));
            else if (s != 2) throw fail(400, "status must be 1 or 2");
            else if (c.owner == u.id) crowds.remove(c.id);
            else c.members.remove(u.id);
            return rs(88);
        });
        api.put("app/getcrowdfriend", r -> o("crowdmember", crowd(r).members.keySet().stream().map(users::get)
                .map(m -> o("userId", m.id, "name", m.name, "logopath", m.logo)).toList()));
        api.put("app/createcrowd", r -> {
            User u = user(r, "userId");
            if (!r.has("crowdName")) throw fail(105, "crowdName is required");
            Crowd c = new Crowd();
            c.id = next();
            c.owner = u.id;
            c.name = r.s("crowdName");
            c.decp = r.s("decp");
            c.password = r.s("entryPassword");
            if (!r.files.isEmpty()) c.logo = save("crowd/" + c.id, upload(r), 0);
            c.members.put(u.id, 3);
            crowds.put(c.id, c);
            return rs(88, "crowdId", c.id);
        });
        api.put("app/getnotify", r -> {
            int u = user(r, "userId").id;
            return newest(notices, n -> n.to == u).stream().map(n -> {
                User f = users.get(n.from);
                Map<String, Object> m = o("notifyId", n.id, "userId", n.from, "userName", f == null ? "null" : f.name, "logoPath", f == null ? "null" : f.logo,
                        "isRead", n.read ? 1 : 0, "notifyTargetType", n.type, "notifyAction", n.action, "targetId", n.target,
                        "eventName", n.name, "isPrivateEvent", n.isPrivate, "createdAt", n.at);
                n.read = true;
                return m;
            }).toList();
        });
    }

    private void notice(int to, int from, String type, String action, int target, String name, int isPrivate) {
        if (to == from || !users.containsKey(to)) return;
        Notice n = new Notice();
        n.id = next();
        n.to = to;
        n.from = from;
        n.type = type;
        n.action = action;
        n.target = target;
        n.name = name;
        n.isPrivate = isPrivate;
        n.at = now();
        notices.add(n);
    }

    private void msg(int to, int from, int kind, int type, String title) {
        Msg m = new Msg();
        m.id = next();
        m.to = to;
        m.from = from;
        m.kind = kind;
        m.type = type;
        m.title = title;
        m.at = now();
        msgs.add(m);
    }

    private Msg msg(Req r) {
        int u = user(r, "userId").id, id = r.i("msgId");
        return msgs.stream().filter(m -> m.id == id && m.to == u).findFirst().orElseThrow(() -> fail(104, r.t("No such message", "沒有此訊息")));
    }

    private List<User> followers(User u) {
        return users.values().stream().filter(x -> x.follows.contains(u.id)).toList();
    }

    private List<Crowd> crowdsOf(int u) {
        return newest(crowds.values(), c -> c.members.containsKey(u));
    }

    private Crowd crowd(Req r) {
        Crowd c = crowds.get(r.i("crowdId"));
        if (c == null) throw fail(104, "No such crowd");
        return c;
    }

    private static Map<String, Object> jFollow(User f, boolean mutual) {
        return o("userId", f.id, "sex", 0, "isMutual", mutual ? 1 : 0, "userName", f.name, "profile", f.profile, "logoPath", f.logo, "email", f.email);
    }

    private Map<String, Object> jCrowd(Crowd c) {
        return o("crowdId", c.id, "crowdName", c.name, "decp", c.decp, "crowdLogo", c.logo, "memberNumber", c.members.size(), "userName", users.get(c.owner).name);
    }

    // ---- sign-in / sign-out: Bluetooth rounds and password signs

    private void signing() {
        api.put("app/actsigntime", r -> {
            Event e = event(r, "eventId");
            int t = r.i("times");
            if (t < 1) throw fail(400, "times starts at 1");
            (r.s("isSignIn").equals("2") ? e.outRounds : e.inRounds).add(t);
            return rs(88);
        });
        for (boolean in : new boolean[]{true, false}) {
            String w = in ? "in" : "out";
            api.put("app/btsign" + w, r -> {
                Event e = event(r, "eventId");
                Invite i = r.has("inviteId") ? invites.get(r.i("inviteId")) : inv(e.id, user(r, "userId").id);
                if (i == null || i.event != e.id || i.status != 1 || i.isdel != 0) throw fail(104, "Not a member of this event");
                return rs((in ? i.in : i.out).putIfAbsent(round(e, in), FMT.format(LocalDateTime.now())) == null ? 88 : 103);
            });
            api.put("app/btcancelsign" + w, r -> {
                Event e = event(r, "eventId");
                Invite i = invites.get(r.i("inviteId"));
                if (i == null || i.event != e.id) throw fail(104, "Not a member of this event");
                return rs((in ? i.in : i.out).remove(round(e, in)) != null ? 88 : 103);
            });
            api.put("app/btsign" + w + "list", r -> {
                Event e = event(r, "eventId");
                int k = round(e, in);
                return rs(88, "datas", invites.values().stream().filter(i -> i.event == e.id && i.status == 1 && i.isdel == 0).map(i -> {
                    User u = users.get(i.user);
                    Map<String, Object> m = o("userId", u.id, "userName", u.name, "logoPath", u.logo,
                            "sign" + w + "Time", (in ? i.in : i.out).getOrDefault(k, ""), "inviteId", "" + i.id);
                    String nick = i.answers.getOrDefault("nickName", "");
                    if (!nick.isEmpty()) with(m, o("nickName", nick, "email", i.answers.getOrDefault("email", u.email)));
                    return m;
                }).toList());
            });
        }
        api.put("app/setsigninout", r -> {
            Event e = event(r, "eventId");
            hostOnly(e, user(r, "userId"));
            int t = signType(r);
            if (!r.has("signPassword")) throw fail(105, "A password is required");
            Sign s = new Sign();
            s.password = r.s("signPassword");
            s.deadline = deadline(r.s("deadline"));
            e.sign[t] = s;
            return rs(88);
        });
        api.put("app/getsigninouttype", r -> {
            Event e = event(r, "eventId");
            return rs(88, "signin", e.sign[1] == null ? 0 : 1, "signout", e.sign[2] == null ? 0 : 1);
        });
        api.put("app/getsignlist", r -> {
            Event e = event(r, "eventId");
            User u = user(r, "userId");
            Sign s = e.sign[signType(r)];
            if (s == null) throw fail(104, "Not set up");
            return rs(88, "signInOut", o("signPassword", e.host == u.id ? s.password : "", "deadline", s.deadline),
                    "datas", invites.values().stream().filter(i -> i.event == e.id && i.status == 1 && i.isdel == 0).map(i -> {
                        User m = users.get(i.user);
                        Long t = s.done.get(m.id);
                        return o("userId", m.id, "userName", m.name, "logoPath", m.logo, "signTime", t == null ? "" : FMT.format(time(t)));
                    }).toList(), "signStatus", now() <= s.deadline ? 1 : 0);
        });
        api.put("app/signinout", r -> rs(sign(event(r, "eventId"), signType(r), user(r, "userId").id, null)));
        api.put("app/cancelsign", r -> {
            Event e = event(r, "eventId");
            hostOnly(e, user(r, "userId"));
            e.sign[signType(r)] = null;
            return rs(88);
        });
    }

    int sign(Event e, int type, int user, String password) {
        Sign s = e.sign[type];
        if (s == null) return 104;
        if (!member(e, user)) return 107;
        if (password != null && !password.equals(s.password)) return 106;
        if (now() > s.deadline) return 105;
        return s.done.putIfAbsent(user, now()) == null ? 88 : 103;
    }

    private static int round(Event e, boolean in) {
        TreeSet<Integer> s = in ? e.inRounds : e.outRounds;
        return s.isEmpty() ? 0 : s.last();
    }

    private static int signType(Req r) {
        int t = r.i("signType");
        if (t != 1 && t != 2) throw fail(400, "signType must be 1 or 2");
        return t;
    }

    private static long deadline(String s) {
        Matcher m = Pattern.compile("(?:(\\d{4})-(\\d{1,2})-(\\d{1,2}))?\\s*(?:(\\d{1,2}):(\\d{2}))?").matcher(s);
        try {
            if (s.isEmpty() || !m.matches()) throw new DateTimeException(s);
            LocalDate d = m.group(1) == null ? LocalDate.now()
                    : LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            LocalDateTime t = d.atTime(m.group(4) == null ? LocalTime.of(23, 59) : LocalTime.of(Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))));
            if (m.group(1) == null && t.isBefore(LocalDateTime.now())) t = t.plusDays(1);
            return t.atZone(ZoneId.systemDefault()).toEpochSecond();
        } catch (DateTimeException e) {
            throw fail(105, "The deadline is written like 18:30");
        }
    }

    // ---- shared helpers

    static Map<String, Object> o(Object... kv) {
        return Json.obj(kv);
    }

    private static Map<String, Object> with(Map<String, Object> a, Map<String, Object> b) {
        a.putAll(b);
        return a;
    }

    private static Map<String, Object> rs(int code, Object... kv) {
        return with(o("responseStatus", code), o(kv));
    }

    static Fail fail(int code, String msg) {
        return new Fail(o("responseStatus", code, "msg", msg));
    }

    private int next() {
        return ++seq;
    }

    private static int intOr(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static LocalDateTime time(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault());
    }

    private static <T> List<T> newest(Collection<T> all, Predicate<T> f) {
        List<T> l = new ArrayList<>();
        for (T t : all) if (f.test(t)) l.add(0, t);
        return l;
    }

    private static Map<String, Object> paged(List<?> all, Req r) {
        int page = Math.max(1, r.has("page") ? r.i("page") : 1), from = Math.min((page - 1) * 10, all.size());
        return o("datas", all.subList(from, Math.min(from + 10, all.size())), "pageCount", (all.size() + 9) / 10);
    }

    private static boolean matches(Req r, String... fields) {
        String q = r.s("info").toLowerCase(Locale.ROOT);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    private int actor(Req r) {
        return r.session == null ? 0 : r.session.user;
    }

    User user(Req r, String k) {
        User u = users.get(r.i(k));
        if (u == null) throw fail(104, "No such user");
        return u;
    }

    Event event(Req r, String k) {
        Event e = events.get(r.i(k));
        if (e == null) throw fail(104, "No such event");
        return e;
    }

    private Share share(int id) {
        Share s = shares.get(id);
        if (s == null) throw fail(104, "No such share");
        return s;
    }

    private static Upload upload(Req r) {
        Upload u = r.files.containsKey("imageFile") ? r.files.get("imageFile") : r.files.values().stream().findFirst().orElse(null);
        if (u == null) throw fail(105, "imageFile is required");
        return u;
    }

    static String sha1(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- files and images

    private static String ext(String name) {
        String x = name == null ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return x.matches("[a-z0-9]{1,5}") && name.contains(".") ? x : "jpg";
    }

    private String save(String stem, Upload up, int degree) {
        String rel = "files/" + stem + "." + ext(up.name());
        write(rel, image(up.data(), ext(up.name()), degree, 0));
        return rel;
    }

    private File file(String rel) {
        File f = new File(dir, rel.substring("files/".length()));
        try {
            return f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    private void write(String rel, byte[] b) {
        try {
            File f = file(rel);
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] read(String rel) {
        File f = file(rel);
        try {
            return f != null && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] image(byte[] src, String ext, int degree, int max) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(src));
            if (in == null) return src;
            int q = ((degree / 90) % 4 + 4) % 4, w = in.getWidth(), h = in.getHeight();
            int rw = q % 2 == 0 ? w : h, rh = q % 2 == 0 ? h : w;
            double sc = max > 0 ? Math.min(1, (double) max / Math.max(rw, rh)) : 1;
            if (q == 0 && sc == 1) return src;
            BufferedImage out = new BufferedImage(Math.max(1, (int) (rw * sc)), Math.max(1, (int) (rh * sc)), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = out.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.scale(sc, sc);
            g.translate(rw / 2.0, rh / 2.0);
            g.rotate(Math.toRadians(q * 90));
            g.translate(-w / 2.0, -h / 2.0);
            g.drawImage(in, 0, 0, null);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            return ImageIO.write(out, ext.equals("png") ? "png" : "jpg", b) ? b.toByteArray() : src;
        } catch (IOException | RuntimeException e) {
            return src;
        }
    }

    private static byte[] png(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", b);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return b.toByteArray();
    }
}
