/*
 * Stand-in for the school's server: the paths of ZHApi (com.qs.zhandroid.model.ZHApi), answered
 * from the School in memory. Every answer is {code, message, data}; code 200 is success, anything
 * else is a failure whose Chinese message the app shows. data carries the field names of the
 * model/bean class the app parses it into. Calls run one at a time under the School's monitor.
 */
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import schoolserver.School.*;
import schoolserver.SchoolServer.Req;

/**
 * Turns each request into one JSON answer. call hands the request to route, which picks a handler
 * by path. Handlers check the token with me and the child with child, then read or change the
 * School's lists and build data with m and the *Json helpers. Any Fail thrown on the way becomes
 * the failure answer. Apart from base and lastStatus, which call sets anew for each request, all
 * lasting state lives in the School.
 */
final class Api {
    /** A failure answered as {code, message, data: null}. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Written into the answer's "code" field. Only route's unknown-path Fail also sets
         * lastStatus to 404; every other Fail leaves it at 200.
         */
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    /**
     * Both values are in milliseconds. A sent code is good for 5 minutes and a checked register or
     * reset step for 30 minutes; sendCode reports expiresIn as CODE_LIFETIME / 1000 = 300 seconds.
     */
    static final long CODE_LIFETIME = 5 * 60_000, PENDING_LIFETIME = 30 * 60_000;
    /**
     * Indexed by relicationId in updateRelation. Index 0 is empty because id 0 means the parent
     * typed their own wording in relicationDes; ids 1 to 7 take the name at that index.
     */
    static final String[] RELATIONS = {"", "爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "家长"};
    /**
     * Indexed by a class's gradeId through grade(); index 0 and any id outside 1 to 3 give "".
     */
    static final String[] GRADES = {"", "小班", "中班", "大班"};

    private final School s;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * Draws the six-digit SMS codes and both halves of the appSecret.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Prefix for every URL that abs builds. call replaces it with the request's base before any
     * handler runs, so links point at the host the app reached.
     */
    private String base = "http://127.0.0.1/";
    /** HTTP status of the last answer: 200, or 404 for a path that is not in ZHApi. */
    int lastStatus = 200;

    Api(School school) { this.s = school; }

    /** Answers one request with its JSON; a path not in ZHApi gets code 404 (and lastStatus 404). */
    String call(Req r) {
        // Set first so that abs and img use this request's base while building its JSON.
        base = r.base;
        // Reset on each call; only route's unknown-path branch sets it to 404.
        lastStatus = 200;
        try {
            // route's result becomes data, and m keeps the field order code, message, data.
            return gson.toJson(m("code", 200, "message", "成功", "data", route(r)));
        } catch (Fail f) {
            // Only Fail is turned into an answer here; any other exception leaves call unhandled.
            return gson.toJson(m("code", f.code, "message", f.getMessage(), "data", null));
        }
    }

    /**
     * Only an exact string match selects a case, so paths such as updateRelication and
     * getPicDetatil must keep the app's spelling.
     */
    private Object route(Req r) {
        switch (r.path) {
            case "user/parents/login": return login(r);
            case "user/parents/registerCheck": return registerCheck(r);
            case "user/parents/forgetCheck": return forgetCheck(r);
            case "user/parents/sendCode": return sendCode(r);
            case "user/parents/setPassword": return setPassword(r);
            case "user/parents/setForgetPassword": return setForgetPassword(r);
            case "user/parents/checkOldPassword": return checkOldPassword(r);
            case "user/parents/updatePassword": return updatePassword(r);
            case "user/parents/getInfo": return getInfo(r);
            case "user/parents/updateUserImg": return updateUserImg(r);
            case "user/parents/updateRelication": return updateRelation(r);
            case "user/message/getTeacherDetail": return teacherDetail(r);
            case "user/message/listMessage": return listMessage(r);
            case "user/message/isRead": return haveNewMessage(r);
            case "user/message/teacherList": return teacherList(r);
            case "user/index/list": return index(r);
            case "user/notify/list": return notices(r);
            case "user/blackboard/recommendList": return recommendList(r);
            case "user/blackboard/list": return blackboardList(r);
            case "user/blackboard/detail": return blackboardDetail(r);
            case "user/blackboardComment/listComment": return listComment(r);
            case "user/blackboardComment/addComment": return addComment(r);
            case "user/blackboardLike/like": return like(r);
            case "user/classPhoto/getClassPhotoAlbum": return album(r);
            case "user/classPhoto/getPicList": return picList(r);
            case "user/classPhoto/getPicDetatil": return picDetail(r);
            case "user/classPhoto/likePhoto": return likePhoto(r);
            case "user/banner/list.action": return banners(r);
            case "user/studentLeaves/list": return leaves(r);
            case "user/studentLeaves/addLeaves": return addLeave(r);
            case "user/appConfig/getAppVersion": return version(r);
            case "user/nutritiousDetail/detail": return dayFood(r);
            case "user/nutritiousDetail/foodList": return weekFood(r);
            case "user/commentSend/list": return commentNotices(r);
            case "user/commentSend/delete": return cleanCommentNotices(r);
            default:
                lastStatus = 404;
                throw new Fail(404, "接口不存在");
        }
    }

    // ---- parameters, session, access ----

    private static String param(Req r, String name) {
        // A parameter that is present but empty passes here; callers that need content trim it and
        // check it themselves.
        String v = r.params.get(name);
        if (v == null) throw new Fail(400, "缺少参数" + name);
        return v;
    }

    private static int intParam(Req r, String name) {
        try {
            // Spaces are trimmed before parsing, so " 12 " reads as 12. A missing parameter is
            // reported by param with its own 400 before any parsing.
            return Integer.parseInt(param(r, name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数" + name + "错误");
        }
    }

    /** The parent of the token in header "appToken". */
    private Parent me(Req r) {
        // A missing header, an unknown token and a session whose parent is no longer in the School
        // all end in the same 401.
        String token = r.header("appToken");
        Session session = token == null ? null : s.sessions.get(token);
        Parent p = session == null ? null : s.parent(session.parentId);
        if (p == null) throw new Fail(401, "登录已失效，请重新登录");
        return p;
    }

    /** The student of parameter studentId, who must be a child of this parent. */
    private Student child(Req r, Parent me) {
        // Checks run in this order: studentId must be an integer, the student must exist (404),
        // and a Relation must join this student to this parent (403).
        Student st = s.student(intParam(r, "studentId"));
        if (st == null) throw new Fail(404, "学生不存在");
        if (s.relation(st.id, me.id) == null) throw new Fail(403, "无权查看该学生");
        return st;
    }

    /**
     * classId 0 marks a post for the whole school; any other classId limits it to students of that
     * class.
     */
    private boolean sees(Student st, Post p) { return p.classId == 0 || p.classId == st.classId; }

    private Post visiblePost(Req r, Student st) {
        // A post that exists but belongs to another class gets the same 404 as a missing one.
        Post p = s.post(intParam(r, "blackboardId"));
        if (p == null || !sees(st, p)) throw new Fail(404, "黑板报不存在");
        return p;
    }

    private boolean hasChildIn(Parent me, int classId) {
        // Tells whether any of the parent's related students is in classId. It is used where the
        // request names no studentId, as in listComment and myAlbum.
        for (Relation rel : s.relationsOf(me.id)) if (s.student(rel.studentId).classId == classId) return true;
        return false;
    }

    /**
     * kv alternates key and value, so its length must be even and every even slot must be a
     * String. The LinkedHashMap keeps the given order, which becomes the field order in the JSON.
     */
    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private String abs(String path) {
        // null or "" gives null, which serializeNulls writes as JSON null.
        if (path == null || path.isEmpty()) return null;
        return path.startsWith("http://") || path.startsWith("https://") ? path : base + path.replaceFirst("^/+", "");
    }

    /** A seed picture name ("banner-1") is drawn by the server at img/<name>.png; paths stay paths. */
    private String img(String nameOrPath) {
        if (nameOrPath == null || nameOrPath.isEmpty()) return null;
        return abs(nameOrPath.contains("/") ? nameOrPath : "img/" + nameOrPath + ".png");
    }

    /**
     * Wall-clock milliseconds, the same unit as the School's stored times for code expiry, pending
     * windows and publish times.
     */
    private static long now() { return System.currentTimeMillis(); }

    /** One page of a list (pageIndex from 1); `shown` is told the items answered. */
    private <T> Map<String, Object> page(Req r, List<T> all, Function<T, Object> json, Consumer<T> shown) {
        // Both parameters are required; a missing one is a 400 from param.
        int index = intParam(r, "pageIndex"), size = intParam(r, "pageSize");
        if (index < 1) throw new Fail(400, "页码从1开始");
        if (size < 1) throw new Fail(400, "每页条数错误");
        // The offset is multiplied in long and capped at the list size, so a page past the end
        // gives an empty list instead of a bad index. With 25 items and pageSize 10, pageIndex 3
        // gives from 20 and to 25 (5 items); pageIndex 4 gives from 25 and to 25 (nothing).
        int from = (int) Math.min((long) (index - 1) * size, all.size()), to = Math.min(from + size, all.size());
        List<Object> list = new ArrayList<>();
        // Items are turned into JSON before shown runs, so read flags in this answer still show
        // the state before the listing. An item listed as unread shows as read only on the next
        // request.
        for (T t : all.subList(from, to)) list.add(json.apply(t));
        for (T t : all.subList(from, to)) shown.accept(t);
        // totalPage rounds up: 25 items at 10 per page gives (25 + 9) / 10 = 3, and an empty list
        // gives 0.
        return m("pageIndex", index, "totalPage", (all.size() + size - 1) / size, "pageSize", size,
                "totalCount", all.size(), "list", list);
    }

    // ---- log in, register, passwords ----

    private Object login(Req r) {
        // Parameters are read first, so a missing phone or password is a 400 before the phone is
        // looked up.
        Parent p = s.parentByPhone(param(r, "phone"));
        String password = param(r, "password");
        if (p == null) throw new Fail(404, "手机号未注册");
        // A parent known to the School but without a password has not finished setPassword, so
        // login fails with 403.
        if (p.password == null) throw new Fail(403, "该手机号尚未设置密码，请先注册");
        if (!p.password.equals(password)) throw new Fail(401, "密码错误");
        List<Relation> rels = s.relationsOf(p.id);
        // A parent with no student relations gets no session.
        if (rels.isEmpty()) throw new Fail(403, "该账号没有关联的学生");
        Session session = new Session();
        // A random UUID without its dashes: 32 hex characters, used as the appToken key of
        // s.sessions.
        session.token = UUID.randomUUID().toString().replace("-", "");
        // Two random longs in hex. Long.toHexString drops leading zeros, so the secret has at most
        // 32 characters and can be shorter.
        session.secret = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        session.parentId = p.id;
        session.at = now();
        s.sessions.put(session.token, session);
        List<Object> students = new ArrayList<>();
        List<Integer> relationIds = new ArrayList<>();
        // studentList and studentParentIds are filled in the same order, so entry i of one matches
        // entry i of the other.
        for (Relation rel : rels) {
            students.add(studentJson(s.student(rel.studentId)));
            relationIds.add(rel.id);
        }
        // isSingle is 1 for exactly one child and 2 for more.
        return m("isSingle", rels.size() == 1 ? 1 : 2, "parentsId", p.id, "appSecret", session.secret,
                "studentList", students, "appToken", session.token, "studentParentIds", relationIds);
    }

    private Object sendCode(Req r) {
        String phone = param(r, "phone");
        int state = intParam(r, "codeState");
        // Accepts 11 digits starting with 1; this is checked before the phone is looked up.
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式错误");
        Parent p = s.parentByPhone(phone);
        // codeState 3 is the register flow (registerCheck) and 4 the forgotten-password flow
        // (forgetCheck).
        if (state != 3 && state != 4) throw new Fail(400, "验证码类型错误");
        if (p == null) throw new Fail(404, "手机号未注册");
        // Register codes go only to parents without a password, and reset codes only to parents
        // with one.
        if (state == 3 && p.password != null) throw new Fail(400, "该手机号已注册，请直接登录");
        if (state == 4 && p.password == null) throw new Fail(400, "该手机号尚未设置密码，请先注册");
        Code c = new Code();
        c.phone = phone;
        c.state = state;
        // Zero-padded to six digits, so a draw of 42 gives "000042".
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expires = now() + CODE_LIFETIME;
        // Keyed by phone and codeState. A new send replaces the earlier code of the same flow,
        // while a code of the other flow stays valid.
        s.codes.put(phone + "/" + state, c);
        // Delivery of the code is this line on standard output.
        System.out.println("[school] SMS to " + phone + ": verification code " + c.code + " (codeState " + state + ")");
        return m("phone", phone, "codeState", state, "expiresIn", CODE_LIFETIME / 1000);
    }

    /** Checks and uses up the code sent to this phone for this codeState. */
    private Parent checkCode(Req r, int state) {
        // phoneCode is trimmed, so a code typed with surrounding spaces still matches. The phone
        // must belong to a known parent (404) before the code is looked at.
        String phone = param(r, "phone"), code = param(r, "phoneCode").trim();
        Parent p = s.parentByPhone(phone);
        if (p == null) throw new Fail(404, "手机号未注册");
        Code c = s.codes.get(phone + "/" + state);
        // A code is still good at the exact millisecond of expires. A wrong code leaves the stored
        // code in place, so it can be retried until it expires or is replaced.
        if (c == null || c.expires < now() || !c.code.equals(code)) throw new Fail(400, "验证码错误");
        // Removed on success, so each code works once.
        s.codes.remove(phone + "/" + state);
        return p;
    }

    private Object registerCheck(Req r) {
        Parent p = checkCode(r, 3);
        if (p.password != null) throw new Fail(400, "该手机号已注册，请直接登录");
        Pending pending = new Pending();
        // Opens the 30-minute window in which setPassword and updateRelation accept this parent
        // without a token; a second check replaces the window.
        pending.until = now() + PENDING_LIFETIME;
        s.pendingRegistrations.put(p.id, pending);
        List<Object> list = new ArrayList<>();
        // One entry per relation, so each child's relation can then be set through updateRelation.
        for (Relation rel : s.relationsOf(p.id)) list.add(studentParentsJson(rel));
        return m("parentId", p.id, "list", list);
    }

    private Object forgetCheck(Req r) {
        // No password check here, because sendCode already refused codeState 4 to parents without
        // a password.
        Parent p = checkCode(r, 4);
        Pending pending = new Pending();
        pending.until = now() + PENDING_LIFETIME;
        s.pendingResets.put(p.id, pending);
        return m("parentsId", p.id, "phone", p.phone);
    }

    private static void checkNewPassword(String password, String second) {
        // The password is not trimmed, so only "" is refused.
        if (password.isEmpty()) throw new Fail(400, "密码不能为空");
        if (!password.equals(second)) throw new Fail(400, "两次密码不一致");
    }

    private Pending pending(Map<Integer, Pending> map, int parentId) {
        Pending p = map.get(parentId);
        // An expired entry counts as absent; this method does not remove it from the map.
        return p != null && p.until >= now() ? p : null;
    }

    /**
     * Drops every token of this parent, so every device signed in as this parent must log in
     * again.
     */
    private void endSessions(int parentId) { s.sessions.values().removeIf(x -> x.parentId == parentId); }

    private Object setPassword(Req r) {
        Parent p = s.parent(intParam(r, "parentsId"));
        if (p == null) throw new Fail(404, "用户不存在");
        // Needs a registerCheck for this parent within the last 30 minutes.
        if (pending(s.pendingRegistrations, p.id) == null) throw new Fail(403, "请先验证手机号");
        String password = param(r, "password");
        checkNewPassword(password, param(r, "secondPassword"));
        // Sets the password, closes the window and marks every relation of the parent confirmed.
        // No token is issued here, so the app must still call login.
        p.password = password;
        s.pendingRegistrations.remove(p.id);
        for (Relation rel : s.relationsOf(p.id)) rel.confirmed = true;
        return m("parentsId", p.id);
    }

    /**
     * The app sends the parentsId of the parent whose forgotten-password code was checked; only
     * that parent's password is set.
     */
    private Object setForgetPassword(Req r) {
        // The new passwords are checked before parentsId, so mismatched passwords give 400 even
        // without a verified reset.
        String password = param(r, "password");
        checkNewPassword(password, param(r, "secondPassword"));
        // A missing or non-numeric parentsId falls through to the same 403 as a missing or expired
        // reset window.
        String named = r.params.getOrDefault("parentsId", "").trim();
        if (!named.matches("\\d+") || pending(s.pendingResets, Integer.parseInt(named)) == null) throw new Fail(403, "请先验证手机号");
        int target = Integer.parseInt(named);
        Parent p = s.parent(target);
        p.password = password;
        // The window is closed so it sets a password only once, and endSessions then logs out
        // every existing token of the parent.
        s.pendingResets.remove(target);
        endSessions(p.id);
        return m("parentsId", p.id);
    }

    private Object checkOldPassword(Req r) {
        Parent me = me(r);
        // Compares with the stored password exactly as sent, without trimming, and changes
        // nothing.
        if (!param(r, "password").equals(me.password)) throw new Fail(401, "密码错误");
        return m("parentsId", me.id, "checked", true);
    }

    private Object updatePassword(Req r) {
        // Needs a valid token but not the old password; checking the old password is the separate
        // checkOldPassword call.
        Parent me = me(r);
        String password = param(r, "password");
        checkNewPassword(password, param(r, "secondPassword"));
        me.password = password;
        // Ends the caller's own session too, so the token used for this request stops working once
        // it returns.
        endSessions(me.id);
        return m("parentsId", me.id, "changed", true);
    }

    // ---- profile, relation, portrait ----

    private Object getInfo(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // The relation exists because child() already checked it. className comes from the
        // student's class.
        return m("studentParents", studentParentsJson(s.relation(st.id, me.id)), "className", s.schoolClass(st.classId).name);
    }

    /**
     * Takes the first file in r.files' iteration order, whatever its part name, or null when there
     * is none.
     */
    private Upload fileOf(Req r) { return r.files.isEmpty() ? null : r.files.values().iterator().next(); }

    private String keep(Upload u) {
        // Each character outside letters, digits, dot, underscore and hyphen becomes "_", so "my
        // photo(1).jpg" is stored as "my_photo_1_.jpg".
        String name = u.name.replaceAll("[^A-Za-z0-9._-]", "_");
        // A fresh id from the shared counter gives each upload its own folder, so two files with
        // the same name do not overwrite each other. An empty name is stored as "file".
        String path = "files/" + s.nextId.incrementAndGet() + "/" + (name.isEmpty() ? "file" : name);
        s.uploads.put(path, u);
        return path;
    }

    private Object updateUserImg(Req r) {
        Parent me = me(r);
        Upload u = fileOf(r);
        // An upload with no bytes counts as no picture.
        if (u == null || u.bytes.length == 0) throw new Fail(400, "请选择图片");
        // The relative path is stored; the answer sends it through abs.
        me.portrait = keep(u);
        return m("parentsId", me.id, "parentsPortrait", abs(me.portrait));
    }

    /**
     * Register2Activity sends each child's studentParents id as part "studentParentsId", which sets
     * that relation. Allowed to a parent whose register code was checked, or with the parent's
     * token.
     */
    private Object updateRelation(Req r) {
        // Parameter names follow the app's spelling. The relation choice is checked before the
        // studentParents record is looked up.
        int relationId = intParam(r, "relicationId");
        int id = intParam(r, "studentParentsId");
        String des;
        // Id 0 takes the parent's own wording from relicationDes, trimmed and required; ids 1 to 7
        // take the fixed name from RELATIONS; any other id is refused.
        if (relationId == 0) {
            des = r.params.getOrDefault("relicationDes", "").trim();
            if (des.isEmpty()) throw new Fail(400, "请填写关系");
        } else if (relationId > 0 && relationId < RELATIONS.length) {
            des = RELATIONS[relationId];
        } else {
            throw new Fail(400, "关系类型错误");
        }
        Relation rel = s.relation(id);
        if (rel == null) throw new Fail(404, "用户不存在");
        // Access is judged for the parent who owns the relation, not for whoever sent the request.
        Parent owner = s.parent(rel.parentId);
        Pending pending = pending(s.pendingRegistrations, owner.id);
        String token = r.header("appToken");
        Session session = token == null ? null : s.sessions.get(token);
        // Allowed while the owner's registerCheck window is open, or with a token from the owner's
        // own session. The window is not closed here, so during registration each child can be
        // updated in turn.
        if (pending == null && (session == null || session.parentId != owner.id)) throw new Fail(401, "登录已失效，请重新登录");
        rel.relationId = relationId;
        rel.relationDes = des;
        // Setting a relation also confirms it.
        rel.confirmed = true;
        Upload u = fileOf(r);
        // An optional non-empty file replaces the owner's portrait, as in updateUserImg.
        if (u != null && u.bytes.length > 0) owner.portrait = keep(u);
        return m("list", Collections.singletonList(studentParentsJson(rel)));
    }

    // ---- messages, contacts ----

    private Object teacherDetail(Req r) {
        // Only a login is needed, and any staff member can be looked up, not only the child's
        // teachers.
        me(r);
        Staff st = s.staffMember(intParam(r, "staffId"));
        if (st == null) throw new Fail(404, "教师不存在");
        return m("staff", staffJson(st));
    }

    private List<AppMessage> messagesFor(Student st) {
        List<AppMessage> list = new ArrayList<>();
        // studentId 0 marks a message for every student. A message whose time is still ahead stays
        // hidden until that time.
        for (AppMessage msg : s.messages) if ((msg.studentId == 0 || msg.studentId == st.id) && msg.at <= now()) list.add(msg);
        list.sort(Comparator.comparingLong((AppMessage x) -> x.at).reversed());
        return list;
    }

    /** Lists the student's messages; a message counts as read once a list has shown it to the parent. */
    private Object listMessage(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // messageIsRead is 2 when this parent has already been shown the message and 1 when not.
        // The second lambda then marks each listed message read for this parent only.
        return page(r, messagesFor(st), msg -> m("messageId", msg.id, "messageContent", msg.content,
                "messageUserId", me.id, "messageUserType", 1, "messageIsRead", msg.readBy.contains(me.id) ? 2 : 1,
                "messageSendTime", msg.at, "messageType", msg.type, "nurserySchoolId", s.id,
                "messageStudentId", st.id, "messageTitle", msg.title), msg -> msg.readBy.add(me.id));
    }

    /** isRead 1: the parent has messages for this student not yet shown; 2: none. */
    private Object haveNewMessage(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        boolean unread = false;
        // Checks every message of the student, not just one page, and marks nothing read.
        for (AppMessage msg : messagesFor(st)) unread |= !msg.readBy.contains(me.id);
        return m("student", studentJson(st), "isRead", unread ? 1 : 2);
    }

    private Object teacherList(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        List<Object> teachers = new ArrayList<>(), managers = new ArrayList<>();
        for (Staff x : s.staff) {
            // A manager who also teaches the class appears in both lists.
            if (x.classId == st.classId) teachers.add(staffJson(x));
            if (x.manager == 1) managers.add(staffJson(x));
        }
        return m("teacherStaffs", teachers, "managerStaffs", managers);
    }

    // ---- home card, notices, banners ----

    private static LocalDate day(String text) {
        try {
            // Text of nine or more digits is taken as epoch milliseconds and turned into a School
            // day; anything else must be an ISO yyyy-MM-dd date.
            return text.matches("\\d{9,}") ? School.dayOf(Long.parseLong(text)) : LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            throw new Fail(400, "日期格式错误");
        }
    }

    private List<Post> postsOf(Student st) {
        List<Post> list = new ArrayList<>();
        // Keeps only posts the student may see whose time has come, newest first.
        for (Post p : s.blackboards) if (sees(st, p) && p.at <= now()) list.add(p);
        list.sort(Comparator.comparingLong((Post x) -> x.at).reversed());
        return list;
    }

    private List<Notice> noticesUpTo(long end) {
        List<Notice> list = new ArrayList<>();
        // end is exclusive. Notices are school-wide with no class filter, and future ones are left
        // out.
        for (Notice n : s.notices) if (n.at < end && n.at <= now()) list.add(n);
        list.sort(Comparator.comparingLong((Notice x) -> x.at).reversed());
        return list;
    }

    /**
     * The card of one day ("" today): posts of that day, unread notices of the 7 days up to it,
     * unpaid fees; schoolTarCount (the School tab's badge) is the sum of the three counts.
     */
    private Object index(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        String date = r.params.getOrDefault("date", "").trim();
        // No date means today in School.ZONE.
        LocalDate d = date.isEmpty() ? LocalDate.now(School.ZONE) : day(date);
        // from and to bound one day: from the start of d up to, but not including, the start of
        // the next day.
        long from = School.startOfDay(d), to = School.startOfDay(d.plusDays(1));
        int blackCount = 0;
        String blackboard = null;
        for (Post p : postsOf(st))
            if (p.at >= from && p.at < to) {
                // postsOf is newest first, so the card shows the title of that day's newest post.
                if (blackboard == null) blackboard = p.title;
                blackCount++;
            }
        int notifyCount = 0;
        List<Notice> notices = noticesUpTo(to);
        // The window runs from the start of d minus 6 days to the end of d, seven days in all.
        // Only notices this parent has not yet been shown in a list are counted.
        for (Notice n : notices) if (n.at >= School.startOfDay(d.minusDays(6)) && !n.readBy.contains(me.id)) notifyCount++;
        int paymentCount = 0;
        // Counts every unpaid fee of the student, whatever its date.
        for (Payment pay : s.payments) if (pay.studentId == st.id && !pay.paid) paymentCount++;
        MenuDay food = s.menuDayOn(d);
        boolean weekend = d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY;
        // With 2 posts that day, 3 unread notices and 1 unpaid fee, schoolTarCount is 6.
        // notifyMessage is the newest notice up to d, even if it is older than the window or
        // already read. isRelax is 1 on Saturday and Sunday and 2 otherwise. Nothing here marks
        // anything read.
        return m("nutritious", food == null ? null : menuDayJson(food), "date", from, "blackCount", blackCount,
                "blackboard", blackboard == null ? "暂无黑板报" : blackboard, "notifyCount", notifyCount,
                "paymentMessage", paymentCount > 0 ? "您有" + paymentCount + "笔费用待缴纳" : "暂无待缴费用",
                "notifyMessage", notices.isEmpty() ? "暂无通知" : notices.get(0).name, "isRelax", weekend ? 1 : 2,
                "schoolTarCount", blackCount + notifyCount + paymentCount, "paymentCount", paymentCount);
    }

    /** Notices of the last `day` days, newest first; a notice counts as read once a list has shown it. */
    private Object notices(Req r) {
        Parent me = me(r);
        // studentId is checked for access only; the notices are the same for every student.
        child(r, me);
        // School.windowStart turns the day count into the earliest time that is shown.
        long from = School.windowStart(intParam(r, "day"));
        List<Notice> all = new ArrayList<>();
        for (Notice n : noticesUpTo(Long.MAX_VALUE)) if (n.at >= from) all.add(n);
        // isRead is 2 once this parent has been shown the notice in a list and 1 before that.
        // Listing marks each shown notice read after its JSON is built, which is the flag index's
        // notifyCount reads.
        return page(r, all, n -> m("notifyId", n.id, "notifyNumber", null, "notifyCoverUrl", img(n.cover),
                "notifyName", n.name, "notifyToType", 1, "notifyStatus", 1, "notifyContent", n.content, "notifyTime", n.at,
                "notifyStaffId", n.staffId, "notifyStaffName", staffName(n.staffId), "notifyDr", 0, "notifyCreateTime", n.at,
                "notifyUpdateTime", null, "nurserySchoolId", s.id, "notifyPublishName", n.publisher,
                "isRead", n.readBy.contains(me.id) ? 2 : 1), n -> n.readBy.add(me.id));
    }

    private Object banners(Req r) {
        Parent me = me(r);
        child(r, me);
        List<Banner> shown = new ArrayList<>();
        // Only banners with status 1 are listed.
        for (Banner b : s.banners) if (b.status == 1) shown.add(b);
        // Highest top first, with ties broken by lower id: banners (id 3, top 5), (id 1, top 5)
        // and (id 4, top 9) come out as 4, 1, 3.
        shown.sort(Comparator.comparingInt((Banner b) -> -b.top).thenComparingInt(b -> b.id));
        List<Object> list = new ArrayList<>();
        // bannerIsLink is 0 when there is no link URL and 1 otherwise.
        for (Banner b : shown)
            list.add(m("bannerId", b.id, "bannerNumber", "BN" + b.id, "bannerName", b.name, "bannerPicUrl", img(b.pic),
                    "bannerIsLink", b.linkUrl == null ? 0 : 1, "bannerLinkUrl", abs(b.linkUrl), "bannerToType", 1, "bannerTime", null,
                    "bannerStatus", b.status, "bannerTop", b.top, "bannerDr", 0, "bannerCreateTime", b.at,
                    "bannerUpdateTime", null, "nurserySchoolId", s.id));
        return m("list", list);
    }

    // ---- blackboard ----

    private Object blackboardList(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // The viewer's relation decides each post's isLike and whose reply notices are counted.
        Relation rel = s.relation(st.id, me.id);
        long from = School.windowStart(intParam(r, "day"));
        // labelId 0 means every label.
        int labelId = intParam(r, "labelId");
        List<Post> all = new ArrayList<>();
        for (Post p : postsOf(st)) if (p.at >= from && (labelId == 0 || p.labelId == labelId)) all.add(p);
        List<CommentNotice> unread = new ArrayList<>();
        // noticesOf is newest first, so imgUrl is the author picture of the newest unread reply,
        // or "" when there is none.
        for (CommentNotice n : noticesOf(rel)) if (!n.read) unread.add(n);
        // This list marks nothing; reply notices become read only through commentNotices.
        Map<String, Object> page = page(r, all, p -> postJson(p, rel), p -> { });
        page.put("noReadCount", unread.size());
        page.put("imgUrl", unread.isEmpty() ? "" : authorImg(s.comment(unread.get(0).commentId)));
        return page;
    }

    /** Recommended posts of the last `day` days, grouped by day, newest day first (days without any left out). */
    private Object recommendList(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        Relation rel = s.relation(st.id, me.id);
        long from = School.windowStart(intParam(r, "day"));
        Map<LocalDate, List<Object>> days = new LinkedHashMap<>();
        // Posts arrive newest first and the LinkedHashMap keeps first-insertion order, so days
        // come out newest first and posts within a day newest first. A day with no recommended
        // post never gets an entry.
        for (Post p : postsOf(st))
            if (p.at >= from && p.recommend == 1) days.computeIfAbsent(School.dayOf(p.at), k -> new ArrayList<>()).add(postJson(p, rel));
        List<Object> list = new ArrayList<>();
        // date is the start-of-day time of each group.
        days.forEach((d, posts) -> list.add(m("date", School.startOfDay(d), "list", posts)));
        return m("list", list);
    }

    private Object blackboardDetail(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // visiblePost gives 404 for a post outside the student's class.
        return m("blackboard", postJson(visiblePost(r, st), s.relation(st.id, me.id)));
    }

    private Object listComment(Req r) {
        Parent me = me(r);
        Post p = s.post(intParam(r, "blackboardId"));
        // No studentId is used here. Access is granted for a whole-school post or when any child
        // of this parent is in the post's class.
        if (p == null || (p.classId != 0 && !hasChildIn(me, p.classId))) throw new Fail(404, "黑板报不存在");
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments) if (c.postId == p.id) all.add(c);
        // Newest first; comments with the same time put the higher id first.
        all.sort(Comparator.comparingLong((Comment c) -> c.at).reversed().thenComparing(c -> -c.id));
        return page(r, all, this::commentJson, c -> { });
    }

    /** commentPId "" or "0" for a top comment, else the id of the comment replied to. */
    private Object addComment(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        Post p = visiblePost(r, st);
        // Absent, "" and "0" all mean a top-level comment.
        String pid = r.params.getOrDefault("commentPId", "").trim();
        String content = param(r, "commentContent").trim();
        Comment c = new Comment();
        if (!pid.isEmpty() && !pid.equals("0")) {
            // A non-numeric pid, an unknown comment or a comment on another post all give 404.
            // This runs before the empty-content check, so a bad pid is reported first.
            Comment parent = pid.matches("\\d+") ? s.comment(Integer.parseInt(pid)) : null;
            if (parent == null || parent.postId != p.id) throw new Fail(404, "评论不存在");
            c.pid = parent.id;
        }
        if (content.isEmpty()) throw new Fail(400, "评论内容不能为空");
        // Ids come from the School's shared counter, the same one used for uploads and leaves.
        c.id = s.nextId.incrementAndGet();
        c.postId = p.id;
        // A parent's comment is tied to the student-parent relation, so one parent commenting for
        // two children shows up as two authors.
        c.relation = s.relation(st.id, me.id).id;
        c.content = content;
        c.at = now();
        s.comments.add(c);
        // School.noticeReply receives the comment after it has been added to the list.
        s.noticeReply(c);
        return m("comment", commentJson(c));
    }

    /** Toggles the like of (student, parent): answers the new like, or blackboardLike null when taken back. */
    private Object like(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        Post p = visiblePost(r, st);
        Relation rel = s.relation(st.id, me.id);
        // Likes belong to a relation, so a parent with two children who can see the post keeps a
        // separate like for each.
        Like old = s.like(p.id, rel.id);
        if (old != null) {
            s.likes.remove(old);
            return m("blackboardLike", null);
        }
        // Built by School.newLike and stored here.
        Like l = s.newLike(p.id, rel.id, now());
        s.likes.add(l);
        return m("blackboardLike", likeJson(l));
    }

    private List<CommentNotice> noticesOf(Relation rel) {
        List<CommentNotice> list = new ArrayList<>();
        // Keeps the replies addressed to this relation, newest first.
        for (CommentNotice n : s.commentNotices) if (n.acceptRelationId == rel.id) list.add(n);
        list.sort(Comparator.comparingLong((CommentNotice n) -> n.at).reversed());
        return list;
    }

    /** Replies to this parent's comments (for this student), newest first; listed entries become read. */
    private Object commentNotices(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // Each listed entry is set read after its JSON is built, so commentIsRead in this answer
        // still shows 1 for entries that were unread before the call.
        return page(r, noticesOf(s.relation(st.id, me.id)), this::commentNoticeJson, n -> n.read = true);
    }

    private Object cleanCommentNotices(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        List<CommentNotice> mine = noticesOf(s.relation(st.id, me.id));
        // Removes every reply notice of this relation, read or not, and answers how many were
        // removed.
        s.commentNotices.removeAll(mine);
        return m("deleted", mine.size());
    }

    // ---- class photos ----

    private Object album(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        // School.albumOfClass gives the album of the student's class; a class without one gets
        // 404.
        Album a = s.albumOfClass(st.classId);
        if (a == null) throw new Fail(404, "暂无班级相册");
        return m("classPhotoAlbum", albumJson(a), "totalCount", a.photos.size());
    }

    private Album myAlbum(Parent me, int id) {
        Album a = s.album(id);
        if (a == null) throw new Fail(404, "相册不存在");
        // The album must belong to the class of one of this parent's children.
        if (!hasChildIn(me, a.classId)) throw new Fail(403, "无权查看该相册");
        return a;
    }

    /**
     * Photos grouped by day, newest first, `size` days per answer. ClassPhotoActivity sends date ""
     * first, then the date (yyyy-MM-dd) of the last group it got: the next answer holds the days
     * before that date.
     */
    private Object picList(Req r) {
        Parent me = me(r);
        Album a = myAlbum(me, intParam(r, "classPhotoAlbumId"));
        String date = r.params.getOrDefault("date", "").trim();
        // date is exclusive: only days before it are sent.
        LocalDate before = date.isEmpty() ? null : day(date);
        // size counts days, not photos, and defaults to 7 when the parameter is absent.
        int size = r.params.containsKey("size") ? intParam(r, "size") : 7;
        if (size < 1) throw new Fail(400, "参数size错误");
        // Sorted on a copy, so the album's own list keeps its order.
        List<Photo> photos = new ArrayList<>(a.photos);
        photos.sort(Comparator.comparingLong((Photo p) -> p.at).reversed());
        Map<LocalDate, List<Object>> days = new LinkedHashMap<>();
        for (Photo p : photos) {
            LocalDate d = School.dayOf(p.at);
            // Skips photos on or after the cursor day.
            if (before != null && !d.isBefore(before)) continue;
            // Stops at the first photo of a new day once size days are filled. With size 2 and
            // photos (newest first) on days D3, D3, D2, D1, D3 gets two photos, D2 gets one, and
            // D1 ends the loop; a next request with date D2 returns D1.
            if (!days.containsKey(d) && days.size() == size) break;
            days.computeIfAbsent(d, k -> new ArrayList<>()).add(photoJson(p));
        }
        List<Object> list = new ArrayList<>();
        days.forEach((d, ps) -> list.add(m("date", School.startOfDay(d), "list", ps)));
        return m("photoList", list);
    }

    private Photo myPhoto(Req r, Parent me) {
        Photo p = s.photo(intParam(r, "classPhotoId"));
        if (p == null) throw new Fail(404, "照片不存在");
        // Access follows the photo's album; the album returned is not otherwise used.
        myAlbum(me, p.albumId);
        return p;
    }

    /** isLike 1: this parent likes the photo; 2: not. */
    private Object picDetail(Req r) {
        Parent me = me(r);
        Photo p = myPhoto(r, me);
        // Here isLike 1 means liked and 2 not liked, the reverse of postJson's isLike, where 2
        // means liked.
        return m("classPhoto", photoJson(p), "isLike", p.likedBy.contains(me.id) ? 1 : 2, "likeCount", p.likedBy.size());
    }

    private Object likePhoto(Req r) {
        Parent me = me(r);
        Photo p = myPhoto(r, me);
        // remove reports whether the like was there; if it was not, it is added, so each call
        // flips the like.
        if (!p.likedBy.remove(me.id)) p.likedBy.add(me.id);
        return m("isLike", p.likedBy.contains(me.id) ? 1 : 2, "likeCount", p.likedBy.size());
    }

    // ---- leave ----

    private Object leaves(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        List<Leave> all = new ArrayList<>();
        // Every parent of the student sees all of the student's leaves, newest created first, with
        // ties broken by higher id.
        for (Leave l : s.leaves) if (l.studentId == st.id) all.add(l);
        all.sort(Comparator.comparingLong((Leave l) -> l.created).reversed().thenComparing(l -> -l.id));
        return page(r, all, this::leaveJson, l -> { });
    }

    private static long dateTime(String text) {
        String t = text.trim();
        // Tries minutes first, then seconds, then a plain date that means the start of that day,
        // all in School.ZONE.
        for (String f : new String[]{"yyyy-MM-dd HH:mm", "yyyy-MM-dd HH:mm:ss"})
            try {
                return LocalDateTime.parse(t, DateTimeFormatter.ofPattern(f)).atZone(School.ZONE).toInstant().toEpochMilli();
            } catch (DateTimeParseException ignored) { }
        try {
            return School.startOfDay(LocalDate.parse(t));
        } catch (DateTimeParseException e) {
            throw new Fail(400, "请输入正确的时间");
        }
    }

    /** Multipart: studentId, startDate/endDate "yyyy-MM-dd HH:mm", reasonType 1 sick / 2 personal, reasonDes, optional file. */
    private Object addLeave(Req r) {
        Parent me = me(r);
        Student st = child(r, me);
        String des = r.params.getOrDefault("reasonDes", "").trim();
        // The reason text and both dates must be present before reasonType is read.
        if (des.isEmpty() || !r.params.containsKey("startDate") || !r.params.containsKey("endDate")) throw new Fail(400, "请完善信息");
        int type = intParam(r, "reasonType");
        if (type != 1 && type != 2) throw new Fail(400, "请选择请假原因");
        long start = dateTime(param(r, "startDate")), end = dateTime(param(r, "endDate"));
        // The end must be strictly after the start.
        if (end <= start) throw new Fail(400, "请输入正确的时间");
        Leave l = new Leave();
        l.id = s.nextId.incrementAndGet();
        l.studentId = st.id;
        l.parentId = me.id;
        l.reasonType = type;
        l.des = des;
        l.start = start;
        l.end = end;
        l.created = now();
        // A new leave always starts as pending (status 1).
        l.status = 1;
        Upload u = fileOf(r);
        if (u != null && u.bytes.length > 0) l.picture = keep(u);
        s.leaves.add(l);
        return m("studentLeavesId", l.id);
    }

    // ---- version, meals ----

    static int compareVersions(String a, String b) {
        // Compares numbers piece by piece, so "1.10" is above "1.9". Missing pieces count as 0, so
        // "1.2" equals "1.2.0".
        String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    /** isUpdate 1 when the app's version is below the latest; isNow 1 (forced) when below minSupported. */
    private Object version(Req r) {
        String app = r.params.getOrDefault("version", "").trim();
        // A version with no digit is read as "0", which is below any version that has a non-zero
        // piece.
        if (!app.matches(".*\\d.*")) app = "0";
        Version v = s.version;
        boolean older = compareVersions(app, v.latest) < 0;
        // A forced update needs both conditions: older than latest and older than minSupported.
        boolean forced = older && compareVersions(app, v.minSupported) < 0;
        // content is "" when no update is needed.
        return m("isNow", forced ? 1 : 0, "isUpdate", older ? 1 : 0, "url", abs(v.url), "content", older ? v.content : "");
    }

    private List<Object> menuJson(Menu menu) {
        List<MenuDay> days = new ArrayList<>(menu.days);
        // Sorts the days of the menu by date, earliest first.
        days.sort(Comparator.comparingLong(d -> d.date));
        List<Object> list = new ArrayList<>();
        for (MenuDay d : days) list.add(menuDayJson(d));
        return list;
    }

    /** The whole week of the given day's menu (isToday marks today); "" or "null" (no menu on the card): this week's. */
    private Object dayFood(Req r) {
        me(r);
        String id = param(r, "nutritiousDetailId").trim();
        MenuDay d;
        // "" or "null" gives the first day with a menu in the current Monday-to-Sunday week. A
        // week without any menu gives an empty details list instead of a failure.
        if (id.isEmpty() || id.equals("null")) {
            d = null;
            // with(MONDAY) moves to the Monday of the same Monday-start week, going back from any
            // later day.
            LocalDate monday = LocalDate.now(School.ZONE).with(DayOfWeek.MONDAY);
            for (int i = 0; i < 7 && d == null; i++) d = s.menuDayOn(monday.plusDays(i));
            if (d == null) return m("details", new ArrayList<>());
        } else {
            // A numeric id picks one day, but the answer is the whole menu that day belongs to.
            d = id.matches("\\d+") ? s.menuDay(Integer.parseInt(id)) : null;
            if (d == null) throw new Fail(404, "食谱不存在");
        }
        return m("details", menuJson(s.menu(d.menuId)));
    }

    private Object weekFood(Req r) {
        me(r);
        Menu menu = s.menu(intParam(r, "nutritiousFoodId"));
        if (menu == null) throw new Fail(404, "食谱不存在");
        return m("details", menuJson(menu));
    }

    // ---- JSON of the beans ----

    private String staffName(int id) { Staff st = s.staffMember(id); return st == null ? "" : st.name; }

    /** A birthday the school has not recorded is sent as "", as the server's login sample shows. */
    private Object birthday(String text) { return text == null ? "" : School.startOfDay(LocalDate.parse(text)); }

    /** LoginBean.StudentListBean and Student. */
    private Map<String, Object> studentJson(Student st) {
        SchoolClass c = s.schoolClass(st.classId);
        // Age in whole years up to today in School.ZONE, or 0 when no birthday is recorded.
        int age = st.birthday == null ? 0 : java.time.Period.between(LocalDate.parse(st.birthday), LocalDate.now(School.ZONE)).getYears();
        // The portrait falls back to the seed picture "student-<id>", served as
        // img/student-<id>.png. Address, nation, status and source are fixed values, the same for
        // every student, and both create and update times use the class's creation time.
        return m("studentId", st.id, "nurserySchoolId", s.id, "studentNumber", st.number, "studentName", st.name,
                "studentPortrait", img(st.portrait == null ? "student-" + st.id : st.portrait), "studentSex", st.sex,
                "studentProvince", "浙江省", "studentCity", "杭州市", "studentDistrict", "西湖区", "studentAddressDes", "",
                "studentBirthday", birthday(st.birthday), "studentNation", "汉族", "studentStatus", 1, "studentSource", 1,
                "studentRemark", "", "studentDr", 0, "studentCreateTime", c.createdAt, "studentUpdateTime", c.createdAt,
                "classStudent", null, "studentParentList", null, "schoolClass", classJson(c), "gradeName", grade(c),
                "classId", c.id, "age", age, "payedStatus", null);
    }

    /**
     * Names only gradeIds 1 to 3.
     */
    private static String grade(SchoolClass c) { return c.gradeId > 0 && c.gradeId < GRADES.length ? GRADES[c.gradeId] : ""; }

    private Map<String, Object> classJson(SchoolClass c) {
        return m("schoolClassId", c.id, "nurserySchoolId", s.id, "schoolClassName", c.name, "schoolClassGradeNameId", c.gradeId,
                "schoolClassPeriod", c.period, "schoolClassAddressDes", "", "schoolClassDes", c.des, "schoolClassStatus", 1,
                "schoolClassDr", 0, "schoolClassCreateTime", c.createdAt, "schoolClassUpdateTime", null, "schoolClassNumber", null,
                "schoolClassPic", img(c.pic), "classStaffList", null, "gradeName", grade(c), "teacherList", null, "nurseList", null,
                "studentNumber", null, "graduate", null, "teacherIds", null, "nurseId", null);
    }

    /** StudentParents and RegisterData.ListBean. */
    private Map<String, Object> studentParentsJson(Relation rel) {
        // parentsPortrait is null for a parent without a portrait, unlike parentImg, which falls
        // back to a seed picture.
        Parent p = s.parent(rel.parentId);
        return m("studentParentsId", rel.id, "studentId", rel.studentId, "studentName", s.student(rel.studentId).name,
                "parentsId", p.id, "parentsNumber", null, "parentsPortrait", img(p.portrait), "parentsName", p.name,
                "parentsPhone", p.phone, "studentParentsRelicationId", rel.relationId,
                "studentParentsRelicationDes", rel.relationDes, "studentParentsRemark", rel.remark);
    }

    /** TeacherStaff. */
    private Map<String, Object> staffJson(Staff st) {
        SchoolClass c = s.schoolClass(st.classId);
        // staffRoleId is 1 for managers and 2 for others. schoolClassIds holds the single class id
        // as text, or null for staff without a class.
        return m("staffId", st.id, "nurserySchoolId", s.id, "staffProtrait", img(st.portrait == null ? "staff-" + st.id : st.portrait),
                "staffName", st.name, "staffPhone", st.phone, "staffSex", st.sex, "staffProvince", "浙江省", "staffCity", "杭州市",
                "staffDistrict", "西湖区", "staffAddressDes", "", "staffNumber", null, "staffBirthday", birthday(st.birthday),
                "staffWorkYear", st.workYear, "staffDes", st.des, "staffRoleId", st.manager == 1 ? 1 : 2, "staffIsManager", st.manager,
                "staffStatus", 1, "staffDr", 0, "staffCreateTime", null, "schoolClassIds", c == null ? null : String.valueOf(c.id),
                "schoolClasses", null, "schoolClass", c == null ? null : m("schoolClassName", c.name), "role", null,
                "staffUpdateTime", null, "staffPassword", null, "staffIsFirst", 0, "staffSalt", "", "staffQualification", null,
                "appToken", null, "jobName", st.jobName);
    }

    private String staffImg(Staff st) { return img(st.portrait == null ? "staff-" + st.id : st.portrait); }

    private String parentImg(Parent p) { return img(p.portrait == null ? "parent-" + p.id : p.portrait); }

    /** SummaryList and Blackboard; isLike 2 when this relation likes it, 1 when not. */
    private Map<String, Object> postJson(Post p, Relation viewer) {
        Staff st = s.staffMember(p.staffId);
        Label label = s.label(p.labelId);
        List<Object> pictures = new ArrayList<>();
        // Picture ids are derived from the post id: post 7 with three pictures gives 70, 71, 72.
        for (int i = 0; i < p.pictures.size(); i++)
            pictures.add(m("pictureId", p.id * 10 + i, "pictureUrl", img(p.pictures.get(i)), "pictureFromId", p.id, "pictureFromType", 1));
        List<Object> likeList = new ArrayList<>();
        // likeList holds every like on the post, and likeCount is its size.
        for (Like l : s.likes) if (l.postId == p.id) likeList.add(likeJson(l));
        // The link object reuses the post id for its own ids and is null when the post has no
        // link.
        Map<String, Object> link = p.link == null ? null : m("blackboardLinkId", p.id, "blackboardId", p.id,
                "blackboardCoverUrl", img(p.link.cover), "blackboardLinkAbstact", p.link.title,
                "blackboardLinkUrl", abs(p.link.url), "blackboardLinkType", p.link.type);
        SchoolClass c = s.schoolClass(p.classId);
        // isLike is 2 when the viewer's relation likes the post, and 1 otherwise or when there is
        // no viewer. A whole-school post (classId 0, no class) gets the fixed whole-school name.
        return m("blackboardId", p.id, "blackboardNumber", "BB" + p.id, "blackboardName", p.title, "blackboardStaffId", st.id,
                "blackboardStaffName", st.name, "blackboardTime", p.at, "blackboardLableId", p.labelId,
                "blackboardLableName", label == null ? "" : label.name, "blackboardClassId", p.classId,
                "blackboardContent", p.content == null ? "" : p.content, "blackboardLinkUrl", p.link == null ? "" : abs(p.link.url),
                "blackboardDr", 0, "blackboardDeleteTime", 0, "nurserySchoolId", s.id, "blackboardRecommend", p.recommend,
                "likeCount", likeList.size(), "commentCount", s.commentCount(p.id),
                "staff", m("staffId", st.id, "staffName", st.name, "staffProtrait", staffImg(st)), "staffImg", staffImg(st),
                "pictureList", pictures, "link", link, "isLike", viewer != null && s.like(p.id, viewer.id) != null ? 2 : 1,
                "likeList", likeList, "blackboardClassName", c == null ? "全园" : c.name);
    }

    /** LikeBean: blackboardLikeUserId is the studentParents id; LikeAdapter loads blackboardLikeUserName as the liker's picture. */
    private Map<String, Object> likeJson(Like l) {
        Relation rel = s.relation(l.relationId);
        // The field named as a user name carries the picture of the parent behind the relation.
        return m("blackboardLikeId", l.id, "blackboardId", l.postId, "blackboardLikeUserId", l.relationId,
                "blackboardLikeType", 1, "blackboardLikeUserName", parentImg(s.parent(rel.parentId)));
    }

    private String authorName(Comment c) {
        // relation 0 marks a teacher's comment, which is named from c.staff.
        if (c.relation != 0) {
            Relation rel = s.relation(c.relation);
            // A parent comment is named as the student's name plus the relation wording, or plus a
            // generic parent word when the wording is empty.
            return s.student(rel.studentId).name + (rel.relationDes.isEmpty() ? "家长" : rel.relationDes);
        }
        return staffName(c.staff) + "老师";
    }

    private String authorImg(Comment c) {
        return c.relation != 0 ? parentImg(s.parent(s.relation(c.relation).parentId)) : staffImg(s.staffMember(c.staff));
    }

    private String postImg(int postId) {
        Post p = s.post(postId);
        // The post's first picture, or null when the post has no pictures or is unknown.
        return p == null || p.pictures.isEmpty() ? null : img(p.pictures.get(0));
    }

    /** CommentBean: type 1 parent (user id = studentParents id), 2 teacher (user id = staff id). */
    private Map<String, Object> commentJson(Comment c) {
        // User id and type follow the author: relation id and type 1 for a parent, staff id and
        // type 2 for a teacher. The student id is 0 for a teacher's comment.
        return m("blackboardCommentId", c.id, "blackboardId", c.postId, "blackboardCommentContent", c.content,
                "blackboardCommentUserId", c.relation != 0 ? c.relation : c.staff, "blackboardCommentType", c.relation != 0 ? 1 : 2,
                "blackboardCommentPid", c.pid, "blackboardCommentTime", c.at, "blackboardCommentDr", 0,
                "blackboardCommentDeleteTime", 0, "blackboardCommentUserName", authorName(c),
                "blackboardCommentStudentId", c.relation != 0 ? s.relation(c.relation).studentId : 0,
                "blackboardCommentUserImg", authorImg(c), "blackboardImg", postImg(c.postId));
    }

    /** NewMessageBean (commentSendType 2: a reply to your comment); commentIsRead 2 read, 1 not. */
    private Map<String, Object> commentNoticeJson(CommentNotice n) {
        Comment c = s.comment(n.commentId);
        Relation accept = s.relation(n.acceptRelationId);
        // Computed once and sent both as imgUrl and as commentSendUserImg.
        String senderImg = authorImg(c);
        return m("imgUrl", senderImg, "commentSendId", n.id, "commentSendCommentId", c.id, "commentSendType", n.type,
                "commentSendUserId", c.relation != 0 ? c.relation : c.staff, "commentSendUserType", c.relation != 0 ? 1 : 2,
                "commentAcceptUserId", n.acceptRelationId, "commentSendStudentId", c.relation != 0 ? s.relation(c.relation).studentId : 0,
                "commentIsRead", n.read ? 2 : 1, "commentSendTime", n.at, "nurserySchoolId", s.id, "commentAcceptUserType", 1,
                "commentAcceptStudentId", accept.studentId, "commentSendDr", 0, "commentSendUserImg", senderImg,
                "commentSendUserName", authorName(c), "commentSendContent", c.content, "blackboardImg", postImg(c.postId));
    }

    /** Nutritious: isToday 1 for today's menu. */
    private Map<String, Object> menuDayJson(MenuDay d) {
        // isToday needs an exact match with the start of today, so it holds only when d.date is
        // stored as a start-of-day time; every other day gives 0.
        return m("nutritiousDetailId", d.id, "nutritiousName", d.name, "nutritiousDetailDate", d.date,
                "nutritiousDetailPic", img(d.pic), "nutritiousDetailMaster", d.master, "nutritiousDetailAssistant", d.assistant,
                "nutritiousDetailAnalyze", d.analyze, "nutritiousFoodId", d.menuId,
                "isToday", d.date == School.startOfDay(LocalDate.now(School.ZONE)) ? 1 : 0);
    }

    private Map<String, Object> albumJson(Album a) {
        Photo last = null;
        // Finds the newest photo; when two photos share a time, the first one found is kept.
        for (Photo p : a.photos) if (last == null || p.at > last.at) last = p;
        // The last uploader, or the album's creator when the album is empty.
        Staff uploader = s.staffMember(last == null ? a.staffId : last.staffId);
        // The album's own cover when set, otherwise the newest photo's picture.
        String cover = a.cover != null ? a.cover : last == null ? null : last.pic;
        return m("classPhotoAlbumId", a.id, "nurserySchoolId", s.id, "classId", a.classId, "classPhotoAlbumNumber", null,
                "classPhotoAlbumName", a.name, "classPhotoAlbumCover", img(cover), "classPhotoAlbumPicNumber", a.photos.size(),
                "classPhotoAlbumCreateTime", a.createdAt, "classPhotoAlbumCreateStaffId", a.staffId,
                "lastUploadStaffId", uploader == null ? 0 : uploader.id, "lastUploadStaffName", uploader == null ? "" : uploader.name,
                "lastUploadTime", last == null ? a.createdAt : last.at);
    }

    private Map<String, Object> photoJson(Photo p) {
        return m("classPhotoId", p.id, "classPhotoAlbumId", p.albumId, "classPhotoUrl", img(p.pic),
                "classPhotoDes", p.des == null ? "" : p.des, "classPhotoUploadTime", p.at, "classPhotoUploadStaffId", p.staffId,
                "classPhotoUploadStaffName", staffName(p.staffId), "classPhotoDr", 0, "photoLikeNum", p.likedBy.size());
    }

    /**
     * Indexed by leave status 1 to 3; index 0 is empty.
     */
    static final String[] LEAVE_STATUS = {"", "待审核", "已同意", "已拒绝"};

    /** LeaveBean: status 1 pending, 2 approved, 3 refused; reason 1 sick, 2 personal. */
    private Map<String, Object> leaveJson(Leave l) {
        Student st = s.student(l.studentId);
        Parent p = s.parent(l.parentId);
        // There is no checker while the leave is pending, and checkedAt is also sent as null then.
        Staff checker = l.status == 1 ? null : s.staffMember(l.checkStaffId);
        // A status outside 1 to 3 gets the name "". reasonType 1 gives the sick-leave name and any
        // other value the personal-leave name. portraitUrl is the absolute URL of the attached
        // picture, or null when none was sent.
        return m("studentLeavesId", l.id, "nurserySchoolId", s.id, "studentLeavesStudentId", st.id,
                "studentLeavesStudentName", st.name, "studentLeavesParentsId", p.id, "studentLeavesParentName", p.name,
                "studentLeavesParentPhone", p.phone, "studentLeavesReasonType", l.reasonType, "studentLeavesReasonDes", l.des,
                "studentLeavesStartTime", l.start, "studentLeavesEndTime", l.end, "studentLeavesCreateTime", l.created,
                "studentLeavesCheckStatus", l.status, "studentLeavesCheckTime", l.status == 1 ? null : l.checkedAt,
                "studentLeavesCheckStaffId", checker == null ? null : checker.id,
                "studentLeavesCheckStaffName", checker == null ? null : checker.name,
                "studentLeavesReasonName", l.reasonType == 1 ? "病假" : "事假",
                "studentLeavesCheckStatusName", l.status > 0 && l.status < LEAVE_STATUS.length ? LEAVE_STATUS[l.status] : "",
                "studentLeavesDr", 0, "portraitUrl", l.picture == null ? null : abs(l.picture), "staff", null);
    }
}
