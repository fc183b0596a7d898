/*
 * Builds analytics events and user properties from caller arguments, shared preferences and remote
 * configuration values, and hosts several small interface implementations whose behavior depends
 * on the integer variant fixed at construction. Each static logging method fills a Bundle of
 * mostly string parameters and hands it to an event logger under a fixed event name.
 * reportAbTestGroups reads many remote config keys and OfferManager or PrefsProvider settings and
 * folds them into compact group strings stored as user properties. The protobuf helpers read
 * unknown fields recursively into an UnknownFields container, with a nesting limit. The instance
 * methods return fixed values, create crypto engines, executors, screen models or parsed JSON
 * values, or wrap registered components.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;

import com.zenromex.microphoneblockfree.BuyActivity2;
import com.zenromex.microphoneblockfree.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.ComponentRegistrarProcessor;
import com.google.firebase.components.Qualified;
import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.crypto.tink.subtle.EngineWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import kotlinx.coroutines.ExecutorsKt;

import java.io.IOException;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * Serves two roles: static analytics helpers that keep no state between calls, and a bundle of
 * interface implementations whose switch statements read the variant field to choose a behavior.
 */
public class AnalyticsHelper implements
    MenuPresenter.Callback,ComponentFactory,ScreenModelFactory,SettingsParser,EngineWrapper,FrameSource,ValueSupplier,ByteRangeCopier,JsonValueParser,
    ComponentRegistrarProcessor {
  /**
   * Shared instances, each with a fixed variant, so callers reuse one object per behavior instead
   * of constructing new ones.
   */
  public static final AnalyticsHelper variantTwo = new AnalyticsHelper(2);
  public static final AnalyticsHelper variantThree = new AnalyticsHelper(3);
  public static final AnalyticsHelper variantFour = new AnalyticsHelper(4);
  public static final AnalyticsHelper variantFive = new AnalyticsHelper(5);
  public static final AnalyticsHelper variantSix = new AnalyticsHelper(6);
  public static final AnalyticsHelper variantSeven = new AnalyticsHelper(7);
  public static final AnalyticsHelper variantEight = new AnalyticsHelper(8);
  public static final AnalyticsHelper variantNine = new AnalyticsHelper(9);
  public static final AnalyticsHelper variantTen = new AnalyticsHelper(10);
  /**
   * Read by the switch statements in create, createWithOptions, getInstance, the
   * ComponentContainer create and parse to choose which branch runs.
   */
  public final int variant;

  public AnalyticsHelper(int sort) {
    variant = sort;
  }

  /**
   * Logs a store-opened event; eName must be non-null, item_id is "free" when closeable is true
   * and "pro" otherwise, and untrack chooses between the two event names.
   */
  public static void logStoreOpened(Context c, boolean untrack, boolean closeable,
      String eName, String abGroup, String mainActivityString, String layoutName) {
    if (eName == null) throw new NullPointerException();

    Bundle bundle = new Bundle();
    bundle.putString("item_id",
        (closeable ? "free" : "pro"));
    bundle.putString("source", eName);
    bundle.putString("source_fix", eName);
    // The language tag comes from a string resource, so it follows the resource set the system
    // picked for the device locale.
    bundle.putString("lang",
        c.getString(R.string.lang));

    // text_param and param are left out when their values are null, while campaign is always put,
    // even when abGroup is null.
    if (mainActivityString != null)
      bundle.putString("text_param", mainActivityString);
    bundle.putString("campaign", abGroup);
    if (layoutName != null)
      bundle.putString("param", layoutName);
    String eventName = untrack ? "untrack_opened_store" : "second_app_opened_store";

    Analytics.logEvent(eventName, bundle);
  }

  /**
   * Maps billing response codes to readable names; any code not listed, such as 9 or 10, falls
   * through the switch to a name built by StringConcat.concatInt from the code and the "UNKNOWN_"
   * prefix.
   */
  public static String billingResponseName(int code) {
    switch (code) {
      case -3:
        return "SERVICE_TIMEOUT";
      case -2:
        return "FEATURE_NOT_SUPPORTED";
      case 0:
        return "OK";
      case 1:
        return "USER_CANCELED";
      case 3:
        return "BILLING_UNAVAILABLE";
      case 4:
        return "ITEM_UNAVAILABLE";
      case 5:
        return "DEVELOPER_ERROR";
      case 6:
        return "ERROR";
      case 7:
        return "ITEM_ALREADY_OWNED";
      case 8:
        return "ITEM_NOT_OWNED";
      case 12:
        return "NETWORK_ERROR";
      case 2:
        return "SERVICE_UNAVAILABLE";
      case -1:
        return "SERVICE_DISCONNECTED";
    }

    return StringConcat.concatInt(code, "UNKNOWN_");
  }

  /**
   * Logs a canceled review dialog; the method argument is stored under the "value" key and the
   * attempt number as a decimal string, so 2 becomes "2".
   */
  public static final void logReviewDialogCanceled(int value, String method, String eName) {
    if (eName == null) {
      throw new NullPointerException();
    } else {
      Bundle b = new Bundle();
      b.putString("source", eName);
      b.putString("source_fix", eName);
      b.putString("value", method);
      b.putString("attempt", String.valueOf(value));
      Analytics.logEvent("review_dialog_canceled", b);
    }
  }

  /**
   * Unlike the sibling loggers, eName gets no null check here and is put into the bundle as given.
   */
  public static final void logReviewInAppFailed(String eName, String exceptionString) {
    Bundle bundle = new Bundle();
    bundle.putString("source", eName);
    bundle.putString("source_fix", eName);
    bundle.putString("method", exceptionString);

    Analytics.logEvent("review_dialog_in_app_failed", bundle);
  }

  /**
   * Logs a shown review dialog; method is "legacy_review_dialog" for the old dialog, otherwise it
   * reports the lock state read from the isCameraLocked preference, which defaults to false and so
   * to "mic_unblocked".
   */
  public static final void logReviewDialogShown(String eName, boolean oldDialog, int value) {
    if (eName == null) {
      throw new NullPointerException();
    } else {
      Bundle param = new Bundle();
      param.putString("source", eName);
      param.putString("source_fix", eName);
      if (oldDialog) {
        param.putString("method", "legacy_review_dialog");
      } else {
        String reason;
        if (PrefsProvider.getSharedPrefs().getBoolean("isCameraLocked", false))
          reason = "mic_blocked";
        else
          reason = "mic_unblocked";

        param.putString("method", reason);
      }

      param.putString("attempt", String.valueOf(value));

      Analytics.logEvent("review_dialog_shown", param);
    }
  }

  /**
   * Stores the badge test group as "<group>_untrck<badge>_<apps>", for example group "A", badge
   * type 2 and 13 supported apps give "A_untrck2_10".
   */
  public static void reportBadgeTestGroup() {
    String group = OfferManager.getUntrackGroup();
    long badgeType = RemoteConfig.getInstance().getLong("untrack_badge_type");
    // Badge types outside 0 to 2 are reported as 0, so a configured 5 or -1 both become "0".
    String badgeId = String.valueOf(badgeType >= 0L && badgeType < 3L ?
        (int) RemoteConfig.getInstance().getLong("untrack_badge_type") : 0);
    int supportedApps = PrefsProvider.getSharedPrefs().getInt("supportedAppsInUntrackApp",
        0);
    // rounded down to a multiple of five, at least 1
    int roundSupportedApps = supportedApps / 5 * 5;
    // With 13 supported apps the rounding gives 10; with 3 apps it gives 0, which is lifted to 1
    // so the suffix is never 0.
    String orderInEqualsCampaigns = String.valueOf(roundSupportedApps >= 1 ? roundSupportedApps
        : 1);
    String badgeGroup = group + "_untrck" + badgeId + "_" + orderInEqualsCampaigns;
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group9",
            badgeGroup);
  }

  /**
   * Sets subscription_status to "free", "pro" or "trial" followed by a billing suffix; trial
   * applies only to pro users whose isFreeTrialActive flag is set.
   */
  public static void reportSubscriptionStatus() {
    String str;
    if (OfferManager.isPro()) {
      if (PrefsProvider.getSharedPrefs().getBoolean("isFreeTrialActive", false)) {
        str = "trial";
      } else {
        str = "pro";
      }
    } else {
      str = "free";
    }

    int discountPercent = PrefsProvider.getSharedPrefs().getInt("discountPercentZero", 0);
    // Billing counts as not loaded only when both stored discount percents are still at their
    // default of 0; a pro user with a stored discountPercentZero of 30 gets "pro_billing_ok".
    if (discountPercent == 0 && PrefsProvider.getSharedPrefs().getInt("discountLifetimePercentZero", 0) == 0) {
      str = str.concat("_billing_not_loaded");
    } else {
      str = str.concat("_billing_ok");
    }

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("subscription_status", str);
  }

  /**
   * Logs a reopened trial dialog; eventName must be non-null, lang is null without a context, and
   * dialogLayoutName has isEmpty called on it with no null check, so callers must pass a non-null
   * value.
   */
  public static void logTrialDialogReopened(Context context, String eventName,
      int dialogAttempt, boolean isDark, String codeName, String layoutName, String dialogLayoutName,
      String sourceName) {
    if (eventName == null) {
      throw new NullPointerException();
    } else {
      Bundle param = new Bundle();
      param.putString("source", eventName);
      param.putString("source_fix", eventName);
      param.putString("attempt",
          String.valueOf(dialogAttempt));
      param.putString("price_param", sourceName);
      param.putString("lang",
          context != null ? context.getString(R.string.lang)
              : null);
      // visual_param joins an optional code name with the theme suffix, for example "blue" on a
      // dark theme gives "blue_drkl", while a null or empty code name gives just "drkl".
      if (codeName != null && codeName.length() != 0) {
        StringBuilder visual = new StringBuilder();
        visual.append(codeName).append('_');
        visual.append(nightModeSuffix(isDark));
        param.putString("visual_param", visual.toString());
      } else {
        param.putString("visual_param", nightModeSuffix(isDark));
      }

      if (layoutName != null && !layoutName.isEmpty()) {
        param.putString("param", layoutName);
      }

      if (!dialogLayoutName.isEmpty()) {
        param.putString("text_param", dialogLayoutName);
      }

      // Flash sale events also carry the stored discount reason, which is null when the preference
      // was never written.
      if (eventName.equals("flash_sale")) {
        String reason = PrefsProvider.getSharedPrefs().getString("flashDiscountReason", null);
        param.putString("source2", reason);
      }

      Analytics.logEvent("trial_dialog_reopened", param);
    }
  }

  /**
   * Logs a shown trial dialog; text_param and lang are written together and only when
   * dialogLayoutName is non-empty and a context is present, so a missing context drops both.
   */
  public static void logTrialDialogShown(Context context, String eventName,
      int dialogAttempt, boolean isDark, String accentColor, String layoutName, String dialogLayoutName,
      String sourceName) {
    if (eventName == null) {
      throw new NullPointerException();
    } else {
      Bundle param = new Bundle();
      param.putString("source", eventName);
      param.putString("source_fix", eventName);
      param.putString("attempt", String.valueOf(dialogAttempt));
      param.putString("price_param", sourceName);
      if (dialogLayoutName != null && dialogLayoutName.length() != 0 && context != null) {
        param.putString("text_param", dialogLayoutName);
        param.putString("lang",
            context.getString(R.string.lang));
      }

      if (accentColor != null && accentColor.length() != 0) {
        // With an accent color of "red" on a light theme, visual_param becomes "red_whtl".
        param.putString("visual_param", accentColor + '_' + nightModeSuffix(isDark));
      } else {
        param.putString("visual_param", nightModeSuffix(isDark));
      }

      if (layoutName != null && layoutName.length() != 0) {
        param.putString("param", layoutName);
      }

      if (eventName.equals("flash_sale")) {
        String reason = PrefsProvider.getSharedPrefs().getString("flashDiscountReason", null);
        param.putString("source2", reason);
      }

      Analytics.logEvent("trial_dialog_show", param);
    }
  }

  /**
   * Sets the ab_test_group user properties from current configuration; passing true skips the
   * subscription_status property, and reportBadgeTestGroup is called partway through to set
   * ab_test_group9.
   */
  public static void reportAbTestGroups(boolean withoutSubscriptionStatus) {
    if (!withoutSubscriptionStatus) {
      reportSubscriptionStatus();
    }

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group",
            "with_icons_trial");
    // Because the value must first be above 0, only 1 to 10 minutes are kept; 5 gives
    // "countdown5", while 15 or 0 leave it at 0.
    int countdownDuration = 0;
    if (RemoteConfig.getInstance()
        .getLong("discount_countdown_time") > 0L) {
      int configuredDuration = (int) RemoteConfig.getInstance().getLong("discount_countdown_time");
      if (configuredDuration <= 10 && configuredDuration >= 0) {
        countdownDuration = configuredDuration;
      }
    }
    // An empty placement string defaults to "main", and any value other than "all" or "main",
    // compared without case, is reported as "main", so "settings" gives "countdown5_main".
    String placement = Analytics.getConfigLength("discount_countdown_where") >
        0 ? RemoteConfig.getInstance()
        .getString("discount_countdown_where") : "main";
    String countdownGroup = "countdown" + countdownDuration + "_" + (!placement.equalsIgnoreCase("all") &&
        !placement.equalsIgnoreCase("main") ? "main" : placement);
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group1", countdownGroup);
    // enabled unless the flag is off and was explicitly set that way
    boolean isNewPrices = !RemoteConfig.getInstance()
        .getBoolean("is_alternative_pricing_group") &&
        !OfferManager.hasRemoteConfigKey("is_alternative_pricing_group");
    // A true flag always wins; together with the line above, the group is alternative when the
    // flag is true or the key is absent, and standard only when the key is present and false.
    if (RemoteConfig.getInstance()
        .getBoolean("is_alternative_pricing_group")) {
      isNewPrices = true;
    }
    String pricingGroup = isNewPrices ? "alt_subs" : "stnd_subs";
    // Builds for example "alt_subs_stnd_onetime_modern" from the pricing flag, the one-time flag
    // and the lifetime pricing style.
    String pricingSubscriptionGroup = pricingGroup + '_' + (
        RemoteConfig.getInstance()
            .getBoolean("is_alternative_pricing_onetime") ?
            "alt_onetime" : "stnd_onetime");
    if (OfferManager.isModernLifetimePricing()) {
      pricingSubscriptionGroup = pricingSubscriptionGroup + "_modern";
    } else {
      pricingSubscriptionGroup = pricingSubscriptionGroup + "_legacy";
    }
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group2", pricingSubscriptionGroup);
    // The configured limit is taken as minutes: it is multiplied to milliseconds and divided back,
    // so 15 stays 15, and a value of 0 or less falls back to 1200000 ms, which is 20 minutes.
    int discountTimeLimitMinutes = (RemoteConfig.getInstance()
        .getLong("discount_time_limit") > 0L ?
        (int) RemoteConfig.getInstance()
            .getLong("discount_time_limit") * 60000 : 1200000) / 60000;
    // With every flag false and every numeric key at 0, this gives "yf_t1_1_dw7_dl20_rw60"; only a
    // tier limit of exactly 0 is replaced by 1, while wait times of 0 or less fall back to 7 and
    // 60.
    String stringBuilder = (RemoteConfig.getInstance()
        .getBoolean("is_trial_before_year_or_lifetime") ?
        "tf" : (OfferManager.isLifetimeDiscountBeforeYear() ? "lf" : "yf")) + "_t1_" +
        (RemoteConfig.getInstance()
            .getLong("discount_one_tier_limit") == 0L ?
            1L :
            RemoteConfig.getInstance()
                .getLong("discount_one_tier_limit")) +
        "_dw" +
        (RemoteConfig.getInstance()
            .getLong("discount_welcome_wait_time") > 0L ?
            RemoteConfig.getInstance()
                .getLong("discount_welcome_wait_time") :
            7L) + "_dl" +
        discountTimeLimitMinutes + "_rw" +
        (RemoteConfig.getInstance()
            .getLong("review_dialog_wait_time") > 0L ?
            RemoteConfig.getInstance()
                .getLong("review_dialog_wait_time") :
            60L);
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group3", stringBuilder);
    boolean includeTrialInFlashSale = RemoteConfig.getInstance()
        .getBoolean("is_trial_during_flash_sale");
    // For example, trial allowed in flash sales, double welcome trial, in-app review and first-day
    // trial give "withtrial_dblt_2h_inapp_review_fdtrl"; the "_2h" part is constant.
    String flashSaleTrialString = includeTrialInFlashSale ? "withtrial" : "onlypro";
    if (RemoteConfig.getInstance()
        .getBoolean("is_double_welcome_trial")) {
      flashSaleTrialString = flashSaleTrialString + "_dblt";
    }
    String flashDuration = flashSaleTrialString + "_2h";
    flashDuration = RemoteConfig.getInstance().getBoolean("review_is_inapp_dialog") ?
        flashDuration + "_inapp_review" : flashDuration + "_our_review";
    flashDuration = RemoteConfig.getInstance().getBoolean("is_first_day_trial_in_main") ?
        flashDuration + "_fdtrl" : flashDuration + "_nofdtrl";

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group4", flashDuration);
    // Chances from 1 to 99 are used as given and anything else becomes 15, and the group names a
    // window 15 points wide, so 15 gives "15_30%".
    int preventionPercent = RemoteConfig.getInstance()
        .getLong("user_prevention_chance") >= 1L &&
        RemoteConfig.getInstance().getLong("user_prevention_chance") < 100L ?
        (int) RemoteConfig.getInstance().getLong("user_prevention_chance") :
        15;

    String preventionPercentageGroup = preventionPercent + "_" + (preventionPercent + 15) + "%";
    preventionPercentageGroup = OfferManager.isDirectTrialInOnboarding() ?
        preventionPercentageGroup + "_trl_onbdrct" : preventionPercentageGroup + "_trl_onbmdl";
    preventionPercentageGroup = RemoteConfig.getInstance()
        .getBoolean("is_direct_trial_in_main") ?
        preventionPercentageGroup + "_trl_maindrct" : preventionPercentageGroup + "_trl_mainlgc";

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group5", preventionPercentageGroup);
    // Any welcome image variant other than "girl" is reported as "default"; the one-time limit
    // defaults to 5 when not positive and is directly followed by the offer string with no
    // separator.
    String discountTheme = OfferManager.getWelcomeImageVariant()
        .equals("girl") ? "girl" : "default";

    discountTheme = discountTheme + '_' +
        (RemoteConfig.getInstance()
            .getLong("discount_one_time_limit") > 0L ?
            (int) RemoteConfig.getInstance()
                .getLong("discount_one_time_limit") :
            5) +
        OfferManager.getDiscountOneTimeOffer();

    String rightColor = Analytics.concat(discountTheme, "_f",
        OfferManager.getTrialSwitchColor());
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group6", rightColor);
    // Chains five yes/no settings into one code, for example "m_prc_style_duald_bval_lwst_wlcm"
    // when all are true.
    String priceStyleGroup = RemoteConfig.getInstance()
        .getBoolean("is_monthly_price_style") ?
        "m_prc_style" : "y_prc_style";
    priceStyleGroup = RemoteConfig.getInstance()
        .getBoolean("is_dual_flash_discount") ?
        priceStyleGroup + "_duald" : priceStyleGroup + "_singled";
    priceStyleGroup =
        PrefsProvider.isBuyBestValue() ? priceStyleGroup + "_bval" : priceStyleGroup + "_sval";
    priceStyleGroup =
        PrefsProvider.isBuyLowestPrice() ? priceStyleGroup + "_lwst" : priceStyleGroup + "_nlwst";
    priceStyleGroup =
        PrefsProvider.isBuyWelcomeLabel() ? priceStyleGroup + "_wlcm" : priceStyleGroup + "_nwlcm";
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group7", priceStyleGroup);
    String buyActivityGroup = OfferManager.getBuyAward();
    boolean trialDuringFlashSale = RemoteConfig.getInstance()
        .getBoolean("buy_trial_during_sale");
    // As with the pricing group, a false value counts only when the key is actually present; an
    // absent key is treated as true.
    if (!trialDuringFlashSale && !OfferManager.hasRemoteConfigKey("buy_trial_during_sale")) {
      trialDuringFlashSale = true;
    }
    buyActivityGroup = trialDuringFlashSale ? buyActivityGroup + "_try" : buyActivityGroup + "_trno";
    boolean showSecondAppBadge = RemoteConfig.getInstance()
        .getBoolean("buy_second_app_shown");
    if (!showSecondAppBadge && !OfferManager.hasRemoteConfigKey("buy_second_app_shown")) {
      showSecondAppBadge = true;
    }
    buyActivityGroup = showSecondAppBadge ? buyActivityGroup + "_say" : buyActivityGroup + "_sano";
    buyActivityGroup = Analytics.concat(buyActivityGroup, "_", OfferManager.getBuyScrolledDuringSale());
    buyActivityGroup = OfferManager.isActivationDialogRequired() ? buyActivityGroup + "_actd_on" : buyActivityGroup + "_actd_off";
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group8", buyActivityGroup);
    reportBadgeTestGroup();
    // Auto start wins; otherwise the group is "normal_flash_discount" when the
    // after-first-blocking key is absent or true, and "wait_flash_discount" only when that key is
    // present and false.
    String discountStartGroup = RemoteConfig.getInstance()
        .getBoolean("discount_flash_auto_start") ?
        "auto_flash_discount" : (
        (OfferManager.hasRemoteConfigKey("discount_after_first_blocking") ?
            RemoteConfig.getInstance()
                .getBoolean("discount_after_first_blocking") : true) ?
            "normal_flash_discount" : "wait_flash_discount");
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group10", discountStartGroup);
    String discountVisualType = RemoteConfig.getInstance()
        .getString("discount_visual_type")
        .length() > 0 ?
        RemoteConfig.getInstance().getString("discount_visual_type") : "ntitle";
    // Only four visual types are accepted, compared without case; since the original text is kept,
    // "NEW" is reported as "discount_NEW", and any other value, including an empty one, becomes
    // "discount_ntitle".
    if (!discountVisualType.equalsIgnoreCase("legacy") &&
        !discountVisualType.equalsIgnoreCase("new") &&
        !discountVisualType.equalsIgnoreCase("ntitle") &&
        !discountVisualType.equalsIgnoreCase("ndesc")) {
      discountVisualType = "ntitle";
    }
    discountVisualType = "discount_" + discountVisualType;
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group11", discountVisualType);
    // The "_nosett" suffix is always appended, so this group differs only by trial text variant
    // and title version.
    String trialVisualGroup = "trial_" + OfferManager.getTrialTextVariant() + "_title" + OfferManager.getTrialTitleVersion();
    trialVisualGroup += "_nosett";

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group12", trialVisualGroup);
    // Trial length and the extended-offer flag give values such as "year_trial_extended".
    String stringBuilder2 = (OfferManager.isMonthlyTrial() ? "month_trial" : "year_trial");
    if (RemoteConfig.getInstance()
        .getBoolean("trial_is_extended_offer_enabled")) {
      stringBuilder2 += "_extended";
    }

    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .setUserProperty("ab_test_group13", stringBuilder2);
  }

  /**
   * Returns the message's unknown-field container for writing; when the message still holds the
   * shared EMPTY value, a new container is created and stored on the message first, so later
   * stores go to a container owned by that message.
   */
  public static UnknownFields getMutableUnknownFields(Object message) {
    ProtoMessage protoMessage = (ProtoMessage) message;
    UnknownFields current = protoMessage.unknownFields;
    UnknownFields result;
    if (current == UnknownFields.EMPTY) {
      UnknownFields created = UnknownFields.create();
      protoMessage.unknownFields = created;
      result = created;
    } else {
      result = current;
    }

    return result;
  }

  /**
   * Reads one unknown field for the current tag into obj; count is the current group nesting
   * depth, and a false result tells a caller's loop to stop, either at an end-group tag or after
   * an error.
   */
  public static boolean parseUnknownField(int count, ProtoTagReader proto, Object obj) throws IOException {
    ProtoInput input = (ProtoInput) proto.input;
    int tag = proto.tag;
    // The low three bits hold the wire type and the rest the field number; tag 26 splits into
    // field 3 with wire type 2, a length-delimited value.
    int fieldNumber = tag >>> 3;
    int wireType = tag & 7;
    boolean result;
    switch (wireType) {
      case 0:
        proto.requireWireType(0);
        long varint = input.readInt64();
        ((UnknownFields) obj).store(fieldNumber << 3, varint);
        result = true;
        break;
      case 1:
        proto.requireWireType(1);
        long fixed64 = input.readFixed64();
        ((UnknownFields) obj).store(fieldNumber << 3 | 1, fixed64);
        result = true;
        break;
      case 2:
        ProtoBytes bytes = proto.readBytes();
        ((UnknownFields) obj).store(fieldNumber << 3 | 2, bytes);
        result = true;
        break;
      case 3:
        UnknownFields group = UnknownFields.create();
        int groupTag = fieldNumber << 3;
        int nextDepth = count + 1;
        // Group nesting is capped at 100 levels; at that depth the error is reported and nothing
        // is read.
        if (nextDepth >= 100) {
          ProtoErrors.invalid("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
          result = false;
        } else {
          // Fills the nested container until the input runs out, which nextTag signals with
          // Integer.MAX_VALUE, or until a nested call returns false, normally at the group's end
          // tag.
          while (proto.nextTag() != Integer.MAX_VALUE && parseUnknownField(nextDepth, proto, group)) {
          }

          // The loop must have stopped on the end-group tag for the same field number; for field 3
          // that is 3 shifted by three or'd with 4, which is 28.
          if ((groupTag | 4) == proto.tag) {
            // The nested container is made immutable before it is stored, so it can no longer be
            // changed through the parent.
            if (group.mutable) {
              group.mutable = false;
            }
            ((UnknownFields) obj).store(groupTag | 3, group);
            result = true;
          } else {
            ProtoErrors.invalid("Protocol message end-group tag did not match expected tag.");
            result = false;
          }
        }
        break;
      case 4:
        // An end-group tag inside a group returns false so the enclosing group's loop stops and
        // checks the tag; at depth 0 there is no open group, so it is reported as an error.
        if (count != 0) {
          result = false;
        } else {
          ProtoErrors.invalid("Protocol message end-group tag did not match expected tag.");
          result = false;
        }
        break;
      case 5:
        proto.requireWireType(5);
        int fixed32 = input.readFixed32();
        ((UnknownFields) obj).store(fieldNumber << 3 | 5, fixed32);
        result = true;
        break;
      // Wire types 6 and 7 are not valid protobuf wire types.
      default:
        ProtoErrors.invalidWireType();
        result = false;
    }

    return result;
  }

  /**
   * Logs the activation dialog; the shown event also reports the permission state in param, and
   * every other name is passed through as method.
   */
  public static void logActivationDialog(String name, boolean notificationGranted, boolean microphoneGranted, String value) {
    String eventName = "activation_dialog";
    if (name.equals("activation_dialog_shown")) {
      Bundle b = new Bundle();
      String status;
      // The checks run from both denied to one denied, so notification denied with the microphone
      // granted gives "not_denied", and the reverse gives "mic_denied".
      if (!notificationGranted && !microphoneGranted)
        status = "all_denied";
      else if (!notificationGranted)
        status = "not_denied";
      else if (!microphoneGranted)
        status = "mic_denied";
      else
        status = "all_granted";

      b.putString("method", "dialog_shown");
      b.putString("param", status);

      if (value != null)
        b.putString("visual_param", value);
      Analytics.logEvent(eventName, b);
    } else {
      Bundle b = new Bundle();
      b.putString("method", name);
      if (value != null)
        b.putString("visual_param", value);
      Analytics.logEvent(eventName, b);
    }
  }

  /**
   * Logs each listed activation milestone at most once: a status is skipped when its same-named
   * preference flag is already true, and after logging the flag is set so later calls are skipped.
   */
  public static void logActivationStatus(String status, String layoutName) {
    if (status == "welcome_continue_clicked" &&
        PrefsProvider.getSharedPrefs().getBoolean("welcome_continue_clicked",
            false))
      return;
    if (status == "create_account_clicked" &&
        PrefsProvider.getSharedPrefs().getBoolean("create_account_clicked",
            false))
      return;
    if (status == "reload_required" &&
        PrefsProvider.getSharedPrefs().getBoolean("reload_required",
            false))
      return;
    if (status == "create_account_after_trial" &&
        PrefsProvider.getSharedPrefs().getBoolean("create_account_after_trial",
            false))
      return;
    if (status == "account_created" &&
        PrefsProvider.getSharedPrefs().getBoolean("account_created",
            false))
      return;
    if (status == "first_main_open" &&
        PrefsProvider.getSharedPrefs().getBoolean("first_main_open",
            false))
      return;
    if (status == "first_block_attempt_clicked" &&
        PrefsProvider.getSharedPrefs().getBoolean("first_block_attempt_clicked",
            false))
      return;
    if (status == "activation_dialog_shown" &&
        PrefsProvider.getSharedPrefs().getBoolean("activation_dialog_shown",
            false))
      return;
    if (status == "notification_permission_granted" &&
        PrefsProvider.getSharedPrefs().getBoolean("notification_permission_granted",
            false))
      return;
    if (status == "permission_granted" &&
        PrefsProvider.getSharedPrefs().getBoolean("permission_granted",
            false))
      return;
    if (status == "successfully_blocked" &&
        PrefsProvider.getSharedPrefs().getBoolean("successfully_blocked", false))
      return;

    Bundle bundle = new Bundle();
    bundle.putString("method", status);
    // Records the milestone before the event is sent; reload_required writes its preference
    // directly and is the only status that also carries layoutName as param.
    switch (status) {
      case "account_created":
        Analytics.putFlag("account_created", true);
        break;
      case "first_block_attempt_clicked":
        Analytics.putFlag("first_block_attempt_clicked", true);
        break;
      case "create_account_after_trial":
        Analytics.putFlag("create_account_after_trial", true);
        break;
      case "create_account_clicked":
        Analytics.putFlag("create_account_clicked", true);
        break;
      case "activation_dialog_shown":
        Analytics.putFlag("activation_dialog_shown", true);
        break;
      case "permission_granted":
        Analytics.putFlag("permission_granted", true);
        break;
      case "welcome_continue_clicked":
        Analytics.putFlag("welcome_continue_clicked", true);
        break;
      case "notification_permission_granted":
        Analytics.putFlag("notification_permission_granted", true);
        break;
      case "first_main_open":
        Analytics.putFlag("first_main_open", true);
        break;
      case "successfully_blocked":
        Analytics.putFlag("successfully_blocked", true);
        break;
      case "reload_required":
        PrefsProvider.getSharedPrefs().edit().putBoolean("reload_required", true).apply();
        bundle.putString("param", layoutName);
        break;
    }

    // This event goes straight to FirebaseAnalytics instead of Analytics.logEvent, with method
    // holding the status.
    FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
        .logEvent("activation_status", bundle);

    // The first successful block also sends a first_blocking event with no parameters.
    if (status.equals("successfully_blocked")) {
      Analytics.logEvent("first_blocking", null);
    }
  }

  /**
   * Logs a billing event; mask bits 2, 32 and 64 drop responseCode, abGroup and layoutName, so a
   * mask of 34 keeps only layoutName.
   */
  public static void logBillingEvent(String eName, Integer responseCode, String abGroup, String layoutName, int mask) {
    if ((mask & 2) != 0) responseCode = null;
    if ((mask & 32) != 0) abGroup = null;
    if ((mask & 64) != 0) layoutName = null;
    Bundle bundle = new Bundle();
    bundle.putString("source", eName);
    if (abGroup != null && abGroup.length() != 0)
      bundle.putString("source2", abGroup);

    // Response code 3 gives state "3" and param "BILLING_UNAVAILABLE".
    if (responseCode != null) {
      bundle.putString("state", responseCode.toString());
      bundle.putString("param", billingResponseName(responseCode));
    }

    // A non-null layoutName overwrites the param set from the response code, so the code name
    // survives only without a layoutName.
    if (layoutName != null)
      bundle.putString("param", layoutName);

    Analytics.logEvent("billing_event", bundle);
  }

  /**
   * Passes mask 0, so every argument is kept.
   */
  public static void logBillingEvent(String eName, Integer responseCode, String abGroup, String layoutName) {
    logBillingEvent(eName, responseCode, abGroup, layoutName, 0);
  }

  /**
   * Logs a failed billing step; eName must be non-null and is written to both source and source2,
   * and item_id, offer_id and param are left out when null.
   */
  public static void logBillingFailed(String stateName, Integer responseCode, String layoutName, String eName,
      String itemId, String subscriptionId, String layoutIdName) {
    if (eName == null) {
      throw new NullPointerException();
    } else {
      Bundle event = new Bundle();
      event.putString("screen_name", layoutName);
      event.putString("source", eName);
      event.putString("source2", eName);
      event.putString("state", stateName);
      if (responseCode != null) {
        String name = billingResponseName(responseCode);

        // content joins the numeric code and its name, so 7 gives "7_ITEM_ALREADY_OWNED".
        event.putString("content", responseCode + "_" + name);
      }

      if (layoutIdName != null) {
        event.putString("param", layoutIdName);
      }

      if (itemId != null)
        event.putString("item_id", itemId);
      if (subscriptionId != null)
        event.putString("offer_id", subscriptionId);

      Analytics.logEvent("billing_failed", event);
    }
  }

  /**
   * Calls logBillingFailed with no response code and no offer id; mask bit 16 drops itemId and bit
   * 64 drops subscriptionId, which is passed in the param position.
   */
  public static void logBillingFailedDefault(String stateName, String eName, String layoutName,
      String itemId, String subscriptionId, int mask) {
    String item = (mask & 16) != 0 ? null : itemId;
    String param;
    if ((mask & 64) != 0) {
      param = null;
    } else {
      param = subscriptionId;
    }

    logBillingFailed(stateName, null, layoutName, eName, item, null, param);
  }

  /**
   * Logs the buy screen; state reflects the current pro status, and price_param takes layoutName
   * rather than sourceName.
   */
  public static void logBuyActivity(BuyActivity2 context, String mainActivityString, int dialogAttempt, String accentColor, String layoutName, String dialogLayoutName, String sourceName) {
    if (mainActivityString == null) {
      throw new NullPointerException();
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("source", mainActivityString);
      bundle.putString("source_fix", mainActivityString);
      bundle.putString("price_param", layoutName);
      bundle.putString("attempt",
          String.valueOf(dialogAttempt));
      if (OfferManager.isPro())
        bundle.putString("state", "pro_user");
      else
        bundle.putString("state", "free_user");

      // The flash discount reason is added whenever accentColor is non-null, but the discount key
      // only when accentColor is not "standard".
      if (accentColor != null) {
        String reason = PrefsProvider.getSharedPrefs().getString("flashDiscountReason", null);
        bundle.putString("source2", reason);
        if (!accentColor.equals("standard")) {
          bundle.putString("discount", accentColor);
        }
      }

      if (dialogLayoutName != null)
        bundle.putString("visual_param", dialogLayoutName);
      // lang is read from the given activity only when sourceName is present, so a null context is
      // reached only on that path.
      if (sourceName != null) {
        bundle.putString("text_param", sourceName);
        bundle.putString("lang",
            context.getString(R.string.lang));
      }

      Analytics.logEvent("buy_activity", bundle);
    }
  }

  /**
   * Logs a canceled checkout; mainActivityString must be non-null, and offer_id and discount are
   * left out when null.
   */
  public static void logBuyCheckoutCanceled(String itemId, String offerId, boolean isTrial, String method,
      String screenName, String mainActivityString, String discount) {
    if (mainActivityString == null) {
      throw new NullPointerException();
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("item_id", itemId);

      if (offerId != null)
        bundle.putString("offer_id", offerId);

      bundle.putBoolean("is_trial", isTrial);
      bundle.putString("method", method);
      bundle.putString("screen_name", screenName);
      bundle.putString("source", mainActivityString);
      bundle.putString("source_fix", mainActivityString);
      if (discount != null)
        bundle.putString("discount", discount);

      Analytics.logEvent("buy_checkout_canceled", bundle);
    }
  }

  /**
   * Menu close callbacks are ignored.
   */
  @Override
  public void onCloseMenu(MenuBuilder feature, boolean isEnabled) {
  }

  /**
   * Returning false leaves submenu handling to other code.
   */
  @Override
  public boolean onOpenSubMenu(MenuBuilder feature) {
    return false;
  }

  @Override
  public FrameEntry getCurrentFrame() {
    throw new IllegalStateException("not implemented");
  }

  /**
   * The class argument is ignored; variant 26 yields a ToggleScreenModel built with true and every
   * other variant a DefaultScreenModel.
   */
  @Override
  public ScreenModel create(Class c) {
    switch (variant) {
      case 26:
        return new ToggleScreenModel(true);
      default:
        return new DefaultScreenModel();
    }
  }

  /**
   * Options are ignored and both branches delegate to create.
   */
  @Override
  public ScreenModel createWithOptions(Class c, CreationOptions options) {
    switch (variant) {
      case 26:
        return create(c);
      default:
        return create(c);
    }
  }

  /**
   * Converts the Kotlin class reference to a Java class and goes through the same path as the
   * other two factory methods.
   */
  @Override
  public ScreenModel createForKotlinClass(KotlinClassRef typeToken, CreationOptions options) {
    switch (variant) {
      default:
        return createWithOptions(ClassRefs.toJavaClass(typeToken), options);
    }
  }

  /**
   * Variant 21 creates a Cipher, 22 a KeyPairGenerator and any other a Signature; a null provider
   * uses the platform's default provider lookup, and any failure is rethrown unchanged without
   * being wrapped.
   */
  @Override
  public Object getInstance(String transformation, Provider provider) {
    try {
      switch (variant) {
        case 21:
          return provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
        case 22:
          return provider == null ? KeyPairGenerator.getInstance(transformation) : KeyPairGenerator.getInstance(transformation, provider);
        default:
          return provider == null ? Signature.getInstance(transformation)  : Signature.getInstance(transformation, provider);
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Variant 3 looks up the Background-qualified executor and every other variant the
   * Blocking-qualified one, then wraps it as a coroutine dispatcher.
   */
  @Override
  public Object create(ComponentContainer lookup) {
    switch (variant) {
      case 3:
        {
          Object executor = lookup.get(Qualified.qualified(Background.class, Executor.class));
          // Calling getClass throws a NullPointerException right away if the container returned
          // null, before the executor is wrapped.
          executor.getClass();
          return ExecutorsKt.from((Executor) executor);
        }
      default:
        {
          Object executor = lookup.get(Qualified.qualified(Blocking.class, Executor.class));
          executor.getClass();
          return ExecutorsKt.from((Executor) executor);
        }
    }
  }

  @Override
  public boolean isValueChanged(float f) {
    return false;
  }

  /**
   * Together with getEndProgress this reports a fixed progress range from 0 to 1.
   */
  @Override
  public float getStartDelayProgress() {
    return 0f;
  }

  @Override
  public boolean isEmpty() {
    return true;
  }

  @Override
  public boolean isCachedValueEnabled(float f) {
    throw new IllegalStateException("not implemented");
  }

  @Override
  public float getEndProgress() {
    return 1f;
  }

  /**
   * Always returns the same shared ProvidedValue instance.
   */
  @Override
  public Object get() {
    return ProvidedValue.INSTANCE;
  }

  @Override
  public Object parse(JsonTokenReader reader, float f) {
    // token codes: 1 array start, 3 object start, 7 number
    switch (variant) {
      // Scales the number and rounds it to the nearest integer, so 2.4 with a scale of 2 gives 5.
      case 5:
        return Math.round(JsonValues.readFloat(reader) * f);
      case 8:
        {
          int token = reader.peek();
          PointF point;
          // Arrays and objects both go through readPoint, which receives the same scale.
          if (token == 1) {
            point = JsonValues.readPoint(reader, f);
          } else if (token == 3) {
            point = JsonValues.readPoint(reader, f);
          } else if (token == 7) {
            point = new PointF(((float) reader.nextDouble()) * f, ((float) reader.nextDouble()) * f);
            while (reader.hasNext()) {
              reader.skipValue();
            }
          } else {
            ParseErrors.fail("Cannot convert json to point. Next token is ".concat(StringConcat.tokenName(token)));
            point = null;
          }

          return point;
        }
      // Reads two numbers, optionally wrapped in an array, as percentages; [50, 200] with a scale
      // of 1 gives 0.5 and 2.0.
      default:
        {
          boolean inArray = reader.peek() == 1;
          if (inArray) reader.beginArray();
          float x = (float) reader.nextDouble();
          float y = (float) reader.nextDouble();
          while (reader.hasNext()) {
            reader.skipValue();
          }
          // The array is closed only if this method opened it, so the reader stays balanced for
          // the caller.
          if (inArray) reader.endArray();
          return new ScalePair((x / 100f) * f, (y / 100f) * f);
        }
    }
  }

  /**
   * Sends my_first_open only until the isMyFirstOpenTracked preference is set; the flag is written
   * after the event through apply, which saves in the background.
   */
  public static void trackFirstOpenOnce() {
    if (!PrefsProvider.getSharedPrefs().getBoolean("isMyFirstOpenTracked", false)) {
      FirebaseAnalytics.getInstance(PrefsProvider.getAppContext())
          .logEvent("my_first_open", null);
      PrefsProvider.getSharedPrefs().edit().putBoolean("isMyFirstOpenTracked", true).apply();
    }
  }

  /**
   * Suffix appended to visual_param by the dialog loggers: "drkl" for dark and "whtl" for light.
   */
  public static String nightModeSuffix(boolean isDark) {
    return isDark ? "drkl" : "whtl";
  }

  /**
   * Logs a discount dialog; source, discount and visualType must all be non-null, and visual_param
   * is the visual type plus the theme suffix, such as "ntitle_drkl".
   */
  public static void logDiscountDialogShown(Context context, String source, int attempt, String discount, String param, boolean isDark, String visualType, String text, String price) {
    if (source == null) {
      throw new NullPointerException();
    } else if (discount == null) {
      throw new NullPointerException();
    } else if (visualType == null) {
      throw new NullPointerException();
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("source", source);
      bundle.putString("source_fix", source);
      bundle.putString("attempt", String.valueOf(attempt));
      StringBuilder visual = new StringBuilder();
      visual.append(visualType).append('_');
      visual.append(nightModeSuffix(isDark));
      bundle.putString("visual_param", visual.toString());
      bundle.putString("discount", discount);
      bundle.putString("param", param);
      bundle.putString("price_param", price);
      if (text != null && text.length() != 0 && context != null) {
        bundle.putString("text_param", text);
        bundle.putString("lang",
            context.getString(R.string.lang));
      }

      // Only the first three attempts carry the activation-dialog setting as item_id.
      if (attempt <= 3) {
        if (OfferManager.isActivationDialogRequired()) {
          bundle.putString("item_id", "actd_on");
        } else {
          bundle.putString("item_id", "actd_off");
        }
      }

      if (source.equals("flash_sale") || source.equals("main_flash_sale")) {
        String reason = PrefsProvider.getSharedPrefs().getString("flashDiscountReason", null);
        bundle.putString("source2", reason);
      }

      // A main flash sale sends the same bundle twice, once under flash_discount_dialog_show and
      // once under the general discount event.
      if (source.equals("main_flash_sale")) {
        Analytics.logEvent("flash_discount_dialog_show", bundle);
      }

      Analytics.logEvent("discount_dialog_show", bundle);
    }
  }


  /**
   * Returns the registrar's components in their original order; each component with a non-null
   * name gets its factory wrapped by a NamedComponentFactory built with that name, and unnamed
   * components are added unchanged.
   */
  @Override
  public List processRegistrar(ComponentRegistrar registrar) {
    ArrayList list = new ArrayList<>();
    for (Component component : registrar.getComponents()) {
      String name = component.getName();
      if (name != null) {
        NamedComponentFactory factory = new NamedComponentFactory(name, 0, component);
        component = component.withFactory(factory);
      }
      list.add(component);
    }
    return list;
  }

  /**
   * The JSON content is not read; the fixed defaults from createRetryPolicy are always returned.
   */
  @Override
  public AppSettings parseSettings(TimeSource timeSource, JSONObject construct) {
    return createRetryPolicy(timeSource);
  }

  /**
   * Builds fixed default settings that expire one hour after the call, since 3600000 ms is 60
   * minutes.
   */
  public static AppSettings createRetryPolicy(TimeSource timeSource) {
    SessionSettings session = new SessionSettings(8);
    FeatureFlags flags = new FeatureFlags(true, false, false);
    long expiresAt = System.currentTimeMillis() + 3600000L;
    return new AppSettings(expiresAt, session, flags, 10.0, 1.2, 60);
  }

  // rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so checked exceptions leave without a throws clause; the
    // RuntimeException return type lets callers write throw rethrow(e) so the compiler sees the
    // branch end.
    throw (T) thrown;
  }

  /**
   * The third argument is a length rather than an end index, so (bytes, 4, 3) copies indices 4 to
   * 6; a range past the array end is padded with zeros, and a start beyond the array length
   * throws.
   */
  @Override
  public byte[] copyRange(byte[] bytes, int i, int i2) {
    return Arrays.copyOfRange(bytes, i, i2 + i);
  }
}
