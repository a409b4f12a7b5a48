/*
 * Syncs the local question database with change queues fetched from the server, and posts test
 * feedback over HTTP. Each public request method starts an asynchronous FinalHttp call and signals
 * completion through sendMessage with an id: 1 for the count, 2 for the queue and 3 for feedback.
 * getData uses that same id to choose what to return. Queue entries are routed by action type and
 * table name to helpers that insert, delete or update books, chapters and tests with their answers
 * in FinalDb. These helpers encrypt text fields before storing them and keep the per-book and
 * per-chapter test counts in step. After a test is inserted or updated, img tags in its HTML are
 * scanned, and each image is fetched on its own thread into the local image directory.
 */
package com.pribenor.syzg.service;

import android.os.Handler;

import com.pribenor.syzg.app.Cst;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.bean.ResponseIntBean;
import com.pribenor.syzg.bean.ResponseUpdateQueueListBean;
import com.pribenor.syzg.bean.db.Book;
import com.pribenor.syzg.bean.db.Chapter;
import com.pribenor.syzg.bean.db.MyErrorQuestion;
import com.pribenor.syzg.bean.db.MyFavQuestion;
import com.pribenor.syzg.bean.db.MyTestQuestion;
import com.pribenor.syzg.bean.db.Test;
import com.pribenor.syzg.bean.db.UpdateQueue;
import com.pribenor.syzg.parser.bean.Question;
import com.pribenor.syzg.parser.bean.TestAnswer;
import com.pribenor.syzg.util.CryptoUtility;
import com.pribenor.syzg.util.JsonUtils;
import com.pribenor.syzg.util.LocalSaveUtils;
import com.pribenor.syzg.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ContentService extends BaseService {
    /**
     * Each constant holds the table name that an UpdateQueue entry reports. handleUpdateQueue
     * compares names with equals, so the match is exact and case-sensitive, and an entry naming
     * any other table is not applied.
     */
    public enum TableName {
        BOOK("book"),
        CHAPTER("t_chapter"),
        TEST("test");

        private String tableName;

        private TableName(String tableName) {
            this.tableName = tableName;
        }

        public String getTableName() {

            return tableName;
        }
    }

    /**
     * Matched against UpdateQueue.getActionType() through name(), so the action must read exactly
     * INSERT, DELETE or UPDATE. Any other value leaves the entry unapplied, though it is still
     * marked and saved.
     */
    public enum ActionType {

        INSERT,
        DELETE,
        UPDATE
    }

    /**
     * Assigned only in getUpdateQueue's success callback, and only when the queue is non-empty.
     * Every private insert, delete and update helper below reads it, so they can run only after
     * that assignment.
     */
    FinalDb db;

    private static final String FIND_UPDATE_QUEUE_COUNT_URL = "/app/findUpdateQueueCount";
    private static final String GET_UPDATE_QUEUE_URL = "/app/findUpdateQueue";
    private static final String FEEDBACK_TEST_URL = "/app/feedbackTest";

    /**
     * Raw reply kept between an HTTP callback and a later getData call. The count and feedback
     * requests set it on success, and every request sets it to "fail" when building the request
     * throws.
     */
    String responseData;
    FinalHttp fh = new FinalHttp();

    @Override
    public Object getData(int id) {
        // The id is the one the finished request passed to sendMessage. Id 1 parses the stored
        // reply into ResponseIntBean, while 2, 3 and any other id return the stored string
        // unchanged.
        Object result = null;
        switch (id) {
            case 1:
                result = JsonUtils.fromJson(responseData, ResponseIntBean.class);
                break;
            case 2:
                result = responseData;
                break;
            case 3:
                result = responseData;
                break;
            default:
                result = responseData;

        }
        return result;
    }

    /**
     * Expects obj[0] as the package name and obj[1] as the last seen id, both Strings. For "p" and
     * "42" it requests SERVER_URL + /app/findUpdateQueueCount/p/42 and reports under id 1.
     */
    public void findUpdateQueueCount(Object... obj) {
        try {
            String packageName = (String) obj[0];
            String lastId = (String) obj[1];
            FinalHttp fh = new FinalHttp();
            fh.get(Cst.SERVER_URL + FIND_UPDATE_QUEUE_COUNT_URL + "/" + packageName + "/" + lastId, new AjaxCallBack<Object>() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object o) {
                    // Keep the raw body so that getData(1) can parse it into a ResponseIntBean
                    // afterwards.
                    responseData = (String) o;

                    sendMessage(GET_DATA_SUCCESS, 1);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Logs the message, then signals failure under id 1 so that listeners still
                    // hear back.
                    LogUtils.debug(strMsg);
                    super.onFailure(t, errorNo, strMsg);
                    sendMessage(GET_DATA_FAILED, 1);
                }
            });
        } catch (Exception e) {
            // A missing or non-String argument ends up here before any request is sent, and the
            // failure is still reported under id 1.
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 1);
        }
    }

    /**
     * Takes the same arguments and URL layout as findUpdateQueueCount, but targets
     * /app/findUpdateQueue. The reply is applied to the local database and completion is reported
     * under id 2.
     */
    public void getUpdateQueue(Object... obj) {
        try {
            String packageName = (String) obj[0];
            String lastId = (String) obj[1];
            FinalHttp fh = new FinalHttp();
            fh.get(Cst.SERVER_URL + GET_UPDATE_QUEUE_URL + "/" + packageName + "/" + lastId, new AjaxCallBack<Object>() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object o) {
                    // The reply is a JSON list of change entries, and each entry is applied in the
                    // order the server sent it.
                    ResponseUpdateQueueListBean bean = JsonUtils.fromJson(o.toString(), ResponseUpdateQueueListBean.class);
                    ArrayList<UpdateQueue> updateQueues = bean.getUpdateQueues();
                    if (updateQueues != null && updateQueues.size() > 0) {
                        // The database is opened only when there is something to apply. An empty
                        // or null list goes straight to the success message.
                        db = FinalDb.create(MyApplication.mContext,
                                "syzg.db");
                        handleUpdateQueue(updateQueues);
                    }
                    // Success is reported only after all entries are applied, so a listener that
                    // reads the database then sees the new content.
                    sendMessage(GET_DATA_SUCCESS, 2);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    sendMessage(GET_DATA_FAILED, 2);
                }
            });
        } catch (Exception e) {
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 2);
        }
    }

    /**
     * obj[0] must be a HashMap of form fields. Each pair becomes a POST parameter to
     * /app/feedbackTest, and the raw reply is stored for getData(3).
     */
    public void feedbackTest(Object... obj) {
        try {
            HashMap<String, String> feedbackMap = (HashMap<String, String>) obj[0];
            FinalHttp fh = new FinalHttp();
            AjaxParams params = new AjaxParams();
            for (Map.Entry<String, String> entry : feedbackMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
            fh.post(Cst.SERVER_URL + FEEDBACK_TEST_URL, params, new AjaxCallBack<Object>() {

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(Object o) {
                    responseData = (String) o;

                    sendMessage(GET_DATA_SUCCESS, 3);

                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    sendMessage(GET_DATA_FAILED, 3);
                }
            });
        } catch (Exception e) {
            responseData = "fail";
            sendMessage(GET_DATA_FAILED, 3);
        }
    }

    /**
     * Applies entries one by one: the action type picks insert, delete or update, and the table
     * name picks book, chapter or test.
     */
    private void handleUpdateQueue(ArrayList<UpdateQueue> updateQueues) {

        for (UpdateQueue updateQueue : updateQueues) {
            if (ActionType.INSERT.name().equals(updateQueue.getActionType())) {
                if (TableName.BOOK.getTableName().equals(updateQueue.getTableName())) {
                    insertBook(updateQueue);
                } else if (TableName.CHAPTER.getTableName().equals(updateQueue.getTableName())) {
                    insertChapter(updateQueue);
                } else if (TableName.TEST.getTableName().equals(updateQueue.getTableName())) {
                    insertTestAndAnswer(updateQueue);
                }
            } else if (ActionType.DELETE.name().equals(updateQueue.getActionType())) {
                if (TableName.BOOK.getTableName().equals(updateQueue.getTableName())) {
                    deleteBook(updateQueue);
                } else if (TableName.CHAPTER.getTableName().equals(updateQueue.getTableName())) {
                    deleteChapter(updateQueue);
                } else if (TableName.TEST.getTableName().equals(updateQueue.getTableName())) {
                    deleteTestAndAnswer(updateQueue);
                }

            } else if (ActionType.UPDATE.name().equals(updateQueue.getActionType())) {
                if (TableName.BOOK.getTableName().equals(updateQueue.getTableName())) {
                    updateBook(updateQueue);
                } else if (TableName.CHAPTER.getTableName().equals(updateQueue.getTableName())) {
                    updateChapter(updateQueue);
                } else if (TableName.TEST.getTableName().equals(updateQueue.getTableName())) {
                    updateTestAndAnswer(updateQueue);
                }
            }

            // Every entry, whether applied or not, is then saved to the local database with status
            // success.
            updateQueue.setUpdateStatus("success");
            db.save(updateQueue);
        }
    }

    /**
     * The book row takes its id from the queue entry, overriding the JSON. Its test count starts
     * at zero because each later test insert adds one through updateBookCount.
     */
    private void insertBook(UpdateQueue updateQueue) {
        LogUtils.debug("insertBook........");
        Book book = JsonUtils.fromJson(updateQueue.getJson(), Book.class);
        book.setId(updateQueue.getBookId().intValue());
        book.setTestCount(0);
        db.save(book);

    }

    /**
     * The chapter is tied to the entry's book id and keeps the entry's chapter id. Its name is
     * stored encrypted, as updateChapter also does, and its test count starts at zero.
     */
    private void insertChapter(UpdateQueue updateQueue) {
        LogUtils.debug("insertChapter........");
        Chapter chapter = JsonUtils.fromJson(updateQueue.getJson(), Chapter.class);
        chapter.setBookId(updateQueue.getBookId().intValue());
        chapter.setId(updateQueue.getChapterId().intValue());
        chapter.setName(CryptoUtility.encrypt(chapter.getName()));
        chapter.setTestCount(0);
        db.save(chapter);


    }

    /**
     * Stores one question under the entry's question id and chapter id, with its text, reference
     * HTML and type encrypted before saving, followed by its answers.
     */
    private void insertTestAndAnswer(UpdateQueue updateQueue) {
        LogUtils.debug("insertTestAndAnswer........");
        Question question = JsonUtils.fromJson(updateQueue.getJson(), Question.class);

        Test test = new Test();
        test.setChapterId(updateQueue.getChapterId().intValue());
        test.setHtmlReference(CryptoUtility.encrypt(question.getHtmlReference()));
        test.setQus(CryptoUtility.encrypt(question.getQus()));
        test.setTestType(CryptoUtility.encrypt(question.getTestType()));
        test.setId(updateQueue.getQuestionId().intValue());
        db.save(test);

        if (question.getTestAnswerList() != null && question.getTestAnswerList().size() > 0) {
            for (TestAnswer testAnswer : question.getTestAnswerList()) {
                com.pribenor.syzg.bean.db.TestAnswer testAnswerDb = new com.pribenor.syzg.bean.db.TestAnswer();
                // Answers without an aid are skipped. Each saved answer points at the question id
                // and keeps its right flag as is, while its text is encrypted.
                if (testAnswer.getAid() != null) {
                    testAnswerDb.setId(testAnswer.getAid().intValue());
                    testAnswerDb.setIsRight(testAnswer.getIsRight());
                    testAnswerDb.setTestId(updateQueue.getQuestionId().intValue());
                    testAnswerDb.setAns(CryptoUtility.encrypt(testAnswer.getAns()));
                    db.save(testAnswerDb);
                }

            }
        }

        // Both totals grow by one; for example, a book at 5 tests becomes 6. If the book or
        // chapter row is absent, the helper swallows the lookup failure and nothing changes.
        updateBookCount(updateQueue.getBookId(), 1);
        updateChapterCount(updateQueue.getChapterId(), 1);

        // Images referenced in the question's HTML are fetched afterwards so they can be shown
        // from the local image path.
        checkAndDownloadImages(question);


    }

    /**
     * Removes the book, then every chapter, test and answer left without a parent, in that order.
     * Each step depends on the delete before it, so the order must stay.
     */
    private void deleteBook(UpdateQueue updateQueue) {
        LogUtils.debug("deleteBook........");
        db.deleteByWhere(Book.class, "id = " + updateQueue.getBookId());
        db.deleteByWhere(Chapter.class, "content_id  not in (select id from book)");
        db.deleteByWhere(Test.class, "chapter_id not in (select id from t_chapter)");
        db.deleteByWhere(com.pribenor.syzg.bean.db.TestAnswer.class, "test_id not in (select id from test)");
        // The current user's error, favourite and test records for that book are dropped too,
        // selected by LocalSaveUtils.getLastUserId().
        db.deleteByWhere(MyErrorQuestion.class, "book_id = '" + updateQueue.getBookId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyFavQuestion.class, "book_id = '" + updateQueue.getBookId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyTestQuestion.class, "book_id = '" + updateQueue.getBookId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
    }

    private void deleteChapter(UpdateQueue updateQueue) {
        LogUtils.debug("deleteChapter........");
        //更新总量
        db.deleteByWhere(Chapter.class, "id = " + updateQueue.getChapterId());
        // Counted after the chapter row is gone but before its tests are removed, because the
        // orphan delete below would leave nothing to count.
        int deletedCount = db.findDbModelBySQL("select count(*) as c  from test where chapter_id = "
                + updateQueue.getChapterId()).getInt("c");
        db.deleteByWhere(Test.class, "chapter_id not in (select id from t_chapter)");
        db.deleteByWhere(com.pribenor.syzg.bean.db.TestAnswer.class, "test_id not in (select id from test)");
        // The totals drop by the counted amount; for example, a chapter with 12 tests lowers its
        // book's test count by 12.
        updateChapterCount(updateQueue.getChapterId(), -deletedCount);
        updateBookCount(updateQueue.getBookId(), -deletedCount);
        db.deleteByWhere(MyErrorQuestion.class, "chapter_id = '" + updateQueue.getChapterId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyFavQuestion.class, "chapter_id = '" + updateQueue.getChapterId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyTestQuestion.class, "chapter_id = '" + updateQueue.getChapterId() + "' and user_id=" + LocalSaveUtils.getLastUserId());

    }

    /**
     * Deletes a single question and its answers, lowers the book and chapter totals by one, and
     * removes the current user's records for that question.
     */
    private void deleteTestAndAnswer(UpdateQueue updateQueue) {
        LogUtils.debug("deleteTestAndAnswer........");

        db.deleteByWhere(Test.class, "id = " + updateQueue.getQuestionId());
        db.deleteByWhere(com.pribenor.syzg.bean.db.TestAnswer.class, "test_id not in (select id from test)");
        updateBookCount(updateQueue.getBookId(), -1);
        updateChapterCount(updateQueue.getChapterId(), -1);
        db.deleteByWhere(MyErrorQuestion.class, "question_id = '" + updateQueue.getQuestionId()+ "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyFavQuestion.class, "question_id = '" + updateQueue.getQuestionId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
        db.deleteByWhere(MyTestQuestion.class, "question_id = '" + updateQueue.getQuestionId() + "' and user_id=" + LocalSaveUtils.getLastUserId());
    }

    /**
     * Only the name, sort id and type are copied from the JSON onto the stored row. If no row has
     * that id, get(0) throws and the catch leaves the database unchanged.
     */
    private void updateBook(UpdateQueue updateQueue) {
        LogUtils.debug("updateBook........");
        try {

            Book book = JsonUtils.fromJson(updateQueue.getJson(), Book.class);
            Book bookDb = db.findAllByWhere(Book.class, "id = " + updateQueue.getBookId()).get(0);
            bookDb.setName(book.getName());
            bookDb.setSortId(book.getSortId());
            bookDb.setType(book.getType());
            db.update(bookDb);
        } catch (Exception e) {
        }
    }

    private void updateChapter(UpdateQueue updateQueue) {
        LogUtils.debug("updateChapter........");
        Chapter chapter = JsonUtils.fromJson(updateQueue.getJson(), Chapter.class);
        try {

            Chapter chapterDb = db.findAllByWhere(Chapter.class, "id = " + updateQueue.getChapterId()).get(0);
            // The name is re-encrypted and the sort id copied. As with books, a missing row ends
            // the method silently.
            chapterDb.setName(CryptoUtility.encrypt(chapter.getName()));
            chapterDb.setSortId(chapter.getSortId());
            db.update(chapterDb);
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the stored question's encrypted fields and replaces its answers. The book and
     * chapter totals stay the same because the number of questions does not change.
     */
    private void updateTestAndAnswer(UpdateQueue updateQueue) {
        LogUtils.debug("updateTestAndAnswer........");

        Question question = JsonUtils.fromJson(updateQueue.getJson(), Question.class);
        try {

            Test testDb = db.findAllByWhere(Test.class, "id = " + updateQueue.getQuestionId()).get(0);
            testDb.setQus(CryptoUtility.encrypt(question.getQus()));
            testDb.setHtmlReference(CryptoUtility.encrypt(question.getHtmlReference()));
            testDb.setTestType(CryptoUtility.encrypt(question.getTestType()));
            db.update(testDb);

            // replace the stored answers with the ones from the update
            db.deleteByWhere(com.pribenor.syzg.bean.db.TestAnswer.class, " test_id = " + testDb.getId());
            if (question.getTestAnswerList() != null && question.getTestAnswerList().size() > 0) {
                for (TestAnswer testAnswer : question.getTestAnswerList()) {
                    com.pribenor.syzg.bean.db.TestAnswer testAnswerDb = new com.pribenor.syzg.bean.db.TestAnswer();
                    if (testAnswer.getAid() != null) {
                        testAnswerDb.setId(testAnswer.getAid().intValue());
                        testAnswerDb.setIsRight(testAnswer.getIsRight());
                        testAnswerDb.setTestId(updateQueue.getQuestionId().intValue());
                        testAnswerDb.setAns(CryptoUtility.encrypt(testAnswer.getAns()));
                        db.save(testAnswerDb);
                    }

                }
            }

            // New or changed image references in the updated HTML are fetched, as they are for
            // inserts.
            checkAndDownloadImages(question);


        } catch (Exception e) {
        }

    }

    /**
     * Adds sum to the stored test count and writes it back; sum may be negative. Any lookup or
     * update failure, including a missing row, is swallowed.
     */
    private void updateBookCount(Long bookId, int sum) {

        try {
            Book book = db.findAllByWhere(Book.class, "id = " + bookId).get(0);
            book.setTestCount(book.getTestCount() + sum);
            db.update(book);
        } catch (Exception e) {
        }
    }

    /**
     * Follows the same pattern as updateBookCount, applied to a chapter row.
     */
    private void updateChapterCount(Long chapterId, int num) {

        try {
            Chapter chapter = db.findAllByWhere(Chapter.class, "id = " + chapterId).get(0);
            chapter.setTestCount(chapter.getTestCount() + num);
            db.update(chapter);
        } catch (Exception e) {
        }
    }

    /**
     * Scans the unencrypted question, its reference and each answer for the substring img, and
     * hands any matching HTML to downloadImages.
     */
    private void checkAndDownloadImages(final Question question) {
        // A Handler built with no arguments posts to the calling thread's Looper, so the scan runs
        // later on that thread rather than inside the database work.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This is only a substring test: text containing img anywhere triggers a parse,
                // and the parse then picks out only real img tags.
                if (question.getQus() != null && question.getQus().indexOf("img") != -1) {
                    downloadImages(question.getQus());
                }
                if (question.getHtmlReference() != null && question.getHtmlReference().indexOf("img") != -1) {
                    downloadImages(question.getHtmlReference());
                }
                if (question.getTestAnswerList() != null && question.getTestAnswerList().size() > 0) {
                    for (TestAnswer testAnswer : question.getTestAnswerList()) {
                        if (testAnswer.getAns() != null && testAnswer.getAns().indexOf("img") != -1) {
                            downloadImages(testAnswer.getAns());
                        }
                    }
                }
            }
        });

    }

    private void downloadImages(String content) {
        // wrap the fragment so Jsoup can find the img tags in it
        String htmlContent = "<body>" + content + "</body>";
        Document document = Jsoup.parse(htmlContent);
        Elements imgEls = document.select("img");
        for (Element imgEl : imgEls) {
            // The src is treated as a path relative to the server. For example, src
            // upload/q1.png?x=1 is fetched from SERVER_URL/upload/q1.png?x=1 and written as
            // IMAGE_PATH + q1.png.
            final String src = imgEl.attr("src");
            final String imageName = getImageName(src);
            LogUtils.debug("downloading.........." + Cst.SERVER_URL + "/" + src);
            LogUtils.debug("target.........." + Cst.IMAGE_PATH + imageName);

            // Each image gets its own thread, so the blocking HttpURLConnection call stays off the
            // posting thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadImages(Cst.SERVER_URL + "/" + src, Cst.IMAGE_PATH + imageName);

                }
            }).start();
        }
    }

    /**
     * Fetches path and writes the whole body to target. A status other than 200 writes nothing,
     * and any exception is only printed.
     */
    private void downloadImages(String path, String target) {
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            // Allows ten seconds to connect, given in milliseconds.
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream();
                byte[] imageByte = readStream(inStream);

                File file = new File(target);
                // Commons IO creates missing parent directories and overwrites any existing file
                // with the same name.
                FileUtils.writeByteArrayToFile(file, imageByte);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, closes both streams
     * and returns the bytes. A read error propagates to the caller.
     */
    public static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * Returns the text after the last slash, cut before the last question mark if there is one.
     * For example, a/b/pic.png?v=2 gives pic.png, and a name with no slash is returned whole
     * because lastIndexOf gives -1.
     */
    public String getImageName(String path) {
        if (path.indexOf("?") != -1) {
            return path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("?"));
        }
        return path.substring(path.lastIndexOf("/") + 1, path.length());
    }

}
