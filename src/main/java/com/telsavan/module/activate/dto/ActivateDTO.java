/*
 * Request body holding phone info, created only through the create factory.
 */
package com.telsavan.module.activate.dto;

import com.xd.framework.common.PhoneInfoDTO;

public class ActivateDTO extends PhoneInfoDTO {

    private ActivateDTO(){}

    public static ActivateDTO create(){
        return new ActivateDTO();
    }
}
