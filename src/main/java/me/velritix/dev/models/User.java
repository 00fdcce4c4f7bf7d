/*
 * A set-only email and password pair; VELRITIXAccount wraps it together with a profile.
 */
package me.velritix.dev.models;

/**
 * The login of an account.
 */
public class User {

    private String email;
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
