/*
 * Holds the app's offer and discount logic together with unrelated helper routines, on an abstract
 * value type whose indexed getters ignore their position and answer with the value's own
 * conversions. The offer side works through two stores: the plain shared preferences from
 * PrefsProvider, and remote config flags that fall back to built-in defaults.
 * activateFlashDiscount writes flashDiscountActivatedTime. isFlashDiscountActive,
 * canActivateFlashDiscount and isTrialDialogDue read that time back, so the order of these calls
 * decides which dialog can appear. Premium status is cached in premiumCache, backed by encrypted
 * preferences that getEncryptedPrefs opens lazily, with a plain backup flag beside them. The other
 * helpers cover theme attributes, tint modes, permission checks, emoji font metadata, flow
 * operators, script array reduce and filter, and table schema reading.
 */
package unnamed

import android.app.AppOpsManager
import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.zenromex.microphoneblockfree.R
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.NoSuchElementException
import java.util.Objects
import java.util.Random
import java.util.concurrent.CancellationException
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref
import org.xmlpull.v1.XmlPullParser
import android.graphics.Matrix
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.serialization.SerializationException

/**
 * A scalar value that also acts as an expression. Integral conversions and size are left to
 * subclasses. Every other typed conversion rejects untyped access by default.
 */
abstract class OfferManager : DataValue, Expression {
    /**
     * Each indexed getter ignores the container or scope and the index, and returns this value's
     * own conversion. An instance therefore reads the same at every position.
     */
    override fun getBooleanAt(container: Container, index: Int): Boolean {
        return asBoolean()
    }

    override fun getCharAt(container: Container, index: Int): Char {
        return asChar()
    }

    override fun getByteAt(container: Container, index: Int): Byte {
        return asByte()
    }

    override fun getShortAt(container: Container, index: Int): Short {
        return asShort()
    }

    override fun getIntAt(scope: ExpressionScope, index: Int): Int {
        return asInt()
    }

    override fun getLongAt(scope: ExpressionScope, index: Int): Long {
        return size()
    }

    override fun getFloatAt(container: Container, index: Int): Float {
        return asFloat()
    }

    override fun getDoubleAt(container: Container, index: Int): Double {
        return asDoubleValue()
    }

    /**
     * scopeAt is still called on the container, but enter hands back this same instance, so the
     * element read at any index is this value.
     */
    override fun getElement(container: Container, index: Int): DataValue {
        return enter(container.scopeAt(index))
    }

    override fun getStringAt(scope: ExpressionScope, index: Int): String {
        return asString()
    }

    /**
     * Entering a scope returns the same object and onEnter does nothing, so no state is kept per
     * scope.
     */
    override fun enter(scope: ExpressionScope): DataValue {
        return this
    }

    override fun onEnter(scope: ExpressionScope) {
    }

    abstract override fun size(): Long

    /**
     * The result is null only when the visitor's scope is not nullable and this value reports
     * itself unstable. isStable is true here, so the null path can only be reached by a subclass
     * that overrides it. Otherwise the visitor is applied through accept.
     */
    override fun getIfPresent(scope: ExpressionScope, index: Int, visitor: Visitor, previous: Any?): Any? {
        if (!visitor.scope().isNullable() && !this.isStable()) {
            return null
        }
        return this.accept(visitor)
    }

    /**
     * The previous value is ignored; the visitor result is always returned.
     */
    override fun getOrDefault(scope: ExpressionScope, index: Int, visitor: Visitor, previous: Any?): Any? {
        return this.accept(visitor)
    }

    override fun isStable(): Boolean {
        return true
    }

    /**
     * The value is already its own resolved expression, so no work happens.
     */
    override fun resolve(scope: ExpressionScope): Expression {
        return this
    }

    /**
     * Double dispatch: the visitor picks its overload from the runtime type of this value.
     */
    override fun accept(visitor: Visitor): Any? {
        return visitor.visit(this)
    }

    /**
     * The method is open so a subclass can raise its own error or allow the access. The base
     * version throws SerializationException naming the runtime class.
     */
    open fun rejectUntyped() {
        throw SerializationException("${this::class} can't retrieve untyped values")
    }

    /**
     * Each default conversion calls rejectUntyped first. The NullPointerException is reached only
     * if an override of rejectUntyped returns normally, so these methods never produce a value.
     */
    override fun asEnumIndex(scope: ExpressionScope): Int {
        rejectUntyped()
        throw NullPointerException()
    }

    override fun asChar(): Char {
        rejectUntyped()
        throw NullPointerException()
    }

    /**
     * asByte, asShort and asInt are the conversions every subclass must implement, unlike the
     * throwing defaults around them.
     */
    abstract override fun asByte(): Byte

    abstract override fun asShort(): Short

    abstract override fun asInt(): Int

    override fun asBoolean(): Boolean {
        rejectUntyped()
        throw NullPointerException()
    }

    override fun asFloat(): Float {
        rejectUntyped()
        throw NullPointerException()
    }

    override fun asString(): String {
        rejectUntyped()
        throw NullPointerException()
    }

    override fun asDoubleValue(): Double {
        rejectUntyped()
        throw NullPointerException()
    }

    abstract fun applyTransform(matrix: Matrix?, x: Float, y: Float)

    companion object {
        // Set only by getEncryptedPrefs, under the companion lock. It stays null after a failed
        // creation, so the next call tries again.
        @JvmField
        var securePrefs: SharedPreferences? = null

        // Tri-state cache of premium status: null means not read yet. Volatile makes a write from
        // setPremiumUser or clearPremiumUser on one thread visible to isPro on another.
        @JvmField
        @Volatile
        var premiumCache: Boolean? = null

        // The coroutine intrinsic sentinel that a suspend function returns when it suspended
        // instead of completing.
        @JvmField
        val suspendedMarker: Any = COROUTINE_SUSPENDED

        // The state set that fixColorStateList uses to query the color of an enabled, pressed
        // view.
        @JvmField
        val enabledPressedStates = intArrayOf(
            android.R.attr.state_enabled,
            android.R.attr.state_pressed
        )

        // When a theme is present, styled attributes are resolved through it with no default
        // style. Without one, the plain resource attributes from the set are read. The caller owns
        // the returned TypedArray and must recycle it.
        @JvmStatic
        fun obtainThemeAttributes(
            res: Resources,
            theme: Resources.Theme?,
            set: AttributeSet?,
            attrs: IntArray
        ): TypedArray {
            return if (theme == null) res.obtainAttributes(
                set,
                attrs
            ) else theme.obtainStyledAttributes(set, attrs, 0, 0)
        }

        // The parent walk runs only when a connection exists and the editor has no hint text. It
        // climbs while each parent is a View and stops at the first non-View parent or at null.
        @JvmStatic
        fun walkParents(info: EditorInfo, connection: InputConnection?, editText: TextView) {
            if (connection != null && info.hintText == null) {
                var parent: ViewParent? = editText.parent
                while (parent is View) {
                    parent = parent.parent
                }
            }
        }

        @JvmStatic
        fun parseTintMode(value: Int, defaultMode: PorterDuff.Mode?): PorterDuff.Mode? {
            return when (value) {
                3 -> PorterDuff.Mode.SRC_OVER
                5 -> PorterDuff.Mode.SRC_IN
                9 -> PorterDuff.Mode.SRC_ATOP
                14 -> PorterDuff.Mode.MULTIPLY
                15 -> PorterDuff.Mode.SCREEN
                16 -> PorterDuff.Mode.ADD
                else -> defaultMode
            }
        }

        // Keeps a single value as is and turns several values into a list.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun appendToList(existing: Any?, element: Any?): Any? {
            // The first value is stored bare, so a single entry costs no list. For example, (null,
            // a) gives a, (a, b) gives [a, b], and ([a, b], c) appends c to the same list. An
            // existing ArrayList is always appended to, never wrapped.
            if (existing == null) {
                return element
            }
            if (existing is ArrayList<*>) {
                (existing as ArrayList<Any?>).add(element)
                return existing
            }
            // Capacity 4 leaves room for two more elements before the list grows.
            val list = ArrayList<Any?>(4)
            list.add(existing)
            list.add(element)
            return list
        }

        // Does nothing unless canActivateFlashDiscount allows this reason and offer. Otherwise it
        // stores a new flash discount and logs it.
        @JvmStatic
        fun activateFlashDiscount(source: String, discountOffer: String?) {
            if (canActivateFlashDiscount(source, discountOffer)) {
                var reason = source
                var offer = discountOffer
                val prefs: SharedPreferences = PrefsProvider.getSharedPrefs()
                // Until numberOfFlashDiscountShown is above zero, the reason is forced to
                // "welcome", whatever source the caller passed.
                if (prefs.getInt("numberOfFlashDiscountShown", 0) == 0) {
                    reason = "welcome"
                }
                // Draws a text variant from "1" to "4". Trial offers remap it to "7", "8", "11" or
                // "12", so trial texts never share an id with other texts. For example, a draw of
                // 2 gives "3", and for a trial that becomes "11".
                var textVersion = (Random().nextInt(4) + 1).toString()
                if (offer == "trial") {
                    textVersion = when (textVersion) {
                        "1" -> "7"
                        "2" -> "8"
                        "3" -> "11"
                        else -> "12"
                    }
                }
                // A welcome discount replaces the drawn variant. Trials get "51" or "52" with even
                // odds, and all other offers get "50".
                if (reason == "welcome") {
                    textVersion = if (offer == "trial") {
                        if (Random().nextInt(100) < 50) "51" else "52"
                    } else {
                        "50"
                    }
                }
                val roll = Random().nextInt(100)
                prefs.getInt("numberOfTrialOrDiscountShown", 0)
                // With no offer requested, rolls 51 to 99 pick "one" and rolls 0 to 50 pick the
                // one_ variant, so the one_ variant is slightly more likely.
                if (offer == null) {
                    offer = if (roll > 50) "one" else "one_\u013eifetime"
                }
                // The shown count plus one is written back below, so the first activation logs
                // attempt "1".
                val attempt = prefs.getInt("numberOfFlashDiscountShown", 0) + 1
                var color = randomColor()
                // A trial takes the remote trial color, unless that color is "all", in which case
                // the random green or yellow is kept.
                if (offer == "trial" && getTrialSwitchColor() != "all") {
                    color = getTrialSwitchColor()
                }
                // commit writes synchronously, so flashDiscountActivatedTime is stored before
                // isFlashDiscountActive can read it. Setting wasWelcomeFlashDiscountShown here
                // also closes the welcome path in isTrialDialogDue.
                prefs.edit().putLong("flashDiscountActivatedTime", System.currentTimeMillis())
                    .putString("flashDiscountOffer", offer).putString("flashDiscountColor", color)
                    .putString("flashDiscountTextVersion", textVersion).putBoolean("wasWelcomeFlashDiscountShown", true)
                    .putInt("numberOfFlashDiscountShown", attempt).putString("flashDiscountReason", reason).commit()
                val bundle = Bundle()
                bundle.putString("source2", reason)
                bundle.putString("discount", offer)
                bundle.putString("attempt", attempt.toString())
                bundle.putString("text_param", textVersion)
                bundle.putString("visual_param", color)
                // The remote discount_time_limit counts in minutes when it is positive; otherwise
                // the limit is 1200000 ms, which is 20 minutes. The value goes to milliseconds and
                // back, so a limit of 30 gives 1800000 and then 30. The millisecond product is an
                // Int, so the limit has to stay below about 35791 minutes.
                val minutes = (if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0L)
                    RemoteConfig.getInstance().getLong("discount_time_limit").toInt() * 60000 else 1200000) / 60000
                // With default settings a welcome discount logs param "20min-w7min": the duration,
                // then the welcome wait time from discount_welcome_wait_time, or 7.
                if (reason == "welcome") {
                    bundle.putString(
                        "param",
                        minutes.toString() + "min-w" +
                                (if (RemoteConfig.getInstance().getLong("discount_welcome_wait_time") > 0L)
                                    RemoteConfig.getInstance().getLong("discount_welcome_wait_time") else 7L) +
                                "min"
                    )
                } else {
                    bundle.putString("param", minutes.toString() + "min")
                }
                // The event is sent only after the preferences commit, so the logged attempt
                // matches the stored count.
                Analytics.logEvent("flash_discount_activated", bundle)
            }
        }

        @JvmStatic
        fun shouldShowPreventionDialog(): Boolean {
            // First route: a trial dialog is due, no dialog was shown in the last 60 seconds, and
            // the app has been installed for at least 10 minutes. isTrialDialogDue can also commit
            // the welcome flag as a side effect.
            if (isTrialDialogDue(false)) {
                val minuteAgo = System.currentTimeMillis() - 60000L
                if (PrefsProvider.getSharedPrefs().getLong("lastTimeAnyDialogShown", 0L) <= minuteAgo &&
                    isInstalledLongEnough(PrefsProvider.getSharedPrefs(), 10L)
                ) {
                    return true
                }
            }
            val now = System.currentTimeMillis()
            // On the random route, the dialog is suppressed for 2 minutes after
            // lastTimeWeOpenedMain and for the first day after installedDate.
            if (now < PrefsProvider.getSharedPrefs().getLong("lastTimeWeOpenedMain", 0L) + 120000L) {
                System.currentTimeMillis()
                PrefsProvider.getSharedPrefs().getLong("lastTimeWeOpenedMain", 0L)
                return false
            }
            val prefs = PrefsProvider.getSharedPrefs()
            if (System.currentTimeMillis() <= prefs.getLong("installedDate", 0L) + 86400000L) {
                return false
            }
            // Math.round over [0, 100) gives a roll from 0 to 100. The threshold is the remote
            // chance if it lies between 1 and 99, else 15, plus one point per installed day up to
            // 15. For example, after 4 days with the default chance the threshold is 19, and rolls
            // 0 to 18 show the dialog.
            val roll = Math.round(Math.random() * 100.0)
            val daysInstalled =
                ((System.currentTimeMillis() - PrefsProvider.getSharedPrefs().getLong("installedDate", 0L)) / 86400000L).toInt()
            val dayBonus = if (daysInstalled > 15) 15 else daysInstalled
            val chance = RemoteConfig.getInstance().getLong("user_prevention_chance")
            if (roll >= (if (1L <= chance && chance < 100L)
                    RemoteConfig.getInstance().getLong("user_prevention_chance").toInt() else 15) + dayBonus
            ) {
                return false
            }
            return true
        }

        // Looks up the font's 'meta' table and reads its 'Emji'/'emji' entry.
        @JvmStatic
        @Throws(IOException::class)
        fun readMetadata(buffer: MappedByteBuffer): EmojiMetadata {
            // Reading a duplicate leaves the caller's position and limit as they were. Font
            // headers are big-endian, so the duplicate is switched to that order.
            val data = buffer.duplicate()
            data.order(ByteOrder.BIG_ENDIAN)
            (data as Buffer).position(data.position() + 4)
            val tableCount = data.short.toInt() and 0xffff
            // More than 100 tables is treated as data this reader cannot handle.
            if (tableCount > 100) {
                throw IOException("Cannot read metadata.")
            }
            (data as Buffer).position(data.position() + 6)
            var entry = 0
            var tableIndex = 0
            var metaOffset: Long
            while (true) {
                if (tableIndex >= tableCount) {
                    metaOffset = -1L
                    break
                }
                val tag = data.int
                (data as Buffer).position(data.position() + 4)
                // The offset is read unsigned into a Long, so offsets above Int.MAX_VALUE do not
                // turn negative here.
                metaOffset = data.int.toLong() and 0xffffffffL
                (data as Buffer).position(data.position() + 4)
                // On a matching tag, metaOffset keeps that table's absolute offset. If the loop
                // runs out of tables, it becomes -1.
                if (1835365473 == tag) {
                    break
                }
                tableIndex++
            }
            if (metaOffset != -1L) {
                // Moves from the current record to the table start, then skips 12 bytes to reach
                // the unsigned entry count. Each entry is 12 bytes: tag, offset and one ignored
                // int.
                val skip = (metaOffset - data.position()).toInt()
                (data as Buffer).position(data.position() + skip)
                (data as Buffer).position(data.position() + 12)
                val entryCount = data.int.toLong() and 0xffffffffL
                while (entry < entryCount) {
                    val tag = data.int
                    val offset = data.int.toLong() and 0xffffffffL
                    data.int
                    // Only the two accepted tags lead to metadata; every other entry is skipped.
                    if (1164798569 != tag && 1701669481 != tag) {
                        entry++
                        continue
                    }
                    (data as Buffer).position((offset + metaOffset).toInt())
                    val metadata = EmojiMetadata()
                    // The embedded data is little-endian. Its first int is an offset relative to
                    // its own position and gives the root table. The root table's first int,
                    // subtracted from its position, gives the vtable start, and the vtable size is
                    // the short stored there.
                    data.order(ByteOrder.LITTLE_ENDIAN)
                    val rootOffset = data.getInt(data.position())
                    val tablePosition = data.position() + rootOffset
                    metadata.buffer = data
                    metadata.position = tablePosition
                    metadata.vtableStart = tablePosition - data.getInt(tablePosition)
                    val vtableStart = metadata.vtableStart
                    metadata.vtableSize = (metadata.buffer as ByteBuffer).getShort(vtableStart).toInt()
                    return metadata
                }
            }
            // Reached when there is no matching table or no accepted entry in it.
            throw IOException("Cannot read metadata.")
        }

        @JvmStatic
        fun isModernLifetimePricing(): Boolean {
            val result = RemoteConfig.getInstance().getBoolean("is_modern_lifetime_pricing")
            // A true remote value is kept. A false value is kept only if the key exists in
            // activated or default config. An absent key therefore means true.
            return if (result || hasRemoteConfigKey("is_modern_lifetime_pricing")) result else true
        }

        @JvmStatic
        fun isFreeBuild(): Boolean {
            return true
        }

        @JvmStatic
        fun isDirectTrialInOnboarding(): Boolean {
            val result: Boolean = RemoteConfig.getInstance().getBoolean("is_direct_trial_in_onboarding")
            // The same absent-means-true rule as isModernLifetimePricing. hasRemoteConfigKey tells
            // an explicit false apart from an unset key.
            return if (!result && !hasRemoteConfigKey("is_direct_trial_in_onboarding")) true else result
        }

        @JvmStatic
        fun isTrialEnabled(): Boolean {
            val result: Boolean = RemoteConfig.getInstance().getBoolean("is_trial_enabled")
            return if (!result && !hasRemoteConfigKey("is_trial_enabled")) true else result
        }

        @JvmStatic
        fun isRating46Enabled(): Boolean {
            // Presence is checked first: an absent key means true, otherwise the stored boolean is
            // returned.
            return if (!hasRemoteConfigKey("is_rating_46")) true else RemoteConfig.getInstance()
                .getBoolean("is_rating_46")
        }

        @JvmStatic
        fun isLifetimeDiscountBeforeYear(): Boolean {
            return if (!hasRemoteConfigKey("is_lifetime_discount_before_year")) true else RemoteConfig.getInstance()
                .getBoolean("is_lifetime_discount_before_year")
        }

        @JvmStatic
        fun isMonthlyTrial(): Boolean {
            val result: Boolean = RemoteConfig.getInstance().getBoolean("is_monthly_trial")
            // Absent key means true; an explicit false is respected.
            return if (!result && !hasRemoteConfigKey("is_monthly_trial")) true else result
        }

        @JvmStatic
        fun hasAnyDiscountKey(): Boolean {
            // True if any discount-related key exists in activated or default config. Each lookup
            // of a key found in activated config also calls the config listeners.
            return hasRemoteConfigKey("discount_one_tier_limit") || hasRemoteConfigKey("discount_time_limit") ||
                    hasRemoteConfigKey("discount_welcome_wait_time") ||
                    hasRemoteConfigKey("second_app_directly_to_store") || hasRemoteConfigKey("api_url") ||
                    hasRemoteConfigKey("user_prevention_chance")
        }

        @JvmStatic
        fun resolveDiscountOffer(bonusForSpecialGroup: String, flashDiscount: Boolean): String {
            val trialEnabled: Boolean = PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false)
            val nofTrialShown: Int = PrefsProvider.getSharedPrefs().getInt("numberOfTrialOrDiscountShown", 0)
            if (nofTrialShown > 1) {
                // The second showing gives a trial when the remote trial-first flag is set and a
                // free trial is available. Otherwise it gives the one_ variant when lifetime comes
                // before yearly, and "one" if neither holds.
                if (nofTrialShown == 2) {
                    if (RemoteConfig.getInstance().getBoolean("is_trial_before_year_or_lifetime") && trialEnabled) {
                        return "trial"
                    }
                    if (isLifetimeDiscountBeforeYear()) {
                        return "one_\u013eifetime"
                    }
                } else if (nofTrialShown == 3) {
                    // The test flips with the same condition as the second showing, so the one_
                    // variant lands on whichever of showings two and three did not take it. For
                    // example, with the trial flag off and lifetime-before-year true, showing 2
                    // gives the one_ variant and showing 3 gives "one".
                    if (if (RemoteConfig.getInstance()
                                .getBoolean("is_trial_before_year_or_lifetime") && trialEnabled
                        ) isLifetimeDiscountBeforeYear() else !isLifetimeDiscountBeforeYear()
                    ) {
                        return "one_\u013eifetime"
                    }
                } else if (nofTrialShown == 4 && trialEnabled) {
                    if (if (RemoteConfig.getInstance().getBoolean("is_trial_before_year_or_lifetime"))
                            isLifetimeDiscountBeforeYear() else !isLifetimeDiscountBeforeYear()
                    ) {
                        return "one_\u013eifetime"
                    }
                } else {
                    // Remote discount_one_tier_limit, or 1 when it is zero. Here the count is at
                    // least 4, so the limit must be at least that high to keep the early offers.
                    // For example, with a limit of 5, showing 5 gives "standard", or "trial" on a
                    // flash discount whose group is "standard".
                    val defaultLimit = 1L
                    if (flashDiscount) {
                        if (nofTrialShown <= (if (RemoteConfig.getInstance().getLong("discount_one_tier_limit") != 0L)
                                RemoteConfig.getInstance().getLong("discount_one_tier_limit") else defaultLimit)
                        ) {
                            return if (bonusForSpecialGroup == "standard") "trial" else "standard"
                        }
                        // Over the tier limit, "trial" and "standard" fall through to "one". An
                        // unknown group gets "trial". The one_ variant drops to "trial" when
                        // LifetimeOffer reports it unavailable.
                        when (bonusForSpecialGroup) {
                            "one" -> return "one_\u013eifetime"
                            "trial" -> {}
                            "one_\u013eifetime" -> {
                                if (!LifetimeOffer.isEnabled()) {
                                    return "trial"
                                }
                            }
                            "standard" -> {}
                            else -> return "trial"
                        }
                    } else {
                        if (nofTrialShown <= (if (RemoteConfig.getInstance().getLong("discount_one_tier_limit") != 0L)
                                RemoteConfig.getInstance().getLong("discount_one_tier_limit") else defaultLimit)
                        ) {
                            // A non-flash discount within the limit always gets "standard". Past
                            // the limit, only group "one" is upgraded to the one_ variant.
                            return "standard"
                        }
                        if (bonusForSpecialGroup == "one") {
                            return "one_\u013eifetime"
                        }
                    }
                }
                // The shared fallback for every path in the tiers that did not return earlier.
                return "one"
            }
            // Reached for zero or one showings.
            if (RemoteConfig.getInstance().getBoolean("start_with_discount_dialog") || !flashDiscount) {
                return "standard"
            }
            return "trial"
        }

        @JvmStatic
        fun getFlashDiscountOffer(): String {
            // "standard" until activateFlashDiscount stores an offer. The !! relies on no null
            // ever having been stored.
            return PrefsProvider.getSharedPrefs()
                .getString("flashDiscountOffer", "standard")!!
        }

        @JvmStatic
        fun getFlashDiscountColor(): String {
            // The color stays stable across calls. The first call draws green or yellow and
            // commits it, and later calls return the stored string. randomColor still runs for the
            // unused default.
            if (PrefsProvider.getSharedPrefs().contains("flashDiscountColor")) {
                return PrefsProvider.getSharedPrefs().getString("flashDiscountColor", randomColor())!!
            }
            val color = randomColor()
            PrefsProvider.getSharedPrefs().edit().putString("flashDiscountColor", color).commit()
            return color
        }

        @JvmStatic
        fun getTrialSwitchColor(): String {
            // Only the four known values pass. An unset or unknown remote value becomes "all",
            // which activateFlashDiscount treats as keeping its random color.
            if (Analytics.getConfigLength("flash_trial_color") > 0) {
                val color: String = RemoteConfig.getInstance().getString("flash_trial_color")
                return when (color) {
                    "yellow", "all", "blue", "green" -> color
                    else -> "all"
                }
            }
            return "all"
        }

        @JvmStatic
        fun getTrialSwitchVariant(): String {
            // Only the four countdown variants pass; anything else, or an empty value, falls back
            // to "checkedCountdown".
            if (Analytics.getConfigLength("flash_trial_visual") > 0) {
                val visual: String = RemoteConfig.getInstance().getString("flash_trial_visual")
                return when (visual) {
                    "uncheckedCountdown", "checkedNoCountdown", "checkedCountdown", "uncheckedNoCountdown" -> visual
                    else -> "checkedCountdown"
                }
            }
            return "checkedCountdown"
        }

        @JvmStatic
        fun randomColor(): String {
            // Even odds of green and yellow.
            if (Random().nextInt(2) == 0) {
                return "green"
            }
            return "yellow"
        }

        @JvmStatic
        fun fixColorStateList(list: ColorStateList?): ColorStateList {
            // A null list becomes a list of color 0, which is fully transparent. A non-null list
            // is returned as it was passed in, on every API level.
            return if (list != null) {
                if (Build.VERSION.SDK_INT <= 27 && Color.alpha(list.defaultColor) == 0) {
                    Color.alpha(list.getColorForState(enabledPressedStates, 0))
                }
                list
            } else {
                ColorStateList.valueOf(0)
            }
        }

        @JvmStatic
        fun canActivateFlashDiscount(reason: String, offer: String?): Boolean {
            val activatedTime = PrefsProvider.getSharedPrefs().getLong("flashDiscountActivatedTime", 0L)
            // && binds tighter than ||, so a "trial" offer passes only when both the free trial
            // and the extended trial are available. A null or non-trial offer passes this part
            // directly.
            if (!isFlashDiscountActive() && !isFreeBuild() && (offer == null || offer != "trial" ||
                        PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false) &&
                        PrefsProvider.getSharedPrefs().getBoolean("isExtendedTrialAvailable", false))
            ) {
                // beforeDialog, onboarding, auto_discount and one_click skip the cooldown. The
                // other reasons wait their cooldown plus the discount length after the last
                // activation: 6 h, 24 h, 2 h, or 12 h for unknown reasons. For example,
                // blockedHours with the default 20-minute limit needs 6 h 20 min. With no
                // activation stored, the time is 0 and the wait is already over.
                val cooldown: Long = when (reason) {
                    "beforeDialog" -> return true
                    "blockedHours" -> 21600000L
                    "onboarding" -> return true
                    "welcome" -> 86400000L
                    "checkout" -> 7200000L
                    "auto_discount" -> return true
                    "one_click" -> return true
                    else -> 43200000L
                }
                return cooldown +
                        (if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0L)
                            RemoteConfig.getInstance().getLong("discount_time_limit").toInt() * 60000 else 1200000) +
                        activatedTime < System.currentTimeMillis()
            }
            return false
        }

        @JvmStatic
        fun canShowDiscountDialog(): Boolean {
            // Allowed only if no discount dialog was ever shown, the build is not free, fewer than
            // 3 trial or discount dialogs were shown, and discount_after_first_blocking is absent
            // or true.
            return !PrefsProvider.getSharedPrefs().getBoolean("discountDialogShowedAtLeastOnce", false) && !isFreeBuild() &&
                    PrefsProvider.getSharedPrefs().getInt("numberOfTrialOrDiscountShown", 0) < 3 &&
                    (if (!hasRemoteConfigKey("discount_after_first_blocking")) true
                    else RemoteConfig.getInstance().getBoolean("discount_after_first_blocking"))
        }

        @JvmStatic
        fun setFlashDiscountToActivate(dialogVersion: String?) {
            // Uses the checkout cooldown, 2 h plus the discount length. When the check fails
            // nothing is written, so an earlier pending value stays in place.
            if (canActivateFlashDiscount("checkout", dialogVersion)) {
                PrefsProvider.getSharedPrefs()
                    .edit()
                    .putString("flashDiscountToActivateOnNextMain", dialogVersion)
                    .commit()
            }
        }

        @JvmStatic
        fun isTrialDialogDue(afterDialog: Boolean): Boolean {
            // A trial dialog can be due only when a free trial is available or discountPercentZero
            // is positive, and no flash discount is running.
            if ((PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialAvailable", false) ||
                        PrefsProvider.getSharedPrefs().getInt("discountPercentZero", 0) > 0) && !isFlashDiscountActive()
            ) {
                val lastShown = PrefsProvider.getSharedPrefs().getLong("lastTimeTrialDialogShown", 0L)
                // The welcome path fires once. The wait time in minutes comes from
                // discount_welcome_wait_time, or 7 when it is not positive. Committing the flag
                // before returning true keeps it from firing again, and this path ignores the
                // lastShown cooldown.
                if (!PrefsProvider.getSharedPrefs().getBoolean("wasWelcomeFlashDiscountShown", false) &&
                    isInstalledLongEnough(
                        PrefsProvider.getSharedPrefs(),
                        if (RemoteConfig.getInstance().getLong("discount_welcome_wait_time") > 0L)
                            RemoteConfig.getInstance().getLong("discount_welcome_wait_time") else 7L
                    )
                ) {
                    PrefsProvider.getSharedPrefs().edit().putBoolean("wasWelcomeFlashDiscountShown", true).commit()
                    return true
                }
                // After another dialog a fixed 12-hour gap applies. A lastShown of 0 counts as
                // never shown and passes.
                if (afterDialog) {
                    if (System.currentTimeMillis() <= lastShown + 43200000L) {
                        return false
                    }
                } else {
                    val shown = PrefsProvider.getSharedPrefs().getInt("numberOfTrialOrDiscountShown", 0)
                    // The more often it was shown, the longer the pause before the next one.
                    val tooSoon = when {
                        shown <= 4 -> System.currentTimeMillis() <= lastShown + 21600000L
                        shown <= 6 -> System.currentTimeMillis() <= lastShown + 43200000L
                        shown <= 9 -> System.currentTimeMillis() <= lastShown + 86400000L
                        shown <= 12 -> System.currentTimeMillis() <= lastShown + 172800000L
                        else -> System.currentTimeMillis() <= lastShown + 259200000L
                    }
                    if (tooSoon) {
                        return false
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun clearPremiumUser() {
            // The cache is set first, so isPro answers false at once. The backup flag is written
            // asynchronously with apply. The encrypted entry is removed with commit, only when
            // encrypted storage opens.
            premiumCache = false
            PrefsProvider.getSharedPrefs()
                .edit()
                .putBoolean("isPremiumUserBackup", false)
                .apply()
            val prefs: SharedPreferences? = getEncryptedPrefs()
            if (prefs != null) {
                (prefs as EncryptedSharedPreferences).edit().remove("isPremiumUser").commit()
            }
        }

        @JvmStatic
        fun setPremiumUser() {
            // The mirror of clearPremiumUser, writing true to the cache, the backup flag and the
            // encrypted entry. The cast holds because securePrefs only ever stores the result of
            // EncryptedSharedPreferences.create.
            premiumCache = true
            PrefsProvider.getSharedPrefs()
                .edit()
                .putBoolean("isPremiumUserBackup", true)
                .apply()
            val prefs: SharedPreferences? = getEncryptedPrefs()
            if (prefs != null) {
                (prefs as EncryptedSharedPreferences).edit().putBoolean("isPremiumUser", true).commit()
            }
        }

        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        suspend fun catchErrors(flow: DataFlow, collector: FlowSink): Throwable? {
            // Handed to ErrorCapturingSink. The catch treats its element as the error raised
            // downstream, as opposed to one raised by the upstream flow.
            val downstreamError = Ref.ObjectRef<Throwable?>()
            try {
                val sink = ErrorCapturingSink(collector, downstreamError)
                flow.collect(sink)
            } catch (e: Throwable) {
                val fromDownstream = downstreamError.element
                // A caught exception that is the downstream error itself, or the job's own
                // cancellation, is rethrown unchanged at the bottom.
                if (fromDownstream == null || fromDownstream != e) {
                    val job = coroutineContext[Job]
                    val cancellation: CancellationException? =
                        if (job != null && job.isCancelled) job.getCancellationException() else null
                    if (cancellation == null || cancellation != e) {
                        // An upstream failure with no downstream error is returned instead of
                        // thrown, so the caller can handle it. A null result means collection
                        // finished normally.
                        if (fromDownstream == null) {
                            return e
                        }
                        // When both errors exist, a cancellation is attached to the downstream
                        // error, which is thrown. Any other upstream error is thrown with the
                        // downstream one suppressed inside it.
                        if (e is CancellationException) {
                            fromDownstream.addSuppressed(e)
                            throw fromDownstream
                        }
                        e.addSuppressed(fromDownstream)
                        throw e
                    }
                }
                throw e
            }
            return null
        }

        @JvmStatic
        fun checkPermission(context: Context, permission: String): Int {
            val myPid = android.os.Process.myPid()
            val myUid = android.os.Process.myUid()
            var packageName: String? = context.packageName
            if (context.checkPermission(permission, myPid, myUid) != -1) {
                // Permissions with no app-op need only the first check.
                val op = AppOpsManager.permissionToOp(permission)
                if (op != null) {
                    if (packageName == null) {
                        val packagesForUid = context.packageManager.getPackagesForUid(myUid)
                        if (packagesForUid == null || packagesForUid.size <= 0) {
                            return -1
                        }
                        packageName = packagesForUid[0]
                    }
                    val currentUid = android.os.Process.myUid()
                    val currentPackage = context.packageName
                    val mode: Int
                    // When the app checks itself on API 29 and up, the mode is read without noting
                    // it: first for the calling uid, and if that is allowed, again for this uid
                    // and opPackageName. A missing AppOpsManager counts as mode 1. In the other
                    // cases noteProxyOpNoThrow both checks and records the operation.
                    if (currentUid == myUid && Objects.equals(currentPackage, packageName)) {
                        if (Build.VERSION.SDK_INT >= 29) {
                            val appOps = context.getSystemService(AppOpsManager::class.java)
                            val callingUid = Binder.getCallingUid()
                            val fallback = 1
                            var result = if (appOps == null) {
                                1
                            } else {
                                appOps.checkOpNoThrow(op, callingUid, packageName)
                            }
                            if (result == 0) {
                                val opPackage = context.opPackageName
                                result = if (appOps != null) appOps.checkOpNoThrow(op, myUid, opPackage) else fallback
                            }
                            mode = result
                        } else {
                            mode = context.getSystemService(AppOpsManager::class.java)!!
                                .noteProxyOpNoThrow(op, packageName)
                        }
                    } else {
                        mode = context.getSystemService(AppOpsManager::class.java)!!
                            .noteProxyOpNoThrow(op, packageName)
                    }
                    if (mode != 0) {
                        return -2
                    }
                }
                return 0
            }
            return -1
        }

        @JvmStatic
        fun getResourcePackageName(context: Context): String {
            // Returns the package that owns the referenced string resource. If the resource is
            // absent, the app's own package name is returned.
            return try {
                context.resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue)
            } catch (e: Resources.NotFoundException) {
                context.packageName
            }
        }

        @JvmStatic
        fun conflate(flow: DataFlow): DataFlow {
            val isFusible = flow is FusibleDataFlow
            val context = EmptyCoroutineContext
            val overflow = BufferOverflow.DROP_OLDEST
            if (isFusible) {
                return (flow as FusibleDataFlow).fuse(context, 0, overflow)
            }
            return BufferedDataFlow(flow, context, 0, overflow, 1)
        }

        @JvmStatic
        fun reduceArray(array: ArrayValue, scope: EvalScope, args: ArrayList<*>, fromStart: Boolean): ScriptValue? {
            ArgChecks.requireAtLeast("reduce", 1, args)
            ArgChecks.requireAtMost(2, "reduce", args)
            val callbackArg = args[0] as ScriptValue
            val callback = (scope.evaluator as Evaluator).evaluate(scope, callbackArg)
            if (callback is FunctionValue) {
                var accumulator: ScriptValue?
                if (args.size == 2) {
                    val initialArg = args[1] as ScriptValue
                    accumulator = (scope.evaluator as Evaluator).evaluate(scope, initialArg)
                    if (accumulator is ControlValue) {
                        Fail.argument("Failed to parse initial value")
                        return null
                    }
                } else {
                    // An empty array with no initial value has no starting accumulator, so it is
                    // reported through Fail.state and null is returned.
                    if (array.length() == 0) {
                        Fail.state("Empty array with no initial value error")
                        return null
                    }
                    accumulator = null
                }
                val length = array.length()
                // For example, with length 3 going forward, the index starts at 0, end is 2 and
                // step is 1. Without an initial value, element 0 becomes the accumulator and
                // indices 1 and 2 are folded. In reverse, element 2 seeds the fold and indices 1
                // and 0 follow.
                var index = if (fromStart) 0 else length - 1
                var step = -1
                val end = if (fromStart) length - 1 else 0
                if (fromStart) {
                    step = 1
                }
                if (accumulator == null) {
                    accumulator = array.get(index)
                    index += step
                }
                // (end - index) * step stays non-negative while the index has not passed end in
                // either direction, so one condition serves both orders.
                while ((end - index) * step >= 0) {
                    // Holes are skipped without calling the callback. It receives the accumulator,
                    // the element, the index as a number, and the array.
                    if (array.has(index)) {
                        val element = array.get(index)
                        val position = index.toDouble()
                        accumulator = callback.call(
                            scope,
                            Arrays.asList(accumulator, element, NumberValue(position), array)
                        )
                        // A ControlValue result stops the fold and is reported as a failure.
                        if (accumulator is ControlValue) {
                            Fail.state("Reduce operation failed")
                            return null
                        }
                    }
                    index += step
                }
                return accumulator
            }
            Fail.argument("Callback should be a method")
            return null
        }

        @JvmStatic
        fun libraryVersionComponent(name: String, version: String): ServiceComponent {
            val info = LibraryVersionInfo(name, version)
            // Registers a component whose instance is this prebuilt LibraryVersionInfo, so no
            // dependencies are needed.
            val builder = ServiceComponent.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.factory = InstanceFactory(0, info)
            return builder.build()
        }

        // Stops at the first result equal to stopOn; keeps only results equal to keepOn when it is given.
        @JvmStatic
        fun filterArray(
            array: ArrayValue,
            scope: EvalScope,
            callback: ScriptCallable,
            stopOn: Boolean?,
            keepOn: Boolean?
        ): ArrayValue {
            // The result is keyed by the original indices, so it can be sparse, and it stores the
            // callback outcome, not the element. For example, outcomes true, true, false with
            // stopOn = false stop at index 2, leaving indices 0 and 1.
            val result = ArrayValue()
            val iterator: Iterator<*> = array.indexIterator()
            while (iterator.hasNext()) {
                val index = iterator.next() as Int
                if (!array.has(index)) {
                    continue
                }
                val element = array.get(index)
                val position = index.toDouble()
                val outcome = callback.call(scope, Arrays.asList(element, NumberValue(position), array))
                if (outcome.truthValue() == stopOn) {
                    break
                }
                // A null keepOn keeps every outcome that did not stop the loop.
                if (keepOn != null && outcome.truthValue() != keepOn) {
                    continue
                }
                result.set(index, outcome)
            }
            return result
        }

        @JvmStatic
        fun getDiscountOneTimeOffer(): String {
            if (Analytics.getConfigLength("discount_one_time_offer") > 0) {
                val type: String = RemoteConfig.getInstance().getString("discount_one_time_offer")
                // Matching ignores case, and the remote string is returned with its own casing.
                // Other values give "notime".
                if (type.equals("notime", ignoreCase = true) || type.equals(
                        "onetime1",
                        ignoreCase = true
                    ) || type.equals("onetime2", ignoreCase = true)
                ) {
                    return type
                }
            }
            return "notime"
        }

        @JvmStatic
        fun distinctValues(flow: DataFlow): DataFlow {
            // StateDataFlow and DistinctDataFlow are returned as they are, so repeated calls do
            // not stack wrappers.
            if (flow is StateDataFlow) {
                return flow
            }
            if (flow is DistinctDataFlow) {
                return flow
            }
            return DistinctDataFlow(flow)
        }

        @JvmStatic
        suspend fun firstValue(flow: DataFlow): Any? {
            val noValue = FlowMarkers.NO_VALUE
            val result = Ref.ObjectRef<Any?>()
            // The NO_VALUE sentinel tells "no element arrived" apart from a first element that is
            // null.
            result.element = noValue
            val collector = FirstValueSink(0, result)
            try {
                flow.collect(collector)
            } catch (e: CollectionAbortedException) {
                // Only an abort owned by this collector is swallowed. An abort from another
                // collector propagates. ensureActive rethrows if the coroutine was cancelled in
                // the meantime.
                if (e.owner !== collector) {
                    throw e
                }
                coroutineContext.ensureActive()
            }
            val value = result.element
            if (value === noValue) {
                throw NoSuchElementException("Expected at least one element")
            }
            return value
        }

        @JvmStatic
        suspend fun firstValueOrNull(flow: DataFlow): Any? {
            // Starts at null, so an empty flow and a null first element both return null.
            val result = Ref.ObjectRef<Any?>()
            val collector = FirstValueSink(1, result)
            try {
                flow.collect(collector)
            } catch (e: CollectionAbortedException) {
                if (e.owner !== collector) {
                    throw e
                }
                coroutineContext.ensureActive()
            }
            return result.element
        }

        @JvmStatic
        fun contextVersionComponent(name: String, extractor: VersionExtractor): ServiceComponent {
            // Unlike libraryVersionComponent, this needs a Context dependency, and the version is
            // produced later by ContextVersionFactory with the given extractor.
            val builder = ServiceComponent.builder(LibraryVersionInfo::class.java)
            builder.type = 1
            builder.add(ServiceDependency.required(Context::class.java))
            builder.factory = ContextVersionFactory(name, 5, extractor)
            return builder.build()
        }

        @JvmStatic
        @Synchronized
        fun getEncryptedPrefs(): SharedPreferences? {
            if (securePrefs == null) {
                var keyAlias: String?
                try {
                    // A master key from the AES256-GCM spec is fetched or created. If this fails,
                    // the error is printed and creation is still attempted below.
                    keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                } catch (e: GeneralSecurityException) {
                    e.printStackTrace()
                    keyAlias = null
                } catch (e: IOException) {
                    e.printStackTrace()
                    keyAlias = null
                }
                try {
                    // Keys are encrypted with AES256-SIV and values with AES256-GCM in the
                    // "secure_prefs" file. If creation fails, null is returned and nothing is
                    // cached, so the next call retries.
                    securePrefs = EncryptedSharedPreferences.create(
                        "secure_prefs", keyAlias.toString(), PrefsProvider.getAppContext(),
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                } catch (e: GeneralSecurityException) {
                    return null
                } catch (e: IOException) {
                    return null
                }
            }
            return securePrefs
        }

        @JvmStatic
        fun loadThemeAttr(
            typedArray: TypedArray,
            parser: XmlPullParser?,
            theme: Resources.Theme?,
            name: String?,
            resId: Int
        ): ThemeValue {
            // The parser must not be null. An attribute absent from the android namespace gives an
            // empty ThemeValue with data 0.
            return if (hasAndroidAttribute(
                    parser!!, name
                )
            ) {
                val tv = TypedValue()
                typedArray.getValue(resId, tv)
                // Types 28 to 31 are TypedValue's range of color integer types, so the color is
                // taken straight from tv.data.
                if (tv.type in 28..31) {
                    ThemeValue(
                        null,
                        null,
                        tv.data
                    )
                } else {
                    val res: Resources = typedArray.resources
                    val id: Int = typedArray.getResourceId(resId, 0)
                    var themeValue: ThemeValue? = null
                    try {
                        // Any other type is treated as a resource reference. A failed load is
                        // swallowed and ends as an empty ThemeValue with 0.
                        themeValue = ThemeValue.fromResource(
                            res,
                            id,
                            theme
                        )
                    } catch (ignore: Exception) {
                    }
                    themeValue ?: ThemeValue(
                        null,
                        null,
                        0
                    )
                }
            } else {
                ThemeValue(
                    null,
                    null,
                    0
                )
            }
        }

        @JvmStatic
        fun getNamedString(typedArray: TypedArray, parser: XmlPullParser, name: String?, resId: Int): String? {
            // Gives null whenever the XML lacks the attribute, even if the TypedArray could supply
            // a value from a style.
            if (!hasAndroidAttribute(parser, name)) {
                return null
            }
            return typedArray.getString(resId)
        }

        @JvmStatic
        fun hasAndroidAttribute(xml: XmlPullParser, name: String?): Boolean {
            return xml.getAttributeValue(
                "http://schemas.android.com/apk/res/android",
                name
            ) != null
        }

        @JvmStatic
        fun readTableSchema(connection: Database, tableName: String): TableInfo {
            val cursor: Cursor = connection.prepare("PRAGMA table_info(`$tableName`)")
            val columns: Map<String, ColumnInfo> = try {
                // A table with no rows, for example one that does not exist, gives an empty column
                // map.
                if (!cursor.step()) {
                    mapOf()
                } else {
                    val nameIndex: Int =
                        CursorUtil.columnIndex(cursor, "name")
                    val typeIndex: Int =
                        CursorUtil.columnIndex(cursor, "type")
                    val notNullIndex: Int =
                        CursorUtil.columnIndex(cursor, "notnull")
                    val pkIndex: Int =
                        CursorUtil.columnIndex(cursor, "pk")
                    val dfltValueIndex: Int =
                        CursorUtil.columnIndex(cursor, "dflt_value")
                    val columnsBuilder =
                        LinkedMapBuilder()
                    do {
                        val name: String = cursor.getText(nameIndex)
                        val type: String = cursor.getText(typeIndex)
                        // notnull is 1 for NOT NULL columns. pk is the column's 1-based position
                        // in the primary key, or 0 when it is not part of it.
                        val notNull: Boolean = cursor.getLong(notNullIndex) != 0L
                        val primaryKeyPosition: Int =
                            cursor.getLong(pkIndex).toInt()
                        val defaultValue: String? =
                            if (cursor.isNull(dfltValueIndex)) null else cursor.getText(
                                dfltValueIndex
                            )
                        columnsBuilder.put(
                            name, ColumnInfo(
                                name,
                                type,
                                notNull,
                                primaryKeyPosition,
                                defaultValue,
                                2
                            )
                        )
                    } while (cursor.step())
                    columnsBuilder.build()
                }
            } catch (e: Throwable) {
                CloseHelper.closeFinally(cursor, e)
                throw e
            }
            CloseHelper.closeFinally(cursor, null)
            val foreignKeyCursor: Cursor =
                connection.prepare("PRAGMA foreign_key_list(`$tableName`)")
            val foreignKeys = try {
                val idColumnIndex: Int =
                    CursorUtil.columnIndex(foreignKeyCursor, "id")
                val seqColumnIndex: Int =
                    CursorUtil.columnIndex(foreignKeyCursor, "seq")
                val tableColumnIndex: Int =
                    CursorUtil.columnIndex(foreignKeyCursor, "table")
                val onDeleteColumnIndex: Int =
                    CursorUtil.columnIndex(foreignKeyCursor, "on_delete")
                val onUpdateColumnIndex: Int =
                    CursorUtil.columnIndex(foreignKeyCursor, "on_update")
                // All foreign key rows are read once, then the cursor is reset for a second pass.
                // Each row with seq 0 starts one key, and the rows sharing its id give the from
                // and to columns in order. For example, id 0 with seq 0 and seq 1 becomes one key
                // over two column pairs.
                val everySequence: Iterable<*> =
                    SqliteHelper.readForeignKeyRows(foreignKeyCursor)
                foreignKeyCursor.reset()
                val foreignKeysBuilder =
                    LinkedSetBuilder()
                while (foreignKeyCursor.step()) {
                    if (foreignKeyCursor.getLong(seqColumnIndex) != 0L) {
                        continue
                    }
                    val id: Int =
                        foreignKeyCursor.getLong(idColumnIndex).toInt()
                    val columnsBuilder: ArrayList<String> =
                        ArrayList()
                    val referencedColumnsBuilder: ArrayList<String> =
                        ArrayList()
                    val rows: ArrayList<ForeignKeyRow> =
                        ArrayList()
                    for (element in everySequence) {
                        if ((element as ForeignKeyRow).id == id) {
                            rows.add(element)
                        }
                    }
                    for (row in rows) {
                        columnsBuilder.add(row.from)
                        referencedColumnsBuilder.add(row.to)
                    }
                    foreignKeysBuilder.add(
                        ForeignKey(
                            foreignKeyCursor.getText(tableColumnIndex),
                            foreignKeyCursor.getText(onDeleteColumnIndex),
                            foreignKeyCursor.getText(onUpdateColumnIndex),
                            columnsBuilder,
                            referencedColumnsBuilder
                        )
                    )
                }
                SetBuilders.build(foreignKeysBuilder)
            } catch (e: Throwable) {
                CloseHelper.closeFinally(foreignKeyCursor, e)
                throw e
            }
            CloseHelper.closeFinally(foreignKeyCursor, null)
            val indicesCursor: Cursor = connection.prepare("PRAGMA index_list(`$tableName`)")
            val indices = try {
                val nameColumnIndex: Int =
                    CursorUtil.columnIndex(indicesCursor, "name")
                val createdByColumnIndex: Int =
                    CursorUtil.columnIndex(indicesCursor, "origin")
                val uniqueColumnIndex: Int =
                    CursorUtil.columnIndex(indicesCursor, "unique")
                // If index_list lacks any of the needed columns, the indices are reported as null,
                // meaning unknown, not empty.
                if (nameColumnIndex == -1 || createdByColumnIndex == -1 || uniqueColumnIndex == -1) {
                    null
                } else {
                    val indicesBuilder =
                        LinkedSetBuilder()
                    var complete = true
                    while (indicesCursor.step()) {
                        // Only origin "c", meaning indexes made by CREATE INDEX, is read. Indexes
                        // made by primary key or unique constraints are skipped.
                        if ("c" != indicesCursor.getText(createdByColumnIndex)) {
                            continue
                        }
                        val index: Index? = SqliteHelper.readIndex(
                            connection,
                            indicesCursor.getText(nameColumnIndex),
                            indicesCursor.getLong(uniqueColumnIndex) == 1L
                        )
                        // One unreadable index makes the whole index set null instead of a partial
                        // set.
                        if (index == null) {
                            complete = false
                            break
                        }
                        indicesBuilder.add(index)
                    }
                    if (complete) SetBuilders.build(indicesBuilder) else null
                }
            } catch (e: Throwable) {
                CloseHelper.closeFinally(indicesCursor, e)
                throw e
            }
            CloseHelper.closeFinally(indicesCursor, null)
            return TableInfo(tableName, columns, foreignKeys, indices)
        }

        @JvmStatic
        fun getOnboardingSwitchColor(): String {
            // The first call draws yellow or green with even odds and commits it, so later calls
            // return the same stored value.
            return if (PrefsProvider.getSharedPrefs()
                    .contains("onboardingSwitchColor")
            ) PrefsProvider.getSharedPrefs()
                .getString("onboardingSwitchColor", if (Random().nextInt(2) == 1) "yellow" else "green")!! else {
                val value =
                    if (Random().nextInt(2) == 1) "yellow" else "green"
                PrefsProvider.getSharedPrefs()
                    .edit()
                    .putString("onboardingSwitchColor", value)
                    .commit()
                value
            }
        }

        @JvmStatic
        fun getOrCreateCancellable(continuation: ContinuationFrame): CancellableTask {
            // A continuation that is not reusable gets a new task in mode 1. A reusable one first
            // tries to claim and reset an existing task. If none is claimed or the reset fails, a
            // new task in mode 2 is made.
            if (continuation !is ReusableContinuation) {
                return CancellableTask(1, continuation)
            }
            var claimed = continuation.claimReusable()
            if (claimed != null) {
                if (!claimed.resetReusable()) {
                    claimed = null
                }
                if (claimed != null) {
                    return claimed
                }
            }
            return CancellableTask(2, continuation)
        }

        @JvmStatic
        fun toSegment(value: Any?): QueueSegment? {
            // The MISSING marker is reported through Fail.state; any other value is cast to a
            // segment, and null is allowed.
            if (value !== SegmentMarker.MISSING) {
                return value as QueueSegment?
            }
            Fail.state("Does not contain segment")
            return null
        }

        @JvmStatic
        fun hasRemoteConfigKey(key: String): Boolean {
            // Activated values are checked before defaults. A hit in activated config also calls
            // the listeners for that key. The source is 2, 1 or 0, and any source other than 0
            // counts as present.
            val handler: ConfigValueHandler = RemoteConfig.getInstance().valueHandler
            val activated = handler.activatedCache
            val value: ConfigValue
            if (ConfigValueHandler.getFromCache(activated, key) != null) {
                handler.callListeners(key, activated.getBlocking())
                value = ConfigValue(2)
            } else {
                value = if (ConfigValueHandler.getFromCache(handler.defaultsCache, key) != null) {
                    ConfigValue(1)
                } else {
                    ConfigValue(0)
                }
            }
            return value.source != 0
        }

        @JvmStatic
        fun getTrialTextVariant(): String {
            // Only the four known variants pass, compared without case; anything else gives
            // "ntitle".
            if (Analytics.getConfigLength("trial_visual_type") > 0) {
                val type: String =
                    RemoteConfig.getInstance().getString("trial_visual_type")
                if (type.equals(
                        "legacy",
                        ignoreCase = true
                    ) || type.equals("new", ignoreCase = true) || type.equals(
                        "ntitle",
                        ignoreCase = true
                    ) || type.equals("ndesc", ignoreCase = true)
                ) {
                    return type
                }
            }
            return "ntitle"
        }

        @JvmStatic
        fun isMonthlyPriceStyle(): Boolean {
            // Unlike the other flag helpers, this one has no absent-key fallback and returns the
            // remote boolean directly.
            return RemoteConfig.getInstance().getBoolean("is_monthly_price_style")
        }

        @JvmStatic
        fun isSegmentMissing(value: Any?): Boolean {
            return value === SegmentMarker.MISSING
        }

        @JvmStatic
        fun isFlashDiscountActive(): Boolean {
            // The discount is active while a positive activation time plus the limit is still in
            // the future. For example, activated at T with the default 20 minutes, it is active
            // until T + 1200000 ms. A time of 0 means it was never activated.
            val activatedTime = PrefsProvider.getSharedPrefs().getLong("flashDiscountActivatedTime", 0L)
            val limit = if (RemoteConfig.getInstance().getLong("discount_time_limit") > 0L)
                RemoteConfig.getInstance().getLong("discount_time_limit").toInt() * 60000 else 1200000
            return !isFreeBuild() && activatedTime > 0L && activatedTime + limit > System.currentTimeMillis()
        }

        @JvmStatic
        fun getBuyAward(): String {
            // Only the four known award variants pass, compared without case; the default is
            // "awtp".
            if (Analytics.getConfigLength("buy_award") > 0) {
                val type: String =
                    RemoteConfig.getInstance().getString("buy_award")
                if (type.equals(
                        "awbth",
                        ignoreCase = true
                    ) || type.equals("awno", ignoreCase = true) || type.equals(
                        "awtp",
                        ignoreCase = true
                    ) || type.equals("awbt", ignoreCase = true)
                ) {
                    return type
                }
            }
            return "awtp"
        }

        @JvmStatic
        fun getDiscountTextVariant(): String
            {
                // Uses the same accepted values and default as getTrialTextVariant, read from
                // discount_visual_type.
                if (Analytics.getConfigLength("discount_visual_type") > 0) {
                    val type: String =
                        RemoteConfig.getInstance().getString("discount_visual_type")
                    if (type.equals(
                            "legacy",
                            ignoreCase = true
                        ) || type.equals("new", ignoreCase = true) || type.equals(
                            "ntitle",
                            ignoreCase = true
                        ) || type.equals("ndesc", ignoreCase = true)
                    ) {
                        return type
                    }
                }
                return "ntitle"
            }

        @JvmStatic
        fun getBuyScrolledDuringSale(): String {
            // Only the three known values pass, compared without case; the default is "scbt".
            if (Analytics.getConfigLength("buy_scrolled_during_sale") > 0) {
                val type: String =
                    RemoteConfig.getInstance().getString("buy_scrolled_during_sale")
                if (type.equals(
                        "sctp",
                        ignoreCase = true
                    ) || type.equals("scmd", ignoreCase = true) || type.equals(
                        "scbt",
                        ignoreCase = true
                    )
                ) {
                    return type
                }
            }
            return "scbt"
        }

        @JvmStatic
        fun getWelcomeImageVariant(): String
            {
                // Only "default" and "girl" pass, compared without case.
                if (Analytics.getConfigLength("activation_visual") > 0) {
                    val type: String =
                        RemoteConfig.getInstance().getString("activation_visual")
                    if (type.equals(
                            "default",
                            ignoreCase = true
                        ) || type.equals(
                            "girl",
                            ignoreCase = true
                        )
                    ) {
                        return type
                    }
                }
                return "default"
            }

        @JvmStatic
        fun getTrialTitleVersion(): String {
            // Any non-empty remote value is returned without checking; otherwise "1".
            return if (Analytics.getConfigLength("trial_dialog_title_version") > 0) RemoteConfig.getInstance()
                .getString("trial_dialog_title_version") else "1"
        }

        @JvmStatic
        fun isInstalledLongEnough(prefs: SharedPreferences, time: Long): Boolean {
            // time is in minutes and the comparison is strict. With no installedDate stored, the
            // base is 0, so the result is true for any realistic time.
            return System.currentTimeMillis() > time * 60000L + prefs.getLong(
                "installedDate",
                0L
            )
        }

        @JvmStatic
        fun getSubscriptionId(): String {
            // Absent key means the alternative group, as with the other flags. A remote id is used
            // only when Analytics.getConfigLength reports more than 3 for it; otherwise the
            // built-in id for that group is returned.
            val useAlternative = if (!RemoteConfig.getInstance().getBoolean("is_alternative_pricing_group") &&
                !hasRemoteConfigKey("is_alternative_pricing_group")
            ) true else RemoteConfig.getInstance().getBoolean("is_alternative_pricing_group")
            return if (useAlternative) {
                if (Analytics.getConfigLength("subscription_id_alternative") > 3) {
                    RemoteConfig.getInstance().getString("subscription_id_alternative")
                } else "microphone.pro2"
            } else if (Analytics.getConfigLength("subscription_id") > 3) {
                RemoteConfig.getInstance().getString("subscription_id")
            } else "microphone.pro"
        }

        // The cached flag wins. Otherwise the encrypted flag is read, or the plain backup when
        // encrypted storage can't be opened, and the answer is cached.
        @JvmStatic
        fun isPro(): Boolean {
            premiumCache?.let { return it }
            val prefs: SharedPreferences? = getEncryptedPrefs()
            // The backup flag is read only when encrypted storage cannot be opened. If the
            // encrypted file opens but has no entry, false is used.
            val value = prefs?.getBoolean("isPremiumUser", false)
                ?: PrefsProvider.getSharedPrefs().getBoolean("isPremiumUserBackup", false)
            premiumCache = value
            return value
        }

        // The second app's store link group: "store" when it opens the store directly, else "page".
        @JvmStatic
        fun getUntrackGroup(): String {
            return if (RemoteConfig.getInstance().getBoolean("second_app_directly_to_store")) "store" else "page"
        }

        @JvmStatic
        fun isActivationDialogRequired(): Boolean {
            val result: Boolean = RemoteConfig.getInstance().getBoolean("is_activation_dialog_required")
            // Absent key means true; an explicit false from remote config is respected.
            return if (!result && !hasRemoteConfigKey("is_activation_dialog_required")) true else result
        }
    }
}
