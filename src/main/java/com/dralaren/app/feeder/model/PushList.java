package com.dralaren.app.feeder.model;

import lombok.Data;

/**
 * One entry of the push server's list (Apis.getPush); the app reads none of its fields.
 */
@Data
public class PushList {
}
