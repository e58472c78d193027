package com.xd.sdk;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Role data the game reports (key is an AnalysisScene key). Read from the page's JSON; the
 * framework adds extras (XdExtraType) that are not part of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalysisData {

    /**
     * key is matched against AnalysisScene keys such as "role_login".
     */
    @JsonProperty("key")
    private String key;
    @JsonProperty("role_id")
    private String roleId;
    @JsonProperty("role_name")
    private String roleName;
    @JsonProperty("role_level")
    private String roleLevel;
    @JsonProperty("server_id")
    private String serverId;
    @JsonProperty("server_name")
    private String serverName;

    private final Map<String, Object> xdExtra = new HashMap<>();

    public AnalysisData() {
    }

    public String getKey() {
        return key;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * null when the extra was never put.
     */
    public Object getXdExtra(String name) {
        // A value put as null also returns null, so null alone does not tell an absent extra from
        // one set to null.
        return xdExtra.get(name);
    }

    public void putXdExtra(String name, Object value) {
        // A later put with the same name replaces the earlier value.
        xdExtra.put(name, value);
    }
}
