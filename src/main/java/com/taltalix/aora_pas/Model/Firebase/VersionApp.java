/*
 * Firebase reads the BUILD key into build; a node without that key leaves build null.
 */
package com.taltalix.aora_pas.Model.Firebase;

import com.google.firebase.database.PropertyName;

/**
 * App build kept in Firebase: the lowest client build the chat needs, or the build a client runs.
 */
public class VersionApp {
    @PropertyName("BUILD")
    public Long build;

    public VersionApp() {
    }
}
