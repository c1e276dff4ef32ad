// Stand-in for the Flutter engine's view filter (the engine is not part of this source).
package io.flutter.util

import android.view.View

class ViewUtils private constructor() {
    interface ViewFilter {
        fun test(view: View?): Boolean
    }
}
