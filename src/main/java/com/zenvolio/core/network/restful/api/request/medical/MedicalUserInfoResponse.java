package com.zenvolio.core.network.restful.api.request.medical;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The role's member; t is null while the role has none.
 */
public class MedicalUserInfoResponse extends AbstractResponse {

    private MedicalUserInfo t;

    public MedicalUserInfo getT() {
        return t;
    }
}
