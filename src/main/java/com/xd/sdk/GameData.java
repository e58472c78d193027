package com.xd.sdk;

/**
 * Last known role of the game, kept from the role data the game reports.
 */
public class GameData {

    /**
     * Every field starts as "", so the getters never return null, even before the first update.
     */
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String serverId = "";
    private String serverName = "";

    /**
     * Copies the role fields the data carries; fields it leaves null keep their value.
     */
    public void updateGameData(AnalysisData data) {
        if (data == null) return;
        // Only a null leaves a field unchanged. An empty string from the game does replace the
        // kept value.
        if (data.getRoleId() != null) roleId = data.getRoleId();
        if (data.getRoleName() != null) roleName = data.getRoleName();
        if (data.getRoleLevel() != null) roleLevel = data.getRoleLevel();
        if (data.getServerId() != null) serverId = data.getServerId();
        if (data.getServerName() != null) serverName = data.getServerName();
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
}
