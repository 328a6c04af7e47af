/*
 * Pairs the authentication info with the configuration info in one object; both are fixed at
 * construction because the class has no setters.
 */
package com.ixvetec.model.beans;

import com.ixvetec.client.httprequest.AuthenticationInfo;

public class InitData {
    private AuthenticationInfo authenticationInfo;
    private ConfigurationInfo configurationInfo;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public InitData(AuthenticationInfo authenticationInfo, ConfigurationInfo configurationInfo) {
        this.authenticationInfo = authenticationInfo;
        this.configurationInfo = configurationInfo;
    }

    public AuthenticationInfo getAuthenticationInfo() {
        return authenticationInfo;
    }

    public ConfigurationInfo getConfigurationInfo() {
        return configurationInfo;
    }
}
