/*
 * Carries named-preference reads, writes, batch imports and change-listener registration across a
 * process boundary over Android Binder. On the calling side, Stub.asInterface either hands back
 * the same-process implementation directly or wraps the remote binder in Proxy, which writes the
 * interface token and arguments into a Parcel, sends it with a numeric code and reads the reply.
 * On the serving side, Stub.onTransact checks the token, reads the arguments back in the same
 * order, calls the abstract method supplied by a subclass and writes the result. The descriptor
 * string, the per-method codes and the order of fields in each Parcel are shared by both sides and
 * must change together. Listener objects cross as binders and are rebuilt on the serving side
 * through the listener interface's own Stub.asInterface.
 */
package org.bridevo.sharedpref;

import android.database.CursorWindow;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;
import java.util.Map;

/**
 * Binder contract for reading and writing named preference files from another process. Every
 * method takes the preference file name first. Each method has a fixed transaction code (1 to 22,
 * in declaration order) that Stub and Proxy must agree on, so inserting or reordering methods
 * means renumbering both sides together.
 */
public interface ICrossProcessSharedPref extends IInterface {
  /**
   * Returns every entry of the named file as a CursorWindow, so a whole file travels in one reply;
   * a null window is allowed and is sent as a zero flag with nothing after it.
   */
  CursorWindow getAll(String prefName) throws RemoteException;

  /**
   * The caller's default is sent to the serving side along with the key, so the serving
   * implementation decides when the default comes back; the caller receives only what that
   * implementation returns.
   */
  String getString(String prefName, String key, String defValue) throws RemoteException;

  /**
   * The set is carried as a List of strings because Parcel moves string lists natively; this layer
   * keeps the list order it is given and removes no duplicates, and a null list sent by the
   * service arrives as null.
   */
  List<String> getStringSet(String prefName, String key) throws RemoteException;

  /**
   * The int, long and float getters send their default as the same primitive type and get one
   * primitive back, so no boxing or null can occur for these values.
   */
  int getInt(String prefName, String key, int defValue) throws RemoteException;

  long getLong(String prefName, String key, long defValue) throws RemoteException;

  float getFloat(String prefName, String key, float defValue) throws RemoteException;

  /**
   * Booleans have no dedicated Parcel slot here and travel as an int, 1 for true and 0 for false,
   * in both directions.
   */
  boolean getBoolean(String prefName, String key, boolean defValue) throws RemoteException;

  /**
   * Setters return nothing but still block until the serving side finishes, so an exception thrown
   * there reaches the caller before this call returns.
   */
  void setString(String prefName, String key, String value) throws RemoteException;

  void setInt(String prefName, String key, int value) throws RemoteException;

  void setLong(String prefName, String key, long value) throws RemoteException;

  void setFloat(String prefName, String key, float value) throws RemoteException;

  void setBoolean(String prefName, String key, boolean value) throws RemoteException;

  /**
   * The values go across as an ordered string list; turning them into a set, and deciding what
   * duplicates mean, is left to the serving implementation.
   */
  void setStringSet(String prefName, String key, List<String> value) throws RemoteException;

  void remove(String prefName, String key) throws RemoteException;

  /**
   * The raw Map is written with Parcel.writeMap, so every key and value must be a type
   * Parcel.writeValue can marshal; any other type fails in the caller's process before anything is
   * sent.
   */
  void batchImportStrings(String prefName, Map map) throws RemoteException;

  /**
   * A null Bundle is allowed; it is sent as a zero flag and the serving method receives null.
   */
  void batchImportObject(String prefName, Bundle map) throws RemoteException;

  void clear(String prefName) throws RemoteException;

  boolean contains(String prefName, String key) throws RemoteException;

  /**
   * Registers a listener for one key of the named file; the listener is passed as its binder, and
   * a null listener is sent as a null binder.
   */
  void registerOnSharedPreferenceChangeKeyListener(String prefName,
      String key, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

  /**
   * Same as the keyed registration but with no key, so the two calls use different codes and
   * Parcel layouts.
   */
  void registerOnSharedPreferenceChangeListener(String prefName,
                                                          ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

  void unregisterOnSharedPreferenceChangeKeyListener(String prefName,
                                                               String key, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;

  void unregisterOnSharedPreferenceChangeListener(String prefName,
                                                            ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException;


  /**
   * Service-side base class: a subclass supplies the preference logic and this class turns each
   * incoming transaction into a call on it.
   */
  public static abstract class Stub extends Binder implements ICrossProcessSharedPref {
    public Stub() {
      super();
      // Attaching this object under the descriptor is what lets queryLocalInterface in the same
      // process return it, so callers there skip parceling entirely.
      this.attachInterface(this, "org.bridevo.sharedpref.ICrossProcessSharedPref");
    }

    /**
     * A null binder gives null; a binder owned by this process that carries this interface is
     * returned as itself; any other binder is wrapped in a new Proxy.
     */
    public static ICrossProcessSharedPref asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
      // The instanceof check guards against a local object registered under the same descriptor
      // that does not implement this interface, which would otherwise fail the cast.
      if (localInterface != null && (localInterface instanceof ICrossProcessSharedPref)) {
        return (ICrossProcessSharedPref)localInterface;
      }
      return new Proxy(binder);
    }

    @Override  // android.os.IInterface
    public IBinder asBinder() {
      // The Stub is itself the Binder, so it is its own transport object.
      return this;
    }

    @Override  // android.os.Binder
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Each case reads arguments in exactly the order the matching Proxy method wrote them;
      // reading one field too few or too many shifts every later read.
      switch(code) {
        case 1: {
          // enforceInterface reads the token the Proxy wrote first and throws a SecurityException
          // when it names a different interface, so it must come before any argument is read.
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          CursorWindow window = this.getAll(prefName);
          // writeNoException must precede the result because the Proxy calls readException before
          // it reads anything else; if the implementation throws, this line is never reached.
          reply.writeNoException();
          if(window != null) {
            // The 1 or 0 written here is the presence flag that the Proxy checks before building a
            // CursorWindow.
            reply.writeInt(1);
            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the window as a return
            // value being written into a reply.
            window.writeToParcel(reply, 1);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case 2: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          // The value read here is the caller's default; it is passed in and then overwritten by
          // whatever getString returns.
          String value = data.readString();
          value = this.getString(prefName, key, value);
          reply.writeNoException();
          reply.writeString(value);
          return true;
        }
        case 3: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          List<String> values = this.getStringSet(prefName, key);
          reply.writeNoException();
          reply.writeStringList(values);
          return true;
        }
        case 4: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          int value = data.readInt();
          value = this.getInt(prefName, key, value);
          reply.writeNoException();
          reply.writeInt(value);
          return true;
        }
        case 5: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          long value = data.readLong();
          value = this.getLong(prefName, key, value);
          reply.writeNoException();
          reply.writeLong(value);
          return true;
        }
        case 6: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          float value = data.readFloat();
          value = this.getFloat(prefName, key, value);
          reply.writeNoException();
          reply.writeFloat(value);
          return true;
        }
        case 7: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          // Any nonzero int counts as true, matching the 1 or 0 the Proxy writes.
          boolean value = data.readInt() != 0 ? true : false;
          value = this.getBoolean(prefName, key, value);
          reply.writeNoException();
          reply.writeInt(value ? 1 : 0);
          return true;
        }
        case 8: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          String value = data.readString();
          this.setString(prefName, key, value);
          reply.writeNoException();
          return true;
        }
        case 9: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          int value = data.readInt();
          this.setInt(prefName, key, value);
          reply.writeNoException();
          return true;
        }
        case 10: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          long value = data.readLong();
          this.setLong(prefName, key, value);
          reply.writeNoException();
          return true;
        }
        case 11: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          float value = data.readFloat();
          this.setFloat(prefName, key, value);
          reply.writeNoException();
          return true;
        }
        case 12: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          boolean value = data.readInt() != 0;

          this.setBoolean(prefName, key, value);
          reply.writeNoException();
          return true;
        }
        case 13: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          // createStringArrayList yields null when the Proxy wrote a null list, so setStringSet
          // can receive null.
          List<String> values = data.createStringArrayList();
          this.setStringSet(prefName, key, values);
          reply.writeNoException();
          return true;
        }
        case 14: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          this.remove(prefName, key);
          reply.writeNoException();
          return true;
        }
        case 15: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          // The Stub class's class loader is used to rebuild any values in the map whose classes
          // are not built in.
          Map map = data.readHashMap(this.getClass().getClassLoader());
          this.batchImportStrings(prefName, map);
          reply.writeNoException();
          return true;
        }
        case 16: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          // A zero flag means the caller passed null and no Bundle bytes follow; a nonzero flag
          // means a full Bundle follows in the data.
          Bundle bundle = data.readInt() != 0 ?  (Bundle)Bundle.CREATOR.createFromParcel(data) : null;
          this.batchImportObject(prefName, bundle);
          reply.writeNoException();
          return true;
        }
        case 17: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          // clear takes only the file name, so it is read and passed in one step.
          this.clear(data.readString());
          reply.writeNoException();
          return true;
        }
        case 18: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          // The boolean answer is written as 1 or 0, matching the Proxy's nonzero check.
          boolean found = this.contains(prefName, key);
          reply.writeNoException();
          reply.writeInt(found ? 1 : 0);
          return true;
        }
        case 19: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          // readStrongBinder returns the binder the Proxy wrote, or null if the caller passed no
          // listener, and it is rebuilt into a listener before the call.
          ICrossProcessSharedPreferenceChangeListener listener = ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder());
          this.registerOnSharedPreferenceChangeKeyListener(prefName, key, listener);
          reply.writeNoException();
          return true;
        }
        case 20: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          ICrossProcessSharedPreferenceChangeListener listener = ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder());
          this.registerOnSharedPreferenceChangeListener(prefName, listener);
          reply.writeNoException();
          return true;
        }
        case 21: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          String key = data.readString();
          ICrossProcessSharedPreferenceChangeListener listener = ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterOnSharedPreferenceChangeKeyListener(prefName, key, listener);
          reply.writeNoException();
          return true;
        }
        case 22: {
          data.enforceInterface("org.bridevo.sharedpref.ICrossProcessSharedPref");
          String prefName = data.readString();
          ICrossProcessSharedPreferenceChangeListener listener = ICrossProcessSharedPreferenceChangeListener.Stub.asInterface(data.readStrongBinder());
          this.unregisterOnSharedPreferenceChangeListener(prefName, listener);
          reply.writeNoException();
          return true;
        }
        // This system code asks for the descriptor; it is answered without enforceInterface or
        // writeNoException because the query carries no interface token.
        case INTERFACE_TRANSACTION: {
          reply.writeString("org.bridevo.sharedpref.ICrossProcessSharedPref");
          return true;
        }
      }
      // Codes not handled above go to the Binder base class, which serves its own system codes and
      // reports anything else as unhandled.
      return super.onTransact(code, data, reply, flags);
    }

    private static final class Proxy implements ICrossProcessSharedPref {
      /**
       * The binder received from the service, used for every transaction and returned by asBinder.
       */
      private IBinder remote;

      Proxy(IBinder remote) {
        super();
        this.remote = remote;
      }

      @Override  // android.os.IInterface
      public final IBinder asBinder() {
        // Returns the remote binder rather than this object, so the Proxy can itself be sent on or
        // compared by binder.
        return this.remote;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final CursorWindow getAll(String prefName) throws RemoteException {
        // Parcels come from a shared pool; recycling both in finally returns them even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // Starts as null so a zero presence flag in the reply yields null without any
          // CursorWindow read.
          CursorWindow result = null;
          // The token must be the first thing written, because onTransact checks it before reading
          // any argument.
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          // Flags 0 makes the call synchronous: the thread waits for the reply, and transact
          // throws RemoteException if the service's process has died.
          this.remote.transact(1, data, reply, 0);
          // Rethrows any exception the serving side wrote, and consumes the reply header, so it
          // must run before the result is read.
          reply.readException();
          if (reply.readInt() != 0){  // and then call read of CursorWindow.CREATOR:
            result = CursorWindow.CREATOR.createFromParcel(reply);
          }
          return result;
        }
        finally {
          reply.recycle();
          data.recycle();
        }
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final String getString(String prefName, String key, String defValue) throws RemoteException {
        String result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeString(defValue);
          // Code 2 must match the getString case in onTransact, and the three strings must stay in
          // this order.
          this.remote.transact(2, data, reply, 0);
          reply.readException();
          result = reply.readString();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        // The result is read inside try, so it is already copied out of the reply before that
        // Parcel is recycled.
        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final List<String> getStringSet(String prefName, String key) throws RemoteException {
        List<String> result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          this.remote.transact(3, data, reply, 0);
          reply.readException();
          // Returns null when the service wrote a null list, otherwise a new ArrayList with the
          // reply's strings in order.
          result = reply.createStringArrayList();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final int getInt(String prefName, String key, int defValue) throws RemoteException {
        int result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeInt(defValue);
          this.remote.transact(4, data, reply, 0);
          reply.readException();
          // The int is read after readException, in the same position the Stub wrote it.
          result = reply.readInt();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final long getLong(String prefName, String key, long defValue) throws RemoteException {
        long result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeLong(defValue);
          this.remote.transact(5, data, reply, 0);
          reply.readException();
          result = reply.readLong();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final float getFloat(String prefName, String key, float defValue) throws RemoteException {
        float result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeFloat(defValue);
          this.remote.transact(6, data, reply, 0);
          reply.readException();
          result = reply.readFloat();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final boolean getBoolean(String prefName, String key, boolean defValue) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          // Booleans are written as 1 or 0 because the Stub reads an int and treats any nonzero
          // value as true.
          data.writeInt(defValue ? 1 : 0);
          this.remote.transact(7, data, reply, 0);
          reply.readException();
          // Any nonzero int from the reply counts as true.
          result = reply.readInt() != 0 ? true : false;
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setString(String prefName, String key, String value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeString(value);
          // No result is read, but the call is still synchronous, so readException below surfaces
          // a failure from the serving side.
          this.remote.transact(8, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setInt(String prefName, String key, int value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeInt(value);
          this.remote.transact(9, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setLong(String prefName, String key, long value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeLong(value);
          this.remote.transact(10, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setFloat(String prefName, String key, float value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeFloat(value);
          this.remote.transact(11, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setBoolean(String prefName, String key, boolean value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          data.writeInt(value ? 1 : 0);
          this.remote.transact(12, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void setStringSet(String prefName, String key, List<String> value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          // writeStringList accepts null and writes it as a null list, which the Stub reads back
          // as null.
          data.writeStringList(value);
          this.remote.transact(13, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void remove(String prefName, String key) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          // Only the file name and key are sent; code 14 must match the remove case in onTransact.
          this.remote.transact(14, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void batchImportStrings(String prefName, Map map) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          // writeMap marshals each entry with writeValue, so an entry of an unsupported type
          // throws here in the caller's process and the transaction is never sent.
          data.writeMap(map);
          this.remote.transact(15, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void batchImportObject(String prefName, Bundle bundle) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          // The 1 or 0 flag tells the Stub whether Bundle bytes follow, so a null bundle never has
          // to be marshalled.
          if (bundle!= null){
            data.writeInt(1);
            // Flag 0 means the bundle is written as an ordinary argument rather than as a return
            // value.
            bundle.writeToParcel(data,0);
          }
          else{
            data.writeInt(0);
          }
          this.remote.transact(16, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }
      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void clear(String prefName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          // Code 17 must match the clear case in onTransact, which reads only the name.
          this.remote.transact(17, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final boolean contains(String prefName, String key) throws RemoteException {
        boolean result;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          this.remote.transact(18, data, reply, 0);
          reply.readException();
          // Any nonzero int in the reply counts as found.
          result = reply.readInt() != 0 ? true : false;
        }
        finally {
          reply.recycle();
          data.recycle();
        }

        return result;
      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void registerOnSharedPreferenceChangeKeyListener(String prefName, String key, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          // A null listener becomes a null binder, which writeStrongBinder accepts and the Stub
          // reads back as null.
          IBinder listenerBinder = listener != null ? listener.asBinder() : null;
          data.writeStrongBinder(listenerBinder);
          // Code 19 carries name, key and listener binder in that order, matching the
          // keyed-registration case in onTransact.
          this.remote.transact(19, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void registerOnSharedPreferenceChangeListener(String prefName, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          IBinder listenerBinder = listener != null ? listener.asBinder() : null;
          data.writeStrongBinder(listenerBinder);
          // Code 20 has no key field, so its layout differs from code 19 even though both register
          // listeners.
          this.remote.transact(20, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void unregisterOnSharedPreferenceChangeKeyListener(String prefName, String key, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          data.writeString(key);
          IBinder listenerBinder = listener != null ? listener.asBinder() : null;
          data.writeStrongBinder(listenerBinder);
          // Unregistering sends the listener's binder again in the same position the keyed
          // registration used.
          this.remote.transact(21, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }

      @Override  // org.bridevo.sharedpref.ICrossProcessSharedPref
      public final void unregisterOnSharedPreferenceChangeListener(String prefName, ICrossProcessSharedPreferenceChangeListener listener) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("org.bridevo.sharedpref.ICrossProcessSharedPref");
          data.writeString(prefName);
          IBinder listenerBinder = listener != null ? listener.asBinder() : null;
          data.writeStrongBinder(listenerBinder);
          // Code 22 is the last one declared; a new method would take the next free code on both
          // sides.
          this.remote.transact(22, data, reply, 0);
          reply.readException();
        }
        finally {
          reply.recycle();
          data.recycle();
        }

      }
    }

  }
}
