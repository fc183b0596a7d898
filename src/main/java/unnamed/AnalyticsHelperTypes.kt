/*
 * Declares small model, settings, JSON-reading and protocol-buffer types, plus a few helpers that
 * do real work. JsonValues reads floats and points from a token reader, and UnknownFields collects
 * tag and value pairs into two parallel lists. ProtoTagReader checks a tag's wire type, while
 * ProtoErrors and ParseErrors turn failures into exceptions. NamedComponentFactory forwards
 * creation to the factory of the component it wraps.
 */
package unnamed

import android.graphics.PointF
import com.google.firebase.components.Component
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import java.io.IOException
import org.json.JSONObject

// Minimal types the library parts of AnalyticsHelper are written against: only the members it uses.

// Screen models.
open class ScreenModel

class ToggleScreenModel(@JvmField val enabled: Boolean) : ScreenModel()

class DefaultScreenModel : ScreenModel()

class CreationOptions

class KotlinClassRef(@JvmField val type: Class<*>)

object ClassRefs {
    @JvmStatic
    fun toJavaClass(ref: KotlinClassRef): Class<*> = ref.type
}

interface ScreenModelFactory {
    fun create(c: Class<*>): ScreenModel
    fun createWithOptions(c: Class<*>, options: CreationOptions): ScreenModel
    fun createForKotlinClass(typeToken: KotlinClassRef, options: CreationOptions): ScreenModel
}

// Settings.
interface TimeSource

class SessionSettings(@JvmField val maxCustomExceptionEvents: Int)

class FeatureFlags(
    @JvmField val collectReports: Boolean,
    @JvmField val collectAnrs: Boolean,
    @JvmField val collectBuildIds: Boolean
)

class AppSettings(
    @JvmField val expiresAtMillis: Long,
    @JvmField val session: SessionSettings,
    @JvmField val flags: FeatureFlags,
    @JvmField val onDemandUploadRatePerMinute: Double,
    @JvmField val onDemandBackoffBase: Double,
    @JvmField val onDemandBackoffStepDurationSeconds: Int
)

interface SettingsParser {
    fun parseSettings(timeSource: TimeSource, construct: JSONObject): AppSettings
}

// Animation frames.
class FrameEntry

interface FrameSource {
    fun isValueChanged(f: Float): Boolean
    fun getCurrentFrame(): FrameEntry
    fun getStartDelayProgress(): Float
    fun isEmpty(): Boolean
    fun isCachedValueEnabled(f: Float): Boolean
    fun getEndProgress(): Float
}

interface ValueSupplier {
    fun get(): Any?
}

object ProvidedValue

interface ByteRangeCopier {
    fun copyRange(bytes: ByteArray, offset: Int, length: Int): ByteArray
}

// JSON reading.
interface JsonTokenReader {
    fun peek(): Int
    fun nextDouble(): Double
    fun hasNext(): Boolean
    fun skipValue()
    fun beginArray()
    fun endArray()
}

interface JsonValueParser {
    fun parse(reader: JsonTokenReader, f: Float): Any?
}

class ScalePair(@JvmField val scaleX: Float, @JvmField val scaleY: Float)

object ParseErrors {
    @JvmStatic
    fun fail(message: String) {
        // Rejects bad input with IllegalArgumentException, unlike ProtoErrors, which throws
        // IOException.
        throw IllegalArgumentException(message)
    }
}

object JsonValues {
    @JvmStatic
    fun readFloat(reader: JsonTokenReader): Float {
        // A value wrapped in an array is read from its first element.
        if (reader.peek() == 1) {
            reader.beginArray()
            val value = reader.nextDouble().toFloat()
            // Elements after the first are skipped so the reader ends past the closing bracket;
            // for example, [2.5, 7, 9] yields 2.5f.
            while (reader.hasNext()) {
                reader.skipValue()
            }
            reader.endArray()
            return value
        }
        return reader.nextDouble().toFloat()
    }

    @JvmStatic
    fun readPoint(reader: JsonTokenReader, scale: Float): PointF {
        // This expects an array of at least two numbers and scales both. For example, [10, 20]
        // with scale 2 gives the point (20, 40), and any further elements are skipped.
        reader.beginArray()
        val x = reader.nextDouble().toFloat()
        val y = reader.nextDouble().toFloat()
        while (reader.hasNext()) {
            reader.skipValue()
        }
        reader.endArray()
        return PointF(x * scale, y * scale)
    }
}

object StringConcat {
    @JvmStatic
    fun concatInt(value: Int, prefix: String): String = prefix + value

    @JvmStatic
    fun tokenName(token: Int): String = token.toString()
}

// Protocol buffer unknown fields.
class UnknownFields private constructor(@JvmField var mutable: Boolean) {
    @JvmField
    val tags = ArrayList<Int>()
    @JvmField
    val values = ArrayList<Any?>()

    fun store(tag: Int, value: Any?) {
        // Only instances from create accept values; the shared EMPTY is built immutable, so
        // storing into it throws.
        if (!mutable) throw UnsupportedOperationException()
        // Both lists grow together, so index i of tags pairs with index i of values.
        tags.add(tag)
        values.add(value)
    }

    companion object {
        @JvmField
        val EMPTY = UnknownFields(false)

        @JvmStatic
        fun create(): UnknownFields = UnknownFields(true)
    }
}

open class ProtoMessage {
    /**
     * Every message starts with the shared EMPTY, which must be replaced by create() before
     * anything can be stored.
     */
    @JvmField
    var unknownFields: UnknownFields = UnknownFields.EMPTY
}

class ProtoBytes(@JvmField val bytes: ByteArray)

interface ProtoInput {
    fun readInt64(): Long
    fun readFixed64(): Long
    fun readFixed32(): Int
}

abstract class ProtoTagReader(@JvmField val input: Any) {
    @JvmField
    var tag = 0

    @Throws(IOException::class)
    fun requireWireType(wireType: Int) {
        // The low three bits of a tag are its wire type. Tag 26 is field 3 with wire type 2, so
        // requireWireType(2) passes and requireWireType(0) throws.
        if (tag and 7 != wireType) ProtoErrors.invalidWireType()
    }

    @Throws(IOException::class)
    abstract fun readBytes(): ProtoBytes

    @Throws(IOException::class)
    abstract fun nextTag(): Int
}

object ProtoErrors {
    /**
     * Both helpers always throw, so their Unit return is never reached.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun invalid(message: String) {
        throw IOException(message)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun invalidWireType() {
        throw IOException("Protocol message tag had invalid wire type.")
    }
}

// Creates the wrapped component's instance under the component's name.
class NamedComponentFactory(
    private val name: String,
    private val kind: Int,
    private val component: Component<*>
) : ComponentFactory<Any?> {
    override fun create(container: ComponentContainer): Any? {
        // Creation is delegated to the wrapped component's own factory with the same container,
        // and its result is returned as is.
        return component.factory.create(container)
    }
}
