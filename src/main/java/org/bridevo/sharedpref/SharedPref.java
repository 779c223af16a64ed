/*
 * Provides static read and write helpers over a preference store reached as the UntimeCards
 * service named "_shared_pref". install registers binderProvider, which answers that name with a
 * single lazily built CrossProcessSharedPref. Each call looks up the store through getRemotePref.
 * Most getters fall back to a LocalSharedPrefBinder when the lookup gives null or the call throws
 * RemoteException or SecurityException, and they return the caller's default if that also fails.
 * Setters report false when there is no store or a RemoteException occurs. remove, clear,
 * contains, the batch imports and listener registration act only on the remote store and do
 * nothing without it.
 */
package org.bridevo.sharedpref;

import android.content.Context;
import android.database.CursorWindow;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bridevo.coreservice.UntimeCards;

public final class SharedPref {
	/**
	 * The field is volatile so the double-checked locking in getCrossProcessPref publishes a fully
	 * built instance.
	 */
	private static volatile CrossProcessSharedPref crossProcessPref;
	private static LocalSharedPrefBinder localPref;

	/**
	 * Answers only "_shared_pref" and returns null for any other service name.
	 */
	private static final UntimeCards.BinderProvider binderProvider = new UntimeCards.BinderProvider() {
		@Override
		public final IBinder getBinder(final Context context, final String serviceName) {
			if ("_shared_pref".equals(serviceName)) {
				return SharedPref.getCrossProcessPref(context);
			} else {
				return null;
			}
		}
	};

	/**
	 * The lock is taken only while the field is still null; the second check stops two threads
	 * from each creating an instance.
	 */
	private static final CrossProcessSharedPref getCrossProcessPref(Context context) {
		if(crossProcessPref == null) {
			synchronized (SharedPref.class) {
				if (crossProcessPref == null) {
					// The application context is used when it is available; otherwise the given
					// context is used.
					final Context _context = context.getApplicationContext();
					crossProcessPref = new CrossProcessSharedPref(_context != null ? _context : context);
				}
			}
		}
		return crossProcessPref;
	}

	/**
	 * Creates the local binder on first use and returns the same object afterwards.
	 */
	private static LocalSharedPrefBinder getLocalPref(Context context) {
		if(localPref == null){
			localPref = new LocalSharedPrefBinder(context);
		}
		return localPref;
	}

	/**
	 * Until this provider is registered, lookups for "_shared_pref" do not reach it through
	 * binderProvider.
	 */
	public static void install(Context context) {
		UntimeCards.addBinderProvider(binderProvider);
	}

	/**
	 * @deprecated
	 * @see SharedPref#setStringVal(Context, String, String, String)
	 */
	@Deprecated
	public static void setString(Context context, String sharedPreferenceName, String key, String value) {
		setStringVal(context, sharedPreferenceName, key, value);
	}

	/**
	 * 保存String数据。
	 * @param context - Context对象。
	 * @param sharedPreferenceName - 共享参数名。
	 * @param key - 键。
	 * @param value - Value值。
	 */
	public static boolean setStringVal(Context context, String sharedPreferenceName, String key, String value) {
		// Only RemoteException is caught here; a SecurityException thrown by the lookup or the
		// write reaches the caller.
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setString(sharedPreferenceName, key, value);
			// true means the call returned without a RemoteException, not that the value was read
			// back.
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	public static String getString(Context context, String sharedPreferenceName, String key, String defValue) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			// Without a remote store, the read goes to this process's local binder.
			if (pref == null) pref = getLocalPref(context);
			return pref.getString(sharedPreferenceName, key, defValue);
		} catch (RemoteException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			// After a RemoteException the read is retried on the local binder. If that also
			// throws, the error is swallowed and the method ends at defValue.
			if (pref != null) {
				try {
					return pref.getString(sharedPreferenceName, key, defValue);
				} catch (Exception ignored) {

				}
			}
		} catch (SecurityException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			// A SecurityException gets the same local retry as a RemoteException.
			try {
				return pref.getString(sharedPreferenceName, key, defValue);
			} catch (Exception ignored) {

			}
		}
		return defValue;
	}

	/**
	 * @deprecated
	 * @see SharedPref#setBooleanVal(Context, String, String, boolean)
	 */
	@Deprecated
	public static void setBoolean(Context context, String sharedPreferenceName, String key, boolean value) {
		setBooleanVal(context, sharedPreferenceName, key, value);
	}

	/**
	 * 保存Boolean值。
	 * @param context - Context对象。
	 * @param sharedPreferenceName - 共享参数名。
	 * @param key - 键。
	 * @param value - Value值。
	 */
	public static boolean setBooleanVal(Context context, String sharedPreferenceName, String key, boolean value){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setBoolean(sharedPreferenceName, key, value);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	/**
	 * Uses the same lookup, fallback and default chain as getString.
	 */
	public static boolean getBoolean(Context context, String sharedPreferenceName, String key, boolean defValue) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = getLocalPref(context);
			return pref.getBoolean(sharedPreferenceName, key, defValue);
		} catch (RemoteException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			if (pref != null) {
				try {
					return pref.getBoolean(sharedPreferenceName, key, defValue);
				} catch (Exception ignored) {

				}
			}
		} catch (SecurityException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			try {
				return pref.getBoolean(sharedPreferenceName, key, defValue);
			} catch (Exception ignored) {

			}
		}
		return defValue;
	}

	/**
	 * @deprecated
	 * @see SharedPref#setIntVal(Context, String, String, int)
	 */
	@Deprecated
	public static void setInt(Context context, String sharedPreferenceName, String key, int value) {
		setIntVal(context, sharedPreferenceName, key, value);
	}

	/**
	 * 保存整型值。
	 * @param context - Context对象。
	 * @param sharedPreferenceName - 共享参数名。
	 * @param key - 键。
	 * @param value - Value值。
	 */
	public static boolean setIntVal(Context context, String sharedPreferenceName, String key, int value){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setInt(sharedPreferenceName, key, value);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	/**
	 * Uses the same chain as getString, applied to int values.
	 */
	public static int getInt(Context context, String sharedPreferenceName, String key, int defValue) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = getLocalPref(context);
			return pref.getInt(sharedPreferenceName, key, defValue);
		} catch (RemoteException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			if (pref != null) {
				try {
					return pref.getInt(sharedPreferenceName, key, defValue);
				} catch (Exception ignored) {

				}
			}
		} catch (SecurityException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			try {
				return pref.getInt(sharedPreferenceName, key, defValue);
			} catch (Exception ignored) {

			}
		}
		return defValue;
	}

	/**
	 * Uses the same chain as getString, applied to long values.
	 */
	public static long getLong(Context context, String sharedPreferenceName, String key, long defValue) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = getLocalPref(context);
			return pref.getLong(sharedPreferenceName, key, defValue);
		} catch (RemoteException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			if (pref != null) {
				try {
					return pref.getLong(sharedPreferenceName, key, defValue);
				} catch (Exception ignored) {

				}
			}
		} catch (SecurityException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			try {
				return pref.getLong(sharedPreferenceName, key, defValue);
			} catch (Exception ignored) {

			}
		}
		return defValue;
	}

	/**
	 * @deprecated
	 * @see SharedPref#setLongVal(Context, String, String, long)
	 */
	@Deprecated
	public static void setLong(Context context, String sharedPreferenceName, String key, long value) {
		setLongVal(context, sharedPreferenceName, key, value);
	}

	/**
	 * 保存长整型数据。
	 * @param context - Context对象。
	 * @param sharedPreferenceName - 共享参数名。
	 * @param key - 键。
	 * @param value - Value值。
	 */
	public static boolean setLongVal(Context context, String sharedPreferenceName, String key, long value){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setLong(sharedPreferenceName, key, value);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	/**
	 * Only RemoteException is caught, and it returns defValue directly without the local retry the
	 * other getters make.
	 */
	public static float getFloat(Context context, String sharedPreferenceName, String key, float defValue) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = getLocalPref(context);
			return pref.getFloat(sharedPreferenceName, key, defValue);
		} catch (RemoteException e) {
		}
		return defValue;
	}

	/**
	 * @deprecated
	 * @see SharedPref#setFloatVal(Context, String, String, float)
	 */
	@Deprecated
	public static void setFloat(Context context, String sharedPreferenceName, String key, float value) {
		setFloatVal(context, sharedPreferenceName, key, value);
	}

	/**
	 * 保存单精度浮点型值。
	 * @param context - Context对象。
	 * @param sharedPreferenceName - 共享参数名。
	 * @param key - 键。
	 * @param value - Value值。
	 */
	public static boolean setFloatVal(Context context, String sharedPreferenceName, String key, float value){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setFloat(sharedPreferenceName, key, value);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	/**
	 * Without a remote store, or on a RemoteException, nothing is removed and nothing is reported.
	 */
	public static void remove(final Context context, final String sharedPreferenceName, final String key){
		try {
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.remove(sharedPreferenceName, key);
		}
		catch(final RemoteException e) {}
	}
	public static void clear(final Context context, final String sharedPreferenceName){
		try {
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.clear(sharedPreferenceName);
		}
		catch(final RemoteException e) {}
	}
	/**
	 * @deprecated
	 * @see SharedPref#contains(Context, String, String)
	 */
	@Deprecated
	public static boolean containsSafe(final Context context, final String sharedPreferenceName, final String key) {
		return contains(context, sharedPreferenceName, key);
	}
	/**
	 * 判断key是否存在。
	 */
	public static boolean contains(final Context context, final String sharedPreferenceName, final String key) {
		// Returns false when there is no remote store or the call fails, so false does not prove
		// the key is absent.
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if(pref != null) return pref.contains(sharedPreferenceName, key);
		}
		catch (final RemoteException e) {
		}
		return false;
	}

	/**
	 * Returns null when both the remote read and the local retry fail.
	 */
	public static List<String> getStringList(Context context, String sharedPreferenceName, String key) {
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = new LocalSharedPrefBinder(context);

			return pref.getStringSet(sharedPreferenceName, key);
		} catch (RemoteException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			if (pref != null) {
				try {
					return pref.getStringSet(sharedPreferenceName, key);
				} catch (Exception ignored) {

				}
			}
		} catch (SecurityException e) {
			// disable crossProcess
			ICrossProcessSharedPref pref = getLocalPref(context);
			try {
				return pref.getStringSet(sharedPreferenceName, key);
			} catch (Exception ignored) {

			}
		}
		return null;
	}

	/**
	 * @deprecated
	 * @see SharedPref#setStringListVal(Context, String, String, List)
	 */
	@Deprecated
	public static void setStringList(Context context, String sharedPreferenceName, String key, List<String> list) {
		setStringListVal(context, sharedPreferenceName, key, list);
	}
	/**
	 * 保存List数据。
	 */
	public static boolean setStringListVal(Context context, String sharedPreferenceName, String key, List<String> list){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			pref.setStringSet(sharedPreferenceName, key, list);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}
	/**
	 * @deprecated
	 * @see SharedPref#getStringList(Context, String, String)
	 */
	@Deprecated
	public static Set<String> getStringSet(Context context, String sharedPreferenceName, String key) {
		// Converts the stored list to a HashSet, so duplicates collapse: a, a, b becomes {a, b}. A
		// null list gives null.
		boolean disableRemote = false;
		try {
			ICrossProcessSharedPref pref = getRemotePref(context);
			if (pref == null) pref = getLocalPref(context);

			List<String> list = pref.getStringSet(sharedPreferenceName, key);
			if (list != null) {
				Set<String> set = new HashSet<String>();
				set.addAll(list);
				return set;
			}
		} catch (RemoteException e) {
			disableRemote = true;
		} catch (SecurityException e) {
			disableRemote = true;
		}
		// disable crossProcess
		if (disableRemote) {
			// The local retry runs only after an exception. A remote store that returned a null
			// list leads straight to null.
			ICrossProcessSharedPref pref = getLocalPref(context);
			if (pref != null) {
				try {
					List<String> list = pref.getStringSet(sharedPreferenceName, key);
					if (list != null) {
						Set<String> set = new HashSet<String>();
						set.addAll(list);
						return set;
					}
				} catch (Exception ignored) {

				}
			}
		}
		return null;
	}
	/**
	 * @deprecated
	 * @see SharedPref#setStringListVal(Context, String, String, List)
	 */
	@Deprecated
	public static void setStringSet(Context context, String sharedPreferenceName, String key, Set<String> set) {
		setStringSetVal(context, sharedPreferenceName, key, set);
	}
	/**
	 * 保存Set数据。
	 */
	public static boolean setStringSetVal(Context context, String sharedPreferenceName, String key, Set<String> set){
		try {
			ICrossProcessSharedPref pref = getWritablePref(context);
			if(pref == null) return false;

			// A null set removes the key; otherwise the set is copied into a list in its iteration
			// order and stored.
			if(set != null){
				ArrayList<String> list = new ArrayList<String>();
				list.addAll(set);
				pref.setStringSet(sharedPreferenceName, key, list);
			}
			else pref.remove(sharedPreferenceName, key);
			return true;
		}
		catch(RemoteException e) {
			return false;
		}
	}

	/**
	 * Synchronously incremental import of String data to this shared preference set.
	 */
	public static void syncBatchImportStrings(final Context context, final String sharedPreferenceName, final Map<String, String> values) {
		try {
			// Does nothing without a remote pref. RemoteException is swallowed.
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.batchImportStrings(sharedPreferenceName, values);
		}
		catch(final RemoteException e) {}
	}

	/**
	 * Synchronously incremental import data to this shared preference set.
	 */
	public static void syncBatchImportObject(final Context context, final String sharedPreferenceName, final Bundle values) {
		try {
			// Same as syncBatchImportStrings.
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.batchImportObject(sharedPreferenceName, values);
		}
		catch(final RemoteException e) {}
	}

	/**
	 * 获取参数集合。
	 */
	public static Map<String, ?> getAll(final Context context, final String sharedPreferenceName){
		// local mode.
		if (CrossProcessSharedPref.enableLocalMode) {
			// Local mode reads this process's platform SharedPreferences directly.
			return context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE).getAll();
		}

		// Returns null when there is no remote store, the window or its blob is null, or a
		// RemoteException occurs. Otherwise it returns a new HashMap built from the Bundle.
		Map<String, Object> map = null;
		final ICrossProcessSharedPref pref = getRemotePref(context);
		if(null != pref) {
			CursorWindow cursorBuffer = null;
			try {
				cursorBuffer = pref.getAll(sharedPreferenceName);
				if(null != cursorBuffer){
					// The remote store sends its whole map as one marshalled Bundle, held in the
					// blob at row 0, column 0 of the window.
					final byte[] bytes = cursorBuffer.getBlob(0, 0);
					if(bytes != null){
						final Parcel parcel = Parcel.obtain();
						parcel.unmarshall(bytes, 0, bytes.length);
						// unmarshall leaves the read position at the end of the data, so it must
						// go back to 0 before the Bundle is read.
						parcel.setDataPosition(0);
						final Bundle bundle = Bundle.CREATOR.createFromParcel(parcel);
						parcel.recycle();

						map = new HashMap<String, Object>();
						final Set<String> keys = bundle.keySet();
						if(null != keys) {
							// Values keep the types they had in the Bundle.
							for(final String k : keys) map.put(k, bundle.get(k));
						} else {
							map = null;
						}
					}
				}
			}
			catch(final RemoteException e) {}
			finally {
				// The window is closed in finally, whether the read succeeded or threw.
				if(null != cursorBuffer) cursorBuffer.close();
			}
		}
		return map;
	}

	/**
	 * 监听KEY变化。
	 */
	public static void registerOnSharedPreferenceChangeListener(final Context context, final String sharedPreferenceName, final String key, final SharedPreferenceChangeListener listener){
		try {
			// Like the batch imports, this does nothing without a remote pref.
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.registerOnSharedPreferenceChangeKeyListener(sharedPreferenceName, key, listener);
		} catch(RemoteException e) {}
	}

	/**
	 * 监听sharedPreferenceName所在文件变化。
	 */
	public static void registerOnSharedPreferenceChangeListener(final Context context, final String sharedPreferenceName, final SharedPreferenceChangeListener listener){
		// Listens for changes anywhere in the named set, unlike the overload above, which listens
		// to one key.
		try {
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.registerOnSharedPreferenceChangeListener(sharedPreferenceName, listener);
		} catch(RemoteException e) {}
	}
	public static void unregisterOnSharedPreferenceChangeListener(final Context context, final String sharedPreferenceName, final SharedPreferenceChangeListener listener){
		try {
			final ICrossProcessSharedPref pref = getRemotePref(context);
			if(null != pref) pref.unregisterOnSharedPreferenceChangeListener(sharedPreferenceName, listener);
		} catch(RemoteException e) {}
	}
	public static void unregisterOnSharedPreferenceChangeListener(final Context context, final String sharedPreferenceName, final String key, final SharedPreferenceChangeListener listener){
		try {
			final ICrossProcessSharedPref pref = getRemotePref(context);
			// Removes a listener registered through the key-specific overload.
			if(null != pref) pref.unregisterOnSharedPreferenceChangeKeyListener(sharedPreferenceName, key, listener);
		} catch(RemoteException e) {}
	}

	private static ICrossProcessSharedPref getWritablePref(final Context context){
		ICrossProcessSharedPref proxy = getRemotePref(context);
		// When the first lookup gives null, the lookup is made once more before null is returned.
		if (proxy == null) proxy = getRemotePref(context);

		return proxy;
	}

	private static ICrossProcessSharedPref getRemotePref(final Context context){
		// Looks up "_shared_pref" through UntimeCards and gives it a converter that wraps the
		// returned binder with CrossProcessSharedPref.asInterface; the result is cast to
		// ICrossProcessSharedPref.
		return (ICrossProcessSharedPref)UntimeCards.getService(context, "_shared_pref", new UntimeCards.InterfaceConverter() {
			@Override
			public final IInterface toInterface(IBinder binder) {
				return CrossProcessSharedPref.asInterface(binder);
			}
		});
	}
}
