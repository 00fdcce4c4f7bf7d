/*
 * Implements the HTTP client Credentials interface with no password: getPassword always returns
 * null and getUserPrincipal returns the stored principal field.
 */
package io.draveza.service.main.c;

import java.security.Principal;

import org.apache.http.auth.Credentials;

public class UserCredentials implements Credentials {

    private Principal principal;

    public String getPassword() {
        return null;
    }

    @Override
    public Principal getUserPrincipal() {
        return this.principal;
    }
}
