/*
 * Declares the small contracts and helper classes that OfferManager's library code calls. They
 * cover reading values through scopes and expressions, chaining suspend flows, evaluating script
 * values, describing service components, continuations, theme colors, remote config lookup and
 * SQLite schema reading. The flow types compose by wrapping: each operator collects its upstream
 * with its own FlowSink, which filters, records or stops values before passing them to the
 * downstream sink. The SQLite helpers find result columns by name with CursorUtil, then step a
 * Cursor row by row into plain value objects such as ForeignKeyRow and Index.
 */
package unnamed

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Shader
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.BufferOverflow

// Minimal types the library parts of OfferManager are written against: only the members it uses.

// Value reader (OfferManager's own class): Container and ExpressionScope describe a position,
// Visitor reads a value from a DataValue.
interface ExpressionScope {
    fun isNullable(): Boolean
}

interface Container : ExpressionScope {
    fun scopeAt(index: Int): ExpressionScope
}

interface Visitor {
    fun scope(): ExpressionScope
    fun visit(value: DataValue): Any?
}

interface DataValue {
    fun enter(scope: ExpressionScope): DataValue
    fun asEnumIndex(scope: ExpressionScope): Int
    fun asChar(): Char
    fun asByte(): Byte
    fun asShort(): Short
    fun asInt(): Int
    fun size(): Long
    fun asBoolean(): Boolean
    fun asFloat(): Float
    fun asString(): String
    fun asDoubleValue(): Double
    fun isStable(): Boolean
    fun accept(visitor: Visitor): Any?
    fun resolve(scope: ExpressionScope): Expression
}

interface Expression {
    fun getBooleanAt(container: Container, index: Int): Boolean
    fun getCharAt(container: Container, index: Int): Char
    fun getByteAt(container: Container, index: Int): Byte
    fun getShortAt(container: Container, index: Int): Short
    fun getIntAt(scope: ExpressionScope, index: Int): Int
    fun getLongAt(scope: ExpressionScope, index: Int): Long
    fun getFloatAt(container: Container, index: Int): Float
    fun getDoubleAt(container: Container, index: Int): Double
    fun getElement(container: Container, index: Int): DataValue
    fun getStringAt(scope: ExpressionScope, index: Int): String
    fun onEnter(scope: ExpressionScope)
    fun getIfPresent(scope: ExpressionScope, index: Int, visitor: Visitor, previous: Any?): Any?
    fun getOrDefault(scope: ExpressionScope, index: Int, visitor: Visitor, previous: Any?): Any?
}

// Emoji font metadata root: the buffer and where its root table and vtable sit.
class EmojiMetadata {
    @JvmField
    var buffer: ByteBuffer? = null
    @JvmField
    var position = 0
    @JvmField
    var vtableStart = 0
    @JvmField
    var vtableSize = 0
}

// Flows.
interface FlowSink {
    suspend fun emit(value: Any?)
}

interface DataFlow {
    suspend fun collect(sink: FlowSink)
}

interface StateDataFlow : DataFlow

interface FusibleDataFlow : DataFlow {
    fun fuse(context: CoroutineContext, capacity: Int, overflow: BufferOverflow): DataFlow
}

/**
 * A fresh object compared by identity, so it cannot equal any value a flow emits, null included.
 * DistinctDataFlow uses it to mean that no value has passed yet.
 */
object FlowMarkers {
    @JvmField
    val NO_VALUE = Any()
}

// Records an exception thrown by the downstream collector before passing it on.
class ErrorCapturingSink(private val downstream: FlowSink, private val error: Ref.ObjectRef<Throwable?>) : FlowSink {
    /**
     * The exception is stored and then rethrown unchanged, so it still stops the upstream. The
     * shared ref only lets the code that created this sink see afterwards that the failure came
     * from downstream.
     */
    override suspend fun emit(value: Any?) {
        try {
            downstream.emit(value)
        } catch (e: Throwable) {
            error.element = e
            throw e
        }
    }
}

/**
 * Subclasses CancellationException, which coroutines treat as cancellation rather than failure.
 * owner is the sink that threw it (FirstValueSink passes itself), so a catcher can tell its own
 * abort apart from any other.
 */
class CollectionAbortedException(@JvmField val owner: Any) : CancellationException("Flow was aborted")

// Keeps the first value and aborts the collection.
class FirstValueSink(private val mode: Int, private val result: Ref.ObjectRef<Any?>) : FlowSink {
    /**
     * Stores the value, then throws so the upstream stops emitting. For an upstream of 1, 2, 3,
     * the result holds 1 and 2 is never produced.
     */
    override suspend fun emit(value: Any?) {
        result.element = value
        throw CollectionAbortedException(this)
    }
}

// Leaves out values equal to the one before.
class DistinctDataFlow(private val upstream: DataFlow) : DataFlow {
    /**
     * last lives inside collect, so each collector starts fresh. Values are compared with equals,
     * so 1, 1, 2, 1 passes 1, 2, 1. A first null passes because NO_VALUE differs from it, while a
     * second null in a row is dropped.
     */
    override suspend fun collect(sink: FlowSink) {
        var last: Any? = FlowMarkers.NO_VALUE
        upstream.collect(object : FlowSink {
            override suspend fun emit(value: Any?) {
                if (last === FlowMarkers.NO_VALUE || last != value) {
                    last = value
                    sink.emit(value)
                }
            }
        })
    }
}

/**
 * collect forwards straight to the upstream. context, capacity and overflow are only carried along
 * so that fuse can build a new instance with other settings.
 */
class BufferedDataFlow(
    private val upstream: DataFlow,
    private val context: CoroutineContext,
    private val capacity: Int,
    private val overflow: BufferOverflow,
    private val mode: Int
) : FusibleDataFlow {
    override suspend fun collect(sink: FlowSink) {
        upstream.collect(sink)
    }

    /**
     * Returns a new flow with the same upstream and mode, while this instance keeps its old
     * settings.
     */
    override fun fuse(context: CoroutineContext, capacity: Int, overflow: BufferOverflow): DataFlow {
        return BufferedDataFlow(upstream, context, capacity, overflow, mode)
    }
}

// Script values.
interface ScriptValue {
    fun truthValue(): Boolean
}

interface ScriptCallable {
    fun call(scope: EvalScope, args: List<ScriptValue?>): ScriptValue
}

abstract class FunctionValue : ScriptValue, ScriptCallable {
    override fun truthValue(): Boolean = true
}

abstract class ControlValue : ScriptValue

class NumberValue(@JvmField val value: Double) : ScriptValue {
    /**
     * NaN and zero are false, and any other value is true. -0.0 is also false, because != on a
     * Double uses IEEE equality, where -0.0 equals 0.0.
     */
    override fun truthValue(): Boolean = !value.isNaN() && value != 0.0
}

/**
 * A sparse array: only the indexes that were set are stored, in a TreeMap that keeps keys in
 * ascending order.
 */
class ArrayValue : ScriptValue {
    private val values = java.util.TreeMap<Int, ScriptValue?>()

    /**
     * One past the highest stored index, not the number of entries. After set(0) and set(5), the
     * length is 6 while has(1) through has(4) are false. An empty array gives 0.
     */
    fun length(): Int = if (values.isEmpty()) 0 else values.lastKey() + 1

    fun has(index: Int): Boolean = values.containsKey(index)

    /**
     * Returns null both for a missing index and for a stored null. Use has to tell the two apart.
     */
    fun get(index: Int): ScriptValue? = values[index]

    fun set(index: Int, value: ScriptValue?) {
        values[index] = value
    }

    /**
     * Iterates a copy of the keys in ascending order. Calling set while iterating therefore
     * neither throws ConcurrentModificationException nor changes which indexes the iteration
     * visits.
     */
    fun indexIterator(): Iterator<Int> = ArrayList(values.keys).iterator()

    /**
     * An array is true even when empty.
     */
    override fun truthValue(): Boolean = true
}

interface Evaluator {
    fun evaluate(scope: EvalScope, value: ScriptValue): ScriptValue?
}

class EvalScope(@JvmField val evaluator: Any?)

object ArgChecks {
    @JvmStatic
    fun requireAtLeast(name: String, count: Int, args: List<*>) {
        if (args.size < count) throw IllegalArgumentException("$name operation requires at least $count parameters")
    }

    @JvmStatic
    fun requireAtMost(count: Int, name: String, args: List<*>) {
        if (args.size > count) throw IllegalArgumentException("$name operation requires at most $count parameters")
    }
}

object Fail {
    /**
     * Both methods always throw but are declared to return Unit, so the compiler still treats code
     * after a call as reachable.
     */
    @JvmStatic
    fun argument(message: String) {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun state(message: String) {
        throw IllegalStateException(message)
    }
}

// Components.
class LibraryVersionInfo(@JvmField val name: String, @JvmField val version: String)

fun interface VersionExtractor {
    fun extract(value: Any?): String
}

class ServiceDependency(@JvmField val type: Class<*>, @JvmField val required: Boolean) {
    companion object {
        @JvmStatic
        fun required(type: Class<*>): ServiceDependency = ServiceDependency(type, true)
    }
}

class InstanceFactory(@JvmField val kind: Int, @JvmField val instance: Any?)

class ContextVersionFactory(@JvmField val name: String, @JvmField val kind: Int, @JvmField val extractor: VersionExtractor)

class ServiceComponent(
    @JvmField val type: Class<*>,
    @JvmField val kind: Int,
    @JvmField val dependencies: List<ServiceDependency>,
    @JvmField val factory: Any?
) {
    /**
     * type starts at 0 and factory at null unless the caller sets them before build.
     */
    class Builder(private val componentType: Class<*>) {
        @JvmField
        var type = 0
        @JvmField
        var factory: Any? = null
        private val dependencies = ArrayList<ServiceDependency>()

        fun add(dependency: ServiceDependency): Builder {
            dependencies.add(dependency)
            return this
        }

        /**
         * Hands its own list to the component, not a copy, so an add after build also changes the
         * built component's dependencies.
         */
        fun build(): ServiceComponent = ServiceComponent(componentType, type, dependencies, factory)
    }

    companion object {
        @JvmStatic
        fun builder(type: Class<*>): Builder = Builder(type)
    }
}

// Continuations.
interface ContinuationFrame : Continuation<Any?>

interface ReusableContinuation : ContinuationFrame {
    fun claimReusable(): CancellableTask?
}

class CancellableTask(@JvmField val mode: Int, @JvmField val delegate: ContinuationFrame) {
    fun resetReusable(): Boolean = true
}

interface QueueSegment

object SegmentMarker {
    /**
     * A fresh object compared by identity, like NO_VALUE, so no real segment or value can equal
     * it.
     */
    @JvmField
    val MISSING = Any()
}

// A color from a theme attribute: a gradient shader, a color list, or a plain color.
class ThemeValue(@JvmField val shader: Shader?, @JvmField val colors: ColorStateList?, @JvmField val color: Int) {
    companion object {
        @JvmStatic
        fun fromResource(res: Resources, id: Int, theme: Resources.Theme?): ThemeValue {
            val colors = res.getColorStateList(id, theme)
            return ThemeValue(null, colors, colors.defaultColor)
        }
    }
}

// Remote config value lookup.
class ConfigCache(@JvmField val values: Map<String, String> = emptyMap()) {
    /**
     * Returns the map the cache was built with, at once and without copying.
     */
    fun getBlocking(): Map<String, String> = values
}

class ConfigValue(@JvmField val source: Int)

class ConfigValueHandler(
    @JvmField val activatedCache: ConfigCache = ConfigCache(),
    @JvmField val defaultsCache: ConfigCache = ConfigCache()
) {
    fun callListeners(key: String, values: Map<String, String>) {
    }

    companion object {
        @JvmStatic
        fun getFromCache(cache: ConfigCache, key: String): String? = cache.values[key]
    }
}

// SQLite schema reading.
interface Cursor {
    fun step(): Boolean
    fun getText(index: Int): String
    fun getLong(index: Int): Long
    fun isNull(index: Int): Boolean
    fun reset()
    fun close()
    fun getColumnCount(): Int
    fun getColumnName(index: Int): String
}

interface Database {
    fun prepare(sql: String): Cursor
}

object CursorUtil {
    @JvmStatic
    fun columnIndex(cursor: Cursor, name: String): Int {
        for (i in 0 until cursor.getColumnCount()) {
            if (cursor.getColumnName(i) == name) return i
        }
        return -1
    }
}

object CloseHelper {
    @JvmStatic
    fun closeFinally(cursor: Cursor, cause: Throwable?) {
        try {
            cursor.close()
        } catch (e: Throwable) {
            if (cause == null) throw e
            cause.addSuppressed(e)
        }
    }
}

class ColumnInfo(
    @JvmField val name: String,
    @JvmField val type: String,
    @JvmField val notNull: Boolean,
    @JvmField val primaryKeyPosition: Int,
    @JvmField val defaultValue: String?,
    @JvmField val createdFrom: Int
)

class ForeignKey(
    @JvmField val referenceTable: String,
    @JvmField val onDelete: String,
    @JvmField val onUpdate: String,
    @JvmField val columnNames: List<String>,
    @JvmField val referenceColumnNames: List<String>
)

class ForeignKeyRow(@JvmField val id: Int, @JvmField val sequence: Int, @JvmField val from: String, @JvmField val to: String)

class Index(@JvmField val name: String, @JvmField val unique: Boolean, @JvmField val columns: List<String>)

class TableInfo(
    @JvmField val name: String,
    @JvmField val columns: Map<String, ColumnInfo>,
    @JvmField val foreignKeys: Set<*>,
    @JvmField val indices: Set<*>?
)

/**
 * Keeps insertion order. Putting a name again replaces its column but keeps the name's first
 * position. build returns the live map, not a copy.
 */
class LinkedMapBuilder {
    private val map = LinkedHashMap<String, ColumnInfo>()

    fun put(name: String, column: ColumnInfo) {
        map[name] = column
    }

    fun build(): Map<String, ColumnInfo> = map
}

class LinkedSetBuilder {
    /**
     * A duplicate by equals is ignored, and the order of first insertion is kept.
     */
    @JvmField
    val items = LinkedHashSet<Any>()

    fun add(item: Any) {
        items.add(item)
    }
}

object SetBuilders {
    /**
     * Returns the builder's own set, not a copy.
     */
    @JvmStatic
    fun build(builder: LinkedSetBuilder): Set<*> = builder.items
}

object SqliteHelper {
    @JvmStatic
    fun readForeignKeyRows(cursor: Cursor): Iterable<*> {
        val idIndex = CursorUtil.columnIndex(cursor, "id")
        val seqIndex = CursorUtil.columnIndex(cursor, "seq")
        val fromIndex = CursorUtil.columnIndex(cursor, "from")
        val toIndex = CursorUtil.columnIndex(cursor, "to")
        val rows = ArrayList<ForeignKeyRow>()
        while (cursor.step()) {
            rows.add(
                ForeignKeyRow(
                    cursor.getLong(idIndex).toInt(), cursor.getLong(seqIndex).toInt(),
                    cursor.getText(fromIndex), cursor.getText(toIndex)
                )
            )
        }
        return rows
    }

    @JvmStatic
    fun readIndex(connection: Database, name: String, unique: Boolean): Index? {
        // Backticks quote the index name so that names with spaces or keywords still parse.
        val cursor = connection.prepare("PRAGMA index_xinfo(`$name`)")
        try {
            val nameIndex = CursorUtil.columnIndex(cursor, "name")
            val keyIndex = CursorUtil.columnIndex(cursor, "key")
            if (nameIndex == -1 || keyIndex == -1) return null
            val columns = ArrayList<String>()
            while (cursor.step()) {
                // index_xinfo also lists auxiliary columns with key 0, such as the rowid, and
                // gives expression columns a null name; both are skipped. For an index on (a, b),
                // the rows a, b and the rowid give columns [a, b].
                if (cursor.getLong(keyIndex) == 0L || cursor.isNull(nameIndex)) continue
                columns.add(cursor.getText(nameIndex))
            }
            return Index(name, unique, columns)
        } finally {
            // Runs on every exit, including the early null return and any exception from step.
            cursor.close()
        }
    }
}
