/*
 * Describes the PushRemoveID entity, a long id plus a deviceId string, to ObjectBox. The static
 * Property fields, the all-properties array and the getters all refer to the single __INSTANCE.
 * The cursor factory creates a PushRemoveIDCursor, whose put passes a zero property id for
 * deviceId when it is null and writes the assigned id back onto the entity.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.annotation.apihint.Internal;

public final class PushRemoveID_ implements io.objectbox.EntityInfo<PushRemoveID> {

    public static final String __DB_NAME = "PushRemoveID";

    /**
     * Matches entity id 3 in MyObjectBox, which is also that model's last entity id.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "PushRemoveID";

    public static final Class<PushRemoveID> __ENTITY_CLASS = PushRemoveID.class;

    public static final io.objectbox.internal.CursorFactory<PushRemoveID> __CURSOR_FACTORY = new PushRemoveIDCursor.Factory();
    
    @Internal
    static final PushRemoveIDIdGetter __ID_GETTER = new PushRemoveIDIdGetter();

    /**
     * Must stay above the Property fields, because static initializers run in textual order and a
     * later __INSTANCE would reach them as null.
     */
    public final static PushRemoveID_ __INSTANCE = new PushRemoveID_();

    public final static io.objectbox.Property<PushRemoveID> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    /**
     * Sits at position 1 in __ALL_PROPERTIES and has property id 2, which is the last property id
     * MyObjectBox records for this entity.
     */
    public final static io.objectbox.Property<PushRemoveID> deviceId = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "deviceId");
    
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<PushRemoveID>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        deviceId
    };
    
    public final static io.objectbox.Property<PushRemoveID> __ID_PROPERTY = id;
    
    @Override
    public Class<PushRemoveID> getEntityClass() {
        return __ENTITY_CLASS;
    }
    
    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
    
    @Override
    public String getDbName() {
        return __DB_NAME;
    }
    
    @Override
    public io.objectbox.Property<PushRemoveID>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }
    
    @Override
    public io.objectbox.Property<PushRemoveID> getIdProperty() {
        return __ID_PROPERTY;
    }
    
    @Override
    public io.objectbox.internal.CursorFactory<PushRemoveID> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    @Override
    public io.objectbox.internal.IdGetter<PushRemoveID> getIdGetter() {
        return __ID_GETTER;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    

    @Internal
    static final class PushRemoveIDIdGetter implements io.objectbox.internal.IdGetter<PushRemoveID> {
        @Override
        public long getId(PushRemoveID object) {
            // Reads the id directly from the entity, so passing null throws NullPointerException.
            return object.getId();
        }
    }
    

}
