// Stand-in for the Flutter engine's message reply (not part of this source).
package i

fun interface w_2 {
    fun a(reply: Any?)
}
