/*
 * Host stand-in for the native half of Fresco's com.facebook.imagepipeline.memory.NativeMemoryChunk
 * (libimagepipeline, which a device has and the JVM host can't load). A Robolectric shadow, on the
 * test class path only: its blocks are Java byte arrays, and an address inside a block finds it.
 */
package host;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.TreeMap;

@Implements(NativeMemoryChunk.class)
public class ShadowNativeMemoryChunk {
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 1L << 20;

    /**
     * The real class's static initializer loads Fresco's native library; this empty shadow skips
     * that load.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        next += size + 4096;
        // Each block starts zero-filled as a Java array, whereas the native allocation leaves the
        // contents of new memory undefined.
        blocks.put(address, new byte[size]);
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] target, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), target, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] source, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address);
        System.arraycopy(source, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long target, long source, int count) {
        Map.Entry<Long, byte[]> from = block(source);
        Map.Entry<Long, byte[]> to = block(target);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()),
                to.getValue(), (int) (target - to.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = block(address);
        return block.getValue()[(int) (address - block.getKey())];
    }

    private static synchronized Map.Entry<Long, byte[]> block(long address) {
        return blocks.floorEntry(address);
    }
}
