/*
 * ObjectBox metadata for the DeviceInfo entity. It names the entity and its database table, and
 * lists each property with its ordinal, ID, Java type and name. It also hands out the ID getter
 * and the cursor factory from DeviceInfoCursor. Queries reference the static Property fields, and
 * DeviceInfoCursor copies their IDs when it writes an entity, so each ID here must stay matched to
 * what the store expects. The EntityInfo getters just return these static constants.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "DeviceInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class DeviceInfo_ implements EntityInfo<DeviceInfo> {

    public static final Class<DeviceInfo> __ENTITY_CLASS = DeviceInfo.class;
    public static final String __DB_NAME = "DeviceInfo";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = __DB_NAME;

    public static final CursorFactory<DeviceInfo> __CURSOR_FACTORY = new DeviceInfoCursor.Factory();

    static final DeviceInfoIdGetter __ID_GETTER = new DeviceInfoIdGetter();

    /**
     * This must be initialized before the Property fields below, since each one passes __INSTANCE
     * to its constructor; static fields run in declaration order, so moving this line after them
     * would give each Property a null entity.
     */
    public static final DeviceInfo_ __INSTANCE = new DeviceInfo_();


    /**
     * The arguments are the entity, ordinal, property ID, Java type and name; the extra true and
     * "id" mark this as the ID property, with its database name.
     */
    public final static Property<DeviceInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<DeviceInfo> cameraType = new Property<>(__INSTANCE, 1, 2, int.class, "cameraType");
    public final static Property<DeviceInfo> strMac = new Property<>(__INSTANCE, 2, 3, String.class, "strMac");
    public final static Property<DeviceInfo> strName = new Property<>(__INSTANCE, 3, 4, String.class, "strName");
    public final static Property<DeviceInfo> strDeviceID = new Property<>(__INSTANCE, 4, 5, String.class, "strDeviceID");
    public final static Property<DeviceInfo> strVuid = new Property<>(__INSTANCE, 5, 6, String.class, "strVuid");
    public final static Property<DeviceInfo> strIpAddr = new Property<>(__INSTANCE, 6, 7, String.class, "strIpAddr");
    public final static Property<DeviceInfo> port = new Property<>(__INSTANCE, 7, 8, int.class, "port");
    public final static Property<DeviceInfo> time = new Property<>(__INSTANCE, 8, 9, String.class, "time");
    public final static Property<DeviceInfo> devicePwd = new Property<>(__INSTANCE, 9, 10, String.class, "devicePwd");
    public final static Property<DeviceInfo> AdminName = new Property<>(__INSTANCE, 10, 11, String.class, "AdminName");
    public final static Property<DeviceInfo> connectWifi = new Property<>(__INSTANCE, 11, 12, boolean.class, "connectWifi");
    public final static Property<DeviceInfo> connectDev = new Property<>(__INSTANCE, 12, 13, boolean.class, "connectDev");
    public final static Property<DeviceInfo> hasFood = new Property<>(__INSTANCE, 13, 14, boolean.class, "hasFood");
    /**
     * Ordinal and ID need not match: connectType sits at ordinal 14 but has ID 16, while
     * isFirstOpen at ordinal 15 has ID 15, so code must use the id field rather than the position
     * in the array.
     */
    public final static Property<DeviceInfo> connectType = new Property<>(__INSTANCE, 14, 16, int.class, "connectType");
    public final static Property<DeviceInfo> isFirstOpen = new Property<>(__INSTANCE, 15, 15, boolean.class, "isFirstOpen");

    /**
     * The array is ordered by ordinal 0 through 15, so index i holds the property whose ordinal is
     * i; the unchecked warning comes from creating a generic array.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeviceInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            cameraType,
            strMac,
            strName,
            strDeviceID,
            strVuid,
            strIpAddr,
            port,
            time,
            devicePwd,
            AdminName,
            connectWifi,
            connectDev,
            hasFood,
            connectType,
            isFirstOpen
    };
    /**
     * This is the same object as id, and getIdProperty returns it.
     */
    public final static Property<DeviceInfo> __ID_PROPERTY = id;

    @Override
    public Class<DeviceInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DeviceInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeviceInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeviceInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the long ID straight from the entity's getter; DeviceInfoCursor.getId uses it to find
     * an object's key.
     */
    static final class DeviceInfoIdGetter implements IdGetter<DeviceInfo> {
        @Override
        public long getId(DeviceInfo object) {
            return object.getId();
        }
    }

}
