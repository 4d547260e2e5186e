package com.GarroTro.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class ObjectBoxModel {
    /**
     * The two entity infos registered here must agree with the ids and uids in the model bytes.
     */
    public static BoxStoreBuilder buildModel() {
        BoxStoreBuilder modelBuilder = new BoxStoreBuilder(buildModelBytes());

        modelBuilder.entity(LabelEntityInfo.entityInfo);
        modelBuilder.entity(NoteEntityInfo.entityInfo);

        return modelBuilder;
    }

    private static byte[] buildModelBytes() {
        ModelBuilder fbb = new ModelBuilder();

        // initialize the model
        fbb.a(3, 568345560456871747L);
        fbb.b(0, 0);
        fbb.c(3, 8508418406163534709L);


        // Label
        {
            ModelBuilder.EntityBuilder entityBuilder = fbb.entity("Label");
            // The second pair repeats the title property's pair, Label's highest property value
            // (2).
            entityBuilder.a(2, 8638754896347101125L).b(2, 1751614396214689176L);
            entityBuilder.a(1);
            {
                entityBuilder.property("id", 6)
                        .a(1, 565451069469556969L)
                        .a(5);
            }
            {
                entityBuilder.property("title", 9)
                        .a(2, 1751614396214689176L);
            }
            entityBuilder.relation("activeNotes", 3, 8508418406163534709L, 1, 3318084303474856102L);
            entityBuilder.b();
        }
        // Note
        {
            ModelBuilder.EntityBuilder entityBuilder = fbb.entity("Note");
            // The second pair repeats stripDescription's pair, whose 11 is the highest property
            // value on Note.
            entityBuilder.a(1, 3318084303474856102L).b(11, 8325160378931193326L);
            entityBuilder.a(1);
            {
                entityBuilder.property("id", 6)
                        .a(1, 8061328425304232785L)
                        .a(5);
            }
            {
                // Each first value here must equal the third Property argument in NoteEntityInfo,
                // e.g. title 5, date 4.
                entityBuilder.property("title", 9)
                        .a(5, 4499299612330112976L);
            }
            {
                entityBuilder.property("description", 9)
                        .a(6, 2016496806057285718L);
            }
            {
                entityBuilder.property("shortDescription", 9)
                        .a(10, 8930954083379847642L);
            }
            {
                entityBuilder.property("stripDescription", 9)
                        .a(11, 8325160378931193326L);
            }
            {
                entityBuilder.property("date", 10)
                        .a(4, 7509158501050214833L);
            }
            {
                entityBuilder.property("is_deleted", 1)
                        .a(7, 2327224611398918446L)
                        .a(2);
            }
            {
                entityBuilder.property("is_archive", 1)
                        .a(9, 5269952817249837362L)
                        .a(2);
            }
            {
                entityBuilder.property("bkColor", 9)
                        .a(8, 1452877781634374663L);
            }
            entityBuilder.relation("labels", 2, 7817039283474048382L, 2, 8638754896347101125L);
            entityBuilder.b();
        }
        return fbb.a();
    }
}
