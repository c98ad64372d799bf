package com.wellevo.linggango.linggango_tweaks.util;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;

/**
 * A thread-local scratch block with int and long views over it, so int and long NBT arrays can be
 * handled in bulk through {@link IntBuffer}/{@link LongBuffer} views over a reused block instead of
 * element by element.
 */
public final class NbtArrayScratch {

  /**
   * Shown as a public constant with no use here; callers define its meaning.
   */
  public static final int SMALL = 16;

  /** Size of the scratch block in bytes. */
  public static final int BYTES = 2048;

  /**
   * One block per thread, so callers never share it across threads, but a nested use on the same
   * thread overwrites it.
   */
  private static final ThreadLocal<NbtArrayScratch> CURRENT =
      ThreadLocal.withInitial(NbtArrayScratch::new);

  public final byte[] block = new byte[BYTES];

  /** A big-endian int view on {@link #block}. */
  public final IntBuffer ints = ByteBuffer.wrap(block).asIntBuffer();

  /** A big-endian long view on {@link #block}, sharing its bytes with {@link #ints}. */
  public final LongBuffer longs = ByteBuffer.wrap(block).asLongBuffer();

  /** The scratch block for the current thread. */
  public static NbtArrayScratch get() {
    return CURRENT.get();
  }
}
