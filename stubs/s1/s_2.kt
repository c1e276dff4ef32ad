// Stand-in for the Flutter engine's pending key event (not part of this source): [a] is its handler.
package s1

class s_2(@JvmField val a: q0.o_2)
