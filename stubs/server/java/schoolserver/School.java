/*
 * Stand-in for the school's server behind ZHApi (com.qs.zhandroid.model.ZHApi): the one school
 * it holds in memory. Loaded from the seed file school-seed.json, whose dates are relative
 * ("daysAgo", "weekOffset") and fixed to real times at load, so the data is always fresh. Tests may
 * read and change every public field; each request of the server runs while holding this object's
 * monitor, so tests that change state while the server runs should do it in synchronized(school).
 */
package schoolserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class School {
    public static final ZoneId ZONE = ZoneId.systemDefault();

    // ---- seed data (field names as in school-seed.json) ----
    public int id;
    public String name;
    public List<SchoolClass> classes = new ArrayList<>();
    public List<Staff> staff = new ArrayList<>();
    public List<Parent> parents = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Relation> relations = new ArrayList<>();
    public List<Label> labels = new ArrayList<>();
    public List<Post> blackboards = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<AppMessage> messages = new ArrayList<>();
    public List<Menu> menus = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Album> albums = new ArrayList<>();
    public List<Leave> leaves = new ArrayList<>();
    public List<Payment> payments = new ArrayList<>();
    public Version version = new Version();

    // ---- state built at load and changed by requests ----
    /** Every comment and reply of every post (seeded ones flattened from the posts). */
    public List<Comment> comments = new ArrayList<>();
    /** Blackboard likes, one per post and studentParents relation. */
    public List<Like> likes = new ArrayList<>();
    /** The "new comments" entries NewMessageActivity lists (user/commentSend/list). */
    public List<CommentNotice> commentNotices = new ArrayList<>();
    /** Uploaded files by their path ("files/7/head.png"). */
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Sessions by token. */
    public Map<String, Session> sessions = new LinkedHashMap<>();
    /** Verification codes by phone + "/" + codeState. */
    public Map<String, Code> codes = new LinkedHashMap<>();
    /** Parents whose register code was checked (parentId -> pending), until they set a password. */
    public Map<Integer, Pending> pendingRegistrations = new LinkedHashMap<>();
    /** Parents whose forgotten-password code was checked, until they set the new password. */
    public Map<Integer, Pending> pendingResets = new LinkedHashMap<>();
    public final AtomicInteger nextId = new AtomicInteger(100000);

    // ---- the model ----
    public static class SchoolClass { public int id, gradeId; public String name, period, des = "", pic; public int createdDaysAgo = 400; public long createdAt; }
    public static class Staff {
        public int id, sex, manager, classId; public String name, phone, jobName, workYear, des, portrait, birthday = "1990-01-01";
    }
    public static class Parent { public int id; public String name, phone, password, portrait; }
    public static class Student { public int id, sex, classId; public String name, number, birthday, portrait; }
    public static class Relation {
        public int id, studentId, parentId, relationId; public String relationDes = "", remark = "";
        /** false until the parent has confirmed the relation (registration); seed: parents without password. */
        public boolean confirmed = true;
    }
    public static class Label { public int id; public String name; }
    public static class Link { public String cover, title, url; public int type = 1; }
    public static class Post {
        public int id, classId, staffId, labelId, recommend, daysAgo; public String time = "09:00", title, content;
        public List<String> pictures = new ArrayList<>();
        public Link link;
        /** Seed only: relation ids that liked it, and its comments (moved to School.likes/comments). */
        public List<Integer> likedBy = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        public long at;
    }
    public static class Comment {
        public int id, postId, daysAgo; public String time = "12:00", content;
        /** Parent comment id, 0 for a top comment. */
        public int pid;
        /** The author: a studentParents relation id, or else a staff id. */
        public int relation, staff;
        public long at;
    }
    public static class Like { public int id, postId, relationId; public long at; }
    public static class CommentNotice {
        public int id, commentId, postId, type = 2, acceptRelationId; public boolean read; public long at;
    }
    public static class Notice {
        public int id, staffId, daysAgo; public String time = "10:00", name, content, cover, publisher;
        public Set<Integer> readBy = new LinkedHashSet<>(); public long at;
    }
    public static class AppMessage {
        /** studentId 0: sent to every family of the school. */
        public int id, studentId, type = 1, daysAgo; public String time = "08:30", title, content;
        public Set<Integer> readBy = new LinkedHashSet<>(); public long at;
    }
    public static class Menu { public int id, weekOffset; public List<MenuDay> days = new ArrayList<>(); }
    public static class MenuDay {
        /** weekday 1 (Monday) .. 7 of the menu's week. */
        public int id, weekday, menuId; public String name, master, assistant, analyze, pic; public long date;
    }
    public static class Banner { public int id, top, status = 1, daysAgo; public String name, pic, linkUrl; public long at; }
    public static class Album {
        public int id, classId, staffId, createdDaysAgo; public String name, cover;
        public List<Photo> photos = new ArrayList<>(); public long createdAt;
    }
    public static class Photo {
        public int id, albumId, staffId, daysAgo; public String time = "15:00", des, pic;
        public Set<Integer> likedBy = new LinkedHashSet<>(); public long at;
    }
    public static class Leave {
        public int id, studentId, parentId, reasonType, status = 1, checkStaffId;
        public String des, startTime, endTime, picture;
        public int startDaysAgo, endDaysAgo, createdDaysAgo;
        public long start, end, created, checkedAt;
    }
    public static class Payment { public int id, studentId; public String name; public double amount; public boolean paid; }
    public static class Version { public String latest = "1.0.0", minSupported = "1.0.0", url = "download/app", content = ""; }
    public static class Session { public String token, secret; public int parentId; public long at; }
    public static class Code { public String phone, code; public int state; public long expires; }
    public static class Pending { public long until; }
    public static class Upload { public String name, contentType; public byte[] bytes; }

    // ---- loading ----
    public static School load() {
        try (InputStream in = School.class.getResourceAsStream("/school-seed.json")) {
            if (in != null) return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            Path file = Paths.get("stubs/server/data/school-seed.json");
            return parse(Files.readString(file, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("school-seed.json not found (classpath or stubs/server/data)", e);
        }
    }

    public static School parse(String json) {
        School s = new Gson().fromJson(json, School.class);
        s.settle(System.currentTimeMillis());
        return s;
    }

    /** Turns the seed's relative dates into times and moves seeded likes and comments into place. */
    void settle(long now) {
        LocalDate today = LocalDate.now(ZONE);
        for (SchoolClass c : classes) c.createdAt = at(today, c.createdDaysAgo, "08:00", now);
        for (Post p : blackboards) {
            p.at = at(today, p.daysAgo, p.time, now);
            for (int rel : p.likedBy) likes.add(newLike(p.id, rel, p.at + 60_000));
            for (Comment c : p.comments) {
                c.postId = p.id;
                c.at = at(today, c.daysAgo, c.time, now);
                comments.add(c);
            }
            p.likedBy = new ArrayList<>();
            p.comments = new ArrayList<>();
        }
        for (Comment c : comments) noticeReply(c);
        for (Notice n : notices) n.at = at(today, n.daysAgo, n.time, now);
        for (AppMessage m : messages) m.at = at(today, m.daysAgo, m.time, now);
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (Menu m : menus)
            for (MenuDay d : m.days) {
                d.menuId = m.id;
                d.date = startOfDay(monday.plusWeeks(m.weekOffset).plusDays(d.weekday - 1));
            }
        for (Banner b : banners) b.at = at(today, b.daysAgo, "08:00", now);
        for (Album a : albums) {
            a.createdAt = at(today, a.createdDaysAgo, "08:00", now);
            for (Photo p : a.photos) { p.albumId = a.id; p.at = at(today, p.daysAgo, p.time, now); if (p.staffId == 0) p.staffId = a.staffId; }
        }
        for (Leave l : leaves) {
            l.start = at(today, l.startDaysAgo, l.startTime, Long.MAX_VALUE);
            l.end = at(today, l.endDaysAgo, l.endTime, Long.MAX_VALUE);
            l.created = at(today, l.createdDaysAgo, "07:30", now);
            if (l.status != 1) l.checkedAt = l.created + 3_600_000;
        }
    }

    /** A seed date: daysAgo days before today at "HH:mm", but never later than {@code notAfter}. */
    static long at(LocalDate today, int daysAgo, String time, long notAfter) {
        LocalTime t = time == null ? LocalTime.of(9, 0) : LocalTime.parse(time);
        long ms = today.minusDays(daysAgo).atTime(t).atZone(ZONE).toInstant().toEpochMilli();
        return Math.min(ms, notAfter);
    }

    public static long startOfDay(LocalDate d) { return d.atStartOfDay(ZONE).toInstant().toEpochMilli(); }
    public static LocalDate dayOf(long ms) { return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate(); }

    /** Start of the window "the last N days": today and the N-1 days before it; N <= 0 means no limit. */
    public static long windowStart(int days) {
        return days <= 0 ? Long.MIN_VALUE : startOfDay(LocalDate.now(ZONE).minusDays(days - 1));
    }

    // ---- look-ups and changes the server uses ----
    public Parent parent(int id) { for (Parent p : parents) if (p.id == id) return p; return null; }
    public Parent parentByPhone(String phone) { for (Parent p : parents) if (p.phone.equals(phone)) return p; return null; }
    public Student student(int id) { for (Student s : students) if (s.id == id) return s; return null; }
    public SchoolClass schoolClass(int id) { for (SchoolClass c : classes) if (c.id == id) return c; return null; }
    public Staff staffMember(int id) { for (Staff s : staff) if (s.id == id) return s; return null; }
    public Relation relation(int id) { for (Relation r : relations) if (r.id == id) return r; return null; }
    public Post post(int id) { for (Post p : blackboards) if (p.id == id) return p; return null; }
    public Comment comment(int id) { for (Comment c : comments) if (c.id == id) return c; return null; }
    public Label label(int id) { for (Label l : labels) if (l.id == id) return l; return null; }

    public Relation relation(int studentId, int parentId) {
        for (Relation r : relations) if (r.studentId == studentId && r.parentId == parentId) return r;
        return null;
    }

    public List<Relation> relationsOf(int parentId) {
        List<Relation> out = new ArrayList<>();
        for (Relation r : relations) if (r.parentId == parentId) out.add(r);
        return out;
    }

    public Like like(int postId, int relationId) {
        for (Like l : likes) if (l.postId == postId && l.relationId == relationId) return l;
        return null;
    }

    Like newLike(int postId, int relationId, long at) {
        Like l = new Like();
        l.id = nextId.incrementAndGet(); l.postId = postId; l.relationId = relationId; l.at = at;
        return l;
    }

    public int likeCount(int postId) { int n = 0; for (Like l : likes) if (l.postId == postId) n++; return n; }
    public int commentCount(int postId) { int n = 0; for (Comment c : comments) if (c.postId == postId) n++; return n; }

    /** A reply to a parent's comment by someone else makes a "new comment" entry for that parent. */
    void noticeReply(Comment c) {
        Comment parent = c.pid == 0 ? null : comment(c.pid);
        if (parent == null || parent.relation == 0 || parent.relation == c.relation) return;
        CommentNotice n = new CommentNotice();
        n.id = nextId.incrementAndGet(); n.commentId = c.id; n.postId = c.postId;
        n.type = 2; n.acceptRelationId = parent.relation; n.at = c.at;
        commentNotices.add(n);
    }

    public Album albumOfClass(int classId) { for (Album a : albums) if (a.classId == classId) return a; return null; }
    public Album album(int id) { for (Album a : albums) if (a.id == id) return a; return null; }

    public Photo photo(int id) {
        for (Album a : albums) for (Photo p : a.photos) if (p.id == id) return p;
        return null;
    }

    public MenuDay menuDay(int id) {
        for (Menu m : menus) for (MenuDay d : m.days) if (d.id == id) return d;
        return null;
    }

    public MenuDay menuDayOn(LocalDate day) {
        long start = startOfDay(day);
        for (Menu m : menus) for (MenuDay d : m.days) if (d.date == start) return d;
        return null;
    }

    public Menu menu(int id) { for (Menu m : menus) if (m.id == id) return m; return null; }
}
