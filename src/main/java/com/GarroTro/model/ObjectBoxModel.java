/*
 * Builds a store builder for both entities. buildModelBytes describes each entity's ids,
 * properties and relations through ModelBuilder, and builder passes those bytes to a
 * BoxStoreBuilder before registering LabelEntityInfo and NoteEntityInfo. The numbers here must
 * agree with the entity info classes: entity ids 2 and 1, each property's id, and relation numbers
 * 2 and 3.
 */
package com.GarroTro.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class ObjectBoxModel {
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder boxStoreBuilder = new BoxStoreBuilder(buildModelBytes());

        boxStoreBuilder.entity(LabelEntityInfo.entityInfo);
        boxStoreBuilder.entity(NoteEntityInfo.entityInfo);

        return boxStoreBuilder;
    }

    private static byte[] buildModelBytes() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // initialize the model
        modelBuilder.lastEntityId(3, 568345560456871747L);
        modelBuilder.lastIndexId(0, 0);
        // This pair matches the activeNotes relation below: id 3 with the same long number.
        modelBuilder.lastRelationId(3, 8508418406163534709L);


        // Label
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Label");
            // lastPropertyId repeats the id pair of title, which is the highest property id in
            // Label.
            entityBuilder.id(2, 8638754896347101125L).lastPropertyId(2, 1751614396214689176L);
            entityBuilder.flags(1);
            {
                entityBuilder.property("id", 6)
                        .id(1, 565451069469556969L)
                        .flags(5);
            }
            {
                entityBuilder.property("title", 9)
                        .id(2, 1751614396214689176L);
            }
            // activeNotes is relation 3 and points at entity 1 using Note's entity numbers,
            // matching LabelEntityInfo.activeNotesRelation. Label declares no notes relation here
            // because that list is read through Note's labels.
            entityBuilder.relation("activeNotes", 3, 8508418406163534709L, 1, 3318084303474856102L);
            entityBuilder.entityDone();
        }
        // Note
        {
            ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Note");
            // lastPropertyId repeats stripDescription's pair; 11 is the highest property id in
            // Note.
            entityBuilder.id(1, 3318084303474856102L).lastPropertyId(11, 8325160378931193326L);
            entityBuilder.flags(1);
            {
                entityBuilder.property("id", 6)
                        .id(1, 8061328425304232785L)
                        .flags(5);
            }
            {
                entityBuilder.property("title", 9)
                        .id(5, 4499299612330112976L);
            }
            {
                entityBuilder.property("description", 9)
                        .id(6, 2016496806057285718L);
            }
            {
                entityBuilder.property("shortDescription", 9)
                        .id(10, 8930954083379847642L);
            }
            {
                entityBuilder.property("stripDescription", 9)
                        .id(11, 8325160378931193326L);
            }
            {
                entityBuilder.property("date", 10)
                        .id(4, 7509158501050214833L);
            }
            {
                entityBuilder.property("is_deleted", 1)
                        .id(7, 2327224611398918446L)
                        .flags(2);
            }
            {
                entityBuilder.property("is_archive", 1)
                        .id(9, 5269952817249837362L)
                        .flags(2);
            }
            {
                entityBuilder.property("bkColor", 9)
                        .id(8, 1452877781634374663L);
            }
            // labels is relation 2 and points at entity 2 using Label's entity numbers;
            // LabelEntityInfo.notesRelation reads this same relation from the label side.
            entityBuilder.relation("labels", 2, 7817039283474048382L, 2, 8638754896347101125L);
            entityBuilder.entityDone();
        }
        return modelBuilder.build();
    }
}
