/*
 * Defines a binder interface for querying search data across processes, plus the two classes that
 * carry its calls. Callers obtain an ISearchService from asInterface. In the same process that is
 * the Stub itself; otherwise it is a Proxy that writes the interface token and arguments into a
 * Parcel and calls transact with a numbered code. On the receiving side, Stub.onTransact checks
 * the token, reads the arguments, calls the concrete method, and writes an exception marker
 * followed by the result. Both sides share DESCRIPTOR and the TRANSACTION_ codes, so each Proxy
 * method's write order must match the read order in its onTransact case.
 */
package org.solrirel.searchprotocol.lib.service;

/**
 * Every method throws RemoteException because a call may cross into another process.
 */
public interface ISearchService extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements org.solrirel.searchprotocol.lib.service.ISearchService {
        /**
         * Interface token that every Proxy request writes first and every case checks with
         * enforceInterface; client and service must use the same string or calls are rejected.
         */
        private static final java.lang.String DESCRIPTOR = "org.solrirel.searchprotocol.lib.service.ISearchService";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it when the
            // caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an org.solrirel.searchprotocol.lib.service.ISearchService interface,
         * generating a proxy if needed.
         */
        public static org.solrirel.searchprotocol.lib.service.ISearchService asInterface(android.os.IBinder obj) {
            // A null binder gives a null interface.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder lives in this process and was attached under the same
            // descriptor; calls then go straight to the implementation without parceling.
            android.os.IInterface iin = (android.os.IInterface)obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof org.solrirel.searchprotocol.lib.service.ISearchService))) {
                return ((org.solrirel.searchprotocol.lib.service.ISearchService)iin);
            }
            // Otherwise every call is marshalled through a Proxy around the remote binder.
            return new org.solrirel.searchprotocol.lib.service.ISearchService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // The stub is its own binder, the object a service hands out from onBind.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Each case reads its arguments in the order the matching Proxy method wrote them.
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the descriptor query without checking a token.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getAutoHWInfoList: {
                    // Throws SecurityException when the token the caller wrote differs from
                    // DESCRIPTOR, before any implementation method runs.
                    data.enforceInterface(DESCRIPTOR);
                    java.util.List<org.solrirel.searchprotocol.lib.HWInfo> _result = this.getAutoHWInfoList();
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    // A null list is written with length -1 and comes back as null from
                    // createTypedArrayList on the proxy side.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getSEBarImgUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // A null category sent by the proxy arrives here as null.
                    _arg0 = data.readString();
                    java.lang.String _result = this.getSEBarImgUrl(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getMenualHWInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<org.solrirel.searchprotocol.lib.HWInfo> _result = this.getMenualHWInfoList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_needHideHW: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean _result = this.needHideHW(_arg0);
                    reply.writeNoException();
                    // Booleans cross as ints, 1 for true and 0 for false; the proxy treats any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getSEBackImageUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _result = this.getSEBackImageUrl(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getSEInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<org.solrirel.searchprotocol.lib.SEInfo> _result = this.getSEInfoList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getTopSiteInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<org.solrirel.searchprotocol.lib.TopSiteInfo> _result = this.getTopSiteInfoList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getTopRankCategoryList: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.util.List<org.solrirel.searchprotocol.lib.model.TopRankCategory> _result = this.getTopRankCategoryList(_arg0);
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_startUpdateData: {
                    data.enforceInterface(DESCRIPTOR);
                    org.solrirel.searchprotocol.lib.SearchProtocolInfo _arg0;
                    // A leading int says whether a SearchProtocolInfo follows. 0 means null; any
                    // other value means the object's fields follow and CREATOR reads them.
                    if ((0 != data.readInt())) {
                        _arg0 = org.solrirel.searchprotocol.lib.SearchProtocolInfo.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    // Void calls write only the exception marker, with no result.
                    this.startUpdateData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startUpdateDataDirectly: {
                    data.enforceInterface(DESCRIPTOR);
                    org.solrirel.searchprotocol.lib.SearchProtocolInfo _arg0;
                    if ((0 != data.readInt())) {
                        _arg0 = org.solrirel.searchprotocol.lib.SearchProtocolInfo.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.startUpdateDataDirectly(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed fall back to Binder's own handling, which returns false for codes
            // it does not recognise.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client side used when the service lives in another process; it keeps no state besides
         * the remote binder.
         */
        private static final class Proxy implements org.solrirel.searchprotocol.lib.service.ISearchService {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                // Hands back the remote binder, not this proxy object.
                return mRemote;
            }

            @Override
            public final java.util.List<org.solrirel.searchprotocol.lib.HWInfo> getAutoHWInfoList() throws android.os.RemoteException {
                // Both parcels come from a pool and are recycled in finally, even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<org.solrirel.searchprotocol.lib.HWInfo> _result;
                try {
                    // Token first, then arguments, mirroring the enforceInterface-then-read order
                    // in onTransact.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so this thread waits until the service
                    // has written its reply.
                    mRemote.transact(Stub.TRANSACTION_getAutoHWInfoList, _data, _reply, 0);
                    // Rethrows an exception the service wrote in place of the no-exception marker,
                    // before any result is read.
                    _reply.readException();
                    // Builds a fresh list from the reply, or null when the service returned null.
                    _result = _reply.createTypedArrayList(org.solrirel.searchprotocol.lib.HWInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.lang.String getSEBarImgUrl(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // category may be null; writeString carries null across.
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getSEBarImgUrl, _data, _reply, 0);
                    _reply.readException();
                    // Reads the single string the stub wrote after the marker.
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.util.List<org.solrirel.searchprotocol.lib.HWInfo> getMenualHWInfoList(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<org.solrirel.searchprotocol.lib.HWInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getMenualHWInfoList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(org.solrirel.searchprotocol.lib.HWInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final boolean needHideHW(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_needHideHW, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int reads as true, matching the 1 or 0 the stub writes.
                    _result = (0 != _reply.readInt());
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.lang.String getSEBackImageUrl(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getSEBackImageUrl, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.util.List<org.solrirel.searchprotocol.lib.SEInfo> getSEInfoList(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<org.solrirel.searchprotocol.lib.SEInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getSEInfoList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(org.solrirel.searchprotocol.lib.SEInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.util.List<org.solrirel.searchprotocol.lib.TopSiteInfo> getTopSiteInfoList(java.lang.String category) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<org.solrirel.searchprotocol.lib.TopSiteInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(category);
                    mRemote.transact(Stub.TRANSACTION_getTopSiteInfoList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(org.solrirel.searchprotocol.lib.TopSiteInfo.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final java.util.List<org.solrirel.searchprotocol.lib.model.TopRankCategory> getTopRankCategoryList(java.lang.String countryCode) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.util.List<org.solrirel.searchprotocol.lib.model.TopRankCategory> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // countryCode fills the one string slot the stub's case reads.
                    _data.writeString(countryCode);
                    mRemote.transact(Stub.TRANSACTION_getTopRankCategoryList, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.createTypedArrayList(org.solrirel.searchprotocol.lib.model.TopRankCategory.CREATOR);
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public final void startUpdateData(org.solrirel.searchprotocol.lib.SearchProtocolInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object, or just 0 for null: the layout the stub's case
                    // reads back.
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startUpdateData, _data, _reply, 0);
                    // Nothing follows the marker, but readException still surfaces a failure
                    // thrown by the service.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final void startUpdateDataDirectly(org.solrirel.searchprotocol.lib.SearchProtocolInfo info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Same argument layout as startUpdateData, sent under its own code.
                    mRemote.transact(Stub.TRANSACTION_startUpdateDataDirectly, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and rise by one in declaration order, so
         * needHideHW is FIRST_CALL_TRANSACTION + 3. Stub and Proxy both dispatch on these numbers,
         * so renumbering breaks callers built against the old values.
         */
        static final int TRANSACTION_getAutoHWInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getSEBarImgUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getMenualHWInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_needHideHW = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSEBackImageUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getSEInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getTopSiteInfoList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_getTopRankCategoryList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_startUpdateData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_startUpdateDataDirectly = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }

    /**
     * The only list query that takes no argument.
     */
    public java.util.List<org.solrirel.searchprotocol.lib.HWInfo> getAutoHWInfoList() throws android.os.RemoteException;

    /**
     * 获取搜索框背景图 url
     */
    public java.lang.String getSEBarImgUrl(java.lang.String category) throws android.os.RemoteException;
    /**
     * The list may come back null when the service side returned null.
     */
    public java.util.List<org.solrirel.searchprotocol.lib.HWInfo> getMenualHWInfoList(java.lang.String category) throws android.os.RemoteException;
    /**
     * Carried over binder as an int flag.
     */
    public boolean needHideHW(java.lang.String category) throws android.os.RemoteException;

    /**
     * 获取热词背景图
     *
     * @return 图片地址
     */
    public java.lang.String getSEBackImageUrl(java.lang.String category) throws android.os.RemoteException;

    /**
     * 根据地区判断搜索引擎列表
     */
    public java.util.List<org.solrirel.searchprotocol.lib.SEInfo> getSEInfoList(java.lang.String countryCode) throws android.os.RemoteException;

    /**
     * 网址摘要信息
     */
    public java.util.List<org.solrirel.searchprotocol.lib.TopSiteInfo> getTopSiteInfoList(java.lang.String countryCode) throws android.os.RemoteException;

    /**
     * @param countryCode 国家码
     */
    public java.util.List<org.solrirel.searchprotocol.lib.model.TopRankCategory> getTopRankCategoryList(java.lang.String countryCode) throws android.os.RemoteException;

    /**
     * Returns nothing; the caller learns only whether the call threw.
     */
    public void startUpdateData(org.solrirel.searchprotocol.lib.SearchProtocolInfo info) throws android.os.RemoteException;
    /**
     * Same argument and return shape as startUpdateData, dispatched under a separate code.
     */
    public void startUpdateDataDirectly(org.solrirel.searchprotocol.lib.SearchProtocolInfo info) throws android.os.RemoteException;
}
