// Stand-in for the app's server (Address.HOST, HOST_PORT, IMAGE_NET, UPDATA): a small working HTTP server on
// com.sun.net.httpserver, bound to 127.0.0.1 on a free port, serving the app's endpoints from the data in seed.json.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import io.rong.imkit.LocalIMStore;
import io.rong.imlib.model.Conversation;

/**
 * Usage: {@code CampusServer server = CampusServer.start();} then point Address.HOST, HOST_PORT and IMAGE_NET at
 * {@link #url()} and Address.UPDATA at {@code url() + "static/edu/downapp/v2.txt"}; {@link #stop()} at the end.
 * <p>
 * The JDK server refuses a request line whose target starts with "//", which the app sends (HOST + "/webapp/..."),
 * so {@link #url()} is a small front on its own port that collapses repeated slashes in each request line and hands
 * the connection on to the HttpServer (one request per connection).
 * <p>
 * To add an endpoint: one {@code route("webapp/x", this::x);} line in {@link #routes()} and a method taking a
 * {@link Req} and returning an answer: {@link #ok}/{@link #fail} maps (or any object, sent as JSON) or a {@link Reply}.
 * A route ending in "*" matches every path with that prefix.
 * <p>
 * Rules: applogin checks the captcha last issued by kaptchaImg (case ignored) and then account and password;
 * appauthlogin takes uid = user id and token = that user's authToken in seed.json (timestamp must be present).
 */
public class CampusServer {

    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A raw answer (anything that is not JSON). */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A request: its path (no leading slash, slashes collapsed), its parameters and its uploaded files. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String s(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int i(String name) {
            String v = s(name).trim();
            return v.isEmpty() ? 0 : Integer.parseInt(v);
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final Data data;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ServerSocket front;
    private ExecutorService pool;
    private volatile String lastCaptcha;
    private final Map<String, Integer> failNext = new HashMap<>();
    private final Map<String, String> answerNext = new HashMap<>();

    private CampusServer(Data data) {
        this.data = data;
        data.linkLives();
        routes();
    }

    private void routes() {
        route("webapp/getThirdPartyConfig", this::thirdPartyConfig);
        route("webapp/getThirdPartyUrl", this::thirdPartyUrl);
        route("kaptchaImg", this::kaptchaImg);
        route("webapp/applogin", this::applogin);
        route("webapp/appauthlogin", this::appauthlogin);
        route("webapp/apph5loginInfo", this::apph5loginInfo);
        route("webapp/addloginLog", this::addloginLog);
        route("webapp/rongcloud/getuserinfo", this::getuserinfo);
        route("webapp/rongcloud/mygrouplist", this::mygrouplist);
        route("webapp/rongcloud/getgroupinfo", this::getgroupinfo);
        route("webapp/rongcloud/userlist", this::userlist);
        route("static/edu/downapp/v2.txt", this::updateInfo);
        // home
        route("static/*", this::staticFile);
        route("webapp/myinte", this::myinte);
        route("webapp/studytaskgroup/newStudyTask", this::newStudyTask);
        route("webapp/queryindexcourseDetails", this::queryindexcourseDetails);
        route("webapp/app/getNewStudyHistory", this::getNewStudyHistory);
        route("webapp/applibrary/info/*", this::applibraryInfo);
        route("webapp/queryarticlelist", this::queryarticlelist);
        route("webapp/showarticleinfo", this::showarticleinfo);
        // knowledge
        route("webapp/app/searchSubject", this::searchSubject);
        route("webapp/app/searchcoure", this::searchcoure);
        route("webapp/app/searchInfo", this::searchInfo);
        route("webapp/usercollectionlist", this::usercollectionlist);
        route("webapp/userlearningrecords", this::userlearningrecords);
        route("webapp/playkpoint", this::playkpoint);
        // player
        route("webapp/showcourseinfo", this::showcourseinfo);
        route("webapp/collectioncourse", this::collectioncourse);
        route("webapp/couser/playertimes", this::playertimes);
        route("webapp/couser/addplayersecond", this::addplayersecond);
        route("webapp/couser/addplayerposition", this::addplayerposition);
        route("cc/video/*", this::ccVideo);
        // questions
        route("webapp/app/searchSuggest", this::searchSuggest);
        route("webapp/question/info", this::questionInfo);
        route("webapp/sug/AppAddSugSuggestReply", this::addSuggestReply);
        route("webapp/sug/AppAddSugSuggest", this::addSuggest);
        route("webapp/appQuest/list", this::myQuestions);
        route("webapp/app/createSubjUsefuls", this::createSubjUsefuls);
        // exams
        route("demo_exam_v21/webapp/searchexam/toSearchPaperList", this::searchPaperList);
        route("demo_exam_v21/webapp/searchexam/toAppSearchpaper", this::searchPaper);
        route("demo_exam_v21/webapp/searchexam/toAppSubmitSearchpaper", this::submitSearchPaper);
        route("demo_exam_v21/webapp/exam/toAppExampaper", this::examPaper);
        route("demo_exam_v21/webapp/exam/toAppSubmitExampaper", this::submitExamPaper);
        route("demo_exam_v21/webapp/exam/toAppMyPaperEvaluate", this::myPaperEvaluate);
        route("demo_exam_v21/webapp/exam/toAppErrorQuestion", this::errorQuestion);
        // tasks
        route("webapp/studytaskgroup/list", this::studyTaskGroupList);
        route("webapp/studytaskgroup/grouppasslist", this::groupPassList);
        route("webapp/studytaskgroup/toselectinfo2", this::toSelectInfo2);
        route("webapp/studytaskgroup/uploadurl", r -> ok(url() + "webapp/studytaskgroup/fileupload", "获取成功"));
        route("webapp/studytaskgroup/fileupload", this::fileUpload);
        route("webapp/studytaskgroup/addStudyTaskCheck", this::addStudyTaskCheck);
        route("webapp/studytaskgroup/delStudyTaskCheck", this::delStudyTaskCheck);
        route("webapp/videoclassify/one", r -> videoClassifys(0));
        route("webapp/videoclassify/two/*", this::videoClassifyTwo);
        route("webapp/myShare/uploadurl", r -> ok(url() + "webapp/myShare/fileupload", "获取成功"));
        route("webapp/myShare/fileupload", this::fileUpload);
        route("webapp/myShare/video_add", this::videoAdd);
        // events
        route("webapp/activity/list", this::activityList);
        route("webapp/activity/detail", this::activityDetail);
        route("webapp/activity/join", this::activityJoin);
        route("webapp/activity/signin", this::activitySignin);
        route("webapp/activity/vediolivesignin", this::activityLiveSignin);
        route("webapp/showliveinfo", this::showliveinfo);
        // teachers and scoreboards
        route("webapp/app/createSugZambia", this::createSugZambia);
        route("webapp/app/delSugZambia", this::delSugZambia);
        route("webapp/teacher/list", this::teacherList);
        route("webapp/teacherRated/detail", this::teacherDetail);
        route("webapp/teacherRated/rated", this::rated);
        route("webapp/myinte2", this::myinte2);
        route("static/teacher/*", this::teacherPicture);
        // messages, mini apps, repairs, feedback
        route("webapp/queryUserLetter", this::queryUserLetter);
        route("webapp/msgcount", this::msgcount);
        route("webapp/getSmallProcedureList", this::getSmallProcedureList);
        route("webapp/getWorkOrderProjectList", this::getWorkOrderProjectList);
        route("webapp/addWorkOrder", this::addWorkOrder);
        route("webapp/addfeedback", this::addfeedback);
        // IM
        route("webapp/rongcloud/departlist", this::departlist);
        route("webapp/rongcloud/groupuserlist", this::groupuserlist);
        route("webapp/rongcloud/getuserinfolist", this::getuserinfolist);
        route("webapp/rongcloud/discussgrouplist", this::discussgrouplist);
        route("webapp/rongcloud/adddiscussgroupuser", this::adddiscussgroupuser);
        route("webapp/rongcloud/deldiscussgroupuser", this::deldiscussgroupuser);
        route("webapp/rongcloud/addfriend", this::addfriend);
        route("webapp/rongcloud/waitdealfriendlist", this::waitdealfriendlist);
        route("webapp/rongcloud/dealfriend", this::dealfriend);
        // lives and meetings
        route("webapp/showlivelist2", this::showlivelist2);
        route("webapp/updateVedioLiveTime", this::updateVedioLiveTime);
        route("webapp/zhumu/meetinglist", this::meetinglist);
        route("webapp/zhumu/startMetPswValify", this::startMetPswValify);
        // mine and settings
        route("webapp/avatar", this::avatar);
        route("webapp/uploadavatarurl", r -> ok(url() + "webapp/avatarupload", "获取成功"));
        route("webapp/avatarupload", this::fileUpload);
        route("webapp/updateavatares2", this::updateavatares2);
        route("webapp/appupdatepwd", this::appupdatepwd);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    // ---- life cycle and test hooks ----

    /** Starts a server with a fresh copy of seed.json. */
    public static CampusServer start() {
        System.setProperty("java.awt.headless", "true");
        try (InputStreamReader in = new InputStreamReader(CampusServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)) {
            CampusServer server = new CampusServer(GSON.fromJson(in, Data.class));
            server.open();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void open() throws IOException {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(local, 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        front = new ServerSocket(0, 50, local);
        pool.execute(this::accept);
    }

    /** "http://127.0.0.1:PORT/" */
    public String url() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /** The code drawn by the last /kaptchaImg, or null before the first. */
    public String lastCaptcha() {
        return lastCaptcha;
    }

    /** The next request to each path named (e.g. "webapp/applogin") is answered with HTTP 500, the others as usual. */
    public synchronized void failNext(String... paths) {
        for (String path : paths) {
            failNext.merge(path, 1, Integer::sum);
        }
    }

    /** The next request to the path (e.g. "webapp/applogin") is answered 200 with this body, as a broken server might. */
    public synchronized void answerNext(String path, String body) {
        answerNext.put(path, body);
    }

    /** The live data. */
    public Data data() {
        return data;
    }

    // ---- endpoints ----

    /** Keys of type (or all of them for "all"), each encoded as the app's decodeBase64 expects. */
    private Object thirdPartyConfig(Req r) {
        Map<String, Object> entity = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : data.config.entrySet()) {
            if (r.s("type").equals("all") || r.s("type").equals(e.getKey())) {
                entity.put(e.getKey(), encode(e.getValue()));
            }
        }
        return ok(entity, "获取成功");
    }

    /** Inverse of the app's decodeBase64: three rounds of reverse then Base64. */
    static String encode(String plain) {
        String s = plain;
        for (int i = 0; i < 3; i++) {
            s = Base64.getEncoder().encodeToString(new StringBuilder(s).reverse().toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        return s;
    }

    private Object thirdPartyUrl(Req r) {
        Map<String, Object> entity = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : data.thirdPartyUrls.entrySet()) {
            if (r.s("type").equals("all") || r.s("type").equals(e.getKey())) {
                entity.put(e.getKey(), url() + e.getValue());
            }
        }
        return ok(entity, "获取成功");
    }

    private Object kaptchaImg(Req r) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setStroke(new BasicStroke(1));
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(80), random.nextInt(30), random.nextInt(80), random.nextInt(30));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            g.drawString(String.valueOf(code.charAt(i)), 6 + i * 18, 22 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        lastCaptcha = code.toString();
        return new Reply(200, "image/png", png.toByteArray());
    }

    private Object applogin(Req r) {
        if (lastCaptcha == null || !lastCaptcha.equalsIgnoreCase(r.s("randomCode").trim())) {
            return fail("验证码错误");
        }
        Data.User u = data.userByAccount(r.s("account"));
        if (u == null || !u.password.equals(r.s("userPassword"))) {
            return fail("用户名或密码错误");
        }
        return ok(login(u), "登录成功");
    }

    private Object appauthlogin(Req r) {
        Data.User u = data.user(r.i("uid"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!r.s("token").equals(u.authToken) || r.s("timestamp").isEmpty()) {
            return fail("登录验证失败");
        }
        return ok(login(u), "登录成功");
    }

    private Object apph5loginInfo(Req r) {
        Data.User u = data.user(r.i("userId"));
        return u == null ? fail("用户不存在") : ok(login(u), "登录成功");
    }

    private Map<String, Object> login(Data.User u) {
        return map("id", u.id, "nickname", u.username, "rongcloudToken", u.rongcloudToken);
    }

    private Object addloginLog(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        data.loginLogs.add(new Data.LoginLog(u.id, System.currentTimeMillis()));
        return ok(null, "记录成功");
    }

    private Object getuserinfo(Req r) {
        Data.User u = data.user(r.i("userId"));
        return u == null ? fail("用户不存在") : ok(userInfo(u, u.updateDate), "获取成功");
    }

    private Map<String, Object> userInfo(Data.User u, long updateDateLong) {
        return map("userId", u.id, "username", u.username, "realname", u.realname, "avatar", u.avatar,
                "updateDateLong", updateDateLong);
    }

    /** The groups the user belongs to. */
    private Object mygrouplist(Req r) {
        List<Object> list = new ArrayList<>();
        for (Data.Group g : data.groups) {
            if (g.userIds.contains(r.i("userId"))) {
                list.add(groupInfo(g));
            }
        }
        return ok(list, "获取成功");
    }

    private Object getgroupinfo(Req r) {
        Data.Group g = data.group(r.i("groupId"));
        return g == null ? fail("群组不存在") : ok(groupInfo(g), "获取成功");
    }

    private Map<String, Object> groupInfo(Data.Group g) {
        Data.Department d = data.department(g.departmentId);
        return map("id", g.id, "departmentName", d == null ? "" : d.name);
    }

    /**
     * The user's friends. With userInfoStr ([{userId, updateDateLong}], what the app holds), the listed friends that
     * changed since, the friends it does not list, and each listed user who is no longer a friend with
     * updateDateLong -1.
     */
    private Object userlist(Req r) {
        int userId = r.i("userId");
        Map<Integer, Long> known = new HashMap<>();
        if (!r.s("userInfoStr").isEmpty()) {
            for (JsonElement e : JsonParser.parseString(r.s("userInfoStr")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                known.put(o.get("userId").getAsInt(), o.get("updateDateLong").getAsLong());
            }
        }
        List<Object> list = new ArrayList<>();
        Set<Integer> friendIds = new HashSet<>(data.friendIds(userId));
        for (int id : friendIds) {
            Data.User f = data.user(id);
            long updated = Math.max(f.updateDate, data.friendship(userId, id).updateDate);
            if (known.isEmpty() || !known.containsKey(id) || known.get(id) < updated) {
                list.add(userInfo(f, updated));
            }
        }
        for (int id : known.keySet()) {
            if (!friendIds.contains(id)) {
                Data.User f = data.user(id);
                list.add(f == null ? map("userId", id, "updateDateLong", -1) : userInfo(f, -1));
            }
        }
        return ok(list, "获取成功");
    }

    /** Version file: {versionCode, versionName, url: apk address relative to HOST, msg: what is new}. */
    private Object updateInfo(Req r) {
        String text = GSON.toJson(map("versionCode", data.update.versionCode, "versionName", data.update.versionName,
                "url", data.update.url, "msg", data.update.msg));
        return new Reply(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- home ----

    /** An uploaded file, or a file under resources/static/, or 404. */
    private Object staticFile(Req r) throws IOException {
        if (data.taskUploads.containsKey(r.path)) {
            return new Reply(200, "application/octet-stream", data.taskUploads.get(r.path));
        }
        try (InputStream in = CampusServer.class.getResourceAsStream("/" + r.path)) {
            if (in == null) {
                return text(404, "not found: " + r.path);
            }
            String type = r.path.endsWith(".png") ? "image/png" : r.path.endsWith(".pdf") ? "application/pdf"
                    : r.path.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
            return new Reply(200, type, readAll(in));
        }
    }

    private Object myinte(Req r) {
        Data.User u = data.user(r.i("userId"));
        return u == null ? fail("用户不存在") : ok(map("userIntegral", map("userId", u.id,
                "currentScore", u.currentScore)), "获取成功");
    }

    /** How many of the user's task groups, not ended, the user has not opened yet. */
    private Object newStudyTask(Req r) {
        int count = 0;
        for (Data.TaskGroupUser gu : data.studyTaskGroupUsers) {
            if (gu.userId == r.i("userId") && gu.status != -1 && gu.isScan == 0) {
                count++;
            }
        }
        return ok(count, "获取成功");
    }

    /** The banner: the most viewed courses, five at most. */
    private Object queryindexcourseDetails(Req r) {
        List<JsonObject> list = new ArrayList<>(data.courses);
        list.sort(Comparator.comparingInt((JsonObject c) -> c.get("viewcount").getAsInt()).reversed());
        List<Object> rows = new ArrayList<>();
        for (JsonObject c : list.subList(0, Math.min(5, list.size()))) {
            rows.add(map("courseId", c.get("id").getAsInt(), "courseName", text(c, "name"), "logo", text(c, "courseLogo")));
        }
        return ok(rows, "获取成功");
    }

    /** The user's latest study: a course (type 0) or a library document read (type 1). */
    private Object getNewStudyHistory(Req r) {
        Data.Study last = null;
        for (Data.Study o : data.studies) {
            if (o.userId == r.i("userId") && (last == null || o.updateTime > last.updateTime)) {
                last = o;
            }
        }
        if (last == null) {
            return fail("暂无学习记录");
        }
        JsonObject item = last.libraryId != 0 ? Data.byId(data.libraries, "id", last.libraryId) : course(last.courseId);
        return ok(map("studyHistory", map("studyHistoryId", item.get("id").getAsInt(), "studyHistoryName",
                text(item, "name"), "type", last.libraryId != 0 ? 1 : 0, "updateTime",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last.updateTime)))), "获取成功");
    }

    /** A library document; reading it counts a browse and becomes the user's latest study. */
    private Object applibraryInfo(Req r) {
        String id = r.path.substring("webapp/applibrary/info/".length());
        JsonObject l = id.matches("\\d+") ? Data.byId(data.libraries, "id", Integer.parseInt(id)) : null;
        if (l == null || data.user(r.i("userId")) == null) {
            return fail("文档不存在");
        }
        l.addProperty("browseNum", l.get("browseNum").getAsInt() + 1);
        Data.Study read = new Data.Study();
        read.userId = r.i("userId");
        read.libraryId = l.get("id").getAsInt();
        read.updateTime = System.currentTimeMillis();
        data.studies.add(read);
        return ok(map("library", l), "获取成功");
    }

    /** The notices, newest first, PAGE_SIZE a page. */
    private Object queryarticlelist(Req r) {
        List<JsonObject> list = new ArrayList<>(data.articles);
        list.sort((a, b) -> b.get("addTime").getAsString().compareTo(a.get("addTime").getAsString()));
        return ok(page(list, r.i("currentPage"), 0), "获取成功");
    }

    private Object showarticleinfo(Req r) {
        JsonObject a = Data.byId(data.articles, "id", r.i("articleId"));
        return a == null ? fail("文章不存在") : ok(map("article", a), "获取成功");
    }

    // ---- knowledge ----

    private static final int PAGE_SIZE = 10;

    /** The subjects under subjectId (0: the top ones), each with its children down to the leaves. */
    private Object searchSubject(Req r) {
        return ok(map("subjectList", subjectTree(r.i("subjectId"))), "获取成功");
    }

    private List<Object> subjectTree(int parentId) {
        List<Object> list = new ArrayList<>();
        for (Data.Subject s : data.subjects) {
            if (s.parentId == parentId) {
                list.add(map("subjectId", s.subjectId, "subjectName", s.subjectName, "parentId", s.parentId,
                        "childSubjectList", subjectTree(s.subjectId)));
            }
        }
        return list;
    }

    /** Whether subject id is subjectId or lies under it; every subject lies under 0. */
    private boolean inSubject(int id, int subjectId) {
        int at = id;
        for (int depth = 0; at != 0 && depth <= data.subjects.size(); depth++) {
            if (at == subjectId) {
                return true;
            }
            int parent = 0;
            for (Data.Subject s : data.subjects) {
                if (s.subjectId == at) {
                    parent = s.parentId;
                }
            }
            at = parent;
        }
        return subjectId == 0;
    }

    /** Rows of the subject (or under it), newest first (order 1) or most viewed first (order 2). */
    private List<JsonObject> ofSubject(List<JsonObject> rows, int subjectId, int order, String count) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : rows) {
            if (inSubject(o.get("subjectId").getAsInt(), subjectId)) {
                list.add(o);
            }
        }
        list.sort(order == 1 ? Comparator.comparing((JsonObject o) -> text(o, "addTime")).reversed()
                : Comparator.comparingInt((JsonObject o) -> o.has(count) ? o.get(count).getAsInt() : 0).reversed());
        return list;
    }

    /** Page number page (from 1; 0 or less: the first) of size rows (0: PAGE_SIZE). */
    static <T> List<T> page(List<T> all, int page, int size) {
        int n = size > 0 ? size : PAGE_SIZE;
        int from = Math.max(page - 1, 0) * n;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    static int pageCount(int rows) {
        return (rows + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private static String text(JsonObject o, String field) {
        return o == null || !o.has(field) ? "" : o.get(field).getAsString();
    }

    /** A course row as the lists read it: courseId (and id), name, title, logo, counts, teachers. */
    private JsonObject courseRow(JsonObject c) {
        JsonObject row = c.deepCopy();
        row.addProperty("courseId", c.get("id").getAsInt());
        row.addProperty("title", text(c, "context"));
        row.addProperty("logo", text(c, "courseLogo"));
        row.addProperty("viewcount", text(c, "viewcount").isEmpty() ? "0" : text(c, "viewcount"));
        row.addProperty("validStudyCount", text(c, "validStudyCount").isEmpty() ? "0" : text(c, "validStudyCount"));
        JsonArray teachers = new JsonArray();
        for (JsonObject t : data.teachers) {
            if (t.has("courseIds") && t.getAsJsonArray("courseIds").contains(c.get("id"))) {
                teachers.add(text(t, "name"));
            }
        }
        row.add("teacherList", teachers);
        return row;
    }

    private List<JsonObject> courseRows(List<JsonObject> courses) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : courses) {
            rows.add(courseRow(c));
        }
        return rows;
    }

    /** A subject's video courses and documents, order 1 newest first, 2 most viewed first, paged by Page. */
    private Object searchcoure(Req r) {
        int order = r.i("order");
        if (order != 1 && order != 2) {
            return fail("排序方式错误");
        }
        int subjectId = r.i("subjectId");
        return ok(map("courseList", courseRows(page(ofSubject(data.courses, subjectId, order, "viewcount"),
                r.i("Page"), r.i("pageSize"))), "libraryList", page(ofSubject(data.libraries, subjectId, order,
                "browseNum"), r.i("Page"), r.i("pageSize"))), "获取成功");
    }

    private static boolean has(JsonObject o, String field, String word) {
        return text(o, field).toLowerCase().contains(word);
    }

    /** Courses (by name or subtitle), documents (by name or intro) and questions (by title) holding courseName. */
    private Object searchInfo(Req r) {
        String word = r.s("courseName").trim().toLowerCase();
        if (word.isEmpty()) {
            return fail("请输入搜索内容");
        }
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : data.courses) {
            if (has(c, "name", word) || has(c, "context", word)) {
                courses.add(courseRow(c));
            }
        }
        List<JsonObject> libraries = new ArrayList<>();
        for (JsonObject l : data.libraries) {
            if (has(l, "name", word) || has(l, "intro", word)) {
                libraries.add(l);
            }
        }
        List<Data.Suggest> suggests = new ArrayList<>();
        for (Data.Suggest q : data.suggests) {
            if (q.title.toLowerCase().contains(word)) {
                suggests.add(q);
            }
        }
        int page = r.i("currentPage");
        return ok(map("courseList", page(courses, page, 0), "libraryList", page(libraries, page, 0),
                "suggestList", suggestRows(suggests, page, 0)), "获取成功");
    }

    private JsonObject course(int courseId) {
        return Data.byId(data.courses, "id", courseId);
    }

    /** The user's collected courses, the last collected first, PAGE_SIZE a page. */
    private Object usercollectionlist(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        List<Data.Favourite> mine = new ArrayList<>();
        for (Data.Favourite f : data.favourites) {
            if (f.userId == r.i("userId") && course(f.courseId) != null) {
                mine.add(f);
            }
        }
        mine.sort(Comparator.comparingLong((Data.Favourite f) -> f.time).reversed());
        List<Object> rows = new ArrayList<>();
        for (Data.Favourite f : page(mine, r.i("currentPage"), 0)) {
            JsonObject c = course(f.courseId);
            rows.add(map("favouriteId", f.id, "courseId", f.courseId, "name", text(c, "name"),
                    "title", text(c, "context"), "logo", text(c, "courseLogo")));
        }
        return ok(map("totalPageSize", pageCount(mine.size()), "courseList", rows), "获取成功");
    }

    private JsonObject kpoint(int courseId, int kpointId) {
        JsonObject k = Data.byId(data.kpoints, "id", kpointId);
        return k != null && k.get("courseId").getAsInt() == courseId ? k : null;
    }

    /** What the user watched, the latest first, each with its course and the lesson it stopped at (its id). */
    private Object userlearningrecords(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        List<Data.Study> mine = new ArrayList<>();
        for (Data.Study o : data.studies) {
            if (o.userId == r.i("userId") && course(o.courseId) != null) {
                mine.add(o);
            }
        }
        mine.sort(Comparator.comparingLong((Data.Study o) -> o.updateTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Data.Study o : page(mine, r.i("currentPage"), 0)) {
            JsonObject c = courseRow(course(o.courseId));
            JsonObject k = kpoint(o.courseId, o.kpointId);
            rows.add(map("id", o.kpointId, "userId", o.userId, "courseId", o.courseId, "kpointId", o.kpointId,
                    "playercount", o.times, "courseName", text(c, "name"), "logo", text(c, "logo"),
                    "teacherName", c.getAsJsonArray("teacherList").size() == 0 ? ""
                            : c.getAsJsonArray("teacherList").get(0).getAsString(),
                    "kpointName", text(k, "name"), "videourl", text(k, "videoUrl"),
                    "type", k == null || !k.has("type") ? 1 : k.get("type").getAsInt(), "databak", "",
                    "updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.updateTime))));
        }
        return ok(map("totalPageSize", pageCount(mine.size()), "studylist", rows), "获取成功");
    }

    /** The lesson to go on playing: its video id and the CC account type that plays it. */
    private Object playkpoint(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        JsonObject k = kpoint(r.i("courseId"), r.i("kpointId"));
        if (k == null || !k.has("videoUrl")) {
            return fail("课时不存在");
        }
        return ok(map("kpointId", r.i("kpointId"), "courseId", r.i("courseId"), "name", text(k, "name"),
                "videourl", text(k, "videoUrl"), "videotype", text(k, "videoType")), "获取成功");
    }

    // ---- player ----

    /**
     * A course for the player's screens: the course with the user's like/useful/collect state, its teachers and the
     * user's rating of it (teachers' section), its catalogue (chapters, each with its lessons and the user's position),
     * related courses of its subject, and isok (free or bought).
     */
    private Object showcourseinfo(Req r) {
        JsonObject c = course(r.i("courseId"));
        if (c == null) {
            return fail("课程不存在");
        }
        int courseId = c.get("id").getAsInt();
        int userId = r.i("userId");
        JsonObject course = c.deepCopy();
        course.addProperty("favorite", data.favourite(userId, courseId) == null ? 0 : 1);
        course.addProperty("zambias", data.likeCount(1, courseId));
        course.addProperty("zambieNum", data.like(1, courseId, userId) == null ? 0 : 1);
        course.addProperty("usefuls", Data.count(data.usefuls, 1, courseId));
        course.add("teacherList", GSON.toJsonTree(courseTeachers(courseId)));
        course.add("teacherRateInfo", GSON.toJsonTree(teacherRateInfo(userId, courseId, 1)));
        List<Object> chapters = new ArrayList<>();
        String freeurl = "";
        for (JsonObject ch : lessons(courseId, 0)) {
            List<Object> childList = new ArrayList<>();
            for (JsonObject k : lessons(courseId, ch.get("id").getAsInt())) {
                int kpointId = k.get("id").getAsInt();
                childList.add(map("videoId", kpointId, "videoName", k.get("name").getAsString(), "videoUrl",
                        k.get("videoUrl").getAsString(), "videoType", k.get("videoType").getAsString(), "type",
                        k.get("type").getAsInt(), "isfree", k.get("isfree").getAsInt(), "courseId", courseId,
                        "playPosition", userId > 0 ? data.study(userId, courseId, kpointId).position : 0));
                freeurl = freeurl.isEmpty() ? k.get("videoUrl").getAsString() : freeurl;
            }
            chapters.add(map("id", ch.get("id").getAsInt(), "videoName", ch.get("name").getAsString(), "childList",
                    childList));
        }
        List<Object> catalogList = new ArrayList<>();
        catalogList.add(chapters);
        List<Object> courseList = new ArrayList<>();
        for (JsonObject o : data.courses) {
            if (o != c && o.get("subjectId").getAsInt() == c.get("subjectId").getAsInt()) {
                courseList.add(map("id", o.get("id").getAsInt(), "name", o.get("name").getAsString(), "title",
                        o.get("context").getAsString(), "logo", o.get("courseLogo").getAsString(), "subjectId",
                        o.get("subjectId").getAsInt(), "freeurl", freeurl, "viewcount", text(o, "viewcount"),
                        "validStudyCount", text(o, "validStudyCount")));
            }
        }
        return ok(map("isok", isok(userId, c), "course", course, "catalogList", catalogList, "courseList", courseList),
                "获取成功");
    }

    private boolean isok(int userId, JsonObject c) {
        if (!c.has("price") || c.get("price").getAsInt() == 0) {
            return true;
        }
        for (JsonObject p : data.purchases) {
            if (p.get("userId").getAsInt() == userId && p.get("courseId").getAsInt() == c.get("id").getAsInt()) {
                return true;
            }
        }
        return false;
    }

    /** A course's chapters (parentId 0) or a chapter's lessons, in their order. */
    private List<JsonObject> lessons(int courseId, int parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject k : data.kpoints) {
            if (k.get("courseId").getAsInt() == courseId && k.get("parentId").getAsInt() == parentId) {
                list.add(k);
            }
        }
        list.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        return list;
    }

    /** Collects the course for the user, or gives it back when it is collected already. */
    private Object collectioncourse(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("请先登录");
        }
        if (course(r.i("courseId")) == null) {
            return fail("课程不存在");
        }
        Data.Favourite f = data.favourite(u.id, r.i("courseId"));
        if (f != null) {
            data.favourites.remove(f);
            return ok(null, "取消收藏成功");
        }
        f = new Data.Favourite();
        for (Data.Favourite o : data.favourites) {
            f.id = Math.max(f.id, o.id);
        }
        f.id++;
        f.userId = u.id;
        f.courseId = r.i("courseId");
        f.time = System.currentTimeMillis();
        data.favourites.add(f);
        return ok(null, "收藏成功");
    }

    /** The user's record of one lesson of a course; null when the user, course or lesson is unknown. */
    private Data.Study study(Req r) {
        if (data.user(r.i("userId")) == null || kpoint(r.i("courseId"), r.i("kpointId")) == null) {
            return null;
        }
        Data.Study s = data.study(r.i("userId"), r.i("courseId"), r.i("kpointId"));
        s.updateTime = System.currentTimeMillis();
        return s;
    }

    /** One more play (or read) of a lesson. */
    private Object playertimes(Req r) {
        Data.Study s = study(r);
        if (s == null) {
            return fail("课程不存在");
        }
        s.times++;
        return ok(map("times", s.times), "记录成功");
    }

    private Object addplayersecond(Req r) {
        Data.Study s = study(r);
        if (s == null || r.i("second") < 0) {
            return fail(s == null ? "课程不存在" : "参数错误");
        }
        s.seconds += r.i("second");
        return ok(map("second", s.seconds), "记录成功");
    }

    private Object addplayerposition(Req r) {
        Data.Study s = study(r);
        if (s == null || r.i("second") < 0) {
            return fail(s == null ? "课程不存在" : "参数错误");
        }
        s.position = r.i("second");
        return ok(map("second", s.position), "记录成功");
    }

    /**
     * The CC cloud's copy of a lesson's video (what the CC player and downloader stand-ins fetch): a silent WAV of
     * the lesson's length, 8 kHz 8-bit mono.
     */
    private Object ccVideo(Req r) {
        String videoId = r.path.substring("cc/video/".length());
        for (JsonObject k : data.kpoints) {
            if (k.has("duration") && k.get("videoUrl").getAsString().equals(videoId)) {
                int size = k.get("duration").getAsInt() * 8000;
                java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + size).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size);
                b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1);
                b.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
                b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
                while (b.hasRemaining()) {
                    b.put((byte) 0x80);
                }
                return new Reply(200, "audio/wav", b.array());
            }
        }
        return text(404, "no such video: " + videoId);
    }

    // ---- questions ----

    private int replyCount(int suggestId) {
        int n = 0;
        for (Data.SuggestReply a : data.suggestReplies) {
            if (a.suggestId == suggestId) {
                n++;
            }
        }
        return n;
    }

    private Map<String, Object> suggestRow(Data.Suggest q) {
        Data.User u = data.user(q.userId);
        return map("id", q.id, "title", q.title, "summary", q.content, "replycount", replyCount(q.id),
                "addtime", q.addtime, "subjectId", q.subjectId, "showname", u == null ? "" : u.realname);
    }

    private List<Object> suggestRows(List<Data.Suggest> list, int page, int size) {
        List<Object> rows = new ArrayList<>();
        for (Data.Suggest q : page(list, page, size)) {
            rows.add(suggestRow(q));
        }
        return rows;
    }

    private static final Comparator<Data.Suggest> NEWEST = Comparator.comparing((Data.Suggest q) -> q.addtime).reversed();

    /**
     * Questions on the subject (or under it) and, with id, on that course; order 2 most replied first, otherwise
     * (0, 1) newest first; paged by Page and pageSize.
     */
    private Object searchSuggest(Req r) {
        List<Data.Suggest> list = new ArrayList<>();
        for (Data.Suggest q : data.suggests) {
            if (inSubject(q.subjectId, r.i("subjectId")) && (r.i("id") == 0 || q.courseId == r.i("id"))) {
                list.add(q);
            }
        }
        list.sort(NEWEST);
        if (r.i("order") == 2) {
            list.sort(Comparator.comparingInt((Data.Suggest q) -> replyCount(q.id)).reversed());
        }
        return ok(map("suggestList", suggestRows(list, r.i("Page"), r.i("pageSize"))), "获取成功");
    }

    private Data.Suggest suggest(int id) {
        for (Data.Suggest q : data.suggests) {
            if (q.id == id) {
                return q;
            }
        }
        return null;
    }

    /** A question and its replies, the latest first, PAGE_SIZE a page. */
    private Object questionInfo(Req r) {
        Data.Suggest q = suggest(r.i("sugSuggestId"));
        if (q == null) {
            return fail("问题不存在");
        }
        List<Data.SuggestReply> replies = new ArrayList<>();
        for (Data.SuggestReply a : data.suggestReplies) {
            if (a.suggestId == q.id) {
                replies.add(0, a);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Data.SuggestReply a : page(replies, r.i("page"), 0)) {
            Data.User u = data.user(a.userId);
            rows.add(map("id", a.id, "content", a.content, "addtime", a.addtime,
                    "zambias", data.likeCount(3, a.id), "usefuls", Data.count(data.usefuls, 3, a.id),
                    "userExpandDto", map("userName", u == null ? "" : u.realname)));
        }
        return ok(map("sugSuggest", map("id", q.id, "title", q.title, "content", q.content, "summary", q.content),
                "sugSuggestReplyList", rows), "获取成功");
    }

    private Object addSuggestReply(Req r) {
        Data.User u = data.user(r.i("userId"));
        Data.Suggest q = suggest(r.i("sugSuggestId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (q == null) {
            return fail("问题不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return fail("请输入回复内容");
        }
        Data.SuggestReply a = new Data.SuggestReply();
        for (Data.SuggestReply o : data.suggestReplies) {
            a.id = Math.max(a.id, o.id);
        }
        a.id++;
        a.suggestId = q.id;
        a.userId = u.id;
        a.content = r.s("content");
        a.addtime = now();
        data.suggestReplies.add(a);
        return ok(map("id", a.id), "回复成功");
    }

    /** A new question; asked from a course with no subject, it goes under the course's subject. */
    private Object addSuggest(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.s("title").trim().isEmpty()) {
            return fail("请输入标题");
        }
        if (r.s("content").trim().isEmpty()) {
            return fail("请输入问题内容");
        }
        JsonObject c = course(r.i("courseId"));
        if (r.i("courseId") != 0 && c == null) {
            return fail("课程不存在");
        }
        Data.Suggest q = new Data.Suggest();
        for (Data.Suggest o : data.suggests) {
            q.id = Math.max(q.id, o.id);
        }
        q.id++;
        q.userId = u.id;
        q.courseId = r.i("courseId");
        q.subjectId = r.i("subjectId") == 0 && c != null ? c.get("subjectId").getAsInt() : r.i("subjectId");
        q.title = r.s("title");
        q.content = r.s("content");
        q.addtime = now();
        data.suggests.add(q);
        return ok(map("id", q.id), "发布成功");
    }

    /** falg mysug: the questions the user asked; mysughd: the questions the user answered; newest first, by Page. */
    private Object myQuestions(Req r) {
        int userId = r.i("userId");
        if (data.user(userId) == null) {
            return fail("用户不存在");
        }
        if (!r.s("falg").equals("mysug") && !r.s("falg").equals("mysughd")) {
            return fail("参数错误");
        }
        Set<Integer> answered = new HashSet<>();
        for (Data.SuggestReply a : data.suggestReplies) {
            if (a.userId == userId) {
                answered.add(a.suggestId);
            }
        }
        List<Data.Suggest> list = new ArrayList<>();
        for (Data.Suggest q : data.suggests) {
            if (r.s("falg").equals("mysug") ? q.userId == userId : answered.contains(q.id)) {
                list.add(q);
            }
        }
        list.sort(NEWEST);
        return ok(map("SugSuggestList", suggestRows(list, r.i("Page"), 0)), "获取成功");
    }

    /** One useful mark per user on a thing of a type; answers the thing's new count. */
    private Object createSubjUsefuls(Req r) {
        int type = r.i("type");
        int subjId = r.i("subjId");
        int userId = r.i("userId");
        if (data.user(userId) == null || type <= 0 || subjId <= 0) {
            return fail("参数错误");
        }
        if (Data.find(data.usefuls, type, subjId, userId) != null) {
            return fail("你已经点过有用了");
        }
        data.usefuls.add(new Data.Like(type, subjId, userId));
        return ok(map("usefuls", Data.count(data.usefuls, type, subjId)), "点击有用成功");
    }

    // ---- exams ----

    private static final int EXAM_PAGE_SIZE = 10;

    /** The questionnaires with the user's joinFlag and a status from their dates: 1 open, 2 not started, 3 ended. */
    private Object searchPaperList(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        String today = LocalDate.now().toString();
        List<Object> list = new ArrayList<>();
        for (Data.Paper p : data.searchPapers) {
            String status = today.compareTo(p.startDate) < 0 ? "2" : today.compareTo(p.endDate) > 0 ? "3" : "1";
            list.add(map("id", p.id, "name", p.name, "info", p.info, "author", p.author, "addTime", p.addTime,
                    "updateTime", p.addTime, "startDate", p.startDate, "endDate", p.endDate, "status", status,
                    "examStatus", status, "joinFlag", userRecords(data.searchRecords, u.id, p.id).isEmpty() ? "0" : "1"));
        }
        return ok(map("searchPaperList", list), "获取成功");
    }

    private Object searchPaper(Req r) {
        return paper(r, data.searchPapers, "问卷不存在");
    }

    /** mode 2 is a make-up: it is served while the user's attempts after the first stay under the paper's make-ups. */
    private Object examPaper(Req r) {
        Data.Paper p = data.paper(data.examPapers, r.i("epId"));
        if (p != null && r.i("mode") == 2 && userRecords(data.paperRecords, r.i("userId"), p.id).size() > p.makeup) {
            return fail("已达到补考次数");
        }
        return paper(r, data.examPapers, "试卷不存在");
    }

    /** {paper, paperMiddleList} as the app's Exam entity reads them. */
    private Object paper(Req r, List<Data.Paper> papers, String missing) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        Data.Paper p = data.paper(papers, r.i("epId"));
        if (p == null) {
            return fail(missing);
        }
        JsonObject paper = GSON.toJsonTree(p).getAsJsonObject();
        paper.remove("paperMiddleList");
        int[] s = score(p, new Data.PaperRecord(), null);
        paper.addProperty("qstCount", s[2]);
        paper.addProperty("score", s[3]);
        return ok(map("paper", paper, "paperMiddleList", p.paperMiddleList), "获取成功");
    }

    /** Scored from the paper's right answers; the answer tells the score and whether it passed. */
    private Object submitExamPaper(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        Data.Paper p = data.paper(data.examPapers, r.i("epId"));
        if (p == null) {
            return fail("试卷不存在");
        }
        Data.PaperRecord rec = addRecord(r, p, data.paperRecords);
        int[] s = score(p, rec, null);
        return ok(map("paperRecordId", rec.id, "userScore", s[0], "correctNum", s[1], "qstCount", s[2],
                "passFlag", s[0] >= p.passGrade ? "1" : "0"), "提交成功,得分:" + s[0] + "分");
    }

    /** Recorded once per user. */
    private Object submitSearchPaper(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        Data.Paper p = data.paper(data.searchPapers, r.i("epId"));
        if (p == null) {
            return fail("问卷不存在");
        }
        if (!userRecords(data.searchRecords, r.i("userId"), p.id).isEmpty()) {
            return fail("您已参加该调查");
        }
        addRecord(r, p, data.searchRecords);
        return ok(null, "提交成功");
    }

    private Data.PaperRecord addRecord(Req r, Data.Paper p, List<Data.PaperRecord> records) {
        Data.PaperRecord rec = new Data.PaperRecord();
        for (Data.PaperRecord old : records) {
            rec.id = Math.max(rec.id, old.id);
        }
        rec.id++;
        rec.userId = r.i("userId");
        rec.epId = p.id;
        rec.testTime = r.i("testTime");
        rec.addTime = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        for (int i = 0; r.params.containsKey("record[" + i + "].qstIdsLite"); i++) {
            rec.answers.put(r.s("record[" + i + "].qstIdsLite"), r.s("record[" + i + "].userAnswer"));
        }
        records.add(rec);
        return rec;
    }

    /** The user's exam records, newest first, of one subject or (0) of all, a page at a time. */
    private Object myPaperEvaluate(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = data.paperRecords.size() - 1; i >= 0; i--) {
            Data.PaperRecord rec = data.paperRecords.get(i);
            Data.Paper p = data.paper(data.examPapers, rec.epId);
            if (rec.userId == r.i("userId") && (r.i("subjectId") == 0 || p.subjectId == r.i("subjectId"))) {
                list.add(recordInfo(p, rec));
            }
        }
        return ok(examPage(list, r.i("page"), "queryPaperRecordList"), "获取成功");
    }

    /** The questions of one of the user's records answered wrongly (or not at all), with both answers. */
    private Object errorQuestion(Req r) {
        Data.PaperRecord rec = null;
        for (Data.PaperRecord x : data.paperRecords) {
            if (x.id == r.i("paperRecordId") && x.userId == r.i("userId")) {
                rec = x;
            }
        }
        if (rec == null) {
            return fail("考试记录不存在");
        }
        Data.Paper p = data.paper(data.examPapers, rec.epId);
        List<Object> wrong = new ArrayList<>();
        score(p, rec, wrong);
        Map<String, Object> entity = examPage(wrong, r.i("page"), "queryQuestionList");
        entity.put("paperRecord", recordInfo(p, rec));
        return ok(entity, "获取成功");
    }

    private Map<String, Object> recordInfo(Data.Paper p, Data.PaperRecord rec) {
        int[] s = score(p, rec, null);
        Map<Integer, Integer> best = new HashMap<>();
        for (Data.PaperRecord x : data.paperRecords) {
            if (x.epId == p.id) {
                best.merge(x.userId, score(p, x, null)[0], Math::max);
            }
        }
        int ranking = 1;
        for (Map.Entry<Integer, Integer> e : best.entrySet()) {
            ranking += e.getKey() != rec.userId && e.getValue() > s[0] ? 1 : 0;
        }
        double accuracy = s[2] == 0 ? 0 : (double) s[1] / s[2];
        return map("id", rec.id, "epId", p.id, "paperName", p.name, "subjectId", p.subjectId, "type", p.type,
                "userScore", s[0], "correctNum", s[1], "qstCount", s[2], "score", s[3], "passGrade", p.passGrade,
                "accuracy", accuracy, "fmtAccuracy", Math.round(accuracy * 100) + "%", "ranking", ranking,
                "paperUserCount", best.size(), "makeup", p.makeup,
                "makeuped", userRecords(data.paperRecords, rec.userId, p.id).size() - 1, "addTime", rec.addTime,
                "testTime", rec.testTime, "fmtTestTime", rec.testTime / 60 + "分" + rec.testTime % 60 + "秒",
                "replyTime", p.replyTime);
    }

    /**
     * {user's score, right answers, questions, paper's score}: a question is worth its section's score when the
     * answer is its right answer. Wrong ones are added to wrong when it is given.
     */
    private static int[] score(Data.Paper p, Data.PaperRecord rec, List<Object> wrong) {
        int[] s = new int[4];
        for (Data.Section section : p.paperMiddleList) {
            for (Data.Question q : section.qstMiddleList) {
                String answer = rec.answers.getOrDefault(String.valueOf(q.qstId), "");
                boolean right = !q.optAnswer.isEmpty() && q.optAnswer.equals(answer);
                s[0] += right ? section.score : 0;
                s[1] += right ? 1 : 0;
                s[2]++;
                s[3] += section.score;
                if (wrong != null && !right) {
                    wrong.add(map("id", q.qstId, "qstType", q.qstType, "qstContent", q.qstContent,
                            "qstAnalyze", q.qstAnalyze, "pointId", q.pointId, "subjectId", p.subjectId,
                            "score", section.score, "userscore", 0, "userAnswer", answer, "optAnswer", q.optAnswer));
                }
            }
        }
        return s;
    }

    private static List<Data.PaperRecord> userRecords(List<Data.PaperRecord> records, int userId, int epId) {
        List<Data.PaperRecord> list = new ArrayList<>();
        for (Data.PaperRecord rec : records) {
            if (rec.userId == userId && rec.epId == epId) {
                list.add(rec);
            }
        }
        return list;
    }

    /** {key: the page's rows, page: {currentPage, pageSize, totalResultSize, ...}}, pages counted from 1. */
    private static Map<String, Object> examPage(List<Object> all, int page, String key) {
        int current = Math.max(page, 1);
        int from = Math.min((current - 1) * EXAM_PAGE_SIZE, all.size());
        int pages = (all.size() + EXAM_PAGE_SIZE - 1) / EXAM_PAGE_SIZE;
        Map<String, Object> entity = new LinkedHashMap<>();
        entity.put(key, page(all, current, EXAM_PAGE_SIZE));
        entity.put("page", map("currentPage", current, "pageSize", EXAM_PAGE_SIZE, "startRow", from,
                "totalResultSize", all.size(), "totalPageSize", pages, "first", current == 1, "last", current >= pages));
        return entity;
    }

    // ---- tasks ----

    /** The user's task groups: status 10 those not expired, -1 all, another value those in that status. */
    private Object studyTaskGroupList(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        int status = r.i("status");
        List<Object> list = new ArrayList<>();
        for (Data.TaskGroupUser gu : data.studyTaskGroupUsers) {
            if (gu.userId == u.id && (status == -1 || (status == 10 ? gu.status != -1 : gu.status == status))) {
                JsonObject o = Data.byId(data.studyTaskGroups, "id", gu.taskGroupId).deepCopy();
                o.addProperty("id", gu.id);
                o.addProperty("taskGroupId", gu.taskGroupId);
                o.addProperty("userId", u.id);
                o.addProperty("userName", u.realname);
                o.addProperty("status", gu.status);
                o.addProperty("isScan", gu.isScan);
                o.addProperty("passIndex", gu.passIndex);
                o.addProperty("passCount", tasksOf(gu.taskGroupId).size());
                list.add(o);
            }
        }
        return ok(list, "获取成功");
    }

    /** A group's task cards by category (categoryId 0: all of them) in the user's state; opening marks it seen. */
    private Object groupPassList(Req r) {
        Data.TaskGroupUser gu = groupUser(r.i("userId"), r.i("taskGroupId"));
        if (gu == null) {
            return fail("任务不存在");
        }
        gu.isScan = 1;
        List<Object> categories = new ArrayList<>();
        for (JsonObject c : data.studyTaskCategorys) {
            int id = c.get("id").getAsInt();
            if (c.get("taskGroupId").getAsInt() == gu.taskGroupId && (r.i("categoryId") == 0 || r.i("categoryId") == id)) {
                List<Object> passes = new ArrayList<>();
                for (Data.StudyTask t : tasksOf(gu.taskGroupId)) {
                    if (t.categoryId == id) {
                        passes.add(map("taskId", t.id, "taskName", t.taskName, "passSort", t.passSort,
                                "isAuthVisit", t.startDate.compareTo(now()) <= 0 ? 1 : 0,
                                "isLock", locked(gu.userId, t) ? 1 : 0, "lockTaskIds", t.lockTaskIds,
                                "exemption", exemption(gu.userId, t), "taskStage", taskStage(gu.userId, t),
                                "passTypes", t.passTypes));
                    }
                }
                categories.add(map("name", c.get("name").getAsString(), "taskGroupPassList", passes));
            }
        }
        String name = Data.byId(data.studyTaskGroups, "id", gu.taskGroupId).get("taskName").getAsString();
        return ok(map("studyTaskGroupName", name, "studyTaskCategorys", categories), "获取成功");
    }

    /** A task card's parts in the user's state; practice shows once study is done, assessment once practice is. */
    private Object toSelectInfo2(Req r) {
        int userId = r.i("userId");
        Data.StudyTask t = task(r.i("taskId"));
        if (t == null || groupUser(userId, t.taskGroupId) == null) {
            return fail("任务不存在");
        }
        List<Object> courses = new ArrayList<>();
        for (int id : t.courseIds) {
            JsonObject c = Data.byId(data.courses, "id", id);
            courses.add(map("id", id, "subjectId", c.get("subjectId").getAsInt(), "name", c.get("name").getAsString(),
                    "logo", c.get("courseLogo").getAsString(), "status", studied(userId, id) ? 1 : 0));
        }
        List<Object> papers = new ArrayList<>();
        for (int id : t.paperIds) {
            papers.add(taskPaper(userId, data.paper(data.examPapers, id)));
        }
        boolean studied = !t.passTypes.contains(10) || stepDone(userId, t, 10);
        boolean practised = studied && (!t.passTypes.contains(11) || stepDone(userId, t, 11));
        return ok(map("passTypes", t.passTypes, "courseLists", courses, "paperLists", papers,
                "libraryLists", t.libraries,
                "practiceLists", studied ? items(userId, t, t.practices, 1) : new ArrayList<>(),
                "assessLists", practised ? items(userId, t, t.assesses, 2) : new ArrayList<>(),
                "studyTask", map("exemption", exemption(userId, t), "taskStage", taskStage(userId, t),
                        "examptionInfo", t.exemption == null ? null : item(userId, t, t.exemption, 0))), "获取成功");
    }

    /** Keeps the posted "fileupload" file; answers, as plain text, the address it is kept under. */
    private Object fileUpload(Req r) {
        byte[] file = r.files.get("fileupload");
        if (file == null || file.length == 0) {
            return fail("请选择文件");
        }
        String address = "static/upload/" + (data.taskUploads.size() + 1);
        data.taskUploads.put(address, file);
        return new Reply(200, "text/plain; charset=UTF-8", address.getBytes(StandardCharsets.UTF_8));
    }

    /** Records a check of an exemption (applyType 0), practice (1) or assessment (2) item; a rejected one may be asked again. */
    private Object addStudyTaskCheck(Req r) {
        int userId = r.i("userId");
        Data.StudyTask t = task(r.i("taskId"));
        if (t == null || groupUser(userId, t.taskGroupId) == null) {
            return fail("任务不存在");
        }
        int type = r.i("applyType");
        Data.TaskItem it = null;
        for (Data.TaskItem i : type == 0 ? listOf(t.exemption) : type == 1 ? t.practices : type == 2 ? t.assesses
                : new ArrayList<Data.TaskItem>()) {
            if (i != null && i.id == r.i("taskDetailId")) {
                it = i;
            }
        }
        if (it == null) {
            return fail("申请项不存在");
        }
        if (it.bussinessId == 1 && (r.s("fileName").trim().isEmpty() || !data.taskUploads.containsKey(r.s("fileUrl")))) {
            return fail("请上传附件");
        }
        Data.TaskCheck old = check(userId, t.id, type, it.id);
        if (old != null && old.status != 2) {
            return fail(old.status == 0 ? "申请正在审核中" : "申请已通过");
        }
        data.studyTaskChecks.remove(old);
        Data.TaskCheck c = new Data.TaskCheck();
        for (Data.TaskCheck k : data.studyTaskChecks) {
            c.id = Math.max(c.id, k.id);
        }
        c.id++;
        c.userId = userId;
        c.taskId = t.id;
        c.applyType = type;
        c.taskDetailId = it.id;
        c.fileName = r.s("fileName");
        c.fileUrl = r.s("fileUrl");
        c.rejectInfo = "";
        c.assessScore = "";
        data.studyTaskChecks.add(c);
        return ok(c.id, "申请已提交，等待审核");
    }

    /** Takes back a check that has not passed. */
    private Object delStudyTaskCheck(Req r) {
        for (Data.TaskCheck c : data.studyTaskChecks) {
            if (c.id == r.i("taskCheckId")) {
                if (c.status == 1) {
                    return fail("审核已通过，不能取消");
                }
                data.studyTaskChecks.remove(c);
                return ok(null, "已取消申请");
            }
        }
        return fail("申请不存在");
    }

    /** Video classes under parentId, each with the number of shared videos in it. */
    private Object videoClassifys(int parentId) {
        List<Object> list = new ArrayList<>();
        for (JsonObject c : data.videoClassifys) {
            if (c.get("parentId").getAsInt() == parentId) {
                int id = c.get("id").getAsInt();
                int count = 0;
                for (JsonObject v : data.shareVideos) {
                    count += v.get("classifyOne").getAsInt() == id || v.get("classifyTwo").getAsInt() == id ? 1 : 0;
                }
                JsonObject o = c.deepCopy();
                o.addProperty("videoNum", count);
                list.add(o);
            }
        }
        return ok(list, "获取成功");
    }

    private Object videoClassifyTwo(Req r) {
        JsonObject one = Data.byId(data.videoClassifys, "id", number(r.path.substring("webapp/videoclassify/two/".length())));
        return one == null || one.get("parentId").getAsInt() != 0 ? fail("分类不存在") : videoClassifys(one.get("id").getAsInt());
    }

    /** Records a shared video: its title, class (second level under the first) and the uploaded file. */
    private Object videoAdd(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (r.s("title").trim().isEmpty()) {
            return fail("请填写视频标题");
        }
        JsonObject two = Data.byId(data.videoClassifys, "id", number(r.s("classifyTwo")));
        if (two == null || two.get("parentId").getAsInt() != number(r.s("classifyOne"))) {
            return fail("请选择视频分类");
        }
        if (!data.taskUploads.containsKey(r.s("videoUrl"))) {
            return fail("请上传视频");
        }
        JsonObject v = new JsonObject();
        v.addProperty("id", data.shareVideos.size() + 1);
        v.addProperty("userId", u.id);
        v.addProperty("taskId", number(r.s("taskId")));
        v.addProperty("classifyOne", number(r.s("classifyOne")));
        v.addProperty("classifyTwo", number(r.s("classifyTwo")));
        v.addProperty("title", r.s("title"));
        v.addProperty("info", r.s("info"));
        v.addProperty("videoUrl", r.s("videoUrl"));
        v.addProperty("size", number(r.s("size")));
        data.shareVideos.add(v);
        return ok(v.get("id").getAsInt(), "上传成功");
    }

    private static int number(String s) {
        return s.trim().matches("-?\\d{1,9}") ? Integer.parseInt(s.trim()) : -1;
    }

    private static <T> List<T> listOf(T one) {
        List<T> list = new ArrayList<>();
        list.add(one);
        return list;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private Data.TaskGroupUser groupUser(int userId, int taskGroupId) {
        for (Data.TaskGroupUser gu : data.studyTaskGroupUsers) {
            if (gu.userId == userId && gu.taskGroupId == taskGroupId) {
                return gu;
            }
        }
        return null;
    }

    private Data.StudyTask task(int id) {
        for (Data.StudyTask t : data.studyTasks) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** A group's tasks by passSort. */
    private List<Data.StudyTask> tasksOf(int taskGroupId) {
        List<Data.StudyTask> list = new ArrayList<>();
        for (Data.StudyTask t : data.studyTasks) {
            if (t.taskGroupId == taskGroupId) {
                list.add(t);
            }
        }
        list.sort((a, b) -> a.passSort - b.passSort);
        return list;
    }

    /** A course counts as learned once the user has a study record of it. */
    private boolean studied(int userId, int courseId) {
        for (Data.Study s : data.studies) {
            if (s.userId == userId && s.courseId == courseId) {
                return true;
            }
        }
        return false;
    }

    /**
     * An exam paper in the user's state: examStatus 0 before its start date, 2 after its end date, else 1; passStatus
     * 0 not taken, 1 passed (best score), 3 failed (last score); makeuped: attempts after the first.
     */
    private Map<String, Object> taskPaper(int userId, Data.Paper p) {
        String today = now().substring(0, 10);
        int examStatus = today.compareTo(p.startDate) < 0 ? 0 : today.compareTo(p.endDate) > 0 ? 2 : 1;
        List<Data.PaperRecord> records = userRecords(data.paperRecords, userId, p.id);
        int best = -1;
        int last = -1;
        for (Data.PaperRecord rec : records) {
            last = score(p, rec, null)[0];
            best = Math.max(best, last);
        }
        int passStatus = records.isEmpty() ? 0 : best >= p.passGrade ? 1 : 3;
        return map("id", p.id, "name", p.name, "examStatus", examStatus, "passStatus", passStatus,
                "userScore", passStatus == 0 ? "" : String.valueOf(passStatus == 1 ? best : last),
                "makeup", p.makeup, "makeuped", Math.max(0, records.size() - 1));
    }

    private Data.TaskCheck check(int userId, int taskId, int applyType, int itemId) {
        for (Data.TaskCheck c : data.studyTaskChecks) {
            if (c.userId == userId && c.taskId == taskId && c.applyType == applyType && c.taskDetailId == itemId) {
                return c;
            }
        }
        return null;
    }

    /** The state of the user's exemption check: -1 none asked, else the check's status. */
    private int exemption(int userId, Data.StudyTask t) {
        Data.TaskCheck c = t.exemption == null ? null : check(userId, t.id, 0, t.exemption.id);
        return c == null ? -1 : c.status;
    }

    /** Study: every course learned and every paper passed; practice or assessment: every item's check passed. */
    private boolean stepDone(int userId, Data.StudyTask t, int type) {
        if (type == 10) {
            for (int id : t.courseIds) {
                if (!studied(userId, id)) {
                    return false;
                }
            }
            for (int id : t.paperIds) {
                if ((int) taskPaper(userId, data.paper(data.examPapers, id)).get("passStatus") != 1) {
                    return false;
                }
            }
            return true;
        }
        for (Data.TaskItem it : type == 11 ? t.practices : t.assesses) {
            Data.TaskCheck c = check(userId, t.id, type - 10, it.id);
            if (c == null || c.status != 1) {
                return false;
            }
        }
        return true;
    }

    /** 2 when the group has expired, 1 when every step is done, else the last step done in order (10, 11, 12) or 0. */
    private int taskStage(int userId, Data.StudyTask t) {
        if (groupUser(userId, t.taskGroupId).status == -1) {
            return 2;
        }
        int stage = 0;
        for (int type = 10; type <= 12; type++) {
            if (t.passTypes.contains(type)) {
                if (!stepDone(userId, t, type)) {
                    return stage;
                }
                stage = type;
            }
        }
        return 1;
    }

    /** Locked while a task named in lockTaskIds is not done. */
    private boolean locked(int userId, Data.StudyTask t) {
        for (String id : t.lockTaskIds.split(",")) {
            Data.StudyTask first = task(number(id));
            if (first != null && taskStage(userId, first) != 1) {
                return true;
            }
        }
        return false;
    }

    private List<Object> items(int userId, Data.StudyTask t, List<Data.TaskItem> items, int applyType) {
        List<Object> list = new ArrayList<>();
        for (Data.TaskItem it : items) {
            list.add(item(userId, t, it, applyType));
        }
        return list;
    }

    /** An item with the user's check: exemption -1 when none was asked, else the check's status. */
    private Map<String, Object> item(int userId, Data.StudyTask t, Data.TaskItem it, int applyType) {
        Data.TaskCheck c = check(userId, t.id, applyType, it.id);
        return map("id", it.id, "taskId", t.id, "bussinessId", it.bussinessId, "detail", it.detail,
                "taskCheckId", c == null ? 0 : c.id, "exemption", c == null ? -1 : c.status,
                "fileName", c == null ? "" : c.fileName, "rejectInfo", c == null ? "" : c.rejectInfo,
                "assessScore", c == null ? "" : c.assessScore);
    }

    // ---- events ----

    /** An event as the user sees it: 3 once ended, 2 once joined (or running), else 1 (open for sign-up). */
    private static int activityStatus(Data.Event e, int userId) {
        return e.state == 3 ? 3 : e.userIds.contains(userId) ? 2 : e.state;
    }

    /** The events whose status for the user is the given one (9: all of them). */
    private Object activityList(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        int status = r.i("status");
        if (status != 1 && status != 2 && status != 3 && status != 9) {
            return fail("活动状态错误");
        }
        List<Object> list = new ArrayList<>();
        for (Data.Event e : data.activities) {
            int s = activityStatus(e, u.id);
            if (status == 9 || status == s) {
                Map<String, Object> row = activityInfo(e);
                row.put("status", s);
                row.put("activityJoinStatus", e.userIds.contains(u.id) ? "2" : "0");
                list.add(row);
            }
        }
        return ok(list, "获取成功");
    }

    private Map<String, Object> activityInfo(Data.Event e) {
        return map("id", e.id, "name", e.name, "logo", url() + e.logo, "beginTime", e.beginTime, "endTime", e.endTime,
                "joinEndTime", e.joinEndTime, "departmentName", e.departmentName, "detail", e.detail, "type", e.type);
    }

    /** The event with its parts; activityJoinStatus "2" once the user joined, else "0". */
    private Object activityDetail(Req r) {
        Data.User u = data.user(r.i("userId"));
        Data.Event e = data.activity(r.i("activityId"));
        if (u == null || e == null) {
            return fail(u == null ? "用户不存在" : "活动不存在");
        }
        List<Object> papers = new ArrayList<>();
        for (int id : e.paperIds) {
            papers.add(activityPaper(data.paper(data.examPapers, id), u.id));
        }
        List<Object> joinPapers = new ArrayList<>();
        for (int id : e.joinPaperIds) {
            joinPapers.add(activityPaper(data.paper(data.examPapers, id), u.id));
        }
        List<Object> questionnaires = new ArrayList<>();
        for (int id : e.questionnaireIds) {
            Data.Paper p = data.paper(data.searchPapers, id);
            questionnaires.add(map("id", p.id, "name", p.name, "status", Integer.parseInt(paperStatus(p)),
                    "joinFlag", userRecords(data.searchRecords, u.id, p.id).isEmpty() ? 0 : 1));
        }
        List<Object> courses = new ArrayList<>();
        for (int id : e.courseIds) {
            courses.add(Data.byId(data.courses, "id", id));
        }
        List<Object> suggests = new ArrayList<>();
        for (Data.Suggest q : data.suggests) {
            if (e.suggestIds.contains(q.id)) {
                suggests.add(suggestRow(q));
            }
        }
        return ok(map("activity", activityInfo(e), "courseList", courses, "vedioList", e.vedioList,
                "activityPaperList", papers, "joinPaperList", joinPapers, "suggestList", suggests,
                "questionnaireList", questionnaires, "activityJoinStatus", e.userIds.contains(u.id) ? "2" : "0"),
                "获取成功");
    }

    /** "1" open, "2" not started, "3" ended, by the paper's dates. */
    private static String paperStatus(Data.Paper p) {
        String today = LocalDate.now().toString();
        return today.compareTo(p.startDate) < 0 ? "2" : today.compareTo(p.endDate) > 0 ? "3" : "1";
    }

    /** An exam paper with the user's results: passStatus 1 once passed, makeuped the attempts after the first. */
    private Map<String, Object> activityPaper(Data.Paper p, int userId) {
        List<Data.PaperRecord> records = userRecords(data.paperRecords, userId, p.id);
        int best = 0;
        for (Data.PaperRecord rec : records) {
            best = Math.max(best, score(p, rec, null)[0]);
        }
        int[] s = score(p, new Data.PaperRecord(), null);
        String status = paperStatus(p);
        return map("id", p.id, "name", p.name, "subjectId", p.subjectId, "qstCount", s[2], "score", s[3],
                "replyTime", p.replyTime, "makeup", p.makeup, "makeuped", Math.max(records.size() - 1, 0),
                "userScore", best, "passStatus", !records.isEmpty() && best >= p.passGrade ? 1 : 0,
                "examStatus", status.equals("1") ? 1 : status.equals("2") ? 0 : 2);
    }

    private boolean passed(int paperId, int userId) {
        return (Integer) activityPaper(data.paper(data.examPapers, paperId), userId).get("passStatus") == 1;
    }

    /** Joins the user to an event open for sign-up, once, and only once its entry papers are passed. */
    private Object activityJoin(Req r) {
        Data.User u = data.user(r.i("userId"));
        Data.Event e = data.activity(r.i("activityId"));
        if (u == null || e == null) {
            return fail(u == null ? "用户不存在" : "活动不存在");
        }
        if (e.userIds.contains(u.id)) {
            return fail("您已报名该活动");
        }
        if (e.state != 1) {
            return fail("该活动不在报名时间内");
        }
        for (int paperId : e.joinPaperIds) {
            if (!passed(paperId, u.id)) {
                return fail("请先通过报名考试");
            }
        }
        e.userIds.add(u.id);
        return ok(null, "报名成功");
    }

    /** Signs the user in to the event whose sign-in code the scanned QR content is; entity says so. */
    private Object activitySignin(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        Data.Event e = null;
        for (Data.Event x : data.activities) {
            if (x.signCode != null && x.signCode.equals(r.s("qrContent").trim())) {
                e = x;
            }
        }
        if (e == null) {
            return fail("无效的签到二维码");
        }
        if (!e.userIds.contains(u.id)) {
            return fail("您未报名该活动");
        }
        if (e.signedUserIds.contains(u.id)) {
            return fail("您已签到,请勿重复签到");
        }
        e.signedUserIds.add(u.id);
        return ok("签到成功:" + e.name, "签到成功");
    }

    /** Records the user's sign-in to one of the event's lives, once. */
    private Object activityLiveSignin(Req r) {
        Data.User u = data.user(r.i("userId"));
        Data.Event e = data.activity(r.i("activityId"));
        if (u == null || e == null) {
            return fail(u == null ? "用户不存在" : "活动不存在");
        }
        JsonObject live = null;
        for (JsonObject l : e.vedioList) {
            if (l.get("id").getAsInt() == r.i("vedioLiveId")) {
                live = l;
            }
        }
        if (live == null) {
            return fail("直播不存在");
        }
        String key = u.id + ":" + r.i("vedioLiveId");
        if (e.liveSignIns.contains(key)) {
            return fail("您已签到该直播");
        }
        e.liveSignIns.add(key);
        live.addProperty("joinNum", live.get("joinNum").getAsInt() + 1);
        return ok(null, "直播签到成功");
    }

    /** A live for the user: the viewer token, the live's teacher, the rating items with the user's rating of the live. */
    private Object showliveinfo(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        JsonObject l = r.s("liveId").matches("\\d+") ? Data.byId(data.lives, "id", r.i("liveId")) : null;
        if (l == null) {
            return fail("直播不存在");
        }
        Map<String, Object> info = teacherRateInfo(u.id, l.get("id").getAsInt(), 2);
        double[] scores = scores(l.get("id").getAsInt(), 2, -1);
        info.put("viewertoken", "viewer-" + u.id + "-" + l.get("id").getAsInt());
        info.put("vedioUserId", u.id);
        info.put("videoLiveTeacherId", l.get("teacherId").getAsInt());
        info.put("liveRated", map("avgscore", scores[0], "sumscore", scores[1]));
        return ok(info, "获取成功");
    }

    // ---- teachers and scoreboards ----

    /** A like of subjId of any type (1 course, 3 reply, 7 user, 9 teacher, 11 task board), once per user. */
    private Object createSugZambia(Req r) {
        Data.Like like = likeOf(r);
        if (like == null) {
            return fail("参数错误");
        }
        if (data.like(like.type, like.subjId, like.userId) != null) {
            return fail("您已经点过赞了");
        }
        data.likes.add(like);
        return ok(map("zambias", data.likeCount(like.type, like.subjId)), "点赞成功");
    }

    /** Takes back the user's like. */
    private Object delSugZambia(Req r) {
        Data.Like like = likeOf(r);
        if (like == null) {
            return fail("参数错误");
        }
        Data.Like old = data.like(like.type, like.subjId, like.userId);
        if (old == null) {
            return fail("您还没有点赞");
        }
        data.likes.remove(old);
        return ok(map("zambias", data.likeCount(like.type, like.subjId)), "取消点赞成功");
    }

    /** The like a request names, or null when its user, type or subject is missing or bad. */
    private Data.Like likeOf(Req r) {
        if (!r.s("type").matches("\\d+") || !r.s("subjId").matches("\\d+") || !r.s("userId").matches("\\d+")
                || data.user(r.i("userId")) == null) {
            return null;
        }
        return new Data.Like(r.i("type"), r.i("subjId"), r.i("userId"));
    }

    /** Teachers by level (isStar), name and average score range, with the user's likes. */
    private Object teacherList(Req r) {
        double min;
        double max;
        try {
            min = r.s("minAvgScore").isEmpty() ? 0 : Double.parseDouble(r.s("minAvgScore"));
            max = r.s("maxAvgScore").isEmpty() ? 5 : Double.parseDouble(r.s("maxAvgScore"));
        } catch (NumberFormatException e) {
            return fail("评分范围错误");
        }
        List<Object> list = new ArrayList<>();
        for (JsonObject t : data.teachers) {
            double avg = scores(-1, 0, t.get("id").getAsInt())[0];
            if ((r.s("isStar").isEmpty() || r.s("isStar").equals(t.get("isStar").getAsString()))
                    && t.get("name").getAsString().contains(r.s("name").trim()) && avg >= min && avg <= max) {
                JsonObject m = teacherBean(t);
                m.addProperty("zambias", data.likeCount(9, t.get("id").getAsInt()));
                m.addProperty("zambiaExis", data.like(9, t.get("id").getAsInt(), r.i("userId")) == null ? 0 : 1);
                list.add(m);
            }
        }
        return ok(map("professionalList", data.professionals, "teacherList", list), "获取成功");
    }

    /** The teacher, his courses and his scores. */
    private Object teacherDetail(Req r) {
        JsonObject t = r.s("teacherId").matches("\\d+") ? Data.byId(data.teachers, "id", r.i("teacherId")) : null;
        if (t == null) {
            return fail("讲师不存在");
        }
        JsonObject teacher = teacherBean(t);
        List<Object> courses = new ArrayList<>();
        for (JsonObject c : data.courses) {
            if (t.getAsJsonArray("courseIds").contains(c.get("id"))) {
                JsonObject row = courseRow(c);
                double[] scores = scores(c.get("id").getAsInt(), 1, -1);
                row.addProperty("avgscore", scores[0]);
                row.addProperty("sumscore", scores[1]);
                courses.add(row);
            }
        }
        return ok(map("teacher", teacher, "courseList", courses, "avgscore", teacher.get("avgscore"),
                "sumscore", teacher.get("sumscore")), "获取成功");
    }

    /** A teacher as the lists show one: the seed row, its level's name, its course count and scores. */
    private JsonObject teacherBean(JsonObject t) {
        JsonObject m = t.deepCopy();
        m.remove("courseIds");
        for (JsonObject p : data.professionals) {
            if (p.get("id").equals(t.get("isStar"))) {
                m.add("isStarName", p.get("name"));
            }
        }
        double[] scores = scores(-1, 0, t.get("id").getAsInt());
        m.addProperty("courseCount", t.getAsJsonArray("courseIds").size());
        m.addProperty("avgscore", scores[0]);
        m.addProperty("sumscore", scores[1]);
        return m;
    }

    /** {average, sum} of the scores of the ratings of a business (id and type) or of a teacher (-1 for any), one decimal. */
    private double[] scores(int bussinessId, int bussinessType, int teacherId) {
        double sum = 0;
        int n = 0;
        for (Data.Rating g : data.ratings) {
            if ((bussinessId < 0 || g.bussinessId == bussinessId && g.bussinessType == bussinessType)
                    && (teacherId < 0 || g.teacherId == teacherId)) {
                sum += g.score();
                n++;
            }
        }
        return new double[]{round1(n == 0 ? 0 : sum / n), round1(sum)};
    }

    private static double round1(double d) {
        return Math.round(d * 10) / 10.0;
    }

    /** A user's rating of a teacher for a course (1) or live (2): once per user and business, each score offered. */
    private Object rated(Req r) {
        Data.User u = data.user(r.s("userId").matches("\\d+") ? r.i("userId") : 0);
        if (u == null) {
            return fail("用户不存在");
        }
        if (!r.s("bussinessType").matches("[12]") || !r.s("bussinessId").matches("\\d+")
                || !r.s("teacherId").matches("\\d+")) {
            return fail("参数错误");
        }
        if (r.s("bussinessType").equals("1") && Data.byId(data.teachers, "id", r.i("teacherId")) == null) {
            return fail("讲师不存在");
        }
        JsonObject live = r.s("bussinessType").equals("2") ? Data.byId(data.lives, "id", r.i("bussinessId")) : null;
        if (r.s("bussinessType").equals("2") && live == null) {
            return fail("直播不存在");
        }
        Data.Rating g = new Data.Rating();
        g.userId = u.id;
        // a live's rating (sent with teacherId 0) is its teacher's
        g.teacherId = live != null && r.i("teacherId") == 0 ? live.get("teacherId").getAsInt() : r.i("teacherId");
        g.bussinessId = r.i("bussinessId");
        g.bussinessType = r.i("bussinessType");
        if (rating(g.userId, g.bussinessId, g.bussinessType) != null) {
            return fail("您已经评价过了");
        }
        String[] ids = r.s("itemIds2").split(",");
        String[] scores = r.s("scores2").split(",");
        if (ids.length != scores.length) {
            return fail("评价项不能为空");
        }
        for (int i = 0; i < ids.length; i++) {
            JsonObject item = ids[i].matches("\\d+") ? Data.byId(data.ratedItems, "id", Integer.parseInt(ids[i])) : null;
            if (item == null || !scores[i].matches("\\d+")
                    || !item.getAsJsonArray("scores").contains(new JsonPrimitive(Integer.parseInt(scores[i])))) {
                return fail("评价项错误");
            }
            g.itemIds.add(Integer.parseInt(ids[i]));
            g.scores.add(Integer.parseInt(scores[i]));
        }
        g.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        data.ratings.add(g);
        u.currentScore += data.ratingPoints;
        return ok(map("integral", data.ratingPoints == 0 ? "" : String.valueOf(data.ratingPoints)), "评价成功");
    }

    /** The user's rating of a business, or null. */
    private Data.Rating rating(int userId, int bussinessId, int bussinessType) {
        for (Data.Rating g : data.ratings) {
            if (g.userId == userId && g.bussinessId == bussinessId && g.bussinessType == bussinessType) {
                return g;
            }
        }
        return null;
    }

    /**
     * The rating of a course (bussinessType 1) as its assess tab reads it (showcourseinfo's course.teacherRateInfo),
     * or of a live (2): the items with the user's score of each, whether the user rated it ("0"/"1"), the user's
     * score, the count.
     */
    Map<String, Object> teacherRateInfo(int userId, int bussinessId, int bussinessType) {
        Data.Rating mine = rating(userId, bussinessId, bussinessType);
        int count = 0;
        for (Data.Rating g : data.ratings) {
            if (g.bussinessId == bussinessId && g.bussinessType == bussinessType) {
                count++;
            }
        }
        List<Object> items = new ArrayList<>();
        for (JsonObject item : data.ratedItems) {
            JsonObject m = item.deepCopy();
            int at = mine == null ? -1 : mine.itemIds.indexOf(item.get("id").getAsInt());
            m.addProperty("ratedScore", at < 0 ? 0 : mine.scores.get(at));
            items.add(m);
        }
        return map("ratedScore", mine == null ? 0 : round1(mine.score()), "ratedCount", count, "ratedItems", items,
                "hasRated", mine == null ? "0" : "1", "ratedRecordDetails", new ArrayList<>());
    }

    /** The course's teachers as showcourseinfo's course.teacherList shows them. */
    List<Object> courseTeachers(int courseId) {
        List<Object> list = new ArrayList<>();
        for (JsonObject t : data.teachers) {
            if (t.getAsJsonArray("courseIds").contains(new JsonPrimitive(courseId))) {
                list.add(teacherBean(t));
            }
        }
        return list;
    }

    /** The points ranking, 10 a page, and the user's own entry with the user's rank; likes of users are type 7. */
    private Object myinte2(Req r) {
        Data.User me = data.user(r.s("userId").matches("\\d+") ? r.i("userId") : 0);
        if (me == null) {
            return fail("用户不存在");
        }
        int page = r.s("currentPage").matches("\\d+") ? Math.max(1, r.i("currentPage")) : 1;
        List<Data.User> ranked = new ArrayList<>(data.users);
        ranked.sort((a, b) -> b.currentScore - a.currentScore);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * 10; i < Math.min(ranked.size(), page * 10); i++) {
            list.add(integralBean(ranked.get(i), me.id));
        }
        Map<String, Object> mine = integralBean(me, me.id);
        mine.put("integralRank", ranked.indexOf(me) + 1);
        return ok(map("page", map("currentPage", page, "totalPageSize", (ranked.size() + 9) / 10),
                "loginUserIntegral", mine, "userIntegralList", list), "获取成功");
    }

    private Map<String, Object> integralBean(Data.User u, int viewerId) {
        return map("id", u.id, "userId", u.id, "userName", u.username, "realName", u.realname, "email", "",
                "userAvatar", u.avatar, "subjId", u.id, "currentScore", u.currentScore, "zambiaNum", data.likeCount(7, u.id),
                "zambiaExis", data.like(7, u.id, viewerId) == null ? 0 : 1);
    }

    /** Teachers' photos from resources/static/teacher. */
    private Object teacherPicture(Req r) throws IOException {
        try (InputStream in = CampusServer.class.getResourceAsStream("/" + r.path)) {
            return in == null ? text(404, "not found: " + r.path) : new Reply(200, "image/png", readAll(in));
        }
    }

    // ---- messages, mini apps, repairs, feedback ----

    /** Letters per page of webapp/queryUserLetter. */
    static final int LETTER_PAGE_SIZE = 5;

    /**
     * One page of the user's letters, newest first; the letters on it are read from now on (webapp/msgcount counts
     * the rest). Links and pictures in a letter from this server are given as full addresses.
     */
    private Object queryUserLetter(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        if (r.i("currentPage") < 1) {
            return fail("页码错误");
        }
        List<Data.Letter> mine = new ArrayList<>();
        for (Data.Letter l : data.letters) {
            if (l.userId == r.i("userId")) {
                mine.add(l);
            }
        }
        mine.sort((a, b) -> b.addTime.compareTo(a.addTime));
        List<Object> list = new ArrayList<>();
        for (Data.Letter l : page(mine, r.i("currentPage"), LETTER_PAGE_SIZE)) {
            l.read = true;
            list.add(map("id", l.id, "addTime", l.addTime,
                    "content", l.content.replaceAll("(href|src)=\"(?!https?:)", "$1=\"" + url())));
        }
        int pages = (mine.size() + LETTER_PAGE_SIZE - 1) / LETTER_PAGE_SIZE;
        return ok(map("page", map("currentPage", r.i("currentPage"), "totalPageSize", pages),
                "queryLetterList", list), "查询成功");
    }

    /** The user's letters not read yet. */
    private Object msgcount(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        int unread = 0;
        for (Data.Letter l : data.letters) {
            if (l.userId == r.i("userId") && !l.read) {
                unread++;
            }
        }
        return ok(map("unreadFansNum", unread), "获取成功");
    }

    /** The mini apps switched on, with their addresses, and the user's view rights of the two web ones. */
    private Object getSmallProcedureList(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        JsonObject rights = new JsonObject();
        for (JsonObject o : data.miniAppRights) {
            if (o.get("userId").getAsInt() == r.i("userId")) {
                rights = o;
            }
        }
        JsonObject apps = data.miniprogram.deepCopy();
        for (String key : data.miniprogram.keySet()) {
            if (key.endsWith("_url")) {
                apps.addProperty(key, url() + apps.get(key).getAsString());
            }
        }
        return ok(map("evaluationViewAuth", rights.has("evaluationViewAuth") ? rights.get("evaluationViewAuth") : "0",
                "xinrxsViewAuth", rights.has("xinrxsViewAuth") ? rights.get("xinrxsViewAuth") : "0",
                "miniprogram", apps), "获取成功");
    }

    private Object getWorkOrderProjectList(Req r) {
        return ok(data.workOrderProjects, "获取成功");
    }

    /** Keeps the repair order; the project must be one of the list, and a phone is needed to reach the user. */
    private Object addWorkOrder(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        boolean known = false;
        for (JsonObject p : data.workOrderProjects) {
            known |= p.get("name").getAsString().equals(r.s("projectName"));
        }
        if (!known) {
            return fail("请选择项目");
        }
        if (r.s("userPhone").trim().isEmpty()) {
            return fail("请填写联系电话");
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", data.workOrders.size() + 1);
        for (String key : new String[]{"userId", "projectName", "startTime", "endTime", "subjectName",
                "departmentName", "describe", "userPhone"}) {
            order.addProperty(key, r.s(key));
        }
        data.workOrders.add(order);
        return ok(order.get("id").getAsInt(), "提交成功");
    }

    private Object addfeedback(Req r) {
        if (data.user(r.i("userId")) == null) {
            return fail("用户不存在");
        }
        if (r.s("content").trim().isEmpty()) {
            return fail("请输入反馈内容");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("id", data.feedbacks.size() + 1);
        feedback.addProperty("userId", r.i("userId"));
        feedback.addProperty("content", r.s("content"));
        data.feedbacks.add(feedback);
        return ok(feedback.get("id").getAsInt(), "提交成功，感谢您的反馈");
    }

    // ---- IM ----

    /** The department tree: [{id, text, children: {list: [...]}}]. */
    private Object departlist(Req r) {
        return ok(departments(0), "获取成功");
    }

    private List<Object> departments(int parentId) {
        List<Object> list = new ArrayList<>();
        for (Data.Department d : data.departments) {
            if (d.parentId == parentId) {
                list.add(map("id", d.id, "text", d.name, "children", map("list", departments(d.id))));
            }
        }
        return list;
    }

    private Map<String, Object> member(Data.User u) {
        Data.Department d = data.department(u.departmentId);
        return map("userId", u.id, "username", u.username, "realname", u.realname, "avatar", u.avatar,
                "departName", d == null ? "" : d.name, "updateDateLong", u.updateDate);
    }

    /** The members of a group (the contacts' department filter sends a department's id: its group has that id). */
    private Object groupuserlist(Req r) {
        Data.Group g = data.group(r.i("groupId"));
        if (g == null) {
            return fail("群组不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int id : g.userIds) {
            list.add(member(data.user(id)));
        }
        return ok(list, "获取成功");
    }

    /** The users named by userIds ("1,2,3"). */
    private Object getuserinfolist(Req r) {
        if (r.s("userIds").trim().isEmpty()) {
            return fail("参数错误");
        }
        List<Object> list = new ArrayList<>();
        for (String id : r.s("userIds").split(",")) {
            Data.User u = data.user(Integer.parseInt(id.trim()));
            if (u != null) {
                list.add(member(u));
            }
        }
        return ok(list, "获取成功");
    }

    private Data.Discussion discussion(String discussGroupId) {
        for (Data.Discussion d : data.discussions) {
            if (d.discussGroupId.equals(discussGroupId)) {
                return d;
            }
        }
        return null;
    }

    /** The discussions the user is a member of, latest change first. */
    private Object discussgrouplist(Req r) {
        int userId = r.i("userId");
        if (data.user(userId) == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (int i = data.discussions.size() - 1; i >= 0; i--) {
            Data.Discussion d = data.discussions.get(i);
            if (d.userIds.contains(userId)) {
                List<String> avatars = new ArrayList<>();
                for (int id : d.userIds) {
                    avatars.add(data.user(id).avatar);
                }
                list.add(map("id", d.id, "discussGroupId", d.discussGroupId, "discussGroupName", d.discussGroupName,
                        "userId", userId, "isAuthor", d.authorId == userId ? 1 : 0,
                        "updateDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(d.updateDate)),
                        "usersImgStr", String.join(",", avatars)));
            }
        }
        return ok(list, "获取成功");
    }

    /** Records a new discussion (the author and userIds), or adds userIds to a recorded one. */
    private Object adddiscussgroupuser(Req r) {
        if (r.s("discussGroupId").isEmpty() || r.s("userIds").trim().isEmpty()) {
            return fail("参数错误");
        }
        Data.Discussion d = discussion(r.s("discussGroupId"));
        if (d == null) {
            if (data.user(r.i("authorId")) == null) {
                return fail("用户不存在");
            }
            d = new Data.Discussion();
            d.id = data.discussions.size() + 1;
            d.discussGroupId = r.s("discussGroupId");
            d.discussGroupName = r.s("discussGroupName");
            d.authorId = r.i("authorId");
            d.userIds.add(d.authorId);
            data.discussions.add(d);
        }
        for (String id : r.s("userIds").split(",")) {
            int userId = Integer.parseInt(id.trim());
            if (data.user(userId) != null && !d.userIds.contains(userId)) {
                d.userIds.add(userId);
            }
        }
        d.updateDate = System.currentTimeMillis();
        return ok(null, "添加成功");
    }

    private Object deldiscussgroupuser(Req r) {
        Data.Discussion d = discussion(r.s("discussGroupId"));
        if (d == null) {
            return fail("讨论组不存在");
        }
        if (!d.userIds.remove((Integer) r.i("userId"))) {
            return fail("该用户不在讨论组中");
        }
        d.updateDate = System.currentTimeMillis();
        return ok(null, "删除成功");
    }

    private Object addfriend(Req r) {
        int from = r.i("fromUserId");
        int to = r.i("toUserId");
        if (data.user(from) == null || data.user(to) == null || from == to) {
            return fail("用户不存在");
        }
        if (data.friendship(from, to) != null) {
            return fail("你们已经是好友了");
        }
        for (Data.FriendRequest q : data.friendRequests) {
            if (q.fromUserId == from && q.toUserId == to && q.status == 1) {
                return fail("已发送过好友请求");
            }
        }
        Data.FriendRequest q = new Data.FriendRequest();
        q.fromUserId = from;
        q.toUserId = to;
        q.message = r.s("message");
        q.status = 1;
        data.friendRequests.add(q);
        return ok(null, "请求已发送");
    }

    /** The requests made to the user (fromUserId is the signed-in user): [{userId, username, avatar, status}]. */
    private Object waitdealfriendlist(Req r) {
        int userId = r.i("fromUserId");
        if (data.user(userId) == null) {
            return fail("用户不存在");
        }
        List<Object> list = new ArrayList<>();
        for (Data.FriendRequest q : data.friendRequests) {
            if (q.toUserId == userId) {
                Data.User u = data.user(q.fromUserId);
                list.add(map("userId", u.id, "username", u.username, "avatar", u.avatar, "status", q.status));
            }
        }
        return ok(list, "获取成功");
    }

    /** Accepts (type 1) the waiting request of toUserId to fromUserId: the two become friends. */
    private Object dealfriend(Req r) {
        if (!r.s("type").equals("1")) {
            return fail("参数错误");
        }
        for (Data.FriendRequest q : data.friendRequests) {
            if (q.fromUserId == r.i("toUserId") && q.toUserId == r.i("fromUserId") && q.status == 1) {
                q.status = 2;
                if (data.friendship(q.fromUserId, q.toUserId) == null) {
                    Data.Friendship f = new Data.Friendship();
                    f.userId = q.toUserId;
                    f.friendId = q.fromUserId;
                    f.updateDate = System.currentTimeMillis();
                    data.friends.add(f);
                }
                return ok(null, "添加成功");
            }
        }
        return fail("没有该好友请求");
    }

    /**
     * What this server has handed the IM for the user since the last call (the IM's server API, taken when the user
     * connects): a ShowContactNotificationMessage "Request" for each request made to the user, and for each of the
     * user's requests that was accepted a HideContactNotificationMessage and a ShowContactNotificationMessage
     * "AcceptResponse". Each comes from the other user, in a system conversation.
     */
    public synchronized List<LocalIMStore.Delivery> imDeliveries(String userId) {
        List<LocalIMStore.Delivery> list = new ArrayList<>();
        for (Data.FriendRequest q : data.friendRequests) {
            if (String.valueOf(q.toUserId).equals(userId) && !q.requestSent) {
                q.requestSent = true;
                list.add(contactNotification("Show", "Request", data.user(q.fromUserId)));
            }
            if (String.valueOf(q.fromUserId).equals(userId) && q.status == 2 && !q.acceptSent) {
                q.acceptSent = true;
                list.add(contactNotification("Hide", "AcceptResponse", data.user(q.toUserId)));
                list.add(contactNotification("Show", "AcceptResponse", data.user(q.toUserId)));
            }
        }
        return list;
    }

    private LocalIMStore.Delivery contactNotification(String kind, String operation, Data.User source) {
        Data.Department d = data.department(source.departmentId);
        String extra = GSON.toJson(map("username", source.username, "realname", source.realname,
                "departmentName", d == null ? "" : d.name, "avatar", source.avatar));
        byte[] content = GSON.toJson(map("operation", operation, "sourceUserId", String.valueOf(source.id), "extra", extra))
                .getBytes(StandardCharsets.UTF_8);
        return new LocalIMStore.Delivery(String.valueOf(source.id), Conversation.ConversationType.SYSTEM,
                "com.talneren.kuaixun.im." + kind + "ContactNotificationMessage", content);
    }

    // ---- lives and meetings ----

    /** The lives of a subject (0: all of them) in the order of their start (liveTime). */
    private Object showlivelist2(Req r) {
        if (data.user(r.s("userId").matches("\\d+") ? r.i("userId") : 0) == null) {
            return fail("用户不存在");
        }
        if (!r.s("subjectId").matches("\\d+")) {
            return fail("参数错误");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : data.lives) {
            if (r.i("subjectId") == 0 || l.get("subjectId").getAsInt() == r.i("subjectId")) {
                list.add(l);
            }
        }
        list.sort((a, b) -> a.get("liveTime").getAsString().compareTo(b.get("liveTime").getAsString()));
        return ok(map("vedioLiveList", list), "获取成功");
    }

    /** A report, every 30 s, that the user watches a live: the user's reports of that live and their times. */
    private Object updateVedioLiveTime(Req r) {
        Data.User u = data.user(r.s("userId").matches("\\d+") ? r.i("userId") : 0);
        JsonObject l = r.s("liveId").matches("\\d+") ? Data.byId(data.lives, "id", r.i("liveId")) : null;
        if (u == null || l == null) {
            return fail(u == null ? "用户不存在" : "直播不存在");
        }
        Data.LiveWatch w = null;
        for (Data.LiveWatch x : data.liveWatches) {
            if (x.userId == u.id && x.liveId == r.i("liveId")) {
                w = x;
            }
        }
        if (w == null) {
            w = new Data.LiveWatch();
            w.userId = u.id;
            w.liveId = r.i("liveId");
            w.firstTime = System.currentTimeMillis();
            data.liveWatches.add(w);
        }
        w.vedioUserId = r.s("vedioUserId").matches("\\d+") ? r.i("vedioUserId") : 0;
        w.reports++;
        w.lastTime = System.currentTimeMillis();
        return ok(map("seconds", (w.lastTime - w.firstTime) / 1000), "更新成功");
    }

    /** The user's meetings in the order of their start, without their passwords. */
    private Object meetinglist(Req r) {
        Data.User u = data.user(r.s("userId").matches("\\d+") ? r.i("userId") : 0);
        if (u == null) {
            return fail("用户不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : data.meetings) {
            if (m.getAsJsonArray("userIds").contains(new JsonPrimitive(u.id))) {
                JsonObject row = m.deepCopy();
                row.remove("startMetPsw");
                row.remove("userIds");
                list.add(row);
            }
        }
        list.sort((a, b) -> a.get("startTime").getAsString().compareTo(b.get("startTime").getAsString()));
        return ok(map("meetingList", list), "获取成功");
    }

    /** Checks the password that starts a meeting; the message is the meeting's number. */
    private Object startMetPswValify(Req r) {
        JsonObject m = r.s("id").matches("\\d+") ? Data.byId(data.meetings, "id", r.i("id")) : null;
        if (m == null) {
            return fail("会议不存在");
        }
        if (r.s("startMetPsw").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!m.get("startMetPsw").getAsString().equals(r.s("startMetPsw"))) {
            return fail("会议密码错误");
        }
        return ok(null, m.get("meetNum").getAsString());
    }

    // ---- mine and settings ----

    private Object avatar(Req r) {
        Data.User u = data.user(r.i("userId"));
        return u == null ? fail("用户不存在") : ok(map("userName", u.realname, "avatar", u.avatar), "获取成功");
    }

    /** Records the user's new avatar, an address that the upload answered. */
    private Object updateavatares2(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null || !data.taskUploads.containsKey(r.s("avatar"))) {
            return fail("修改头像失败");
        }
        u.avatar = r.s("avatar");
        u.updateDate = System.currentTimeMillis();
        return ok(null, "修改头像成功");
    }

    private Object appupdatepwd(Req r) {
        Data.User u = data.user(r.i("userId"));
        if (u == null) {
            return fail("用户不存在");
        }
        if (!u.password.equals(r.s("oldpwd"))) {
            return fail("原密码错误");
        }
        if (r.s("newpwd").isEmpty() || !r.s("newpwd").equals(r.s("confirmpwd"))) {
            return fail("两次输入的新密码不一致");
        }
        u.password = r.s("newpwd");
        return ok(null, "修改密码成功，请重新登录");
    }

    // ---- answers ----

    public static Map<String, Object> ok(Object entity, String message) {
        return map("success", true, "message", message, "entity", entity);
    }

    public static Map<String, Object> fail(String message) {
        return map("success", false, "message", message);
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (this) {
                Req r = request(ex, body);
                Handler h = find(r.path);
                if (failNext.containsKey(r.path)) {
                    failNext.compute(r.path, (path, n) -> n == 1 ? null : n - 1);
                    reply = text(500, "服务器错误");
                } else if (answerNext.containsKey(r.path)) {
                    reply = text(200, answerNext.remove(r.path));
                } else if (h == null) {
                    reply = text(404, "not found: " + r.path);
                } else {
                    Object o = h.handle(r);
                    reply = o instanceof Reply ? (Reply) o : new Reply(200, "application/json; charset=UTF-8",
                            GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler find(String path) {
        Handler h = routes.get(path);
        if (h == null) {
            for (Map.Entry<String, Handler> e : routes.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && path.startsWith(k.substring(0, k.length() - 1))) {
                    return e.getValue();
                }
            }
        }
        return h;
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Req request(HttpExchange ex, byte[] body) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        Req r = new Req(ex.getRequestMethod(), path.startsWith("/") ? path.substring(1) : path);
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void parseForm(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Text fields go to params, file fields to files (bytes kept as sent). */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (sep < 0 || nameAt < 0 || nameAt > sep) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(sep + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, sep).contains("filename=\"")) {
                r.files.put(name, bytes);
            } else {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    // ---- the front: collapses "//" in request lines, then relays to the HttpServer ----

    private void accept() {
        while (!front.isClosed()) {
            try {
                final Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket b = new Socket(InetAddress.getByName("127.0.0.1"), http.getAddress().getPort())) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int last = 0;
            while (last != 0x0d0a0d0a) {
                int ch = in.read();
                if (ch < 0) {
                    return;
                }
                head.write(ch);
                last = (last << 8) | ch;
            }
            String[] lines = head.toString("ISO-8859-1").split("\r\n");
            String[] line = lines[0].split(" ", 3);
            int q = line[1].indexOf('?');
            String target = (q < 0 ? line[1] : line[1].substring(0, q)).replaceAll("/+", "/")
                    + (q < 0 ? "" : line[1].substring(q));
            StringBuilder sb = new StringBuilder(line[0] + " " + target + " " + line[2] + "\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].toLowerCase().startsWith("connection:")) {
                    sb.append(lines[i]).append("\r\n");
                }
            }
            sb.append("Connection: close\r\n\r\n");
            final OutputStream toBack = b.getOutputStream();
            toBack.write(sb.toString().getBytes(StandardCharsets.ISO_8859_1));
            toBack.flush();
            pool.execute(() -> {
                try {
                    copy(in, toBack);
                } catch (IOException ignored) {
                }
            });
            copy(b.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
        }
    }
}
