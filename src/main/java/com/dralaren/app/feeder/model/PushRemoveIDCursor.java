package com.dralaren.app.feeder.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

/**
 * ObjectBox Cursor class binds to a specific box (PushRemoveID).
 */
public final class PushRemoveIDCursor extends Cursor<PushRemoveID> {

    private final static PushRemoveID_.PushRemoveIDIdGetter ID_GETTER = PushRemoveID_.__ID_GETTER;

    /**
     * Cached model id of deviceId (2), passed into the native collect call.
     */
    private final static int __ID_deviceId = PushRemoveID_.deviceId.id;

    public PushRemoveIDCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, PushRemoveID_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(PushRemoveID entity) {
        return ID_GETTER.getId(entity);
    }

    /** Puts the given entity which results in its updated attributes like its ID, which will also be set on the given entity. */
    @Override
    public final long put(PushRemoveID entity) {
        String deviceId = entity.getDeviceId();
        // A null deviceId sends property id 0, so that string slot is skipped.
        int __id3 = deviceId != null ? __ID_deviceId : 0;

        // All other slots are unused, so they are passed as id 0 with zero or null values.
        long __assignedId = collect313311(cursor, entity.getId(), 3,
        __id3, deviceId, 0, null, 0, null, 0, null, 0, 0L, 0, 0L,
        0, 0L, 0, 0, 0, 0, 0,
        0, 0, 0.0F, 0, 0.0);

        // Writing the assigned id back makes a later put update this object rather than insert it
        // again.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements io.objectbox.internal.CursorFactory<PushRemoveID> {
        @Override
        public Cursor<PushRemoveID> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new PushRemoveIDCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
