package com.mivorio.dev518376.app530813;

import java.util.Arrays;

/**
 * Lazily creates elements addressed by index. Dense layout has one slot per index. Sparse layout,
 * with positions non-null, puts index at slot index % length and records the index held, -1 for
 * none.
 */
public abstract class IndexedPool<E> {

	private int chunkSize;

	private E[] elements;

	private int limit;

	private int[] positions;
	private int size;


	/**
	 * @param chunkSize the step the element array grows by, and the fewest slots of a sparse layout
	 * @param limit     the largest size that is always given a dense layout
	 */
	protected IndexedPool(int chunkSize, int limit) {
		this.chunkSize = chunkSize;
		this.limit = limit;
	}


	protected abstract E createElement();


	/**
	 * Grows the element array to hold the given capacity and records the desired size.
	 * When a sparse layout is grown, elements without a position are recycled.
	 */
	public final void ensureCapacity(int capacity, int desiredSize) {
		if ((this.elements != null) && (capacity > this.elements.length)) {
			// Round up to the next chunkSize multiple above capacity
			capacity = this.chunkSize * ((capacity / this.chunkSize) + 1);

			if (this.positions != null) {
				// Sparse: elements are placed by index modulo capacity
				if ((this.elements == null) || (this.elements.length < this.positions.length)) {
					throw new IllegalStateException("positions.length > elements.length");
				}

				E[] newElements = newArray(capacity);
				int[] newPositions = new int[capacity];
				Arrays.fill(newPositions, -1);

				int index;
				// Held entries move to index % new capacity. Elements with no position, and held
				// ones whose new slot a later entry takes, are recycled, not copied.
				for (int i = 0; i < this.positions.length; ++i) {
					index = this.positions[i];
					if (index != -1) {
						index %= capacity;
						if (newElements[index] != null) {
							recycleElement(newElements[index]);
						}
						newElements[index] = this.elements[i];
						newPositions[index] = this.positions[i];
					} else if (this.elements[i] != null) {
						recycleElement(this.elements[i]);
					}
				}

				this.elements = newElements;
				this.positions = newPositions;
			} else if (this.elements != null) {
				// Dense: use array
				E[] newElements = newArray(capacity);
				System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
				this.elements = newElements;
			}
		}

		if (this.elements == null) {
			// Dense when desiredSize fits in capacity or limit; otherwise sparse with at least
			// chunkSize slots.
			if (desiredSize <= Math.max(capacity, this.limit)) {
				// Dense: use array.
				this.elements = newArray(Math.max(desiredSize, capacity));
				this.positions = null;
			} else {
				// For large sets, use a sparse layout with a position per slot.
				capacity = Math.max(capacity, this.chunkSize);
				this.elements = newArray(capacity);
				this.positions = new int[capacity];
				Arrays.fill(this.positions, -1);
			}
		}

		this.size = desiredSize;
	}


	abstract protected void recycleElement(E value);


	/** Creates a new array of the element type with the given length. */
	abstract protected E[] newArray(int length);


	public final E obtain(int index) {
		this.ensureCapacity(this.elements != null ? this.elements.length : this.chunkSize, this.size);

		if (this.elements != null) {
			if (this.elements.length >= this.size) {
				if (this.elements[index] == null) {
					this.elements[index] = this.createElement();
				}
				return this.elements[index];
			} else {
				// Index wraps into fewer slots. An element stored for another index is recycled.
				int i = index % this.elements.length;
				if (this.elements[i] != null) {
					if ((this.positions == null) || (this.positions[i] != index)) {
						this.recycleElement(this.elements[i]);
					}
				} else {
					this.elements[i] = createElement();
				}

				if (this.positions != null) {
					this.positions[i] = index;
				}
				return this.elements[i];
			}
		}

		return null;
	}

}
