/*
 * Wraps the reply for a single route record; data stays null until the reply sets it.
 */
package com.zenvolio.app.module.ai.bean.response;

import com.zenvolio.app.module.ai.bean.TripRoadItem;
import com.zenvolio.core.network.restful.api.AbstractResponse;

public class TripRoadResponse extends AbstractResponse {

    private TripRoadItem data;

    public TripRoadItem getData() {
        return data;
    }
}
