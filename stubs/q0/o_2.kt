// Stand-in for the Flutter engine's key-event response handler (not part of this source).
package q0

fun interface o_2 {
    fun c(handled: Boolean)
}
