// Stand-in for the sign-in service's AuthResult, the result of FirebaseAuth's stand-in sign-in.
package com.google.firebase.auth;

/**
 * Declares no methods, unlike the sign-in library's AuthResult, which has getUser.
 */
public interface AuthResult {
}
