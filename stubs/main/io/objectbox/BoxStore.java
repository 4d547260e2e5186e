// Stand-in for ObjectBox's BoxStore: keeps the rows of each entity and the to-many relations
// in memory and in one file, data.mdb, which is written on each change and read again when
// another writer (a restore of a backup) has replaced it.
package io.objectbox;

import io.objectbox.relation.RelationInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public class BoxStore {
    private final File file;
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    // relation id -> {source entity id, target entity id}, from the model
    private final Map<Integer, int[]> relationEnds = new HashMap<>();

    // entity id -> row id -> property id -> value (String, or Long for longs, dates and flags)
    private HashMap<Integer, TreeMap<Long, HashMap<Integer, Object>>> rows;
    // entity id -> highest row id given
    private HashMap<Integer, Long> lastIds;
    // relation id -> source row id -> target row ids
    private HashMap<Integer, TreeMap<Long, TreeSet<Long>>> links;
    // the file's time and length after the last read or write
    private long fileTime = -1;
    private long fileLength = -1;

    BoxStore(File directory, byte[] model, List<EntityInfo<?>> entities) {
        file = new File(directory, "data.mdb");
        readModel(model);
        for (EntityInfo<?> info : entities) {
            boxes.put(info.getEntityClass(), new Box<>(this, info));
        }
        reloadIfChanged();
        if (!file.exists()) {
            save();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        return (Box<T>) boxes.get(entityClass);
    }

    /**
     * Used by ToMany and QueryBuilder: the ids the relation links to the entity of the given id;
     * for a backlink, the sources that link to it.
     */
    public synchronized List<Long> relationTargets(RelationInfo<?, ?> relation, long id) {
        reloadIfChanged();
        TreeMap<Long, TreeSet<Long>> pairs = links.getOrDefault(relation.relationId, new TreeMap<>());
        if (!relation.backlink) {
            return new ArrayList<>(pairs.getOrDefault(id, new TreeSet<>()));
        }
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, TreeSet<Long>> pair : pairs.entrySet()) {
            if (pair.getValue().contains(id)) {
                ids.add(pair.getKey());
            }
        }
        return ids;
    }

    /**
     * Used by ToMany: links and unlinks the given ids to the entity of the given id, then saves.
     */
    public synchronized void relationChange(RelationInfo<?, ?> relation, long id, List<Long> added,
                                            List<Long> removed) {
        reloadIfChanged();
        TreeMap<Long, TreeSet<Long>> pairs = links.computeIfAbsent(relation.relationId, k -> new TreeMap<>());
        for (long other : added) {
            long source = relation.backlink ? other : id;
            pairs.computeIfAbsent(source, k -> new TreeSet<>()).add(relation.backlink ? id : other);
        }
        for (long other : removed) {
            long source = relation.backlink ? other : id;
            TreeSet<Long> targets = pairs.get(source);
            if (targets != null) {
                targets.remove(relation.backlink ? id : other);
                if (targets.isEmpty()) {
                    pairs.remove(source);
                }
            }
        }
        save();
    }

    TreeMap<Long, HashMap<Integer, Object>> table(int entityId) {
        return rows.computeIfAbsent(entityId, k -> new TreeMap<>());
    }

    // Writes a row; id 0 gives the next id of the entity, from 1 up.
    long writeRow(int entityId, long id, HashMap<Integer, Object> values) {
        long last = lastIds.getOrDefault(entityId, 0L);
        if (id == 0) {
            id = last + 1;
        }
        lastIds.put(entityId, Math.max(last, id));
        table(entityId).put(id, values);
        return id;
    }

    // Removes a row and its links, on either side.
    void removeRow(int entityId, long id) {
        table(entityId).remove(id);
        for (Map.Entry<Integer, TreeMap<Long, TreeSet<Long>>> relation : links.entrySet()) {
            int[] ends = relationEnds.getOrDefault(relation.getKey(), new int[2]);
            if (ends[0] == entityId) {
                relation.getValue().remove(id);
            }
            if (ends[1] == entityId) {
                relation.getValue().values().removeIf(targets -> targets.remove(id) && targets.isEmpty());
            }
        }
    }

    /**
     * Reads the file when its time or length differ from those after the last read or write,
     * e.g. after a restore has copied a backup over it. A missing or empty file is an empty
     * store.
     */
    @SuppressWarnings("unchecked")
    synchronized void reloadIfChanged() {
        if (file.lastModified() == fileTime && file.length() == fileLength) {
            return;
        }
        rows = new HashMap<>();
        lastIds = new HashMap<>();
        links = new HashMap<>();
        if (file.length() > 0) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object readRows = in.readObject();
                Object readLastIds = in.readObject();
                Object readLinks = in.readObject();
                rows = (HashMap<Integer, TreeMap<Long, HashMap<Integer, Object>>>) readRows;
                lastIds = (HashMap<Integer, Long>) readLastIds;
                links = (HashMap<Integer, TreeMap<Long, TreeSet<Long>>>) readLinks;
            } catch (IOException | ClassNotFoundException | ClassCastException e) {
                // not a file of this store: it is read as an empty one
                e.printStackTrace();
                rows = new HashMap<>();
                lastIds = new HashMap<>();
                links = new HashMap<>();
            }
        }
        fileTime = file.lastModified();
        fileLength = file.length();
    }

    /**
     * Writes everything to the file. Its time is then set 1 ms back, so that a later write by
     * another writer, which stamps the current time, cannot leave the same time and length even
     * within the clock's granularity.
     */
    synchronized void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(rows);
            out.writeObject(lastIds);
            out.writeObject(links);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not write " + file, e);
        }
        file.setLastModified(file.lastModified() - 1);
        fileTime = file.lastModified();
        fileLength = file.length();
    }

    // Reads the model that ModelBuilder wrote: the two ends of each relation.
    private void readModel(byte[] model) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(model));
            for (int r = in.readInt(); r > 0; r--) {
                relationEnds.put(in.readInt(), new int[] {in.readInt(), in.readInt()});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
