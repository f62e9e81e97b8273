/*
 * Stores and reads StoredItem values by int position.
 */
package com.mivorio.dev518376.app530813;

public interface ItemStore {
	public void setItem(int position, StoredItem item);


	public StoredItem getItem(int position);
}
