// Part of the replacement server standing in for the app's backend (stand-in for local runs/tests).
// The WebView pages. GET shows a page, POST to the same URL acts (a test may post the fields directly):
//  creatApp: multipart fields userid (set by Setuserid, else the session user), eventName, eventStartDate,
//    eventEndDate ("yyyy-MM-dd HH:mm"), eventLocation, eventIntro, poster (file), isPrivateEvent=1, eventType (1|2),
//    fi_nickName / fi_email / fi_phoneNumber (0 asked, 1 required), custom (one question a line, "*" = required),
//    getMemberInfo=1, biji1..biji4 -> creates the event, answers myeb.TurntoViewCreateInfo(id) (id also in #eventId).
//  vieweventapp/ID[?noform=1], viewevent/inviteapp/ID, appimtripsID: the event (and its photos); the join form's
//    fields are the event's form item names -> the session user joins; answers myeb.inviteback(msg) or
//    myeb.warnmessage(msg) (alert outside the app).
//  trips/ID/book, trips/ID/app/book: the event's photo album.
//  map/selectlocation: fields lat, lng, location; answers jieding.returnMap(lng, lat, location).
//  app/websigninoutT/ID: field password -> the session user signs in (T=1) or out (T=2).
//  app/jiedinguserID: a user's card.  treaty, app/about, app/manual, app/androidhelpN: text.
//  weblogin: fields account, password, back -> sets the session cookie and goes back.
package stubserver;

import stubserver.Server.Req;
import stubserver.Store.Event;
import stubserver.Store.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {
    private Pages() {}

    record Html(String s) {}

    record Redirect(String to) {}

    private static final String[][] HELP = {
            {"Create an event", "Tap + on the home screen, fill in the form and tap next. Your event appears at the top of the list."},
            {"Invite people", "Open your event, choose Invite and pick people you follow, or share the event's QR code."},
            {"Sign in at the event", "The host starts a sign-in round; guests near the host's phone are signed in by Bluetooth."},
            {"Share photos", "Open an event you take part in and tap the camera button to post photos with a few words."},
            {"Comment and like", "Tap a post to read its comments, write your own or reply, and tap the heart to like it."},
            {"Follow people", "Tap a name to see that person's posts and follow them; their posts then show in your feed."}};

    static Object route(String path, Req r, Store st) {
        Matcher m;
        if (path.equals("creatApp")) return r.post ? create(r, st) : createForm(r, st);
        if ((m = match("(?:vieweventapp/|viewevent/inviteapp/|appimtrips/?)(\\d{1,9})", path)) != null) return event(r, st, st.events.get(Integer.parseInt(m.group(1))));
        if ((m = match("trips/(\\d{1,9})/(?:app/)?book", path)) != null) return album(r, st, st.events.get(Integer.parseInt(m.group(1))));
        if (path.equals("map/selectlocation")) return location(r);
        if ((m = match("app/websigninout([12])/(\\d{1,9})", path)) != null) return sign(r, st, Integer.parseInt(m.group(1)), st.events.get(Integer.parseInt(m.group(2))));
        if ((m = match("app/jiedinguser(\\d{1,9})", path)) != null) return card(r, st.users.get(Integer.parseInt(m.group(1))));
        if ((m = match("app/androidhelp([1-6])", path)) != null) {
            String[] t = HELP[Integer.parseInt(m.group(1)) - 1];
            return page(t[0], "<h1>" + h(t[0]) + "</h1><p>" + h(t[1]) + "</p>");
        }
        if (path.equals("app/manual")) {
            StringBuilder b = new StringBuilder("<h1>Help</h1>");
            for (int i = 0; i < HELP.length; i++) b.append("<p><a href='").append(r.base).append("app/androidhelp").append(i + 1).append("'>").append(h(HELP[i][0])).append("</a></p>");
            return page("Help", b);
        }
        if (path.equals("app/about")) return page("About", "<h1>About this app</h1><p>Create events, invite people, sign in by Bluetooth and share photos.</p>");
        if (path.equals("treaty")) return page("Terms", "<h1>Terms of use</h1><p>You are responsible for what you post. Do not post what is not yours "
                + "or what hurts others. Events, posts and photos you share are visible to the people the event is open to. "
                + "This service keeps your account data only to run the service and does not pass it on.</p>");
        if (path.equals("weblogin") && r.post) return login(r, st);
        return null;
    }

    private static Matcher match(String re, String path) {
        Matcher m = Pattern.compile(re).matcher(path);
        return m.matches() ? m : null;
    }

    private static Object createForm(Req r, Store st) {
        User u = st.sessionUser(r);
        StringBuilder b = new StringBuilder("<h1>Create an event</h1><form id=f method=post enctype=multipart/form-data action='" + r.base + "creatApp'>");
        b.append("<input type=hidden id=userid name=userid value='").append(u == null ? "" : u.id).append("'>")
                .append(field("Name", "<input name=eventName required>"))
                .append(field("Starts", "<input name=eventStartDate placeholder='2024-05-01 18:30'>"))
                .append(field("Ends", "<input name=eventEndDate placeholder='2024-05-01 21:00'>"))
                .append(field("Place", "<input name=eventLocation>"))
                .append(field("About", "<textarea name=eventIntro></textarea>"))
                .append(field("Poster", "<input type=file name=poster accept='image/*'>"))
                .append("<p><label><input type=checkbox name=isPrivateEvent value=1> By invitation only</label></p>")
                .append(field("Kind", "<select name=eventType><option value=2>With a member list<option value=1>Plain</select>"));
        for (String[] f : new String[][]{{"nickName", "Name"}, {"email", "E-mail"}, {"phoneNumber", "Phone"}})
            b.append(field("Ask for " + f[1], "<select name=fi_" + f[0] + "><option value=''>no<option value=0>yes<option value=1>yes, required</select>"));
        b.append(field("Other questions (one a line, * = required)", "<textarea name=custom></textarea>"))
                .append("<p><label><input type=checkbox name=getMemberInfo value=1> Members fill in a form</label></p>")
                .append("<p>Notes <button type=button onclick='myeb.ShowBijiselect()'>Choose</button></p>");
        for (int i = 1; i <= 4; i++) b.append("<input id=biji").append(i).append(" name=biji").append(i).append(" readonly>");
        b.append("<p><button>Create</button></p></form>").append(script("var f=document.getElementById('f');"
                + "function Setuserid(u){f.userid.value=u}"
                + "function submitform(){if(!f.eventName.value){alert('Please enter the event name');return}f.submit()}"
                + "for(var i=1;i<5;i++)(function(k){window['SetBiji'+k]=function(t){f['biji'+k].value=t}})(i)"));
        return page("Create an event", b);
    }

    private static Object create(Req r, Store st) {
        User u = st.users.get(parse(r.s("userid")));
        if (u == null) u = st.sessionUser(r);
        try {
            if (u == null) throw Store.fail(104, r.t("Please sign in first", "請先登入"));
            Event e = st.createEvent(r, u);
            return page(e.name, "<p>" + h(e.name) + " <span id=eventId>" + e.id + "</span></p>"
                    + script("if(window.myeb)myeb.TurntoViewCreateInfo(" + e.id + ");else location='" + r.base + "vieweventapp/" + e.id + "'"));
        } catch (Store.Fail f) {
            return page("Create an event", "<p>" + h(f.getMessage()) + "</p>" + script("alert(" + Json.write(f.getMessage()) + ");history.back()"));
        }
    }

    private static Object event(Req r, Store st, Event e) {
        if (e == null) return page("Event", "<p>No such event.</p>");
        User u = st.sessionUser(r);
        if (r.post) {
            String b = u == null ? r.t("Please sign in first", "請先登入") : st.join(r, e, u, st.answers(r, e));
            String msg = b == null ? r.t("You have joined ", "已參加 ") + e.name : b;
            return page(e.name, "<p>" + h(msg) + "</p>" + script("var m=" + Json.write(msg) + ";if(window.myeb)myeb."
                    + (b == null ? "inviteback" : "warnmessage") + "(m);else alert(m)"));
        }
        User host = st.users.get(e.host);
        long members = st.invites.values().stream().filter(i -> i.event == e.id && i.status == 1 && i.isdel == 0).count();
        StringBuilder b = new StringBuilder("<img src='" + r.base + e.poster + "' alt=''><h1>" + h(e.name) + "</h1>")
                .append("<p>").append(h(host.name)).append(" · ").append(h(e.start)).append(e.end.isEmpty() ? "" : " – " + h(e.end)).append("</p>")
                .append(e.location.isEmpty() ? "" : "<p>@" + h(e.location) + "</p>").append("<p>").append(h(e.intro)).append("</p>")
                .append(e.status < 0 ? "<p><b>Cancelled</b></p>" : "").append("<p>").append(members).append(" taking part</p>");
        for (String n : e.notes) b.append("<p>").append(h(n)).append("</p>");
        if (!r.s("noform").equals("1")) {
            String blocked = u == null ? null : st.blocked(r, e, u);
            if (u == null) b.append(loginForm(r));
            else if (blocked != null) b.append("<p>").append(h(blocked)).append("</p>");
            else {
                StringBuilder f = new StringBuilder();
                for (String[] x : e.form) {
                    String v = x[1].equals("nickName") ? u.name : x[1].equals("email") ? u.email : x[1].equals("phoneNumber") ? u.phone : "";
                    f.append(field(x[0], "<input name='" + h(x[1]) + "' value='" + h(v) + "'" + (x[2].equals("1") ? " required" : "") + ">"));
                }
                b.append(form(r, f + "<p><button>Join</button></p>"));
            }
        }
        return page(e.name, b.append(photos(r, st, e)));
    }

    private static Object album(Req r, Store st, Event e) {
        if (e == null) return page("Album", "<p>No such event.</p>");
        User u = st.sessionUser(r);
        if (!st.canSee(e, u == null ? 0 : u.id)) return page("Album", "<p>This album is private.</p>");
        return page(e.name, "<h1>" + h(e.name) + "</h1>" + photos(r, st, e));
    }

    private static String photos(Req r, Store st, Event e) {
        StringBuilder b = new StringBuilder();
        st.shares.values().stream().filter(s -> s.event == e.id).forEach(s -> {
            b.append("<div><p>").append(h(st.users.get(s.user).name)).append(": ").append(h(s.content.replaceFirst("<a href=.*", ""))).append("</p>");
            for (String[] f : s.photos)
                b.append("<a href='").append(r.base).append(f[0]).append(f[1]).append('.').append(f[2]).append("'><img src='")
                        .append(r.base).append(f[0]).append(f[1]).append("_thumb.").append(f[2]).append("' alt=''></a>");
            b.append("</div>");
        });
        return b.length() == 0 ? "<p>No photos yet.</p>" : b.toString();
    }

    private static Object location(Req r) {
        if (r.post) {
            try {
                double lat = Double.parseDouble(r.s("lat")), lng = Double.parseDouble(r.s("lng"));
                return page("Location", "<p>" + lat + ", " + lng + " " + h(r.s("location")) + "</p>"
                        + script("if(window.jieding)jieding.returnMap(" + lng + "," + lat + "," + Json.write(r.s("location")) + ")"));
            } catch (NumberFormatException x) {
                return page("Location", "<p>Latitude and longitude must be numbers.</p>" + script("alert('Latitude and longitude must be numbers');history.back()"));
            }
        }
        return page("Location", form(r, field("Latitude", "<input name=lat>") + field("Longitude", "<input name=lng>")
                + field("Place", "<input name=location>") + "<p><button>OK</button></p>")
                + script("var f=document.forms[0];function setCurlocation(a,b){f.lat.value=a;f.lng.value=b}"
                + "function initLocation(){if(navigator.geolocation)navigator.geolocation.getCurrentPosition(function(p){setCurlocation(p.coords.latitude,p.coords.longitude)})}"
                + "function getLocationResult(){f.submit()}if(window.jieding)jieding.webinitdata();else initLocation()"));
    }

    private static Object sign(Req r, Store st, int type, Event e) {
        if (e == null) return page("Sign", "<p>No such event.</p>");
        String what = type == 1 ? r.t("Sign in", "簽到") : r.t("Sign out", "簽退");
        User u = st.sessionUser(r);
        String head = "<h1>" + h(what) + ": " + h(e.name) + "</h1>";
        if (u == null) return page(what, head + loginForm(r));
        if (r.post) {
            String msg = switch (st.sign(e, type, u.id, r.s("password"))) {
                case 88 -> r.t("Done", "完成");
                case 103 -> r.t("Already done", "已完成");
                case 104 -> r.t("Not open", "未開放");
                case 105 -> r.t("Closed", "已截止");
                case 106 -> r.t("Wrong password", "密碼錯誤");
                default -> r.t("You are not taking part in this event", "你未參加此活動");
            };
            return page(what, head + "<p>" + h(msg) + "</p>");
        }
        return page(what, head + form(r, field(r.t("Password", "密碼"), "<input name=password>") + "<p><button>" + h(what) + "</button></p>"));
    }

    private static Object card(Req r, User u) {
        if (u == null) return page("User", "<p>No such user.</p>");
        return page(u.name, "<img src='" + r.base + u.logo + "' alt=''><h1>" + h(u.name) + "</h1><p>ID " + h(u.uniCode) + "</p><p>" + h(u.profile) + "</p>");
    }

    private static Object login(Req r, Store st) {
        User u = st.auth(r.s("account"), r.s("password"));
        if (u == null) return page("Sign in", "<p>" + h(r.t("Account or password is wrong", "帳號或密碼錯誤")) + "</p>" + loginForm(r));
        st.login(r, u);
        return r.s("back").startsWith("/") ? new Redirect(r.s("back")) : page("Sign in", "<p>" + h(u.name) + "</p>");
    }

    private static String loginForm(Req r) {
        String back = r.path.equals("weblogin") ? r.s("back") : "/" + r.path;
        return "<form method=post action='" + r.base + "weblogin'><input type=hidden name=back value='" + h(back) + "'>"
                + field(r.t("Phone or e-mail", "手機或郵箱"), "<input name=account>")
                + field(r.t("Password", "密碼"), "<input type=password name=password>") + "<p><button>" + h(r.t("Sign in", "登入")) + "</button></p></form>";
    }

    private static String form(Req r, String inner) {
        return "<form method=post action='" + r.base + r.path + "'>" + inner + "</form>";
    }

    private static String field(String label, String input) {
        return "<p><label>" + h(label) + "<br>" + input + "</label></p>";
    }

    private static String script(String js) {
        return "<script>" + js + "</script>";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Html page(String title, CharSequence body) {
        return new Html("<!DOCTYPE html><html><head><meta charset=utf-8><meta name=viewport content='width=device-width,initial-scale=1'><title>"
                + h(title) + "</title><style>body{font-family:sans-serif;margin:1em}img{max-width:100%}"
                + "input:not([type=checkbox]),textarea,select{width:100%;box-sizing:border-box}</style></head><body>" + body + "</body></html>");
    }

    static String h(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray())
            b.append(switch (c) {
                case '<' -> "&lt;";
                case '>' -> "&gt;";
                case '&' -> "&amp;";
                case '"' -> "&quot;";
                case '\'' -> "&#39;";
                default -> String.valueOf(c);
            });
        return b.toString();
    }
}
