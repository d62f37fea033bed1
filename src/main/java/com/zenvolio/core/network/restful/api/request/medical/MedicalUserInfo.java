package com.zenvolio.core.network.restful.api.request.medical;

/**
 * The member whose health the patient monitor shows, with the number of the device bound to it.
 */
public class MedicalUserInfo {

    private String equipmentNo;

    public String getEquipmentNo() {
        return equipmentNo;
    }
}
