// Stand-in for the media player library's allocator type (not served).
package unnamed;

public interface MemoryAllocator {

  byte[] allocate();

  int getTotalBytesAllocated();
}
