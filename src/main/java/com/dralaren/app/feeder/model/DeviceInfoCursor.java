/*
 * ObjectBox cursor that writes a DeviceInfo entity into the native store. put reads each property
 * from the entity and streams the values in four collect calls. The first call is flagged 1 and
 * the last is flagged 2, so the native side treats the four calls as one record. The last call
 * also passes the entity's current ID and returns the ID the store used, which is copied back onto
 * the entity. Property IDs come from the DeviceInfo_ metadata class, so the two classes must
 * agree.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "DeviceInfo".
 */
public final class DeviceInfoCursor extends Cursor<DeviceInfo> {
    private final static DeviceInfo_.DeviceInfoIdGetter ID_GETTER = DeviceInfo_.__ID_GETTER;

    /**
     * Property IDs are cached once at class load, and put sends these IDs rather than field
     * positions, so connectType goes out as ID 16 and isFirstOpen as ID 15.
     */
    private final static int __ID_cameraType = DeviceInfo_.cameraType.id;
    private final static int __ID_strMac = DeviceInfo_.strMac.id;
    private final static int __ID_strName = DeviceInfo_.strName.id;
    private final static int __ID_strDeviceID = DeviceInfo_.strDeviceID.id;
    private final static int __ID_strVuid = DeviceInfo_.strVuid.id;
    private final static int __ID_strIpAddr = DeviceInfo_.strIpAddr.id;
    private final static int __ID_port = DeviceInfo_.port.id;
    private final static int __ID_time = DeviceInfo_.time.id;
    private final static int __ID_devicePwd = DeviceInfo_.devicePwd.id;
    private final static int __ID_AdminName = DeviceInfo_.AdminName.id;
    private final static int __ID_connectWifi = DeviceInfo_.connectWifi.id;
    private final static int __ID_connectDev = DeviceInfo_.connectDev.id;
    private final static int __ID_hasFood = DeviceInfo_.hasFood.id;
    private final static int __ID_connectType = DeviceInfo_.connectType.id;
    private final static int __ID_isFirstOpen = DeviceInfo_.isFirstOpen.id;

    public DeviceInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DeviceInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(DeviceInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(DeviceInfo entity) {
        String strMac = entity.getStrMac();
        // A null string gets property ID 0, which tells the collect call to skip that slot; for
        // example a null strMac sends ID 0 with null instead of ID 3 with a value.
        int __id3 = strMac != null ? __ID_strMac : 0;
        String strName = entity.getStrName();
        int __id4 = strName != null ? __ID_strName : 0;
        String strDeviceID = entity.getStrDeviceID();
        int __id5 = strDeviceID != null ? __ID_strDeviceID : 0;
        String strVuid = entity.getStrVuid();
        int __id6 = strVuid != null ? __ID_strVuid : 0;

        // Flag 1 opens the record; the key is 0 here because the entity's ID is only supplied in
        // the last call.
        collect400000(cursor,0, 1, __id3, strMac, __id4, strName, __id5, strDeviceID, __id6, strVuid);

        String strIpAddr = entity.getStrIpAddr();
        int __id7 = strIpAddr != null ? __ID_strIpAddr : 0;
        String time = entity.getTime();
        int __id9 = time != null ? __ID_time : 0;
        String devicePwd = entity.getDevicePwd();
        int __id10 = devicePwd != null ? __ID_devicePwd : 0;
        String AdminName = entity.getAdminName();
        int __id11 = AdminName != null ? __ID_AdminName : 0;

        // Flag 0 marks a middle call that only adds four more string properties to the record
        // being built.
        collect400000(cursor,0, 0, __id7, strIpAddr, __id9, time, __id10, devicePwd, __id11, AdminName);

        // Numeric and boolean values need no null check, and booleans are stored as 1 or 0.
        collect004000(cursor, 0, 0,
                __ID_cameraType, entity.getCameraType(), __ID_port, entity.getPort(), __ID_connectType, entity.getConnectType(), __ID_connectWifi, entity.isConnectWifi() ? 1 : 0);
        // Flag 2 completes the record; the entity's ID is passed here, and for a new entity with
        // ID 0 the store allocates one and returns it.
        long __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_connectDev, entity.isConnectDev() ? 1 : 0, __ID_hasFood, entity.isHasFood() ? 1 : 0, __ID_isFirstOpen, entity.isFirstOpen() ? 1 : 0, 0, 0);

        // Writing the assigned ID back means a later put of the same object updates it instead of
        // inserting a copy.
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Lets ObjectBox create a DeviceInfoCursor for a transaction; it is exposed through
     * DeviceInfo_.__CURSOR_FACTORY.
     */
    static final class Factory implements CursorFactory<DeviceInfo> {
        @Override
        public Cursor<DeviceInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DeviceInfoCursor(tx, cursor, boxStore);
        }
    }
}
