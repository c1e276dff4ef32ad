/*
 * Replacement for the webview plugin's registrar and host APIs (outside code that can't be had):
 * instances made for Dart are kept under their identifiers.
 */
package j2

class InstanceRegistry : HashMap<Long, Any>() {
    fun a(identifier: Long, instance: Any) {
        put(identifier, instance)
    }
}

// Registrar.
class u0_2 {
    @JvmField val b = InstanceRegistry()
}

// Host API of kind 6.
class u_2(@JvmField val a: u0_2)

// Host API of kind 8.
class m_2(@JvmField val a: u0_2)

// The instance made for Dart around [a].
class t_2(@JvmField val a: u_2)

// A JavaScript channel named [a].
class z_2(@JvmField val a: String, @JvmField val b: m_2)
