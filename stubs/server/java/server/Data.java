// Stand-in for the app's server: the in-memory data model behind CampusServer, loaded from seed.json.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live data of the stand-in server. Tests may read and change it between requests; every
 * answer is computed from it and every write request changes it.
 */
public class Data {

    /** Third-party keys in plain text; the server encodes them on the way out. */
    public Map<String, String> config = new LinkedHashMap<>();
    /** Third-party addresses, paths relative to the server url. */
    public Map<String, String> thirdPartyUrls = new LinkedHashMap<>();
    /** What static/edu/downapp/v2.txt announces. */
    public Update update;
    public List<User> users = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Group> groups = new ArrayList<>();
    public List<Friendship> friends = new ArrayList<>();
    public List<LoginLog> loginLogs = new ArrayList<>();
    // home
    /** Notices: id, title, content (HTML), addTime. */
    public List<JsonObject> articles = new ArrayList<>();
    // knowledge
    public List<Subject> subjects = new ArrayList<>();
    /** Courses: id, name, courseLogo, subjectId, context (subtitle), addTime, viewcount, validStudyCount. */
    public List<JsonObject> courses = new ArrayList<>();
    /** Library documents: id, name, pdfUrl, subjectId, intro, imgUrl, addTime, browseNum. */
    public List<JsonObject> libraries = new ArrayList<>();
    /** A course's catalogue: chapters (parentId 0) and their lessons (videoUrl, videoType, type 1 video / 2 PDF). */
    public List<JsonObject> kpoints = new ArrayList<>();
    public List<Favourite> favourites = new ArrayList<>();
    public List<Study> studies = new ArrayList<>();
    // player
    /** Bought courses: userId, courseId (a course with a price > 0 is the buyers' to download). */
    public List<JsonObject> purchases = new ArrayList<>();
    // questions
    public List<Suggest> suggests = new ArrayList<>();
    public List<SuggestReply> suggestReplies = new ArrayList<>();
    /** "Useful" marks (webapp/app/createSubjUsefuls), one per user and thing. */
    public List<Like> usefuls = new ArrayList<>();
    // exams
    /** Exam papers (toAppExampaper) and questionnaires (toAppSearchpaper), in the shape of the app's Exam entity. */
    public List<Paper> examPapers = new ArrayList<>();
    public List<Paper> searchPapers = new ArrayList<>();
    /** Submitted exams and questionnaires; a record's score is worked out from its paper's right answers. */
    public List<PaperRecord> paperRecords = new ArrayList<>();
    public List<PaperRecord> searchRecords = new ArrayList<>();
    // tasks
    /** Task groups as the list shows them (taskName, logo, typeName, intro, dates); the user's part is in studyTaskGroupUsers. */
    public List<JsonObject> studyTaskGroups = new ArrayList<>();
    public List<TaskGroupUser> studyTaskGroupUsers = new ArrayList<>();
    /** {id, taskGroupId, name} */
    public List<JsonObject> studyTaskCategorys = new ArrayList<>();
    public List<StudyTask> studyTasks = new ArrayList<>();
    public List<TaskCheck> studyTaskChecks = new ArrayList<>();
    /** Files posted to an upload address, by the address the upload answered. */
    public Map<String, byte[]> taskUploads = new LinkedHashMap<>();
    /** Video classes {id, name, parentId, keyword, createTime}; parentId 0 for the first level. */
    public List<JsonObject> videoClassifys = new ArrayList<>();
    /** Shared videos as webapp/myShare/video_add records them. */
    public List<JsonObject> shareVideos = new ArrayList<>();
    // events
    public List<Event> activities = new ArrayList<>();
    // teachers and scoreboards
    /** Teacher levels: {id, name}; a teacher's isStar is one of these ids. */
    public List<JsonObject> professionals = new ArrayList<>();
    /** {id, name, picPath, isStar, career, education, status, createTime, updateTime, courseIds: the courses given}. */
    public List<JsonObject> teachers = new ArrayList<>();
    /** What a rating scores: {id, content, sort, status, scores: the scores offered}. */
    public List<JsonObject> ratedItems = new ArrayList<>();
    public List<Rating> ratings = new ArrayList<>();
    /** Likes of every kind (type 1 course, 3 reply, 7 user, 9 teacher, 11 task board): one per user and subject. */
    public List<Like> likes = new ArrayList<>();
    /** The points a rating earns (added to the user's currentScore). */
    public int ratingPoints;
    // messages, mini apps, repairs, feedback
    public List<Letter> letters = new ArrayList<>();
    /** Which mini apps are on ("1") and the web ones' addresses (paths relative to the server url). */
    public JsonObject miniprogram = new JsonObject();
    /** Per user: evaluationViewAuth and xinrxsViewAuth ("1" may view); a user without a row may view neither. */
    public List<JsonObject> miniAppRights = new ArrayList<>();
    public List<JsonObject> workOrderProjects = new ArrayList<>();
    public List<JsonObject> workOrders = new ArrayList<>();
    public List<JsonObject> feedbacks = new ArrayList<>();
    // IM
    public List<Discussion> discussions = new ArrayList<>();
    public List<FriendRequest> friendRequests = new ArrayList<>();
    // lives and meetings
    /**
     * Lives: id, title, code (the room), content, liveTime, endTime, teacher, teacherId, subjectId, joinNum,
     * joinedNum, addTime, updateTime. An event's vedioList names its lives by id ({@link #linkLives}).
     */
    public List<JsonObject> lives = new ArrayList<>();
    public List<LiveWatch> liveWatches = new ArrayList<>();
    /**
     * Meetings: id, topic, startTime, userId, token and userName (the meeting account that starts it), meetNum,
     * startMetPsw (the password a start needs), userIds (the users whose list shows it).
     */
    public List<JsonObject> meetings = new ArrayList<>();
    // mine and settings

    public static class Update {
        public int versionCode;
        public String versionName;
        public String url;
        public String msg;
    }

    public static class User {
        public int id;
        public String account;
        public String password;
        public String realname;
        public String username;
        public String avatar;
        public int departmentId;
        public String rongcloudToken;
        /** What webapp/appauthlogin must be given as token for this user. */
        public String authToken;
        public long updateDate;
        public int currentScore;
    }

    public static class Department {
        public int id;
        public String name;
        public int parentId;
    }

    /** An IM group; its name is its department's name. */
    public static class Group {
        public int id;
        public int departmentId;
        public List<Integer> userIds = new ArrayList<>();
    }

    /** A friendship, both ways; updateDate changes whenever the relation changes. */
    public static class Friendship {
        public int userId;
        public int friendId;
        public long updateDate;
    }

    /** A paper: its sections (paperMiddleList) hold its questions (qstMiddleList), each worth its section's score. */
    public static class Paper {
        public int id;
        public String name;
        public String info;
        public int subjectId;
        public int passGrade;
        /** Seconds allowed. */
        public int replyTime;
        /** Make-ups allowed. */
        public int makeup;
        public int type;
        public String author;
        public String addTime;
        public String startDate;
        public String endDate;
        public List<Section> paperMiddleList = new ArrayList<>();
    }

    public static class Section {
        public int id;
        public String name;
        public int type;
        public int score;
        public List<Question> qstMiddleList = new ArrayList<>();
    }

    public static class Question {
        public int qstId;
        public int qstType;
        public String qstContent;
        /** The right answer, option letters in order ("" for a questionnaire). */
        public String optAnswer;
        public String qstAnalyze;
        public int pointId;
        public List<Map<String, String>> optionList = new ArrayList<>();
    }

    /** One submission: the user's answer per question id. */
    public static class PaperRecord {
        public int id;
        public int userId;
        public int epId;
        public String addTime;
        public int testTime;
        public Map<String, String> answers = new LinkedHashMap<>();
    }

    /** A letter to one user (HTML); read once it has been listed to that user. */
    public static class Letter {
        public int id;
        public int userId;
        public String addTime;
        public String content;
        public boolean read;
    }

    /** A subject; parentId 0 at the top. */
    public static class Subject {
        public int subjectId;
        public String subjectName;
        public int parentId;
    }

    /** A collected course. */
    public static class Favourite {
        public int id;
        public int userId;
        public int courseId;
        public long time;
    }

    /** What a user did with a lesson: times opened, seconds watched, the position reached (ms). */
    public static class Study {
        public int userId;
        public int courseId;
        public int kpointId;
        public int times;
        public int seconds;
        public int position;
        public long updateTime;
        /** A library document read (courseId 0), or 0 for a course. */
        public int libraryId;
    }

    /** A question on a subject and, where asked from a course, that course. */
    public static class Suggest {
        public int id;
        public int userId;
        public int subjectId;
        public int courseId;
        public String title;
        public String content;
        public String addtime;
    }

    public static class SuggestReply {
        public int id;
        public int suggestId;
        public int userId;
        public String content;
        public String addtime;
    }

    /** A discussion the app recorded: its IM id, name, creator and members. */
    public static class Discussion {
        public int id;
        public String discussGroupId;
        public String discussGroupName;
        public int authorId;
        public List<Integer> userIds = new ArrayList<>();
        public long updateDate;
    }

    /**
     * A friend request: status 1 waiting, 2 accepted. requestSent and acceptSent tell whether the IM has been handed
     * the request (for toUserId) and the acceptance (for fromUserId).
     */
    public static class FriendRequest {
        public int fromUserId;
        public int toUserId;
        public String message;
        public int status;
        public boolean requestSent;
        public boolean acceptSent;
    }

    public static class LoginLog {
        public int userId;
        public long time;

        public LoginLog(int userId, long time) {
            this.userId = userId;
            this.time = time;
        }
    }

    /** The row whose key holds the id, or null. */
    public static JsonObject byId(List<JsonObject> rows, String key, int id) {
        for (JsonObject o : rows) {
            if (o.get(key).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** A user's place in a task group: status -1 expired, 0 not started, 1 under way, 2 done; isScan 1 once opened. */
    public static class TaskGroupUser {
        public int id;
        public int taskGroupId;
        public int userId;
        public int status;
        public int isScan;
        public int passIndex;
    }

    /**
     * A task card (pass) of a group. passTypes: 9 exemption, 10 study, 11 practice, 12 assessment. lockTaskIds: ids of
     * the tasks to finish first; startDate: when it opens. courseIds: courses to study, paperIds: examPapers to
     * pass, libraries {id, idocviewId, name, imgUrl}.
     */
    public static class StudyTask {
        public int id;
        public int taskGroupId;
        public int categoryId;
        public String taskName;
        public int passSort;
        public String startDate;
        public String lockTaskIds;
        public List<Integer> passTypes = new ArrayList<>();
        public List<Integer> courseIds = new ArrayList<>();
        public List<Integer> paperIds = new ArrayList<>();
        public List<JsonObject> libraries = new ArrayList<>();
        public List<TaskItem> practices = new ArrayList<>();
        public List<TaskItem> assesses = new ArrayList<>();
        public TaskItem exemption;
    }

    /** A practice, assessment or exemption item; bussinessId 1 when it needs a file. */
    public static class TaskItem {
        public int id;
        public String detail;
        public int bussinessId;
    }

    /** A check asked for: applyType 0 exemption, 1 practice, 2 assessment; status 0 waiting, 1 passed, 2 rejected. */
    public static class TaskCheck {
        public int id;
        public int userId;
        public int taskId;
        public int applyType;
        public int taskDetailId;
        public String fileName;
        public String fileUrl;
        public int status;
        public String rejectInfo;
        public String assessScore;
    }

    /** One user's rating of a teacher for a business (bussinessType 1 course, 2 live): a score per item. */
    public static class Rating {
        public int userId;
        public int teacherId;
        public int bussinessId;
        public int bussinessType;
        public List<Integer> itemIds = new ArrayList<>();
        public List<Integer> scores = new ArrayList<>();
        public String time;

        /** The mean of its item scores. */
        public double score() {
            double sum = 0;
            for (int s : scores) {
                sum += s;
            }
            return scores.isEmpty() ? 0 : sum / scores.size();
        }
    }

    /** A user's like or useful mark on a subject of a type (1 course, 3 reply, 7 user, 9 teacher, 11 task board). */
    public static class Like {
        public int type;
        public int subjId;
        public int userId;

        public Like(int type, int subjId, int userId) {
            this.type = type;
            this.subjId = subjId;
            this.userId = userId;
        }
    }

    /**
     * An event. state: 1 open for sign-up, 2 running, 3 ended; signCode is what its sign-in QR code holds. Its papers
     * are shown with the user's results; its lives are served as they are.
     */
    public static class Event {
        public int id;
        public String name;
        public String logo;
        public String beginTime;
        public String endTime;
        public String joinEndTime;
        public String departmentName;
        public String detail;
        public int type;
        public int state;
        public String signCode;
        public List<Integer> userIds = new ArrayList<>();
        public List<Integer> signedUserIds = new ArrayList<>();
        /** "userId:liveId" of each live sign-in. */
        public List<String> liveSignIns = new ArrayList<>();
        /**
         * Ids of its exam papers, of the exam papers a sign-up must pass first, of its questionnaires, of its courses
         * and of its questions (the knowledge area's).
         */
        public List<Integer> paperIds = new ArrayList<>();
        public List<Integer> joinPaperIds = new ArrayList<>();
        public List<Integer> questionnaireIds = new ArrayList<>();
        public List<Integer> courseIds = new ArrayList<>();
        public List<Integer> suggestIds = new ArrayList<>();
        public List<JsonObject> vedioList = new ArrayList<>();
    }

    /** A user's watching of a live: the time reports (webapp/updateVedioLiveTime), first and last (ms). */
    public static class LiveWatch {
        public int userId;
        public int liveId;
        public int vedioUserId;
        public int reports;
        public long firstTime;
        public long lastTime;
    }

    /** Makes each event's vedioList rows the rows of lives with the same ids, so that a live exists once. */
    public void linkLives() {
        for (Event e : activities) {
            for (int i = 0; i < e.vedioList.size(); i++) {
                e.vedioList.set(i, byId(lives, "id", e.vedioList.get(i).get("id").getAsInt()));
            }
        }
    }

    public Event activity(int id) {
        for (Event e : activities) {
            if (e.id == id) {
                return e;
            }
        }
        return null;
    }

    public Favourite favourite(int userId, int courseId) {
        for (Favourite f : favourites) {
            if (f.userId == userId && f.courseId == courseId) {
                return f;
            }
        }
        return null;
    }

    /** The user's record of a lesson, made when missing. */
    public Study study(int userId, int courseId, int kpointId) {
        for (Study s : studies) {
            if (s.userId == userId && s.courseId == courseId && s.kpointId == kpointId) {
                return s;
            }
        }
        Study s = new Study();
        s.userId = userId;
        s.courseId = courseId;
        s.kpointId = kpointId;
        studies.add(s);
        return s;
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByAccount(String account) {
        for (User u : users) {
            if (u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public Department department(int id) {
        for (Department d : departments) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    public Group group(int id) {
        for (Group g : groups) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    public Paper paper(List<Paper> papers, int id) {
        for (Paper p : papers) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The friendship between two users, in either direction, or null. */
    public Friendship friendship(int a, int b) {
        for (Friendship f : friends) {
            if ((f.userId == a && f.friendId == b) || (f.userId == b && f.friendId == a)) {
                return f;
            }
        }
        return null;
    }

    /** The user's like of a subject of that type, or null. */
    public Like like(int type, int subjId, int userId) {
        return find(likes, type, subjId, userId);
    }

    /** How many users like a subject of that type. */
    public int likeCount(int type, int subjId) {
        return count(likes, type, subjId);
    }

    /** The user's mark (a like, a useful vote) on a subject of that type, or null. */
    public static Like find(List<Like> marks, int type, int subjId, int userId) {
        for (Like l : marks) {
            if (l.type == type && l.subjId == subjId && l.userId == userId) {
                return l;
            }
        }
        return null;
    }

    /** How many users marked a subject of that type. */
    public static int count(List<Like> marks, int type, int subjId) {
        int n = 0;
        for (Like l : marks) {
            if (l.type == type && l.subjId == subjId) {
                n++;
            }
        }
        return n;
    }

    /** Ids of a user's friends. */
    public List<Integer> friendIds(int userId) {
        List<Integer> ids = new ArrayList<>();
        for (Friendship f : friends) {
            if (f.userId == userId) {
                ids.add(f.friendId);
            } else if (f.friendId == userId) {
                ids.add(f.userId);
            }
        }
        return ids;
    }
}
