/*
 * Room entity for the signed-in user, with one column in the user table for each field. It holds
 * the account id key, the e-mail, the token, three role flags, and the logoutForced flag that
 * MainActivity watches in order to log out.
 */
package com.brimenia.painometerv3.model.entities;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The signed-in user: the Google account id as UUID, its e-mail and its id token as userKey.
 */
@Entity(tableName = "user")
public class User {

    @PrimaryKey
    @NonNull
    private String UUID;
    private String email;
    private String userKey;
    private boolean isAdmin;
    private boolean isEditorUser;
    private boolean isSupervisor;
    private boolean logoutForced;

    public User() {
        // Room builds rows through this constructor and the setters. The empty string keeps the
        // non-null key non-null until setUUID runs.
        this.UUID = "";
    }

    @Ignore
    public User(@NonNull String UUID, String email, String userKey) {
        this.UUID = UUID;
        this.email = email;
        this.userKey = userKey;
    }

    @NonNull
    public String getUUID() {
        return UUID;
    }

    public void setUUID(@NonNull String UUID) {
        this.UUID = UUID;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isEditorUser() {
        return isEditorUser;
    }

    public void setEditorUser(boolean editorUser) {
        isEditorUser = editorUser;
    }

    public boolean isSupervisor() {
        return isSupervisor;
    }

    public void setSupervisor(boolean supervisor) {
        isSupervisor = supervisor;
    }

    public boolean isLogoutForced() {
        return logoutForced;
    }

    public void setLogoutForced(boolean logoutForced) {
        this.logoutForced = logoutForced;
    }
}
