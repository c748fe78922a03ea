/*
 * getContentIfNotHandled returns the value on the first call and null on later ones.
 */
package com.obroto.reorderapp.core.event

class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? = content.takeUnless { handled }.also { handled = true }
}
