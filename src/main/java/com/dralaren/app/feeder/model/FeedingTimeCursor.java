/*
 * ObjectBox cursor that writes a FeedingTime entity into the native store in a single collect
 * call. put gathers the two string properties and the four numeric or boolean ones, and sends them
 * together with the entity's ID. It then copies the ID the store returns back onto the entity.
 * Property IDs are read from the FeedingTime_ metadata.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for "FeedingTime".
 */
public final class FeedingTimeCursor extends Cursor<FeedingTime> {
    private final static FeedingTime_.FeedingTimeIdGetter ID_GETTER = FeedingTime_.__ID_GETTER;

    private final static int __ID_feedIngName = FeedingTime_.feedIngName.id;
    private final static int __ID_open = FeedingTime_.open.id;
    private final static int __ID_hour = FeedingTime_.hour.id;
    private final static int __ID_min = FeedingTime_.min.id;
    private final static int __ID_did = FeedingTime_.did.id;
    private final static int __ID_foodNums = FeedingTime_.foodNums.id;

    public FeedingTimeCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FeedingTime_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FeedingTime entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(FeedingTime entity) {
        String feedIngName = entity.getFeedIngName();
        // Null strings are sent with property ID 0, so that slot is skipped.
        int __id2 = feedIngName != null ? __ID_feedIngName : 0;
        String did = entity.getDid();
        int __id5 = did != null ? __ID_did : 0;

        // Flag 3 marks this single call as both the first and the last part of the record; unused
        // slots get ID 0 with null or zero values, and open is stored as 1 or 0.
        long __assignedId = collect313311(cursor,entity.getId(), 3, __id2, feedIngName, __id5, did, 0, null, 0, null, __ID_hour, entity.getHour(), __ID_min, entity.getMin(), __ID_foodNums, entity.getFoodNums(), __ID_open, entity.isOpen() ? 1 : 0, 0, 0, 0, 0, 0,
                0.0F, 0, 0.0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<FeedingTime> {
        @Override
        public Cursor<FeedingTime> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FeedingTimeCursor(tx, cursor, boxStore);
        }
    }
}
