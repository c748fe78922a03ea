/*
 * Wraps session storage, the remote API and the device ID behind AppResult, so callers get success
 * or an AppError instead of an exception. Tokens are RSA-encrypted with the keystore public key
 * before storing and decrypted with the private key on every read, including before each remote
 * call that needs the access token. Every public method maps NoConnectionException and
 * UnknownHostException to AppError.NoConnection and any other Exception to AppError.Unknown; in
 * the suspend methods a CancellationException is caught the same way and becomes Unknown.
 */
package domain.repository

import app.firebase.FirebaseWrapper
import app.firebase.RemoteRepository
import app.session.SessionPreferences
import domain.auth.TokenPair
import domain.error.AppError
import domain.error.NoConnectionException
import biometric.BiometricStatus
import domain.result.AppResult
import java.net.UnknownHostException
import security.keystore.KeystoreWrapper
import security.keystore.RsaCipher

class UserRepository constructor(
    private val localRepository: SessionPreferences,
    private val remoteRepository: RemoteRepository,
    private val keystoreWrapper: KeystoreWrapper,
    private val firebaseWrapper: FirebaseWrapper
) {

    /**
     * Both tokens are decrypted with the same key pair; a failure on either gives one failure and
     * no partial pair.
     */
    fun loadTokenPair(): AppResult<Pair<String, String>, AppError> = try {
        AppResult.success(
            Pair(
                decryptWithPrivateKey(localRepository.getAccessToken()),
                decryptWithPrivateKey(localRepository.getRefreshToken())
            )
        )
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    fun loadAppLanguage(): AppResult<String, AppError> = try {
        AppResult.success(localRepository.getAppLang())
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    fun saveLanguage(language: String): AppResult<Any, AppError> = try {
        localRepository.setAppLang(language)
        AppResult.success(Unit)
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    /**
     * The access token is encrypted first but written last. If either encryption fails, nothing is
     * stored; if writing the access token fails, only the refresh token has been updated.
     */
    fun saveTokenPair(tokenPair: TokenPair): AppResult<Any, AppError> = try {
        try {
            val encryptedAccessToken = encryptWithPublicKey(tokenPair.accessToken)
            localRepository.setRefreshToken(encryptWithPublicKey(tokenPair.refreshToken))
            localRepository.setAccessToken(encryptedAccessToken)
            // The success value is itself a nested AppResult, unlike the Unit returned by the
            // other save methods.
            AppResult.success(AppResult.success(Any()))
        } catch (e: NoConnectionException) {
            AppResult.failure(AppError.NoConnection)
        } catch (e: UnknownHostException) {
            AppResult.failure(AppError.NoConnection)
        } catch (e: Exception) {
            AppResult.failure(AppError.Unknown(e))
        }
    } catch (e: Exception) {
        // failures while building the error result are mapped once more
        AppResult.failure(toFailure(e))
    }

    fun saveStatus(status: BiometricStatus): AppResult<Any, AppError> = try {
        localRepository.setBiometricAuthStatus(status)
        AppResult.success(Unit)
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    fun loadUserStatus(): AppResult<BiometricStatus, AppError> = try {
        AppResult.success(localRepository.getBiometricAuthStatus())
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    /**
     * Reports only whether an access token is stored; it is neither decrypted nor validated here.
     */
    fun isLoggedIn(): AppResult<Boolean, AppError> = try {
        AppResult.success(localRepository.hasAccessToken())
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    /**
     * The device ID is fetched before the access token is decrypted. Whatever registerDevice
     * returns becomes the success value.
     */
    suspend fun registerDeviceId(): AppResult<Any, AppError> = try {
        AppResult.success(firebaseWrapper.getDeviceId().let {
            remoteRepository.registerDevice(it, decryptWithPrivateKey(localRepository.getAccessToken()))
        })
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    /**
     * The local session is cleared only after the remote logout returns, so a network failure
     * keeps the stored tokens.
     */
    suspend fun logout(): AppResult<Any, AppError> = try {
        val accessToken: String = decryptWithPrivateKey(localRepository.getAccessToken())
        remoteRepository.logout(accessToken)
        localRepository.clear();
        AppResult.success(Unit)
    } catch (e: NoConnectionException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: UnknownHostException) {
        AppResult.failure(AppError.NoConnection)
    } catch (e: Exception) {
        AppResult.failure(AppError.Unknown(e))
    }

    /**
     * Applies the same mapping as the inline catch blocks; only the outer catch in saveTokenPair
     * uses it.
     */
    private fun toFailure(e: Exception): AppError = when(e) {
        is NoConnectionException -> AppError.NoConnection
        is UnknownHostException -> AppError.NoConnection
        else -> AppError.Unknown(e)
    }

    /**
     * Each call builds a new RsaCipher and fetches the key pair again; without a key pair, null is
     * passed as the key.
     */
    private fun encryptWithPublicKey(input: String, alias: String? = null): String =
        RsaCipher(RsaCipher.get()).encrypt(input, keystoreWrapper.getKeyPair()?.public)

    /**
     * Reverses encryptWithPublicKey, so stored tokens stay readable only while the keystore key
     * pair is unchanged.
     */
    private fun decryptWithPrivateKey(input: String, alias: String? = null): String =
        RsaCipher(RsaCipher.get()).decrypt(input, keystoreWrapper.getKeyPair()?.private)
}
