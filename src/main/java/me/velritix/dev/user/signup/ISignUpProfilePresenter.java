/*
 * Contract for profile sign-up: uploading an image file for a String result, setting the profile
 * image URL, and signing up with names.
 */
package me.velritix.dev.user.signup;

import java.io.File;

import me.velritix.dev.models.UserInfo;

import rx.Observable;

public interface ISignUpProfilePresenter {

    public Observable<String> uploadProfileImg(File imgObj);

    public Observable<Void> setProfileImg(String profileImgUrl);

    public Observable<UserInfo> signUp(String email, String pwd, String gender,
                                              String firstName, String lastName, String username);
}
