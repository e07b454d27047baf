// Stand-in for the media player library's default allocator (not served): hands out buffers of
// one size and counts the bytes handed out until reset.
package unnamed;

public final class PooledMemoryAllocator implements MemoryAllocator {
  private final boolean trimOnReset;
  private final int individualAllocationSize;
  private int allocatedCount;
  private int targetBufferSize;

  public PooledMemoryAllocator(boolean trimOnReset, int individualAllocationSize) {
    this.trimOnReset = trimOnReset;
    this.individualAllocationSize = individualAllocationSize;
  }

  @Override
  public synchronized byte[] allocate() {
    allocatedCount++;
    return new byte[individualAllocationSize];
  }

  @Override
  public synchronized int getTotalBytesAllocated() {
    return allocatedCount * individualAllocationSize;
  }

  public synchronized void setTargetBufferSize(int targetBufferSize) {
    this.targetBufferSize = targetBufferSize;
  }

  /** Forgets the buffers handed out; with trimOnReset, the target size too. */
  public synchronized void reset() {
    allocatedCount = 0;
    if (trimOnReset) {
      setTargetBufferSize(0);
    }
  }
}
