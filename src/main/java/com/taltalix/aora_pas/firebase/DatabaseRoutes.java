/*
 * Shared path constants that FirebaseRepository joins with ids to reach user and request nodes.
 */
package com.taltalix.aora_pas.firebase;

/**
 * Firebase Realtime Database paths. requestLocationPath is joined straight to the service id in
 * the chat and after a "/" in the REST URL of the route; empty path segments count for nothing.
 */
public class DatabaseRoutes {
    public static final String requestLocationPath = "/requestLocation/";
    public static final String usersPath = "/users";
}
