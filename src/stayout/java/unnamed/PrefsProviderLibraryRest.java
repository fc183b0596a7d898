// Stays out of the build (see README): library-internal members of PrefsProvider that nothing calls.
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

public abstract class PrefsProviderLibraryRest {
    /**
     * Resolves uri to a File by calling ktResolver.a with a q33 whose k field is set, then builds
     * the returned exception through wrapParentError from that file, inputException and FID. If
     * resolving throws IOException, the result instead wraps inputException alone in a new
     * IOException. Each branch on the file's existence, type and permissions below ends in the
     * same wrapParentError call.
     */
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
	/**
	 * Returns left itself when right is empty. Otherwise the result is left when its k flag is
	 * set, or left.a() when it is not; c() is called on that result and right's entries are put
	 * into it. Both arguments are cast to gs2, so any other type throws ClassCastException.
	 */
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

   public void b() {
}
	/**
	 * Checks tableName against the schema. It creates the table with singleColumnDefinition when
	 * SQLITE_MASTER has no row of that name and requires every name in columnsSeparatedByComma to
	 * be a column. It adds each missing optional column with its own statement and logs any column
	 * left over. A null api skips all of this and goes to f1.l.
	 */
	public static void verifyTable(yq2 api, SQLiteDatabase db, String tableName, String singleColumnDefinition, String columnsSeparatedByComma, String[] beforeTableExistsMissingColumns) {
		if (api != null) {
            Cursor cursor = null;
            boolean tableExists;
            try {
                cursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{tableName}, null, null, null);
                // moveToFirst is true only if a row matched, which is the existence test; a
                // failing query is logged and counted as absent, so the create statement then
                // runs.
                tableExists = cursor.moveToFirst();
            } catch (SQLiteException e) {
                (api.t).c("Error querying for table", tableName, e);
                tableExists = false;
            } finally {
                // Closing in finally releases the cursor whether the query succeeded or threw.
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (!tableExists) {
                db.execSQL(singleColumnDefinition);
            }
            try {
                HashSet hashSet = new HashSet();
                // 22 is the length of "SELECT * FROM " (14) plus " LIMIT 0" (8); for a table
                // "events" the builder starts at 28 characters and the query is "SELECT * FROM
                // events LIMIT 0".
                int tableColumnHint = tableName.length() + 22;
                String columnsQuery = new StringBuilder(tableColumnHint).append("SELECT * FROM ").append(tableName).append(" LIMIT 0").toString();
				// LIMIT 0 returns no rows, but the cursor still reports the table's column names,
				// which fill hashSet.
				cursor = db.rawQuery(columnsQuery, null);
                try {
                    for (String columnName : cursor.getColumnNames()) {
                        hashSet.add(columnName);
                    }
                } finally {
                    cursor.close();
                }
                // split does not trim, so the list must have no spaces: "a, b" would check for a
                // column named " b".
                String[] columns = columnsSeparatedByComma.split(",");
                int length = columns.length;
                for (int i = 0; i < length; i++) {
                    String currentColumn = String.valueOf(columns[i]);
                    // remove both tests membership and takes the column out of the set, so
                    // whatever is left at the end counts as extra. The first missing required
                    // column throws, and the catch below logs it and rethrows.
                    if (!hashSet.remove(currentColumn)) {
                        // 35 is the length of "Table " (6) plus " is missing required column: "
                        // (29).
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
                // Rethrowing after the log lets the caller still see the failure.
                throw e;
            }
        }
		f1.l("Monitor must not be null");
    }
	/**
	 * Limits the database file to its owner: it first clears read and write for everyone, then
	 * grants both back to the owner only. The order matters, because granting owner access first
	 * and clearing for all afterwards would leave the owner without access too. A failed step is
	 * logged and the remaining steps still run.
	 */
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
	public static final zm0 createStore(kr0 fileName, String owner) {
		return new zm0(owner, new an0(fileName));
	}
	public abstract float getValueFor(bp1 viewId);
	/**
	 * Finds the object stored under "androidx.lifecycle.savedstate.vm.tag" in owner.a, reading the
	 * map under the lock on that holder's a field. Nothing happens when there is no holder or no
	 * entry, or when the entry's m flag is set. Otherwise it calls d with the registry and
	 * saveable. It then calls saveable.d() at once when the registry's state i is INITIALIZED or
	 * at least STARTED, and registers an m20 on the registry in any other state.
	 */
	public static final void initSavedStateVm(z32 owner, xj1 saveable, ju0 stateregistry) {
		// getClass() throws NullPointerException on null, so both arguments must be non-null.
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
	/**
	 * Walks the chain from workSpecId: it takes ids off a list, runs a u30 update on each whose
	 * state is neither SUCCEEDED nor FAILED, and queues the ids that dependencyDao.a returns for
	 * it, until the list is empty. Only workSpecId itself then goes to processor.i, to processor.b
	 * under the processor's lock and to every scheduler in impl.e.
	 */
	public static final void cancelWorkChain(x72 impl, String workSpecId) {
      WorkDatabase workDatabase = impl.c;
      workDatabase.getClass();
       i82 workSpecDao =workDatabase.v();
      w30 dependencyDao = workDatabase.q();
      ArrayList idsToProcess = uq.j0(new String[]{workSpecId});

      while(!idsToProcess.isEmpty()) {
        String id = (String)zq.l0(idsToProcess);

        w72 state =  workSpecDao.a(id);

        // Work that already SUCCEEDED or FAILED gets no update, but its dependents are still
        // queued below.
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

      // lc1.e runs after the lock is released, using the value taken inside it.
      lc1.e(stopReason, 1);

      for(gk1 scheduler : (List<gk1>) impl.e) {
        scheduler.a(workSpecId);
      }
    }
	/**
	 * Splits path data into one k91 per command letter with its numbers. For "M1,2L3-4z" the
	 * segments are "M1,2", "L3-4" and a lone final "z", giving M [1, 2], L [3, -4] and z with no
	 * values. A number that fails to parse is logged through cz0.o and makes the whole call return
	 * null. An empty string gives an empty array.
	 */
	public static k91[] parsePathData(String pathData) {
      ArrayList<k91> nodes = new ArrayList<>();
      int start = 0;
      int end;

      for(end = 1; end < pathData.length(); ++end) {
         // advance to the next command letter; 'e' and 'E' belong to exponents
         while(end < pathData.length()) {
            char current = pathData.charAt(end);

            // The two products are at most zero only when current lies within 'A'..'Z' or
            // 'a'..'z', so the scan stops at a letter; e and E are passed over so that "1e5" stays
            // one number.
            if(((current - 'Z') * (current - 'A') <= 0 || (current - 'z') * (current - 'a') <= 0) && current != 'e' && current != 'E') {
               break;
            }

            ++end;
         }

         String segment = pathData.substring(start, end).trim();

         if(!segment.isEmpty()) {
            float[] values;

            // A z or Z command takes no numbers, so its segment is not parsed.
            if(segment.charAt(0) != 'z' && segment.charAt(0) != 'Z') {
               try {
                  // segment.length() bounds how many numbers a segment can hold; copyFloatArray
                  // below cuts the array down to count.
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
                              // A '-' at the very start of a number, or right after an exponent
                              // letter, is a sign. Anywhere else it starts the next number, so
                              // "3-4" gives 3 and -4 while "1e-5" stays whole.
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

                     // When a '-' or '.' ended the number, that character belongs to the next one
                     // and is kept; a space or comma is stepped over.
                     if(nextStartsHere) {
                        position = current;
                     } else {
                        position = current + 1;
                     }
                  }

                  values = copyFloatArray(results, count);
               } catch(NumberFormatException e) {
                  cz0.o(Analytics.concat("error in parsing \"", segment, "\""), e);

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

      // The loop ends without adding a one-letter command at the very end, such as the final z;
      // this adds it with no values. A longer last segment was already added, which leaves start
      // at the length and skips this.
      if(end - start == 1 && start < pathData.length()) {
         float[] noValues = new float[0];
         nodes.add(new k91(pathData.charAt(start), noValues));
      }

      return nodes.toArray(new k91[0]);
   }

   /**
    * Builds a new array of the same length, each slot made by k91's constructor from the matching
    * source node.
    */
   public static k91[] deepCopyNodes(k91[] source) {
      k91[] paths = new k91[source.length];

      for(int i = 0; i < source.length; ++i) {
         paths[i] = new k91(source[i]);
      }

      return paths;
   }
	/**
	 * Follows sl1 wrappers through their a field until it reaches an xv and returns that object's
	 * b; any other type ends the walk with null. A null db throws at getClass().
	 */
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
   /**
    * Returns a new array of newLength holding the first min(newLength, source.length) values, with
    * extra slots left at 0. For a source of length 5, newLength 3 keeps three values and newLength
    * 7 keeps all five plus two zeros. A negative newLength calls cz0.c() and returns null.
    */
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
}
