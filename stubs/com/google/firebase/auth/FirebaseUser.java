// Stand-in for the sign-in service's FirebaseUser: the service is not rebuilt; this is the user
// that FirebaseAuth's stand-in holds in memory.
package com.google.firebase.auth;

/**
 * Has no uid or email, unlike Firebase's FirebaseUser, which exposes both.
 */
public class FirebaseUser {
    FirebaseUser() {
    }
}
