/*
 * Role login request with only the base role fields, built through create.
 */
package com.telsavan.module.analysis.dto;

import com.xd.framework.common.BaseRoleDTO;

public class RoleLoginDTO extends BaseRoleDTO {


    private RoleLoginDTO(){}

    public static RoleLoginDTO create(){
        return new RoleLoginDTO();
    }

}
