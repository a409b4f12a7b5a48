package com.pribenor.syzg.bean.db;

import com.pribenor.syzg.bean.UserScore;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * The logged-in user's profile as login returns it, plus local extras (score, favourite and error
 * question ids). Kept as JSON in SharedPreferences by LocalSaveUtils, not in the database.
 * userScore, favTests and errorTests are never null, also after parsing JSON that lacks them.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = -5208172330940581953L;

    /**
     * The server's user id.
     */
    private Long userId;

    private String name;

    private String loginName;

    private String phone;

    /**
     * Whether the user has paid for full access.
     */
    private boolean auth;

    private UserScore userScore = new UserScore();

    private Set<String> favTests = new HashSet<String>();

    private Set<String> errorTests = new HashSet<String>();

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public UserScore getUserScore() {
        if (userScore == null) {
            userScore = new UserScore();
        }
        return userScore;
    }

    public void setUserScore(UserScore userScore) {
        this.userScore = userScore;
    }

    /**
     * The run-time object is always a HashSet (Gson reads a Set as LinkedHashSet, a HashSet too).
     */
    public Set<String> getFavTests() {
        if (!(favTests instanceof HashSet)) {
            favTests = favTests == null ? new HashSet<String>() : new HashSet<String>(favTests);
        }
        return favTests;
    }

    public void setFavTests(Set<String> favTests) {
        this.favTests = favTests;
    }

    public Set<String> getErrorTests() {
        if (!(errorTests instanceof HashSet)) {
            errorTests = errorTests == null ? new HashSet<String>() : new HashSet<String>(errorTests);
        }
        return errorTests;
    }

    public void setErrorTests(Set<String> errorTests) {
        this.errorTests = errorTests;
    }

    @Override
    public String toString() {
        return "UserInfo{" +
                "userId=" + userId +
                ", name='" + name + '\'' +
                ", loginName='" + loginName + '\'' +
                ", phone='" + phone + '\'' +
                ", auth=" + auth +
                ", userScore=" + userScore +
                ", favTests=" + favTests +
                ", errorTests=" + errorTests +
                '}';
    }
}
