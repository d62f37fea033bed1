/*
 * Carries a live room's census: besides what AbstractResponse holds, one video object with the
 * Video figures.
 */
package com.zenvolio.core.video.live.request;

import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.video.bean.Video;

public class VideoCensusResponse extends AbstractResponse {

    private Video video;

    public Video getVideo() {
        return video;
    }
}
