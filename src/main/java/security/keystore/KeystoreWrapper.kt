/*
 * Hands out a key pair for RsaCipher, generated for the same PKCS#1 padding that RsaCipher.get's
 * transformation uses.
 */
package security.keystore

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey

/**
 * The RSA pair lives in the Android Keystore under one alias and is generated on first use.
 */
class KeystoreWrapper(context: Context) {
    /**
     * The Android Keystore must be loaded, with no stream, before containsAlias or getKey work.
     */
    private val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }

    fun getKeyPair(): KeyPair? {
        if (!keyStore.containsAlias(KEY_ALIAS)) {
            // generateKeyPair stores the new pair under the alias itself, so its return value is
            // dropped and the pair is read back below.
            KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE).apply {
                initialize(
                    KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .build()
                )
            }.generateKeyPair()
        }
        // The private key needs no password and the public key comes from the keystore's
        // certificate; if either is missing, null is returned.
        val privateKey = keyStore.getKey(KEY_ALIAS, null) as? PrivateKey ?: return null
        val publicKey = keyStore.getCertificate(KEY_ALIAS)?.publicKey ?: return null
        return KeyPair(publicKey, privateKey)
    }

    private companion object {
        const val ANDROID_KEY_STORE = "AndroidKeyStore"
        const val KEY_ALIAS = "reorderapp_session"
    }
}
