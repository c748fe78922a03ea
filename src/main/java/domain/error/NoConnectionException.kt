/*
 * Signals a missing network before a request; being an IOException, IOException handlers catch it
 * too.
 */
package domain.error

import java.io.IOException

class NoConnectionException : IOException("No network connection")
