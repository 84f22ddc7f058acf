/*
 * Builds the ObjectBox store setup for three entities: DeviceInfo, FeedingTime and PushRemoveID.
 * builder() first encodes the schema through getModel(), which records the last entity, index and
 * relation ids and then runs one build method per entity. It then registers each entity's info
 * class so objects can be mapped onto that schema. Entity and property ids here must agree with
 * the matching underscore classes, such as FeedingTime_.__ENTITY_ID of 2 and its property ids 1 to
 * 7.
 */
package com.dralaren.app.feeder.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * A utility class that builds the ObjectBox BoxStore.
 */
public class MyObjectBox {

    /**
     * Returns the builder without building it, so the caller can still add settings before
     * creating the store.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DeviceInfo_.__INSTANCE);
        builder.entity(FeedingTime_.__INSTANCE);
        builder.entity(PushRemoveID_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This id and uid pair repeats the one given to PushRemoveID below, since 3 is the highest
        // entity id.
        modelBuilder.lastEntityId(3, 7010757430511529783L);
        // No entity below declares an index or a relation, so both of these are passed as zero.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDeviceInfo(modelBuilder);
        buildEntityFeedingTime(modelBuilder);
        buildEntityPushRemoveID(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDeviceInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DeviceInfo");
        // lastPropertyId repeats the id and uid of connectType (16), the highest id, even though
        // isFirstOpen (15) is declared after it; it follows the highest id, not the last line.
        entityBuilder.id(1, 8860611263658027337L).lastPropertyId(16, 4913639619095535866L);
        entityBuilder.flags(1);
        // The second argument is a type code that must fit the field's Java type; FeedingTime_
        // shows the match, with its String properties feedIngName and did getting 9 and its int
        // ones 5.
        entityBuilder.property("id", 6).id(1, 2684809236362484741L).flags(1);
        entityBuilder.property("cameraType", 5).id(2, 7040997267960553351L).flags(4);
        entityBuilder.property("strMac", 9).id(3, 4186798519118283234L);
        entityBuilder.property("strName", 9).id(4, 5817988294432423256L);
        entityBuilder.property("strDeviceID", 9).id(5, 8069989941370794839L);
        entityBuilder.property("strVuid", 9).id(6, 8717291623698825876L);
        entityBuilder.property("strIpAddr", 9).id(7, 7936308728325505750L);
        entityBuilder.property("port", 5).id(8, 8762739479490174149L).flags(4);
        entityBuilder.property("time", 9).id(9, 2146233353852149932L);
        entityBuilder.property("devicePwd", 9).id(10, 8142813919444029912L);
        entityBuilder.property("AdminName", 9).id(11, 5040405809166087411L);
        entityBuilder.property("connectWifi", 1).id(12, 6985653401416509385L).flags(4);
        entityBuilder.property("connectDev", 1).id(13, 9080969551105772890L).flags(4);
        entityBuilder.property("hasFood", 1).id(14, 3008786760971730712L).flags(4);
        entityBuilder.property("connectType", 5).id(16, 4913639619095535866L).flags(4);
        entityBuilder.property("isFirstOpen", 1).id(15, 3028609015440888941L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityFeedingTime(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FeedingTime");
        // lastPropertyId repeats the id and uid of foodNums, because 7 is its highest property id.
        entityBuilder.id(2, 7178221439778821391L).lastPropertyId(7, 971709425566016334L);
        entityBuilder.flags(1);

        // Property ids 1 to 7 match the id argument of each Property in FeedingTime_, so
        // renumbering only one side breaks the mapping.
        entityBuilder.property("id", 6).id(1, 1549608469509111692L).flags(1);

        entityBuilder.property("feedIngName", 9).id(2, 2668489832990610771L);

        entityBuilder.property("open", 1).id(3, 5641321246392060413L).flags(4);

        entityBuilder.property("hour", 5).id(4, 2488231816392060651L).flags(4);

        entityBuilder.property("min", 5).id(5, 6238385648471373613L).flags(4);

        entityBuilder.property("did", 9).id(6, 3900511006882281754L);

        entityBuilder.property("foodNums", 5).id(7, 971709425566016334L).flags(4);

        entityBuilder.entityDone();
    }

    private static void buildEntityPushRemoveID(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("PushRemoveID");
        // Entity id 3 matches PushRemoveID_.__ENTITY_ID and the lastEntityId passed in getModel.
        entityBuilder.id(3, 7010757430511529783L).lastPropertyId(2, 5720106681996608665L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6347933779845835119L).flags(1);
        entityBuilder.property("deviceId", 9).id(2, 5720106681996608665L);
        entityBuilder.entityDone();
    }

}
