// Stand-in for ObjectBox's Transaction: one write that a Box starts and commits, which saves
// the store's file.
package io.objectbox;

public class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    void commit() {
        store.save();
    }
}
