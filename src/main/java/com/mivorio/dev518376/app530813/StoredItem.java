package com.mivorio.dev518376.app530813;

/**
 * An item kept by an ItemStore.
 */
public class StoredItem {
}
