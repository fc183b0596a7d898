package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import androidx.core.graphics.PathParser;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.common.util.PlatformVersion;

import com.zenromex.microphoneblockfree.App;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.internal.FunctionBase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class PrefsProvider {
	public static Boolean watchFeature;
	public static Boolean cnGoogleFeature;
	public static Method cachedMethod;
	public static boolean methodResolved;
	public static Boolean cachedFlag;
	public static Boolean cachedOtherFlag;
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final Object LOCK = new Object();
	public void c() {
		
	}
	public static boolean isSupportedDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        if(watchFeature==null) {
            watchFeature = pm.hasSystemFeature(PackageManager.FEATURE_WATCH);
        }
        if(watchFeature && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return true;
        }
        if(cnGoogleFeature == null) {
            cnGoogleFeature = context.getPackageManager().hasSystemFeature("cn.google");
        }
        return cnGoogleFeature && !(PlatformVersion.isAtLeastO() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
    }
	public static boolean isBuyWelcomeLabel() {
        boolean value_ = RemoteConfig.getInstance().getBoolean("buy_is_welcome_label");
        if(value_) return true;
        ConfigValueHandler loadSource = RemoteConfig.getInstance().valueHandler;
        ConfigCache source = loadSource.activatedCache;
        ConfigValue result;
        if (ConfigValueHandler.getFromCache(source, "buy_is_welcome_label") != null) {
            loadSource.callListeners("buy_is_welcome_label", source.getBlocking());
            result = new ConfigValue(2);
        } else {
            result = ConfigValueHandler.getFromCache(loadSource.defaultsCache, "buy_is_welcome_label") != null ? new ConfigValue(1) : new ConfigValue(0);
        }
        if(result.source == 0) {
            return true;
        }
        return value_;
    }
	public static void markAppInstalled(boolean untrack) {
        if(!wasAppInstalledBefore(untrack)){
            String eventName;
            if(untrack) {
                eventName = "untrack_app_installed";
            } else {
				eventName = "second_app_installed";
			}
            Analytics.logEvent(eventName, null);
            Analytics.putFlag(untrack?"wasUntrackAppInstalledBefore":"wasSecondAppInstalledBefore",true);
        }
    }
	public static final long getLongProperty(String name, long default_, long min, long max) {
      String value;
      try
      {
         value = System.getProperty(name);
      }
      catch(SecurityException unused_)
      {
         value = null;
      }

      if(value == null)
         return default_;

      Long longValue = StringsKt.toLongOrNull(value);

      if(longValue == null)
         throw new IllegalStateException(("System property \'" + name + "\' has unrecognized value \'" + value + '\'').toString());

      long i = longValue.longValue();

      if(min > i || i > max)
         throw new IllegalStateException(("System property \'" + name + "\' should be in range " + min + ".." + max + ", but is \'" + i + '\'').toString());

      return i;
   }
	public static int getIntProperty(int default_, int mask, String name) {
      int max;

      // bit 8 of the mask selects the unbounded maximum
      max = (mask & 8) != 0 ? Integer.MAX_VALUE : 2097150;

      return (int)getLongProperty(name, default_, 1L, max);
   }
	public static IOException wrapParentError(File inputFile, IOException inputException, String protoName) {
		File availableParent =  inputFile.getParentFile();
		if(availableParent == null) {
			return buildInoperableFileException(inputFile, inputException, protoName);
		}
		if(availableParent.exists()) {
			if(availableParent.isDirectory()) {
				if(availableParent.canRead()) {
					if(availableParent.canWrite()) {
						return buildInoperableFileException(inputFile, inputException, protoName);
					}
					return buildInoperableFileException(inputFile, inputException, protoName);
				}
				if(availableParent.canWrite()) {
					return buildInoperableFileException(inputFile, inputException, protoName);
				}
				return buildInoperableFileException(inputFile, inputException, protoName);
				
			}
			if(availableParent.canRead()) {
				if(availableParent.canWrite()) {
					return buildInoperableFileException(inputFile, inputException, protoName);
				}
				return buildInoperableFileException(inputFile, inputException, protoName);
			}
			if(availableParent.canWrite()) {
				return buildInoperableFileException(inputFile, inputException, protoName);
			}
			return buildInoperableFileException(inputFile, inputException, protoName);
		}
		return buildInoperableFileException(inputFile, inputException, protoName);
	}
	public static IOException buildInoperableFileException(File file, IOException cause, String protoName) {
		String message; 
		try {
			Locale locale = Locale.US;
			message = "Inoperable file:";
			String canonicalPath = file.getCanonicalPath();
			String debugData = " canonical[";
			String endCanonicalDebugData = "]";
			int capacityAppended = endCanonicalDebugData.length() + canonicalPath.length();
			capacityAppended += debugData.length();
			String preStatString = new StringBuilder(capacityAppended).append(debugData).append(canonicalPath).append(endCanonicalDebugData).toString();
			debugData = " freeSpace[";
			endCanonicalDebugData = "]";
			capacityAppended = preStatString.length() + endCanonicalDebugData.length();
			capacityAppended += debugData.length();
			String statString = new StringBuilder(capacityAppended).append(preStatString).append(debugData).append(file.getFreeSpace()).append(endCanonicalDebugData).toString();
			debugData = " protoName[";
			endCanonicalDebugData = "]";
			capacityAppended = statString.length() + endCanonicalDebugData.length();
			capacityAppended += debugData.length();
			message = new StringBuilder(capacityAppended + message.length()).append(message).append(statString).append(debugData).append(protoName).append(endCanonicalDebugData).toString();
		}catch(IOException ioException) {
			message = "Inoperable file:";
			message += " failed";
			return new IOException(message, cause);
		}
		try {
			String debugData = " mode[";
			String endStatDebugData = "]";
			String innerStatData = String.valueOf(Os.stat(file.getCanonicalPath()).st_mode);
			int capacityAppended = endStatDebugData.length() + innerStatData.length();
			capacityAppended += debugData.length();
			String statString = new StringBuilder(capacityAppended).append(debugData).append(innerStatData).append(endStatDebugData).toString();
			int totalLength = statString.length() + message.length();
			message = new StringBuilder(totalLength).append(message).append(statString).toString();
		}catch(Exception exception) {}
		return new IOException(message, cause);
	}
	public static void checkFunctionCast(int expectedArity, Object object) {
		if(object != null && !isFunctionOfArity(expectedArity, object)) {
			String expectedType = "kotlin.jvm.functions.Function" + expectedArity;

			String errorMessage = Analytics.concat(object.getClass().getName(), " cannot be cast to ", expectedType);
			ClassCastException error = new ClassCastException(errorMessage);
			throw error;
		}
	}
	public static boolean shouldShowSecondAppDialog() {
        int secondAppInstalled;
        secondAppInstalled = wasAppInstalledBefore(false)?1:(isAppInstalled(getAppContext(),false)?1:0);

        int untrackAppInstalled;
        untrackAppInstalled = wasAppInstalledBefore(true)?1:(isAppInstalled(getAppContext(),true)?1:0);

        boolean secondAppDontShowAgain;
        boolean untrackDontShowAgain;

        secondAppDontShowAgain = isDontShowAgain(false);
        untrackDontShowAgain = isDontShowAgain(true);
        if(secondAppInstalled!=0&&untrackAppInstalled!=0||secondAppDontShowAgain&&untrackDontShowAgain||secondAppInstalled!=0&&untrackDontShowAgain||untrackAppInstalled!=0&&secondAppDontShowAgain) {
            return false;
        }

        long waitMinutes=30L;

        if(RemoteConfig.getInstance().getLong("second_app_wait_time")>0) {
            waitMinutes=RemoteConfig.getInstance().getLong("second_app_wait_time");
        }

        if(!OfferManager.isInstalledLongEnough(getSharedPrefs(), waitMinutes)){
            if(RemoteConfig.getInstance().getLong("second_app_wait_time") > 0) {
                RemoteConfig.getInstance().getLong("second_app_wait_time");
            }
            return false;
        }

        long lastShown = getSharedPrefs().getLong("lastTimeSecondAppDialogShown",0);
        int dialogsShown = getSharedPrefs().getInt("numberOfSecondAppDialogsShown",0);
        // the pause between dialogs grows by a day every three dialogs
        return dialogsShown<=3
				?System.currentTimeMillis()>lastShown+86400000L:dialogsShown<=6
				?System.currentTimeMillis()>lastShown+86400000L*2:dialogsShown<=9
				?System.currentTimeMillis()>lastShown+86400000L*3:System.currentTimeMillis()>lastShown+86400000L*4;
    }
	public static boolean pathDataEquals(PathParser.PathDataNode[] first, PathParser.PathDataNode[] second) {
      if(first == null || second == null) {
        return false;
      }

      if(first.length != second.length) {
        return false;
      }

      for(int i = 0; i < first.length; ++i) {
        if(first[i].getType() != second[i].getType() || first[i].getParams().length != second[i].getParams().length) {
          return false;
        }
      }

      return true;
    }
    public static final void checkOffsetBounds(long size, long offset, long byteCount) {
      if (((offset | byteCount) < 0 || offset > size) || size - offset < byteCount) {
         throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
      }
   }
   public static int clampInt(int value, int min, int max) {
      if (value < min) return min;
      return Math.min(value, max);
   }
	public static App getAppContext() {
		App app = App.instance;
		if(app == null) {
			Intrinsics.throwUninitializedPropertyAccessException("context");
			throw null;
		}
		return app;
	}
	public static SharedPreferences getSharedPrefs() {
		SharedPreferences sharedPref = App.sharedPrefs;
		if(sharedPref==null) {
			Intrinsics.throwUninitializedPropertyAccessException("sharedPref");
			throw null;
		}
		return sharedPref;
	}
	public static boolean isSecondAppDialogRecentlyOpened(boolean untrack) {
		if(!wasAppInstalledBefore(untrack)&&getSharedPrefs().getLong("lastTimeSecondAppDialogAutoOpened",0)+43200000L > System.currentTimeMillis()) {
            return true;
		}
		return false;
	}
	public static boolean isAppInstalled(Context context, boolean untrack) {
		PackageManager pm = context.getPackageManager();
		try {
			if (!untrack) {
			
				pm.getPackageInfo("com.zenromex.camerablockfree", 0);
				markAppInstalled(false);
				return true;
			
			}else{
				pm.getPackageInfo("ai.untrack.privacy", 0);
				markAppInstalled(true);
				return true;
			}
        } catch(PackageManager.NameNotFoundException freeNotInstalled) {
            try {
                if(!untrack) {
					pm.getPackageInfo("com.zenromex.camerablock", 0);
					markAppInstalled(false);
					return true;
				}
            } catch (PackageManager.NameNotFoundException PremiumNotInstalled) {

            }
        }
		return false;
	}
	public static boolean isBuyBestValue() {
        boolean value_ = RemoteConfig.getInstance().getBoolean("buy_is_best_value");
        if(value_) return true;
        ConfigValueHandler loadSource = RemoteConfig.getInstance().valueHandler;
        ConfigCache source = loadSource.activatedCache;
        ConfigValue result;
        if (ConfigValueHandler.getFromCache(source, "buy_is_best_value") != null) {
            loadSource.callListeners("buy_is_best_value", source.getBlocking());
            result = new ConfigValue(2);
        } else {
            result = ConfigValueHandler.getFromCache(loadSource.defaultsCache, "buy_is_best_value") != null ? new ConfigValue(1) : new ConfigValue(0);
        }
        if(result.source == 0) {
            return true;
        }
        return value_;
    }
	public static boolean isDontShowAgain(boolean untrack) {
		if (untrack) {
            return getSharedPrefs().getBoolean("dontShowAgainRequiredByUserUntrack",false);
        }
        return getSharedPrefs().getBoolean("dontShowAgainRequiredByUser",false);
    }
	public static boolean isFunctionOfArity(int expectedArity, Object object) {
		if(!(object instanceof Function)) {
			return false;
		}
		int arity = -1;
		if(object instanceof FunctionBase) {
			arity = ((FunctionBase)object).getArity();
		} else if(object instanceof Function0) {
			arity = 0;
		} else if(object instanceof Function1) {
			arity = 1;
		} else if(object instanceof Function2) {
			arity = 2;
		} else if(object instanceof Function3) {
			arity = 3;
		} else if(object instanceof Function4) {
			arity = 4;
		} else if(object instanceof Function6) {
			arity = 6;
		}
		return arity == expectedArity;
	}
	public static boolean isBuyLowestPrice() {
        boolean value_ = RemoteConfig.getInstance().getBoolean("buy_is_lowest_price");
        if(value_) return true;
        ConfigValueHandler loadSource = RemoteConfig.getInstance().valueHandler;
        ConfigCache source = loadSource.activatedCache;
        ConfigValue result;
        if (ConfigValueHandler.getFromCache(source, "buy_is_lowest_price") != null) {
            loadSource.callListeners("buy_is_lowest_price", source.getBlocking());
            result = new ConfigValue(2);
        } else {
            result = ConfigValueHandler.getFromCache(loadSource.defaultsCache, "buy_is_lowest_price") != null ? new ConfigValue(1) : new ConfigValue(0);
        }
        if(result.source == 0) {
            return true;
        }
        return value_;
    }
	public static boolean wasAppInstalledBefore(boolean untrack) {
		if(untrack) {
			return getSharedPrefs().getBoolean("wasUntrackAppInstalledBefore",false);
		}
		return getSharedPrefs().getBoolean("wasSecondAppInstalledBefore",false);
	}
	public static boolean shouldShowUntrackDialog() {
		Boolean show=true;
		if(isDontShowAgain(true)||wasAppInstalledBefore(true)) show=false;
		else if(isDontShowAgain(false)||wasAppInstalledBefore(false)) show=true;
		else if(getSharedPrefs().getBoolean("wasLastDialogUntrack",false)) show=false;
        return show;
	}
}
