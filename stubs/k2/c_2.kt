// Stand-in for the Flutter engine's view filter (not part of this source).
package k2

import android.view.View

interface c_2 {
    fun b(view: View?): Boolean
}
