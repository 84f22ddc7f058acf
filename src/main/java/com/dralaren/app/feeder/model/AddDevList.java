/*
 * Lombok data holder pairing a devDid string with a select flag.
 */
package com.dralaren.app.feeder.model;

import lombok.Data;

@Data
public class AddDevList {

    private String devDid;

    private boolean select;
}
