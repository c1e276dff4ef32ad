/*
 * Replacement for the audio plugin (outside code that can't be had): a call names an AudioManager
 * method, which is called with the call's list of arguments.
 */
package audio

import android.content.Context
import android.media.AudioManager
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.lang.reflect.InvocationTargetException

// Holds the context's AudioManager.
class AndroidAudioManager(context: Context) {
    @JvmField val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}

// [channel] is the number of the audio channel that made it.
class AudioMethodHandler(@JvmField val channel: Int, @JvmField val audio: AndroidAudioManager) {
    // Replies what the method returns, or notImplemented where the AudioManager has none; a failure
    // of the call escapes, unwrapped from reflection.
    fun handle(call: MethodCall, result: MethodChannel.Result) {
        val args = (call.arguments as List<*>?).orEmpty()
        val method = AudioManager::class.java.methods.firstOrNull { it.name == call.method && it.parameterCount == args.size }
            ?: return result.notImplemented()
        try {
            result.success(method.invoke(audio.audioManager, *args.toTypedArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }
}
