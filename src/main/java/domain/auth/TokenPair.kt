/*
 * Holds an access token and a refresh token, compared by value as a data class.
 */
package domain.auth

data class TokenPair(val accessToken: String, val refreshToken: String)
