/*
 * Persists login details, per-user records, favourite and wrong-answer question ids, a score and a
 * view counter in SharedPreferences. Each lives in its own private preferences file named by one
 * of the key constants, with USER_INFO plus the user id for user records. Every method reads
 * MyApplication.mContext, so it must be set before any call. Writes commit synchronously, and
 * exceptions are printed and swallowed, so callers get defaults such as "", 0 or a new object
 * rather than errors. The favourite and wrong-answer sets are also held in static fields that each
 * getter reloads from storage and each save writes back.
 */
package com.pribenor.syzg.util;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.pribenor.syzg.app.MyApplication;
import com.pribenor.syzg.bean.UserScore;
import com.pribenor.syzg.bean.db.UserInfo;

import org.apache.commons.codec.binary.Hex;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地保存帮助类
 */
public class LocalSaveUtils {

    /**
     * Each key string also names its preferences file; the fields are public and not final, so
     * reassigning one points reads and writes at a different file.
     */
    public static String FAV_TEST = "FAV_TEST";//收藏
    public static String ERROR_TEST = "ERROR_TEST";//错题
    public static String USER_SCORE = "USER_SCORE";
    //收藏试题
    private static HashSet<String> favTests = new HashSet<String>();
    //错题
    private static HashSet<String> errorTests = new HashSet<String>();

    /**
     * Prefix joined with the user id, e.g. USER_INFO_42, naming both that user's file and the key
     * of its JSON.
     */
    public static String USER_INFO = "USER_INFO_";
    public static String LAST_USER_ID = "LAST_USER_ID";//最后一次登陆的用户id

    public static String VIEW_TEST_COUNT = "VIEW_TEST_COUNT";//免费题目浏览次数
    public static String LAST_USER_LOGIN_NAME = "LAST_USER_LOGIN_NAME";//最后一次登陆用户名
    public static String LAST_USER_LOGIN_PWD = "LAST_USER_LOGIN_PWD";//最后一次登陆密码

    /**
     * 存储最后一次登陆密码的 SHA-256 摘要,不存密码本身
     */
    public static void saveLastUserLoginPwd(String loginPwd) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_LOGIN_PWD, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // The SHA-256 digest is 32 bytes, hex-encoded to 64 lowercase characters; a null
            // password throws NullPointerException, which is only printed, leaving the stored
            // value as it was.
            e.putString(LAST_USER_LOGIN_PWD, new String(Hex.encodeHex(
                    MessageDigest.getInstance("SHA-256").digest(loginPwd.getBytes("UTF-8")))));
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取最后一次登陆密码的摘要
     */
    public static String getLastUserLoginPwd() {
        // Stays "" when nothing is stored or reading fails.
        String loginPwd = "";
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_LOGIN_PWD, Activity.MODE_PRIVATE);
            loginPwd = pref.getString(LAST_USER_LOGIN_PWD, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return loginPwd;
    }

    /**
     * 存储最后一次登陆用户名
     */
    public static void saveLastUserLoginName(String loginName) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_LOGIN_NAME, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.putString(LAST_USER_LOGIN_NAME, loginName);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取最后一次登陆用户名
     */
    public static String getLastUserLoginName() {
        String loginName = "";
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_LOGIN_NAME, Activity.MODE_PRIVATE);
            loginName = pref.getString(LAST_USER_LOGIN_NAME, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return loginName;
    }

    /**
     * 存储最后一次登陆用户id
     */
    public static void saveLastUserId(Long userId) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_ID, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // putLong unboxes userId, so a null id throws NullPointerException, which is only
            // printed, and nothing is stored.
            e.putLong(LAST_USER_ID, userId);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取最后一次登陆用户id
     */
    public static Long getLastUserId() {
        // Stays 0 both when no id was saved and when reading fails.
        Long userId = 0L;
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_ID, Activity.MODE_PRIVATE);
            userId = pref.getLong(LAST_USER_ID, 0L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return userId;
    }

    /**
     * 清除最后一次登陆用户id
     */
    public static void clearLastUserId() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(LAST_USER_ID, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // clear empties the whole LAST_USER_ID file rather than removing a single key.
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 存储用户信息
     */
    public static void saveUserInfo(UserInfo userInfo) {
        try {
            // The user id picks both the file and the key, so each user is stored separately and a
            // second save for the same id replaces the first.
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_INFO + userInfo.getUserId(), Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            //转化成json
            String json = JsonUtils.toJson(userInfo);
            e.putString(USER_INFO + userInfo.getUserId(), json);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据用户id获取用户信息
     */
    public static UserInfo getUserInfo(Long userId) {
        UserInfo userInfo = new UserInfo();
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_INFO + userId, Activity.MODE_PRIVATE);
            String json = pref.getString(USER_INFO + userId, "");
            // The new UserInfo is kept only if reading or parsing throws; otherwise whatever
            // fromJson returns is passed on, including for a user with nothing stored, where "" is
            // parsed.
            userInfo = JsonUtils.fromJson(json, UserInfo.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userInfo;
    }

    /**
     * 根据userId 清除用户信息
     */
    public static void clearUserInfo(Long userId) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_INFO + userId, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 存储用户收藏的试题
     */
    public static void saveFavoriteTest(String id) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(FAV_TEST, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            //先读出已存的id,再将id放进去
            getFavoriteTest().add(id);
            String json = JsonUtils.toJson(favTests);
            e.putString("fav_test", json);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取用户收藏
     */
    public static Set<String> getFavoriteTest() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(FAV_TEST, Activity.MODE_PRIVATE);
            // Clearing empties the old set object in place, so a set a caller got from an earlier
            // call also becomes empty before favTests is replaced by the parsed one.
            if (favTests != null) {
                favTests.clear();
            }
            String json = pref.getString("fav_test", "");
            // Parsed as a HashSet of strings stored under the fixed key "fav_test" inside the
            // FAV_TEST file.
            favTests = (HashSet<String>) JsonUtils.fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A null parse result is replaced by a new empty set, and a failure leaves the cleared old
        // set, so callers always get a non-null, possibly empty, set.
        if (favTests == null) {
            favTests = new HashSet<String>();
        }
        return favTests;
    }

    /**
     * 清除收藏信息
     */
    public static void clearFavoriteTest() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(FAV_TEST, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // Removes the stored entry only; the static favTests keeps its contents until the next
            // getFavoriteTest call.
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 存储用户错题信息
     */
    public static void saveErrorTest(String id) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(ERROR_TEST, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            //先读出已存的id,再将id放进去
            getErrorTest().add(id);
            String json = JsonUtils.toJson(errorTests);
            e.putString("error_test", json);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取用户错题
     */
    public static Set<String> getErrorTest() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(ERROR_TEST, Activity.MODE_PRIVATE);
            // Empties the previous set in place, so sets returned by earlier calls become empty
            // too.
            if (errorTests != null) {
                errorTests.clear();
            }
            String json = pref.getString("error_test", "");
            errorTests = (HashSet<String>) JsonUtils.fromJson(json, new TypeToken<HashSet<String>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Guarantees a non-null result, as in getFavoriteTest.
        if (errorTests == null) {
            errorTests = new HashSet<String>();
        }
        return errorTests;
    }

    /**
     * 清除错题信息
     */
    public static void clearErrorTest() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(ERROR_TEST, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // The static errorTests keeps its contents until getErrorTest is next called.
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将userScore存储到本地
     */
    public static void saveUserScore(UserScore userScore) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_SCORE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            String json = JsonUtils.toJson(userScore);
            // The whole UserScore is stored as one JSON string under "user_score", replacing any
            // earlier one.
            e.putString("user_score", json);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取userScore
     */
    public static UserScore loadUserScore() {
        UserScore userScore = new UserScore();
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_SCORE, Activity.MODE_PRIVATE);
            String json = pref.getString("user_score", "");
            // As in getUserInfo, the new UserScore is kept only if reading or parsing throws.
            userScore = JsonUtils.fromJson(json, UserScore.class);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userScore;
    }

    /**
     * 清除本地存储的信息
     */
    public static void clearUserScore() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(USER_SCORE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将viewCount存储到本地
     */
    public static void saveViewTestCount(Integer viewCount) {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(VIEW_TEST_COUNT, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            // putInt unboxes viewCount, so null throws, the exception is only printed, and nothing
            // is stored.
            e.putInt(VIEW_TEST_COUNT, viewCount);
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取viewCount
     */
    public static Integer getViewTestCount() {
        Integer viewCount = 0;
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(VIEW_TEST_COUNT, Activity.MODE_PRIVATE);
            // 0 when no count has been saved.
            viewCount = pref.getInt(VIEW_TEST_COUNT, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return viewCount;
    }

    /**
     * 清除本地存储的信息
     */
    public static void clearViewTestCount() {
        try {
            SharedPreferences pref = MyApplication.mContext.getSharedPreferences(VIEW_TEST_COUNT, Activity.MODE_PRIVATE);
            SharedPreferences.Editor e = pref.edit();
            e.clear();
            e.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
