/*
 * Role registration request with only the base role fields, made through create.
 */
package com.telsavan.module.analysis.dto;

import com.xd.framework.common.BaseRoleDTO;

public class RoleRegistDTO extends BaseRoleDTO {


    private RoleRegistDTO(){}

    public static RoleRegistDTO create(){
        return new RoleRegistDTO();
    }

}
