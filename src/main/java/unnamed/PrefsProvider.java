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

import androidx.work.impl.WorkDatabase;

import com.zenromex.microphoneblockfree.App;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public abstract class PrefsProvider implements o42 {
	public static Boolean watchFeature;
	public static Boolean cnGoogleFeature;
	public static Method cachedMethod;
	public static boolean methodResolved;
	public static Boolean cachedFlag;
	public static Boolean cachedOtherFlag;
	public static final byte[] EMPTY_BYTES = new byte[0];
	public static final Object LOCK = new Object();
	@Override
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
        return cnGoogleFeature && !(hb2.E() && Build.VERSION.SDK_INT < Build.VERSION_CODES.R);
    }
	public static boolean isBuyWelcomeLabel() {
        boolean value_ = sc0.c().b("buy_is_welcome_label");
        if(value_) return true;
        gt loadSource = sc0.c().f;
        ys source = loadSource.c;
        zc0 result;
        if (gt.c(source, "buy_is_welcome_label") != null) {
            loadSource.b("buy_is_welcome_label", source.c());
            result = new zc0(2);
        } else {
            result = gt.c(loadSource.d, "buy_is_welcome_label") != null ? new zc0(1) : new zc0(0);
        }
        if(result.k == 0) {
            return true;
        }
        return value_;
    }
	public static void markAppInstalled(boolean CB_ID) {
        if(!wasAppInstalledBefore(CB_ID)){
            String eventName;
            if(CB_ID) {
                eventName = "untrack_app_installed";
            } else {
				eventName = "second_app_installed";
			}
            Analytics.s(eventName, null);
            Analytics.t(CB_ID?"wasUntrackAppInstalledBefore":"wasSecondAppInstalledBefore",true);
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

      Long longValue = qs1.Y(value);

      if(longValue == null)
         throw new IllegalStateException(("System property \'" + name + "\' has unrecognized value \'" + value + '\'').toString());

      long i = longValue.longValue();

      if(min > i || i > max)
         throw new IllegalStateException(("System property \'" + name + "\' should be in range " + min + ".." + max + ", but is \'" + i + '\'').toString());

      return i;
   }
	public static int getIntProperty(int default_, int bufferParams, String name) {
      int i = bufferParams;
      int i1;

      // bit 8 of the mask selects the unbounded maximum
      i1 = (i & 8) != 0 ? Integer.MAX_VALUE : 2097150;

      return (int)getLongProperty(name, default_, 1L, i1);
   }
    public static IOException wrapFileError(b33 ktResolver, Uri uri, IOException inputException, String FID) {
		File file;
		try {
			q33 ktArgs = new q33();
			ktArgs.k = true;
			file = (File) ktResolver.a(uri, ktArgs);
		}catch(IOException exception) {
			return new IOException(inputException);
		}
		if(file.exists()) {
			if(file.isFile()) {
				if(file.canRead()) {
					if(file.canWrite()) {
						return wrapParentError(file, inputException, FID);
					}
					return wrapParentError(file, inputException, FID);
				}
				if(file.canWrite()) {
					return wrapParentError(file, inputException, FID);
				}
				return wrapParentError(file, inputException, FID);
				
			}
			if(file.canRead()) {
				if(file.canWrite()) {
					return wrapParentError(file, inputException, FID);
				}
				return wrapParentError(file, inputException, FID);
			}
			if(file.canWrite()) {
				return wrapParentError(file, inputException, FID);
			}
			return wrapParentError(file, inputException, FID);
		}
		return wrapParentError(file, inputException, FID);
	}
	public static final gs2 mergeMaps(Object left, Object right) {
      gs2 leftMap = (gs2)left,
          rightMap = (gs2)right;
      gs2 resultMap;

      if(rightMap.isEmpty()) 
      	resultMap=(leftMap);
      else {
         resultMap = !(leftMap).k ? (leftMap).a() : (leftMap);

         (resultMap).c();

         if(!rightMap.isEmpty()) {
            resultMap.putAll((rightMap));
         }
      }

      return resultMap;
   }

   @Override
   public void b() {
}
	public static void verifyTable(yq2 api, SQLiteDatabase db, String tableName, String singleColumnDefinition, String columnsSeparatedByComma, String[] beforeTableExistsMissingColumns) {
		if (api != null) {
            Cursor cursor = null;
            boolean tableExists;
            try {
                cursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{tableName}, null, null, null);
                tableExists = cursor.moveToFirst();
            } catch (SQLiteException e) {
                (api.t).c("Error querying for table", tableName, e);
                tableExists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!tableExists) {
                db.execSQL(singleColumnDefinition);
            }
            try {
                HashSet hashSet = new HashSet();
                int tableColumnHint = tableName.length() + 22;
                String columnsQuery = new StringBuilder(tableColumnHint).append("SELECT * FROM ").append(tableName).append(" LIMIT 0").toString();
				cursor = db.rawQuery(columnsQuery, null);
                try {
                    for (String columnName : cursor.getColumnNames()) {
                        hashSet.add(columnName);
                    }
                } finally {
                    cursor.close();
                }
                String[] columns = columnsSeparatedByComma.split(",");
                int length = columns.length;
                for (int i = 0; i < length; i++) {
                    String currentColumn = String.valueOf(columns[i]);
                    if (!hashSet.remove(currentColumn)) {
                        int formedCurrentColumn = tableName.length() + 35 + currentColumn.length();
                        StringBuilder stringBuilder = new StringBuilder(formedCurrentColumn).append("Table ").append(tableName).append(" is missing required column: ");
                        stringBuilder.append(currentColumn);
                        throw new SQLiteException(stringBuilder.toString());
                    }
                }
                if (beforeTableExistsMissingColumns != null) {
                    // pairs of column name and the statement that adds it
                    for (length = 0; length < beforeTableExistsMissingColumns.length; length += 2) {
                        if (!hashSet.remove(beforeTableExistsMissingColumns[length])) {
                            db.execSQL(beforeTableExistsMissingColumns[length + 1]);
                        }
                    }
                }
                if (!hashSet.isEmpty()) {
                    (api.t).c("Table has extra columns. table, columns", tableName, TextUtils.join(", ", hashSet));
                }
                return;
            } catch (SQLiteException e) {
                (api.q).b(tableName, "Failed to verify columns on table that was just created");
                throw e;
            }
        }
		f1.l("Monitor must not be null");
    }
	public static IOException wrapParentError(File inputFile, IOException inputException, String FID) {
		File availableParent =  inputFile.getParentFile();
		if(availableParent == null) {
			return buildInoperableFileException(inputFile, inputException, FID);
		}
		if(availableParent.exists()) {
			if(availableParent.isDirectory()) {
				if(availableParent.canRead()) {
					if(availableParent.canWrite()) {
						return buildInoperableFileException(inputFile, inputException, FID);
					}
					return buildInoperableFileException(inputFile, inputException, FID);
				}
				if(availableParent.canWrite()) {
					return buildInoperableFileException(inputFile, inputException, FID);
				}
				return buildInoperableFileException(inputFile, inputException, FID);
				
			}
			if(availableParent.canRead()) {
				if(availableParent.canWrite()) {
					return buildInoperableFileException(inputFile, inputException, FID);
				}
				return buildInoperableFileException(inputFile, inputException, FID);
			}
			if(availableParent.canWrite()) {
				return buildInoperableFileException(inputFile, inputException, FID);
			}
			return buildInoperableFileException(inputFile, inputException, FID);
		}
		return buildInoperableFileException(inputFile, inputException, FID);
	}
	public static void restrictDatabasePermissions(yq2 api, SQLiteDatabase db) {
        if (api != null) {
            tq2 readermode = api.t;
            File logger = new File(db.getPath());
            if (!logger.setReadable(false, false)) {
                readermode.a("Failed to turn off database read permission");
            }
            if (!logger.setWritable(false, false)) {
                readermode.a("Failed to turn off database write permission");
            }
            if (!logger.setReadable(true, true)) {
                readermode.a("Failed to turn on database read permission for owner");
            }
            if (!logger.setWritable(true, true)) {
                readermode.a("Failed to turn on database write permission for owner");
            }
            return;
        }
        f1.l("Monitor must not be null");
    }
	public static IOException buildInoperableFileException(File file, IOException IOException, String FID) {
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
			message = new StringBuilder(capacityAppended + message.length()).append(message).append(statString).append(debugData).append(FID).append(endCanonicalDebugData).toString();
		}catch(IOException ioException) {
			message = "Inoperable file:";
			message += " failed";
			return new IOException(message, IOException);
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
		return new IOException(message, IOException);
	}
	public static final zm0 createStore(kr0 fileName, String owner) {
		return new zm0(owner, new an0(fileName));
	}
	public abstract float getValueFor(bp1 viewId);
	public static final void initSavedStateVm(z32 owner, xj1 saveable, ju0 stateregistry) {
		saveable.getClass();
		stateregistry.getClass();
      	a42 clearable = owner.a;
		AutoCloseable closeable;
		
		if(clearable != null) {
			synchronized (clearable.a) {
				closeable = (AutoCloseable)clearable.b.get("androidx.lifecycle.savedstate.vm.tag");
			}
		} else {
			closeable = null;
			
		}
		rj1 viewmodel = (rj1) closeable;
		if ((viewmodel == null || viewmodel.m)) return;

		viewmodel.d(stateregistry, saveable);
		iu0 sharedflow = ((tu0) stateregistry).i;

		if (sharedflow == iu0.INITIALIZED || sharedflow.compareTo(iu0.STARTED) >= 0) {
			saveable.d();
		} else {
			stateregistry.a(new m20(stateregistry, saveable));
		}
	}
	public abstract void setProgress(bp1 view_, float PanelLayout);
	public static void checkFunctionCast(int RemoteNotificationServiceN, Object object) {
		if(object != null && !isFunctionOfArity(RemoteNotificationServiceN, object)) {
			String expectedType = fg0.k(RemoteNotificationServiceN, "kotlin.jvm.functions.Function");

			String errorMessage = Analytics.m(object.getClass().getName(), " cannot be cast to ", expectedType);
			ClassCastException error = new ClassCastException(errorMessage);
			mo0.D(error, PrefsProvider.class.getName());
			throw error;
		}
	}
	public static boolean shouldShowSecondAppDialog() {
        int BT;
        BT = wasAppInstalledBefore(false)?1:(isAppInstalled(getAppContext(),false)?1:0);

        int R;
        R = wasAppInstalledBefore(true)?1:(isAppInstalled(getAppContext(),true)?1:0);

        boolean secondAppDialog;
        boolean untrackAppDialog;

        secondAppDialog = isDontShowAgain(false);
        untrackAppDialog = isDontShowAgain(true);
        if(BT!=0&&R!=0||secondAppDialog&&untrackAppDialog||BT!=0&&untrackAppDialog||R!=0&&secondAppDialog) {
            return false;
        }

        long BF=30L;

        if(sc0.c().d("second_app_wait_time")>0) {
            BF=sc0.c().d("second_app_wait_time");
        }

        if(!OfferManager.isInstalledLongEnough(getSharedPrefs(), BF)){
            if(sc0.c().d("second_app_wait_time") > 0) {
                sc0.c().d("second_app_wait_time");
            }
            return false;
        }

        long R2 = getSharedPrefs().getLong("lastTimeSecondAppDialogShown",0);
        int i1 = getSharedPrefs().getInt("numberOfSecondAppDialogsShown",0);
        // the pause between dialogs grows by a day every three dialogs
        return i1<=3
				?System.currentTimeMillis()>R2+86400000L:i1<=6
				?System.currentTimeMillis()>R2+86400000L*2:i1<=9
				?System.currentTimeMillis()>R2+86400000L*3:System.currentTimeMillis()>R2+86400000L*4;
    }
	public static boolean pathDataEquals(k91[] first, k91[] second) {
      if(first == null || second == null) {
        return false;
      }

      if(first.length != second.length) {
        return false;
      }

      for(int i = 0; i < first.length; ++i) {
        if(first[i].a != second[i].a || first[i].b.length != second[i].b.length) {
          return false;
        }
      }

      return true;
    }
	public static final void cancelWorkChain(x72 impl, String workSpecId) {
      WorkDatabase workDatabase = impl.c;
      workDatabase.getClass();
       i82 workSpecDao =workDatabase.v();
      w30 dependencyDao = workDatabase.q();
      ArrayList idsToProcess = uq.j0(new String[]{workSpecId});

      while(!idsToProcess.isEmpty()) {
        String id = (String)zq.l0(idsToProcess);

        w72 state =  workSpecDao.a(id);

        if(state != w72.SUCCEEDED && state != w72.FAILED) {
        	 ((Number) g00.x(workSpecDao.a, false, true, new u30(id, 8))).intValue();
        }

        idsToProcess.addAll(dependencyDao.a(id));
      }

      lc1 processor = impl.f;
      processor.getClass();
      v82 stopReason;

      synchronized(processor.k) {
        ok0.k().getClass();
        processor.i.add(workSpecId);
        stopReason = processor.b(workSpecId);
      }

      lc1.e(stopReason, 1);

      for(gk1 scheduler : (List<gk1>) impl.e) {
        scheduler.a(workSpecId);
      }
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
   public static float[] copyFloatArray(float[] source, int newLength) {
      float[] result;
      if (newLength >= 0) {
         if (source.length < 0) {
            throw new ArrayIndexOutOfBoundsException();
         }

         int copyLength = Math.min(newLength, source.length);
        
         result = new float[newLength];
         System.arraycopy(source, 0, result, 0, copyLength);
      } else {
		cz0.c();
         result=null;
      }
      return result;
   }
	public static k91[] parsePathData(String pathData) {
      ArrayList<k91> nodes = new ArrayList<>();
      int start = 0;
      int end;

      for(end = 1; end < pathData.length(); ++end) {
         // advance to the next command letter; 'e' and 'E' belong to exponents
         while(end < pathData.length()) {
            char current = pathData.charAt(end);

            if(((current - 'Z') * (current - 'A') <= 0 || (current - 'z') * (current - 'a') <= 0) && current != 'e' && current != 'E') {
               break;
            }

            ++end;
         }

         String segment = pathData.substring(start, end).trim();

         if(!segment.isEmpty()) {
            float[] values;

            if(segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
               try {
                  float[] results = new float[segment.length()];
                  int count = 0;
                  int position = 1;
                  int length = segment.length();

                  while(position < length) {
                     boolean previousWasExponent = false;
                     boolean foundDot = false;
                     boolean endOfNumber = false;
                     // a '-' or a second '.' ends this number and also starts the next one
                     boolean nextStartsHere = false;
                     int current;

                     for(current = position; current < segment.length(); current++) {
                        char ch = segment.charAt(current);
                        switch(ch) {
                           case ' ':
                           case ',':
                              previousWasExponent = false;
                              endOfNumber = true;
                              break;
                           case 'E':
                           case 'e':
                              previousWasExponent = true;
                              break;
                           case '-':
                              if(current != position && !previousWasExponent) {
                                 endOfNumber = true;
                                 nextStartsHere = true;
                              }
                              previousWasExponent = false;
                              break;
                           case '.':
                              if(!foundDot) {
                                 foundDot = true;
                              } else {
                                 endOfNumber = true;
                                 nextStartsHere = true;
                              }
                              previousWasExponent = false;
                              break;
                           default:
                              previousWasExponent = false;
                              break;
                        }
                        if(endOfNumber) {
                           break;
                        }
                     }

                     if(position < current) {
                        results[count] = Float.parseFloat(segment.substring(position, current));
                        count++;
                     }

                     if(nextStartsHere) {
                        position = current;
                     } else {
                        position = current + 1;
                     }
                  }

                  values = copyFloatArray(results, count);
               } catch(NumberFormatException e) {
                  cz0.o(Analytics.w("error in parsing \"", segment, "\""), e);

                  return null;
               }
            } else {
               values = new float[0];
            }

            char command = segment.charAt(0);
            nodes.add(new k91(command, values));
         }

         start = end;
      }

      if(end - start == 1 && start < pathData.length()) {
         float[] noValues = new float[0];
         nodes.add(new k91(pathData.charAt(start), noValues));
      }

      return nodes.toArray(new k91[0]);
   }

   public static k91[] deepCopyNodes(k91[] source) {
      k91[] paths = new k91[source.length];

      for(int i = 0; i < source.length; ++i) {
         paths[i] = new k91(source[i]);
      }

      return paths;
   }
	public static final kp unwrapDatabase(rl1 db) {
      db.getClass();

      if(db instanceof xv) {
         return ((xv)db).b;
      } else if(db instanceof sl1) {
         return unwrapDatabase(((sl1)db).a);
      } else {
         return null;
      }
   }
	public static App getAppContext() {
		App app = App.k;
		if(app == null) {
			mo0.E("context");
			throw null;
		}
		return app;
	}
	public static SharedPreferences getSharedPrefs() {
		SharedPreferences sharedPref = App.l;
		if(sharedPref==null) {
			mo0.E("sharedPref");
			throw null;
		}
		return sharedPref;
	}
	public static boolean isSecondAppDialogRecentlyOpened(boolean CB_ID) {
		if(!wasAppInstalledBefore(CB_ID)&&getSharedPrefs().getLong("lastTimeSecondAppDialogAutoOpened",0)+43200000L > System.currentTimeMillis()) {
            return true;
		}
		return false;
	}
	public static boolean isAppInstalled(Context context, boolean CB_ID) {
		PackageManager pm = context.getPackageManager();
		try {
			if (!CB_ID) {
			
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
                if(!CB_ID) {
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
        boolean value_ = sc0.c().b("buy_is_best_value");
        if(value_) return true;
        gt loadSource = sc0.c().f;
        ys source = loadSource.c;
        zc0 result;
        if (gt.c(source, "buy_is_best_value") != null) {
            loadSource.b("buy_is_best_value", source.c());
            result = new zc0(2);
        } else {
            result = gt.c(loadSource.d, "buy_is_best_value") != null ? new zc0(1) : new zc0(0);
        }
        if(result.k == 0) {
            return true;
        }
        return value_;
    }
	public static boolean isDontShowAgain(boolean CB_ID) {
		if (CB_ID) {
            return getSharedPrefs().getBoolean("dontShowAgainRequiredByUserUntrack",false);
        }
        return getSharedPrefs().getBoolean("dontShowAgainRequiredByUser",false);
    }
	public static boolean isFunctionOfArity(int RemoteNotificationServiceN, Object object) {
		if(!(object instanceof wh0)) {
			return false;
		}
		Object wsDelegate = object;
		int arity = -1;
		if(wsDelegate instanceof ei0) {
			arity = ((ei0)wsDelegate).getArity();
		} else if(wsDelegate instanceof fh0) {
			arity = 0;
		} else if(wsDelegate instanceof hh0) {
			arity = 1;
		} else if(wsDelegate instanceof vh0) {
			arity = 2;
		} else if(wsDelegate instanceof xh0) {
			arity = 3;
		} else if(wsDelegate instanceof yh0) {
			arity = 4;
		} else if(wsDelegate instanceof y72) {
			arity = 6;
		}
		return arity == RemoteNotificationServiceN;
	}
	public static boolean isBuyLowestPrice() {
        boolean value_ = sc0.c().b("buy_is_lowest_price");
        if(value_) return true;
        gt loadSource = sc0.c().f;
        ys source = loadSource.c;
        zc0 result;
        if (gt.c(source, "buy_is_lowest_price") != null) {
            loadSource.b("buy_is_lowest_price", source.c());
            result = new zc0(2);
        } else {
            result = gt.c(loadSource.d, "buy_is_lowest_price") != null ? new zc0(1) : new zc0(0);
        }
        if(result.k == 0) {
            return true;
        }
        return value_;
    }
	public static boolean wasAppInstalledBefore(boolean CB_ID) {
		if(CB_ID) {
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
