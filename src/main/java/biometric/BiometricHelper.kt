/*
 * Wraps the biometric checks, the enable dialog, the sign-in prompt and the jump to security
 * settings around one activity. attach must set that activity before any other call, or reading
 * the lateinit field throws. canAuthenticate, isPermissionEnabled and checkAccess each ask
 * BiometricManager afresh through status(), so a change made in settings shows on the next call.
 */
package biometric

import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.obroto.reorderapp.R

/**
 * Works on the activity handed to attach(), which must come before any other call.
 */
class BiometricHelper {
    private lateinit var activity: FragmentActivity

    fun attach(activity: FragmentActivity) {
        this.activity = activity
    }

    // The device has a biometric sensor, whether or not anything is enrolled on it.
    fun canAuthenticate(): Boolean =
        status().let { it == BiometricManager.BIOMETRIC_SUCCESS || it == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED }

    // Biometrics are enrolled and can be used to sign in.
    fun isPermissionEnabled(): Boolean = status() == BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Any code other than success or none-enrolled goes to onUnavailable, for example no hardware
     * or hardware that is busy.
     */
    fun checkAccess(onAvailable: () -> Unit, onNoneEnrolled: () -> Unit, onUnavailable: () -> Unit) =
        when (status()) {
            BiometricManager.BIOMETRIC_SUCCESS -> onAvailable()
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> onNoneEnrolled()
            else -> onUnavailable()
        }

    /**
     * A button click runs its callback and closes the dialog; dismissing it with back or an
     * outside tap runs neither callback.
     */
    fun askToEnable(onYes: () -> Unit, onNo: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.biometric_enable_title)
            .setMessage(R.string.biometric_enable_message)
            .setPositiveButton(R.string.biometric_enable_yes) { _, _ -> onYes() }
            .setNegativeButton(R.string.biometric_enable_no) { _, _ -> onNo() }
            .show()
    }

    @JvmOverloads
    fun authenticate(
        onError: (Int, CharSequence) -> Unit,
        onSuccess: (BiometricPrompt.AuthenticationResult) -> Unit,
        onFailed: () -> Unit = {}
    ) {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            // An error ends the prompt, and tapping the negative button also arrives here; a
            // failed attempt leaves the prompt open, so onFailed may run several times before
            // success or error.
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onError(errorCode, errString)

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) = onSuccess(result)

            override fun onAuthenticationFailed() = onFailed()
        }
        // The negative button text is required because device-credential fallback is not allowed;
        // build throws without it.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(activity.getString(R.string.biometric_prompt_title))
            .setNegativeButtonText(activity.getString(R.string.biometric_prompt_cancel))
            .build()
        // The main executor delivers each callback on the main thread.
        BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback).authenticate(promptInfo)
    }

    // The result comes back to the activity's onActivityResult under SETTINGS_REQUEST_CODE.
    fun openSettings() {
        activity.startActivityForResult(Intent(Settings.ACTION_SECURITY_SETTINGS), SETTINGS_REQUEST_CODE)
    }

    private fun status() = BiometricManager.from(activity).canAuthenticate(BIOMETRIC_WEAK)

    companion object {
        const val SETTINGS_REQUEST_CODE = 2323
    }
}
