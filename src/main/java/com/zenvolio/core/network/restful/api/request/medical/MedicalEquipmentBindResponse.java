package com.zenvolio.core.network.restful.api.request.medical;

import com.zenvolio.core.network.restful.api.AbstractResponse;

/**
 * The number of the device now bound.
 */
public class MedicalEquipmentBindResponse extends AbstractResponse {

    private String t;

    public String getT() {
        return t;
    }
}
