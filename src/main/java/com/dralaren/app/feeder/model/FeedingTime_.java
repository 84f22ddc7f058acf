/*
 * Describes the FeedingTime entity to ObjectBox: its names, its entity id, its seven properties,
 * which one is the id, and how cursors and ids are obtained. Every Property is bound to the single
 * __INSTANCE, and each interface getter hands back one of these shared static values, so the store
 * and queries all read one fixed description. The entity id and property ids here must agree with
 * the FeedingTime entry that MyObjectBox builds.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.annotation.apihint.Internal;

public final class FeedingTime_ implements io.objectbox.EntityInfo<FeedingTime> {

    public static final String __DB_NAME = "FeedingTime";

    /**
     * Must equal the entity id 2 passed to entityBuilder.id in MyObjectBox.buildEntityFeedingTime.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "FeedingTime";

    public static final Class<FeedingTime> __ENTITY_CLASS = FeedingTime.class;

    public static final io.objectbox.internal.CursorFactory<FeedingTime> __CURSOR_FACTORY = new FeedingTimeCursor.Factory();
    
    @Internal
    static final FeedingTimeIdGetter __ID_GETTER = new FeedingTimeIdGetter();

    /**
     * Static fields initialize in textual order, so this must stay above the Property fields that
     * take __INSTANCE; moved below them, they would capture null.
     */
    public final static FeedingTime_ __INSTANCE = new FeedingTime_();

    /**
     * After __INSTANCE come the position in __ALL_PROPERTIES and the property id used in
     * MyObjectBox; the true marks this as the id property.
     */
    public final static io.objectbox.Property<FeedingTime> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<FeedingTime> feedIngName = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "feedIngName");

    public final static io.objectbox.Property<FeedingTime> open = new io.objectbox.Property<>(__INSTANCE, 2, 3, boolean.class, "open");

    public final static io.objectbox.Property<FeedingTime> hour = new io.objectbox.Property<>(__INSTANCE, 3, 4, int.class, "hour");

    public final static io.objectbox.Property<FeedingTime> min = new io.objectbox.Property<>(__INSTANCE, 4, 5, int.class, "min");

    public final static io.objectbox.Property<FeedingTime> did = new io.objectbox.Property<>(__INSTANCE, 5, 6, String.class, "did");

    public final static io.objectbox.Property<FeedingTime> foodNums = new io.objectbox.Property<>(__INSTANCE, 6, 7, int.class, "foodNums");
    
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<FeedingTime>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        feedIngName,
        open,
        hour,
        min,
        did,
        foodNums
    };
    
    public final static io.objectbox.Property<FeedingTime> __ID_PROPERTY = id;
    
    @Override
    public Class<FeedingTime> getEntityClass() {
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
    public io.objectbox.Property<FeedingTime>[] getAllProperties() {
        // Returns the shared static array itself, so a caller that modifies it changes it for
        // every other user.
        return __ALL_PROPERTIES;
    }
    
    @Override
    public io.objectbox.Property<FeedingTime> getIdProperty() {
        return __ID_PROPERTY;
    }
    
    @Override
    public io.objectbox.internal.CursorFactory<FeedingTime> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
    
    @Override
    public io.objectbox.internal.IdGetter<FeedingTime> getIdGetter() {
        return __ID_GETTER;
    }
    
    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }
    

    @Internal
    static final class FeedingTimeIdGetter implements io.objectbox.internal.IdGetter<FeedingTime> {
        @Override
        public long getId(FeedingTime object) {
            // Reads the id straight from the entity, so a null entity throws NullPointerException.
            return object.getId();
        }
    }
    

}
