package com.dralaren.app.feeder.base;

/**
 * MVP View layer base class
 */
public interface BaseView {

}
