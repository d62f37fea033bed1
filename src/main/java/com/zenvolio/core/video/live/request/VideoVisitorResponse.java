/*
 * Carries one page of a live room's viewers as UserRole entries.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.request.account.UserRole;

import java.util.List;

/** One page of a live room's viewers. */
public class VideoVisitorResponse extends AbstractResponse {

    /**
     * Is null when the answer has no list. AliLiveVisitorListAdapter treats a null list as empty.
     */
    private List<UserRole> t;

    public List<UserRole> getT() {
        return t;
    }
}
