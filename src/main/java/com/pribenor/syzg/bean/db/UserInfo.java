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

    public String getName() {
        return name;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public UserScore getUserScore() {
        return userScore;
    }

    public void setUserScore(UserScore userScore) {
        this.userScore = userScore;
    }

    public Set<String> getFavTests() {
        return favTests;
    }

    public Set<String> getErrorTests() {
        return errorTests;
    }
}
