// Stand-in for ObjectBox's BoxStoreBuilder: takes the model, the entity infos and the app's
// context, and builds the store in the app's files folder, at objectbox/objectbox/data.mdb.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final byte[] model;
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private Context context;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Context context) {
        this.context = context;
        return this;
    }

    public BoxStore build() {
        return new BoxStore(new File(context.getFilesDir(), "objectbox/objectbox"), model, entities);
    }
}
