package com.zenvolio.app.network.restful.api.request.account;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/**
 * A login's answer, a guest's or a user's: the session's token, user and roles, and whether the
 * user's info is bound yet.
 */
public class RegisterV2LoginGuestResponse extends AbstractResponse {

    private Session data;

    public Session getData() {
        return data;
    }

    public static class Session {
        private String accessToken;
        private Long userId;
        private boolean bound;
        private List<UserRole> roles;

        public String getAccessToken() {
            return accessToken;
        }

        public Long getUserId() {
            return userId;
        }

        public boolean isBound() {
            return bound;
        }

        public List<UserRole> getRoles() {
            return roles;
        }
    }
}
