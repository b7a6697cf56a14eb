package app.util.pool;

import android.util.SparseArray;

import java.util.LinkedList;

/**
 * Bounded pool which can grow and shrink based on pool usage.
 */
public class PoolRegistry {
	//global switch to control the pool usage
	public static volatile boolean enabled;

	public static final SparseArray<BoundedPool> pools = new SparseArray<BoundedPool>();

	/**
	 * A pool that can self tune its size based on usage
	 */
	public static class BoundedPool<T> {
		//the identity hash code
		public int identityHash;
		public LinkedList<T> items;

		//the item count could be hold
		public int maxSize;

		public int missCount;
		public int hitCount;

		public BoundedPool(Class clazz) {
			identityHash = System.identityHashCode(clazz);
			this.items = new LinkedList<T>();
			maxSize = 8;
		}

		/*
		 * shrink the pool to the item count it could hold
		 */
		public boolean trim() {
			if (items != null) {
				//determine whether need grow or shrink pool size
				int size = items.size();
				adjustMaxSize();
				//reset the miss count and hit count every trim operation
				hitCount = 0;
				missCount = 0;
				if (size > maxSize) {
					synchronized (this) {
						while (items.size() > maxSize) {
							items.pollFirst();
						}
						return true;
					}
				}
			}
			return false;
		}

		public final void adjustMaxSize() {
			// adjust the pool size according the hit rate
			int newMaxSize = maxSize;
			if (missCount == 0) {
				//decrease the pool size aggressively when there is no any miss acquirement during the trim interval
				newMaxSize -= (newMaxSize >> 2);
			} else {
				final float hitMissRatio = hitCount * 1.0f / missCount;
				if (hitMissRatio < 0.5f) {
					newMaxSize = (newMaxSize << 1);
				} else if (hitMissRatio < 1.0f) {
					newMaxSize += (newMaxSize >> 2);
				} else if (hitMissRatio > 6 && hitMissRatio <= 10) {
					newMaxSize -= (newMaxSize >> 2);
				} else if (hitMissRatio > 10) {
					newMaxSize = (newMaxSize >> 1);
				} else {
					/*
					 * when the hit rate is not less than 1;try to decrease the pool size
					 * until the miss count is larger than the pool'size
					 */
					if (missCount < 50) {
						if (hitCount < newMaxSize) {
							newMaxSize -= (newMaxSize >> 2);
						}
					} else if (missCount < 500) {
						newMaxSize += (newMaxSize >> 2);
					} else if (missCount < 1500) {
						newMaxSize += (newMaxSize >> 1);
					} else {
						newMaxSize = (newMaxSize << 1);
					}
				}
			}

			//bound the maximum pool size
			if (newMaxSize > 50) {
				newMaxSize = 50;
			} else if (newMaxSize < 2) {
				newMaxSize = 2;
			}
			maxSize = newMaxSize;
		}

		public T poll() {
			if (items == null) {
				synchronized (this) {
					if (items == null) {
						items = new LinkedList<T>();
						return null;
					}
				}
			}
			T result = null;
			synchronized (this) {
				result = items.poll();
			}
			if (result != null) {
				hitCount++;
			} else {
				missCount++;
			}
			return result;
		}

		public void offer(T object) {
			synchronized (this) {
				if (items == null) {
					items = new LinkedList<T>();
				}
				if (items.size() < maxSize) {
					items.addLast(object);
				}
			}
		}
	}

	public static boolean trimAll() {
		if (!enabled) {
			return false;
		}
		boolean result = false;
		LinkedList<BoundedPool> _pools = new LinkedList<BoundedPool>();
		synchronized (pools) {
			int size = pools.size();
			for (int i = 0; i < size; i++) {
				_pools.addLast(pools.valueAt(i));
			}
		}

		for (BoundedPool pool : _pools) {
			result |= pool.trim();
		}
		return result;
	}

	public static <T extends Recyclable> T acquire(Class<T> clazz) {
		if (!enabled) {
			return null;
		}
		int identityHash = System.identityHashCode(clazz);
		BoundedPool<T> pool = null;
		synchronized (pools) {
			pool = pools.get(identityHash);
			if (pool == null) {
				return null;
			}
		}
		return pool.poll();
	}

	public static void release(Recyclable object) {
		if (!enabled) {
			return;
		}
		if (object == null) {
			return;
		}

		Class<?> clazz = object.getClass();
		int identityHash = System.identityHashCode(clazz);
		BoundedPool pool = null;
		synchronized (pools) {
			pool = pools.get(identityHash);
			if (pool == null) {
				pool = new BoundedPool(clazz);
				pools.put(identityHash, pool);
			}
		}
		object.reset();
		pool.offer(object);
	}
}
