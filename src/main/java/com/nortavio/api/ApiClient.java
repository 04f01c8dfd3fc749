/*
 * Each public call picks an endpoint name and fields. post, or get for images, then registers a
 * Call under the tag, runs the HTTP request on a new thread, and hands the outcome to deliver.
 * deliver removes the Call from the shared list and, unless the call was cancelled, sends the
 * result as a Message to the callback Handler. msg.what is the result code: 0 on success, 4 for
 * transport, HTTP or parse errors, otherwise the server's Code. An optional Parser turns Data into
 * objects on the worker thread, for code 0 only.
 */
package com.nortavio.api;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortavio.AppContext;
import com.nortavio.adapter.StudyAdapter;
import com.nortavio.bean.ResultInfo;
import com.nortavio.bean.SearchBen;
import com.nortavio.bean.SeriesListBen;
import com.nortavio.bean.StudyDataBen;
import com.nortavio.bean.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Calls the study server at &lt;server&gt;/Mobile/&lt;Name&gt;.ashx on a background thread and hands
 * the reply to the callback on the main thread. Every call but the login and the version check
 * sends the user fields uid, cookie, deviceid, device and version. The reply is a JSON object
 * {"Code":0,"Message":"","Data":...}; Data reaches the callback as JSON text. The first argument
 * of each call is a tag that cancel() takes.
 */
public class ApiClient {

    /**
     * Live calls are shared between the calling thread (start, cancel) and the worker threads
     * (deliver); every access locks on the list itself.
     */
    private static final List<Call> calls = new ArrayList<>();
    /**
     * Used only to run parser side effects on the UI thread, as fetchStudySeries does.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * One request in flight. A cancelled call delivers nothing.
     */
    private static class Call {
        String tag;
        /**
         * cancelled and connection are written on one thread and read on another without the lock,
         * so they are volatile to make each write visible.
         */
        volatile boolean cancelled;
        volatile HttpURLConnection connection;
    }

    /**
     * Parses a successful reply's data on the background thread before it is delivered.
     */
    private interface Parser {
        void parse(ResultInfo resultInfo);
    }

    /**
     * Logs in: Login.ashx on the address the user chose. Data holds userid, cookie, realname and
     * expires.
     */
    public static void request(String action, String username, String password, String deviceId, String platform,
                               String clientid, int versionCode, HistoryCallback callback) {
        // The action serves as both the cancel tag and the endpoint name. user is null, so no
        // session fields are added; the login sends its own device and version fields. The address
        // comes from AppContext because no UserInfo exists yet.
        post(action, AppContext.getServerAddress(), action, null, callback, null, null,
                "username", username, "password", password, "deviceid", deviceId, "device", platform,
                "clientid", clientid, "version", versionCode + "");
    }

    /**
     * Asks for the newest version: GetUpdateVer.ashx, Data holds verCode and verName.
     */
    public static void request(String tag, HistoryCallback callback) {
        // There are no user fields and no form fields, so the request body is empty.
        post(tag, AppContext.getServerAddress(), "GetUpdateVer", null, callback, null, null);
    }

    /**
     * The address of the installer of a version.
     */
    public static String apkUrl(String verName) {
        // The version name is URL-encoded; for example, "2.1 beta" becomes ver=2.1+beta.
        return AppContext.getServerAddress() + "/Mobile/DownloadApk.ashx?ver=" + encode(verName);
    }

    public static void cancel(String tag) {
        // Holding the lock keeps deliver from removing a call during the scan. Disconnecting ends
        // the worker's connection, so its I/O fails into the catch, and deliver then drops the
        // result because the flag is set. A call that has no connection yet is only flagged.
        synchronized (calls) {
            for (Call call : calls) {
                // Stored tags are compared with equals, so tags passed to the calls must not be
                // null.
                if (call.tag.equals(tag)) {
                    call.cancelled = true;
                    if (call.connection != null)
                        call.connection.disconnect();
                }
            }
        }
    }

    public static void getTemplates(String tag, String modality, UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "Templates", user, callback, null, null, "modality", modality);
    }

    /**
     * The studies of the work list, with their series, filtered by the search bean (may be null),
     * the date range "yyyy-MM-dd~yyyy-MM-dd" (or a code "1".."4") and the keyword.
     */
    public static void fetchStudies(String tag, SearchBen search, String clientId, String page, String size,
                                    String sortField, String sortOrder, String dateRange, String keyword,
                                    UserInfo user, HistoryCallback callback) {
        // A missing search bean becomes an empty one, so every filter field is still sent; a null
        // getter value goes out as an empty value.
        SearchBen s = search == null ? new SearchBen() : search;
        // studyParser puts the parsed studies into resultInfo.Rows before the callback sees the
        // reply.
        post(tag, user.getServerUrl(), "Studies", user, callback, null, studyParser,
                "clientid", clientId, "page", page, "size", size, "sort", sortField, "order", sortOrder,
                "daterange", dateRange, "keyword", keyword,
                "patientname", s.getPatientName(), "patientid", s.getPatientID(), "studyid", s.getStudyID(),
                "accessionnumber", s.getStudyAccessionNumber(), "datestart", s.getStudyDateStart(),
                "dateend", s.getStudyDateEnd(), "modality", s.getModality(), "reportstatus", s.getRequestState());
    }

    /**
     * A page of the user's history ("history") or favourites ("fav").
     */
    public static void queryStudyList(String tag, String kind, String page, String size, String sortField,
                                      String sortOrder, String filterName, String filterDate, UserInfo user,
                                      HistoryCallback callback) {
        // History and favourites come back in the same study form, so they share the study parser.
        post(tag, user.getServerUrl(), "StudyRecords", user, callback, null, studyParser,
                "kind", kind, "page", page, "size", size, "sort", sortField, "order", sortOrder,
                "name", filterName, "date", filterDate);
    }

    /**
     * An action on the user's lists: "add" records an opened study in the history, "delete"
     * removes it from the history, "addfav" and "delfav" add and remove a favourite.
     */
    public static void postRecordAction(String tag, String action, String studyiuid, UserInfo user,
                                        HistoryCallback callback) {
        post(tag, user.getServerUrl(), "StudyRecordAction", user, callback, null, null,
                "action", action, "studyiuid", studyiuid);
    }

    /**
     * Loads a study's series into list.get(groupPosition), refreshes the adapter and expands the
     * group, then calls the callback.
     */
    public static void fetchStudySeries(String tag, String patientid, String studyiuid, UserInfo user,
                                        final int groupPosition, final List<StudyDataBen> list,
                                        final ExpandableListView listView, final StudyAdapter adapter,
                                        DetailCallback callback) {
        // The parser runs on the worker thread but only parses there; the list, adapter and view
        // are touched inside the posted Runnable on the main thread. The Runnable is posted before
        // the reply is delivered.
        post(tag, user.getServerUrl(), "StudySeries", user, callback, null, new Parser() {
            @Override
            public void parse(ResultInfo resultInfo) {
                // Data that is not a series array throws here, and post's catch turns the reply
                // into code 4.
                final ArrayList<SeriesListBen> series = new ArrayList<>(JSON.parseArray(resultInfo.Data, SeriesListBen.class));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The bounds check skips the update if the list has shrunk while the
                        // request was running.
                        if (groupPosition < list.size()) {
                            list.get(groupPosition).setSeriesList(series);
                            adapter.notifyDataSetChanged();
                            // The group is expanded so the new series rows show at once.
                            listView.expandGroup(groupPosition);
                        }
                    }
                });
            }
        }, "patientid", patientid, "studyiuid", studyiuid);
    }

    /**
     * The exam request of a study. Data: {exam, permissions, voiceCount, attachmentCount}.
     */
    public static void getExam(String tag, String studyiuid, UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "Exam", user, callback, null, null, "studyiuid", studyiuid);
    }

    public static void saveExam(String tag, String studyiuid, String name, String age, String jcbw, String jcff,
                                String zhusu, String bsxx, String qtsm, String jizhen, UserInfo user,
                                HistoryCallback callback) {
        post(tag, user.getServerUrl(), "SaveExam", user, callback, null, null,
                "studyiuid", studyiuid, "name", name, "age", age, "jcbw", jcbw, "jcff", jcff, "zhusu", zhusu,
                "bsxx", bsxx, "qtsm", qtsm, "jizhen", jizhen);
    }

    /**
     * The reports of a study. Data: {reports, histories, permissions, voiceCount, attachmentCount}.
     */
    public static void getReports(String tag, String studyiuid, UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "Reports", user, callback, null, null, "studyiuid", studyiuid);
    }

    /**
     * Saves the texts into the report reportid ("save") or as a new report of the study ("new").
     */
    public static void saveReport(String tag, String action, String reportid, String studyiuid, String studydesc,
                                  String jcff, String yxsj, String zdyj, String positive, UserInfo user,
                                  HistoryCallback callback) {
        post(tag, user.getServerUrl(), "SaveReport", user, callback, null, null,
                "action", action, "reportid", reportid, "studyiuid", studyiuid, "studydesc", studydesc,
                "jcff", jcff, "yxsj", yxsj, "zdyj", zdyj, "positive", positive);
    }

    /**
     * Audits a report ("audit") or cancels its audit ("cancel").
     */
    public static void auditReport(String tag, String action, String reportid, UserInfo user,
                                   HistoryCallback callback) {
        post(tag, user.getServerUrl(), "AuditReport", user, callback, null, null,
                "action", action, "reportid", reportid);
    }

    /**
     * The voice notes of a study for "exam" or "report". Data: {voices, permissions}.
     */
    public static void getVoices(String tag, String studyiuid, String requestType, UserInfo user,
                                 HistoryCallback callback) {
        post(tag, user.getServerUrl(), "Voices", user, callback, null, null,
                "studyiuid", studyiuid, "type", requestType);
    }

    public static void uploadVoice(String tag, String studyiuid, String requestType, String seconds, String filePath,
                                   UserInfo user, HistoryCallback callback) {
        // A filePath makes post send the file as the raw body and move these fields into the query
        // string.
        post(tag, user.getServerUrl(), "UploadVoice", user, callback, filePath, null,
                "studyiuid", studyiuid, "type", requestType, "seconds", seconds);
    }

    public static void deleteVoice(String tag, String id, UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "DeleteVoice", user, callback, null, null, "id", id);
    }

    /**
     * The attachments of a study for "exam" or "report". Data: {attachments, permissions}.
     */
    public static void getAttachments(String tag, String studyiuid, String requestType, UserInfo user,
                                      HistoryCallback callback) {
        post(tag, user.getServerUrl(), "Attachments", user, callback, null, null,
                "studyiuid", studyiuid, "type", requestType);
    }

    public static void uploadAttachment(String tag, String studyiuid, String requestType, String filePath,
                                        UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "UploadAttachment", user, callback, filePath, null,
                "studyiuid", studyiuid, "type", requestType);
    }

    public static void deleteAttachment(String tag, String id, UserInfo user, HistoryCallback callback) {
        post(tag, user.getServerUrl(), "DeleteAttachment", user, callback, null, null, "id", id);
    }

    /**
     * Fetches an image; msg.obj is the decoded Bitmap (what 0), or null (what 4) on failure.
     */
    public static void get(String tag, final String url, final HistoryCallback callback) {
        // The call is registered like the others, so cancel(tag) also drops image fetches.
        final Call call = start(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    call.connection = connection;
                    byte[] body = readAll(connection.getInputStream());
                    // decodeByteArray returns null for bytes that are not an image, and that is
                    // reported as code 4, like a network failure.
                    bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                } catch (Exception e) {
                    bitmap = null;
                }
                // Here the object is the bitmap itself, not a ResultInfo.
                deliver(call, callback, bitmap == null ? 4 : 0, bitmap);
            }
        }).start();
    }

    private static final Parser studyParser = new Parser() {
        @Override
        public void parse(ResultInfo resultInfo) {
            // Runs only for code 0. Data that is not a study array throws, and the catch in post
            // turns it into code 4.
            resultInfo.Rows = new ArrayList<>(JSON.parseArray(resultInfo.Data, StudyDataBen.class));
        }
    };

    private static Call start(String tag) {
        Call call = new Call();
        call.tag = tag;
        synchronized (calls) {
            // The call is added before the thread starts, so cancel can find it at once.
            calls.add(call);
        }
        return call;
    }

    private static void deliver(Call call, HistoryCallback callback, int what, Object obj) {
        synchronized (calls) {
            // The call is removed even when cancelled, so the list holds only calls still running.
            calls.remove(call);
        }
        if (!call.cancelled && callback != null) {
            // obtainMessage targets the callback itself, so handleMessage runs on that Handler's
            // looper.
            Message msg = callback.obtainMessage(what, obj);
            callback.sendMessage(msg);
        }
    }

    /**
     * Sends the fields (name, value pairs) as a form, or, with a file, the file as the body and
     * the fields in the query string.
     */
    private static void post(String tag, final String server, final String name, final UserInfo user,
                             final HistoryCallback callback, final String filePath, final Parser parser,
                             final String... fields) {
        final Call call = start(tag);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResultInfo resultInfo = new ResultInfo();
                try {
                    StringBuilder form = new StringBuilder();
                    // Fields come as name, value pairs; for example, ("page","1","size","20")
                    // gives page=1&size=20. A trailing name without a value is dropped, because i
                    // + 1 must stay below the length.
                    for (int i = 0; i + 1 < fields.length; i += 2)
                        append(form, fields[i], fields[i + 1]);
                    // Session fields are appended after the call's own fields on every request
                    // that has a user.
                    if (user != null) {
                        append(form, "uid", user.getUserID() + "");
                        append(form, "cookie", user.getCookie());
                        append(form, "deviceid", user.getDeviceID());
                        append(form, "device", user.getDevice());
                        append(form, "version", user.getVersion() + "");
                    }
                    String url = server + "/Mobile/" + name + ".ashx";
                    // With a file, the form moves into the query string, such as
                    // .../Mobile/UploadVoice.ashx?studyiuid=…&type=…&seconds=….
                    if (filePath != null)
                        url += "?" + form;
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    call.connection = connection;
                    // Connecting may take up to 15 s and each read may wait up to 30 s before an
                    // exception ends the call as code 4.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    OutputStream out;
                    if (filePath != null) {
                        connection.setRequestProperty("Content-Type", "application/octet-stream");
                        out = connection.getOutputStream();
                        InputStream in = new FileInputStream(filePath);
                        // The whole file is read into memory before it is written; readAll closes
                        // the file stream when it is done.
                        out.write(readAll(in));
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        out = connection.getOutputStream();
                        out.write(form.toString().getBytes("UTF-8"));
                    }
                    // Closing the output finishes the body before the response code is read.
                    out.close();
                    // Any status other than 200 becomes code 4 with the status in the message; for
                    // example, 500 gives "请求出错(500)".
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        resultInfo.Code = 4;
                        resultInfo.Message = "请求出错(" + connection.getResponseCode() + ")";
                    } else {
                        // The reply is read whole as UTF-8 and parsed as one JSON object.
                        // getString keeps Data as raw JSON text for the parser or callback.
                        JSONObject reply = JSON.parseObject(new String(readAll(connection.getInputStream()), "UTF-8"));
                        // A reply without Code gives 0, so it counts as success.
                        resultInfo.Code = reply.getIntValue("Code");
                        resultInfo.Message = reply.getString("Message");
                        resultInfo.Data = reply.getString("Data");
                        if (resultInfo.Code == 0 && parser != null)
                            parser.parse(resultInfo);
                    }
                } catch (Exception e) {
                    // Any exception, including a disconnect caused by cancel or a parser failure,
                    // gives code 4 with a generic message.
                    resultInfo.Code = 4;
                    resultInfo.Message = "网络请求出错";
                }
                // The code doubles as msg.what, so callbacks can switch on it.
                deliver(call, callback, resultInfo.Code, resultInfo);
            }
        }).start();
    }

    private static void append(StringBuilder form, String key, String value) {
        // The separator goes before every pair except the first.
        if (form.length() > 0)
            form.append('&');
        form.append(key).append('=').append(encode(value));
    }

    private static String encode(String value) {
        try {
            // A null value becomes empty, so a field is always sent as key= rather than left out.
            // Encoding turns spaces into + and, for example, & into %26, so values cannot break
            // the form.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always supported, so this only satisfies the checked exception.
            return "";
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is read in 8 KB chunks.
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop. The stream is closed
        // here, so callers must not reuse it.
        while ((n = in.read(buffer)) > 0)
            bytes.write(buffer, 0, n);
        in.close();
        return bytes.toByteArray();
    }
}
