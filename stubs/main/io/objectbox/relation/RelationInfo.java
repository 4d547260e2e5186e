// Stand-in for ObjectBox's RelationInfo: a to-many relation by its model id. A backlink reads
// another entity's relation of that id from its target side.
package io.objectbox.relation;

import io.objectbox.EntityInfo;
import io.objectbox.internal.ToManyGetter;

public class RelationInfo<SOURCE, TARGET> {
    public final EntityInfo<SOURCE> sourceInfo;
    public final EntityInfo<TARGET> targetInfo;
    public final int relationId;
    public final boolean backlink;

    // The getters are not kept: the store reaches each list through ToMany.
    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        ToManyGetter<SOURCE> toManyGetter, int relationId) {
        this(sourceInfo, targetInfo, relationId, false);
    }

    public RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo,
                        ToManyGetter<SOURCE> toManyGetter, ToManyGetter<TARGET> backlinkToManyGetter,
                        int relationId) {
        this(sourceInfo, targetInfo, relationId, true);
    }

    private RelationInfo(EntityInfo<SOURCE> sourceInfo, EntityInfo<TARGET> targetInfo, int relationId,
                         boolean backlink) {
        this.sourceInfo = sourceInfo;
        this.targetInfo = targetInfo;
        this.relationId = relationId;
        this.backlink = backlink;
    }
}
