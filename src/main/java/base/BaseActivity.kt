package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are null when the intent carried none, and subclasses then get no readArguments
        // call.
        intent.extras?.let { readArguments(it) }
    }

    /**
     * Receives the launching intent's extras; called only when it has some.
     */
    protected open fun readArguments(extras: Bundle) {
    }
}
