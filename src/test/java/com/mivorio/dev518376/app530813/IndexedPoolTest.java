/*
 * Tests IndexedPool through a subclass that makes StringBuilders and logs every element passed to
 * recycleElement. One case expects each index to keep its own element across growth. The other
 * expects indexes to share a held element, recycling it as it passes to another index and moving
 * held elements when the pool grows.
 */
package com.mivorio.dev518376.app530813;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IndexedPoolTest {

    static class Pool extends IndexedPool<StringBuilder> {
        /**
         * Recycled elements in call order, so tests can count recycles and see which element went.
         */
        final List<StringBuilder> recycled = new ArrayList<>();

        Pool(int chunkSize, int limit) {
            super(chunkSize, limit);
        }

        @Override
        protected StringBuilder createElement() {
            return new StringBuilder();
        }

        @Override
        protected void recycleElement(StringBuilder value) {
            recycled.add(value);
        }

        @Override
        protected StringBuilder[] newArray(int length) {
            return new StringBuilder[length];
        }
    }

    @Test
    public void denseGivesTheSameElementPerIndexAndKeepsItWhenGrown() {
        Pool pool = new Pool(4, 10);
        pool.ensureCapacity(4, 6);
        StringBuilder fifth = pool.obtain(5);
        assertNotNull(fifth);
        assertSame(fifth, pool.obtain(5));
        assertNotSame(fifth, pool.obtain(0));

        pool.ensureCapacity(8, 8);
        assertNotNull(pool.obtain(7));
        assertSame(fifth, pool.obtain(5));
        assertTrue(pool.recycled.isEmpty());
    }

    @Test
    public void sparseRecyclesAnElementHeldForAnotherIndexAndMovesHeldOnesWhenGrown() {
        Pool pool = new Pool(2, 3);
        pool.ensureCapacity(2, 5);
        StringBuilder first = pool.obtain(1);
        StringBuilder third = pool.obtain(3);
        // Index 3 is handed the element index 1 held, after that element went through
        // recycleElement; asking for 3 again adds no recycle.
        assertSame(first, third);
        assertEquals(List.of(first), pool.recycled);
        assertSame(third, pool.obtain(3));
        assertEquals(1, pool.recycled.size());

        pool.ensureCapacity(4, 5);
        assertSame(third, pool.obtain(3));
        // After growing, index 3 keeps its element and index 1 gets a new one, while the recycle
        // count stays 1, so held elements were moved rather than recycled.
        assertNotSame(third, pool.obtain(1));
        assertEquals(1, pool.recycled.size());
    }
}
