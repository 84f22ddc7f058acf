package com.dralaren.app.feeder.model;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import lombok.Data;

/**
 * A feeder id whose push binding is still to be removed.
 */
@Entity
@Data
public class PushRemoveID {

    @Id
    private long id;

    private String deviceId;
}
