/*
 * Adds the player's uid and role to the common request fields. Jackson serializes these fields
 * under the names shown, so BaseDTO.setSign includes them in the signature; setUid and update must
 * therefore run before setSign.
 */
package com.xd.framework.common;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.GameData;

/**
 * A request about the player: the uid and the role data.
 */
public class BaseRoleDTO extends BaseDTO {
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("role_id")
    private String role_id;
    @JsonProperty("role_name")
    private String role_name;
    @JsonProperty("role_level")
    private String role_level;
    @JsonProperty("server_id")
    private String server_id;
    @JsonProperty("server_name")
    private String server_name;

    public BaseRoleDTO setUid(String uid) {
        this.uid = uid;
        return this;
    }

    /**
     * Fills a fresh GameData from the analysis data, so both overloads reach the fields through
     * the same copy in update(GameData).
     */
    public BaseRoleDTO update(AnalysisData analysisData) {
        GameData gameData = new GameData();
        gameData.updateGameData(analysisData);
        return update(gameData);
    }

    public BaseRoleDTO update(GameData gameData) {
        role_id = gameData.getRoleId();
        role_name = gameData.getRoleName();
        role_level = gameData.getRoleLevel();
        server_id = gameData.getServerId();
        server_name = gameData.getServerName();
        return this;
    }
}
