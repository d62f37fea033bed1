package com.zenvolio.core.config;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;

/**
 * The back end's addresses, on the host that the string setting api_host names.
 */
public class Url {

    public static final String HOST = BaseApplication.getContext().getString(R.string.api_host);

    public static final String MEDICAL_GET_USER_INFO = HOST + "/medical/user/info";
    public static final String MEDICAL_EQUIPMENT_BIND = HOST + "/medical/equipment/bind";
    /** A live room's census (duration, counts, reward users, viewers, lottery records). */
    public static final String ALI_LIVE_CENSUS = HOST + "/live/census";
    /** A live room's viewers, a page at a time. */
    public static final String ALI_LIVE_VISITOR = HOST + "/live/visitor/list";
}
